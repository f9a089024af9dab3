/*
 * Exercises the consent screen on a first launch. The test opens each document link and reads the
 * text of its detail dialog through detailText, then checks the agreement box and taps agree. It
 * then checks that consent is stored both in DGSdk and in the "dg_privacy_policy" preferences, and
 * that the game activity is started while this screen finishes.
 */
package com.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sdk.DGSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import d.k.a.b;
import dg.sdk.res.R;
import testutil.Host;

/** The launcher's consent screen: dialog on first launch, detail dialogs, agree stores consent and starts the game. */
@RunWith(RobolectricTestRunner.class)
public class DGPrivacyPolicyActivityTest {

    /**
     * Idles first so the fragment transaction from the click is committed, then reads the text and
     * closes the dialog. It idles again so the dialog is gone before the next link is clicked. A
     * tag with no fragment gives a NullPointerException here.
     */
    private static String detailText(DGPrivacyPolicyActivity activity, String tag) {
        Host.idle();
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        TextView content = f.getDialog().findViewById(R.id.tv_content);
        String text = content.getText().toString();
        f.getDialog().findViewById(R.id.btn_close).performClick();
        Host.idle();
        return text;
    }

    @Test
    public void firstLaunchAgreeStoresConsentAndStartsGame() {
        // Both statics are cleared so that nothing cached by an earlier test in the JVM counts as
        // consent already given.
        ReflectionHelpers.setStaticField(DGSdk.class, "sPrivacyPolicyAccepted", false);
        ReflectionHelpers.setStaticField(DGSdk.class, "sPrivacyPolicyInitialized", false);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), DGPrivacyPolicyActivity.class)
                .putExtra(DGPrivacyPolicyActivity.EXTRA_PRIVACY_CONTENT, "<p>Custom policy text</p>");
        // The consent dialog is already showing once setup has run create through resume.
        DGPrivacyPolicyActivity activity = Robolectric.buildActivity(DGPrivacyPolicyActivity.class, launch).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // the links open the documents: the agreement's default HTML, the policy from the extra
        consent.findViewById(b.h_2.Da).performClick();
        // No extra supplies the user agreement, so this is the activity's built-in HTML.
        assertTrue(detailText(activity, "PrivacyDetail_UserAgreement").contains("欢迎使用本游戏"));
        consent.findViewById(b.h_2.ia).performClick();
        // The policy text comes from EXTRA_PRIVACY_CONTENT. trim drops the line breaks that the
        // <p> element leaves once rendered.
        assertEquals("Custom policy text", detailText(activity, "PrivacyDetail_PrivacyPolicy").trim());

        TextView agree = consent.findViewById(b.h_2.O0);
        // Agree stays disabled until the checkbox is checked, so the order of the next two steps
        // matters.
        assertFalse(agree.isEnabled());
        ((CheckBox) consent.findViewById(b.h_2.g1)).setChecked(true);
        agree.performClick();

        assertTrue(DGSdk.isPrivacyPolicyAccepted(activity));
        assertTrue(activity.getSharedPreferences("dg_privacy_policy", 0).getBoolean("accepted", false));
        // The game activity is started by class name, which is why the test app defines
        // org.cocos2dx.javascript.AppActivity.
        assertEquals("org.cocos2dx.javascript.AppActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
