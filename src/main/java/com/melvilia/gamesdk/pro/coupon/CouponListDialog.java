/*
 * Dialog that lists the coupons usable for one order and returns the user's choice. fillData
 * attaches an adapter to the shared coupons list, then loads from the server after a short delay.
 * The response is parsed into Coupon objects, with coupons already chosen pre-selected. Item
 * clicks enforce the threshold and stacking rules on the selected flags. Confirm either reports
 * the selected ids and summed discount through the listener, or opens a floating panel when no
 * coupons loaded; the dialog is dismissed in both cases.
 */
package com.melvilia.gamesdk.pro.coupon;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.NumberUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.dialog.FloatingPanelDialog;
import com.melvilia.gamesdk.pro.order.OrderApi;
import com.melvilia.gamesdk.pro.order2.OrderInfo;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择优惠券弹框
 */
public class CouponListDialog extends BaseDialog2 {

    @Override
    public String getLayoutName() {
        return "dy_coupon_list_layout";
    }

    /**
     * selectedCouponIds lets a reopened dialog restore earlier picks; the ids are matched against
     * the loaded coupon ids.
     */
    public CouponListDialog(Activity context, OrderInfo order, List<String> selectedCouponIds,
                            CouponSelectListener callback) {
        super(context);
        payOrder = order;
        selectedIds = selectedCouponIds;
        this.callback = callback;
    }


    private ImageView backIv;
    private ListView listView;
    private View emptyLayout;
    private TextView confirmTv;

    private CouponSelectListener callback;
    private CouponAdapter couponAdapter;
    /**
     * The same instance is handed to CouponAdapter, so fillData clears it instead of replacing it;
     * a new list would leave the adapter drawing stale data.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private OrderInfo payOrder;
    private List<String> selectedIds;

    /**
     * Every failure path leaves coupons empty and labels confirm "去领券", which makes the confirm
     * click take the no-coupons branch.
     */
    private void loadCoupons() {
        OrderApi api = new OrderApi();
        api.queryPayCoupons(payOrder.getAmount(), payOrder.getMemberVipKey(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (JsonUtils.isSuccess(data)) {
                    JSONObject json = JsonUtils.parseJsonObject(data);
                    JSONArray array = json.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.optJSONObject(i);
                            Coupon coupon = new Coupon();
                            coupon.setCouponId(jo.optString("id"));
                            coupon.setTitle(jo.optString("name"));
                            coupon.setAmount(jo.optDouble("amount"));
                            // The JSON "balance" field is the discount the adapter displays and
                            // the confirm handler sums.
                            coupon.setDiscount(jo.optString("balance"));
                            coupon.setStartTime(jo.optLong("start_time"));
                            coupon.setEndTime(jo.optLong("end_time"));
                            coupon.setMiniRecharge(jo.optString("mini_recharge"));
                            coupon.setOverlay(jo.optInt("overlay"));
                            coupon.setSplit(jo.optInt("split"));
                            coupon.setStatus(jo.optInt("status"));
                            coupon.setRestTime(jo.optInt("rest_time"));
                            coupon.setReason(jo.optString("reason"));
                            if (selectedIds != null && selectedIds.contains(coupon.getCouponId())) {
                                coupon.setSelected(true);
                            }
                            coupons.add(coupon);
                        }
                        // Rows were appended to the list the adapter already holds, so this
                        // notification alone refreshes the ListView.
                        couponAdapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.GONE);
                        confirmTv.setText("确定");
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        confirmTv.setText("去领券");
                    }
                } else {
                    ToastUtils2.showToast(JsonUtils.parseMessage(data));
                    emptyLayout.setVisibility(View.VISIBLE);
                    confirmTv.setText("去领券");
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                ToastUtils2.showToast(ErrorFormatter.formatError(error));
                emptyLayout.setVisibility(View.VISIBLE);
                confirmTv.setText("去领券");
            }
        });
    }

    public static void show(Activity activity, OrderInfo order, List<String> selectedCouponIds,
                            CouponSelectListener callback) {
        DialogHelper.showDialog(activity, new CouponListDialog(activity, order, selectedCouponIds, callback));
    }

    /**
     * Uses listView, so findViews must already have run; the fetch starts 150 ms later through a
     * Handler bound to the calling thread's looper.
     */
    @Override
    public void fillData() {
        coupons.clear();
        couponAdapter = new CouponAdapter(getContext(), coupons, payOrder.getAmount());
        listView.setAdapter(couponAdapter);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCoupons();
            }
        }, 150);

    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any loaded list, even one with nothing selected, reports through the callback;
                // two selected coupons with discounts "5" and "10" give ids of both and a total of
                // 15.0.
                if (coupons.size() > 0) {
                    List<String> selIds = new ArrayList<String>();
                    double total = 0.00;
                    for (int i = 0; i < coupons.size(); i++) {
                        Coupon coupon = coupons.get(i);
                        if (coupon.isSelected()) {
                            selIds.add(coupon.getCouponId());
                            total += NumberUtils.parseDouble(coupon.getDiscount());
                        }
                    }
                    if (callback != null) {
                        callback.onCouponsSelected(selIds, total);
                    }
                } else {
                    // With nothing loaded, confirm opens the floating panel on page 1 instead of
                    // reporting a choice.
                    FloatingPanelDialog.showPanel(1);
                }
                CouponListDialog.this.dismiss();
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponListDialog.this.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Coupon coupon = coupons.get(position);
                // 订单金额（分）未达到使用门槛时不可选
                if (payOrder.getAmount() < NumberUtils.parseDouble(coupon.getMiniRecharge()) * 100) {
                    return;
                }
                // The clicked coupon toggles. Another selected coupon survives only if both it and
                // the clicked coupon have overlay 1; all others are cleared. Example: A (overlay
                // 1) is selected and B (overlay 1) is clicked, so both end up selected; clicking C
                // (overlay 0) then clears A and B and selects C.
                for (int j = 0; j < coupons.size(); j++) {
                    Coupon tempCoupon = coupons.get(j);
                    if (position == j) {
                        tempCoupon.setSelected(!tempCoupon.isSelected());
                        continue;
                    }
                    // 可叠加的优惠券之间保持选中
                    if (tempCoupon.getOverlay() == 1 && tempCoupon.isSelected()
                            && coupon.getOverlay() == tempCoupon.getOverlay()) {
                        continue;
                    }
                    tempCoupon.setSelected(false);
                }
                couponAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void findViews() {
        backIv = findViewByName("back_iv");
        listView = findViewByName("list_view");
        emptyLayout = findViewByName("empty_layout");
        confirmTv = findViewByName("confirm_tv");
    }
}
