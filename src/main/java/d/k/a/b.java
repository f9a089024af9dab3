/*
 * n holds a style, k a layout and h_2 six view ids; ExampleRunner ticks g1 and clicks O0 through
 * R.id directly, which holds the same values.
 */
package d.k.a;

import dg.sdk.res.R;

/**
 * 隐私弹窗资源（DGPrivacyPolicyActivity 使用），各字段指向 dg.sdk.res.R 中同名资源。
 */
public final class b {

    public static final class n {
        public static final int B3 = R.style.B3;
    }

    public static final class k {
        public static final int c0 = R.layout.c0;
    }

    public static final class h_2 {
        public static final int ha = R.id.ha;
        public static final int Da = R.id.Da;
        public static final int ia = R.id.ia;
        public static final int g1 = R.id.g1;
        public static final int O0 = R.id.O0;
        public static final int X0 = R.id.X0;
    }
}
