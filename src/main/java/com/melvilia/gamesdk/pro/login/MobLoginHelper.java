/*
 * Runs one-tap phone login. initSdk and grantPolicy prepare FlyVerify. startLogin then gets
 * operator tokens, DyMobApi turns them into the phone number, and MemberApi logs in with it. Every
 * failure or exit path dismisses the loading dialog except success, which leaves it for later
 * steps. Verification or number failures open MobLoginDialog, choosing another login opens
 * AccountLoginDialog, and cancelling calls DySdkApi.cancelLogin.
 */
package com.melvilia.gamesdk.pro.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.VerifyCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.OperatorUtils;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.account.AccountLoginCallback;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.account.MobLoginDialog;
import com.melvilia.gamesdk.pro.constants.SdkConstants;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.mobhelper.openapi.DyMobVerifyResult;
import com.melvilia.mobhelper.openapi.OnPhoneCallback;

/**
 * 秒验一键登录：FlyVerify 取运营商令牌，DyMobApi 换成本机号码，再以 member/login(action=mob) 登录
 */
public class MobLoginHelper {

    public static void initSdk(Application app) {
        // The app key comes from manifest meta-data. Call this with the Application before
        // startLogin is used.
        FlyVerify.init(app, getAppKey(app));
    }

    /**
     * 用户同意协议后才允许秒验工作
     */
    public static void grantPolicy() {
        FlyVerify.submitPolicyGrantResult(true);
    }

    /**
     * 把已保存的 OAID 交给手机号助手
     */
    public static void initDyMob(Context context) {
        // Passes the OAID stored under "oaid", or an empty string when none is stored, so call
        // this after the OAID has been saved.
        DyMobApi.setOAID(context, SpUtils.getString(context, "oaid", ""));
    }

    public static String getAppKey(Context context) {
        return CommonUtils2.getMetaData(context, SdkConstants.MOB_APP_KEY);
    }

    /**
     * SIM 卡就绪、打开了移动数据并识别出运营商
     */
    public static boolean isVerifySupported() {
        // getCarrierType gives 0 or less when no carrier is identified.
        return OperatorUtils.getCarrierType() > 0;
    }

    public static String getSdkVersion() {
        return FlyVerify.getVersion();
    }

    public static void startLogin(final Activity activity) {
        // The loading dialog stays up across both asynchronous steps: verification and the number
        // lookup.
        LoadingUtils2.showLoadingWithMessage(activity, "正在获取");
        FlyVerify.verify(new VerifyCallback() {
            @Override
            public void onComplete(VerifyResult data) {
                // Copies operator, opToken and token from the FlyVerify result into
                // DyMobVerifyResult, the type DyMobApi accepts.
                DyMobVerifyResult result = new DyMobVerifyResult();
                result.setOperator(data.getOperator());
                result.setOpToken(data.getOpToken());
                result.setToken(data.getToken());
                DyMobApi.getPhoneNum(activity, result, new OnPhoneCallback() {
                    @Override
                    public void onSuccess(String phoneNum) {
                        // Loading is not dismissed on this path. The number upload starts right
                        // after the login request is issued, without waiting for the login to
                        // finish.
                        new MemberApi().loginByMob(phoneNum, "1", new AccountLoginCallback(activity, "", "1", null));
                        DyMobApi.uploadMobData(activity, phoneNum);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LoadingUtils2.dismissLoading();
                        // The error code and message are shown to the user first, and then the
                        // fallback dialog opens.
                        ToastUtils2.showCodedToast(errorCode, errorMessage);
                        MobLoginDialog.show(activity);
                    }
                });
            }

            @Override
            public void onUserCanceled() {
                LoadingUtils2.dismissLoading();
                // Cancelling on the verification page ends the whole login through DySdkApi, with
                // no fallback dialog.
                DySdkApi.getInstance().cancelLogin();
            }

            @Override
            public void onOtherLogin() {
                LoadingUtils2.dismissLoading();
                AccountLoginDialog.show(activity);
            }

            @Override
            public void onFailure(VerifyException e) {
                LoadingUtils2.dismissLoading();
                MobLoginDialog.show(activity);
            }
        });
    }
}
