/*
 * Covers an Activity with a dimmed, touch-blocking overlay that has a centered spinner. show and
 * hide update mShowing at once on the calling thread, so repeated calls are ignored. The actual
 * view work is posted to the main thread as ShowTask and HideTask. Both tasks hold weak references
 * to this object and the Activity. Both go through the same main-thread handler, so a hide that
 * follows a show runs after the overlay exists.
 */
package com.utils.view;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.utils.DGLogUtils;

import java.lang.ref.WeakReference;

/**
 * Loading Overlay 组件
 *
 * 使用示例：
 * <pre>
 *   DGLoadingView loading = new DGLoadingView();
 *   loading.show(activity);
 *   // ... 耗时操作 ...
 *   loading.hide();
 * </pre>
 */
public class DGLoadingView {

    /**
     * Shared by all instances; posts run in order on the main looper.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created and cleared only inside the posted tasks, so only on the main thread.
     */
    private FrameLayout mOverlay;
    /**
     * Set before the posted work runs, so it shows the requested state rather than whether the
     * overlay is on screen yet.
     */
    private boolean mShowing = false;
    private WeakReference<Activity> mActivityRef;

    public DGLoadingView() {}

    /** 隐藏 Loading 动画 */
    public void hide() {
        // hide before any show, or a second hide, does nothing.
        if (!mShowing) return;
        mShowing = false;
        // Queued behind any pending ShowTask, so the overlay it builds is removed too.
        sMainHandler.post(new HideTask(this));
        mActivityRef = null;
    }

    /** 是否正在显示 */
    public boolean isShowing() { return mShowing; }

    /**
     * 显示 Loading 动画
     *
     * Activity 无效（为空、正在结束或已销毁）时跳过显示。
     *
     * @param activity 目标 Activity
     */
    public void show(final Activity activity) {
        if (mShowing) return;
        mShowing = true;
        // Stored before validation, then cleared again below if the Activity is unusable.
        mActivityRef = new WeakReference<>(activity);

        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            DGLogUtils.w("[DGLoadingView]", "Activity is invalid, skip showing");
            mShowing = false;
            mActivityRef = null;
            return;
        }

        // The view tree may only be touched on the main thread, so creation is posted even when
        // the caller is already on it.
        sMainHandler.post(new ShowTask(this, activity));
    }

    // ==================== Runnable 内部类（弱引用持有外部对象）====================

    public static class ShowTask implements Runnable {
        private final WeakReference<DGLoadingView> mOuterRef;
        private final WeakReference<Activity> mActivityRef;

        public ShowTask(DGLoadingView outer, Activity activity) {
            mOuterRef = new WeakReference<>(outer);
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            DGLoadingView view = mOuterRef.get();
            Activity activity = mActivityRef.get();
            // The Activity may have finished between post and run; mShowing is reset so a later
            // show can try again.
            if (view == null || activity == null || activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                if (view != null) view.mShowing = false;
                return;
            }

            view.mOverlay = new FrameLayout(activity);
            // Translucent black (alpha 0x50) dims the content underneath.
            view.mOverlay.setBackgroundColor(0x50000000);
            // Clickable and focusable, so touches are consumed by the overlay and do not reach
            // views below.
            view.mOverlay.setClickable(true);
            view.mOverlay.setFocusable(true);

            ProgressBar progressBar = new ProgressBar(activity);
            progressBar.setIndeterminate(true);
            FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            pbParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(pbParams);
            view.mOverlay.addView(progressBar);

            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            // addContentView places the overlay above the Activity's existing content at full
            // size.
            activity.addContentView(view.mOverlay, containerParams);
        }
    }

    public static class HideTask implements Runnable {
        private final WeakReference<DGLoadingView> mOuterRef;

        public HideTask(DGLoadingView outer) {
            mOuterRef = new WeakReference<>(outer);
        }

        @Override
        public void run() {
            DGLoadingView view = mOuterRef.get();
            // If this object has been collected there is nothing left to remove.
            if (view == null) return;
            if (view.mOverlay != null) {
                // Detaches the overlay and drops it, so the next show builds a new one.
                DGViewFactory.removeFromParent(view.mOverlay);
                view.mOverlay = null;
            }
        }
    }
}
