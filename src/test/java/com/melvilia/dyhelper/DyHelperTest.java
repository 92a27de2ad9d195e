/*
 * Robolectric tests of the helper SDK against a local StandInServer. A browsable task link opens
 * MiddleActivity, which fetches the task's game, binds the member's device, and either downloads
 * and installs the game's package or, when the game is this app, launches it. Other tests report a
 * role, claim an award through a popup or through the timed scan that init starts, and open the
 * helper's dialogs. setUp grants the phone-state permission and inits DyAdHelper before each test.
 * Most checks read the server's member record over HTTP and poll, because the SDK's requests
 * finish on their own time.
 */
package com.melvilia.dyhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.dyhelper.open.DyAdRoleInfo;
import com.melvilia.dyhelper.sdk.OpenHelper;
import com.melvilia.dyhelper.sdk.download.DownloadInfo;
import com.melvilia.dyhelper.sdk.download.DownloadManager;
import com.melvilia.dyhelper.sdk.download.OnDownloadCallback;
import com.melvilia.dyhelper.sdk.ui.BindFailDialog;
import com.melvilia.dyhelper.sdk.ui.FloatPanelDialog;
import com.melvilia.dyhelper.sdk.ui.FriendlyDialog;
import com.melvilia.dyhelper.sdk.ui.MiddleActivity;
import com.melvilia.dyhelper.sdk.ui.RiskDialog;
import com.melvilia.dyhelper.sdk.ui.ScopeDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stub.server.StandInServer;
import testing.Await;
import testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DyHelperTest {

    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granted so that the landing does not stop to ask; the permission test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DyAdHelper.getApi().init(app);
    }

    /** Opens the landing page the way a browser does: the VIEW intent of a task link. */
    private ActivityController<MiddleActivity> openTaskLink(String uid, int advert) {
        // The link carries media id m1, the member's uid and the advert whose game is fetched.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dyhelper://task?media_id=m1&uid=" + uid + "&advert_id=" + advert));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The browsable VIEW intent must resolve to MiddleActivity through the manifest.
        assertEquals(MiddleActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MiddleActivity.class, intent).setup();
    }

    /** The stand-in's record of a member, read over HTTP. */
    private static JSONObject member(String uid) {
        // The data object of the server's member record.
        return StandIn.json("https://api.helper.example/standin/member?media_id=m1&uid=" + uid).optJSONObject("data");
    }

    private static void reportRole(String uid) {
        DyAdRoleInfo role = new DyAdRoleInfo();
        role.setRoleId("r1");
        role.setRoleLevel(10);
        DyAdHelper.getApi().uploadRoleInfo(role);
        // Waits until the server holds exactly one role for the member.
        Await.until(() -> member(uid).optJSONArray("roles").length() == 1);
    }

    private static String text(Activity activity, String id) {
        // Views are found by resource name in the activity's own package.
        return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
    }

    @Test
    public void taskLinkFetchesTheGameBindsTheMemberAndInstallsTheDownload() {
        DownloadInfo game = new DownloadInfo();
        game.setDownloadUrl("https://api.helper.example/download/7.apk");
        // The path the download of this URL is saved to, worked out before the download happens.
        String apk = DownloadManager.getInstance().getDefaultDownloadPath(app, game);
        // the device's parse of the finished archive
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, new PackageInfo());

        MiddleActivity activity = openTaskLink("u1", 7).get();
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The downloaded archive is longer than 60000 bytes.
        assertTrue(new File(apk).length() > 60000);
        assertEquals("游戏7", text(activity, "dy_helper_name_tv"));
        assertTrue(activity.isFinishing());
        // The member's device ids are bound on the server after the landing has finished.
        Await.until(() -> member("u1").has("device_ids"));
        // a download that is no package (the device can't parse it) fails
        DownloadInfo other = new DownloadInfo();
        // No package info is set for this file's path, so the device parse fails and the download
        // reports failure.
        other.setDownloadUrl("https://api.helper.example/download/6.apk");
        String[] got = new String[1];
        DownloadManager.getInstance().download(app, other, new OnDownloadCallback() {
            @Override
            public void onSuccess(File file) {
                got[0] = "success";
            }

            @Override
            public void onFailure(String code, String message) {
                got[0] = "failure";
            }
        });
        Await.until(() -> got[0] != null);
        assertEquals("failure", got[0]);
    }

    @Test
    public void thePermissionPromptLeavesTheLandingOpenForItsAnswer() {
        // a task whose game is this app: the landing launches it, no download
        StandIn.get("https://api.helper.example/standin/advert?advert_id=8&package_name=" + app.getPackageName());
        // Denied so that the landing has to ask for the permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MiddleActivity> landing = openTaskLink("u4", 8);
        // the system prompt covers the landing; its answer comes before the landing resumes
        landing.pause();
        // The landing stays open while the prompt is up.
        assertFalse(landing.get().isFinishing());
        // The grant is delivered straight to the activity, before it resumes.
        landing.get().onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        landing.resume();
        // Once resumed, the landing goes on to fetch and show the task's game.
        Await.until(() -> "游戏8".equals(text(landing.get(), "dy_helper_name_tv")));
    }

    @Test
    public void roleReportThenAwardShowsThePopupOnce() {
        MiddleActivity landing = openTaskLink("u2", 7).get();
        // Waits both for the landing to finish and for the member's device to be bound.
        Await.until(() -> landing.isFinishing() && member("u2").has("device_ids"));
        Activity game = Robolectric.setupActivity(Activity.class);
        // The game's activity is handed to the helper before the award is claimed.
        DyAdHelper.getApi().onCreate(game);

        reportRole("u2");
        // The role level is stored on the server as the string "10".
        assertEquals("10", member("u2").optJSONArray("roles").optJSONObject(0).optString("role_level"));

        DyAdHelper.getApi().getAward();
        Await.until(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // Claiming the award shows a popup and credits the member with 5.
        assertEquals(5, member("u2").optInt("award"));
    }

    @Test
    public void initOnTheTaskGameFetchesItsConfigAndTheScanClaimsTheAward() throws Exception {
        // a task whose game is this app (the landing keeps its package), so the game's init takes the task's config
        StandIn.get("https://api.helper.example/standin/advert?advert_id=9&scan_nums=1&package_name=" + app.getPackageName());
        // The landing keeps its package, so the init that follows runs on the task's game.
        MiddleActivity landing = openTaskLink("u3", 9).get();
        Await.until(() -> landing.isFinishing() && member("u3").has("device_ids"));
        reportRole("u3");
        DyAdHelper.getApi().init(app);
        // AwardHelper's java.util.Timer keeps real time (no Robolectric clock): its first scan comes after 10 s
        Await.until(() -> member("u3").optInt("award") == 5);
        // The fetched config carries the scan_nums value the advert was given.
        assertEquals(1, OpenHelper.getInstance().getConfigInfo().scanNums);
    }

    @Test
    public void helperDialogsOpenWithTheirLayouts() {
        Activity host = Robolectric.setupActivity(Activity.class);
        RiskDialog.show(host, "设备异常");
        // The risk dialog's layout includes the service view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(host.getResources().getIdentifier("dy_helper_kefu_tv", "id", host.getPackageName())));
        BindFailDialog.show(host, "绑定失败", "账号已绑定");
        ScopeDialog.show(host, "一区");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size() - 1);
        FloatPanelDialog.show(host);
        // The float panel's web view loads the ball page.
        assertEquals("https://h5.ads66.com/ball/?", shadowOf((WebView) ShadowDialog.getLatestDialog()
                .findViewById(host.getResources().getIdentifier("dy_web_view", "id", host.getPackageName()))).getLastLoadedUrl());

        FriendlyDialog friendly = FriendlyDialog.show(host, "任务已过期", 511);
        int gameLayout = host.getResources().getIdentifier("dy_helper_game_layout", "id", host.getPackageName());
        // The game section becomes visible only once its data arrives, so the test waits for it.
        Await.until(() -> friendly.findViewById(gameLayout).getVisibility() == View.VISIBLE);
        // the price, then the currency unit once an init has fetched the config
        assertTrue(((TextView) friendly.findViewById(host.getResources().getIdentifier("dy_helper_game_money_tv", "id", host.getPackageName()))).getText().toString().startsWith("+5"));
    }
}
