/*
 * Opens from a link whose query names a task advert, saves the query values, makes sure the
 * phone-state permission has been asked for, then fetches that advert's app. It then launches the
 * app, installs a local copy or downloads it while showing progress. Control runs from onCreate or
 * onNewIntent through initData, requestPermissions, initAfterPermissions and getGameInfo to
 * download, and most exit paths end in onBackPressed or finish. advertId and downloadInfo carry
 * data between these steps. The requesting flag keeps the page open while a permission request is
 * in progress; any other pause finishes it.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvilia.dyhelper.sdk.api.AllApi;
import com.melvilia.dyhelper.sdk.download.DownloadInfo;
import com.melvilia.dyhelper.sdk.download.DownloadManager;
import com.melvilia.dyhelper.sdk.download.OnDownloadCallback;
import com.melvilia.dyhelper.sdk.http.HttpCallback;
import org.xutils.x;
import com.melvilia.dyhelper.sdk.utils.CommonUtils;
import com.melvilia.dyhelper.sdk.utils.FormatUtils;
import com.melvilia.dyhelper.sdk.utils.JSONUtils;
import com.melvilia.dyhelper.sdk.utils.LoadingUtils;
import com.melvilia.dyhelper.sdk.utils.LogUtils;
import com.melvilia.dyhelper.sdk.utils.RS;
import com.melvilia.dyhelper.sdk.utils.SPManager;
import com.melvilia.dyhelper.sdk.utils.ToastUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * <p>
 * desc 跳转游戏
 * </p>
 */


