// Stand-in for the TapAd ("Dirichlet") ad SDK's ad request and its builder, built by
// DGDirichletReward through reflection. One setter name of each the reward load tries.
package com.tapsdk.tapad;

public class AdRequest {

    long spaceId;
    String rewardName;
    int rewardAmount;

    public static class Builder {
        private final AdRequest mRequest = new AdRequest();

        public Builder withSpaceId(long spaceId) { mRequest.spaceId = spaceId; return this; }
        public Builder withRewardName(String rewardName) { mRequest.rewardName = rewardName; return this; }
        public Builder withRewardAmount(int rewardAmount) { mRequest.rewardAmount = rewardAmount; return this; }
        public AdRequest build() { return mRequest; }
    }
}
