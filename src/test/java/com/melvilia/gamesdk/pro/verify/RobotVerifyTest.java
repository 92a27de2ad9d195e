package com.melvilia.gamesdk.pro.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.click;
import static testing.Screens.sentCode;
import static testing.Screens.shown;
import static testing.Screens.startGame;
import static testing.Screens.type;
import static testing.StandIn.get;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.pro.login.LoginFailDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.fly.verify.ui.component.OAuthPageActivity;
import testing.Await;

/** The robot check through DyApiImpl: one-click on FlyVerify's page, or a voice code behind the image captcha. */
@RunWith(RobolectricTestRunner.class)
public class RobotVerifyTest {

    private static final String PHONE = "13900000808";

    /**
     * The shared IDyApi; setUp hands it to startGame before each test.
     */
    private final IDyApi api = DyApiImpl.getDyApi();
    private Activity game;

    @Before
    public void setUp() {
        game = startGame(api);
    }

    /** FlyVerify's authorization page, dressed by LoginPageAdapter. */
    private Activity page() {
        // Robolectric only records an intent an activity starts and does not launch it, so the
        // page is rebuilt from that intent; each call uses up one started intent.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(OAuthPageActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(OAuthPageActivity.class, opened).setup().get();
    }

    private static void tap(Activity page, String name) {
        page.findViewById(ResUtils.getIdId(page, name)).performClick();
    }

    /** The voice code the stand-in last sent to PHONE, once it is another than the one given. */
    private static String voiceCode(String previous) {
        String[] code = new String[1];
        // The assignment keeps whatever sentCode returned, and the loop ends once it differs from
        // previous; with previous null, equals(null) is false, so the first code sent is taken.
        Await.until(() -> !(code[0] = sentCode(PHONE)).equals(previous));
        return code[0];
    }

    @Test
    public void oneClickVerifiesTheRolesPhone() {
        // An empty role id takes the failure path: LoginFailDialog shows with toast
        // "(10001)角色ID不能为空".
        api.showRobotVerifyDialog(game, "");
        Activity page = page();
        ((CheckBox) page.findViewById(ResUtils.getIdId(page, "agreen_protrocal_ck"))).setChecked(true);
        // The agreement box is checked first, since the login button is only tapped with it
        // ticked.
        tap(page, "resume_login_btn");
        shown(LoginFailDialog.class);
        assertEquals("(10001)角色ID不能为空", ShadowToast.getTextOfLatestToast());

        api.showRobotVerifyDialog(game, "role-7");
        page = page();
        ((CheckBox) page.findViewById(ResUtils.getIdId(page, "agreen_protrocal_ck"))).setChecked(true);
        tap(page, "resume_login_btn");
        // Success arrives asynchronously, so the test polls for the toast rather than asserting at
        // once.
        Await.until(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void voiceCodeWithTheImageCaptchaFromTheSecondCodeOn() throws Exception {
        api.showRobotVerifyDialog(game, "role-8");
        tap(page(), "dy_sound_verify_tv");
        // back on the voice page reopens the one-click page
        click(shown(SoundVerifyDialog.class), "back_iv");
        // The back tap reopened the authorization activity, so page() reads a second started
        // intent here.
        tap(page(), "dy_sound_verify_tv");
        SoundVerifyDialog sound = shown(SoundVerifyDialog.class);

        click(sound, "get_tel_verify_code_tv");
        // An empty phone field is rejected before any request is made.
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        type(sound, "telephone_et", "1390000");
        click(sound, "get_tel_verify_code_tv");
        // The 7-digit "1390000" is rejected as malformed.
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(sound, "telephone_et", PHONE);
        click(sound, "get_tel_verify_code_tv");
        // previous is null here because no code has been sent to PHONE before this point.
        String first = voiceCode(null);

        // after the 90 s wait a second code needs the image captcha; its page hands the bridge the ticket
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        click(sound, "get_tel_verify_code_tv");
        WebView captchaPage = shown(ImageVerifyDialog.class).findViewByName("web_view");
        // Fetches the URL the captcha web view last loaded and finds captchaSuccess('…') in the
        // body; group(1) is the ticket passed to the bridge.
        Matcher solved = Pattern.compile("captchaSuccess\\('(.*)'\\)").matcher(get(shadowOf(captchaPage).getLastLoadedUrl()));
        assertTrue(solved.find());
        ((ImageVerifyDialog.JsBridge) shadowOf(captchaPage).getJavascriptInterface("melvilia")).captchaSuccess(solved.group(1));
        // Waits for a code other than first, which shows the captcha ticket led to a new send.
        String code = voiceCode(first);

        click(sound, "agree_ck");
        // Register with an empty code field gives "请输入验证码！".
        click(sound, "register_tv");
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        // The stale first code must fail with "(10003)验证码错误" before the current one is tried.
        type(sound, "verify_code_et", first);
        click(sound, "register_tv");
        Await.until(() -> "(10003)验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(sound, "verify_code_et", code);
        click(sound, "register_tv");
        Await.until(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the voice dialog is no longer showing.
        assertFalse(sound.isShowing());
    }
}
