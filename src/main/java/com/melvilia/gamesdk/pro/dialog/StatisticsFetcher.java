package com.melvilia.gamesdk.pro.dialog;

import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsFetcher {

    public interface CountCallback {
        void onCountLoaded(int count);
    }

    public void fetchStatisticNums(final CountCallback callback) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("game_id", UserSession.getInstance().getGameId());
        dataMap.put("userkey", UserSession.getInstance().getUserKey());

        HttpRequests.postSigned(dataMap, "member/get_statistic_nums", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                int count = 0;
                if (JsonUtils.isSuccess(response)) {
                    JSONObject dataObj = JsonUtils.parseDataObject(response);
                    count = dataObj.optInt("gift_pack_nums")
                            + dataObj.optInt("content_nums")
                            + dataObj.optInt("notice_nums")
                            + dataObj.optInt("message_nums")
                            + dataObj.optInt("game_zone_nums");
                }

                if (callback != null) {
                    callback.onCountLoaded(count);
                }
            }

            @Override
            public void onError(Throwable t, boolean isNeedRelogin) {
                if (callback != null) {
                    callback.onCountLoaded(0);
                }
            }
        });
    }
}
