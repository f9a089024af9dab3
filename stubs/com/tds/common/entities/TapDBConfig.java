// Stand-in for the TapTap SDK v3 TapDB (analytics) config (com.tds.common.entities.TapDBConfig):
// TapDB is not served here, so the settings are accepted and not used.
package com.tds.common.entities;

public class TapDBConfig {

    public void setEnable(boolean enable) {
    }

    public void setChannel(String channel) {
    }

    public void setGameVersion(String gameVersion) {
    }
}
