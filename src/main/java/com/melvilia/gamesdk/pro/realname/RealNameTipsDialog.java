/*
 * Shows a scrollable HTML message with one confirm button whose label and action depend on mode.
 * MODE_CLOSE just closes, MODE_VERIFY closes and opens the required real-name dialog, and
 * MODE_EXIT closes and logs out through DySdkApi. Any other mode keeps the layout's label and
 * makes the button do nothing. findViews sets the message and the label; initData sets the message
 * again.
 */
package com.melvilia.gamesdk.pro.realname;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.pro.bind.RealNameDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;

public class RealNameTipsDialog extends BaseDialog2 {
	private Activity activity;
	public static final int MODE_CLOSE = 0;
	public static final int MODE_VERIFY = 1;
	public static final int MODE_EXIT = 2;
	private TextView messageTv;
	private TextView confirmTv;
	private int mode;
	private String message;
	
	public RealNameTipsDialog(Activity activity, int mode, String message) {
		super(activity);
		this.mode = mode;
		this.message = message;
		this.activity = activity;
	}
	
	@Override
	public void initData() {
		// A null or empty message is set as is, without Html.fromHtml; otherwise the same HTML
		// rendering done in findViews is applied again.
		messageTv.setText(TextUtils.isEmpty(message) ? message : Html.fromHtml(message));
	}
	
	@Override
	public void bindListeners() {
		super.bindListeners();
		
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mode) {
					case MODE_VERIFY:
						dismiss();
						RealNameDialog.show(activity, RealNameDialog.TYPE_REQUIRED, null);
						break;
					case MODE_CLOSE:
						dismiss();
						break;
					case RealNameTipsDialog.MODE_EXIT:
						dismiss();
						DySdkApi.getInstance().handleLogOut(null);
						break;
					default:
						break;
				}
			}
		});
	}
	
	@Override
	public void findViews() {
		messageTv = findViewByName("message_tv");
		confirmTv = findViewByName("confirm_tv");
		
		// Lets long messages scroll inside the TextView.
		messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (!TextUtils.isEmpty(message)) {
			messageTv.setText(Html.fromHtml(message));
		}
		switch (mode) {
			case MODE_CLOSE:
				confirmTv.setText("确认");
				break;
			case MODE_VERIFY:
				confirmTv.setText("立即认证");
				break;
			case MODE_EXIT:
				confirmTv.setText("退出游戏");
				break;
			default:
				break;
		}
	}
	
	@Override
	public String getLayoutName() {
		return "dy_verify_real_name_tips_dialog";
	}
	
	/**
	 * Builds and shows the dialog directly rather than through DialogHelper, and returns it so
	 * callers can dismiss it later.
	 */
	public static RealNameTipsDialog show(Activity activity, int mode, String message) {
		RealNameTipsDialog d = new RealNameTipsDialog(activity, mode, message);
		d.show();
		return d;
	}
}
