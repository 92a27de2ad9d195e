package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.melvilia.gamesdk.openinner.DyGameSdkApi;

/**
 * 此类单例实现IDyApi
 */
public final class DyApiImpl implements IDyApi {

    private static IDyApi dyApi;

    /**
     * 获取dyApi实例对象
     *
     * @return dyApi
     */
    public static IDyApi getDyApi() {
        if (null == dyApi) {
            dyApi = new DyApiImpl();
        }
        return dyApi;
    }

    private DyApiImpl() {
    }

    @Override
    public void init(Application application) {
        DyGameSdkApi.share().init(application);
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        DyGameSdkApi.share().setScreenOrientation(screenOrientation);
    }

    @Override
    public int getScreenOrientation() {
        return DyGameSdkApi.share().getScreenOrientation();
    }

    @Override
    public void setUseSDKAntiAddiction(boolean isUseSDKAntiAddiction) {
        DyGameSdkApi.share().setUseSDKAntiAddiction(isUseSDKAntiAddiction);
    }

    @Override
    public void setIsShowVerifyRealName(boolean isShow) {
        DyGameSdkApi.share().setIsShowVerifyRealName(isShow);
    }

    @Override
    @Deprecated
    public void setIsShowFloatBall(boolean isShow) {
        DyGameSdkApi.share().setIsShowFloatBall(isShow);
    }

    @Override
    public void saveOrUpdate(Context context, String roleId, String roleLev, String balanceNum,
                             String vipLev) {
        DyGameSdkApi.share().saveOrUpdate(context, roleId, roleLev, balanceNum, vipLev);
    }

    @Override
    public String getSdkVersion() {
        return DyGameSdkApi.share().getSdkVersion();
    }

    @Override
    public void setLoginCallback(OnLoginCallback loginCallback) {

        DyGameSdkApi.share().setOnLoginCallback(loginCallback);
    }

    @Override
    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        DyGameSdkApi.share().setOnLoginCallback(onLoginCallback);
    }

    @Override
    public void login(Activity activity, boolean isShowSwitch) {
        DyGameSdkApi.share().login(activity, isShowSwitch);
    }

    @Override
    public void login(Activity activity, OnLoginCallback onLoginCallback) {
        DyGameSdkApi.share().login(activity, onLoginCallback);
    }

    @Override
    public void loginOut() {
        DyGameSdkApi.share().loginOut();
    }

    @Override
    public void exist(Activity activity, OnExitCallback onExitCallback) {
        DyGameSdkApi.share().exist(activity, onExitCallback);
    }

    @Override
    public void setPayTimeoutCallback(OnPayTimeoutCallback payTimeoutCallback) {
        DyGameSdkApi.share().setPayTimeoutCallback(payTimeoutCallback);
    }

    @Override
    public void pay(Activity activity, DyPayInfo payInfo, OnPayCallback payCallback) {
        DyGameSdkApi.share().pay(activity, payInfo, payCallback);
    }

    @Override
    public void onResume(Activity activity) {
        DyGameSdkApi.share().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        DyGameSdkApi.share().onPause(activity);
    }

    @Override
    public void setRobotDomain(String robotDomain) {
        DyGameSdkApi.share().setRobotDomain(robotDomain);
    }

    @Override
    public void showRobotVerifyDialog(Activity activity, String roleId) {
        DyGameSdkApi.share().showRobotVerifyDialog(activity, roleId);
    }

    @Override
    public void setServiceProtocol(String serviceProtocol) {
        DyGameSdkApi.share().setServiceProtocol(serviceProtocol);
    }

    @Override
    public void setPrivateProtocol(String privateProtocol) {
        DyGameSdkApi.share().setPrivateProtocol(privateProtocol);
    }

    @Override
    public void submitUserProtocol(boolean isChecked) {
        DyGameSdkApi.share().submitUserProtocol(isChecked);
    }

    @Override
    public boolean isSubmitUserProtocol() {
        return DyGameSdkApi.share().isSubmitUserProtocol();
    }

    @Override
    public void setOAID(Context context, String oaid) {
        DyGameSdkApi.share().setOAID(context, oaid);
    }

    @Override
    public void getOAID(Context context, OnOAIDCallback onOAIDCallback) {
        DyGameSdkApi.share().getOAID(context, onOAIDCallback);
    }

    @Override
    public void init(Application application, boolean openIdaLog) {
        DyGameSdkApi.share().init(application, openIdaLog);
    }

    @Override
    @Deprecated
    public void showCertificationDialog(Activity activity, OnCertificationCallback certificationCallback) {

    }

    @Override
    public void getCertificationInfo(Activity activity, OnCertificationCallback certificationCallback) {
        DyGameSdkApi.share().getCertificationInfo(activity, certificationCallback);
    }

    @Override
    public void onCreate(Activity activity) {
        DyGameSdkApi.share().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        DyGameSdkApi.share().onDestroy(activity);
    }

    @Override
    public void onFinish(Activity activity) {
        DyGameSdkApi.share().onFinish(activity);
    }

    @Override
    public void setWeiXin(String appId, String appSecret) {
        DyGameSdkApi.share().setWeiXin(appId, appSecret);
    }

    @Override
    public void checkBindWeiXin(Context context, OnCheckBindWxCallback checkBindWxCallback) {
        DyGameSdkApi.share().checkBindWeiXin(context, checkBindWxCallback);
    }

    @Override
    public void bindWeiXin(Context context, OnBindWeiXinCallback bindWeiXinCallback) {
        DyGameSdkApi.share().bindWeiXin(context, bindWeiXinCallback);
    }

    @Override
    public void loginWithWeiXin(Activity context) {
        DyGameSdkApi.share().loginWithWeiXin(context);
    }

    @Override
    public void uploadRoleInfo(Context context, DyRoleInfo roleInfo) {
        DyGameSdkApi.share().uploadRoleInfo(context, roleInfo);
    }
}
