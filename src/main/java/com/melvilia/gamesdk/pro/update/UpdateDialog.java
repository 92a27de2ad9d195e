/*
 * Presents an available update from an UpdateInfo, then downloads and installs its APK when the
 * user accepts. Choosing update reports true to the UpdateCallback. startDownload then either
 * installs an already valid APK at the path from UpdateManager.getApkPath, or swaps the update
 * layout for the progress layout and starts FileDownloader with a DownloadCallback. That callback
 * drives the progress bar and status text; a failed download turns the status text into a retry
 * control that calls startDownload again. The skip text shows only when updateStatus is 1, and
 * skipping reports false.
 */
package com.melvilia.gamesdk.pro.update;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import org.xutils.common.Callback;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.download.FileDownloader;

import java.io.File;

/**
 * dialog for updating apk
 */
public class UpdateDialog extends BaseDialog2 {

    private UpdateInfo updateInfo;
    private UpdateManager.UpdateCallback callback;

    private TextView versionText;
    private TextView contentText;
    private TextView nextText;
    private TextView updateNowText;
    private ProgressBar progressBar;
    private View progressLayout;
    private View updateLayout;
    private TextView updateStatusText; // update status

    public UpdateDialog(Activity activity, UpdateInfo updateInfo, UpdateManager.UpdateCallback callback) {
        super(activity);
        this.updateInfo = updateInfo;
        this.callback = callback;
    }

    private void startDownload() {
        // The file name contains the version, so each version has its own file and a valid one
        // from an earlier attempt is reused without downloading.
        String saveFilePath = UpdateManager.getInstance().getApkPath(getContext(), updateInfo.getVersionName());
        // install directly if a valid apk is already downloaded
        if (CommonUtils2.isApkValid(getContext(), saveFilePath)) {
            CommonUtils2.installApk(getContext(), saveFilePath);
        } else {
            // The layouts are swapped only when a download starts; installing an existing APK
            // leaves the update layout visible.
            updateLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            FileDownloader.getInstance().download(updateInfo.getFileUrl(), saveFilePath,
                    new DownloadCallback());
        }
    }

    class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

        @Override
        public void onSuccess(File result) {
            // The downloaded file is checked before installing; an invalid one is deleted, and in
            // both cases the update layout is restored so the user can choose update again.
            if (CommonUtils2.isApkValid(getContext(), result.getAbsolutePath())) {
                CommonUtils2.installApk(getContext(), result.getAbsolutePath());
            } else {
                result.delete();
            }
            updateLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Only the status text changes here; the progress layout stays visible and the
            // re-enabled status text acts as the retry control.
            ToastUtils2.showToast("下载失败，请重试");
            updateStatusText.setText("下载失败，点击重试");
            updateStatusText.setTextColor(Color.parseColor("#00B9FF"));
            updateStatusText.setEnabled(true);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            updateStatusText.setText("正在快速下载中，请稍后…");
            updateStatusText.setTextColor(Color.parseColor("#999999"));
            // Disabling the status text while downloading stops its retry click from starting a
            // second download.
            updateStatusText.setEnabled(false);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // The percentage is computed in double: total 2000 and current 500 give 500 * 100 /
            // 2000 = 25; a total of 0 or less gives 0 instead of dividing by zero.
            int progress = (total > 0) ? (int) (current * 100 * 1.0 / total) : 0;
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void bindListeners() {
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null)
                    callback.onResult(false);
            }
        });

        updateNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback hears true as soon as update is chosen, before any download result,
                // and the dialog stays open to show progress.
                if (callback != null)
                    callback.onResult(true);
                startDownload();
            }
        });

        updateStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    @Override
    public void findViews() {
        versionText = findViewByName("version_tv");
        contentText = findViewByName("content_tv");
        nextText = findViewByName("next_tv");
        updateNowText = findViewByName("update_now_tv");
        progressBar = findViewByName("progress_bar");
        progressLayout = findViewByName("progress_layout");
        updateLayout = findViewByName("update_layout");
        updateStatusText = findViewByName("update_status_tv");
    }

    /**
     * Unlike the bind dialogs, this one is shown directly with show() instead of through
     * DialogHelper.
     */
    public static void show(Activity activity, UpdateInfo updateInfo, UpdateManager.UpdateCallback callback) {
        UpdateDialog dialog = new UpdateDialog(activity, updateInfo, callback);
        dialog.show();
    }

    @Override
    public void populateViews() {
        versionText.setText("v" + updateInfo.getVersionName());
        contentText.setText(CommonUtils2.fromHtml(updateInfo.getUpdateContent()));
        // Only status 1 offers skipping; any other non-zero status hides it, leaving update as the
        // only choice. Status 0 never reaches this dialog, since UpdateManager reports no update
        // then.
        if (updateInfo.getUpdateStatus() == 1) {
            nextText.setVisibility(View.VISIBLE);
        } else {
            nextText.setVisibility(View.GONE);
        }
    }

    @Override
    public String getLayoutName() {
        return "dy_update_dialog";
    }
}
