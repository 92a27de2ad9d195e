/*
 * Runs one phone-number login through FlyVerify and then the SDK's own backend. Two static flags
 * are shared with the rest of the package: loginInProgress keeps startLogin from running twice at
 * once, and loginSucceeded tells the page-close callback whether to restart. startLogin configures
 * the library to use LoginPageAdapter, shows a loading message, registers the close callback and
 * calls verify. On completion the operator tokens go to DyMobApi.getPhoneNum and the number to
 * MemberApi.verifyRobotMobile; a failure at the library, phone or member step shows
 * LoginFailDialog.
 */
package com.melvilia.gamesdk.pro.verify;

import android.app.Activity;
import android.util.Log;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.OAuthPageEventCallback;
import cn.fly.verify.VerifyCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.login.LoginFailDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.mobhelper.openapi.DyMobVerifyResult;
import com.melvilia.mobhelper.openapi.OnPhoneCallback;

/**
 * Description:一键登录
 */
public class OneClickLogin {

    /**
     * Cleared by the verify callbacks and by the voice link in LoginPageAdapter; while it is true,
     * startLogin returns at once, so a second tap or SoundVerifyDialog's back icon does nothing
     * until it is cleared.
     */
    public static boolean loginInProgress;
    /**
     * Reset to false at each start; only onComplete sets it, which stops the page-close callback
     * from restarting the flow.
     */
    public static boolean loginSucceeded;

    /**
     * 拉起登录页
     */
    public static void startLogin(final Activity activity) {
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        loginSucceeded = false;
        FlyVerify.submitPolicyGrantResult(true);

        //拉起授权页前，设置样式
        FlyVerify.setAdapterClass(LoginPageAdapter.class);
        //授权页是否自动消失
        FlyVerify.otherLoginAutoFinishOAuthPage(true);
        //授权页判定横竖屏
        FlyVerify.closeOrientationDetector(true);
        //设置调试模式
        FlyVerify.setDebugMode(false);
        // Closed by LoginPageAdapter when the page is created or resumed, or by onFailure below.
        LoadingUtils2.showLoadingWithMessage(activity, "正在获取");
        //获取本机号码校验

        Log.i("mob", "loginMob");
        // When the authorization page closes without a successful verify, the flow starts again;
        // loginInProgress is not cleared on this path, so the restart returns at once unless a
        // cancel, other-login or failure callback cleared it first.
        FlyVerify.OtherOAuthPageCallBack(new OAuthPageEventCallback() {
            @Override
            public void initCallback(OAuthPageEventCallback.OAuthPageEventResultCallback cb) {
                cb.pageCloseCallback(new OAuthPageEventCallback.PageClosedCallback() {
                    @Override
                    public void handle() {
                        if (!loginSucceeded) {
                            startLogin(activity);
                        }
                    }
                });
            }
        });
        FlyVerify.verify(new VerifyCallback() {
            @Override
            public void onComplete(VerifyResult data) {
                // Both flags change before any other work, so the page closing after success
                // neither restarts the flow nor blocks a later startLogin.
                loginSucceeded = true;
                loginInProgress = false;
                // A plain loading indicator covers the phone lookup and the member request; each
                // callback below dismisses it.
                LoadingUtils2.showLoading(activity);
                DyMobVerifyResult result = new DyMobVerifyResult();
                result.setOperator(data.getOperator());
                result.setOpToken(data.getOpToken());
                result.setToken(data.getToken());
                // Turns the operator tokens into a phone number, then logs in with it plus the
                // robot-verify info; any failure along this chain shows LoginFailDialog.
                DyMobApi.getPhoneNum(activity, result, new OnPhoneCallback() {
                    @Override
                    public void onSuccess(String phoneNum) {
                        MemberApi.verifyRobotMobile(phoneNum, DySdkApi.getInstance().getRobotVerifyInfo(), new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LoadingUtils2.dismissLoading();
                                // A success response only shows the server message; an error
                                // response shows the formatted error and then LoginFailDialog.
                                if (JsonUtils.isSuccess(result)) {
                                    ToastUtils2.showToast(JsonUtils.parseMessage(result));
                                } else {
                                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(result));
                                    LoginFailDialog.showDialog(activity);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                LoadingUtils2.dismissLoading();
                                ToastUtils2.showError(ex);
                                LoginFailDialog.showDialog(activity);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LoadingUtils2.dismissLoading();
                        ToastUtils2.showCodedToast(errorCode, errorMessage);
                        LoginFailDialog.showDialog(activity);
                    }
                });
            }

            @Override
            public void onUserCanceled() {
                // Cancelling clears the flag so a later startLogin can run; no dialog is shown.
                loginInProgress = false;
            }

            @Override
            public void onOtherLogin() {
                //使用其他方式登录回调
                loginInProgress = false;
            }

            @Override
            public void onFailure(VerifyException e) {
                Log.i("mob", "mob ==== e " + e.getMessage() + e.getExtraDesc());
                // Failure clears the flag, closes the loading message and offers LoginFailDialog.
                loginInProgress = false;
                LoadingUtils2.dismissLoading();
                LoginFailDialog.showDialog(activity);
            }
        });

    }

}
