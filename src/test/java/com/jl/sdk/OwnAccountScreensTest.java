/*
 * Robolectric tests that drive the SDK's login, registration, payment, init and update,
 * floating-menu and notice screens against a local StandInServer, checking both what each screen
 * shows and what reaches the game. setUp starts the server, sets AppConfig's app id and key,
 * routes every JLApi.apiListenerInfo answer into the shared result field, builds a plain host
 * Activity and runs InitData until its listener answers. The helpers find views by resource name,
 * preferring the topmost login page that has the view, then type text, click and wait for the
 * toast that follows, or take the next LoginMessageinfo out of result. Tests depend on state that
 * carries from screen to screen within a test: accounts saved by UserInfo and the preferences, and
 * AppConfig's uid, token and userName.
 */
package com.jl.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shown;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jl.sdk.activity.JlLoginActivity;
import com.jl.sdk.activity.JlPaymentActivity;
import com.jl.sdk.activity.JlPaywebActivity;
import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.common.InitListener;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.fragment.JlPhoneRegisterFragment;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;
import com.jl.sdk.sdk.InitData;
import com.jl.sdk.utils.FloatManager;
import com.jl.sdk.utils.JsInterface;
import com.jl.sdk.utils.Seference;
import com.jl.sdk.utils.UserInfo;
import com.jl.sdk.view.AutiLoginDialog;
import com.jl.sdk.view.FloatView;
import com.jl.sdk.view.Noticedialog;
import com.jl.sdk.view.ResultDialog;
import com.jl.sdk.view.UpdataDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.JlPlatformServer;
import stub.server.StandInServer;
import testing.Await;
import testing.Screens;
import testing.StandIn;

/** The own-account screens a game starts itself, against the stand-in platform server. */
@RunWith(RobolectricTestRunner.class)
public class OwnAccountScreensTest {
    /**
     * Base of every page link the server hands out; the tests compare started URLs and AppConfig
     * links against it.
     */
    private static final String WEB = "https://api.sdkhost.example/Web/";

    private Activity game;
    /**
     * Message from InitListener; it stays null until init answers, which is what init's wait polls
     * for.
     */
    private String inited;
    /**
     * Last object passed to JLApi.apiListenerInfo; loginResult clears it after reading, and
     * assertNull(result) checks that nothing reached the game.
     */
    private Object result;

    @Before
    public void setUp() {
        StandInServer.start();
        AppConfig.appId = 1001;
        AppConfig.appKey = JlPlatformServer.KEY;
        // Every answer to the game lands here, whether it is a login reply or a plain string such
        // as "close".
        JLApi.apiListenerInfo = object -> result = object;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Running init in setUp means each test starts initialized but not logged in, which
        // payRefusalsCloseOrShowTheirMessage relies on.
        init();
    }

    private void init() {
        // Reset so that a second init, as in the update-failure case, waits for its own answer
        // instead of ending at once on the first one's.
        inited = null;
        new InitData(game, "", true, new InitListener() {
            @Override
            public void Success(String msg) {
                inited = msg;
            }

            @Override
            public void fail(String msg) {
                inited = msg;
            }
        });
        // Success and fail both store their message, so the wait ends on either outcome and the
        // caller tells them apart by value.
        Await.until(() -> inited != null);
    }

