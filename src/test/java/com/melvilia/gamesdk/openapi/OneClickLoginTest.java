/*
 * Prepares a device on which one-click login can be offered: a Mob app key in the manifest
 * metadata, and a telephony shadow with a ready SIM, an operator and mobile data enabled. It then
 * asks for login with consent already submitted. ProtocolDialog refuses one-click login with a
 * toast until its agreement box is ticked. With the SIM then removed, MobLoginDialog appears, and
 * its retry button only proceeds once the SIM is ready again. The login is reported after
 * certification, with the session's phone number masked as the username.
 */
package com.melvilia.gamesdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.certify;
import static testing.Screens.click;
import static testing.Screens.login;
import static testing.Screens.shown;
import static testing.Screens.startGame;

import android.app.Activity;
import android.app.Application;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.melvilia.gamesdk.pro.account.MobLoginDialog;
import com.melvilia.gamesdk.pro.account.ProtocolDialog;
import com.melvilia.gamesdk.pro.model.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** One-click login through DyApiImpl, the protocol choice, FlyVerify and the phone-number helper. */
@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {

    @Test
    public void oneClickLoginOnceTheProtocolIsAgreedAndTheSimIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        // the game's Mob app key, and a device with a SIM and mobile data
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("DY_MOB_APP_KEY", "standin-mob-key");
        TelephonyManager device = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager telephony = shadowOf(device);
        // The same TelephonyManager is registered for the default data subscription, so
        // per-subscription lookups see the SIM state and data setting made below.
        telephony.setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), device);
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimOperator("46000");
        telephony.setDataEnabled(true);

        IDyApi api = DyApiImpl.getDyApi();
        Activity game = startGame(api);
        api.submitUserProtocol(true);
        DyLoginResult[] result = login(api, game);

        ProtocolDialog protocol = shown(ProtocolDialog.class);
        click(protocol, "phone_login_btn");
        assertEquals("请先同意用户服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        click(protocol, "agree_ck");
        // The SIM is removed only after agreeing, so the failure comes from the SIM check and not
        // from the protocol check above.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        click(protocol, "phone_login_btn");

        MobLoginDialog failed = shown(MobLoginDialog.class);
        click(failed, "resume_login_btn");
        // Retrying while the SIM is still absent only toasts; the dialog stays, so the same button
        // is clicked again once the SIM is ready.
        assertEquals("当前不支持一键登录，请切换使用流量或者检测sim卡是否可用", ShadowToast.getTextOfLatestToast());
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        click(failed, "resume_login_btn");

        String masked = certify(result).getUsername();
        String phone = UserSession.getInstance().getPhoneNum();
        // The mask keeps the first two characters and everything from index 10; for an 11-digit
        // number that is two digits, eight stars and the last digit.
        assertEquals(phone.substring(0, 2) + "********" + phone.substring(10), masked);
    }
}
