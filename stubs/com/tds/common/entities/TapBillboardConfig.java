// Stand-in for the TapTap SDK v3 billboard config (com.tds.common.entities.TapBillboardConfig):
// holds the billboard server URL the billboard stand-in shows, and the board's dimensions.
package com.tds.common.entities;

import java.util.Set;

public class TapBillboardConfig {

    public final String serverUrl;
    public final Set<Pair<String, String>> dimensionSet;

    private TapBillboardConfig(String serverUrl, Set<Pair<String, String>> dimensionSet) {
        this.serverUrl = serverUrl;
        this.dimensionSet = dimensionSet;
    }

    public static class Builder {
        private String serverUrl;
        private Set<Pair<String, String>> dimensionSet;

        public Builder withDimensionSet(Set<Pair<String, String>> set) {
            dimensionSet = set;
            return this;
        }

        public Builder withServerUrl(String url) {
            serverUrl = url;
            return this;
        }

        public TapBillboardConfig build() {
            return new TapBillboardConfig(serverUrl, dimensionSet);
        }
    }
}
