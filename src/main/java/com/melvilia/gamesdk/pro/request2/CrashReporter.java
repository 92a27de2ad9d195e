/*
 * Sends a throwable's stack trace as the single "error" parameter to the "logapp/putlog" path
 * through HttpRequests.postSigned, and leaves the response to the caller's callback.
 */
package com.melvilia.gamesdk.pro.request2;

import com.melvilia.gamesdk.common.utils.StackTraces;
import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class CrashReporter {

  public static void reportError(Throwable throwable, ResponseCallback callback) {
    Map<String, String> params = new HashMap<>();
    String traceInfo = StackTraces.getStackString(throwable);

    params.put("error", traceInfo);
    HttpRequests.postSigned(params, "logapp/putlog", callback);
  }

}
