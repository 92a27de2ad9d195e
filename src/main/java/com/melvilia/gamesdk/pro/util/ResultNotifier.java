/*
 * Delivers an SDK result to a listener as a JSON string, zeroes the shared static counters, and,
 * when reporting is enabled, sends a report built by ProtocolHelper through MessageSender. It also
 * keeps a weak Context reference that getContext resolves.
 */
package com.melvilia.gamesdk.pro.util;

import android.content.Context;

import com.unicom.online.account.shield.ResultListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/** 返回结果 */
public abstract class ResultNotifier {

  public static int pendingCount = 0;
  public static int retryCount = 0;
  public static int errorCount = 0;
  public static WeakReference<Context> contextRef = null;

  public static void notifyResult(
      int resultCode, ResultListener listener, int actionType, String msg, int code) {
    SdkLog.log("type:" + resultCode + "\nmsg:" + msg);
    try {
      // One sequence number ties the listener's JSON to the report sent afterwards.
      String mySeq = ProtocolHelper.newSeq();
      JSONObject result = new JSONObject();
      // The JSON resultCode carries actionType, and the resultCode argument appears only in the
      // log line.
      result.put("resultCode", actionType);
      result.put("resultMsg", msg);
      result.put("resultData", "");
      result.put("seq", mySeq);
      // The counters are zeroed before the listener runs, so work started inside onResult sees
      // fresh values.
      resetCounters();
      if (listener != null) {
        listener.onResult(result.toString());
      }
      ProtocolHelper helper = ProtocolHelper.getInstance();
      if (SdkConfig.reportEnabled) {
        helper = ProtocolHelper.getInstance();
        String report =
            helper.buildReport(
                1,
                1,
                mySeq,
                actionType,
                code,
                actionType,
                msg);

        helper = ProtocolHelper.getInstance();
        MessageSender.send(ProtocolHelper.getTarget(), report);
      }
    } catch (Exception e) {
      if (SdkLog.debug) e.printStackTrace();
    }
  }

  /**
   * Returns null when no reference was set or its Context has been garbage collected.
   */
  public static Context getContext() {
    Context context = null;
    if (contextRef != null) {
      context = contextRef.get();
    }
    return context;
  }

  public static void resetCounters() {
    errorCount = 0;
    retryCount = 0;
    pendingCount = 0;
  }
}
