/*
 * Offers one shared helper object. init stores the application context, fetches the remote config,
 * and on success starts the timed award schedule. onCreate and onDestroy track the current
 * activity. uploadRoleInfo posts a role, and getAward asks for an award, showing a popup only
 * while a live activity is tracked. init must run first, since the other calls pass the context it
 * sets.
 */
package com.melvilia.dyhelper.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;

import com.melvilia.dyhelper.sdk.OpenHelper;
import com.melvilia.dyhelper.sdk.api.AllApi;
import com.melvilia.dyhelper.sdk.entity.ConfigInfo;
import com.melvilia.dyhelper.sdk.http.HttpCallback;
import com.melvilia.dyhelper.sdk.ui.AwardHelper;
import com.melvilia.dyhelper.sdk.ui.AwardPopupWindow;
import com.melvilia.dyhelper.sdk.utils.JSONUtils;
import com.melvilia.dyhelper.sdk.utils.LogUtils;

import org.xutils.x;

/**
 * 助手对外接口：初始化、生命周期、角色上报、领取奖励
 */
public class DyAdHelper {

    private static DyAdHelper api;
    private Context context;
    private Activity activity;

    public static DyAdHelper getApi() {
        if (api == null) {
            api = new DyAdHelper();
        }
        return api;
    }

    private DyAdHelper() {

    }

    /**
     * 初始化，拉取配置后按配置定时领取奖励
     */
    public void init(Application app) {
        context = app.getApplicationContext();
        x.Ext.init(app);
        AllApi.getConfigs(context, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The interval and count are read from OpenHelper's ConfigInfo, not parsed from
                // result.
                ConfigInfo configInfo = OpenHelper.getInstance().getConfigInfo();
                AwardHelper.getInstance().startSchedule(context, configInfo.scanInterval, configInfo.scanNums);
            }
        });
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy(Activity activity) {
        // The field is cleared only when the same activity is destroyed, so an older activity
        // ending after a newer onCreate does not drop the newer one.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void uploadRoleInfo(DyAdRoleInfo roleInfo) {
        AllApi.uploadRoleInfo(context, roleInfo, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("upload role result = " + result);
            }
        });
    }

    /**
     * 领取奖励，有奖励时在当前页面顶部提示
     */
    public void getAward() {
        AllApi.getAward(context, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("award = " + result);
                // A missing "award" reads as 0 through optLong, so no popup is shown. The activity
                // check keeps the popup off a null or finishing activity.
                if (JSONUtils.isResponseOK(result) && JSONUtils.formatJSONObjectWithData(result).optLong("award") > 0
                        && activity != null && !activity.isFinishing()) {
                    // The popup is anchored to the decor view at the top of the window, with no x
                    // or y offset.
                    new AwardPopupWindow(activity).showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
                }
            }
        });
    }
}
