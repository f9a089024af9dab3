// Stand-in for the TapTap SDK v3 billboard config (com.tds.common.entities.TapBillboardConfig):
// holds the billboard server URL the billboard stand-in shows.
package com.tds.common.entities;

public class TapBillboardConfig {

    public final String serverUrl;

    private TapBillboardConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static class Builder {
        private String serverUrl;

        public Builder withServerUrl(String url) {
            serverUrl = url;
            return this;
        }

        public TapBillboardConfig build() {
            return new TapBillboardConfig(serverUrl);
        }
    }
}
