package cn.fly.verify;

import android.content.Context;

import cn.fly.verify.datatype.VerifyResult;
import cn.fly.verify.ui.component.LoginAdapter;

/**
 * Stand-in for the FlyVerify one-click phone verification SDK (sign-in): there is no carrier here,
 * so no authorization page is shown; verify answers at once with a stand-in operator token that
 * the phone-number service exchanges for a number.
 */
public class FlyVerify {

    private static OAuthPageEventCallback pageEventCallback;

    public static void init(Context context, String appKey) {
    }

    public static String getVersion() {
        return "standin";
    }

    public static void submitPolicyGrantResult(boolean granted) {
    }

    public static void setAdapterClass(Class<? extends LoginAdapter> adapterClass) {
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
        callback.onComplete(new VerifyResult("CMCC", "standin-op-token", "standin-token"));
    }

    /** Closes the (stand-in) authorization page: the page-closed handler runs. */
    public static void finishOAuthPage() {
        if (pageEventCallback != null) {
            OAuthPageEventCallback.OAuthPageEventResultCallback result = new OAuthPageEventCallback.OAuthPageEventResultCallback();
            pageEventCallback.initCallback(result);
            if (result.pageClosedCallback != null) {
                result.pageClosedCallback.handle();
            }
        }
    }
}
