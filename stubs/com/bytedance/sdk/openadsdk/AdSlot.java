// Stand-in for the CSJ (Toutiao) ad SDK's ad request (slot) and its builder, built by the Toutiao
// ad classes through reflection. Only the setters they require.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    String codeId;
    int width;
    int height;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) { mSlot.codeId = codeId; return this; }
        public Builder setOrientation(int orientation) { return this; }
        /**
         * The image size and the express view size share the same two fields here, unlike the real
         * AdSlot, which keeps them apart.
         */
        public Builder setImageAcceptedSize(int width, int height) { return setExpressViewAcceptedSize(width, height); }
        public Builder setExpressViewAcceptedSize(float width, float height) {
            // The float sizes are cut to int, so 320.7 becomes 320.
            mSlot.width = (int) width;
            mSlot.height = (int) height;
            return this;
        }
        /**
         * The value is dropped, as setOrientation's is; the real builder keeps both on the slot.
         */
        public Builder setExtraObject(String key, Object value) { return this; }
        public AdSlot build() { return mSlot; }
    }
}
