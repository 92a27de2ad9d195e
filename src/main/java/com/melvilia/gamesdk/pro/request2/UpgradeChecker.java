/*
 * Sends a signed GET to "app/upgrade" with the app id, version and channel from CommonUtils2, and
 * hands the raw string reply to the caller's callback.
 */
package com.melvilia.gamesdk.pro.request2;

import android.content.Context;

import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class UpgradeChecker {

  /**
   * The context argument is never read, because all three values come from CommonUtils2.
   */
  public static void checkUpgrade(Context context, ResponseCallback<String> callback) {
    String appId = CommonUtils2.getAppId();
    String version = CommonUtils2.getAppVersion();
    String channel = CommonUtils2.getChannel();

    Map<String, String> params = new HashMap<>();
    params.put("app_id", appId);
    params.put("version", version);
    params.put("channel", channel);

    HttpRequests.getSigned(params, "app/upgrade", callback);
  }
}
