/*
 * Opens SDK dialogs straight from their static show methods or constructors and drives them
 * through their views with Robolectric: login screens, account lookup, pay screens, a loading box,
 * a poster, saved-password screens and a floating panel. setUp starts a game activity through
 * Screens.startGame with the DyApiImpl instance and clears UserSession. Login steps end in
 * agreeAndLogIn, which confirms the agreement prompt, waits until the session's username is the
 * phone number, and clears the session so the next screen's wait is not met by the previous login.
 * Pay results arrive as text in the result field through the pay callback.
 */
package com.melvilia.gamesdk.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.text;
import static testing.StandIn.call;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.account.ForgetPasswordDialog;
import com.melvilia.gamesdk.pro.dialog.FindAccountDialog;
import com.melvilia.gamesdk.pro.dialog.FindDialog;
import com.melvilia.gamesdk.pro.dialog.FloatingPayDialog;
import com.melvilia.gamesdk.pro.dialog.LoginWithPhoneDialog;
import com.melvilia.gamesdk.pro.dialog2.LoadingDialog;
import com.melvilia.gamesdk.pro.dialog2.RecommendDialog;
import com.melvilia.gamesdk.pro.dialog2.SavePasswordDialog;
import com.melvilia.gamesdk.pro.login.MobLoginDialog;
import com.melvilia.gamesdk.pro.login.SmsLoginDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.order2.OrderInfo;
import com.melvilia.gamesdk.pro.pay.PayDialog;
import com.melvilia.gamesdk.pro.pay.PayLandscapeDialog;
import com.melvilia.gamesdk.pro.pay.PayQrDialog;
import com.melvilia.mobhelper.openapi.DyMobApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import testing.Await;
import testing.Screens;
import testing.StandIn;

