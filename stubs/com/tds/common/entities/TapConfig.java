// Stand-in for the TapTap SDK v3 config (com.tds.common.entities.TapConfig): keeps the client id and
// the billboard config that the moment and billboard stand-ins use; the other settings are accepted.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {

    public final String clientId;
    public final TapBillboardConfig billboardConfig;

    private TapConfig(String clientId, TapBillboardConfig billboardConfig) {
        this.clientId = clientId;
        this.billboardConfig = billboardConfig;
    }

    public static class Builder {
        private String clientId;
        private TapBillboardConfig billboardConfig;

        public Builder withAppContext(Context context) {
            return this;
        }

        public Builder withClientId(String id) {
            clientId = id;
            return this;
        }

        public Builder withClientToken(String token) {
            return this;
        }

        public Builder withServerUrl(String url) {
            return this;
        }

        public Builder withBillboardConfig(TapBillboardConfig config) {
            billboardConfig = config;
            return this;
        }

        public Builder withTapDBConfig(TapDBConfig config) {
            return this;
        }

        public Builder withAntiAddictionConfig(TapAntiAddictionConfig config) {
            return this;
        }

        public Builder withRegionType(int regionType) {
            return this;
        }

        /**
         * Builds from the client id and billboard config only, dropping the token, server URL and
         * region; the TapTap SDK's own config keeps these.
         */
        public TapConfig build() {
            return new TapConfig(clientId, billboardConfig);
        }
    }
}
