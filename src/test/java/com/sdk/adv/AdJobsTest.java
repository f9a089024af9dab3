/*
 * Exercises the ad jobs end to end. Each test writes an ad config into LD_ADS_CONF, starts the
 * host, sends a job name through DGFramework.callNative and compares the event strings the host
 * records. Events take the form "adv:name|detail". The call helper clears the list, runs the job,
 * drains pending work with Host.idle and returns a copy, so each assertion sees only that job's
 * events. Because DGAdManager is a singleton, start tears it down first. Banner and splash
 * containers are found among the children of android.R.id.content.
 */
package com.sdk.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.DGFramework;
import com.sdk.adv.ads.Dirichlet.DGDirichletClass;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.Host;

/** The ad jobs through DGFramework.callNative, on the stand-ins of the two ad networks. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /**
     * Set by start and read by call and contentChild, so every test must assign it before using
     * either helper.
     */
    private Host host;

    /** Toutiao and Dirichlet slots as LD_ADS_CONF holds them; one channel open (Dirichlet when Toutiao is off). */
    private static String conf(boolean toutiao, String rewardId) {
        // The open flags are complementary: toutiao true gives Toutiao open 1 and Dirichlet 0, and
        // false gives the reverse. An empty rewardId leaves the reward slot without an id, which
        // failedLoadReportsCodeAndMessage relies on.
        return "{\"Toutiao\":{\"appid\":\"5001121\",\"name\":\"Demo\",\"open\":" + (toutiao ? 1 : 0)
                + ",\"reward\":\"" + rewardId + "\",\"splash\":\"887001\",\"interstitial\":\"947001\",\"banner\":\"947002\"},"
                + "\"Dirichlet\":{\"appid\":\"1008\",\"appkey\":\"key-1008\",\"name\":\"Demo\",\"open\":" + (toutiao ? 0 : 1)
                + ",\"reward\":\"" + rewardId + "\"}}";
    }

    /** DGAdManager is a singleton: onDestroy drops the last test's activity, SDKs and ads. */
    private void start(boolean consent, String json) {
        DGAdManager.getInstance().onDestroy();
        // The JSON is stored through Host.encode rather than as plain text.
        Host.meta("LD_ADS_CONF", Host.encode(json));
        host = Host.start(consent);
    }

    private List<String> call(String funcName) {
        // Cleared before the call so that events from startup or from earlier jobs don't leak into
        // the result.
        host.events.clear();
        DGFramework.callNative(funcName, "");
        Host.idle();
        // A copy, so that a later call clearing host.events doesn't empty a list a test still
        // holds.
        return new ArrayList<>(host.events);
    }

    private List<String> rewardShow(String rewardJson) {
        // The four events of a rewarded show, in order; rewardJson is appended after the bar of
        // onRewardArrived.
        return Arrays.asList("adv:onAdShow|", "adv:onVideoComplete|", "adv:onRewardArrived|" + rewardJson,
                "adv:onAdClose|rewardValid=true");
    }

    private <T extends View> T contentChild(Class<T> type, int childCount) {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (type.isInstance(v) && ((ViewGroup) v).getChildCount() == childCount) return type.cast(v);
        }
        return null;
    }

    @Test
    public void initAdWaitsForConsentThenInitsAndPreloads() {
        start(false, conf(true, "945001"));
        // Without consent initAd emits nothing; after consent, the same call both inits the SDK
        // and preloads an ad.
        assertEquals(List.of(), call("initAd"));

        DGFramework.callNative("setPrivacyPolicyAccepted", "true");
        assertEquals(List.of("adv:InitSDK|", "adv:onAdLoaded|"), call("initAd"));
    }

    @Test
    public void videoLoadsThenShowsWithReward() {
        start(true, conf(true, "945001"));
        call("initAd");
        assertEquals(List.of("adv:onAdLoaded|"), call("loadVideoAd"));
        // Only the first four events are compared, so any later events from the show aren't fixed
        // by this test.
        assertEquals(rewardShow("{\"isRewardValid\":true,\"rewardType\":0}"), call("showVideoAd").subList(0, 4));
    }

    @Test
    public void firstShowInitsTheSdkLazily() {
        start(true, conf(true, "945001"));
        // No initAd or loadVideoAd runs beforehand, so showVideoAd itself inits and loads; those
        // two events come first and the reward events follow somewhere after.
        List<String> events = call("showVideoAd");
        assertEquals(List.of("adv:InitSDK|", "adv:onAdLoaded|"), events.subList(0, 2));
        assertTrue(events.containsAll(rewardShow("{\"isRewardValid\":true,\"rewardType\":0}")));
    }

    @Test
    public void failedLoadReportsCodeAndMessage() {
        start(true, conf(true, ""));
        // An empty reward slot id still lets the SDK init, then fails the load with code 20001 and
        // its message in the detail.
        assertEquals(List.of("adv:InitSDK|", "adv:onLoadError|code=20001,msg=no slot id"), call("loadVideoAd"));
    }

    @Test
    public void failedInitRunsAgainOnTheNextCall() {
        // An appid of 0 makes TapAdSdk.init return false. The identical onError on loadVideoAd
        // shows that the failed init is attempted again rather than remembered.
        start(true, conf(false, "1009").replace("\"appid\":\"1008\"", "\"appid\":\"0\""));
        List<String> failed = List.of("adv:onError|code=-1,msg=TapAdSdk.init returned false");
        assertEquals(failed, call("initAd"));
        assertEquals(failed, call("loadVideoAd"));
    }

    @Test
    public void invokeOnAClassNotFoundReturnsNull() {
        // Given the result of find for a class that isn't present, invoke returns null instead of
        // throwing.
        assertNull(DGDirichletClass.invoke(DGDirichletClass.find("Missing", "com.tapsdk.tapad.Missing"), null, "get"));
    }

    @Test
    public void dirichletServesWhenToutiaoIsOff() throws Exception {
        start(true, conf(false, "1009"));
        assertEquals(List.of("adv:InitSDK|", "adv:onAdLoaded|"), call("initAd"));
        List<String> events = call("showVideoAd");
        // The fourth event must be onRewardArrived; its detail after the bar is parsed as JSON
        // with string fields rewardName and rewardAmount.
        String reward = events.get(3);
        assertEquals("adv:onRewardArrived", reward.substring(0, reward.indexOf('|')));
        JSONObject json = new JSONObject(reward.substring(reward.indexOf('|') + 1));
        assertEquals("reward", json.getString("rewardName"));
        assertEquals("1", json.getString("rewardAmount"));
        assertEquals("adv:onAdClose|rewardValid=true", events.get(4));
    }

    @Test
    public void bannerShowsInItsContainerAndCloses() {
        start(true, conf(true, "945001"));
        call("showBanner");
        // The banner container is the RelativeLayout under content that holds exactly one child,
        // the ad view.
        RelativeLayout banner = contentChild(RelativeLayout.class, 1);
        assertTrue(banner.getChildAt(0).isShown());

        call("closeBanner");
        // closeBanner empties the container rather than removing it, so the same reference now
        // reports 0 children.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void sizedBannerContainerSitsAtTheBottomOfTheScreen() {
        DGAdManager.getInstance().onDestroy();
        // The size is set before the host starts. The assertion then requires the container's
        // bottom edge to equal its parent's height, that is, to sit flush with the bottom.
        com.DGSDK.setBannerContainerSize(300, 60);
        Host.meta("LD_ADS_CONF", Host.encode(conf(true, "945001")));
        host = Host.start(true);
        call("showBanner");
        RelativeLayout banner = contentChild(RelativeLayout.class, 1);
        assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());
    }

    @Test
    public void splashShowsThenCloses() {
        start(true, conf(true, "945001"));
        call("initAd");
        // Only the main looper is idled here, so the splash is on screen but not yet closed; the
        // later Host.idle runs the rest, and the container empties.
        DGFramework.callNative("showSplash", "");
        ShadowLooper.idleMainLooper();
        FrameLayout splash = contentChild(FrameLayout.class, 1);
        assertTrue(splash.getChildAt(0).isShown());

        Host.idle();
        assertEquals(0, splash.getChildCount());
    }

    @Test
    public void interstitialLoadsOnFirstCallAndShowsOnNext() {
        start(true, conf(true, "945001"));
        call("initAd");
        // The first showInsert only loads and emits nothing; the second shows the ad, and its
        // close event is the only one recorded.
        assertEquals(List.of(), call("showInsert"));
        assertEquals(List.of("adv:onInsertAdClose|"), call("showInsert"));
    }
}
