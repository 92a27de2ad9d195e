/*
 * Holds server-supplied global settings in a lazily created singleton. fetchGlobalConfig sends a
 * signed request with the app id and, on a success response, overwrites every field from its data
 * object; the getters serve those values later. Until a fetch succeeds, the customer service URL
 * and captcha picture are null and robotVerify is 0, and the two getters with fallbacks return
 * fixed defaults.
 */
package com.melvilia.gamesdk.common.utils;

import android.text.TextUtils;

import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ConfigManager {
    private static ConfigManager instance;

    private String customerServiceNum;//客服号码，多个以#分隔
    private String userAgreementUrl;//隐私政策协议地址
    private String customerServiceUrl;// 客服地址
    private String captchaPic;
    private int robotVerify;

    private ConfigManager() {}

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setCaptchaPic(String captchaPic) {
        this.captchaPic = captchaPic;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    /**
     * 获取随机客服号码
     */
    public String getRandomCustomerServiceNum() {
        try {
            if (!TextUtils.isEmpty(customerServiceNum)) {
                // String.split drops trailing empty entries, so "a#b#" gives [a, b]; a lone "#"
                // gives an empty array, which falls through to returning the raw value.
                String[] phoneNumbers = customerServiceNum.split("#");
                if (phoneNumbers.length > 0) {
                    // Each entry is equally likely: with "a#b#c", nextInt(3) yields 0, 1 or 2.
                    int randomIndex = new Random().nextInt(phoneNumbers.length);
                    return phoneNumbers[randomIndex];
                }
                return customerServiceNum;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when the value is null or empty, or when splitting threw; an empty value falls
        // back to a fixed default number.
        return TextUtils.isEmpty(customerServiceNum)? "1000000000" :customerServiceNum;
    }

    public int getRobotVerify() {
        return robotVerify;
    }

    /**
     * 获取隐私协议URL
     */
    public String getUserAgreementUrl() {
        // Returns a built-in default page while no non-empty value has been fetched.
        return TextUtils.isEmpty(userAgreementUrl)? "https://wap.example/user_agreement.html" : userAgreementUrl;
    }

    /**
     * 获取全局配置信息
     */
    public void fetchGlobalConfig() {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appId", CommonUtils2.getAppId());

        HttpRequests.getSigned(requestParams, "sys/globalconf", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (JsonUtils.isSuccess(response)) {
                    // parseDataObject returns an empty object, never null, when data is missing,
                    // so the setters below then store empty strings and 0 and clear earlier
                    // values.
                    JSONObject dataObject = JsonUtils.parseDataObject(response);
                    ConfigManager.this.setCustomerServiceNum(dataObject.optString("customerServiceNum"));
                    ConfigManager.this.setUserAgreementUrl(dataObject.optString("userPrivateProtocol"));
                    ConfigManager.this.setCustomerServiceUrl(dataObject.optString("customerServiceUrl"));
                    ConfigManager.this.setCaptchaPic(dataObject.optString("captchaPic"));
                    ConfigManager.this.setRobotVerify(dataObject.optInt("robotVerify"));

                    LogUtils2.logMessage("json", "qqKefuNum = " + response);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed request leaves all previously held values unchanged.
                LogUtils2.logMessage("json", throwable.toString());
            }
        });
    }

    public void setRobotVerify(int robotVerify) {
        this.robotVerify = robotVerify;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public String getCaptchaPic() {
        return captchaPic;
    }

    public void setCustomerServiceNum(String customerServiceNum) {
        this.customerServiceNum = customerServiceNum;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
}
