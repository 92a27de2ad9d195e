/*
 * Posts the common parameter set to "member/equip" and routes the reply. A success body goes to
 * JsonUtils.handleEquipResult, and a failure is formatted and logged under the
 * "reqUploadDeviceInfo" tag, so nothing reaches the caller.
 */
package com.melvilia.gamesdk.pro.request2;

import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LogUtils2;
import com.melvilia.gamesdk.pro.request.CommonParams;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

public class DeviceInfoUploader {

  public void uploadDeviceInfo() {
    HttpRequests.postSigned(CommonParams.buildCommonParams(), "member/equip", new ResponseCallback<String>() {
      @Override
      public void onSuccess(String body) {
        JsonUtils.handleEquipResult(body);
      }

      // Failures are only logged: isOnCallback is not read and no retry happens.
      @Override
      public void onError(Throwable throwable, boolean isOnCallback) {
        String err = ErrorFormatter.formatError(throwable);
        LogUtils2.logMessage("reqUploadDeviceInfo",err);
      }
    });
  }
}
