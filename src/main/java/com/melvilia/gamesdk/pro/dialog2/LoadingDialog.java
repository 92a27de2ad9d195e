package com.melvilia.gamesdk.pro.dialog2;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;

/** Loading dialog that shows a progress bar with an optional message. */
public class LoadingDialog extends BaseDialog2 {

  private TextView messageView;
  private String message;

  /**
   * A message set before initViews runs is kept and shown by fillData.
   */
  public LoadingDialog(Activity activity) {
    super(activity);
  }

  @Override
  public String getLayoutName() {
    return "dy_loaing_progress_bar_layout";
  }

  @Override
  public void fillData() {
    if (message != null && messageView != null) {
      messageView.setText(message);
    }
  }

  @Override
  public void initViews() {
    messageView = findViewByName("message_tv");
  }

  public void setMessage(String msg) {
    // Ignored for null or empty text, so the layout's default message stays.
    if (!TextUtils.isEmpty(msg)) {
      this.message = msg;
      if (messageView != null) {
        messageView.setText(msg);
      }
    }
  }
}
