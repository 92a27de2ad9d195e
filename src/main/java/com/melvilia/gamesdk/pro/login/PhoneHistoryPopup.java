/*
 * Builds a dropdown list of at most three phone numbers from DyMobApi's history and relays a
 * tapped entry to the listener set through setListener. The constructor copies and trims the
 * history, inflates the list layout, and wires an adapter whose selection callback forwards to the
 * current listener.
 */
package com.melvilia.gamesdk.pro.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvilia.gamesdk.common.utils.DensityUtils;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.mobhelper.openapi.DyMobApi;

import java.util.ArrayList;
import java.util.List;

public class PhoneHistoryPopup extends PopupWindow {

    private List<String> phoneHistory = new ArrayList<>();

    private HistoryPhoneAdapter historyAdapter;
    private ListView listView;
    private HistoryPhoneAdapter.PhoneSelectListener listener;

    public PhoneHistoryPopup(Context context) {
        List<String> list = new ArrayList<>();
        list.addAll(DyMobApi.getHistoryPhoneList(context));

        // Only the three most recent numbers are offered
        if (list.size() > 3) {
            // subList(0, 3) keeps indices 0 to 2, so a history of five numbers a to e lists only
            // a, b and c.
            phoneHistory.addAll(list.subList(0, 3));
        } else {
            phoneHistory.addAll(list);
        }

        View rootView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "dy_login_mob_pop"), null);
        historyAdapter = new HistoryPhoneAdapter(context, phoneHistory);
        listView = rootView.findViewById(ResUtils.getIdId(context, "list_view"));
        listView.setAdapter(historyAdapter);
        // Width is fixed at 200dp, and the height wraps to the rows shown.
        setWidth(DensityUtils.dpToPx(200));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(rootView);

        historyAdapter.setListener(new HistoryPhoneAdapter.PhoneSelectListener() {
            @Override
            public void onPhoneSelected(int position, String phoneNum) {
                // The listener is read at tap time, so setListener may be called after
                // construction; a tap with no listener set is ignored.
                if (listener != null) {
                    listener.onPhoneSelected(position, phoneNum);
                }
            }
        });
    }

    public HistoryPhoneAdapter.PhoneSelectListener getListener() {
        return listener;
    }

    public void setListener(HistoryPhoneAdapter.PhoneSelectListener listener) {
        this.listener = listener;
    }
}
