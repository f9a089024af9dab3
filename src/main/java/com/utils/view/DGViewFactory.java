/*
 * Static helpers that create FrameLayout, LinearLayout and RelativeLayout containers with layout
 * params already set. The overloads that take a gravity attach the new layout with addContentView,
 * as do the full-screen and bottom-banner builders. The overloads without gravity only set params
 * and leave attaching to the caller. removeFromParent and setVisible accept null and do nothing
 * with it.
 */
package com.utils.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * View/Layout 统一创建与生命周期管理组件
 *
 * 封装 FrameLayout / LinearLayout / RelativeLayout 的创建、参数配置、
 * 添加到 Activity 的标准流程。
 *
 * 使用示例：
 * <pre>
 *   FrameLayout container = DGViewFactory.createFrameLayout(activity,
 *       FrameLayout.LayoutParams.MATCH_PARENT,
 *       FrameLayout.LayoutParams.MATCH_PARENT);
 *   activity.addContentView(container, container.getLayoutParams());
 * </pre>
 */
public class DGViewFactory {

    /**
     * Private constructor: only static helpers are offered.
     */
    private DGViewFactory() {}

    // ===================== FrameLayout =====================

    /**
     * 创建 FrameLayout 并设置 LayoutParams，需手动 addContentView。
     */
    public static FrameLayout createFrameLayout(Activity activity, int width, int height) {
        FrameLayout fl = new FrameLayout(activity);
        fl.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        return fl;
    }

    /**
     * 创建 FrameLayout，设置 LayoutParams + 对齐方式，并添加到 Activity 内容视图。
     */
    public static FrameLayout createFrameLayout(Activity activity, int width, int height, int gravity) {
        FrameLayout fl = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        // This gravity places the FrameLayout inside its parent, not its children.
        lp.gravity = gravity;
        fl.setLayoutParams(lp);
        // Added over the Activity's existing content with the same params.
        activity.addContentView(fl, lp);
        return fl;
    }

    /**
     * 创建全屏 FrameLayout 并添加到 Activity。
     */
    public static FrameLayout createFullScreenContainer(Activity activity) {
        FrameLayout fl = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        fl.setLayoutParams(lp);
        activity.addContentView(fl, lp);
        return fl;
    }

    // ===================== LinearLayout =====================

    /**
     * 创建 LinearLayout 并设置 LayoutParams，需手动 addContentView。
     */
    public static LinearLayout createLinearLayout(Activity activity, int orientation, int width, int height) {
        LinearLayout ll = new LinearLayout(activity);
        // Expects LinearLayout.HORIZONTAL or LinearLayout.VERTICAL.
        ll.setOrientation(orientation);
        ll.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return ll;
    }

    /**
     * 创建 LinearLayout，设置 LayoutParams + 对齐方式，并添加到 Activity 内容视图。
     */
    public static LinearLayout createLinearLayout(Activity activity, int orientation,
                                                   int width, int height, int gravity) {
        LinearLayout ll = createLinearLayout(activity, orientation, width, height);
        // Unlike FrameLayout's params gravity, this aligns the LinearLayout's children inside it.
        ll.setGravity(gravity);
        // Reuses the params set by the base overload when attaching.
        activity.addContentView(ll, ll.getLayoutParams());
        return ll;
    }

    // ===================== RelativeLayout =====================

    /**
     * 创建 RelativeLayout 并设置 LayoutParams，需手动 addContentView。
     */
    public static RelativeLayout createRelativeLayout(Activity activity, int width, int height,
                                                       int[] rules) {
        RelativeLayout rl = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // A null array adds no rules.
        if (rules != null) {
            for (int rule : rules) {
                // Each verb is added as a rule with no anchor view id.
                lp.addRule(rule);
            }
        }
        rl.setLayoutParams(lp);
        return rl;
    }

    /**
     * 创建 RelativeLayout 并设置 LayoutParams + 对齐方式，添加到 Activity 内容视图。
     */
    public static RelativeLayout createRelativeLayout(Activity activity, int width, int height,
                                                       int[] rules, int gravity) {
        RelativeLayout rl = createRelativeLayout(activity, width, height, rules);
        // Aligns children within the RelativeLayout; where it sits in its parent is set by its
        // params.
        rl.setGravity(gravity);
        activity.addContentView(rl, rl.getLayoutParams());
        return rl;
    }

    /**
     * 创建底部 Banner 容器 RelativeLayout，自动设置 ALIGN_PARENT_BOTTOM，内容底部水平居中。
     */
    public static RelativeLayout createBottomBannerContainer(Activity activity, int width, int height) {
        RelativeLayout container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(lp);
        // Children are pinned to the bottom and centered horizontally.
        container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The content root is a FrameLayout, which drops RelativeLayout rules: gravity places it.
        activity.addContentView(container, new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return container;
    }

    /**
     * 创建底部 Banner 容器 RelativeLayout（MATCH_PARENT 宽度）。
     */
    public static RelativeLayout createBottomBannerContainer(Activity activity) {
        // Full width, and as tall as its content.
        RelativeLayout container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(lp);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // Uses the same width and height, with Gravity.BOTTOM docking the full-width strip at the
        // foot of the content area.
        activity.addContentView(container, new FrameLayout.LayoutParams(lp.width, lp.height, Gravity.BOTTOM));
        return container;
    }

    // ===================== 通用工具 =====================

    /**
     * 将 View 从它的父容器中移除（如果已有父容器）。
     */
    public static void removeFromParent(View view) {
        // The instanceof test also rejects a null parent and any parent that is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 设置 View 的可见性。
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view takes up no layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
