// Stand-in for the CSJ (Toutiao) ad SDK's constants: the two orientations the reward and
// full-screen loads read by reflection.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
}
