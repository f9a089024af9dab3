// Stand-in for the TapTap SDK v3 anti-addiction config (com.tapsdk.antiaddiction.Config): holds the
// client id the anti-addiction stand-in is set up with.
package com.tapsdk.antiaddiction;

public class Config {

    public final String clientId;

    private Config(String clientId) {
        this.clientId = clientId;
    }

    public static class Builder {
        private String clientId;

        public Builder withClientId(String id) {
            clientId = id;
            return this;
        }

        /**
         * In this stub the flag is dropped, while the SDK's builder keeps it for its dialogs.
         */
        public Builder showSwitchAccount(boolean show) {
            return this;
        }

        public Config build() {
            return new Config(clientId);
        }
    }
}
