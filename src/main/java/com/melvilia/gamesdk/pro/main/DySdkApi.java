/*
 * Central game SDK object: it initialises the helper libraries, tracks the game's activity, and
 * drives the login, WeChat, real-name, payment and role-upload flows against the server. Results
 * come back through processLoginResult, notifyLoginSuccess, startPayment and the notify methods,
 * which then call the login, pay and timeout callbacks stored on the single instance. A
 * main-looper Handler builds the draggable floating icon from message 1, sent with a one-second
 * delay. The floatPending flag links icon removal to the shake listener, so a shake can bring the
 * icon back. init must run before anything that reads preferences through appContext, and onCreate
 * must run before flows that show dialogs on currentActivity.
 */
package com.melvilia.gamesdk.pro.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.dyhelper.open.DyAdRoleInfo;
import com.melvilia.gamesdk.common.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.common.view.floatwindow.Util;
import com.melvilia.gamesdk.common.view.floatwindow.ViewStateListener;
import com.melvilia.gamesdk.common.utils.AutoLoginManager;
import com.melvilia.gamesdk.common.utils.ChannelInfo;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.CrashHandler;
import com.melvilia.gamesdk.common.utils.DensityUtils;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.PathUtils2;
import com.melvilia.gamesdk.common.utils.ProtocolDialogHelper;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.openapi.DyLoginResult;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.DyPayResult;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.openapi.OnBindWeiXinCallback;
import com.melvilia.gamesdk.openapi.OnCertificationCallback;
import com.melvilia.gamesdk.openapi.OnCheckBindWxCallback;
import com.melvilia.gamesdk.openapi.OnExitCallback;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.openapi.OnOAIDCallback;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.openapi.OnPayTimeoutCallback;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pro.constants.SdkConstants;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.account.WxLoginDialog;
import com.melvilia.gamesdk.pro.request2.DeviceInfoUploader;
import com.melvilia.gamesdk.pro.bind.BindPhoneDialog;
import com.melvilia.gamesdk.pro.bind.RealNameDialog;
import com.melvilia.gamesdk.pro.storage.UserDao;
import com.melvilia.gamesdk.pro.dialog.FloatingPanelDialog;
import com.melvilia.gamesdk.pro.dialog.StatisticsFetcher;
import com.melvilia.gamesdk.pro.statistics.PageStatistics;
import com.melvilia.gamesdk.pro.app.AppContextHolder;
import com.melvilia.gamesdk.pro.wechat.WxLoginManager;
import com.melvilia.gamesdk.pro.wechat.WxUserInfo;
import com.melvilia.gamesdk.pro.login.MobLoginHelper;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.GameInfo;
import com.melvilia.gamesdk.pro.model.ResponseInfo;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.order.OrderApi;
import com.melvilia.gamesdk.pro.order2.OrderInfo;
import com.melvilia.gamesdk.pro.pay.LandscapePayDialog;
import com.melvilia.gamesdk.pro.pay.PayDialog;
import com.melvilia.gamesdk.pro.realname.RealNameTipsDialog;
import com.melvilia.gamesdk.pro.request.CommonParams;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.gamesdk.pro.update.UpdateManager;
import com.melvilia.gamesdk.pro.verify.OneClickLogin;
import com.melvilia.gamesdk.user.other.RecommendDialog;
import com.melvilia.gamesdk.user.other.UserProtocolActivity;
import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.oaid.api.DeviceID;
import com.melvilia.oaid.api.IGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single instance, created lazily by getInstance, holds the callbacks, the activities and the
 * flags that the login, payment and floating-icon flows read back later, often from network
 * callbacks.
 */
public final class DySdkApi implements IDyApi {

    /**
     * Set on the first getInstance call and never reset.
     */
    private static DySdkApi instance;

    /**
     * Captured in onCreate from the window's FLAG_FULLSCREEN bit; it stays false if that read
     * throws.
     */
    private boolean fullscreen;
    /**
     * Starts true; only setUseSDKAntiAddiction changes it, and only isUseAntiAddiction reads it
     * back.
     */
    private boolean antiAddictionEnabled = true;

    /**
     * Only stored and returned here; startPayment chooses its dialog from the activity's live
     * Configuration instead.
     */
    private int screenOrientation;

    /**
     * loginWithWeiXin stores a callback here that starts WeChat login whatever boolean it
     * receives; getProtocolCallback hands it out.
     */
    private ProtocolCallback protocolCallback;
    /**
     * Read only by notifyPayTimeout, which does nothing while this is null.
     */
    private OnPayTimeoutCallback payTimeoutCallback;
    /**
     * Both setLoginCallback and setOnLoginCallback overwrite this, so the most recent registration
     * receives every login, failure and logout event.
     */
    private OnLoginCallback loginCallback;
    /**
     * Replaced on each pay call, so when payments overlap the newest caller's callback gets every
     * later success or failure.
     */
    private OnPayCallback payCallback;

    /**
     * Assigned only in onCreate; the float window, the post-login dialogs and logout all act on
     * this activity.
     */
    private Activity currentActivity;
    /**
     * Updated on every activity creation by the lifecycle callbacks that init registers,
     * independently of currentActivity.
     */
    private Activity lastActivity;
    /**
     * Set in init; preference reads and writes and the meta-data lookups go through it, so init
     * has to come first.
     */
    private Context appContext;