    /** A view of the activity; on the login screen, of the topmost page that has it. */
    private static View view(Activity activity, String id) {
        // Idling the main looper first lets posted page switches and text updates land before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        int viewId = AppConfig.resourceId(activity, id, "id");
        ViewGroup pages = activity.findViewById(AppConfig.resourceId(activity, "kycontent", "id"));
        // The loop runs from the last child of kycontent down to index 1 and never searches child
        // 0; with three pages it checks child 2, then child 1. If pages is null it does not run at
        // all.
        for (int i = pages == null ? 0 : pages.getChildCount() - 1; pages != null && i > 0; i--) {
            if (pages.getChildAt(i).findViewById(viewId) != null) {
                return pages.getChildAt(i).findViewById(viewId);
            }
        }
        // No later page has the id, or there is no kycontent, so the first match in the whole
        // activity is used.
        return activity.findViewById(viewId);
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Clicks and waits for the toast that follows. */
    private static String toast(View button) {
        // The count is taken before the click so that an earlier toast with the same text cannot
        // end the wait.
        int before = ShadowToast.shownToastCount();
        button.performClick();
        Await.until(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private LoginMessageinfo loginResult() {
        Await.until(() -> result instanceof LoginMessageinfo);
        LoginMessageinfo login = (LoginMessageinfo) result;
        // Cleared so that the next call waits for a new reply rather than returning this one
        // again.
        result = null;
        return login;
    }

    /** Opens the login screen and stops the auto-login of the account it holds (a guest's on the first run). */
    private JlLoginActivity openLoginAndStay() {
        JlLoginActivity screen = Robolectric.buildActivity(JlLoginActivity.class).setup().get();
        // Cancelling the auto-login dialog keeps the login screen open for the test to use.
        Screens.click(shown(AutiLoginDialog.class), "button_cancel");
        return screen;
    }

    @Test
    public void guestRegisterAutoLoginThenTheSavedAccountListAndForgotPassword() {
        JlLoginActivity screen = Robolectric.buildActivity(JlLoginActivity.class).setup().get();
        AutiLoginDialog auto = shown(AutiLoginDialog.class);
        // No account has been cancelled, so the dialog's auto-login runs and its reply is the
        // first LoginMessageinfo.
        LoginMessageinfo guest = loginResult();
        assertEquals("success/" + AppConfig.uid + "/" + AppConfig.gametoken, guest.getResult() + "/" + guest.getUid() + "/" + guest.getGametoken());
        assertFalse(auto.isShowing());
        assertTrue(screen.isFinishing());
        // Name of the account saved by the guest login; "jl_account_1" is returned only if nothing
        // was stored under that key.
        String name = new Seference(game).getPreferenceData("jl_account_file_name", "jl_account_1");
        assertTrue(name, name.startsWith("jl"));
        // UserInfo keeps each account as name:password:uid, so user0 begins with the saved name
        // and a colon.
        assertTrue(new UserInfo().userMap().get("user0").startsWith(name + ":"));

        // the next opening holds the saved account; 自律公约 stops its auto-login and opens the page
        screen = Robolectric.buildActivity(JlLoginActivity.class).setup().get();
        assertEquals(name, text(screen, "ky_edit_user"));
        Screens.click(shown(AutiLoginDialog.class), "zilv");
        assertEquals(WEB + "zlgy", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        // Both fields are emptied so that picking from the saved-account list is what fills the
        // account back in.
        type(screen, "ky_edit_user", "");
        type(screen, "ky_edit_pwd", "");
        view(screen, "ky_userlist").performClick();
        // The list popup is created after the click, so the test waits first for it to exist and
        // then for it to show.
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Await.until(list::isShowing);
        ((ListView) list.getContentView().findViewById(AppConfig.resourceId(screen, "poplist", "id"))).performItemClick(null, 0, 0);
        assertEquals(name, text(screen, "ky_edit_user"));
        view(screen, "ky_login").performClick();
        // Logging in with the refilled account gives the same uid as the guest registration.
        assertEquals("success/" + guest.getUid(), loginResult().getResult() + "/" + AppConfig.uid);

        screen = openLoginAndStay();
        // Forgot-password opens JlUserinfoActivity with the findpwd link as its url extra.
        view(screen, "ky_forgetpassword").performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(JlUserinfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WEB + "findpwd", page.getStringExtra("url"));
    }

    @Test
    public void phoneRegisterWithTheSmsCodeAndAccountRegister() throws Exception {
        // The controller is kept so that the screen can be destroyed once registration has
        // finished.
        ActivityController<JlLoginActivity> registering = Robolectric.buildActivity(JlLoginActivity.class).setup();
        Screens.click(shown(AutiLoginDialog.class), "button_cancel");
        JlLoginActivity screen = registering.get();
        view(screen, "ky_phonerregister").performClick();
        // The last eight digits of the clock make a number the server has not seen yet; floorMod
        // keeps them non-negative, so a nanoTime ending in 123456789 gives 13723456789.
        String phone = String.format("137%08d", Math.floorMod(System.nanoTime(), 100000000));
        type(screen, "ky_edit_phone", phone);
        TextView codeButton = (TextView) view(screen, "ky_btcode");
        // Taken before the click so that the check below measures from the code request.
        long asked = System.nanoTime();
        assertEquals("验证码已发送", toast(codeButton));
        // one tick a second
        Await.until(() -> codeButton.getText().toString().equals("发送59秒"));
        // The first tick comes at least one real second after the request.
        assertTrue(System.nanoTime() - asked >= 1_000_000_000L);
        // The code the server sent to this phone, read from its outbox endpoint.
        String code = StandIn.get("https://api.sdkhost.example/standin/outbox?mobile=" + phone);
        type(screen, "ky_edit_code", code);
        // The register button refuses until this box is ticked, as
        // loginAndRegisterRefusalsAreShownAndTheScreenStays shows.
        view(screen, "pitchoncb").performClick();
        view(screen, "ky_phoneregister").performClick();
        LoginMessageinfo registered = loginResult();
        assertEquals("success/注册成功/" + AppConfig.uid, registered.getResult() + "/" + registered.getMsg() + "/" + registered.getUid());
        assertTrue(screen.isFinishing());
        // destroyed as the system does a finished screen; that ends the code countdown's thread,
        // which would otherwise tick into the tests after this one
        registering.pause().stop().destroy();
        // the code is the phone account's password at the platform, and kept as such
        assertEquals(phone + ":" + code + ":" + AppConfig.uid, new UserInfo().userMap().get("user0"));
        // Opening the screen again logs in automatically with the saved phone account, so the
        // reply's user name is the phone number.
        Robolectric.buildActivity(JlLoginActivity.class).setup();
        assertEquals("success/" + phone, loginResult().getResult() + "/" + AppConfig.userName);

        screen = openLoginAndStay();
        view(screen, "ky_userregister").performClick();
        String name = "acct" + System.nanoTime();
        type(screen, "ky_edit_user", name);
        type(screen, "ky_edit_pwd", "pass123");
        view(screen, "ky_register").performClick();
        LoginMessageinfo account = loginResult();
        assertEquals("success/" + AppConfig.uid, account.getResult() + "/" + account.getUid());
        // The registered account replaces user0 as the saved account.
        assertEquals(name + ":pass123:" + AppConfig.uid, new UserInfo().userMap().get("user0"));

        // a registration reply that comes after Back has closed the screen is dropped
        ActivityController<JlLoginActivity> closed = Robolectric.buildActivity(JlLoginActivity.class).setup();
        Screens.click(shown(AutiLoginDialog.class), "button_cancel");
        screen = closed.get();
        view(screen, "ky_phonerregister").performClick();
        String late = String.format("136%08d", Math.floorMod(System.nanoTime(), 100000000));
        type(screen, "ky_edit_phone", late);
        // The toast marks the code request's reply; its text is not checked here.
        toast(view(screen, "ky_btcode"));
        type(screen, "ky_edit_code", StandIn.get("https://api.sdkhost.example/standin/outbox?mobile=" + late));
        view(screen, "pitchoncb").performClick();
        // Both views are taken before either click, since Back changes which page view() would
        // search.
        View register = view(screen, "ky_phoneregister");
        View back = view(screen, "ky_ivback");
        // Back follows the register click at once, before the registration reply can arrive.
        register.performClick();
        back.performClick();
        closed.pause().stop().destroy();
        // Two real seconds give a late reply time to reach the game; result staying null shows
        // that it was dropped.
        long end = System.currentTimeMillis() + 2000;
        Await.until(() -> System.currentTimeMillis() > end);
        assertNull(result);
    }

    @Test
    public void loginAndRegisterRefusalsAreShownAndTheScreenStays() {
        JlLoginActivity screen = openLoginAndStay();
        // The field holds the saved guest name, reused later to try registering a name that is
        // already taken.
        String guest = text(screen, "ky_edit_user");
        type(screen, "ky_edit_user", "");
        // The account is checked for being empty, then the password, then the pair against the
        // server, in that order.
        assertEquals("账号不能为空", toast(view(screen, "ky_login")));
        type(screen, "ky_edit_user", "nobody");
        type(screen, "ky_edit_pwd", "");
        assertEquals("密码不能为空", toast(view(screen, "ky_login")));
        type(screen, "ky_edit_pwd", "wrong");
        assertEquals("账号或密码错误", toast(view(screen, "ky_login")));
        assertNull(result);
        // A refused login leaves the screen open.
        assertFalse(screen.isFinishing());

        view(screen, "ky_phonerregister").performClick();
        assertEquals("请输入验证码", toast(view(screen, "ky_phoneregister")));
        // the code button counts 60 to 1, resets, and its next count starts at 60 again
        Fragment phonePage = null;
        for (Fragment page : screen.getFragmentManager().getFragments()) {
            // The last JlPhoneRegisterFragment in the manager's list is the one kept.
            phonePage = page instanceof JlPhoneRegisterFragment ? page : phonePage;
        }
        // The fragment's handler is read by reflection; each message with what 19 moves the code
        // button's count by one step, as the asserts show.
        Handler ticks = ReflectionHelpers.getField(phonePage, "handler");
        // Messages 1 to 60 show the count from 60 down to 1, and message 61 restores the button's
        // first label; message 62 then shows 60 again.
        for (int i = 0; i < 61; i++) {
            ticks.handleMessage(Message.obtain(ticks, 19));
        }
        assertEquals("获取验证码", text(screen, "ky_btcode"));
        ticks.handleMessage(Message.obtain(ticks, 19));
        assertEquals("发送60秒", text(screen, "ky_btcode"));
        // With a code typed, the next refusal comes from the unticked box.
        type(screen, "ky_edit_code", "000000");
        assertEquals("请阅读并勾选服务条款", toast(view(screen, "ky_phoneregister")));
        view(screen, "pitchoncb").performClick();
        // No code was ever sent to this number, so the server refuses 000000.
        type(screen, "ky_edit_phone", "13700000000");
        assertEquals("验证码错误", toast(view(screen, "ky_phoneregister")));

        view(screen, "ky_userregister").performClick();
        assertEquals("账号不能为空", toast(view(screen, "ky_register")));
        type(screen, "ky_edit_user", guest);
        type(screen, "ky_edit_pwd", "pass123");
        // The guest's name is already registered on the server.
        assertEquals("账号已存在", toast(view(screen, "ky_register")));
        assertNull(result);
    }

    /**
     * Each order gets a bill number from the clock so that no two orders share one; the order
     * travels to the pay screen as the "pay_info" extra.
     */
    private JlPaymentActivity openPay() {
        PaymentInfo order = new PaymentInfo();
        order.setAppid(1001);
        order.setAppKey(JlPlatformServer.KEY);
        order.setBillno("B" + System.nanoTime());
        order.setAmount("6");
        order.setSubject("60元宝");
        Intent intent = new Intent(game, JlPaymentActivity.class).putExtra("pay_info", order);
        return Robolectric.buildActivity(JlPaymentActivity.class, intent).setup().get();
    }

    @Test
    public void payListThenTheWebPayPageAndItsResult() {
        Robolectric.buildActivity(JlLoginActivity.class).setup();
        // The pay screen needs a logged-in account, so the saved account's auto-login runs first.
        loginResult();
        JlPaymentActivity pay = openPay();
        GridView methods = (GridView) view(pay, "cardgrid");
        // The method grid is filled from the server's reply, and the test waits for its three
        // entries.
        Await.until(() -> methods.getAdapter().getCount() == 3);
        // The fields are joined with "/" so that one assert compares all five of them.
        assertEquals("6/" + AppConfig.userName + "/0/客服微信：800001001/客服电话：400-000-1001", text(pay, "tvamount") + "/" + text(pay, "usernametv")
                + "/" + text(pay, "kyflatpaymoney") + "/" + text(pay, "tvqq") + "/" + text(pay, "tviphone"));
        assertEquals(View.GONE, view(pay, "btptb").getVisibility());

        // Method 0 opens the web pay page as an activity started for a result.
        methods.performItemClick(null, 0, 0);
        Await.until(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(JlPaywebActivity.class.getName(), page.intent.getComponent().getClassName());
        // Robolectric does not start the recorded activity, so the test builds it from the
        // captured intent.
        JlPaywebActivity web = Robolectric.buildActivity(JlPaywebActivity.class, page.intent).setup().get();
        String url = shadowOf((WebView) view(web, "webview")).getLastLoadedUrl();
        // The page URL carries a server order id, JL followed by digits, and the pay channel of
        // method 0.
        assertTrue(url, url.matches("https://api.sdkhost.example/Web/pay\\?orderid=JL\\d+&paychar=alipaywap"));
        view(web, "iphoneback").performClick();
        // The web page's result is handed back by hand to the pay screen, which then shows its
        // result dialog.
        shadowOf(pay).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        ResultDialog dialog = shown(ResultDialog.class);
        assertEquals("支付页面已关闭，支付结果以到账为准", Screens.text(dialog, "result_msg"));
        Screens.click(dialog, "result_close");
        // Closing the dialog sends "close" to the game and finishes the pay screen.
        Await.until(() -> "close".equals(result));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payRefusalsCloseOrShowTheirMessage() {
        // not logged in: the pay list is refused and the screen closes
        JlPaymentActivity pay = openPay();
        Await.until(() -> "close".equals(result));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        Robolectric.buildActivity(JlLoginActivity.class).setup();
        loginResult();
        JlPaymentActivity second = openPay();
        GridView methods = (GridView) view(second, "cardgrid");
        Await.until(() -> methods.getAdapter().getCount() == 3);
        // Method 2 is refused for lack of balance, and the refusal appears in a ResultDialog
        // rather than a toast.
        methods.performItemClick(null, 2, 0);
        assertEquals("平台币余额不足", Screens.text(shown(ResultDialog.class), "result_msg"));
    }

    @Test
    public void initSetsTheLinksOffersTheUpdateAndPutsUpTheFloatMenu() {
        // Init from setUp succeeded and filled in the three AppConfig links checked next.
        assertEquals("success", inited);
        assertEquals(WEB + "findpwd/" + WEB + "terms/" + WEB + "zlgy", AppConfig.FPWD + "/" + AppConfig.TERMSOFSERVICEURL + "/" + AppConfig.ZLGY);
        UpdataDialog update = shown(UpdataDialog.class);
        // The update dialog offers a later option alongside the update button.
        assertEquals(View.VISIBLE, Screens.view(update, "next_button_updata").getVisibility());
        Screens.click(update, "button_updata");
        // The update button opens the download link for app 1001 and closes the dialog.
        assertEquals(WEB + "download?appid=1001", shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(update.isShowing());

        // The floating menu that init put up is read from FloatManager's static field.
        FloatView menu = ReflectionHelpers.getStaticField(FloatManager.class, "floatView");
        assertTrue(menu.isAttachedToWindow());
        View logo = menu.getChildAt(0);
        logo.performClick();
        assertEquals(View.VISIBLE, menu.findViewById(AppConfig.resourceId(game, "ll_menu", "id")).getVisibility());
        Robolectric.buildActivity(JlLoginActivity.class).setup();
        loginResult();
        // With an account logged in, the service item opens JlUserinfoActivity on AppConfig's
        // service link.
        menu.findViewById(AppConfig.resourceId(game, "tv_kefu", "id")).performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(JlUserinfoActivity.class.getName() + " " + AppConfig.SERVICEURL, page.getComponent().getClassName() + " " + page.getStringExtra("url"));
        assertTrue(AppConfig.SERVICEURL.startsWith(WEB + "service?"));
        // dragged to the right edge, then hidden for good
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 300, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 300, 0));
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, ((WindowManager.LayoutParams) menu.getLayoutParams()).x);
        menu.findViewById(AppConfig.resourceId(game, "tv_fudian", "id")).performClick();
        // Idling lets the menu's removal run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isAttachedToWindow());

        // an update check that fails still answers the game
        StandIn.get("https://api.sdkhost.example/standin/update?status=503");
        try {
            init();
            assertEquals("fail", inited);
        } finally {
            StandIn.get("https://api.sdkhost.example/standin/update?status=200");
        }
    }

    @Test
    public void noticeDialogClosesFromItsPageOrItsBackButton() {
        // A one-element array lets the lambda record what the dialog reports.
        String[] told = new String[1];
        Noticedialog notice = new Noticedialog(game, AppConfig.resourceId(game, "jl_MyDialog", "style"), WEB + "notice", str -> told[0] = str);
        notice.show();
        // Showing the notice sets AppConfig.isnopay, and closing it clears the flag again.
        assertTrue(AppConfig.isnopay);
        WebView page = (WebView) Screens.view(notice, "webview");
        assertEquals(WEB + "notice", shadowOf(page).getLastLoadedUrl());
        ((JsInterface) shadowOf(page).getJavascriptInterface("AndroidWebView")).close();
        // A close from the page arrives later, so the test waits for it; the back button below
        // reports at once.
        Await.until(() -> "back".equals(told[0]));
        assertFalse(AppConfig.isnopay);
        told[0] = null;
        Screens.click(notice, "iphoneback");
        assertEquals("back", told[0]);
    }
}
