/*
 * Drives the public IDyApi pay call as a game would, against the server started by StandInServer,
 * and checks both the pay sheet that opens and the text result the game's callback gets. Each test
 * gets a fresh activity controller, so the lifecycle can be paused and resumed, and a newly named
 * adult user, so wallet settings from other tests are not on it. wallet sets the user's balances,
 * coupons and offered pay methods on the server before a pay. pay starts a pay and returns the
 * sheet, or null when a result came first, and confirm presses pay and waits for the result.
 * PayTask.resultStatus decides how the Alipay step ends, and tearDown resets it to 6001.
 */
package com.melvilia.gamesdk.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.text;
import static testing.StandIn.call;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.pro.coupon.CouponListDialog;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.order.OrderApi;
import com.melvilia.gamesdk.pro.pay.LandscapePayDialog;
import com.melvilia.gamesdk.pro.pay.PayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stub.server.StandInServer;
import testing.Await;
import testing.Screens;
import testing.StandIn;

/** Pay through DyApiImpl for a logged-in adult, against the stand-ins; the game gets each result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * One IDyApi instance is used for init, onCreate and every pay.
     */
    private final IDyApi api = DyApiImpl.getDyApi();
    /**
     * Held as a controller so a test can take the activity through pause, stop, restart and
     * resume.
     */
    private ActivityController<Activity> game;
    private String result;

    @Before
    public void setUp() {
        StandInServer.start();
        api.init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup();
        api.onCreate(game.get());
        // The nanoTime remainder gives each test its own user name of at most eight digits after
        // payer.
        StandIn.adult("payer" + System.nanoTime() % 100000000);
    }

    @After
    public void tearDown() {
        PayTask.resultStatus = "6001";
    }

    /** What the platform's back office gives this user (see ChannelPay). */
    private static void wallet(String settings) throws Exception {
        // settings is appended as raw query text, for example platform_coins=10&show_pay_ali=0,
        // for the current session's user key.
        URL url = new URL("https://api.gamesdk.example/standin/wallet?userKey=" + UserSession.getInstance().getUserKey() + "&" + settings);
        // Only the status is read; anything but 200 fails the test before a pay starts.
        assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
    }

    /** The game's pay call; gives the pay sheet it opens, or null when the game got a result first. */
    private PayDialog pay(long fen) {
        // The latest dialog before paying is noted, so the wait below does not take an earlier
        // PayDialog for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        result = null;
        DyPayInfo info = new DyPayInfo();
        info.setAmount(fen);
        // nanoTime gives each pay its own game order id.
        info.setGameOrderId("game-" + System.nanoTime());
        info.setRoleId("role-1");
        api.pay(game.get(), info, Screens.payResult(told -> result = told));
        // && binds tighter than ||: the wait ends on a result, or on a new latest dialog that is a
        // PayDialog.
        Await.until(() -> result != null || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof PayDialog);
        return result == null ? (PayDialog) ShadowDialog.getLatestDialog() : null;
    }

    private String confirm(PayDialog sheet) {
        sheet.findViewByName("confirm_pay_layout").performClick();
        Await.until(() -> result != null);
        return result;
    }

    /** The drawable an ImageView shows, by name. */
    private static String icon(View image) {
        // Robolectric records the resource id a drawable was built from, and the id is turned back
        // into its entry name, such as dy_sdk_pay_check_sel.
        return image.getResources().getResourceEntryName(shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    /** The page in the WebView goes to url. */
    private static boolean navigate(WebView web, String url) {
        // The proxy answers every method call on the request with the parsed Uri, so the client is
        // expected to read only its URL.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(PayTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // True when the WebView's client takes the load over instead of letting the page load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    @Test
    public void alipayAppAnswersUnpaidUntilTheTestPays() {
        PayDialog sheet = pay(600);
        assertFalse(sheet instanceof LandscapePayDialog);
        // 600 is shown as 6.00 in each of the three amount fields.
        assertEquals("6.00元", text(sheet, "recharge_tv"));
        assertEquals("充值6.00元", text(sheet, "coin_tv"));
        assertEquals("6.00元", text(sheet, "pay_money_tv"));
        // resultStatus is not set to 9000 here, and the game gets failure with code 6001; the
        // sheet closes as well.
        assertEquals("failure 6001 用户中途取消", confirm(sheet));
        assertFalse(sheet.isShowing());

        PayTask.resultStatus = "9000";
        String paid = confirm(pay(600));
        assertTrue(paid, paid.startsWith("success ALIPAY DY"));
        // the stand-in told the server, which now holds the order paid
        String orderNum = paid.substring("success ALIPAY ".length());
        // queryPayState succeeding means the server holds the order paid, where ChannelApiTest
        // gets 10010 for an unpaid one.
        assertTrue(JsonUtils.isSuccess(call(cb -> new OrderApi().queryPayState(orderNum, cb))));
    }

    @Test
    @Config(qualifiers = "land")
    public void coinsPayInLandscapeWhenTheyCoverTheOrder() throws Exception {
        // Balances of 10 platform, 3 special and 8 for role-1, against an order of 6.
        wallet("platform_coins=10&game_special_coins=3&role_id=role-1&role_coins=8");
        PayDialog sheet = pay(600);
        assertTrue(sheet instanceof LandscapePayDialog);
        assertEquals("余额10.00元", text(sheet, "platform_balance_tv"));
        // A special balance of 3 cannot cover 6, so its check stays disabled before and after its
        // row is clicked.
        assertEquals("dy_sdk_pay_check_disable", icon(sheet.findViewByName("special_ck_iv")));
        sheet.findViewByName("special_pay_layout").performClick();
        assertEquals("dy_sdk_pay_check_disable", icon(sheet.findViewByName("special_ck_iv")));
        // The role balance of 8 covers 6, so its row can be picked.
        sheet.findViewByName("role_pay_layout").performClick();
        assertEquals("dy_sdk_pay_check_sel", icon(sheet.findViewByName("role_ck_iv")));
        assertTrue(confirm(sheet).startsWith("success ROLE DY"));

        sheet = pay(600);
        // 8 − 6 leaves 2 on the role balance for the next pay.
        assertEquals("余额2.00元", text(sheet, "role_balance_tv"));
        sheet.findViewByName("platform_pay_layout").performClick();
        assertTrue(confirm(sheet).startsWith("success PLATFORM DY"));
        // 10 − 6 leaves 4 on the platform balance, seen on a third sheet.
        assertEquals("余额4.00元", text(pay(600), "platform_balance_tv"));
    }

    @Test
    public void couponsAndAVipTierTakeOffTheOrderAndArePaidOnce() throws Exception {
        wallet("coupons=5:10:0,2:0:1,1:0:1,20:100:1");
        // 3000 is an order of 30.00.
        PayDialog sheet = pay(3000);
        // the server's best: the 5.00 coupon alone beats the stackable 2.00 + 1.00
        Await.until(() -> text(sheet, "pay_money_tv").equals("25.00元"));
        // The discount shows as a minus amount followed by >, and tapping it opens the coupon
        // list.
        assertEquals("-5.00元>", text(sheet, "discount_tv"));

        sheet.findViewByName("discount_tv").performClick();
        CouponListDialog list = (CouponListDialog) ShadowDialog.getLatestDialog();
        ListView rows = list.findViewByName("list_view");
        // The main looper is idled 150 ms so the list's delayed load can run before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Await.until(() -> rows.getAdapter().getCount() == 4);
        // Row 3, the fourth coupon, cannot be picked on this order, so its check box is hidden.
        View unreachable = rows.getAdapter().getView(3, null, rows);
        assertEquals(View.GONE, unreachable.findViewById(ResUtils.getIdId(list.getContext(), "check_box_iv")).getVisibility());
        // Clicking rows 1 to 3 leaves the 2.00 and 1.00 coupons picked and the 5.00 one unpicked,
        // since row 3 cannot be picked; that gives 3.00 off and 30 − 3 = 27.
        for (int row = 1; row <= 3; row++) {
            rows.performItemClick(null, row, row);
        }
        list.findViewByName("confirm_tv").performClick();
        assertEquals("-3.00元>", text(sheet, "discount_tv"));
        assertEquals("27.00元", text(sheet, "pay_money_tv"));

        // the 6.00 month tier brings a 10.00 member coupon; balances are off while a tier is picked
        ((ViewGroup) sheet.findViewByName("vip_items_layout")).getChildAt(0).performClick();
        // 23.00 adds up as 30 plus 6 for the tier, less the 10.00 member coupon and the 3.00 of
        // coupons.
        Await.until(() -> text(sheet, "pay_money_tv").equals("23.00元"));
        assertEquals("开通多游会员，本单可用10.00元", text(sheet, "vip_desc_tv"));
        assertEquals("dy_sdk_pay_check_disable", icon(sheet.findViewByName("platform_ck_iv")));
        PayTask.resultStatus = "9000";
        assertTrue(confirm(sheet).startsWith("success ALIPAY DY"));

        // The user is now a member, so the tier offer is hidden; 13.0 saved matches 10 plus 3 from
        // the last order, and with the 2.00 and 1.00 coupons spent, the 5.00 one is again the
        // best.
        PayDialog member = pay(3000);
        assertEquals(View.GONE, member.findViewByName("vip_parent_layout").getVisibility());
        assertEquals("已累计节省￥13.0", text(member, "vip_total_amount_tv"));
        Await.until(() -> text(member, "discount_tv").equals("-5.00元>"));
    }

    @Test
    public void aTierOrCouponsPickedOnABalanceMoveThePayToAMethodOnOffer() throws Exception {
        // Alipay not offered: a tier picked on the balance moves the pay to WeChat
        wallet("platform_coins=10&show_pay_ali=0");
        PayDialog sheet = pay(600);
        sheet.findViewByName("platform_pay_layout").performClick();
        ((ViewGroup) sheet.findViewByName("vip_items_layout")).getChildAt(0).performClick();
        // The check moves to the weixin row because Alipay is switched off for this user.
        assertEquals("dy_sdk_pay_check_sel", icon(sheet.findViewByName("wechat_ck_iv")));
        // Closing the sheet ends that pay before the next settings are sent.
        sheet.findViewByName("close_iv").performClick();

        // a coupon picked on the balance: the order goes by Alipay, not by the greyed-out balance
        wallet("show_pay_ali=1");
        PayDialog second = pay(600);
        // Waiting for -0.00 makes sure the sheet's coupon load is done before the balance is
        // picked.
        Await.until(() -> text(second, "discount_tv").equals("-0.00元>"));
        second.findViewByName("platform_pay_layout").performClick();
        // The coupon is added after the sheet opened, and the list fetches it when it is opened.
        wallet("coupons=1:0:1");
        second.findViewByName("discount_tv").performClick();
        CouponListDialog list = (CouponListDialog) ShadowDialog.getLatestDialog();
        ListView rows = list.findViewByName("list_view");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Await.until(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        list.findViewByName("confirm_tv").performClick();
        PayTask.resultStatus = "9000";
        // With 9000 set, the pay goes through Alipay and succeeds.
        String paid = confirm(second);
        assertTrue(paid, paid.startsWith("success ALIPAY DY"));
    }

    @Test
    public void payPagesLoadInTheWebViewAndWeChatIsAskedAfterOnReturn() throws Exception {
        PayDialog sheet = pay(600);
        sheet.findViewByName("wechat_pay_layout").performClick();
        // With the weixin row picked, confirm loads a redirect page in the sheet's WebView instead
        // of starting the Alipay step.
        sheet.findViewByName("confirm_pay_layout").performClick();
        WebView web = sheet.findViewByName("web_view");
        Await.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.gamesdk.example/api/pay_redirect?orderNum=DY"));
        // The page is loaded with a Referer header set to the server's origin.
        assertEquals("https://api.gamesdk.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // The client takes over the weixin link and starts an activity with it; no result reaches
        // the game yet.
        assertTrue(navigate(web, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("weixin", shadowOf(game.get()).getNextStartedActivity().getData().getScheme());
        assertNull(result);
        // Coming back through pause, stop, restart and resume makes the sheet ask for the order's
        // state; being unpaid, it gives failure 10010.
        game.pause().stop().restart().resume();
        Await.until(() -> result != null);
        assertEquals("failure 10010 订单未支付", result);

        // With alipay_type=1, the Alipay choice loads a cashier page in the WebView instead.
        wallet("alipay_type=1");
        sheet = pay(600);
        sheet.findViewByName("confirm_pay_layout").performClick();
        WebView cashier = sheet.findViewByName("web_view");
        Await.until(() -> shadowOf(cashier).getLastLoadedUrl() != null);
        assertTrue(shadowOf(cashier).getLastLoadedUrl().startsWith("https://openapi.alipay.com/gateway.do?out_trade_no=DY"));
        // The client takes over the cashier's own URL, and the pay ends as a cancel with code
        // 6001.
        assertTrue(navigate(cashier, shadowOf(cashier).getLastLoadedUrl()));
        Await.until(() -> result != null);
        assertEquals("failure 6001 支付取消", result);
    }

    @Test
    public void failuresReachTheGameWithTheirCodeAndMessage() throws Exception {
        // An amount of 0 is refused before any sheet opens, so pay returns null and the result
        // holds code 10001.
        assertNull(pay(0));
        assertEquals("failure 10001 订单金额错误", result);

        // Closing the sheet gives the game failure with code -1.
        pay(600).findViewByName("close_iv").performClick();
        assertEquals("failure -1 支付取消", result);

        // no pay method on offer and no balance picked
        wallet("show_pay_ali=0&show_pay_wx=0");
        PayDialog sheet = pay(600);
        // With both methods switched off their rows are hidden, and with no balance picked,
        // confirm fails with code 10013.
        assertEquals(View.GONE, sheet.findViewByName("alipay_pay_layout").getVisibility());
        assertEquals("failure 10013 请选择支付方式", confirm(sheet));
    }
}
