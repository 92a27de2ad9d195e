/*
 * Static facade the game calls for the SDK. It records the app id and key in AppConfig, keeps the
 * most recent listeners in static fields, and forwards init, login, payment, account switching,
 * exit and Activity lifecycle events to FApi. Results come back through the static handler, which
 * routes message codes to the stored ApiListenerInfo, UserApiListenerInfo or ExitListener, so
 * login or payment must have run before their results can be delivered. setExtData also reports
 * role data to the server, saves it under the "gameuser" preferences and starts PushService on
 * entering a server, while onPause, onResume and onDestroy drive PushService's schedule.
 */
package com.jl.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.jl.sdk.activity.JlPermissionActivity;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.model.PaymentInfo;
import com.jl.sdk.push.PushService;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.sdk.Loginout;
import com.jl.sdk.utils.Seference;
import com.jl.sdk.utils.SeferenceGame;
import com.jl.sdk.utils.UserInfo;
import com.jl.sdk.utils.Utils;
import com.jl.sdk.view.Exitdialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JLApi {
    /**
     * Set by initInterface to the context it was given; being static, it is kept after that call
     * returns.
     */
    public static Context mContext;
    public static UserApiListenerInfo userlistenerinfo;
    /**
     * Replaced by each login or payment call; handler delivers codes 1 and 2 to whichever listener
     * was stored last.
     */
    public static ApiListenerInfo apiListenerInfo;
    private static Exitdialog exitdialog;
    /**
     * Stored by exit and Myexit and read by handler for codes 11 and 20; it stays null until one
     * of them runs.
     */
    private static ExitListener mExitListener;

    /**
     * Below API level 29, FApi initialization waits until the permission activity reports back,
     * and from level 29 it runs at once. The permission result is only logged, so init goes ahead
     * whether or not permissions were granted.
     */
    public static void initInterface(final Context context, int appId, String appKey, final InitListener listener) {
        try {
            mContext = context;
            AppConfig.appId = appId;
            AppConfig.appKey = appKey;
            if (Build.VERSION.SDK_INT < 29) {
                List<String> permissionsList = new ArrayList<>();
                JlPermissionActivity.requestPermission(context, permissionsList, new JlPermissionActivity.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(boolean allPermit) {
                        Log.i("kk", "onPermissionResult " + allPermit);
                        FApi.initInterface(context, AppConfig.appId, AppConfig.appKey, listener);
                    }
                });
            } else {
                FApi.initInterface(context, AppConfig.appId, AppConfig.appKey, listener);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception thrown while this method runs is reported to the listener as
            // fail("fail"); exceptions inside the later permission callback are not caught here.
            listener.fail("fail");
        }

    }

    /**
     * App id and key are written to AppConfig before delegating, so later calls such as
     * startRoleinfo send the same credentials.
     */
    public static void login(Activity activity, int appId, String appKey, ApiListenerInfo listener) {
        try {
            Log.i("kk", "登录" + activity.getClass());
            AppConfig.appId = appId;
            AppConfig.appKey = appKey;
            apiListenerInfo = listener;
            FApi.login(activity, appId, appKey, listener);
        }catch (Exception e){
            // An exception from the log line or from FApi.login, for example on a null activity,
            // becomes a login failure for the same listener.
            FApi.loginFail(listener);
        }
    }

    /**
     * Payment takes its app id and key from the PaymentInfo rather than from the earlier login,
     * and overwrites AppConfig for every later call.
     */
    public static void payment(Activity activity, PaymentInfo paymentinfo, ApiListenerInfo listener) {
        try {
            Log.i("kk", "pay" + activity.getClass());
            AppConfig.appId = paymentinfo.getAppid();
            AppConfig.appKey = paymentinfo.getAppKey();
            // The agent is read from the activity and set on the payment info before FApi sees it.
            paymentinfo.setAgent(Utils.getAgent(activity));
            apiListenerInfo = listener;
            FApi.payment(activity, paymentinfo, listener);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the listener gets onSuccess with "close" rather than a failure
            // call, so that string is the only sign of this case.
            listener.onSuccess("close");
        }
    }

    public static void onCreate(Activity activity) {
        Log.i("kk", "onCreate");
        FApi.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        Log.i("kk", "onStart");
        FApi.onStart(activity);
    }

    public static void onStop(Activity activity) {
        Log.i("kk", "onstop");
        FApi.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        Log.i("kk", "onDestroy");
        // PushService's schedule is closed before FApi is told, so push work stops together with
        // the activity.
        PushService.closeSchedule();
        FApi.onDestroy(activity);
    }

    public static void onResume(Activity activity) {
        Log.i("kk", "onResume");
        // Resume and pause are passed to PushService ahead of FApi, in the same order as
        // onDestroy.
        PushService.onResume();
        FApi.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Log.i("kk", "onPause");
        PushService.onPause();
        FApi.onPause(activity);

    }

    public static void onRestart(Activity activity) {
        Log.i("kk", "onRestart");
        FApi.onRestart(activity);
    }

    public static void onNewIntent(Intent intent) {
        Log.i("kk", "onNewIntent");
        FApi.onNewIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("kk", "onActivityResult");
        FApi.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }

    /**
     * 切换账号
     *
     * @param context
     */
    public static void switchAccount(Context context) {
        Log.i("kk", "触发切换账号");
        FApi.switchAccount(context);
    }

    /**
     * Flattens the saved account list from Seference into one string and passes it to
     * UserInfo.saveUserInfo with the first three arguments empty. A null context or a null list
     * returns without writing anything.
     */
    public static void saveUserToSd(Context c) {
        if (c == null) {
            return;
        }

        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Seference seference = new Seference(c);
        UserInfo userinfo = new UserInfo();
        list = seference.getContentList();
        if (list == null) {
            return;
        }
        String usernames = "";
        for (int i = 0; i < list.size(); ++i) {
            // Each entry becomes account:password:uid followed by "#", so entries a/p/1 and b/q/2
            // give "a:p:1#b:q:2#". A missing key appears as "null", and an empty list saves an
            // empty string.
            usernames += (list.get(i).get("account")) + ":" + list.get(i).get("password") + ":" + list.get(i).get("uid") + "#";
        }
        userinfo.saveUserInfo("", "", "", usernames);
    }

    /**
     * @param context
     * @param type
     * @param roleid
     * @param rolename
     * @param rolelevel
     * @param zoneid
     * @param zonename
     * @param balance  玩家游戏币余额，游戏监测数据使用，若无，则上传默认值
     * @param vip      vip等级，游戏监测数据使用，若无，则上传默认值
     * @param partyname 帮派名称
     * @param rolectime 角色创建时间
     * @param rolelevelmtime 角色等级变化时间
     */
    public static void setExtData(Context context, String type, String roleid, String rolename, String rolelevel, String zoneid, String zonename, String balance, String vip, String partyname, String rolectime, String rolelevelmtime) {
        Log.i("kk", "额外信息场景" + type + "角色id" + roleid + "角色名" + rolename + "角色等级" + rolelevel + "服务器id" + zoneid + "服务器名" + zonename + "游戏币余额" + balance + "帮派" + partyname + "创建时间" + rolectime + "升级时间" + rolelevelmtime);
        // Data goes to FApi first, then to the server report, then to local preferences; type must
        // not be null because it is compared with equals at the end.
        FApi.setExtData(context, type, roleid, rolename, rolelevel, zoneid, zonename, balance, vip, partyname, rolectime, rolelevelmtime);
        // For app id 1122, the creation and level-change times are replaced with "0" in the server
        // report only; FApi still receives the real values.
        if (AppConfig.appId == 1122) {
            startRoleinfo(context, type, roleid, rolename, rolelevel, zoneid, zonename, balance, vip, partyname, "0", "0");
        } else {
            startRoleinfo(context, type, roleid, rolename, rolelevel, zoneid, zonename, balance, vip, partyname, rolectime, rolelevelmtime);
        }

        // These five values are kept under "gameuser"; Myexit clears that group.
        SeferenceGame.getInstance(context).savePreferenceData("gameuser", "zoneId", zoneid);
        SeferenceGame.getInstance(context).savePreferenceData("gameuser", "zoneName", zonename);
        SeferenceGame.getInstance(context).savePreferenceData("gameuser", "roleId", roleid);
        SeferenceGame.getInstance(context).savePreferenceData("gameuser", "roleName", rolename);
        SeferenceGame.getInstance(context).savePreferenceData("gameuser", "roleLevel", rolelevel);
        // Only the "enterServer" scene starts PushService, and the comparison is case-sensitive.
        if (type.equals("enterServer"))
            context.startService(new Intent(context, PushService.class));
    }


    public static void applicationInit(Context context) {
        Log.i("kk", "applicationInit");
    }



    public static void exit(Activity activity, ExitListener listener) {
        Log.i("kk", "---exit--");
        mExitListener = listener;
        // The listener is stored first so that handler can deliver exit codes, then the exit flow
        // is left to FApi.
        FApi.exit(activity, listener);
    }

    /**
     * SDK-owned exit dialog. Saved role data is cleared before the dialog appears, so it is gone
     * even if the player cancels.
     */
    public static void Myexit(final Activity activity, final ExitListener listener) {
        Log.i("kk", "---exit--");
        mExitListener = listener;
        SeferenceGame.getInstance(activity).clearPreferenceData("gameuser");
        exitdialog = new Exitdialog(activity, AppConfig.resourceId(activity, "jl_MyDialog", "style"), new Exitdialog.Exitdialoglistener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(activity, "dialog_exit", "id")) {
                    // Loginout receives handler so that its result can be routed through handler's
                    // message codes.
                    Loginout.ExitLoginout(activity, handler);
                    exitdialog.dismiss();
                } else if (v.getId() == AppConfig.resourceId(activity, "dialog_cancel", "id")) {
                    // Cancel reports fail("fail") directly instead of going through handler.
                    listener.fail("fail");
                    exitdialog.dismiss();
                }
                // Runs after any click in the dialog, cancel included, so PushService is stopped
                // even when the game keeps running.
                PushService.closeSchedule();
                Intent i = new Intent(activity, PushService.class);
                activity.stopService(i);
            }
        });
        exitdialog.show();
    }

    /**
     * Routes SDK results: each case forwards message.obj, or a fixed "exit", to a listener stored
     * earlier. Unknown codes are ignored, and any exception, such as one from a listener that is
     * still null, is caught and discarded.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {

                switch (message.what) {
                    // 登录
                    case 1: {
                        apiListenerInfo.onSuccess(message.obj);
                        break;
                    }
                    // 支付
                    case 2: {
                        apiListenerInfo.onSuccess(message.obj);
                        break;
                    }
                    // 退出登录
                    case 3: {
                        userlistenerinfo.onLogout(message.obj);
                        break;
                    }
                    // 退出游戏
                    case 11:
                    // Codes 11 and 20 share one branch and always report "exit", ignoring
                    // message.obj.
                    case 20: {
                        mExitListener.ExitSuccess("exit");
                        break;
                    }
                }
            } catch (Exception e) {
            }

        }
    };

    /**
     * Sends role data to the server through JlSDK with AppConfig's app id, key and uid plus the
     * agent. Both callbacks are empty and exceptions are swallowed, so the outcome of the report
     * never reaches the game.
     */
    private static void startRoleinfo(Context context, String type, String roleid, String rolename, String rolelevel, String zoneid, String zonename, String balance, String vip, String partyname, String rolectime, String rolelevelmtime) {
        try {
            String agent = Utils.getAgent(context);
            Utils.getSeferencegame(context);
            JlSDK.get().startRoleinfo(context, AppConfig.appId, AppConfig.appKey, agent, AppConfig.uid, zoneid, zonename, roleid, rolename, rolelevel, type,balance,vip,partyname,rolectime,rolelevelmtime, new CallBackString() {
                @Override
                public void onResponse(String response) {
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 返回游戏url传输参数信息
     * @param activity
     * @return
     */
    public static String getGameurl(Activity activity){
        // Returns whatever Utils holds for the game URL parameters.
        return Utils.getGameurlSeference(activity);
    }

}
