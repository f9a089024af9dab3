// Stand-in for the TapTap SDK v3 anti-addiction switch (com.tds.common.entities.TapAntiAddictionConfig);
// the anti-addiction stand-in is set up through its own Config.
package com.tds.common.entities;

public class TapAntiAddictionConfig {

    /**
     * The enable flag is dropped here.
     */
    public TapAntiAddictionConfig(boolean enable) {
    }
}
