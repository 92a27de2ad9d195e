/*
 * Shows a dialog with a message from the caller and, below it, one recommended app that a progress
 * button can download, install or launch. onCreate loads the layout, binds the views, sets the
 * message, logs a popup event chosen by code, wires the listeners, then starts an asynchronous
 * request for recommendations. The first entry of that response fills the game views and becomes
 * downloadInfo, which every button handler needs; until the request succeeds they return without
 * acting. Download events come back through onDownloadCallback, which only changes the button's
 * state number and label.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.dyhelper.sdk.OpenHelper;
import com.melvilia.dyhelper.sdk.api.AllApi;
import com.melvilia.dyhelper.sdk.api.EventApi;
import com.melvilia.dyhelper.sdk.base.BaseDialog;
import com.melvilia.dyhelper.sdk.download.DownloadInfo;
import com.melvilia.dyhelper.sdk.download.DownloadManager;
import com.melvilia.dyhelper.sdk.download.OnDownloadCallback;
import com.melvilia.dyhelper.sdk.http.HttpCallback;
import org.xutils.common.Callback;
import org.xutils.x;
import com.melvilia.dyhelper.sdk.utils.CommonUtils;
import com.melvilia.dyhelper.sdk.utils.DialogSafeUtils;
import com.melvilia.dyhelper.sdk.utils.JSONUtils;
import com.melvilia.dyhelper.sdk.view.DownloadProgressButton;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * desc 自研友好提示等
 * </p>
 */
public class FriendlyDialog extends BaseDialog {

    private ImageView closeIv;
    private TextView messageTv;
    private TextView introTv;
    private ImageView gameIconIv;
    private TextView gameNameTv;
    private DownloadProgressButton downloadProgressButton;
    private TextView iKnowTv;
    private View gameLayout;

    private TextView moneyTv;
    private String priceDesc;

    private int code;
    private String message;
    private Activity context;

    /**
     * Built from the first recommended entry; it stays null while the request is pending, or if it
     * fails or returns no entries, and every button handler checks it before acting.
     */
    private DownloadInfo downloadInfo;

    /**
     * 下载回调
     */
    private OnDownloadCallback onDownloadCallback = new OnDownloadCallback() {

        @Override
        public void onStarted() {
            downloadProgressButton.setState(5);
            downloadProgressButton.setCurrentText("加载中");

        }

        @Override
        public void onSuccess(File result) {
            downloadProgressButton.setState(3);
            downloadProgressButton.setCurrentText("开始");
        }

        @Override
        public void onFailure(String errCode, String errMessage) {
            // Failure and cancel both return the button to state 2, the same state initData sets
            // at start; they differ only in the label, retry after a failure and start after a
            // cancel.
            downloadProgressButton.setState(2);
            downloadProgressButton.setCurrentText("重试");

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            downloadProgressButton.setState(2);
            downloadProgressButton.setCurrentText("开始");
        }

        @Override
        public void onProgress(int progress, long speed, long current, long total) {
            downloadProgressButton.setState(1);
            // The text is cleared on each tick, so only the progress value passed to the button is
            // shown.
            downloadProgressButton.setProgressText("", progress);

        }

    };

    /**
     * Only stores the arguments, because the views do not exist until onCreate; code later decides
     * which analytics events initData and the do-nothing listener send.
     */
    public FriendlyDialog(Activity context, String message, int code) {
        super(context);
        this.message = message;
        this.context = context;
        this.code = code;
    }

