/*
 * Gates the start of the game screen behind a privacy consent dialog. onCreate reads three intent
 * extras and then asks DGSdk whether consent is already recorded. If it is, the activity starts
 * the game activity by reflection and finishes at once. Otherwise it shows a non-cancelable
 * AlertDialog whose spans and labels open detail dialog fragments, and a checkbox toggles the
 * agree button. Agreeing records the flag, launches the game and finishes; rejecting shows a toast
 * and kills the process two seconds later. Two public methods return fixed fallback HTML for the
 * agreement and the policy.
 */
package com.sdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sdk.DGLog;
import com.sdk.DGSdk;

import d.k.a.b;

/**
 * 隐私政策确认 Activity（弹窗模式）。
 * <ul>
 *   <li>纯原生弹窗实现，不加载 WebView</li>
 * <li>同意后跳转到 AppActivity；不同意则退出 App</li>
 * </ul>
 */
public class DGPrivacyPolicyActivity extends FragmentActivity {

    /**
     * Log tag shared by every DGLog call here, including those inside the inner span class.
     */
    private static final String TAG = "PrivacyPolicy";

    /** 隐私政策 HTML 内容 */
    public static final String EXTRA_PRIVACY_CONTENT = "privacy_content";
    /** 用户协议 HTML 内容 */
    public static final String EXTRA_AGREEMENT_CONTENT = "agreement_content";
    /** 弹窗提示文本 */
    public static final String EXTRA_DIALOG_TEXT = "dialog_text";

    /**
     * Filled from the launch intent in onCreate; getStringExtra leaves it null when the extra is
     * absent.
     */
    private String mPrivacyContent;
    private String mAgreementContent;
    private String mDialogText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏、全屏，通过 Dialog 弹窗交互
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This flag applies to the activity's own window; the dialog gets a separate window whose
        // attributes are set in showPrivacyConfirmDialog.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mPrivacyContent = getIntent().getStringExtra(EXTRA_PRIVACY_CONTENT);
        mAgreementContent = getIntent().getStringExtra(EXTRA_AGREEMENT_CONTENT);
        mDialogText = getIntent().getStringExtra(EXTRA_DIALOG_TEXT);

        // 如果已经同意过，直接跳转到主游戏并关闭自身
        if (isPrivacyAccepted()) {
            // When DGSdk reports the flag as set, no dialog is built at all.
            DGLog.d(TAG, "用户已同意隐私政策，直接跳转到主游戏");
            jumpToMainGame();
            // Finishing after startActivity takes this screen out of the back stack, so Back from
            // the game does not return here.
            finish();
            // Returning here keeps a finishing activity from also showing the dialog.
            return;
        }

