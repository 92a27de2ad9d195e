package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 此类定义外部接入SDK的接口
 */
public interface IDyApi {

    /**
     * 初始化
     *
     * @param application application
     */
    void init(Application application);

    /**
     * 设置游戏横竖屏状态
     *
     * @param screenOrientation screenOrientation
     */
    void setScreenOrientation(int screenOrientation);

    /**
     * 获取横竖屏
     *
     * @return int
     */
    int getScreenOrientation();

    /**
     * 是否使用sdk的防沉迷提醒
     *
     * @param isUseSDKAntiAddiction isUseSDKAntiAddiction
     */
    void setUseSDKAntiAddiction(boolean isUseSDKAntiAddiction);

    /**
     * 设置是否显示实名认证相关提示
     *
     * @param isShow isShow
     */
    void setIsShowVerifyRealName(boolean isShow);

    /**
     * 设置是否在游戏内显示浮球
     *
     * @param isShow isShow
     */
    void setIsShowFloatBall(boolean isShow);


    /**
     * 保存或者更新本地保存的账号
     *
     * @param context    context
     * @param userId      用户ID
     * @param username    账号
     * @param password    密码
     * @param accessToken 登录token
     */
    void saveOrUpdate(Context context, String userId, String username, String password,
                      String accessToken);

    /**
     * 获取当前sdk的版本号
     *
     * @return 版本号
     */
    String getSdkVersion();

    /**
     * 设置登录回调
     *
     * @param loginCallback loginCallback
     */
    void setLoginCallback(OnLoginCallback loginCallback);

    /**
     * 设置登录回调
     *
     * @param onLoginCallback onLoginCallback
     */
    void setOnLoginCallback(OnLoginCallback onLoginCallback);

    /**
     * 登录接口
     *
     * @param activity     activity
     * @param isShowSwitch isShowSwitch
     */
    @Deprecated
    void login(Activity activity, boolean isShowSwitch);

    /**
     * login。
     *
     * @param activity        activity
     * @param onLoginCallback onLoginCallback
     */
    void login(Activity activity, OnLoginCallback onLoginCallback);

    /**
     * 退出登录
     */
    void loginOut();

    /**
     * 退出游戏
     *
     * @param activity       activity
     * @param onExitCallback onExitCallback
     */
    void exist(Activity activity, OnExitCallback onExitCallback);

    /**
     * 设置支付超时回调
     *
     * @param payTimeoutCallback payTimeoutCallback
     */
    void setPayTimeoutCallback(OnPayTimeoutCallback payTimeoutCallback);

    /**
     * 支付接口
     *
     * @param activity     activity
     * @param payInfo      payInfo
     * @param onPayCallback onPayCallback
     */
    void pay(Activity activity, DyPayInfo payInfo, OnPayCallback onPayCallback);

    /**
     * onResume
     *
     * @param activity act
     */
    void onResume(Activity activity);

    /**
     * onPause
     *
     * @param activity act
     */
    void onPause(Activity activity);

    /**
     * @param robotDomain robotDomain
     */
    void setRobotDomain(String robotDomain);

    /**
     * @param activity activity
     * @param roleId   roleId
     */
    void showRobotVerifyDialog(Activity activity, String roleId);

    /**
     * 设置用户服务协议链接
     *
     * @param serviceProtocol 用户服务协议链接
     */
    void setServiceProtocol(String serviceProtocol);

    /**
     * 设置用户隐私协议链接
     *
     * @param privateProtocol 用户隐私协议链接
     */
    void setPrivateProtocol(String privateProtocol);

    /**
     * @param isChecked isChecked
     */
    void submitUserProtocol(boolean isChecked);

    boolean isSubmitUserProtocol();

    /**
     * 手动设置 oaid
     *
     * @param context context
     * @param oaid    oaid
     */
    void setOAID(Context context, String oaid);

    /**
     * @param context       上下文
     * @param oaidCallback 玩家所使用的手机的 OAID 通过此回调返回
     */
    void getOAID(Context context, OnOAIDCallback oaidCallback);

    /**
     * 初始化
     *
     * @param application application
     * @param isUseOaid   是否调用OAID
     */
    void init(Application application, boolean isUseOaid);

    /**
     * 身份认证接口
     *
     * @param activity              activity
     * @param certificationCallback 身份认证回调
     */
    void showCertificationDialog(Activity activity, OnCertificationCallback certificationCallback);

    /**
     * 身份认证接口
     *
     * @param activity              activity
     * @param certificationCallback 身份认证回调
     */
    void getCertificationInfo(Activity activity, OnCertificationCallback certificationCallback);

    /**
     * 生命周期回调：创建
     *
     * @param act activity
     */
    void onCreate(Activity act);

    /**
     * 生命周期回调：销毁
     *
     * @param act activity
     */
    void onDestroy(Activity act);

    /**
     * 生命周期回调：结束
     *
     * @param act activity
     */
    void onFinish(Activity act);

    /**
     * 设置微信的 AppId 和 AppSecret
     *
     * @param appId     appId
     * @param appSecret appSecret
     */
    void setWeiXin(String appId, String appSecret);

    /**
     * 检查是否绑定了微信
     * @param context             context
     * @param checkBindWxCallback 检查结果回调
     */
    void checkBindWeiXin(Context context, OnCheckBindWxCallback checkBindWxCallback);

    /**
     * 绑定微信
     * @param context            context
     * @param bindWeiXinCallback 绑定结果回调
     */
    void bindWeiXin(Context context, OnBindWeiXinCallback bindWeiXinCallback);

    /**
     * 通过微信登录
     *
     * @param activity activity
     */
    void loginWithWeiXin(Activity activity);

    /**
     * 上传角色信息
     *
     * @param context    context
     * @param dyRoleInfo 角色信息
     */
    void uploadRoleInfo(Context context, DyRoleInfo dyRoleInfo);
}
