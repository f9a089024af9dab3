/*
 * Floats a small round close button over a banner view. It does this by adding a transparent
 * overlay to the Activity's DecorView, sized and placed to match the banner's on-screen bounds.
 * The constructor builds the overlay and button once. show either attaches at once or waits for
 * the banner's first layout, and showInternal measures the banner and attaches the overlay. A tap
 * hides the overlay and then notifies the listener. After destroy clears the fields, show only
 * logs and returns.
 */
package com.utils.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.DGLog;

public class DGBannerCloseButton {
    private static final String TAG = "DGBannerCloseButton";
    /**
     * The TextView that acts as the button; it lives inside mOverlayContainer.
     */
    private TextView mCloseButton;
    /**
     * Stays null when the Activity was null, which makes show a no-op.
     */
    private FrameLayout mOverlayContainer;
    private OnCloseListener mOnCloseListener;
    /**
     * Supplies density for dp sizes and the DecorView; destroy sets it to null.
     */
    private Activity mActivity;

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Builds the views eagerly, so show only has to position and attach them.
     */
    public DGBannerCloseButton(Activity activity) {
        mActivity = activity;
        createButton();
    }

    private void createButton() {
        if (mActivity == null) return;

        mOverlayContainer = new FrameLayout(mActivity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        mOverlayContainer.setLayoutParams(containerParams);
        mOverlayContainer.setBackgroundColor(Color.TRANSPARENT);
        // The overlay stays hidden until showInternal attaches it.
        mOverlayContainer.setVisibility(View.GONE);

        mCloseButton = new TextView(mActivity);
        mCloseButton.setText("✕");
        mCloseButton.setTextSize(16);
        mCloseButton.setTextColor(Color.WHITE);
        mCloseButton.setGravity(Gravity.CENTER);

        // 30dp converted to pixels; at density 2.0 this gives 60 px on each side.
        int buttonSize = (int)(30 * mActivity.getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#80000000"));
        mCloseButton.setBackground(background);

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        // Pins the button to the overlay's top-right corner, 5dp in from the top and the right
        // edge.
        buttonParams.gravity = Gravity.END | Gravity.TOP;
        int margin = (int)(5 * mActivity.getResources().getDisplayMetrics().density);
        buttonParams.setMargins(0, margin, margin, 0);
        mCloseButton.setLayoutParams(buttonParams);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DGLog.d(TAG, "用户点击关闭按钮");
                // Hides first, so the overlay is already detached when the listener runs.
                hide();
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });

        mOverlayContainer.addView(mCloseButton);
        DGLog.d(TAG, "关闭按钮组件已创建");
    }

    public void show(final View bannerView) {
        if (mActivity == null || mOverlayContainer == null || bannerView == null) {
            DGLog.w(TAG, "show: 参数为空");
            return;
        }

        // A zero width or height means the banner has not been laid out, and its position and size
        // would be wrong.
        if (bannerView.getWidth() > 0 && bannerView.getHeight() > 0) {
            showInternal(bannerView);
        } else {
            DGLog.w(TAG, "show: Banner 尚未完成布局，等待布局完成");
            final View targetView = bannerView;
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it runs only once;
                    // removeOnGlobalLayoutListener needs API 16, and older devices use the older
                    // name.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // If the banner still has no size after this layout pass, nothing is shown and
                    // there is no further retry.
                    if (targetView.getWidth() > 0 && targetView.getHeight() > 0) {
                        showInternal(targetView);
                    }
                }
            });
        }
    }

    /**
     * 内部显示方法：将覆盖层按 Banner 的屏幕位置和大小添加到 DecorView
     */
    private void showInternal(View bannerView) {
        if (mActivity == null || mOverlayContainer == null) return;

        int[] location = new int[2];
        // Screen coordinates become the overlay's margins inside the DecorView, e.g. a 320x50
        // banner at (0, 1000) gives a 320x50 overlay with leftMargin 0 and topMargin 1000.
        bannerView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        ViewGroup decorView = (ViewGroup)mActivity.getWindow().getDecorView();
        // Detaches the overlay from any earlier parent, because adding a view that already has a
        // parent throws IllegalStateException.
        if (mOverlayContainer.getParent() != null) {
            ((ViewGroup)mOverlayContainer.getParent()).removeView(mOverlayContainer);
        }

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                bannerView.getWidth(),
                bannerView.getHeight()
        );
        containerParams.leftMargin = x;
        containerParams.topMargin = y;
        mOverlayContainer.setLayoutParams(containerParams);

        // Added last to the DecorView, so it draws above the existing content, including the
        // banner.
        decorView.addView(mOverlayContainer);
        mOverlayContainer.setVisibility(View.VISIBLE);

        DGLog.d(TAG, "关闭按钮已显示，Banner 位置: (" + x + ", " + y + "), 大小: " + bannerView.getWidth() + "x" + bannerView.getHeight());
    }

    public void hide() {
        if (mOverlayContainer != null) {
            // Visibility is reset as well as the overlay being detached, so a later showInternal
            // starts from a known state.
            mOverlayContainer.setVisibility(View.GONE);
            if (mOverlayContainer.getParent() != null) {
                ((ViewGroup)mOverlayContainer.getParent()).removeView(mOverlayContainer);
            }
        }
        DGLog.d(TAG, "关闭按钮已隐藏");
    }

    /**
     * hide runs before the fields are cleared; afterwards show returns early because the Activity
     * and overlay are null.
     */
    public void destroy() {
        hide();
        mCloseButton = null;
        mOverlayContainer = null;
        mActivity = null;
        mOnCloseListener = null;
        DGLog.d(TAG, "关闭按钮组件已销毁");
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }
}
