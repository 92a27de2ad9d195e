/*
 * Provides the public SDK entry point as a lazily created single instance of IDyApi. Every
 * interface method forwards its arguments unchanged to the shared DySdkApi.getInstance() and
 * returns whatever that returns. The behaviour therefore lives in DySdkApi, and this class holds
 * no state beyond the instance reference.
 */
package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.melvilia.gamesdk.pro.main.DySdkApi;

/**
 * 此类单例实现IDyApi
 */
public final class DyApiImpl implements IDyApi {

    /**
     * Created by the first getDyApi call and returned by every later one.
     */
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

    /**
     * Private so instances come only from getDyApi.
     */
    private DyApiImpl() {
    }

    @Override
    public void init(Application application) {
        // Passes no OAID flag, unlike the init(Application, boolean) overload below; both end in
        // DySdkApi.
        DySdkApi.getInstance().init(application);
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        DySdkApi.getInstance().setScreenOrientation(screenOrientation);
    }

    @Override
    public int getScreenOrientation() {
        return DySdkApi.getInstance().getScreenOrientation();
    }

    @Override
    public void setUseSDKAntiAddiction(boolean isUseSDKAntiAddiction) {
        DySdkApi.getInstance().setUseSDKAntiAddiction(isUseSDKAntiAddiction);
    }

    @Override
    public void setIsShowVerifyRealName(boolean isShow) {
        DySdkApi.getInstance().setIsShowVerifyRealName(isShow);
    }

    @Override
    @Deprecated
    public void setIsShowFloatBall(boolean isShow) {
        DySdkApi.getInstance().setIsShowFloatBall(isShow);
    }

    @Override
    public void saveOrUpdate(Context context, String userId, String username, String password,
                             String accessToken) {
        DySdkApi.getInstance().saveOrUpdate(context, userId, username, password, accessToken);
    }

    @Override
    public String getSdkVersion() {
        return DySdkApi.getInstance().getSdkVersion();
    }

    @Override
    public void setLoginCallback(OnLoginCallback loginCallback) {

        // Forwards to the same setOnLoginCallback as the method below, so the two setters are
        // interchangeable and the callback passed last is the one handed on.
        DySdkApi.getInstance().setOnLoginCallback(loginCallback);
    }

    @Override
    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        DySdkApi.getInstance().setOnLoginCallback(onLoginCallback);
    }

    @Override
    public void login(Activity activity, boolean isShowSwitch) {
        // This deprecated overload passes no callback of its own; the other login overload passes
        // one directly.
        DySdkApi.getInstance().login(activity, isShowSwitch);
    }

    @Override
    public void login(Activity activity, OnLoginCallback onLoginCallback) {
        DySdkApi.getInstance().login(activity, onLoginCallback);
    }

    @Override
    public void loginOut() {
        DySdkApi.getInstance().loginOut();
    }

    @Override
    public void exist(Activity activity, OnExitCallback onExitCallback) {
        DySdkApi.getInstance().exist(activity, onExitCallback);
    }

    @Override
    public void setPayTimeoutCallback(OnPayTimeoutCallback payTimeoutCallback) {
        DySdkApi.getInstance().setPayTimeoutCallback(payTimeoutCallback);
    }

    @Override
    public void pay(Activity activity, DyPayInfo payInfo, OnPayCallback payCallback) {
        // The DyPayInfo object is passed through as it is, so fields the game never set reach
        // DySdkApi as null or zero, except where a getter substitutes "无".
        DySdkApi.getInstance().pay(activity, payInfo, payCallback);
    }

    @Override
    public void onResume(Activity activity) {
        // Nothing in this class observes the activity lifecycle on its own, so this and onPause
        // reach DySdkApi only when the game calls them.
        DySdkApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        DySdkApi.getInstance().onPause(activity);
    }

    @Override
    public void setRobotDomain(String robotDomain) {
        DySdkApi.getInstance().setRobotDomain(robotDomain);
    }

    @Override
    public void showRobotVerifyDialog(Activity activity, String roleId) {
        DySdkApi.getInstance().showRobotVerifyDialog(activity, roleId);
    }

    @Override
    public void setServiceProtocol(String serviceProtocol) {
        DySdkApi.getInstance().setServiceProtocol(serviceProtocol);
    }

    @Override
    public void setPrivateProtocol(String privateProtocol) {
        DySdkApi.getInstance().setPrivateProtocol(privateProtocol);
    }

    @Override
    public void submitUserProtocol(boolean isChecked) {
        DySdkApi.getInstance().submitUserProtocol(isChecked);
    }

    @Override
    public boolean isSubmitUserProtocol() {
        return DySdkApi.getInstance().isSubmitUserProtocol();
    }

    @Override
    public void setOAID(Context context, String oaid) {
        // setOAID hands a value in, while getOAID reports one through its callback; both go
        // through DySdkApi.
        DySdkApi.getInstance().setOAID(context, oaid);
    }

    @Override
    public void getOAID(Context context, OnOAIDCallback onOAIDCallback) {
        DySdkApi.getInstance().getOAID(context, onOAIDCallback);
    }

    @Override
    public void init(Application application, boolean isUseOaid) {
        // Same as init(Application) but passes the caller's OAID choice along.
        DySdkApi.getInstance().init(application, isUseOaid);
    }

    @Override
    @Deprecated
    public void showCertificationDialog(Activity activity, OnCertificationCallback certificationCallback) {
        // Deprecated like setIsShowFloatBall; it still forwards, so existing callers keep working.
        DySdkApi.getInstance().showCertificationDialog(activity, certificationCallback);
    }

    @Override
    public void getCertificationInfo(Activity activity, OnCertificationCallback certificationCallback) {
        DySdkApi.getInstance().getCertificationInfo(activity, certificationCallback);
    }

    /**
     * Like onResume and onPause, this and the two lifecycle methods after it reach DySdkApi only
     * when the game calls them.
     */
    @Override
    public void onCreate(Activity activity) {
        DySdkApi.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        DySdkApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onFinish(Activity activity) {
        DySdkApi.getInstance().onFinish(activity);
    }

    @Override
    public void setWeiXin(String appId, String appSecret) {
        // Nothing is stored here; the app id and secret go straight to DySdkApi.
        DySdkApi.getInstance().setWeiXin(appId, appSecret);
    }

    @Override
    public void checkBindWeiXin(Context context, OnCheckBindWxCallback checkBindWxCallback) {
        DySdkApi.getInstance().checkBindWeiXin(context, checkBindWxCallback);
    }

    @Override
    public void bindWeiXin(Context context, OnBindWeiXinCallback bindWeiXinCallback) {
        DySdkApi.getInstance().bindWeiXin(context, bindWeiXinCallback);
    }

    @Override
    public void loginWithWeiXin(Activity activity) {
        DySdkApi.getInstance().loginWithWeiXin(activity);
    }

    @Override
    public void uploadRoleInfo(Context context, DyRoleInfo roleInfo) {
        // The role info is forwarded as is, with the "无" substitution applied only when DyRoleInfo
        // getters are read.
        DySdkApi.getInstance().uploadRoleInfo(context, roleInfo);
    }
}
