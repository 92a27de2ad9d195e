/*
 * A TextView that turns each click into one download action, chosen by the int state its owner
 * sets through setState. The text is set separately, through setCurrentText or setProgressText.
 * The button never changes state by itself, so the owner must keep it in step with the real
 * download status.
 */
package com.melvilia.dyhelper.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 下载按钮，按状态分发点击：1 下载中(暂停) 2 开始/重试(下载) 3 已下载(安装) 4 已安装(启动) 其它(加载中)不处理
 */
public class DownloadProgressButton extends TextView {

    public interface OnDownloadBtnClickListener {
        void onDownload();

        void onInstallApp();

        void onPause();

        void onStartApp();
    }

    public interface OnDoNothingClickListener {
        void onDoNothingClick();
    }

    /**
     * Starts at 0. Like any value outside 1 to 4, that sends clicks to the do-nothing listener.
     */
    private int state;
    private OnDownloadBtnClickListener onDownloadBtnClickListener;
    private OnDoNothingClickListener onDoNothingClickListener;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no download listener set, every state falls through to the do-nothing
                // listener. If neither listener is set, the click is ignored.
                OnDownloadBtnClickListener listener = onDownloadBtnClickListener;
                if (listener != null && state == 1) {
                    listener.onPause();
                } else if (listener != null && state == 2) {
                    listener.onDownload();
                } else if (listener != null && state == 3) {
                    listener.onInstallApp();
                } else if (listener != null && state == 4) {
                    listener.onStartApp();
                } else if (onDoNothingClickListener != null) {
                    onDoNothingClickListener.onDoNothingClick();
                }
            }
        });
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCurrentText(String text) {
        setText(text);
    }

    public void setProgressText(String text, int progress) {
        // e.g. ("Downloading ", 42) shows "Downloading 42%". The caller supplies any spacing.
        setText(text + progress + "%");
    }

    public void setOnDownloadBtnClickListener(OnDownloadBtnClickListener listener) {
        this.onDownloadBtnClickListener = listener;
    }

    public void setOnDoNothingClickListener(OnDoNothingClickListener listener) {
        this.onDoNothingClickListener = listener;
    }
}
