/*
 * Robolectric tests that call JlSDK's request methods directly against a local StandInServer and
 * parse the JSON replies with JSONParse. The await helper hands a fresh Reply callback to a
 * request and polls until onResponse or onFailure has filled it in. init also records whether the
 * reply came on the main thread. The server is started once for the class, and names and phone
 * numbers are taken from the clock so that runs do not collide on the server.
 */
package com.jl.sdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.config.WebApi;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.JSONParse;
import com.jl.sdk.model.InitMsg;
import com.jl.sdk.model.LoginMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.Consumer;

import stub.server.JlPlatformServer;
import stub.server.StandInServer;
import testing.Await;
import testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class JlSDKTest {
    private static final int APP = 1001;
    private static final String KEY = JlPlatformServer.KEY;
    /**
     * The application context passed to every request.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a request's callback was told, and whether on the main thread. */
    private static class Reply implements CallBackString {
        String response;
        String failure;
        int code;
        /**
         * True when onResponse ran on the main looper; onFailure leaves it unset.
         */
        boolean onMain;

        @Override
        public void onResponse(String response) {
            this.response = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
            failure = msg;
        }
    }

    private static Reply await(Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        // The wait ends on either callback, so a failure returns a Reply whose response is null.
        Await.until(() -> reply.response != null || reply.failure != null);
        return reply;
    }

    /** Inits as FApi does: the session the reply carries goes into AppConfig. */
    private InitMsg init(String key) throws Exception {
        Reply reply = await(r -> JlSDK.get().startFusionInit(context, APP, key, "", r));
        // Replies are delivered on the main thread.
        assertTrue(reply.onMain);
        InitMsg init = JSONParse.parseInitMsg(reply.response);
        AppConfig.Sessid = init.getSessid();
        AppConfig.Token = init.getToken();
        return init;
    }

    private LoginMessage register(String uname, String password, String code) throws Exception {
        // Register and login replies share one shape, so both are parsed with parseRegister.
        return JSONParse.parseRegister(await(r -> JlSDK.get().startRegister(context, APP, KEY, "", uname, password, code, "", r)).response);
    }

    private LoginMessage login(String uname, String password) throws Exception {
        return JSONParse.parseRegister(await(r -> JlSDK.get().startLogon(context, APP, KEY, "", uname, password, r)).response);
    }

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void initAnswersSessionAndTokenAndAWrongSignIsRefused() throws Exception {
        InitMsg init = init(KEY);
        assertTrue(init.isResult());
        assertFalse(init.getSessid().isEmpty());
        // Each init gets a new session id.
        assertNotEquals(init.getSessid(), init(KEY).getSessid());
        assertFalse(init.getToken().isEmpty());

        // The extra character makes the key wrong, so the sign is refused and the session id comes
        // back empty.
        InitMsg refused = init(KEY + "x");
        assertFalse(refused.isResult());
        assertEquals("", refused.getSessid());
    }

    @Test
    public void registerThenLoginWithThatPasswordOnly() throws Exception {
        init(KEY);
        String name = "u" + System.nanoTime();
        LoginMessage registered = register(name, "secret1", "");
        assertTrue(registered.getMsg(), registered.getResult());
        LoginMessage login = login(name, "secret1");
        assertTrue(login.getResult());
        assertEquals(registered.getUid(), login.getUid());
        // Only the password used at registration logs in, and the name cannot be registered twice.
        assertFalse(login(name, "secret2").getResult());
        assertFalse(register(name, "secret3", "").getResult());
    }

    @Test
    public void smsCodeThenRegisterWithThatCode() throws Exception {
        init(KEY);
        String phone = String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000));
        assertTrue(JSONParse.parseRequestSMS(await(r -> JlSDK.get().startRequestSMS(context, APP, KEY, "", phone, "1", r)).response).getResult());
        String code = StandIn.get("https://api.sdkhost.example/standin/outbox?mobile=" + phone);
        // Prefixing "x" makes the code wrong, so registration is refused.
        assertFalse(register(phone, "", "x" + code).getResult());
        LoginMessage registered = register(phone, "", code);
        assertTrue(registered.getMsg(), registered.getResult());
        assertEquals(phone, registered.getUname());
        // The SMS code serves as the phone account's password.
        assertTrue(login(phone, code).getResult());
    }

    @Test
    public void failedConnectionReachesOnFailure() {
        // A host under .invalid never resolves, so the request fails and onFailure gets -1.
        Reply reply = await(r -> WebApi.startThreadRequest(context, "https://nowhere.invalid/Api/Common/FusionInit", r, new HashMap<>()));
        assertEquals(-1, reply.code);
    }
}