        // 显示隐私审核弹窗
        showPrivacyConfirmDialog();
    }

    /**
     * Asks DGSdk with this activity as context; onCreate uses the answer to skip or show the
     * dialog.
     */
    private boolean isPrivacyAccepted() {
        return DGSdk.isPrivacyPolicyAccepted(this);
    }

    /**
     * 动态加载主游戏 Activity（org.cocos2dx.javascript.AppActivity）。
     */
    private void jumpToMainGame() {
        try {
            // Looking the class up by name needs no compile-time reference to the game activity;
            // if it is absent, the catch logs the error and shows a long toast instead of
            // throwing.
            Class<?> clazz = Class.forName("org.cocos2dx.javascript.AppActivity");
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
            DGLog.d(TAG, "已跳转到主游戏 Activity");
        } catch (ClassNotFoundException e) {
            DGLog.e(TAG, "找不到 AppActivity 类: " + e.getMessage());
            Toast.makeText(this, "启动失败，请联系客服", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 用户点击"同意"按钮时调用。
     * 标记已同意，跳转到主游戏并关闭自身。
     */
    private void onAgreeClicked() {
        DGLog.d(TAG, "用户同意隐私政策");
        // The flag is stored before the jump, so a later launch of this activity takes the early
        // path in onCreate.
        DGSdk.setPrivacyPolicyAccepted(this, true);
        jumpToMainGame();
        finish();
    }

    /**
     * 用户点击"不同意"按钮时调用。
     * 退出 App。
     */
    private void onRejectClicked() {
        DGLog.d(TAG, "用户拒绝隐私政策");
        Toast.makeText(this, "您必须同意隐私政策才能使用本应用", Toast.LENGTH_LONG).show();
        // The no-argument Handler posts to the current thread's looper, here the main thread; the
        // 2000 ms delay leaves the long toast on screen before the process ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // finishAffinity closes the task's activities first; killProcess then ends the
                // whole process.
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);
    }

    // ==================== Dialog 弹窗（纯原生，不加载 WebView）====================

    /**
     * 隐私政策弹窗：SpannableString 内容 + 协议详情 Dialog。
     */
    private void showPrivacyConfirmDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this, b.n.B3);
        View dialogView = LayoutInflater.from(this).inflate(b.k.c0,
                null);
        builder.setView(dialogView);
        // Without cancel, Back and outside taps cannot close the dialog, so only the two buttons
        // end it.
        builder.setCancelable(false);
        android.app.AlertDialog dialog = builder.create();
        // The window adjustments below come after show().
        dialog.show();

        // 弹窗宽度为屏幕宽度的 90%
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background and zero decor padding leave only the inflated
            // layout visible, with no default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
            android.view.WindowManager.LayoutParams wlp = window.getAttributes();
            // Example: a screen 1080 px wide gives 1080 × 0.9 = 972 px; the cast drops any
            // fraction.
            wlp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            // Darkens the activity behind the dialog by 60 percent.
            wlp.dimAmount = 0.6f;
            window.setAttributes(wlp);
        }

        TextView tvContent = dialogView.findViewById(b.h_2.ha);
        TextView tvUserAgreement = dialogView.findViewById(b.h_2.Da);
        TextView tvPrivacyPolicy = dialogView.findViewById(b.h_2.ia);
        CheckBox cbAgree = dialogView.findViewById(b.h_2.g1);
        TextView btnAgree = dialogView.findViewById(b.h_2.O0);
        TextView btnReject = dialogView.findViewById(b.h_2.X0);

        // Every view below is dereferenced, so the method logs and returns before wiring anything
        // when one of them is absent.
        if (tvContent == null || tvUserAgreement == null || tvPrivacyPolicy == null
                || cbAgree == null || btnAgree == null || btnReject == null) {
            DGLog.e(TAG, "showPrivacyDialog: 视图未找到，无法显示隐私弹窗");
            return;
        }

        setupPrivacyContent(tvContent);

        // The underline is added to the paint's flags; anti-aliasing and the rest stay.
        tvUserAgreement.getPaint().setFlags(tvUserAgreement.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyPolicy.getPaint().setFlags(tvPrivacyPolicy.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);

        // These labels open the same detail dialogs as the spans in tvContent; the tag strings
        // name the fragments in the fragment manager.
        tvUserAgreement.setOnClickListener(v -> {
            com.sdk.view.dialog.DGPrivacyDetailDialog.newUserAgreementInstance()
                    .show(getSupportFragmentManager(), "PrivacyDetail_UserAgreement");
            DGLog.d(TAG, "显示用户协议");
        });

        tvPrivacyPolicy.setOnClickListener(v -> {
            com.sdk.view.dialog.DGPrivacyDetailDialog.newPrivacyPolicyInstance()
                    .show(getSupportFragmentManager(), "PrivacyDetail_PrivacyPolicy");
            DGLog.d(TAG, "显示隐私政策");
        });

        // The checkbox alone drives the agree button's enabled state; alpha 0.4 marks it as
        // disabled, and the starting state comes from the layout.
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btnAgree.setEnabled(isChecked);
            btnAgree.setAlpha(isChecked ? 1f : 0.4f);
        });

        // onAgreeClicked finishes the activity, and dismissing the dialog before destruction
        // avoids a leaked window.
        btnAgree.setOnClickListener(v -> {
            onAgreeClicked();
            dialog.dismiss();
        });

        btnReject.setOnClickListener(v -> {
            // The dialog closes at once, while the process is killed only after the delayed
            // runnable runs.
            onRejectClicked();
            dialog.dismiss();
        });
    }

    /**
     * Builds the text from five segments; each start offset is taken before its append, so every
     * span covers exactly its own segment. Example: if the first segment has n characters, start2
     * is n.
     */
    private void setupPrivacyContent(TextView tvContent) {
        // 使用两个 ClickableSpan 分别触发对应的 PrivacyDetailDialog
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // 第一段暗红色文字
        int start1 = ssb.length();
        ssb.append("为更好地保障用户合法权益，结合最新的监管要求，我们更新了星河示例的");
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended at a span's end does not extend that span,
        // so each color stays on its own segment.
        ssb.setSpan(new ForegroundColorSpan(0xFF8A2925), start1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "《隐私权政策》" 红色可点击
        int start2 = ssb.length();
        ssb.append("《隐私权政策》");
        ssb.setSpan(new ForegroundColorSpan(0xFFFF0000), start2, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // true makes the span open the privacy policy dialog; the span with false opens the user
        // agreement.
        ssb.setSpan(new PrivacyClickableSpan(true), start2, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "和" 暗红色
        int start3 = ssb.length();
        ssb.append("和");
        ssb.setSpan(new ForegroundColorSpan(0xFF8A2925), start3, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "《服务协议》" 红色可点击
        int start4 = ssb.length();
        ssb.append("《服务协议》");
        ssb.setSpan(new ForegroundColorSpan(0xFFFF0000), start4, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new PrivacyClickableSpan(false), start4, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 最后一段暗红色文字
        int start5 = ssb.length();
        ssb.append("，特向您说明如下:1、为向您提供基本功能，我们会收集、使用必要的信息;"
                + "2、基于您的明示授权，我们可能会获取您的电话状态(推送游戏信息)、存储(游客登录、保存相片等)、"
                + "读取OAID、MAC地址、IP地址、粗略的位置信息等信息，您有权拒绝或取消授权;"
                + "3、我们会采取业界先进的安全措施保护您的信息安全;"
                + "4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。");
        ssb.setSpan(new ForegroundColorSpan(0xFF8A2925), start5, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(ssb);
        // Clicks reach the ClickableSpans only with LinkMovementMethod set; the transparent
        // highlight removes the tap background.
        tvContent.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Not static, so onClick can call the enclosing activity's getSupportFragmentManager.
     */
    public class PrivacyClickableSpan extends ClickableSpan {
        private final boolean isPrivacyPolicy;
        public PrivacyClickableSpan(boolean isPrivacyPolicy) {
            this.isPrivacyPolicy = isPrivacyPolicy;
        }
        @Override
        public void onClick(View widget) {
            if (isPrivacyPolicy) {
                com.sdk.view.dialog.DGPrivacyDetailDialog.newPrivacyPolicyInstance()
                        .show(getSupportFragmentManager(), "PrivacyDetail_PrivacyPolicy");
                DGLog.d(TAG, "点击《隐私权政策》");
            } else {
                com.sdk.view.dialog.DGPrivacyDetailDialog.newUserAgreementInstance()
                        .show(getSupportFragmentManager(), "PrivacyDetail_UserAgreement");
                DGLog.d(TAG, "点击《服务协议》");
            }
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link styling first; the two lines after it force red text
            // and an underline on top.
            super.updateDrawState(ds);
            ds.setColor(0xFFFF0000);
            ds.setUnderlineText(true);
        }
    }

    // ==================== 默认内容兜底 ====================

    /**
     * 获取默认用户协议内容（纯静态 HTML，无外链）。
     */
    public String getDefaultAgreementContent() {
        // Fixed HTML that ignores the intent extras.
        return "<h3>用户协议</h3>"
                + "<p>欢迎使用本游戏！在使用前，请您仔细阅读以下条款：</p>"
                + "<h4>1. 服务内容</h4>"
                + "<p>我们为用户提供游戏体验及相关服务。</p>"
                + "<h4>2. 用户义务</h4>"
                + "<ul>"
                + "<li>遵守相关法律法规</li>"
                + "<li>不得利用本游戏从事违法活动</li>"
                + "<li>不得干扰其他用户正常使用</li>"
                + "</ul>"
                + "<h4>3. 免责声明</h4>"
                + "<p>因不可抗力导致的服务中断，我们不承担责任。</p>";
    }

    /**
     * 获取默认隐私政策内容（纯静态 HTML，无外链）。
     */
    public String getDefaultPrivacyContent() {
        // Fixed HTML that ignores the intent extras.
        return "<h3>隐私政策</h3>"
                + "<p>我们非常重视您的隐私保护。在使用我们的服务前，请您仔细阅读以下内容：</p>"
                + "<h4>1. 我们收集的信息类型</h4>"
                + "<ul>"
                + "<li>设备标识符（用于防沉迷和账号安全）</li>"
                + "<li>网络状态（用于优化游戏体验）</li>"
                + "<li>存储权限（用于缓存游戏资源）</li>"
                + "</ul>"
                + "<h4>2. 第三方 SDK 说明</h4>"
                + "<ul>"
                + "<li>TapTap SDK：用于账号登录和防沉迷</li>"
                + "<li>穿山甲广告 SDK：用于展示广告</li>"
                + "<li>Bugly SDK：用于崩溃日志上报</li>"
                + "</ul>"
                + "<h4>3. 您的权利</h4>"
                + "<ul>"
                + "<li>您可以随时撤回授权</li>"
                + "<li>您可以申请删除个人信息</li>"
                + "</ul>";
    }

}
