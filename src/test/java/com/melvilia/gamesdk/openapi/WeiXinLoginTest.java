/*
 * Runs WeChat login, binding and the bind check through IDyApi with the real WeChat OpenSDK.
 * weChatAgrees plays WeChat's side: it fetches a code for a named user from the server's authorize
 * endpoint and packs it into a SendAuth.Resp. It sends that to the game package with
 * MMessageActV2, then builds WXEntryActivity from the intent this starts. weChatBound and bind
 * turn the callback APIs into return values by filling a one-element array and waiting on it. The
 * app id and secret given to setWeiXin stay on the DySdkApi singleton, so they are wiped after
 * each test.
 */
package com.melvilia.gamesdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.certify;
import static testing.Screens.click;
import static testing.Screens.login;
import static testing.Screens.shown;
import static testing.Screens.startGame;

import android.app.Activity;
import android.os.Bundle;

import com.jl.fusion.wxapi.WXEntryActivity;
import com.melvilia.gamesdk.pro.account.AccountLoginCallback;
import com.melvilia.gamesdk.pro.account.WxLoginDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import testing.Await;
import testing.StandIn;

/** WeChat login, bind and bind check through DyApiImpl, the real WeChat OpenSDK and the sns stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeiXinLoginTest {

    private final IDyApi api = DyApiImpl.getDyApi();
    private Activity game;

    @Before
    public void setUp() {
        game = startGame(api);
        api.submitUserProtocol(true);
    }

    /** DySdkApi is one per process: the next tests log in without WeChat, as the example does. */
    @After
    public void forgetTheWeChatAppId() throws Exception {
        for (String name : new String[]{"wxAppId", "wxAppSecret"}) {
            // Both fields are private on the one DySdkApi instance, so reflection overwrites them
            // there.
            Field field = DySdkApi.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(DySdkApi.getInstance(), "");
        }
    }

    /** The WeChat app's part: the user agrees, WeChat hands the code to <package>.wxapi.WXEntryActivity. */
    private void weChatAgrees(String user) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code is fetched per user name, so two calls with the same name, as in the bind test,
        // stand for the same WeChat user.
        resp.code = StandIn.json("https://api.weixin.qq.com/standin/authorize?appid=wxstandin&user=" + user).getString("code");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.content = "weixin://sendresp?appid=wxstandin";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send must return true; the intent it starts is what the next line picks up for
        // WXEntryActivity.
        assertTrue(MMessageActV2.send(game, args));
        // setup runs WXEntryActivity's lifecycle on the captured intent, which is how the response
        // reaches the SDK.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private Boolean weChatBound() {
        Boolean[] bound = new Boolean[1];
        api.checkBindWeiXin(game, new OnCheckBindWxCallback() {
            @Override
            public void onCheckSuccess(boolean isBind) {
                bound[0] = isBind;
            }

            @Override
            public void onCheckFailure(String code, String message) {
            }
        });
        Await.until(() -> bound[0] != null);
        return bound[0];
    }

    private Object bind(String user) throws Exception {
        Object[] result = new Object[1];
        api.bindWeiXin(game, new OnBindWeiXinCallback() {
            @Override
            public void onBindSuccess(DyWeiXinResult weiXin) {
                result[0] = weiXin;
            }

            @Override
            public void onBindFailure(String code, String message) {
                // Failures come back as "code message" with a space, the form the bind test
                // compares against.
                result[0] = code + " " + message;
            }
        });
        weChatAgrees(user);
        Await.until(() -> result[0] != null);
        return result[0];
    }

    private void newAccount(String name) {
        UserSession.getInstance().clear();
        // Registers and logs in a fresh account through MemberApi and AccountLoginCallback without
        // any screen, then waits until the session is logged in.
        new MemberApi().register(name, "secret1", new AccountLoginCallback(game, "secret1", "1", null));
        Await.until(UserSession.getInstance()::isLoggedIn);
    }

    @Test
    public void weChatLoginReachesTheGameWithTheWeChatBound() throws Exception {
        api.setWeiXin("wxstandin", "standin-secret");
        DyLoginResult[] result = login(api, game);
        WxLoginDialog dialog = shown(WxLoginDialog.class);
        click(dialog, "agree_ck");
        click(dialog, "wx_login_iv");
        weChatAgrees("alice");
        DyLoginResult loggedIn = certify(result);
        // The reported user id is the session's user key, and a token is present.
        assertEquals(UserSession.getInstance().getUserKey(), loggedIn.getUserId());
        assertFalse(loggedIn.getToken().isEmpty());
        assertTrue(weChatBound());
    }

    @Test
    public void aWeChatBindsToOneAccountOnly() throws Exception {
        // without the secret the game's server exchanges the code
        api.setWeiXin("wxstandin", "");
        newAccount("wxbinder1");
        assertFalse(weChatBound());
        assertEquals("bob", ((DyWeiXinResult) bind("bob")).getNickname());
        assertTrue(weChatBound());

        newAccount("wxbinder2");
        // The second account is refused with code 10012 for the WeChat user already bound to the
        // first, and stays unbound.
        assertEquals("10012 该微信已绑定其他账号", bind("bob"));
        assertFalse(weChatBound());
    }
}
