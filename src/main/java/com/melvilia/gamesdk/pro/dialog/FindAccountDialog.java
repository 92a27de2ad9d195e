package com.melvilia.gamesdk.pro.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.pro.base.BaseDialog;
import com.melvilia.gamesdk.pro.http.HttpCallback;
import com.melvilia.gamesdk.pro.utils.DialogManager;
import com.melvilia.gamesdk.pro.utils.ResourceUtils;
import com.melvilia.gamesdk.pro.utils.ResponseUtil;
import com.melvilia.gamesdk.pro.utils.ToastUtils;
import com.melvilia.gamesdk.pro.api.ApiClient;
import com.melvilia.gamesdk.pro.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the accounts returned by the server, one row per account. The back button returns to
 * AccountLoginDialog.
 */
public class FindAccountDialog extends BaseDialog {


    private ListView listView;
    private AccountAdapter adapter;
    private ImageView backIv;
    /**
     * Backing list for the adapter. It is cleared and refilled in place, never replaced, because
     * every adapter method reads this same list.
     */
    private List<AccountInfo> accounts = new ArrayList<>();

    public FindAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "dy_find_account_dialog";
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new AccountAdapter();
        // Relies on initViews having already set listView. The adapter is attached before loading,
        // so the list starts empty until the request returns.
        listView.setAdapter(adapter);
        loadAccounts();


    }

    @Override
    public void bindEvents() {
        super.bindEvents();

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AccountLoginDialog.show(getActivity());
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        backIv = (ImageView) findViewByName("back_iv");

        listView = (ListView) findViewByName("list_view");
    }

    public void loadAccounts() {
        new ApiClient().getAccountList(getHostContext(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (ResponseUtil.isSuccess(s)) {
                    JSONArray array = ResponseUtil.parseArray(s);
                    // Cleared only after a successful response, so a failed reload keeps the rows
                    // already shown.
                    accounts.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        AccountInfo info = new AccountInfo();
                        // optString returns an empty string for a missing key, so a row with
                        // absent fields shows blank text instead of failing.
                        info.account = object.optString("account");
                        info.mobile = object.optString("mobile");
                        info.lastLogin = object.optString("last_login");
                        info.gameName = object.optString("game_name");
                        accounts.add(info);
                    }
                    // The adapter reads accounts directly, so it must be told after every change
                    // or the ListView keeps a stale count.
                    adapter.notifyDataSetChanged();

                } else {
                    ToastUtils.showToast(ResponseUtil.getErrorMessage(s));
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                ToastUtils.showError(e);
            }
        });
    }

    class AccountAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not follow an account across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given. Recycled rows are refilled below, so
            // every field must be set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getHostContext()).inflate(ResourceUtils.getLayoutId(getHostContext(), "dy_find_account_list_item"), null);
            }
            TextView accountTV = (TextView) convertView.findViewById(ResourceUtils.getId(getHostContext(), "dy_sdk_account_tv"));
            TextView phoneTV = (TextView) convertView.findViewById(ResourceUtils.getId(getHostContext(), "dy_sdk_phone_tv"));
            TextView loginTimeTV = (TextView) convertView.findViewById(ResourceUtils.getId(getHostContext(), "dy_login_time_tv"));
            TextView gameNameTV = (TextView) convertView.findViewById(ResourceUtils.getId(getHostContext(), "dy_game_name_tv"));
            AccountInfo info = accounts.get(position);
            accountTV.setText(info.account);
            phoneTV.setText(info.mobile);
            loginTimeTV.setText(info.lastLogin);
            gameNameTV.setText(info.gameName);

            return convertView;
        }
    }

    public static void show(Activity activity) {
        DialogManager.show(activity, new FindAccountDialog(activity));
    }
}
