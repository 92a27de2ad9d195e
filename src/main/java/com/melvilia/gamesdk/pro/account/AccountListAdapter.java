/*
 * Backs a list of recent accounts. Each row shows one GameInfo's name, highlighted in blue when it
 * matches the selected account. Each row also carries a row-tap handler and a delete-icon handler,
 * and both report to one shared AccountActionListener. The delete path goes through
 * AccountDeleteListener and DeleteConfirmListener, which read this adapter's package-visible
 * context and listener fields. adjustListHeight caps the list's visible height at five rows.
 */
package com.melvilia.gamesdk.pro.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.pro.model.GameInfo;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private List<GameInfo> accounts;
	private String selectedAccount;
	Context context;
	private int loginType;
	/**
	 * Read when a click happens, not when the row is built, so a listener set after rows exist
	 * still gets clicks; while it is null, taps and confirmed deletes are ignored.
	 */
	AccountActionListener listener;
	
	public AccountListAdapter(Context context, List<GameInfo> accounts, int loginType) {
		this.loginType = loginType;
		this.context = context;
		this.accounts = accounts;
	}
	
	@Override
	public int getCount() {
		return accounts.size();
	}
	
	@Override
	public GameInfo getItem(int position) {
		return accounts.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context,
					"dy_login_recent_accounts_item"), null);
		}
		TextView userNameTv = convertView.findViewById(ResUtils.getIdId(context,
				"user_name_tv"));
		ImageView clearUsernameIv = convertView.findViewById(ResUtils.getIdId(context, "clear_username_iv"));
		final GameInfo info = accounts.get(position);
		final String accountName;
		// loginType 0 shows the appIcon field as the account name; any other value shows
		// channelCode.
		if (loginType == 0) {
			accountName = info.getAppIcon();
		} else {
			accountName = info.getChannelCode();
		}
		userNameTv.setText(accountName);
		// An empty name never counts as selected, even when selectedAccount is also empty.
		if (!TextUtils.isEmpty(accountName) && accountName.equals(selectedAccount)) {
			userNameTv.setTextColor(context.getResources().getColor(ResUtils.getColorId(context, "dy_theme_blue")));
		} else {
			userNameTv.setTextColor(context.getResources().getColor(ResUtils.getColorId(context, "dy_theme_grey_dark")));
		}
		clearUsernameIv.setOnClickListener(new AccountDeleteListener(this, accountName, position, info));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onAccountClick(position, info);
				}
			}
		});
		return convertView;
	}
	
	public void setSelectedAccount(String account) {
		this.selectedAccount = account;
	}
	
	public void setListener(AccountActionListener listener) {
		this.listener = listener;
	}
	
	public void adjustListHeight(ListView lv) {
		try {
			ListAdapter adapter = lv.getAdapter();
			if (null == adapter) {
				return;
			}
			// Row height comes from building and measuring the first row with unspecified
			// constraints (measure(0, 0)); if getView(0) throws, for instance on an empty list,
			// the catch below leaves the list's height unchanged.
			View listItem = adapter.getView(0, null, lv);
			listItem.measure(0, 0);
			int totalHeight = listItem.getMeasuredHeight();
			int num = adapter.getCount();
			ViewGroup.LayoutParams params = lv.getLayoutParams();
			// Example: 3 rows wrap their content; 8 rows measured at 40px each get 5 × 40 = 200px,
			// and the remaining rows scroll.
			if (num <= 5) {
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				// 设置高度
				params.height = totalHeight * 5;
			}
			lv.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface AccountActionListener {
		void onAccountDelete(int position, GameInfo account);
		
		void onAccountClick(int position, GameInfo account);
	}
}
