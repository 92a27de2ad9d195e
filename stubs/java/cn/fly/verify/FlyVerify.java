package cn.fly.verify;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;
import cn.fly.verify.ui.component.LoginAdapter;
import cn.fly.verify.ui.component.OAuthPageActivity;

/**
 * Stand-in for the FlyVerify one-click phone verification SDK (sign-in): there is no carrier here.
 * Without a ready SIM verify fails. With an adapter class set for it, verify opens the
 * authorization page (OAuthPageActivity), which the adapter dresses; its login button answers with
 * a stand-in operator token that the phone-number service exchanges for a number. Without one,
 * verify answers at once, as if the plain page had been accepted.
 */
public class FlyVerify {

    private static Context context;
    private static Class<? extends LoginAdapter> adapterClass;
    private static OAuthPageEventCallback pageEventCallback;

    public static void init(Context context, String appKey) {
        FlyVerify.context = context.getApplicationContext();
    }

    public static String getVersion() {
        return "standin";
    }

    public static void submitPolicyGrantResult(boolean granted) {
    }

    /** Dresses the page the next verify opens. */
    public static void setAdapterClass(Class<? extends LoginAdapter> adapterClass) {
        FlyVerify.adapterClass = adapterClass;
    }

    public static void otherLoginAutoFinishOAuthPage(boolean autoFinish) {
    }

    public static void closeOrientationDetector(boolean close) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void OtherOAuthPageCallBack(OAuthPageEventCallback callback) {
        pageEventCallback = callback;
    }

    public static void verify(VerifyCallback callback) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            callback.onFailure(new VerifyException("SIM卡未就绪", "no SIM ready"));
            return;
        }
        VerifyResult result = new VerifyResult("CMCC", "standin-op-token", "standin-token");
        if (adapterClass == null) {
            callback.onComplete(result);
            return;
        }
        OAuthPageActivity.open(context, adapterClass, callback, result, new Runnable() {
            @Override
            public void run() {
                pageClosed();
            }
        });
        adapterClass = null;
    }

    public static void finishOAuthPage() {
        OAuthPageActivity.close();
    }

    /** The authorization page has closed: the page-closed handler runs. */
    private static void pageClosed() {
        if (pageEventCallback != null) {
            OAuthPageEventCallback.OAuthPageEventResultCallback result = new OAuthPageEventCallback.OAuthPageEventResultCallback();
            pageEventCallback.initCallback(result);
            if (result.pageClosedCallback != null) {
                result.pageClosedCallback.handle();
            }
        }
    }
}
