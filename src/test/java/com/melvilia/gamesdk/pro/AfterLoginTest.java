/*
 * Checks the work around and after a login: the float ball and user-centre page, the update
 * download, the exit dialog and service button, role reports with the OAID, the poster and the
 * crash handler. setUp starts the server, inits the SDK and records "login" and "logout" events.
 * It then builds a game activity with an accelerometer and calls onCreate. tearDown clears the
 * DeviceID failure and puts the server's release and poster back. login signs a phone user in
 * through MemberApi with no screens and returns the member-info reply. Tests pass that reply to
 * DySdkApi.processLoginResult to run the post-login chain.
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
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.DyLoginResult;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.pro.dialog.FloatingPanelDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.GameInfo;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.update.UpdateDialog;
import com.melvilia.gamesdk.pro.update.UpdateManager;
import com.melvilia.gamesdk.user.other.RecommendDialog;
import com.melvilia.oaid.api.DeviceID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StandInServer;
import testing.Await;
import testing.Screens;
import testing.StandIn;

/** The jobs after a channel login, run from IDyApi through DyApiImpl against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

    private final IDyApi api = DyApiImpl.getDyApi();
    private final MemberApi memberApi = new MemberApi();
    private final List<String> events = new ArrayList<>();
    private Application app;
    /**
     * The controller is kept, not only the activity, so the float-ball test can destroy the game
     * activity.
     */
    private ActivityController<Activity> gameController;
    private Activity game;
    private SensorManager sensors;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        api.init(app);
        api.setLoginCallback(new OnLoginCallback() {
            @Override
            public void onLoginSuccess(DyLoginResult result) {
                events.add("login");
            }

            @Override
            public void onLoginFailed(String code, String msg) {
            }

            @Override
            public void onLogOut(String code) {
                events.add("logout");
            }
        });
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // Added before onCreate, because the shake test sends events through this sensor and
        // checks the listener list when the activity is destroyed.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        api.onCreate(game);
    }

    @After
    public void tearDown() {
        DeviceID.failure = null;
        // Puts the server's release and poster back to their defaults, so the next test's login
        // opens neither an update nor a poster dialog.
        standIn("release?version=1.0.0");
        standIn("poster?poster_url=&jump_url=");
    }

    /** The stand-in's admin, over HTTP. */
    private static JSONObject standIn(String pathAndQuery) {
        return StandIn.json("https://api.gamesdk.example/standin/" + pathAndQuery);
    }

    /** An adult with a phone logs in by SMS; answers the login reply the screens hand to DySdkApi. */
    private String login(String mobile) {
        // The code has to be requested before Screens.sentCode can read the one the server issued
        // for this number.
        call(cb -> memberApi.sendCode("login", mobile, cb));
        String code = Screens.sentCode(mobile);
        // The SMS login reply is stored first so the real-name and member-info calls carry its
        // access token. The member-info reply is stored again after certification, so the reply
        // returned describes the certified adult.
        UserSession.getInstance().updateFromResponse(call(cb -> memberApi.loginByMobile(mobile, code, cb)), "", "3");
        call(cb -> memberApi.submitRealName("张三", Screens.ADULT_ID, cb));
        String reply = call(cb -> memberApi.getMemberInfo(UserSession.getInstance().getAccessToken(), cb));
        UserSession.getInstance().updateFromResponse(reply, "", "3");
        return reply;
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int id(String name) {
        return ResUtils.getIdId(game, name);
    }

    /** Calls a method of a page's JS bridge by name, as the page's script does. */
    private static void js(Object bridge, String method, Object... args) throws Exception {
        // Every public method with that name is invoked with the same arguments. The main looper
        // is idled afterwards to run anything the bridge posted.
        for (Method each : bridge.getClass().getMethods()) {
            if (each.getName().equals(method)) {
                each.setAccessible(true);
                each.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The down event is at (0, 0), and the move and up events at (dx, dy), all with one
        // timestamp, so the drag covers exactly that offset.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx, dy, 0));
    }

    private void shake(float acceleration) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Only the x component varies, with 9.8 on z; the test shows the recall threshold lies
        // between 15, which leaves the ball hidden, and 25, which brings it back.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {acceleration, 0, 9.8f}).build());
        idleFor(1);
    }

    @Test
    public void floatBallOpensTheUserCentreHidesOnTheDropZoneAndComesBackOnShake() throws Exception {
        String reply = login("13900000011");
        // Has the server hold a message for this user, which is what makes the ball's red dot
        // visible below.
        standIn("message?userKey=" + UserSession.getInstance().getUserKey());
        DySdkApi.getInstance().processLoginResult(reply);
        Await.until(() -> events.size() == 1);
        idleFor(1);
        // The ball is the parent of float_icon; that view is what gets clicked and dragged.
        View ball = (View) game.findViewById(id("float_icon")).getParent();
        Await.until(() -> ball.findViewById(id("red_tv")).getVisibility() == View.VISIBLE);

        // a tap opens the user centre; its page calls the bridge
        ball.performClick();
        FloatingPanelDialog panel = (FloatingPanelDialog) ShadowDialog.getLatestDialog();
        WebView page = panel.findViewById(id("web_view"));
        // The box address gets version_name, tab and is_red_sdk appended, with is_red_sdk at 0
        // here.
        assertEquals("https://api.gamesdk.example/box/?version_name=7.2.1&tab=1&is_red_sdk=0", shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("melvilia");
        js(bridge, "startWebViewActivity", "https://api.gamesdk.example/page/gift");
        assertEquals("https://api.gamesdk.example/page/gift", shadowOf(game).getNextStartedActivity().getStringExtra("webUrl"));

        // dragged onto the drop zone the ball goes, with a notice; a hard shake brings it back
        View zone = null;
        // The drop zone is the window whose type is TYPE_APPLICATION_ATTACHED_DIALOG; if several
        // match, the last one wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG) {
                zone = root;
            }
        }
        int[] at = new int[2];
        zone.getLocationOnScreen(at);
        // The offset runs from the ball's position to the zone's screen location, so the drag ends
        // over the zone.
        drag(ball, at[0] - ball.getX(), at[1] - ball.getY());
        // A null FloatWindow.get() shows the ball was removed, not just hidden; the zone goes too
        // and a dialog explains how to bring the ball back.
        assertNull(FloatWindow.get());
        assertEquals(View.GONE, zone.getVisibility());
        assertEquals("拿起手机摇一摇或者重新登录，即可重新展示悬浮球", text(ShadowDialog.getLatestDialog(), "message_tv"));
        shake(15);
        assertNull(FloatWindow.get());
        shake(25);
        View shown = (View) game.findViewById(id("float_icon")).getParent();
        assertEquals(View.VISIBLE, shown.getVisibility());

        // switching account from the page closes it, hides the ball and tells the game
        js(bridge, "switchAccount");
        assertFalse(panel.isShowing());
        assertEquals(View.GONE, shown.getVisibility());
        // The switch from the page reaches the game as the second event, after the first "login".
        assertEquals("logout", events.get(1));

        // the game's activity destroyed (as when it is recreated): its shake listener goes with it
        gameController.destroy();
        // Destroying the activity must unregister the shake listener, or a later shake would act
        // on a destroyed activity.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void userCentreOpensOnAnAddressWithEscapedCharacters() {
        // A box address that already has a query and escaped characters gets the extra parameters
        // after '&', with its escapes left as they were.
        UserSession.getInstance().setBoxUrl("https://api.gamesdk.example/box/?from=%E6%B8%B8%E6%88%8F");
        FloatingPanelDialog.showPanel(1);
        WebView page = ShadowDialog.getLatestDialog().findViewById(id("web_view"));
        assertEquals("https://api.gamesdk.example/box/?from=%E6%B8%B8%E6%88%8F&version_name=7.2.1&tab=1&is_red_sdk=0", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void updateDownloadsTheReleaseAndInstallsItThroughTheFileProvider() throws Exception {
        standIn("release?version=1.1.0");
        // Archive info is registered for the APK path of version 1.1.0, so the package manager
        // reports it for the downloaded file.
        String apk = new File(UpdateManager.getInstance().getApkPath(app, "1.1.0")).getAbsolutePath();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, new PackageInfo());
        DySdkApi.getInstance().processLoginResult(login("13900000012"));
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("v1.1.0", text(dialog, "version_tv"));
        // next_tv visible means this release can be put off; in the forced release below it is
        // GONE.
        assertEquals(View.VISIBLE, dialog.findViewById(id("next_tv")).getVisibility());
        dialog.findViewById(id("update_now_tv")).performClick();
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries the package-archive MIME type and a content URI under the
        // SDK's FileProvider authority rather than a file path.
        assertEquals("com.jl.fusion.DyGameSdkFileProvider", install.getData().getAuthority());
        // The file on disk must be over 60000 bytes, which shows the download was written to the
        // path that the install intent uses.
        assertTrue(new File(apk).length() > 60000);

        // a forced release can't be put off; with no release known the chain goes on
        standIn("release?version=1.2.0&force=1");
        List<Boolean> results = new ArrayList<>();
        UpdateManager.getInstance().checkUpdate(game, results::add);
        // Waits for a dialog other than the first update dialog, the one shown for the forced
        // release.
        Await.until(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(id("next_tv")).getVisibility());
        standIn("release?version=");
        UpdateManager.getInstance().checkUpdate(game, results::add);
        Await.until(() -> results.size() == 1);
        // With no version known, checkUpdate shows nothing and calls back once with false, so the
        // post-login chain goes on.
        assertEquals(Boolean.FALSE, results.get(0));
    }

    @Test
    public void exitDialogAnswersTheGameAndTheServiceButtonOpensItsPageOrQq() {
        List<Boolean> exits = new ArrayList<>();
        // The exit dialog answers through the callback: cancel gives false and ok gives true, in
        // the order of the calls.
        api.exist(game, exits::add);
        assertEquals("是否退出游戏", text(ShadowDialog.getLatestDialog(), "message_tv"));
        ShadowDialog.getLatestDialog().findViewById(id("cancel_tv")).performClick();
        api.exist(game, exits::add);
        ShadowDialog.getLatestDialog().findViewById(id("ok_tv")).performClick();
        assertEquals(Arrays.asList(false, true), exits);

        // The service button reads its address from ConfigManager, so the test waits for init's
        // config fetch first.
        Await.until(() -> ConfigManager.getInstance().getCustomerServiceUrl() != null);
        Intent open = new Intent(game, WebViewActivity.class).putExtra("webUrl", "https://api.gamesdk.example/page/gift");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(id("dy_web_view_layout"))).getChildAt(0);
        assertEquals("https://api.gamesdk.example/page/gift", shadowOf(web).getLastLoadedUrl());
        page.findViewById(id("kefu_layout")).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("ok_tv")).performClick();
        assertEquals("https://api.gamesdk.example/page/service", shadowOf(page).getNextStartedActivity().getStringExtra("webUrl"));
        ConfigManager.getInstance().setCustomerServiceUrl("");
        page.findViewById(id("kefu_layout")).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("ok_tv")).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().matches("mqqwpa://im/chat\\?.*&uin=80000[12]"));
    }

    @Test
    public void roleReportCarriesTheOaidSkipsARepeatAndASavedAccountReachesTheList() throws Exception {
        String[] oaid = new String[1];
        // a failed lookup answers no id, not its error message
        DeviceID.failure = new IllegalStateException("no id service");
        api.getOAID(game, id -> oaid[0] = id);
        assertEquals("", oaid[0]);
        DeviceID.failure = null;
        api.getOAID(game, id -> oaid[0] = id);
        login("13900000013");
        String roles = "roles?userKey=" + UserSession.getInstance().getUserKey();
        DyRoleInfo role = new DyRoleInfo();
        role.setType("1");
        role.setZoneId("1");
        role.setZoneName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel(10);
        api.uploadRoleInfo(game, role);
        // The second, identical upload is skipped, so the server ends up holding one report.
        api.uploadRoleInfo(game, role);
        Await.until(() -> standIn(roles).optJSONArray("data").length() == 1);
        // setOAID replaces the device_id sent with later reports; the raised level makes the third
        // upload differ, so it is sent.
        api.setOAID(game, "oaid-from-game");
        role.setRoleLevel(11);
        api.uploadRoleInfo(game, role);
        Await.until(() -> standIn(roles).optJSONArray("data").length() == 2);
        JSONArray reports = standIn(roles).optJSONArray("data");
        assertEquals("10", reports.getJSONObject(0).getString("roleLevel"));
        assertEquals(oaid[0], reports.getJSONObject(0).getString("device_id"));
        assertEquals("11", reports.getJSONObject(1).getString("roleLevel"));
        assertEquals("oaid-from-game", reports.getJSONObject(1).getString("device_id"));

        // saveOrUpdate stores the account. After onCreate it is first in the saved list, with the
        // name in appIcon and the password in channelName.
        api.saveOrUpdate(game, "20001", "player9", "secret9", "token9");
        api.onCreate(game);
        GameInfo saved = CommonUtils2.getSavedAccounts(game).get(0);
        assertEquals("player9", saved.getAppIcon());
        assertEquals("secret9", saved.getChannelName());
    }

    @Test
    public void posterAfterLoginOpensItsLink() throws Exception {
        standIn("poster?poster_url=https://api.gamesdk.example/poster/1.png&jump_url=https://api.gamesdk.example/page/event");
        DySdkApi.getInstance().processLoginResult(login("13900000014"));
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog);
        Dialog poster = ShadowDialog.getLatestDialog();
        poster.findViewById(id("poster_iv")).performClick();
        assertFalse(poster.isShowing());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://api.gamesdk.example/page/event", open.getDataString());
    }

    @Test
    public void sdkCrashIsReportedWithItsOwnStackAndEveryCrashIsPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // The recording handler is installed before init. Both crashes, the game's and the SDK's,
        // must still reach it after init installs its own.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        try {
            api.init(app);
            RuntimeException gameCrash = new IllegalStateException("in the game");
            gameCrash.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.example.game.Level", "load", "Level.java", 12)});
            RuntimeException sdkCrash = new NullPointerException();
            sdkCrash.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.melvilia.gamesdk.pro.pay.PayDialog", "onClick", "PayDialog.java", 321)});
            // Reports are counted before the crashes; exactly one more afterwards shows that only
            // the crash with an SDK frame is sent.
            int reported = standIn("putlog").optJSONArray("data").length();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), gameCrash);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), sdkCrash);
            assertEquals(Arrays.asList(gameCrash, sdkCrash), passedOn);
            Await.until(() -> standIn("putlog").optJSONArray("data").length() > reported);
            JSONArray logs = standIn("putlog").optJSONArray("data");
            assertEquals(reported + 1, logs.length());
            assertTrue(logs.getString(reported).contains("at com.melvilia.gamesdk.pro.pay.PayDialog.onClick(PayDialog.java:321)"));
            // The report carries the crash's own stack, not that of the thread that handled it, so
            // this test class's name is absent.
            assertFalse(logs.getString(reported).contains(getClass().getName()));
        } finally {
            // Restores the previous handler so later tests in the same process keep the default
            // behaviour.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