    private String robotDomain = "";
    /**
     * The WeChat app id and secret start empty and are filled lazily from manifest meta-data
     * unless setWeiXin supplies non-empty values first.
     */
    private String wxAppId = "";
    private String wxAppSecret = "";
    /**
     * Stays null until setSdkChannel is called.
     */
    private String sdkChannel;
    /**
     * String form of the last role parameters sent, used to skip an upload when the data has not
     * changed.
     */
    private String lastRoleInfo;
    /**
     * Holds the roleId passed to showRobotVerifyDialog, exposed through getRobotVerifyInfo.
     */
    private String robotVerifyInfo;
    private String privateProtocol = "";
    private String serviceProtocol = "";
    /**
     * Shown in exit-mode RealNameTipsDialog after login when the session is not adult-verified.
     */
    private final String minorBlockedMessage
            = "您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，"
            + "此时段本游戏将无法为未成年人用户提供任何形式的游戏服务。";
    /**
     * True means the floating icon is gone or failed to show and should be rebuilt on the next
     * shake; destroy, hide and failed builds set it, and the shake listener clears it.
     */
    private boolean floatPending = false;
    /**
     * Cached agreement flag; once it is true, isSubmitUserProtocol stops reading preferences.
     */
    private boolean protocolAgreed = false;
    /**
     * Written by setIsShowVerifyRealName; nothing in this class reads it.
     */
    private boolean showVerifyRealName = true;
    /**
     * Bound to the main looper: message 1 builds the floating icon, and processLoginResult posts
     * its work here so the login UI runs on the main thread.
     */
    private final Handler mainHandler;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private DySdkApi() {
        mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // With no usable activity the icon can't attach, so it is marked pending
                        // and a later shake retries through scheduleFloatIcon.
                        if (currentActivity == null || currentActivity.isFinishing()) {
                            floatPending = true;
                            break;
                        }

                        try {
                            // The handler already runs on the main thread, so runOnUiThread
                            // executes the body immediately instead of queueing it.
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LayoutInflater inflater = currentActivity.getLayoutInflater();
                                    // Inflated without a parent; its size comes from the
                                    // FloatWindow builder below.
                                    final View floatingView = inflater.inflate(ResUtils.getLayoutId(currentActivity, "dy_floating_icon_layout"), null);
                                    final TextView redTextView = floatingView.findViewById(ResUtils.getIdId(currentActivity, "red_tv"));

                                    final ImageView ivIcon = floatingView.findViewById(ResUtils.getIdId(currentActivity, "float_icon"));
                                    // Measured once when the icon is built; the right-edge test
                                    // below uses this width until setScreenOrientation rebuilds
                                    // the icon.
                                    int screenWidth = Util.getScreenWidth(currentActivity);
                                    FloatWindow.with(currentActivity)
                                            .setView(floatingView)
                                            .setWidth(DensityUtils.dpToPx(45.0F)) //设置悬浮控件宽高
                                            .setHeight(DensityUtils.dpToPx(45.0F))
                                            .setX(0, 0.2f) //设置控件初始位置
                                            .setY(1, 0.3f)
                                            .setMoveType(3, 50, 50) //是否可拖动，以及拖动后的效果
                                            .setMoveStyle(500L, new BounceInterpolator()) //设置贴边动画时长，及动画插值器
                                            .setDesktopShow(true) //设置在手机桌面是否展示
                                            .build()
                                            .setViewStateListener(new ViewStateListener() {
                                        @Override
                                        public void onPositionUpdate(int x, int y) {
                                            // Only the red style swaps artwork by position. The
                                            // ImageView tag records the current look: 0 normal, 1
                                            // red centred, 2 red at the left edge, 3 red at the
                                            // right edge.
                                            if (isFloatIconRed()) {
                                                int style = (int) ivIcon.getTag();
                                                // Example: if 45dp becomes 135px on a 1080px-wide
                                                // screen, an x of 0 or less picks the left icon, 945
                                                // or more picks the right icon, and anything between
                                                // picks the centred one.
                                                if (x <= 0) {
                                                    // Comparing against the tag avoids reloading the
                                                    // same drawable on every position update while
                                                    // dragging.
                                                    if (style != 2) {
                                                        ivIcon.setTag(2);
                                                        ivIcon.setImageResource(ResUtils.getDrawableId(currentActivity, "dy_sdk_float_red_left_icon"));
                                                    }
                                                } else if (x >= screenWidth - DensityUtils.dpToPx(45.0F)) {
                                                    if (style != 3) {
                                                        ivIcon.setTag(3);
                                                        ivIcon.setImageResource(ResUtils.getDrawableId(currentActivity, "dy_sdk_float_red_right_icon"));
                                                    }

                                                } else {
                                                    if (style != 1) {
                                                        ivIcon.setTag(1);
                                                        ivIcon.setImageResource(ResUtils.getDrawableId(currentActivity, "dy_sdk_float_red_icon"));
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onShow() {

                                        }

                                        @Override
                                        public void onHide() {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }

                                        @Override
                                        public void onMoveAnimStart() {

                                        }

                                        @Override
                                        public void onMoveAnimEnd() {

                                        }

                                        @Override
                                        public void onBackToDesktop() {

                                        }

                                        @Override
                                        public void onMove(int x, int y) {
                                            // Dragging reveals the shake target; dropping the icon
                                            // onto it destroys the icon, which also sets
                                            // floatPending, and the dialog tells the user that
                                            // shaking the phone or logging in again restores it.
                                            ShakeFloatWindow.getInstance(currentActivity).showView();
                                            if (ShakeFloatWindow.getInstance(currentActivity).isTouchInside(x, y)) {
                                                destroyFloatWindow();
                                                ShakeFloatWindow.getInstance(currentActivity).hideView();
                                                DialogHelper.showConfirmDialog(currentActivity, "拿起手机摇一摇或者重新登录，即可重新展示悬浮球", "知道了", null, null, null);
                                            }
                                        }

                                        @Override
                                        public void onMoveUp() {
                                            // Releasing the drag always hides the target, whether
                                            // or not the icon was dropped on it.
                                            ShakeFloatWindow.getInstance(currentActivity).hideView();
                                        }
                                    }).show(currentActivity);

                                    floatingView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the icon opens panel page 1 for a logged-in
                                            // user, or otherwise the account login dialog.
                                            if (UserSession.getInstance().isLoggedIn()) {
                                                FloatingPanelDialog.showPanel(1);
                                            } else {
                                                AccountLoginDialog.show(currentActivity);
                                            }
                                        }
                                    });

                                    // The red style uses its own artwork and skips the unread
                                    // fetch; the normal style asks StatisticsFetcher for a count
                                    // and shows the red_tv badge only when the count is above
                                    // zero.
                                    if (isFloatIconRed()) {
                                        ivIcon.setTag(1);
                                        ivIcon.setImageResource(ResUtils.getDrawableId(currentActivity, "dy_sdk_float_red_icon"));
                                    } else {
                                        ivIcon.setTag(0);
                                        ivIcon.setImageResource(ResUtils.getDrawableId(currentActivity, "dy_sdk_float_icon"));
                                        (new StatisticsFetcher()).fetchStatisticNums(new StatisticsFetcher.CountCallback() {
                                            @Override
                                            public void onCountLoaded(int unreadCount) {
                                                // The try keeps a failure while setting the badge's
                                                // visibility from escaping the fetch callback.
                                                try {
                                                    if (unreadCount > 0) {
                                                        redTextView.setVisibility(View.VISIBLE);
                                                    } else {
                                                        redTextView.setVisibility(View.GONE);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Any failure while building the window marks the icon pending, so a
                            // later shake can try again.
                            floatPending = true;
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well, and that does
                // nothing here.
                return false;
            }
        });
    }

    /**
     * 调用OAID
     *
     * @param isUseOaid 是否调用OAID
     */
    @Override
    public void init(Application app, boolean isUseOaid) {
        // Stored before initAfterProtocol, which reads the agreement flag from preferences through
        // this context.
        this.appContext = app.getApplicationContext();

        // The helper libraries are initialised before initAfterProtocol, which may call
        // MobLoginHelper and upload device info.
        CrashHandler.getInstance().init();
        AppContextHolder.init(app);
        HttpRequests.initialize(app);
        ChannelInfo.init(app);
        PathUtils2.init(app);
        MobLoginHelper.initSdk(app);
        DyAdHelper.getApi().init(app);

        // Consent-gated work runs here only if an earlier agreement was saved; otherwise
        // submitUserProtocol(true) triggers it later.
        initAfterProtocol();
        // Lifecycle callbacks cover every activity in the app, not only the one passed to
        // onCreate.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                lastActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Page statistics follow every activity's resume and pause.
                PageStatistics.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PageStatistics.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Float and shake resources are released only when the tracked currentActivity is
                // destroyed; other activities leave them in place.
                if (currentActivity != null && currentActivity == activity) {
                    destroyFloatWindow();
                    ShakeFloatWindow.getInstance(activity).detachView();
                    ShakeFloatWindow.getInstance(activity).unregisterSensor();
                }
            }
        });

        // isContinue is true here, so with OAID enabled a fresh fetch starts even when a value is
        // already saved.
        initOaidIfNeeded(app, isUseOaid, true);
        // Starts the global configuration fetch at the end of init.
        ConfigManager.getInstance().fetchGlobalConfig();
    }

    /**
     * 已废弃
     */
    @Deprecated
    @Override
    public void setIsShowFloatBall(boolean isShow) {

    }

    @Override
    public boolean isSubmitUserProtocol() {
        // Preferences are read only while the cached flag is false, so a stored true is picked up
        // once and kept from then on.
        if (!protocolAgreed) {
            protocolAgreed = SpUtils.getBoolean(appContext, "agree_user_protocol", false);
        }
        return protocolAgreed;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getRobotDomain() {
        return robotDomain;
    }

    public String getRobotVerifyInfo() {
        return robotVerifyInfo;
    }

    @Override
    public void login(Activity activity, boolean showProtocolDialog) {
        // LoginTask runs on the UI thread of the given activity and receives this instance
        // together with the protocol-dialog choice.
        activity.runOnUiThread(new LoginTask(this, activity, showProtocolDialog));
    }

    @Override
    public void loginWithWeiXin(Activity activity) {
        // getWeiXinAppId falls back to manifest meta-data, so this toast appears only when neither
        // setWeiXin nor the manifest provides an id.
        if (TextUtils.isEmpty(getWeiXinAppId())) {
            ToastUtils2.showToast("微信appId为空");
            return;
        }
        // The session is cleared before either branch, so the previous user is gone even if WeChat
        // login is later abandoned.
        UserSession.getInstance().clear();
        // The agreement flag is read through currentActivity, not through the activity passed in.
        boolean isSubmitProtocol = SpUtils.getBoolean(getCurrentActivity(), "agree_user_protocol", false);
        if (!isSubmitProtocol) {
            // The stored callback ignores its boolean and starts WeChat login on the original
            // activity whatever the protocol screen reports.
            setProtocolCallback(new ProtocolCallback() {
                @Override
                public void onResult(boolean state) {
                    startWeiXinLogin(activity);
                }
            });
            UserProtocolActivity.launch(activity);
        } else {
            startWeiXinLogin(activity);
        }
    }

    @Override
    public void bindWeiXin(Context context, final OnBindWeiXinCallback callback) {
        // The checks run in order, login first and then the app id, and each failure reports code
        // "-1" without starting WeChat.
        if (!UserSession.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onBindFailure("-1", "用户未登录");
            }
            return;
        }
        if (TextUtils.isEmpty(getWeiXinAppId())) {
            if (callback != null) {
                callback.onBindFailure("-1", "微信appId为空");
            }
            return;
        }
        WxLoginManager.getInstance().startLogin(context, new WxBindRequest(callback));
    }

    @Override
    public void checkBindWeiXin(Context context, final OnCheckBindWxCallback callback) {
        if (!UserSession.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onCheckFailure("-1", "用户未登录");
            }
            return;
        }
        new MemberApi().checkWxBind(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                if (JsonUtils.isSuccess(json)) {
                    // The bind state is true only when is_bind equals 1; a missing field reads as
                    // 0 through optInt and reports false.
                    int isBind = JsonUtils.parseJsonObject(json).optInt("is_bind");
                    if (callback != null) {
                        callback.onCheckSuccess(isBind == 1);
                    }
                } else {
                    if (callback != null) {
                        callback.onCheckFailure(JsonUtils.parseCode(json), JsonUtils.parseMessage(json));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onCheckFailure(ErrorFormatter.getErrorCode(ex), ErrorFormatter.getErrorMessage(ex));
                }
            }
        });
    }

