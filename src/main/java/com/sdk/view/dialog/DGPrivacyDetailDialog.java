/*
 * A DialogFragment showing the user agreement or the privacy policy as HTML text. The two factory
 * methods store which one in the arguments, and onCreateDialog inflates the layout, renders
 * loadContent() and wires the close button to dismiss().
 */
package com.sdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sdk.view.DGPrivacyPolicyActivity;

import dg.sdk.res.R;

/**
 * 用户协议 / 隐私政策详情弹窗（纯原生，不加载 WebView）。
 * 内容取自所在的 DGPrivacyPolicyActivity：有 intent extra 用 extra，否则用其默认 HTML。
 */
public class DGPrivacyDetailDialog extends DialogFragment {

    private static final String ARG_PRIVACY = "is_privacy_policy";

    public static DGPrivacyDetailDialog newUserAgreementInstance() {
        return newInstance(false);
    }

    public static DGPrivacyDetailDialog newPrivacyPolicyInstance() {
        return newInstance(true);
    }

    /**
     * The flag goes in the arguments rather than a field, because the system rebuilds fragments
     * with the no-argument constructor and keeps only their arguments.
     */
    private static DGPrivacyDetailDialog newInstance(boolean privacyPolicy) {
        DGPrivacyDetailDialog dialog = new DGPrivacyDetailDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PRIVACY, privacyPolicy);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dg_dialog_privacy_detail, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // Html.fromHtml turns the markup into styled text for a plain TextView.
        tvContent.setText(Html.fromHtml(loadContent()));
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    /** 所在 Activity 的 intent extra；未传入时用其默认 HTML。 */
    private String loadContent() {
        boolean privacy = getArguments().getBoolean(ARG_PRIVACY);
        // The host must be DGPrivacyPolicyActivity; any other activity makes this cast throw.
        DGPrivacyPolicyActivity activity = (DGPrivacyPolicyActivity) getActivity();
        String extra = activity.getIntent().getStringExtra(privacy
                ? DGPrivacyPolicyActivity.EXTRA_PRIVACY_CONTENT : DGPrivacyPolicyActivity.EXTRA_AGREEMENT_CONTENT);
        // A null extra and an empty one both fall back to the activity's built-in text.
        if (extra != null && !extra.isEmpty()) return extra;
        return privacy ? activity.getDefaultPrivacyContent() : activity.getDefaultAgreementContent();
    }
}