public class MiddleActivity extends Activity {
    /**
     * The loop in requestPermissions stops at the first entry that is not granted and then asks
     * for the whole array.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
    };
    private TextView descriptionTv;
    private TextView leftTimeTv;
    private TextView totalSizeTv;
    private TextView speedTv;
    private TextView nameTv;
    private ImageView iconIv;
    private ImageView closeIv;
    private ProgressBar progressBar;
    private View contentParentLayout;
    private View parentLayout;
    private Activity activity;
    private String lastAdvertId;
    //权限弹窗打开中，暂停时不关闭页面
    private boolean requesting;

    /**
     * Read from the link's advert_id parameter in initData; initAfterPermissions needs it, and an
     * empty value ends the page.
     */
    private String advertId;
    /**
     * Filled from the game info response; download treats null as missing data and leaves the
     * page.
     */
    private DownloadInfo downloadInfo;


    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData must run before requestPermissions, because the permission path ends in
        // initAfterPermissions, which reads the advertId that initData parses.
        super.onCreate(savedInstanceState);
        setContentView(RS.getLayoutId(this, "dy_helper_middle_activity"));
        activity = this;
        initView();
        initData();
        initListener();
        requestPermissions();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes initData read the new link rather than the one that first started the
        // activity, and the whole flow then runs again for the new advert.
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        requestPermissions();
    }

    @Override
    public void onPause() {
        // The system permission prompt pauses this activity, so requesting keeps it alive during
        // the prompt; any other pause, such as leaving for the launched game or the installer,
        // finishes it.
        super.onPause();
        if (!requesting) {
            finish();
        }
    }

    private void getGameInfo(String advertId) {
        // A loading indicator covers the request and is hidden first in both the success and the
        // failure callback.
        LoadingUtils.showLoading(getActivity());

        AllApi.getGameInfo(this, advertId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.hideLoading();
                LogUtils.i("获取游戏信息返回 = " + result);
                // A non-OK body is shown as a raw toast and the page is left.
                if (!JSONUtils.isResponseOK(result)) {
                    ToastUtils.showShort(getBaseContext(), result);
                    onBackPressed();
                    return;
                }
                downloadInfo = new DownloadInfo();

                JSONObject dataObj = JSONUtils.formatJSONObjectWithData(result);
                downloadInfo.setDownloadUrl(dataObj.optString("url"));
                downloadInfo.setIntro(dataObj.optString("introduction"));
                downloadInfo.setName(dataObj.optString("name"));
                downloadInfo.setSize(dataObj.optString("size"));
                downloadInfo.setIconUrl(dataObj.optString("icon"));
                downloadInfo.setPackageName(dataObj.optString("package_name"));
                // The package name is stored under SPManager.CPL_PACKAGENAME as soon as it is
                // known, before the install check or the download.
                SPManager.putValue(getApplicationContext(), SPManager.CPL_PACKAGENAME, downloadInfo.getPackageName());
                String priceDesc = dataObj.optString("price_desc");

                x.image().bind(iconIv, downloadInfo.getIconUrl());
                nameTv.setText(downloadInfo.getName());
                // The size is shown as sent with MB appended, so a server value of 35 reads 35MB.
                totalSizeTv.setText(downloadInfo.getSize() + "MB");
                descriptionTv.setText(downloadInfo.getIntro());
                descriptionTv.setText(Html.fromHtml(String.format("距离开始<font color='#FF7C08'>%s</font>任务", priceDesc)));

                // Once the views are filled, download chooses between launching, installing and
                // downloading.
                download();

            }

            @Override
            public void onFailure(String code, String errorMsg) {
                try {
                    LoadingUtils.hideLoading();
                    ToastUtils.showShort(getApplicationContext(), errorMsg);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Tries the cheapest outcome first: launch if installed, install if a local package is found,
     * and only then download. Every branch except a started download leaves the page at once.
     */
    private void download() {
        if (downloadInfo == null) {
            ToastUtils.showShort(getApplicationContext(), "当前游戏数据为空，请返回重试");
            onBackPressed();
            return;
        }

        //校验是否已经安装
        if (CommonUtils.isAppInstalled(getApplicationContext(), downloadInfo.getPackageName())) {
            ToastUtils.showShort(getApplicationContext(), "游戏正在启动，请尽情玩耍");
            //启动该页面游戏
            DownloadManager.getInstance().launchApp(getApplicationContext(), downloadInfo.getPackageName());
            onBackPressed();
            return;
        }

        //检查本地是否已经下载了，如果有了，则安装
        if (DownloadManager.getInstance().installApk(getApplicationContext(), downloadInfo)) {
            onBackPressed();
            return;
        }

        //下载
        if (TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
            ToastUtils.showShort(getApplicationContext(), "下载地址为空");
            onBackPressed();
            return;
        }
        // These callbacks drive the progress panel; success and failure both leave the page, and
        // failure also hides the panel.
        DownloadManager.getInstance().download(getApplicationContext(), downloadInfo, new OnDownloadCallback() {
            @Override
            public void onStarted() {
                contentParentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(File result) {
                onBackPressed();
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                ToastUtils.showShort(getApplicationContext(), "下载失败，请重试");
                contentParentLayout.setVisibility(View.GONE);
                onBackPressed();
            }

            @Override
            public void onProgress(int progress, long speed, long current, long total) {
                String speedText = FormatUtils.formatFileSize(speed) + "/s";
                speedTv.setText(speedText);
                // The remaining time is bytes left divided by speed per second, so 6,000,000 bytes
                // left at 500,000 per second gives 12 seconds. A zero speed would divide by zero,
                // so it is forced to 0, which selects the fallback wait text.
                long leftSeconds = total - current;
                if (speed > 0) {
                    leftSeconds = leftSeconds / speed;
                } else {
                    leftSeconds = 0L;
                }
                if (leftSeconds > 0) {
                    leftTimeTv.setText(String.format("大约还有%s", CommonUtils.secondToTime(leftSeconds)));
                } else {
                    leftTimeTv.setText("再忍忍，马上就好了");
                }
                // The panel is made visible on every progress tick, so it appears even if
                // onStarted was not seen.
                contentParentLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        });
    }


    /**
     * If any listed permission is missing, it sets requesting and asks with request code 0;
     * otherwise it goes straight on. An exception here is only printed, and nothing further runs.
     */
    private void requestPermissions() {
        try {
            boolean lacksPermission = false;
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    lacksPermission = true;
                    break;
                }
            }

            if (lacksPermission) {
                //权限没有，申请权限
                requesting = true;
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                initAfterPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared first so that the next pause finishes the page, unless the rationale dialog's
        // button sets it again.
        requesting = false;
        try {
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    // The result arrays are parallel, so the index of READ_PHONE_STATE in
                    // permissions selects its grant result.
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults != null) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                // A denial shows a prompt whose button asks again with request
                                // code 1.
                                new AlertDialog.Builder(this).setTitle("提示").setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励").setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //游戏已在拒绝后加载，再次申请不再加载
                                        requesting = true;
                                        ActivityCompat.requestPermissions(MiddleActivity.this, MiddleActivity.this.permissions, 1);
                                    }
                                }).show();
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first request, code 0, continues the flow, and it does so whether or not the
        // permission was granted; the retry with code 1 only asks again.
        if (requestCode == 0) {
            initAfterPermissions();
        }
    }

    /**
     * With an advertId it fetches the game and also calls bindMember; without one it shows a toast
     * and leaves.
     */
    private void initAfterPermissions() {


        if (!TextUtils.isEmpty(advertId)) {
            getGameInfo(advertId);
            AllApi.bindMember(getApplicationContext());
        } else {
            ToastUtils.showShort(getApplicationContext(), "任务id为空，请稍后再试");
            onBackPressed();
        }
    }

    private void initData() {
        //中间跳转页面
        Uri uri = getIntent().getData();
        if (uri == null) {
            ToastUtils.showShort(getApplicationContext(), "参数为空，请稍后再试");
            onBackPressed();
            return;
        }

        // getQueryParameter returns null for an absent key, and an absent advert_id later makes
        // initAfterPermissions leave the page.
        Uri taskUri = Uri.parse(uri.toString());
        //mediaId
        String mediaId = taskUri.getQueryParameter("media_id");
        //用户id
        String uid = taskUri.getQueryParameter("uid");
        //任务广告id
        advertId = taskUri.getQueryParameter("advert_id");
        // The three values and the full raw query string are stored through SPManager, the query
        // under SPManager.CLIP_PARAMS.
        SPManager.putValue(this, "scheme_media_id", mediaId);
        SPManager.putValue(this, "scheme_uid", uid);
        SPManager.putValue(this, SPManager.TASK_ID, advertId);
        SPManager.putValue(this, SPManager.CLIP_PARAMS, taskUri.getQuery());
    }

    private void initListener() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A tap on the background leaves only while the progress panel is hidden; once a download
        // shows progress, these taps are ignored.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentParentLayout.getVisibility() == View.GONE) {
                    onBackPressed();
                }
            }
        });

    }


    private void initView() {
        progressBar = findViewById("dy_helper_progress_bar");
        speedTv = findViewById("dy_helper_speed_tv");
        parentLayout = findViewById("dy_helper_parent_layout");
        contentParentLayout = findViewById("dy_helper_content_parent_layout");
        iconIv = findViewById("dy_helper_icon_iv");
        nameTv = findViewById("dy_helper_name_tv");
        descriptionTv = findViewById("dy_helper_description_tv");
        leftTimeTv = findViewById("dy_helper_left_time_tv");
        totalSizeTv = findViewById("dy_helper_total_length_tv");
        closeIv = findViewById("dy_helper_close_iv");
    }

    /**
     * Finds the numeric id for the name with RS.getId, then calls the platform's int overload. The
     * generic return lets callers assign to any view type without a cast, so a wrong name or type
     * shows up only at runtime.
     */
    public <T extends View> T findViewById(String id) {
        int viewId = RS.getId(this, id);
        return findViewById(viewId);
    }
}
