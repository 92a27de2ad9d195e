package com.jl.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shown;
import static testing.StandIn.json;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;
import com.jl.sdk.push.PushService;
import com.jl.sdk.utils.Seference;
import com.jl.sdk.utils.SeferenceGame;
import com.jl.sdk.utils.UserInfo;
import com.jl.sdk.view.Exitdialog;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.order2.OrderInfo;
import com.melvilia.gamesdk.pro.pay.PayDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.server.StandInServer;
import testing.Await;
import testing.Screens;
import testing.StandIn;

/** The game's JLApi jobs, pressed on the example's buttons against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FusionJobsTest {

    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private GameDriver driver;

    @Before
    public void setUp() {
        StandInServer.start();
        // setup runs create, start and resume, so the game's buttons exist before any press.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        driver = new GameDriver(game);
    }

    @Test
    public void initSucceedsAndARefusedInitFails() {
        assertEquals("initInterface: success", driver.answer("initInterface"));
        // A successful init leaves a non-empty token in AppConfig.
        assertTrue(AppConfig.Token.length() > 0);
        // A wrong key makes the same init answer fail; until waits for the text to change from the
        // earlier success.
        JLApi.initInterface(game, GameActivity.APP_ID, "not-the-key", game);
        assertEquals("initInterface: fail", driver.until("initInterface: success"));
        // an init that throws (no context) fails too
        game.result.setText("");
        JLApi.initInterface(null, GameActivity.APP_ID, GameActivity.APP_KEY, game);
        assertEquals("initInterface: fail", driver.shown());
        // and so does an init reply that is no JSON
        StandIn.get("https://api.sdkhost.example/standin/garble?action=FusionInit");
        assertEquals("initInterface: fail", driver.answer("initInterface"));
    }

    @Test
    public void loginGoesThroughTheChannelDialogAndOpensTheNewAccountsPage() {
        driver.answer("initInterface");
        Object[] answer = new Object[1];
        // Login with a null activity answers fail through the callback itself, before any dialog
        // opens.
        JLApi.login(null, GameActivity.APP_ID, GameActivity.APP_KEY, o -> answer[0] = o);
        assertEquals("fail", ((LoginMessageinfo) answer[0]).getResult());
        DyApiImpl.getDyApi().submitUserProtocol(true);
        String name = GameDriver.register();
        driver.press("login");
        AccountLoginDialog login = shown(AccountLoginDialog.class);
        // A wrong password leaves the same dialog usable, with empty uid and token, and that
        // dialog then signs in correctly.
        assertEquals("login: fail uid= gametoken= 登录失败", driver.signIn(login, name, "wrong-password"));
        String shown = driver.signIn(login, name, GameDriver.PASSWORD);
        assertTrue(shown, shown.matches("login: success uid=\\d+ gametoken=\\w+ 登录成功"));
        // The displayed uid and gametoken are the ones stored in AppConfig, and getGameurl embeds
        // the token as a middle query parameter.
        assertEquals("login: success uid=" + AppConfig.uid + " gametoken=" + AppConfig.gametoken + " 登录成功", shown);
        assertTrue(JLApi.getGameurl(game).contains("&gametoken=" + AppConfig.gametoken + "&"));

        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(JlUserinfoActivity.class.getName(), page.getComponent().getClassName());
        JlUserinfoActivity web = Robolectric.buildActivity(JlUserinfoActivity.class, page).setup().get();
        WebView view = web.findViewById(AppConfig.resourceId(web, "webview", "id"));
        // The new-accounts page loads the valid URL with the game URL as its query, and iphoneback
        // finishes it.
        assertEquals("https://api.sdkhost.example/Web/valid?" + JLApi.getGameurl(game), shadowOf(view).getLastLoadedUrl());
        web.findViewById(AppConfig.resourceId(web, "iphoneback", "id")).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void setExtDataReportsTheRoleAndStartsTheOnlineReports() throws Exception {
        driver.login();
        assertEquals("setExtData: reported", driver.answer("setExtData"));
        String roles = "https://api.gamesdk.example/standin/roles?userKey=" + UserSession.getInstance().getUserKey();
        Await.until(() -> json(roles).optJSONArray("data").length() == 1);
        JSONObject channelReport = json(roles).getJSONArray("data").getJSONObject(0);
        // The four fields are compared as one joined string, so a failure shows all of them at
        // once.
        assertEquals("enterServer/10/0/2", channelReport.get("type") + "/" + channelReport.get("roleLevel")
                + "/" + channelReport.get("power") + "/" + channelReport.get("vip"));
        assertEquals("勇者", SeferenceGame.getInstance(game).getPreferenceData("gameuser", "roleName"));
        String reports = "https://api.sdkhost.example/standin/reports?uid=" + AppConfig.uid;
        Await.until(() -> json(reports).has("role"));
        JSONObject role = json(reports).getJSONObject("role");
        assertEquals("role-1/一区/enterServer/1700003600", role.get("roleid") + "/" + role.get("servername")
                + "/" + role.get("scene_Id") + "/" + role.get("roleLevelMTime"));

        Intent started = shadowOf(game).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start without running the service, so it is created and started
        // by hand; its first online report makes the count 1.
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        Await.until(() -> json(reports).optInt("online") == 1);
        // the game's lifecycle reaches the channel and PushService: no report while paused,
        // none after the game ends
        assertEquals(game, DySdkApi.getInstance().getCurrentActivity());
        controller.pause();
        // Idling five minutes in each state shows that the count only grows with resumed time: 1
        // after the pause, 2 after the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Await.until(() -> json(reports).optInt("online") == 2);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The sleep gives any late background report time to arrive before checking that the count
        // stayed at 2.
        Thread.sleep(500);
        assertEquals(2, json(reports).optInt("online"));
    }

    @Test
    public void paymentHandsTheFusionOrderToTheChannelPayAndItsResultBack() {
        driver.login();
        driver.answer("setExtData");
        driver.press("payment");
        PayDialog sheet = shown(PayDialog.class);
        OrderInfo order = ReflectionHelpers.getField(sheet, "order");
        // Fusion order ids start with JL; the 600 fen amount, role, zone and vip come from the
        // game's pay info.
        assertTrue(order.getGameOrderId(), order.getGameOrderId().startsWith("JL"));
        assertEquals("600/role-1/一区/2", order.getAmount() + "/" + order.getRoleId() + "/" + order.getZoneName() + "/" + order.getVip());
        // the billing stand-in answers unpaid unless told otherwise
        assertEquals("payment: close", driver.answer(sheet, "confirm_pay_layout"));
        driver.press("payment");
        // Setting the static PayTask.resultStatus to 9000 makes this payment succeed; the finally
        // block restores 6001 so a failure here cannot leak success into later tests.
        PayTask.resultStatus = "9000";
        try {
            assertEquals("payment: success", driver.answer(shown(PayDialog.class), "confirm_pay_layout"));
        } finally {
            PayTask.resultStatus = "6001";
        }
        // an amount in yuan with fen reaches the channel's sheet in fen
        PaymentInfo fractional = new PaymentInfo();
        fractional.setAppid(GameActivity.APP_ID);
        fractional.setAppKey(GameActivity.APP_KEY);
        fractional.setAmount("0.99");
        fractional.setRoleid("role-1");
        fractional.setRolelevel("10");
        JLApi.payment(game, fractional, game);
        PayDialog cents = shown(PayDialog.class);
        // 0.99 yuan becomes 99 fen on the order, while the sheet shows the yuan text.
        assertEquals(99L, ((OrderInfo) ReflectionHelpers.getField(cents, "order")).getAmount());
        assertEquals("0.99元", Screens.text(cents, "recharge_tv"));
        // a payment without its role level, or with no pay info at all, answers close
        fractional.setRolelevel(null);
        JLApi.payment(game, fractional, game);
        // until waits for the text to move away from the earlier success.
        assertEquals("payment: close", driver.until("payment: success"));
        Object[] answer = new Object[1];
        JLApi.payment(game, null, o -> answer[0] = o);
        // With no pay info, the callback gets the bare string close.
        assertEquals("close", answer[0]);
    }

    @Test
    public void switchAccountSendsTheLogoutNotice() {
        driver.login();
        driver.answer("setExtData");
        assertEquals("switchAccount: logout", driver.answer("switchAccount"));
        // Switching accounts clears the saved role id and ends the channel session.
        assertEquals("", SeferenceGame.getInstance(game).getPreferenceData("gameuser", "roleId"));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void exitAndMyexitAskFirst() {
        driver.press("exit");
        // Cancelling the plain exit dialog answers fail, while ok_tv answers exit.
        assertEquals("exit: fail", driver.answer(shown(Dialog.class), "cancel_tv"));
        driver.press("exit");
        assertEquals("exit: exit", driver.answer(shown(Dialog.class), "ok_tv"));
        driver.press("Myexit");
        // Myexit also works before login, and cancelling it answers fail.
        assertEquals("Myexit: fail", driver.answer(shown(Exitdialog.class), "dialog_cancel"));
        driver.login();
        driver.press("Myexit");
        // A session id is saved just before confirming, so the check below can see the logout
        // clear it.
        new Seference(game).savePreferenceData("game", "sessid", "saved");
        assertEquals("Myexit: exit", driver.answer(shown(Exitdialog.class), "dialog_exit"));
        // only a Loginout the platform accepted clears the saved session
        assertEquals("", new Seference(game).getPreferenceData("game", "sessid"));
        // a Loginout reply that is no JSON still lets the game exit, and clears nothing
        driver.press("Myexit");
        new Seference(game).savePreferenceData("game", "sessid", "saved");
        StandIn.get("https://api.sdkhost.example/standin/garble?action=Loginout");
        assertEquals("Myexit: exit", driver.answer(shown(Exitdialog.class), "dialog_exit"));
        assertEquals("saved", new Seference(game).getPreferenceData("game", "sessid"));
    }

    @Test
    public void saveUserToSdWritesTheSavedAccounts() {
        new Seference(game).saveAccount("jl10001", "pw1", "10001");
        new Seference(game).saveAccount("jl10002", "pw2", "10002");
        JLApi.saveUserToSd(game);
        // saveUserToSd numbers the accounts newest first, so jl10002, the last one saved, becomes
        // user0.
        assertEquals("jl10002:pw2:10002", new UserInfo().userMap().get("user0"));
        assertEquals("jl10001:pw1:10001", new UserInfo().userMap().get("user1"));
    }
}