/** Screens from other versions, opened directly (nothing routes to them): each opens and its button does its job. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    /**
     * The activity every dialog in these tests is shown over.
     */
    private Activity game;
    /**
     * Written by the pay callback; null means no result yet, so it is reset before a second wait.
     */
    private String result;

    @Before
    public void setUp() {
        game = Screens.startGame(DyApiImpl.getDyApi());
        UserSession.getInstance().clear();
    }

    @After
    public void tearDown() {
        // PayTask.resultStatus is static, so a test that sets it to 9000 would otherwise leave it
        // set for the tests that follow.
        PayTask.resultStatus = "6001";
    }

    /** Confirms the "not agreed yet" prompt, then waits for the login of that phone's account. */
    private static void agreeAndLogIn(String mobile) {
        // The prompt is taken to be the latest dialog; its button is found by resource name
        // through ResUtils.
        ShadowDialog.getLatestDialog().findViewById(ResUtils.getIdId(RuntimeEnvironment.getApplication(), "ok_tv")).performClick();
        // The login runs after the click, so the session is polled until its username is the
        // number.
        Await.until(() -> mobile.equals(UserSession.getInstance().getUsername()));
        UserSession.getInstance().clear();
    }

    @Test
    public void voiceCodePhoneCodeAndLocalNumberScreensLogIn() {
        SmsLoginDialog.showDialog(game);
        SmsLoginDialog voice = Screens.shown(SmsLoginDialog.class);
        // The number is typed with a trailing space, yet the awaited username has none, so the
        // screen must drop it.
        Screens.smsCode(voice, "13100000901 ");
        Screens.click(voice, "register_tv");
        agreeAndLogIn("13100000901");

        // without the protocol ticked, LoginConfirmListener ticks it and logs in
        LoginWithPhoneDialog.show(game);
        LoginWithPhoneDialog phone = Screens.shown(LoginWithPhoneDialog.class);
        Screens.smsCode(phone, "13100000902");
        Screens.click(phone, "play_game_tv");
        agreeAndLogIn("13100000902");

        // the device's numbers, most recent first; the older one picked from the drop-down
        DyMobApi.setOAID(game, "oaid-other-versions");
        DyMobApi.uploadMobData(game, "13100000903");
        Await.until(() -> DyMobApi.getHistoryPhoneList(game).size() == 1);
        DyMobApi.uploadMobData(game, "13100000904");
        Await.until(() -> DyMobApi.getHistoryPhoneList(game).size() == 2);
        MobLoginDialog.showDialog(game, true);
        MobLoginDialog local = Screens.shown(MobLoginDialog.class);
        // The newer number shows first, masked to its first two digits and last digit: 13100000904
        // becomes 13********4.
        assertEquals("13********4", text(local, "phone_num_tv"));
        Screens.click(local, "arrow_down_iv");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView numbers = (ListView) popup.getContentView();
        // Row 1 of the drop-down is the older number; its view is built from the adapter and
        // clicked as a picked row.
        numbers.getAdapter().getView(1, null, numbers).performClick();
        assertEquals("13********3", text(local, "phone_num_tv"));
        // Picking a number also closes the drop-down.
        assertFalse(popup.isShowing());
        Screens.click(local, "login_tv");
        agreeAndLogIn("13100000903");
    }

    @Test
    public void findMenuOpensItsAccountListAndPasswordReset() {
        // Registering through the API gives the account list a name known to be on the server.
        call(cb -> new MemberApi().register("finder_901", "secret1", cb));
        FindDialog.show(game);
        Screens.click(Screens.shown(FindDialog.class), "find_account_layout");
        FindAccountDialog find = Screens.shown(FindAccountDialog.class);
        ListView found = find.findViewByName("list_view");
        // The list fills from a server reply, so it is waited on until the name appears.
        Screens.untilListed(found, "finder_901");
        Screens.click(find, "back_iv");
        // Back from the account list leads to the account login screen; dismissing it keeps it
        // from being mistaken for the next FindDialog.
        Screens.shown(AccountLoginDialog.class).dismiss();

        FindDialog.show(game);
        Screens.click(Screens.shown(FindDialog.class), "find_password_layout");
        Screens.shown(ForgetPasswordDialog.class);
    }

    @Test
    public void landscapeSheetPaysAndTheQrScreenFindsTheOrderPaid() {
        // Pay needs a logged-in adult, which StandIn.adult sets up under this name.
        StandIn.adult("payer_901");
        // payResult turns the callback into one string: success, the method and the order number,
        // or failure, a code and a message.
        DySdkApi.getInstance().setPayCallback(Screens.payResult(told -> result = told));
        // the pre-pay info as the pay job fetches it
        OrderInfo order = new OrderInfo();
        order.setAmount(600);
        order.setGameOrderId("game-901");
        order.setRoleId("role-1");
        DySdkApi.getInstance().startPayment(game, order);
        // The portrait sheet is closed so the landscape sheet opened next on the same order is the
        // one shown.
        Screens.shown(PayDialog.class).dismiss();

        PayLandscapeDialog.show(game, order);
        PayLandscapeDialog sheet = Screens.shown(PayLandscapeDialog.class);
        // With 9000 the Alipay step ends in success, as the result checked below shows.
        PayTask.resultStatus = "9000";
        Screens.click(sheet, "confirm_pay_layout");
        Await.until(() -> result != null);
        assertTrue(result, result.startsWith("success ALIPAY DY"));
        // What follows the method in the result is the order number, which starts with DY.
        String orderNum = result.substring("success ALIPAY ".length());

        result = null;
        // The QR screen gets the order number just paid, so its finish button finds that order
        // paid.
        PayQrDialog.show(game, order, PAY_TYPE.ALIPAY, "https://api.gamesdk.example/qr/901.png", orderNum);
        PayQrDialog qr = Screens.shown(PayQrDialog.class);
        // The amount of 600 shows as ￥6.00.
        assertEquals("￥6.00", text(qr, "amount_tv"));
        assertEquals(orderNum, text(qr, "order_num_value_tv"));
        // The finish button asks for the order's state; a paid order gives the game a success
        // result with the same number, a toast, and a closed screen.
        Screens.click(qr, "pay_finish_tv");
        Await.until(() -> result != null);
        assertEquals("success ALIPAY " + orderNum, result);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(qr.isShowing());
    }

    @Test
    public void loadingPosterSavedPasswordAndFloatingPanel() {
        LoadingDialog loading = new LoadingDialog(game);
        loading.show();
        loading.setMessage("加载中");
        assertEquals("加载中", text(loading, "message_tv"));
        loading.dismiss();
        // A second, new dialog checks setMessage before show as well as after, without text left
        // over from the first.
        loading = new LoadingDialog(game);
        loading.setMessage("请稍候");
        loading.show();
        assertEquals("请稍候", text(loading, "message_tv"));
        loading.dismiss();

        // The first URL is the picture and the second the page; clicking the poster closes it and
        // opens only the page, with ACTION_VIEW.
        RecommendDialog poster = new RecommendDialog(game, "https://api.gamesdk.example/poster/1.png", "https://api.gamesdk.example/page/event");
        poster.show();
        Screens.click(poster, "poster_iv");
        assertFalse(poster.isShowing());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://api.gamesdk.example/page/event", open.getDataString());

        // A one-element array lets the lambda record that the click reached the listener.
        boolean[] closed = new boolean[1];
        SavePasswordDialog.show(game, "player_901", "secret1", v -> closed[0] = true);
        SavePasswordDialog saved = Screens.shown(SavePasswordDialog.class);
        assertEquals("账号:player_901", text(saved, "dy_sdk_account_tv"));
        assertEquals("密码:secret1", text(saved, "dy_sdk_password_tv"));
        Screens.click(saved, "dy_login_tv");
        assertTrue(closed[0]);
        assertFalse(saved.isShowing());
        // the picture of the account goes to the album, and the player is told so
        com.melvilia.gamesdk.user.other.SavePasswordDialog.show(game, "player_901", "secret1", null);
        Screens.click(Screens.shown(com.melvilia.gamesdk.user.other.SavePasswordDialog.class), "dy_login_tv");
        assertEquals("账号密码已保存到相册", ShadowToast.getTextOfLatestToast());

        // The application's lifecycle callback list is read by reflection and counted before the
        // panel opens, so the count after closing can be compared.
        List<?> lifecycleListeners = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        int listening = lifecycleListeners.size();
        // The box URL keeps its encoded path; the panel appends version_name with the SDK version
        // and tab with the number given to showPanel, here 2.
        UserSession.getInstance().setBoxUrl("https://api.gamesdk.example/page/box/%E6%B8%B8");
        FloatingPayDialog.showPanel(2);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        WebView web = panel.getContentView().findViewById(ResUtils.getIdId(game, "web_view"));
        assertEquals("https://api.gamesdk.example/page/box/%E6%B8%B8?version_name=" + DySdkApi.getInstance().getSdkVersion() + "&tab=2",
                shadowOf(web).getLastLoadedUrl());
        // A click on the panel's root layout closes it.
        panel.getContentView().findViewById(ResUtils.getIdId(game, "root_layout")).performClick();
        assertFalse(panel.isShowing());
        // closed, it no longer listens to the activities
        assertEquals(listening, lifecycleListeners.size());
    }
}
