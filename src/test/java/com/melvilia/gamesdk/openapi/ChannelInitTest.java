/*
 * Drives one cold start from init to the login screen. It starts the StandInServer and clears the
 * customer-service address, so that the wait can tell when init has fetched the global config. It
 * then opens a game activity and asks for login before any consent is given, which only launches
 * UserProtocolActivity. The test builds that page from the captured intent, agrees, and answers
 * the permission request with denials. After that it expects consent recorded and the account
 * login dialog showing. The steps rely on state that ConfigManager and DyApiImpl keep between
 * calls in the same process.
 */
package com.melvilia.gamesdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.user.other.UserProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.server.StandInServer;
import testing.Await;

/** Init through DyApiImpl, the global config from the stand-in, the user protocol before login. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    @Test
    public void initFetchesConfigAndLoginAsksForTheProtocolFirst() {
        StandInServer.start();
        // Cleared first so that the Await below ends only once init has written the fetched
        // address, not on a value left by an earlier test in the same process.
        ConfigManager.getInstance().setCustomerServiceUrl(null);
        IDyApi api = DyApiImpl.getDyApi();
        api.init(RuntimeEnvironment.getApplication());
        Await.until(() -> ConfigManager.getInstance().getCustomerServiceUrl() != null);
        assertEquals("https://api.gamesdk.example/page/service", ConfigManager.getInstance().getCustomerServiceUrl());
        // Matched by pattern rather than equality because either of the two numbers is accepted on
        // each run.
        assertTrue(ConfigManager.getInstance().getRandomCustomerServiceNum().matches("80000[12]"));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        api.onCreate(game);
        api.login(game, true);
        Intent next = shadowOf(game).getNextStartedActivity();
        // With no consent submitted, login starts the protocol page instead of showing a login
        // dialog, and consent still reads false.
        assertEquals(UserProtocolActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(api.isSubmitUserProtocol());

        // agree, then deny the phone permission asked for next: the consent stands and login goes on
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, next).setup().get();
        page.findViewById(ResUtils.getIdId(page, "agree_tv")).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Every requested permission is answered as denied, whatever the page asked for, so the
        // test does not depend on which permissions that is.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        assertTrue(page.isFinishing());
        assertTrue(api.isSubmitUserProtocol());
        // The login dialog appears even though the permissions were refused, which is why this
        // follows the denial rather than the agree click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
