package com.melvilia.mobhelper.pro.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.melvilia.mobhelper.pro.crypto.CryptoUtils;

public class MobUtils {

    /**
     * 读取MetaData里的参数
     */
    public static String getMetaData(Context c, String key) {
        if (c == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String val = null;
        try {
            PackageManager pm = c.getPackageManager();
            if (pm == null) {
                return val;
            }
            ApplicationInfo ai = pm.getApplicationInfo(c.getApplicationInfo().packageName,
                    PackageManager.GET_META_DATA);
            if (ai == null) {
                return null;
            }
            Bundle metaData = ai.metaData;
            if (metaData != null && metaData.get(key) != null) {
                val = ai.metaData.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static void saveConfig(Context context, String name, String value) {
        try {
            SharedPreferences pref = context.getSharedPreferences("dy_mob_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            //使用putString()方法保存String类型数据，第一个参数键，第二个值
            editor.putString(name, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getConfig(Context context, String name, String defaultValue) {
        try {
            SharedPreferences pref = context.getSharedPreferences("dy_mob_config", Context.MODE_PRIVATE);
            //使用getString方法获得value，注意第2个参数是value的默认值
            return pref.getString(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static JSONObject parseData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optJSONObject("data") == null ? new JSONObject() : jsonObject.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * 提交参数
     *
     * @param path     接口地址
     * @param params   请求参数
     * @param listener HTTP响应回调
     */
    public static void postParams(String path, Map<String, String> params, ResponseListener listener) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("params", CryptoUtils.encrypt(new JSONObject(params).toString()));
        Thread thread = new HttpRequester(
                "POST",
                path,
                postParams,
                null,
                listener).thread;
        if (thread != null) {
            thread.start();
        }
    }

    public static String md5(byte[] secretBytes) {
        StringBuffer md5code = new StringBuffer();
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(secretBytes);
            // 获得加密后的量度字节数组
            byte[] bytes = md.digest();
            // 换算乘十六进制指示
            for (int i = 0; i < bytes.length; i++) {

                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    md5code.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    md5code.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5code.toString();
    }

    /**
     * 判断是否成功
     */
    public static boolean isSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ("200".equals(jsonObject.optString("status_code"))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取指定卡槽的IMEI
     */
    public static String getImeiForSlot(Context context, int slotId) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //得到类对象
            String method = "getImei";
            Class clazz = telephonyManager.getClass();
            Method getImei = clazz.getMethod(method, int.class);
            //得到IMEI
            return (String) getImei.invoke(telephonyManager, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceIdForSlot(Context context, int slotId) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //得到类对象
            String method = "getDeviceId";
            Class clazz = telephonyManager.getClass();
            Method getDeviceId = clazz.getMethod(method, int.class);
            //得到设备ID
            return (String) getDeviceId.invoke(telephonyManager, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceIdentifiers(Context context) {
        try {
            String id1 = getDeviceIdForSlot(context, 0);
            String id2 = getDeviceIdForSlot(context, 1);
            String id3 = getImeiForSlot(context, 0);
            String id4 = getImeiForSlot(context, 1);
            String id5 = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id5 = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String id6 = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class clz = telephonyManager.getClass();
                Method method = clz.getMethod("getImei");
                id6 = (String) method.invoke(telephonyManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 去重
            Set<String> set = new HashSet<>();
            if (!TextUtils.isEmpty(id1)) {
                set.add(id1);
            }
            if (!TextUtils.isEmpty(id2)) {
                set.add(id2);
            }
            if (!TextUtils.isEmpty(id3)) {
                set.add(id3);
            }
            if (!TextUtils.isEmpty(id4)) {
                set.add(id4);
            }
            if (!TextUtils.isEmpty(id5)) {
                set.add(id5);
            }
            if (!TextUtils.isEmpty(id6)) {
                set.add(id6);
            }
            int i = 0;
            JSONObject jsonObject = new JSONObject();
            for (String s : set) {
                i++;
                jsonObject.put(String.valueOf(i), s);
            }
            String oaid = MobUtils.getConfig(context, "oaid", "");
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put("7", oaid);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
