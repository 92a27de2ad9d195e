/*
 * Calls the member and order client APIs directly, without any screen, against the server started
 * by StandInServer before each test. StandIn.call hands back the reply string a callback receives,
 * and the tests check it with JsonUtils and read the UserSession singleton. The order test logs in
 * first, then gets pre-pay info, places an order and queries its state.
 */
package com.melvilia.gamesdk.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.StandIn.call;
import static testing.StandIn.login;
import static testing.StandIn.register;

import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pro.app.AppContextHolder;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.order.OrderApi;
import com.melvilia.gamesdk.pro.order2.OrderInfo;
import com.melvilia.gamesdk.pro.request.HttpRequests;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.server.StandInServer;
import testing.Screens;

/** The channel SDK's server calls, made as its screens make them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {

    /**
     * JUnit 4 makes a new test-class instance per test, so each test gets its own MemberApi.
     */
    private final MemberApi memberApi = new MemberApi();

    @Before
    public void setUp() {
        // The server is started before anything else in setUp, and before any test call reaches
        // it.
        StandInServer.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // HttpRequests is given the Robolectric application, the same one AppContextHolder holds,
        // before any request is made.
        HttpRequests.initialize(RuntimeEnvironment.getApplication());
        // UserSession is a singleton that outlives each test, so a login from an earlier test
        // would otherwise satisfy isLoggedIn and the username checks.
        UserSession.getInstance().clear();
    }

    @Test
    public void accountLoginWithItsPasswordOnly() {
        register("player1", "secret1");
        assertTrue(JsonUtils.isSuccess(login("player1", "secret1")));
        // A successful login fills the session as well as returning success, so the username can
        // be read back at once.
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("player1", UserSession.getInstance().getUsername());

        // Same account, wrong password: formatErrorMessage puts the code in parentheses before the
        // server's message, giving (10002) followed by the text.
        String wrong = call(cb -> memberApi.loginByAccount("player1", "secret2", cb));
        assertFalse(JsonUtils.isSuccess(wrong));
        assertEquals("(10002)账号或密码错误", JsonUtils.formatErrorMessage(wrong));
    }

    @Test
    public void mobileLoginWithTheCodeSent() {
        assertTrue(JsonUtils.isSuccess(call(cb -> memberApi.sendCode("login", "13800000001", cb))));
        // The code is read from what was recorded as sent to that number, not from sendCode's
        // reply.
        String code = Screens.sentCode("13800000001");

        String reply = call(cb -> memberApi.loginByMobile("13800000001", code, cb));
        assertTrue(JsonUtils.isSuccess(reply));
        // The mobile login reply is applied to the session by hand here; the phone number and
        // logged-in state checked next come from it.
        UserSession.getInstance().updateFromResponse(reply, "", "3");
        assertEquals("13800000001", UserSession.getInstance().getPhoneNum());
        assertTrue(UserSession.getInstance().isLoggedIn());
        // a code is good once
        assertEquals("10003", JsonUtils.parseCode(call(cb -> memberApi.loginByMobile("13800000001", code, cb))));
    }

    @Test
    public void orderIsPlacedAndStaysUnpaid() {
        register("buyer1", "secret1");
        login("buyer1", "secret1");
        OrderInfo order = new OrderInfo();
        // 600 is in hundredths; the same amount shows as 6.00 on the pay screens in the other
        // tests.
        order.setAmount(600);
        order.setGameOrderId("game-order-1");
        order.setRoleId("role-1");
        OrderApi orderApi = new OrderApi();

        // The pre-pay reply is read whole: order_amount and show_pay_ali are at its top level,
        // while placeOrder's fields are read from under data.
        JSONObject preInfo = JsonUtils.parseJsonObject(call(cb -> orderApi.queryPrePayInfo(order, cb)));
        assertEquals(600, preInfo.optInt("order_amount"));
        assertEquals(1, preInfo.optInt("show_pay_ali"));

        String placed = call(cb -> orderApi.placeOrder(PAY_TYPE.ALIPAY, order, "", Collections.emptyList(), cb));
        String orderNum = JsonUtils.parseDataObject(placed).optString("orderNum");
        // The pay string handed to the payment step must carry the server's order number.
        assertTrue(JsonUtils.parseDataObject(placed).optString("payString").contains(orderNum));

        // the billing stand-in never pays
        assertEquals("10010", JsonUtils.parseCode(call(cb -> orderApi.queryPayState(orderNum, cb))));
        // An order number the server never issued gives a different code from a real but unpaid
        // order.
        assertEquals("10008", JsonUtils.parseCode(call(cb -> orderApi.queryPayState("no-such-order", cb))));
    }
}
