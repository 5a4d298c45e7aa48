/*
 * Stand-in for the bird ad network's SDK: the request settings of one ad load. The stand-in
 * agent reads the reward name and amount back when it grants a reward.
 */
package com.bird.angel;

public class AdConfig {
    final int orientation;
    final int width;
    final int height;
    final String rewardName;
    final int rewardAmount;
    final String userId;
    final String mediaExtra;

    private AdConfig(Builder builder) {
        orientation = builder.orientation;
        width = builder.width;
        height = builder.height;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
        userId = builder.userId;
        mediaExtra = builder.mediaExtra;
    }

    public static class Builder {
        private int orientation = 1;
        private int width;
        private int height;
        private String rewardName;
        private int rewardAmount;
        private String userId;
        private String mediaExtra;

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