    /**
     * 获取推荐游戏并显示第一个
     */
    private void getRecommendsGameList() {
        // Any non-OK response, an empty or missing data array, or a transport failure hides the
        // whole game section, so the dialog falls back to the message alone.
        AllApi.getRecommendGameList(getContext(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!JSONUtils.isResponseOK(result)) {
                        gameLayout.setVisibility(View.GONE);
                        return;
                    }
                    // JSONUtils turns the response into a JSONObject and the list is read from its
                    // data key; only index 0 is used, however many entries arrive.
                    JSONObject jsonObject = JSONUtils.formatJSONObjectWithData(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        //没有可推荐的产品
                        gameLayout.setVisibility(View.GONE);
                        return;
                    }
                    //显示
                    gameLayout.setVisibility(View.VISIBLE);
                    JSONObject data = jsonArray.optJSONObject(0);
                    String iconUrl = data.optString("product_icon");
                    String name = data.optString("product_name");
                    String packageName = data.optString("package_name");
                    String intro = data.optString("product_introduction");
                    // optString returns an empty string for an absent key, so a missing field
                    // leaves blank text instead of throwing.
                    String downloadUrl = data.optString("package_url");

                    //额外获得的金币
                    priceDesc = data.optString("price_desc");

                    // The same values go into downloadInfo so the button handlers can download,
                    // install or launch this entry by its url and package name.
                    downloadInfo = new DownloadInfo();
                    downloadInfo.setName(name);
                    downloadInfo.setIconUrl(iconUrl);
                    downloadInfo.setPackageName(packageName);
                    downloadInfo.setIntro(intro);
                    downloadInfo.setDownloadUrl(downloadUrl);
                    downloadInfo.setPriceDesc(priceDesc);

                    x.image().bind(gameIconIv, iconUrl);
                    gameNameTv.setText(name);
                    introTv.setText(intro);
                    // Called only after priceDesc is assigned, because the reward label is built
                    // from it.
                    setCurrencyUnit();
                } catch (Exception e) {
                    // Parsing errors are only printed; any views already changed before the error
                    // keep their new state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                gameLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Puts the button in state 2 with the start label before any recommendation arrives, then logs
     * a popup event: 511 and 512 each have their own event name, and every other code shares a
     * third.
     */
    private void initData() {
        messageTv.setText(message);
        downloadProgressButton.setState(2);
        downloadProgressButton.setCurrentText("开始");
        if (code == 511) {
            EventApi.onEvent(getContext(), "HELPER_TASK_EXPIRE_POPUP");
        } else if (code == 512) {
            EventApi.onEvent(getContext(), "HELPER_TASK_SHIELD_POPUP");
        } else {
            EventApi.onEvent(getContext(), "HELPER_OTHER_PLATFORM_POPUP");
        }
    }


    /**
     * The close icon and the I-know text both just dismiss; the download button sends each kind of
     * click to DownloadManager or CommonUtils for the current downloadInfo.
     */
    private void initListener() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        downloadProgressButton.setOnDownloadBtnClickListener(new DownloadProgressButton.OnDownloadBtnClickListener() {
            @Override
            public void onDownload() {
                //下载
                if (downloadInfo == null) {
                    return;
                }
                DownloadManager.getInstance().download(getContext(), downloadInfo, onDownloadCallback);
            }

            @Override
            public void onInstallApp() {
                //安装
                if (downloadInfo == null) {
                    return;
                }
                // An install click checks the package first, and if it is already on the device it
                // launches the app instead of installing the downloaded file again.
                if (CommonUtils.isAppInstalled(getContext(), downloadInfo.getPackageName())) {
                    CommonUtils.launchApp(getContext(), downloadInfo.getPackageName());
                } else {
                    DownloadManager.getInstance().installApk(getContext(), downloadInfo);
                }
            }

            @Override
            public void onPause() {
                //暂停
                if (downloadInfo == null) {
                    return;
                }
                DownloadManager.getInstance().pause(downloadInfo);
            }

            @Override
            public void onStartApp() {
                //启动应用
                if (downloadInfo == null) {
                    return;
                }
                CommonUtils.launchApp(getContext(), downloadInfo.getPackageName());
            }
        });

        // Clicks that the button reports as needing no action only log a recommend event, split by
        // code the same three ways as in initData.
        downloadProgressButton.setOnDoNothingClickListener(new DownloadProgressButton.OnDoNothingClickListener() {
            @Override
            public void onDoNothingClick() {
                if (code == 511) {
                    EventApi.onEvent(getContext(), "HELPER_TASK_EXPIRE_RECOMMEND");
                } else if (code == 512) {
                    EventApi.onEvent(getContext(), "HELPER_TASK_SHIELD_RECOMMEND");
                } else {
                    EventApi.onEvent(getContext(), "HELPER_OTHER_PLATFORM_RECOMMEND");
                }
            }
        });
    }

    /**
     * Views are looked up by their resource name, so each name must exist in the layout set in
     * onCreate.
     */
    private void initView() {
        closeIv = findViewById("dy_helper_close_iv");
        messageTv = findViewById("dy_helper_message_tv");
        gameLayout = findViewById("dy_helper_game_layout");
        gameIconIv = findViewById("dy_helper_game_icon_iv");
        gameNameTv = findViewById("dy_helper_game_name_tv");
        introTv = findViewById("dy_helper_game_intro_tv");
        downloadProgressButton = findViewById("dy_helper_download_btn");
        iKnowTv = findViewById("dy_helper_i_know_tv");
        moneyTv = findViewById("dy_helper_game_money_tv");
    }

    /**
     * Builds the dialog and hands it to DialogSafeUtils.showDialogSafely, returning the instance
     * so the caller can keep a reference.
     */
    public static FriendlyDialog show(Activity context, String message, int code) {
        FriendlyDialog friendlyDialog = new FriendlyDialog(context, message, code);
        DialogSafeUtils.showDialogSafely(context, friendlyDialog);
        return friendlyDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initView fills the fields that initData and initListener use, and the
        // recommendation request comes last so its callback finds the views ready.
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_helper_friendly_layout"));
        initView();
        initData();
        initListener();
        getRecommendsGameList();
    }

    /**
     * Builds the reward label from a plus sign, priceDesc and the configured currency unit, using
     * a blank unit when none is set; priceDesc 50 with unit 金币 gives +50金币, and with an empty unit
     * gives +50. It does nothing if the layout has no money view.
     */
    public void setCurrencyUnit() {
        if (moneyTv != null) {
            String currencyUnit = OpenHelper.getInstance().getConfigInfo().currencyUnit;
            if (TextUtils.isEmpty(currencyUnit)) {
                currencyUnit = "";
            }
            moneyTv.setText("+" + priceDesc + currencyUnit);
        }
    }
}