    @Override
    public void exist(final Activity activity, final OnExitCallback exitCallback) {
        // ExitDialog is built and shown on the activity's UI thread with the exit callback.
        activity.runOnUiThread(new ExitDialog(this, activity, exitCallback));
    }

    @Override
    public void getCertificationInfo(Activity activity, final OnCertificationCallback callback) {
        // Without a session the server is not queried and only the callback hears "-1".
        if (!UserSession.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onCertificationFailure("-1", "没有登录");
            }
            return;
        }
        new MemberApi().getRealInfo(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The session update sits inside the callback check, so with a null callback
                // certif and age are not stored in the session.
                if (callback != null) {
                    if (JsonUtils.isSuccess(json)) {
                        JSONObject jo = JsonUtils.parseJsonObject(json);
                        // Missing fields read as 0 through optInt, and those zeros are stored in
                        // the session and passed on.
                        int certif = jo.optInt("certif");
                        int age = jo.optInt("age");
                        UserSession.getInstance().setCertif(certif);
                        UserSession.getInstance().setAge(age);
                        callback.onCertificationSuccess(certif, age);
                    } else {
                        callback.onCertificationFailure(JsonUtils.parseCode(json), JsonUtils.parseMessage(json));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onCertificationFailure(ErrorFormatter.getErrorCode(ex), ErrorFormatter.getErrorMessage(ex));
                }
            }
        });
    }

    @Override
    public void getOAID(Context context, final OnOAIDCallback callback) {
        // OAID is requested only on Android 10 (API 29) and later; older systems and lookup errors
        // report an empty string. Unlike fetchThirdOaid, the result is not saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i("json", "oaid = 获取OAID");
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    Log.i("json", "oaid = " + result);
                    if (callback != null) {
                        callback.onOAIDCallback(result);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    if (callback != null) {
                        callback.onOAIDCallback("");
                    }
                }
            });
        } else if (callback != null) {
            callback.onOAIDCallback("");
        }
    }

    @Override
    public int getScreenOrientation() {
        return screenOrientation;
    }

    @Override
    public void loginOut() {
        // Goes through handleLogOut with a null code, so onLogOut receives null.
        getInstance().handleLogOut(null);
    }

    public String getServiceProtocol() {
        return serviceProtocol;
    }

    public String getWeiXinAppId() {
        // Values from setWeiXin win because meta-data is consulted only while the field is empty;
        // the lookup needs appContext from init.
        if (TextUtils.isEmpty(wxAppId)) {
            wxAppId = CommonUtils2.getMetaData(appContext, SdkConstants.WX_APP_ID);
        }
        return wxAppId;
    }

    public String getWeiXinSecret() {
        if (TextUtils.isEmpty(wxAppSecret)) {
            wxAppSecret = CommonUtils2.getMetaData(appContext, SdkConstants.WX_APP_SECRET);
        }
        return wxAppSecret;
    }

    @Override
    public void onCreate(final Activity activity) {
        // Most UI flows below act on this activity, so the game's main activity is expected to
        // call onCreate.
        currentActivity = activity;
        UpdateManager.getInstance().deleteOldApk(activity);
        // The charging state is added to the shared request parameters as a string.
        CommonParams.putParam("charge", "" + CommonUtils2.getChargingState(activity));

        try {
            // The bitwise test is true only when the window's FLAG_FULLSCREEN bit is set.
            fullscreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameInfo gameInfo = UserDao.getInstance(activity).getLatestAccount();
        if (gameInfo != null) {
            // Following saveOrUpdate's mapping, appIcon holds the username and channelName holds
            // the password.
            CommonUtils2.saveAccount(activity, gameInfo.getAppIcon(), gameInfo.getChannelName());
        }

        ShakeFloatWindow.getInstance(activity).registerSensor(activity, new ShakeFloatWindow.ShakeListener() {
            @Override
            public void onShake() {
                // A shake rebuilds the icon only when it is pending; clearing the flag first means
                // further shakes don't queue more builds until something marks it pending again.
                if (floatPending) {
                    floatPending = false;
                    scheduleFloatIcon(activity);
                }
            }
        });

        // The ad helper gets its own onCreate for this activity.
        DyAdHelper.getApi().onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // onDestroy only removes the floating icon; onFinish also passes the activity to the ad
        // helper's onDestroy.
        destroyFloatWindow();
    }

    @Override
    public void onFinish(Activity activity) {
        destroyFloatWindow();
        DyAdHelper.getApi().onDestroy(activity);
    }

    /**
     * 拉取支付页面
     *
     * @param activity    Activity
     * @param payInfo     支付参数
     * @param payCallback 回调
     */
    @Override
    public void pay(final Activity activity, DyPayInfo payInfo, final OnPayCallback payCallback) {
        // The game's pay parameters are copied into an OrderInfo on the caller's thread; the
        // product intro fills both the plain and the compat field.
        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(payInfo.getOrderId());
        orderInfo.setAmount(payInfo.getAmount());
        orderInfo.setGameOrderId(payInfo.getGameOrderId());

        orderInfo.setRoleId(payInfo.getRoleId());
        orderInfo.setRoleName(payInfo.getRoleName());
        orderInfo.setProductId(payInfo.getProductId());
        orderInfo.setProductIntro(payInfo.getProductIntro());
        orderInfo.setProductIntroCompat(payInfo.getProductIntro());
        orderInfo.setPower(payInfo.getPower());
        orderInfo.setVip(payInfo.getVip());
        orderInfo.setZoneId(payInfo.getZoneId());
        orderInfo.setZoneName(payInfo.getZoneName());
        orderInfo.setRoleLevel(payInfo.getRoleLevel());
        orderInfo.setTurn(payInfo.getTurn());
        orderInfo.setExtra(payInfo.getExtra());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is stored on the UI thread right before startPayment, whose failure
                // paths report through it.
                setPayCallback(payCallback);
                startPayment(activity, orderInfo);
            }
        });
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isFloatIconRed() {
        // The red icon style is the session's float style value 1; any other value uses the normal
        // style.
        return UserSession.getInstance().getFloatStyle() == 1;
    }

    public boolean isUseAntiAddiction() {
        return antiAddictionEnabled;
    }

    @Override
    public void saveOrUpdate(Context context, String userId, String username, String password, String accessToken) {
        // These two keys are also written by requestWeiXinLogin and cleared by handleLogOut.
        SpUtils.putString(context, "last_username", username);
        SpUtils.putString(context, "last_login_token", accessToken);
        // GameInfo fields carry account data here: userId goes into appName, username into
        // appIcon, password into channelName and the token into noticeUrl.
        GameInfo gameInfo = new GameInfo();
        gameInfo.setAppName(userId);
        gameInfo.setAppIcon(username);
        gameInfo.setChannelName(password);
        gameInfo.setNoticeUrl(accessToken);
        UserDao.getInstance(context).upsertAccount(gameInfo);
    }

    @Override
    public void setIsShowVerifyRealName(boolean isShowVerifyRealName) {
        showVerifyRealName = isShowVerifyRealName;
    }

    @Override
    public void setLoginCallback(OnLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void setOAID(Context context, String oaid) {
        // The OAID is saved to preferences and also forwarded to the mob helper.
        SpUtils.putString(context, "oaid", oaid);
        DyMobApi.setOAID(context, oaid);
    }

    @Override
    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        this.loginCallback = onLoginCallback;
    }

    @Override
    public void setPayTimeoutCallback(OnPayTimeoutCallback payTimeoutCallback) {
        this.payTimeoutCallback = payTimeoutCallback;
    }

    @Override
    public void setPrivateProtocol(String privateProtocol) {
        this.privateProtocol = privateProtocol;
    }

    public ProtocolCallback getProtocolCallback() {
        return protocolCallback;
    }

    public String getPrivateProtocol() {
        return privateProtocol;
    }

    @Override
    public void setRobotDomain(String robotDomain) {
        this.robotDomain = robotDomain;
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        // The icon is destroyed and rescheduled so it is rebuilt with the current screen width; it
        // comes back only if the user is logged in and the float ball is on.
        destroyFloatWindow();
        scheduleFloatIcon(currentActivity);

        this.screenOrientation = screenOrientation;
    }

    /**
     * @param serviceProtocol 协议
     */
    @Override
    public void setServiceProtocol(String serviceProtocol) {
        this.serviceProtocol = serviceProtocol;
    }

    @Override
    public void setUseSDKAntiAddiction(boolean isUseSDKAntiAddiction) {
        this.antiAddictionEnabled = isUseSDKAntiAddiction;
    }

    /**
     * 设置微信登录参数
     *
     * @param appId     微信AppId
     * @param appSecret 微信Secret
     */
    @Override
    public void setWeiXin(String appId, String appSecret) {
        // An empty id is rejected with a toast and neither value changes, including the secret.
        if (TextUtils.isEmpty(appId)) {
            ToastUtils2.showToast("微信appId为空");
            return;
        }
        wxAppId = appId;
        wxAppSecret = appSecret;
    }

    /**
     * 展示实名弹窗
     *
     * @param activity 展示弹窗的Activity
     * @param callback 回调
     */
    @Override
    public void showCertificationDialog(Activity activity, OnCertificationCallback callback) {
        // Without a session the user sees a toast and the callback gets "-1"; otherwise the
        // real-name dialog opens in its optional mode.
        if (!UserSession.getInstance().isLoggedIn()) {
            ToastUtils2.showToast("请先登录");
            if (callback != null) {
                callback.onCertificationFailure("-1", "请先登录");
            }
        } else {
            RealNameDialog.show(activity, RealNameDialog.TYPE_OPTIONAL, callback);
        }
    }

    @Override
    public void showRobotVerifyDialog(Activity activity, String roleId) {
        // The roleId is kept for getRobotVerifyInfo before one-click login starts.
        this.robotVerifyInfo = roleId;
        OneClickLogin.startLogin(activity);
    }

    @Override
    public void submitUserProtocol(boolean submitUserProtocol) {
        // Memory and preferences both take the new value; initAfterProtocol then re-reads
        // preferences, so true starts the consent-gated setup (again on each repeat call) and
        // false leaves it off.
        this.protocolAgreed = submitUserProtocol;
        SpUtils.putBoolean(appContext, "agree_user_protocol", submitUserProtocol);
        initAfterProtocol();
    }

    /**
     * 上传角色信息
     *
     * @param roleInfo 角色参数
     */
    @Override
    public void uploadRoleInfo(Context context, DyRoleInfo roleInfo) {
        // Role data is dropped without a message when no user is logged in.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userKey", UserSession.getInstance().getUserKey());
        params.put("type", roleInfo.getType());
        params.put("zoneId", roleInfo.getZoneId());
        params.put("zoneName", roleInfo.getZoneName());
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("professionId", "" + roleInfo.getProfessionId());
        params.put("professionName", "" + roleInfo.getProfession());
        params.put("gender", roleInfo.getGender());
        params.put("roleLevel", "" + roleInfo.getRoleLevel());
        params.put("power", "" + roleInfo.getPower());
        params.put("vip", "" + roleInfo.getVip());
        params.put("balanceId", "" + roleInfo.getBalanceId());
        params.put("balanceName", "" + roleInfo.getBalanceName());
        params.put("balanceNum", "" + roleInfo.getBalanceNum());
        params.put("turn", "" + roleInfo.getTurn());
        params.put("dyUserId", roleInfo.getDyUserId());
        params.put("extra", roleInfo.getExtra());

        // This is HashMap's toString, not JSON. Inserting the same keys in the same order gives
        // the same string for unchanged values, so a repeat call skips the server upload.
        String jsonParams = params.toString();
        Log.i("dysdk", "upload role = " + jsonParams);
        if (!jsonParams.equals(lastRoleInfo)) {
            new MemberApi().uploadRole(params);
        }
        // The string is updated on every call, and the ad helper below always receives the role,
        // even when the server upload was skipped.
        lastRoleInfo = jsonParams;
        DyAdRoleInfo dyAdRoleInfo = new DyAdRoleInfo();
        dyAdRoleInfo.setGameUserId(UserSession.getInstance().getUserKey());
        dyAdRoleInfo.setServerId(roleInfo.getZoneId());
        dyAdRoleInfo.setServerName(roleInfo.getZoneName());
        dyAdRoleInfo.setRoleId(roleInfo.getRoleId());
        dyAdRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
        dyAdRoleInfo.setRoleName(roleInfo.getRoleName());
        dyAdRoleInfo.setPower(roleInfo.getPower());
        dyAdRoleInfo.setTurn(roleInfo.getTurn());
        dyAdRoleInfo.setVipLevel(roleInfo.getVip());
        DyAdHelper.getApi().uploadRoleInfo(dyAdRoleInfo);
    }

    public void showPosterDialog() {
        new MemberApi().getPopupRecommend(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    if (JsonUtils.isSuccess(json)) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(json);
                        String imageUrl = jsonObject.optString("poster_url");
                        String url = jsonObject.optString("jump_url");
                        // The poster appears only when poster_url is non-empty; jump_url may be
                        // empty.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            RecommendDialog dialog = new RecommendDialog(currentActivity, imageUrl, url);
                            DialogHelper.showDialog(currentActivity, dialog);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("json", "ex = " + ex.toString());
            }
        });
    }

    public static DySdkApi getInstance() {
        // Lazily created and not synchronized; the first caller creates the instance.
        if (instance == null) {
            instance = new DySdkApi();
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Activity getLastActivity() {
        return lastActivity;
    }

    @Override
    public void login(Activity activity, OnLoginCallback onLoginCallback) {
        // The callback is stored first, then the login flow starts with the protocol dialog
        // enabled.
        setLoginCallback(onLoginCallback);
        login(activity, true);
    }

    private void scheduleFloatIcon(Activity activity) {
        // The icon is scheduled only for a logged-in user with float ball value 1, and appears one
        // second later through message 1.
        if (UserSession.getInstance().isLoggedIn()
                && UserSession.getInstance().getFloatBall() == 1) { //Float Ball
            mainHandler.sendEmptyMessageDelayed(1, 1000L); //Delay showFloatIcon
        }
    }

    private void initAfterProtocol() {
        // Agreement is read from preferences, not from the cached field, so this reflects what
        // submitUserProtocol last saved.
        protocolAgreed = SpUtils.getBoolean(appContext, "agree_user_protocol", false);
        if (protocolAgreed) {
            // Policy grant, mob initialisation, device-info upload and page statistics start only
            // after agreement.
            MobLoginHelper.grantPolicy();
            MobLoginHelper.initDyMob(appContext);
            new DeviceInfoUploader().uploadDeviceInfo();
            PageStatistics.init(appContext);
        }
    }

    public void fetchThirdOaid(final Context context) {
        try {
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    Log.i("json", "oaid third = " + result);
                    // Empty results are ignored, so a previously saved OAID is not overwritten
                    // with an empty string.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    setOAID(context, result);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.i("json", "oaid third error = " + error.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSdkChannel(String channel) {
        sdkChannel = channel;
    }

    public void exitProcess() {
        // The current activity is finished before System.exit(0) ends the whole process.
        if (currentActivity != null) {
            currentActivity.finish();
        }
        System.exit(0);
    }

    private void initOaidIfNeeded(Context context, boolean isUseOaid, boolean isContinue) {
        if (isUseOaid) {
            String oaid = SpUtils.getString(context, "oaid", "");
            // Example: with isUseOaid true and "abc" saved, a fetch runs only if isContinue is
            // true; with isUseOaid false nothing runs at all.
            if (TextUtils.isEmpty(oaid) || isContinue) {
                fetchThirdOaid(context);
            }
        }
    }

    public void setProtocolCallback(ProtocolCallback protocolCallback) {
        this.protocolCallback = protocolCallback;
    }

    public void startLoginFlow(Activity activity, boolean showProtocolDialog) {
        // Branch order: auto-login when a token is saved, then the agreement dialog, then WeChat
        // login if an app id exists, else account login; passing false for showProtocolDialog
        // skips the first two.
        String wxAppId = getWeiXinAppId();
        MobLoginHelper.getAppKey(activity);
        ProtocolDialogHelper protocolHelper = new ProtocolDialogHelper();
        AutoLoginManager autoLoginManager = new AutoLoginManager();
        if (showProtocolDialog && autoLoginManager.hasSavedLoginToken(activity)) {
            autoLoginManager.startAutoLogin(activity); //登录过的账号：自动登录，可切换账号
        } else if (showProtocolDialog && protocolHelper.needsAgreement(activity)) {
            protocolHelper.showAgreement(activity);
        } else if (!TextUtils.isEmpty(wxAppId)) {
            WxLoginDialog.show(activity); //Weixin Login
        } else {
            AccountLoginDialog.show(activity); //Account Login
        }
    }

    public void notifyPayTimeout(String payload) {
        // Without a registered timeout callback the payload is dropped.
        if (payTimeoutCallback != null) {
            payTimeoutCallback.payTimeoutCallback(payload);
        }
    }

    private void hideFloatWindow(Activity activity) {
        // Hiding keeps the window object, unlike destroyFloatWindow, and marks the icon pending so
        // a shake reshows it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    floatPending = true;
                    if (FloatWindow.get() != null) {
                        FloatWindow.get().hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void destroyFloatWindow() {
        try {
            // The icon is marked pending in both branches. A built window is destroyed only when
            // an activity is known; otherwise any queued message 1 is removed so a scheduled build
            // does not run.
            floatPending = true;
            if (FloatWindow.get() != null
                    && currentActivity != null) {
                FloatWindow.destroy();
            } else {
                mainHandler.removeMessages(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleLogOut(String code) {
        // The icon is hidden and the session ended before the saved username and token are blanked
        // and the WeChat login cache is cleared; the callback comes last, with the given code.
        hideFloatWindow(currentActivity);
        UserSession.getInstance().logout();
        SpUtils.putString(currentActivity, "last_username", "");
        SpUtils.putString(currentActivity, "last_login_token", "");
        WxLoginManager.getInstance().clearLoginCache(currentActivity);
        if (loginCallback != null) {
            loginCallback.onLogOut(code);
        }
    }

    public void processLoginResult(final String response) {
        // Posting to the main looper lets network callbacks and UI code call this from any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (JsonUtils.isSuccess(response)) {
                        // Page statistics are flushed on every successful login, before any
                        // real-name check.
                        PageStatistics.flush();
                        // Adult-verified users finish at once; others must pass the required
                        // real-name dialog, and a failure there leaves the login callback
                        // uncalled.
                        if (UserSession.getInstance().isAdultVerified()) {
                            notifyLoginSuccess();
                        } else {
                            RealNameDialog.show(currentActivity, RealNameDialog.TYPE_REQUIRED, new OnCertificationCallback() {
                                @Override
                                public void onCertificationSuccess(int certif, int age) {
                                    notifyLoginSuccess();
                                }

                                @Override
                                public void onCertificationFailure(String errorCode, String errorMsg) {
                                }
                            });
                        }
                    } else {
                        String errorCode = JsonUtils.parseCode(response);
                        String errorMsg = JsonUtils.parseMessage(response);
                        // Server failures pass the parsed code and message to onLoginFailed.
                        notifyLoginFailed(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parsing or UI exception reports code "-2" with the exception message.
                    notifyLoginFailed("-2", e.getMessage());
                }
            }
        });
    }

    public void startPayment(final Activity activity, final OrderInfo orderInfo) {
        // The loading dialog is dismissed in both the success and the error callback.
        LoadingUtils2.showLoadingWithMessage(activity, "正在加载安全支付");
        (new OrderApi()).queryPrePayInfo(orderInfo, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LoadingUtils2.dismissLoading();
                if (JsonUtils.isSuccess(json)) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(json);
                    // Server values fill payment options, coupons, coins, discount and VIP data;
                    // order_amount replaces the amount the game passed to pay.
                    orderInfo.setPayModel(jsonObject.optInt("pay_type"));
                    orderInfo.setShowPayWx(jsonObject.optInt("show_pay_wx"));
                    orderInfo.setShowPayAli(jsonObject.optInt("show_pay_ali"));

                    orderInfo.setCouponNum(jsonObject.optInt("coupon_nums"));
                    orderInfo.setPlatformCoin(jsonObject.optString("platform_coins"));
                    orderInfo.setGameSpecialCoin(jsonObject.optString("game_special_coins"));
                    orderInfo.setOrderDiscount(jsonObject.optInt("order_discount"));

                    orderInfo.setAlipayRandom(jsonObject.optString("ali_random"));

                    orderInfo.setIsMemberVip(jsonObject.optInt("is_vip"));
                    orderInfo.setVipTotalDiscount(jsonObject.optDouble("vip_total_discount"));
                    orderInfo.setAskUrl(jsonObject.optString("vip_url"));
                    orderInfo.setAmount(jsonObject.optInt("order_amount"));
                    orderInfo.setRoleCoins(jsonObject.optString("role_coins"));

                    JSONArray jsonArray = jsonObject.optJSONArray("vip_gear");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Each vip_gear entry is packed into a ResponseInfo: amount goes into
                        // code, key into data, recommend into status and title into message.
                        List<ResponseInfo> vipInfoList = new ArrayList<ResponseInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.optJSONObject(i);

                            ResponseInfo vipInfo = new ResponseInfo();
                            vipInfo.setCode(jo.optString("amount"));
                            vipInfo.setData(jo.optString("key"));
                            vipInfo.setStatus(jo.optInt("recommend"));
                            vipInfo.setMessage(jo.optString("title"));
                            vipInfoList.add(vipInfo);
                        }
                        orderInfo.setVipInfoList(vipInfoList);
                    }

                    Configuration mConfiguration = activity.getResources().getConfiguration();
                    int ori = mConfiguration.orientation; //获取屏幕方向
                    // The dialog follows the activity's actual orientation, so a landscape screen
                    // gets LandscapePayDialog and anything else gets PayDialog.
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        //横屏
                        LandscapePayDialog.show(activity, orderInfo);

                    } else {
                        //竖屏
                        PayDialog.show(activity, orderInfo);
                    }

                } else {
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(json));
                    // On failure the user sees a toast and the pay callback gets the parsed code
                    // and message.
                    if (payCallback != null) {
                        payCallback.onPayFailure(JsonUtils.parseCode(json), JsonUtils.parseMessage(json));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils2.dismissLoading();
                ToastUtils2.showToast(ErrorFormatter.formatError(ex));
                if (payCallback != null) {
                    payCallback.onPayFailure(ErrorFormatter.getErrorCode(ex), ErrorFormatter.getErrorMessage(ex));
                }
            }
        });
    }

    public void notifyPayFailure(String errorCode, String errorMsg) {
        // Expects pay to have stored payCallback first.
        payCallback.onPayFailure(errorCode, errorMsg);
    }

    private void notifyLoginSuccess() {
        // With the float ball on, the shake target is attached and the icon scheduled before the
        // game hears about the login.
        if (UserSession.getInstance().getFloatBall() == 1) {
            ShakeFloatWindow.getInstance(currentActivity).attachView();
            scheduleFloatIcon(currentActivity);
        }

        // The username is masked with maskPhoneLong before it goes into the result.
        String phone = CommonUtils2.maskPhoneLong(UserSession.getInstance().getUsername());

        // The result is filled entirely from UserSession, which the login request updated
        // beforehand.
        final DyLoginResult res = new DyLoginResult();
        res.setToken(UserSession.getInstance().getAccessToken());
        res.setUserId(UserSession.getInstance().getUserKey());
        res.setUsername(phone);

        res.setIsCert(UserSession.getInstance().getCertif());
        res.setAge(UserSession.getInstance().getAge());
        res.setSex(UserSession.getInstance().getSex());
        res.setAvatar(UserSession.getInstance().getAvatar());
        res.setMobile(UserSession.getInstance().getPhoneNum());
        res.setNickname(UserSession.getInstance().getNickname());
        res.setOpenId(UserSession.getInstance().getOpenId());
        res.setUnionId(UserSession.getInstance().getUnionId());
        // the token itself is not written to the log
        Log.i("dyLogin", "accessToken =" + (TextUtils.isEmpty(res.getToken()) ? "" : "***"));
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(res);
        }

        // After the update check, users who are not adult-verified get the exit-mode minor notice;
        // verified users move on to the phone-binding check.
        UpdateManager.getInstance().checkUpdate(currentActivity, new UpdateManager.UpdateCallback() {
            @Override
            public void onResult(boolean isUpdate) {
                if (!UserSession.getInstance().isAdultVerified()) {
                    RealNameTipsDialog.show(currentActivity, RealNameTipsDialog.MODE_EXIT, minorBlockedMessage);
                } else {
                    checkMobileBindDialog();
                }
            }
        });
    }

    private void checkMobileBindDialog() {
        (new MemberApi()).initMember(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.i("json", "memberInit =" + json);
                if (JsonUtils.isSuccess(json)) {
                    JSONObject jo = JsonUtils.parseJsonObject(json);
                    // mobile_bind_dialog is saved as the anti-addiction state; above 0 the bind
                    // dialog opens and the poster follows its dismissal, otherwise the poster
                    // shows at once. Failures show nothing.
                    int state = jo.optInt("mobile_bind_dialog");
                    UserSession.getInstance().setAntiAddictionState(state);
                    if (state > 0) { //Show MobileBind
                        BindPhoneDialog.show(currentActivity, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showPosterDialog(); //Show Poster Dialog
                            }
                        });
                    } else { //Show Poster Dialog
                        showPosterDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    private void notifyLoginFailed(String errorCode, String errorMsg) {
        // Does nothing while no login callback is registered.
        if (loginCallback != null) {
            loginCallback.onLoginFailed(errorCode, errorMsg);
        }
    }

    public void setPayCallback(OnPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Expects pay to have stored payCallback; after the game is told of success, the ad helper's
     * getAward is called.
     */
    public void notifyPaySuccess(PAY_TYPE type, String orderNum) {
        DyPayResult dyPayResult = new DyPayResult();
        dyPayResult.setPayType(type);
        dyPayResult.setOrderNum(orderNum);
        payCallback.onPaySuccess(dyPayResult);
        DyAdHelper.getApi().getAward();
    }

    public void cancelLogin() {
        try {
            // A response with code -1 is built and sent through processLoginResult, so a cancel
            // takes the same path as a server response.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "-1");
            jsonObject.put("message", "登录取消");
            DySdkApi.getInstance().processLoginResult(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startWeiXinLogin(final Activity activity) {
        WxLoginManager.getInstance().startLogin(activity, new WxLoginManager.WxLoginCallback() {
            @Override
            public void onLoginSuccess(WxUserInfo weixinUser) {
                // A successful WeChat authorisation goes on to the server login in
                // requestWeiXinLogin.
                requestWeiXinLogin(weixinUser);
            }

            @Override
            public void onLoginError(int errorCode, String errorMsg) {
                try {
                    // Example: errorCode -4 with message "denied" shows "(-4)denied"; the same
                    // code and message then go into processLoginResult as JSON.
                    String msg = String.format("(%d)%s", errorCode, errorMsg);
                    DialogHelper.showConfirmDialog(activity, msg, "我知道了", null, null, null);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", errorCode);
                    jsonObject.put("message", errorMsg);
                    DySdkApi.getInstance().processLoginResult(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void requestWeiXinLogin(final WxUserInfo weixinUser) {
        // The loading dialog is dismissed in both callbacks before any result handling.
        LoadingUtils2.showLoading(currentActivity);

        (new MemberApi()).registerByWx(weixinUser, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LoadingUtils2.dismissLoading();
                if (JsonUtils.isSuccess(json)) {
                    // On success the session takes the server response plus the WeChat union and
                    // open ids, and the username and token are saved for auto-login.
                    UserSession.getInstance().updateFromResponse(json, "", "2");
                    UserSession.getInstance().setUnionId(weixinUser.getUnionid());
                    UserSession.getInstance().setOpenId(weixinUser.getOpenid());
                    SpUtils.putString(appContext, "last_username", UserSession.getInstance().getUsername());
                    SpUtils.putString(appContext, "last_login_token", UserSession.getInstance().getAccessToken());
                    ToastUtils2.showToast(JsonUtils.parseMessage(json));
                } else {
                    DialogHelper.showConfirmDialog(currentActivity, JsonUtils.formatErrorMessage(json), "我知道了", null, null, null);
                }
                // Success and failure both end in processLoginResult, which decides what the login
                // callback hears.
                processLoginResult(json);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils2.dismissLoading();
                DialogHelper.showConfirmDialog(currentActivity, ErrorFormatter.formatError(ex), "我知道了", null, null, null);
                // Network errors are turned into a JSON error so they follow the same path as
                // server failures.
                processLoginResult(ErrorFormatter.toJsonError(ex));
            }
        });
    }

    public String getChannelName(Context context) {
        try {
            // Meta-data wins; otherwise the package name is stripped. Example:
            // "com.melvilia.welcomegame" loses every "com" to become ".melvilia.welegame", then
            // the dots to become "melviliawelegame", then "melvilia" to become "welegame".
            String channelName = CommonUtils2.getMetaData(context, SdkConstants.META_CHANNEL);
            if (TextUtils.isEmpty(channelName)) {
                channelName = context.getApplicationInfo().packageName.replaceAll("com", "").replaceAll("\\.", "").replaceAll("melvilia", "");
            }

            // Names longer than 12 characters are cut to their first 12.
            if (channelName.length() > 12) {
                channelName = channelName.substring(0, 12);
            }
            return channelName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned only when an exception was thrown above.
        return "melvilia_game";
    }

    @Override
    public String getSdkVersion() {
        return "7.2.1";
    }

    @Override
    public void init(Application application) {
        // The single-argument form enables OAID.
        init(application, true);
    }

}
