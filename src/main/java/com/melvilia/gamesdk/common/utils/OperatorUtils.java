package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.melvilia.gamesdk.pro.main.DySdkApi;

import java.lang.reflect.Method;

/**
 * Classifies the SIM operator, using the app context held by DySdkApi.
 */
public class OperatorUtils {
    /**
     * 获取运营商类型
     *
     * @return <p/>
     * -1 SIM卡没有准备好 <br/> <br/>
     * <p/>
     * -2 没有打开移动数据 <br/> <br/>
     * <p/>
     * 0 未知<br/> <br/>
     * <p/>
     * 1 中国移动 <br/> <br/>
     * <p/>
     * 2 中国联通 <br/> <br/>
     * <p/>
     * 3 中国电信
     */
    public static int getCarrierType() {

        int CARRIER_UNKNOWN = 0;//未知
        int CARRIER_CMCC = 1;//中国移动
        int CARRIER_CUCC = 2;//中国联通
        int CARRIER_CTCC = 3;//中国电信
        int CARRIER_NO_SIM_CARD = -1;//SIM卡未就绪
        int CARRIER_NOT_MOBILE_DATA = -2;//没有打开移动流量

        // Checks run in order. A SIM that is not ready returns -1 before mobile data is looked at,
        // so -2 implies a ready SIM.
        if (!isSimReady()) {
            return CARRIER_NO_SIM_CARD;
        }

        // A failed reflective check also counts as data off, so -2 can also mean the state could
        // not be read.
        if (!isMobileDataEnabled(DySdkApi.getInstance().getAppContext())) {
            return CARRIER_NOT_MOBILE_DATA;
        }

        TelephonyManager telephonyManager = (TelephonyManager) DySdkApi.getInstance().getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is MCC plus MNC, as in "46001". Empty or unlisted codes return 0.
        String operator = telephonyManager.getSimOperator();

        if ("46001".equals(operator) || "46006".equals(operator)
                || "46009".equals(operator)) {
            // 中国联通
            return CARRIER_CUCC;
        }

        if ("46000".equals(operator) || "46002".equals(operator)
                || "46004".equals(operator) || "46007".equals(operator)) {
            // 中国移动
            return CARRIER_CMCC;
        }

        if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            // 中国电信
            return CARRIER_CTCC;
        }
        return CARRIER_UNKNOWN;
    }

    /**
     * 判断SIM卡是否准备好
     *
     * @return true：该设备SIM卡准备好了 <br/> <br/>
     * <p/>
     * false：该设备SIM卡没有准备好
     */
    public static boolean isSimReady() {
        // 获取telephonyManager实例对象
        TelephonyManager telephonyManager = (TelephonyManager) DySdkApi.getInstance().getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only SIM_STATE_READY counts as ready. Every other state returns false.
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 判断是否打开了移动流量开关
     *
     * @param context 上下文
     * @return true：打开<br/> <br/>
     * false：没有打开
     */
    public static boolean isMobileDataEnabled(Context context) {
        // Any Throwable from method lookup, the cast or the call yields false.
        try {
            // getMobileDataEnabled为隐藏方法，通过反射调用
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //调用getMobileDataEnable的方法
            return (Boolean) method.invoke(cm);
        } catch (Throwable e) {
            return false;
        }
    }
}
