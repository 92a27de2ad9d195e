/*
 * Shows a bottom-anchored payment dialog for one OrderInfo, where the player picks a pay channel,
 * an optional VIP item and coupons before the order is placed. initViews binds the views and
 * builds the five PayChannel entries, refreshData fills in amounts and starts the coupon or VIP
 * queries, and bindListeners wires the clicks and an application-wide activity lifecycle callback.
 * The fields selectedVip, discount and couponIds are shared state: computePayAmount reads them for
 * the shown amount, and updateChannelCheck reads them to grey out balance channels. Paying runs
 * checkSecurityThenPay, then payWithDiscountCheck, then requestPay, which may finish at once, hand
 * off to the Alipay SDK, load a pay page in the embedded WebView, or open an external app and
 * query the order state later. Results are reported through onPaySuccess or onPayFailed, which
 * close the dialog and notify DySdkApi.
 */
package com.melvilia.gamesdk.pro.pay;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.AmountUtils;
import com.melvilia.gamesdk.common.utils.WebViewSettings;
import com.melvilia.gamesdk.common.utils.DensityUtils;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.NumberUtils;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.LogUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pro.alipay.AlipayManager;
import com.melvilia.gamesdk.pro.coupon.Coupon;
import com.melvilia.gamesdk.pro.coupon.CouponListDialog;
import com.melvilia.gamesdk.pro.coupon.CouponSelectListener;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.model.ResponseInfo;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.order.OrderApi;
import com.melvilia.gamesdk.pro.order2.OrderInfo;
import com.melvilia.gamesdk.pro.realname.RealNameTipsDialog;
import com.melvilia.gamesdk.pro.request.ApiUrls;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.gamesdk.pro.stats.PayTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * refreshData and bindListeners use views and PayChannel entries that initViews sets up, so they
 * only work after initViews has run.
 */
public class PayDialog extends BaseDialog2 {
    private TextView rechargeText;
    private TextView coinText;
    private TextView payMoneyText;
    private ImageView closeIcon;
    private View platformLayout;
    private View specialLayout;
    private View roleLayout;
    private ImageView alipayCheck;
    private ImageView wechatCheck;
    private ImageView platformCheck;
    private ImageView roleCheck;
    private ImageView specialCheck;
    private View alipayLayout;
    private View wechatLayout;
    private TextView specialBalance;
    private TextView platformBalance;
    private TextView roleBalance;
    private WebView webView;
    private View confirmPayLayout;
    private TextView alipayDesc;

    /**
     * Currently chosen channel, or null when the order shows neither Alipay nor WeChat and no
     * balance channel has been picked; requestPay branches on it and queryOrderStatus reports it.
     */
    protected PAY_TYPE payType;
    /**
     * Last plain http(s) URL the WebView navigated to, other than a wx.tenpay.com one; its origin
     * becomes the Referer for a following wx.tenpay.com load.
     */
    private String lastUrl;
    /**
     * Extra request headers for WebView loads; only the Referer entry is set, first to
     * ApiUrls.BASE_URL in refreshData and later to the origin of a pay URL.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Mutated by this dialog: requestPay stores the server order number in it and the coupon row
     * stores the chosen VIP key before opening the coupon list.
     */
    private OrderInfo order;
    /**
     * Balance-channel code reaches entries 2, 3 and 4 by index as platform, special and role, so
     * this order must match the order in which initChannels adds them.
     */
    protected List<PayChannel> payChannels = new ArrayList<>();
    /**
     * Coupon ids sent with placeOrder; replaced by queryCoupons, by the coupon list callback, and
     * emptied when a VIP item is clicked.
     */
    private List<String> couponIds = new ArrayList<>();

    /**
     * Set by any activity stop, so a later resume can be told apart from the first resume after
     * the dialog opens; cleared once the order query starts.
     */
    private boolean resumedFromBackground = false;
    // 1 while an external pay app was opened and the order state has not been queried yet
    private int waitingReturn;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * dialog; used only for web pay timeouts.
     */
    private Handler handler = new Handler();
    /**
     * The pending 30 s web pay timeout, if any; cleared by postTimeout, by URL handling that
     * leaves the page, and on dismiss.
     */
    private Runnable timeoutTask;

    /**
     * -1 means no VIP item is chosen; otherwise it is an index into order.getVipInfoList().
     */
    private int selectedVip = -1;
    /**
     * Coupon discount in yuan, not cents; computePayAmount subtracts it only when the pay model is
     * not 1.
     */
    private double discount = 0d;
    private View vipParentLayout;
    private LinearLayout vipItemsLayout;
    private TextView vipDesc;
    private ImageView vipAskIcon;
    private TextView payLeftText;
    private TextView orderCouponName;
    private TextView discountText;
    private TextView discountPresent;
    private View couponParent;
    private View vipTotalLayout;
    private TextView vipTotalAmount;
    private ImageView vipTotalAskIcon;
    private List<Coupon> coupons = new ArrayList<>();


    public PayDialog(Activity context, OrderInfo order) {
        super(context);
        this.order = order;
    }

    @Override
    public String getLayoutName() {
        // Resolved as a layout resource name rather than a compile-time id.
        return "dy_pay_portrait_layout";
    }

    @Override
    public void initViews() {
        // Window setup runs before any view lookup, so setupWindow only touches window attributes.
        setupWindow();
        coinText = findViewByName("coin_tv");
        orderCouponName = findViewByName("order_coupon_name_tv");
        rechargeText = findViewByName("recharge_tv");
        couponParent = findViewByName("coupon_parent_tv");
        discountText = findViewByName("discount_tv");
        payMoneyText = findViewByName("pay_money_tv");
        alipayDesc = findViewByName("alipay_desc_tv");
        specialBalance = findViewByName("special_balance_tv");
        platformBalance = findViewByName("platform_balance_tv");
        roleBalance = findViewByName("role_balance_tv");
        closeIcon = findViewByName("close_iv");
        alipayLayout = findViewByName("alipay_pay_layout");
        wechatLayout = findViewByName("wechat_pay_layout");
        specialLayout = findViewByName("special_pay_layout");
        platformLayout = findViewByName("platform_pay_layout");
        roleLayout = findViewByName("role_pay_layout");
        alipayCheck = findViewByName("alipay_ck_iv");
        wechatCheck = findViewByName("wechat_ck_iv");
        platformCheck = findViewByName("platform_ck_iv");
        specialCheck = findViewByName("special_ck_iv");
        roleCheck = findViewByName("role_ck_iv");
        webView = findViewByName("web_view");
        confirmPayLayout = findViewByName("confirm_pay_layout");
        vipParentLayout = findViewByName("vip_parent_layout");
        vipItemsLayout = findViewByName("vip_items_layout");
        vipDesc = findViewByName("vip_desc_tv");
        vipAskIcon = findViewByName("vip_ask_iv");
        payLeftText = findViewByName("pay_left_tv");
        discountPresent = findViewByName("discount_present_tv");
        vipTotalLayout = findViewByName("vip_total_layout");
        vipTotalAmount = findViewByName("vip_total_amount_tv");
        vipTotalAskIcon = findViewByName("vip_total_ask_iv");
        // Must follow the lookups above, because initChannels copies the check icons into
        // PayChannel objects and calls updateChannelCheck on them.
        initChannels();
        setupWebView();
    }

    @Override
    public void refreshData() {
        // Default Referer for WebView loads; requestPay and URL interception overwrite it with a
        // pay page origin.
        headers.put("Referer", ApiUrls.BASE_URL);
        if (order.getShowPayAli() == 1) {
            alipayLayout.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
        }
        if (order.getShowPayWx() == 1) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
        // Picks the initial channel in the same order leaveBalanceChannel uses: Alipay if shown,
        // else WeChat, else null.
        if (order.getShowPayAli() == 1) {
            payType = PAY_TYPE.ALIPAY;
        } else if (order.getShowPayWx() == 1) {
            payType = PAY_TYPE.WEIXIN;
        } else {
            payType = null;
        }
        platformLayout.setVisibility(View.VISIBLE);
        specialLayout.setVisibility(View.VISIBLE);
        // The role balance row is shown only when the role coin balance parses to more than zero;
        // the platform and special rows are always shown.
        if (NumberUtils.parseDouble(order.getRoleCoins()) > 0d) {
            roleLayout.setVisibility(View.VISIBLE);
        } else {
            roleLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.getProductIntro())) {
            coinText.setText(order.getProductIntro());
        } else {
            // getAmount is in cents, so an amount of 600 formats as 6.0 yuan.
            coinText.setText("充值" + AmountUtils.format(order.getAmount() / 100d) + "元");
        }
        rechargeText.setText(AmountUtils.format(order.getAmount() / 100d) + "元");
        // Starts as the count of usable coupons; for pay models 2 and 3, queryCoupons later
        // replaces it with the discount text.
        discountText.setText(order.getCouponNum() + "张可用>");
        payMoneyText.setText(formatPayAmount() + "元");
        payLeftText.setText("￥" + formatPayAmount());
        if (TextUtils.isEmpty(order.getAlipayRandom())) {
            alipayDesc.setVisibility(View.GONE);
        } else {
            alipayDesc.setText(order.getAlipayRandom());
            alipayDesc.setVisibility(View.VISIBLE);
        }
        specialBalance.setText("余额" + order.getGameSpecialCoin() + "元");
        platformBalance.setText("余额" + order.getPlatformCoin() + "元");
        roleBalance.setText("余额" + order.getRoleCoins() + "元");
        // VIP items are offered only for pay model 3 to a player who is not already a member; the
        // first description query runs with selectedVip -1, so its VIP id is empty.
        if (order.getPayModel() == 3 && order.getIsMemberVip() == 0) {
            vipParentLayout.setVisibility(View.VISIBLE);
            buildVipItems();
            loadVipDescription(selectedVip);
        } else {
            vipParentLayout.setVisibility(View.GONE);
        }
        // Model 1 applies the order's percentage instead of coupons; with an amount of 10000 cents
        // and getOrderDiscount 80, rate is 20 and the shown discount is 10000 / 100 * 20 / 100 =
        // 20.0 yuan.
        if (order.getPayModel() == 1) {
            orderCouponName.setText("优惠：");
            discountPresent.setText(order.getOrderDiscountLabel());
            discountPresent.setVisibility(View.VISIBLE);
            double amount = order.getAmount();
            double rate = 100 - order.getOrderDiscount();
            discountText.setText("-" + AmountUtils.format(amount * 1d / 100 * rate / 100) + "元");
            // The row is also made non-clickable, and its click handler returns early for model 1
            // as well.
            discountText.setClickable(false);
        } else if (order.getPayModel() == 2) {
            orderCouponName.setText("代金券：");
            discountPresent.setVisibility(View.GONE);
            queryCoupons();
        } else if (order.getPayModel() == 3) {
            orderCouponName.setText("代金券：");
            discountPresent.setVisibility(View.GONE);
            queryCoupons();
        }
        couponParent.setVisibility(View.VISIBLE);
        // Members get a 30 dp top margin on the confirm button, which makes room for the shown
        // savings row; others get none.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmPayLayout.getLayoutParams();
        if (order.getIsMemberVip() == 1) {
            vipTotalLayout.setVisibility(View.VISIBLE);
            layoutParams.topMargin = DensityUtils.dpToPx(30f);
        } else {
            layoutParams.topMargin = DensityUtils.dpToPx(0f);
            vipTotalLayout.setVisibility(View.GONE);
        }
        vipTotalAmount.setText("已累计节省￥" + order.getVipTotalDiscount());
        confirmPayLayout.setLayoutParams(layoutParams);
    }

    /**
     * Inflates one row per VIP entry and keeps all holders in a list that every row's click
     * handler closes over, so one click can restyle all rows.
     */
    private void buildVipItems() {
        // Clearing first keeps a second call from adding duplicate rows.
        vipItemsLayout.removeAllViews();
        final List<ResponseInfo> infoList = order.getVipInfoList();
        final List<VipItemHolder> holders = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            final ResponseInfo responseInfo = infoList.get(i);
            final VipItemHolder holder = new VipItemHolder();
            final View itemView = LayoutInflater.from(getContext()).inflate(getLayoutId("dy_pay_vip_item"), vipItemsLayout, false);
            holder.itemView = itemView.findViewById(ResUtils.getIdId(getContext(), "vip_layout"));
            holder.nameText = itemView.findViewById(ResUtils.getIdId(getContext(), "vip_name_tv"));
            holder.recommendIcon = itemView.findViewById(ResUtils.getIdId(getContext(), "recommend_iv"));
            holder.amountText = itemView.findViewById(ResUtils.getIdId(getContext(), "vip_amount_tv"));
            holder.checkIcon = itemView.findViewById(ResUtils.getIdId(getContext(), "vip_ck_iv"));
            vipItemsLayout.addView(itemView);
            holders.add(holder);
            // ResponseInfo is reused for VIP entries: message is the name, code is the price in
            // yuan, status 1 marks a recommended item, and data is the VIP id that getVipId
            // returns.
            holder.nameText.setText(responseInfo.getMessage());
            holder.amountText.setText("￥" + AmountUtils.format(NumberUtils.parseDouble(responseInfo.getCode())));
            if (responseInfo.getStatus() == 1) {
                holder.recommendIcon.setVisibility(View.VISIBLE);
            } else {
                holder.recommendIcon.setVisibility(View.GONE);
            }
            // The row index is stored as the tag, and the click handler reads it back to know
            // which VIP entry was tapped.
            holder.itemView.setTag(i);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    for (int j = 0; j < holders.size(); j++) {
                        VipItemHolder holder = holders.get(j);
                        if (index == j) {
                            // Any VIP click clears the coupon discount and its coupon ids before
                            // the total is recomputed. queryCoupons below then fetches a fresh
                            // optimal discount for the new VIP choice, so the shown amount is
                            // briefly the undiscounted one.
                            discount = 0;
                            couponIds = new ArrayList<>();
                            // Tapping the already selected item deselects it, leaving no VIP, and
                            // the balance rows are re-evaluated against the new amount.
                            if (selectedVip == index) {
                                selectedVip = -1;
                                holder.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
                                holder.itemView.setBackgroundResource(getDrawableId("dy_sdk_vip_nor"));
                                updateChannelCheck(payChannels.get(2), NumberUtils.parseDouble(order.getPlatformCoin()));
                                updateChannelCheck(payChannels.get(3), NumberUtils.parseDouble(order.getGameSpecialCoin()));
                                updateChannelCheck(payChannels.get(4), NumberUtils.parseDouble(order.getRoleCoins()));
                            } else {
                                // Selecting an item refreshes its description, greys out every
                                // balance row and moves the pay type off any balance channel,
                                // since balance payment is refused while a VIP is chosen.
                                selectedVip = index;
                                loadVipDescription(selectedVip);
                                holder.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_sel"));
                                holder.itemView.setBackgroundResource(getDrawableId("dy_sdk_vip_sel"));
                                payChannels.get(2).checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
                                payChannels.get(3).checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
                                payChannels.get(4).checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
                                leaveBalanceChannel();
                            }
                            // The amount is refreshed here with discount 0, before queryCoupons
                            // returns a new discount for this VIP choice.
                            payMoneyText.setText(formatPayAmount() + "元");
                            payLeftText.setText("￥" + formatPayAmount());
                            queryCoupons();
                        } else {
                            holder.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
                            holder.itemView.setBackgroundResource(getDrawableId("dy_sdk_vip_nor"));
                        }
                    }
                }
            });
        }
    }

    /**
     * Formats the yuan amount from computePayAmount for display.
     */
    private String formatPayAmount() {
        return AmountUtils.format(computePayAmount());
    }

    /**
     * Derives the amount in yuan; for model 2 with 5000 cents, a 60.0 coupon discount and a 30.0
     * VIP price, 50.0 - 60.0 is clamped to 0.0 and then 30.0 is added, giving 30.0.
     */
    private double computePayAmount() {
        ResponseInfo vipInfo = getVipItem(selectedVip);
        // An unparseable or absent price counts as zero through NumberUtils.parseDouble and the
        // null check.
        double vipPrice = vipInfo != null ? NumberUtils.parseDouble(vipInfo.getCode()) : 0;
        long totalAmount = order.getAmount();
        double realAmount = totalAmount * 1d / 100;
        double payAmount;
        // For model 1 the VIP price is never added, so a selected VIP does not change the amount;
        // 10000 cents at 80 percent gives 80.0.
        if (order.getPayModel() == 1) {
            int paidPercent = order.getOrderDiscount();
            payAmount = realAmount * paidPercent / 100;
        } else {
            payAmount = realAmount - discount;
            // The coupon discount is clamped before the VIP price is added, so a large coupon can
            // cover the order but never the VIP price.
            if (payAmount <= 0) {
                payAmount = 0d;
            }
            payAmount += vipPrice;
        }
        if (payAmount < 0) payAmount = 0;
        return payAmount;
    }

    /**
     * Asks the server for the best coupon set for the order amount in cents and the current VIP
     * id, which is empty when no VIP is chosen.
     */
    private void queryCoupons() {
        String vipId = getVipId(selectedVip);
        new OrderApi().getOptimalCoupon(order.getAmount(), vipId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only a successful response changes the discount, the coupon ids or the displayed
                // amounts.
                if (JsonUtils.isSuccess(result)) {
                    JSONObject jsonObject = JsonUtils.parseDataObject(result);
                    discount = jsonObject.optDouble("discount");
                    discountText.setText(String.format("-%.2f元>", discount));
                    JSONArray couponIdsJson = jsonObject.optJSONArray("coupon_ids");
                    // Cleared before refilling, so ids from an earlier choice are not sent with
                    // the new one.
                    couponIds.clear();
                    for (int i = 0; i < couponIdsJson.length(); i++) {
                        couponIds.add(couponIdsJson.optString(i));
                    }
                    // The pay amount is recomputed after discount is stored, and the balance rows
                    // are re-evaluated against that new amount.
                    payMoneyText.setText(formatPayAmount() + "元");
                    payLeftText.setText("￥" + formatPayAmount());
                    updateChannelCheck(payChannels.get(2), NumberUtils.parseDouble(order.getPlatformCoin()));
                    updateChannelCheck(payChannels.get(3), NumberUtils.parseDouble(order.getGameSpecialCoin()));
                    updateChannelCheck(payChannels.get(4), NumberUtils.parseDouble(order.getRoleCoins()));
                    // A coupon discount greys the balance rows out, so the pay type leaves them.
                    if (discount > 0d) {
                        leaveBalanceChannel();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * Every balance row and the close, confirm, coupon and VIP help views get handlers here, and
     * the lifecycle callback is registered last.
     */
    @Override
    public void bindListeners() {
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChannel(PAY_TYPE.ALIPAY);
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChannel(PAY_TYPE.WEIXIN);
            }
        });

        specialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards mirror updateChannelCheck: a balance row that is shown greyed out
                // because of a VIP, a coupon discount or a short balance ignores the tap.
                double payAmount = computePayAmount();
                if (selectedVip >= 0) return;
                if (discount > 0d) return;
                if (NumberUtils.parseDouble(order.getGameSpecialCoin()) < payAmount) return;
                selectChannel(PAY_TYPE.SPECIAL);
            }
        });

        platformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double payAmount = computePayAmount();
                if (selectedVip >= 0) return;
                if (discount > 0d) return;
                if (NumberUtils.parseDouble(order.getPlatformCoin()) < payAmount) return;
                selectChannel(PAY_TYPE.PLATFORM);
            }
        });
        roleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double payAmount = computePayAmount();
                if (selectedVip >= 0) return;
                if (discount > 0d) return;
                if (NumberUtils.parseDouble(order.getRoleCoins()) < payAmount) return;
                selectChannel(PAY_TYPE.ROLE);
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once an external pay app was opened and an order id exists, closing queries the
                // real order state instead of reporting a cancel.
                if (waitingReturn > 0 && !TextUtils.isEmpty(order.getOrderId())) {
                    waitingReturn = 0;
                    queryOrderStatus(payType, order.getOrderId());
                } else {
                    // Without a pending external payment, closing is reported as a failure with
                    // code -1.
                    onPayFailed("-1", "支付取消");
                }
            }
        });
        confirmPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSecurityThenPay();
            }
        });
        discountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Model 1 has no coupons; the row is also made non-clickable in refreshData.
                if (order.getPayModel() == 1) return;
                // The chosen VIP key is stored on the order first, so the coupon list is computed
                // for the same VIP choice as the pay amount.
                order.setMemberVipKey(getVipId(selectedVip));
                CouponListDialog.show(getActivity(), order, couponIds, new CouponSelectListener() {

                    @Override
                    public void onCouponsSelected(List<String> couponIdList, double amount) {
                        // The list's selection replaces the ids and the discount outright, then
                        // the amounts and balance rows are refreshed in the same order
                        // queryCoupons uses.
                        couponIds = couponIdList;
                        discountText.setText(String.format("-%.2f元>", amount));
                        discount = amount;
                        payMoneyText.setText(formatPayAmount() + "元");
                        payLeftText.setText("￥" + formatPayAmount());
                        updateChannelCheck(payChannels.get(2), NumberUtils.parseDouble(order.getPlatformCoin()));
                        updateChannelCheck(payChannels.get(3), NumberUtils.parseDouble(order.getGameSpecialCoin()));
                        updateChannelCheck(payChannels.get(4), NumberUtils.parseDouble(order.getRoleCoins()));
                        if (discount > 0d) {
                            leaveBalanceChannel();
                        }
                    }
                });
            }
        });
        vipAskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDescription();
            }
        });

        vipDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDescription();
            }
        });
        vipTotalAskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDescription();
            }
        });
        vipTotalAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDescription();
            }
        });
        // Unregistering here stops the application-wide callback from querying the order after the
        // dialog is gone.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A pending pay-page timeout must not report a second result after the dialog ends.
                if (timeoutTask != null) {
                    handler.removeCallbacks(timeoutTask);
                }
            }
        });
        // Registered on the Application, so callbacks arrive for every activity of this app,
        // including the host activity stopping when an external pay app comes to the front.
        getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    /**
     * Detects the return from an external pay app: onActivityStopped marks that the app went to
     * the background, and the next resume queries the order once.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.i("pa_json", "onActivityStarted");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Both flags are reset before the query, so later resumes do not start a second query
            // for the same payment.
            if (waitingReturn > 0) {
                if (!TextUtils.isEmpty(order.getOrderId()) && resumedFromBackground) {
                    waitingReturn = 0;
                    resumedFromBackground = false;
                    queryOrderStatus(payType, order.getOrderId());
                }
            }
            Log.i("pa_json", "onActivityResumed =");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i("pa_json", "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.i("pa_json", "onActivityStopped");
            resumedFromBackground = true;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Builds the channels in the fixed order Alipay, WeChat, platform, special, role; the
     * index-based code elsewhere depends on this order.
     */
    protected void initChannels() {
        payChannels.clear();
        PayChannel alipay = new PayChannel();
        alipay.checkIcon = alipayCheck;
        alipay.type = PAY_TYPE.ALIPAY;
        payChannels.add(alipay);
        PayChannel weixin = new PayChannel();
        weixin.checkIcon = wechatCheck;
        weixin.type = PAY_TYPE.WEIXIN;
        payChannels.add(weixin);
        PayChannel platform = new PayChannel();
        platform.checkIcon = platformCheck;
        platform.type = PAY_TYPE.PLATFORM;
        payChannels.add(platform);
        PayChannel special = new PayChannel();
        special.checkIcon = specialCheck;
        special.type = PAY_TYPE.SPECIAL;
        payChannels.add(special);
        PayChannel role = new PayChannel();
        role.checkIcon = roleCheck;
        role.type = PAY_TYPE.ROLE;
        payChannels.add(role);
        // Only the three balance channels get an initial check state here; with no VIP and no
        // discount yet, a row is greyed only if its balance is below the full amount.
        updateChannelCheck(platform, NumberUtils.parseDouble(order.getPlatformCoin()));
        updateChannelCheck(special, NumberUtils.parseDouble(order.getGameSpecialCoin()));
        updateChannelCheck(role, NumberUtils.parseDouble(order.getRoleCoins()));
    }

    /**
     * Anchors the dialog to the bottom at full width with a slide style, transparent background
     * and fullscreen flag; any failure is printed and the default window is kept.
     */
    protected void setupWindow() {
        try {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = ResUtils.getStyleId(getContext(), "dymgBottomInAndOutStyle");
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for -1 or any other out-of-range index, which callers treat as no VIP.
     */
    private ResponseInfo getVipItem(int index) {
        List<ResponseInfo> infoList = order.getVipInfoList();
        return (index >= 0 && index < infoList.size()) ? infoList.get(index) : null;
    }

    /**
     * Fetches how much of this order a membership would cover for the given VIP id and shows it in
     * red; a failed response hides the text and shows the server's message.
     */
    private void loadVipDescription(int index) {
        String vipId = getVipId(index);
        new OrderApi().queryVipCanAmount(order, vipId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtils.isSuccess(result)) {
                    vipDesc.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = JsonUtils.parseDataObject(result);
                    String amount = jsonObject.optString("amount");
                    vipDesc.setText(Html.fromHtml(String.format("开通多游会员，本单可用<font color='red'>%s元</font>", amount)));
                } else {
                    vipDesc.setVisibility(View.GONE);
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils2.showToast(ErrorFormatter.formatError(ex));
            }
        });
    }

    /**
     * Marks the given type selected; unselected balance channels are re-evaluated so greyed rows
     * stay greyed, and unselected online channels are reset.
     */
    protected void selectChannel(PAY_TYPE payType) {
        this.payType = payType;
        for (int i = 0; i < payChannels.size(); i++) {
            PayChannel payChannel = payChannels.get(i);
            if (payChannel.type == payType) {
                payChannel.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_sel"));
            } else if (payChannel.type == PAY_TYPE.PLATFORM) {
                updateChannelCheck(payChannel, NumberUtils.parseDouble(order.getPlatformCoin()));
            } else if (payChannel.type == PAY_TYPE.SPECIAL) {
                updateChannelCheck(payChannel, NumberUtils.parseDouble(order.getGameSpecialCoin()));
            } else if (payChannel.type == PAY_TYPE.ROLE) {
                updateChannelCheck(payChannel, NumberUtils.parseDouble(order.getRoleCoins()));
            } else {
                // With a null type no entry matches, so all online channels are reset and none
                // shows as selected.
                payChannel.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
            }
        }
    }

    /**
     * Moves the pay type off a balance channel, which a VIP item or a coupon discount greys out,
     * to the first online channel the order shows, as refreshData picks it: Alipay, then WeChat,
     * else none.
     */
    private void leaveBalanceChannel() {
        if (payType == PAY_TYPE.PLATFORM || payType == PAY_TYPE.SPECIAL || payType == PAY_TYPE.ROLE) {
            selectChannel(order.getShowPayAli() == 1 ? PAY_TYPE.ALIPAY : order.getShowPayWx() == 1 ? PAY_TYPE.WEIXIN : null);
        }
    }

    /**
     * Posts a web pay attempt's timeout, due in 30 s, dropping one still pending from an earlier
     * attempt.
     */
    private void postTimeout(Runnable task) {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutTask = task;
        handler.postDelayed(timeoutTask, 30000);
    }

    /**
     * Returns the data field of the chosen VIP entry, or an empty string when none is chosen.
     */
    private String getVipId(int selectedVip) {
        ResponseInfo vipItem = getVipItem(selectedVip);
        return vipItem != null ? vipItem.getData() : "";
    }

    /**
     * 如果必要，更新支付方式的勾选
     */
    private void updateChannelCheck(PayChannel payChannel, double leftAmount) {
        // A balance row looks selectable only with no VIP, no coupon discount and a balance of at
        // least the current pay amount; with 20.0 left and 30.0 to pay it is greyed.
        double payAmount = computePayAmount();
        if (selectedVip < 0 && !(discount > 0d) && !(leftAmount < payAmount)) {
            payChannel.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
        } else {
            payChannel.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
        }
    }

    /**
     * Configures the embedded WebView that runs web pay pages and decides which navigations stay
     * in it, go to the Alipay SDK, or open an external app.
     */
    private void setupWebView() {
        WebViewSettings.apply(getActivity(), webView);
        // The name must match the window.melvilia call in the WeChat timeout script in requestPay.
        webView.addJavascriptInterface(new JsBridge(), "melvilia");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                Log.i("json", "weixin Url = " + url);
                // An empty URL is swallowed so the WebView does not try to load it.
                if (TextUtils.isEmpty(url)) return true;
                // Remembers the page that leads into a wx.tenpay.com redirect, so that its origin
                // can be sent as the Referer.
                if (!url.contains("wx.tenpay.com") && (url.startsWith("https") || url.startsWith("http"))) {
                    lastUrl = url;
                }
                // wx.tenpay.com pages are reloaded by hand with the Referer of the previous page;
                // without a previous page they fall through to the checks below.
                if (url.contains("wx.tenpay.com") && !TextUtils.isEmpty(lastUrl)) {
                    headers.put("Referer", CommonUtils2.getUrlOrigin(lastUrl));
                    webView.loadUrl(url, headers);
                    return true;
                }
                if (url.startsWith("weixin://")) {
                    waitingReturn = 1;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils2.dismissLoading();
                            try {
                                webView.loadUrl("");
                                // The timeout is cancelled because the page has handed off and
                                // will not finish in the WebView.
                                if (timeoutTask != null) {
                                    handler.removeCallbacks(timeoutTask);
                                    timeoutTask = null;
                                }
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(url));
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils2.showToast("请先安装微信");
                            }
                        }
                    });
                    return true;
                }
                // The Alipay SDK inspects the URL and, when it recognises an H5 pay page, takes
                // over the payment and reports through the callback.
                boolean isIntercepted = new PayTask(getActivity()).payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only result code 9000 counts as success; any other code is
                                // reported as a failure with the message AlipayManager maps it to.
                                if ("9000".equals(result.getResultCode())) {
                                    onPaySuccess(PAY_TYPE.ALIPAY);
                                } else {
                                    onPayFailed(result.getResultCode(), AlipayManager.getResultMessage(result.getResultCode()));
                                }
                            }
                        });
                    }
                });
                // Once the SDK has taken over, the page timeout no longer applies and the SDK
                // callback delivers the result.
                if (isIntercepted) {
                    if (timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                        timeoutTask = null;
                    }
                    LoadingUtils2.dismissLoading();
                    return true;
                }
                // An Alipay scheme link opens the external app, and the result comes from the
                // order query on resume or on close.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    waitingReturn = 1;
                    if (timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                        timeoutTask = null;
                    }
                    LoadingUtils2.dismissLoading();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(url));
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Unlike the WeChat path, failing to open the app ends the payment
                                // with a failure report.
                                onPayFailed("-1", "未安装支付宝");
                            }
                        }
                    });
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Shows the loading indicator first; players already verified as adults skip the server check,
     * others must pass checkRealVerify for this amount.
     */
    private void checkSecurityThenPay() {
        LoadingUtils2.showLoadingWithMessage(getActivity(), "正在加载安全支付");
        if (UserSession.getInstance().isAdultVerified()) {
            payWithDiscountCheck();
        } else {
            new OrderApi().checkRealVerify(order.getAmount(), new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (JsonUtils.isSuccess(result)) {
                        payWithDiscountCheck();
                    } else {
                        LoadingUtils2.dismissLoading();
                        String msg = JsonUtils.parseMessage(result);
                        // A refused check shows the real-name tips with the server message and
                        // stops here, without placing an order.
                        RealNameTipsDialog.show(getActivity(), 0, msg);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LoadingUtils2.dismissLoading();
                    ToastUtils2.showToast(ErrorFormatter.formatError(ex));
                }
            });
        }
    }

    /**
     * Compares the coupon discount in yuan with the order amount converted from cents; with 3000
     * cents (30.0) and a 35.0 discount, the player must confirm first.
     */
    private void payWithDiscountCheck() {
        double realAmount = order.getAmount() * 1d / 100;
        if (discount > realAmount) {
            DialogHelper.showConfirmDialog(getActivity(), "您当前使用的优惠金额已经大于订单金额，若继续支付所选优惠券将会被核销，请确认",
                    "确认", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPay();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only hides the loading indicator; the dialog stays open
                            // with the same selections.
                            LoadingUtils2.dismissLoading();
                        }
                    });
        } else {
            requestPay();
        }
    }

    /**
     * Places the order with the channel, VIP id and coupon ids, then continues according to
     * payType and the response fields payString, orderNum, payStatus and alipay_type.
     */
    private void requestPay() {
        String vipId = getVipId(selectedVip);
        new OrderApi().placeOrder(payType, order, vipId, couponIds, new ResponseCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                if (JsonUtils.isSuccess(result)) {
                    JSONObject jsonObject = JsonUtils.parseDataObject(result);
                    final String payInfoStr = jsonObject.optString("payString");
                    // The order id is stored before branching, so that the close button and the
                    // resume callback can later query this order.
                    order.setOrderId(jsonObject.optString("orderNum"));
                    if (payType == PAY_TYPE.WEIXIN) {
                        int payStatus = jsonObject.optInt("payStatus");
                        // A payStatus of 1 means the order is already paid, so success is reported
                        // without any pay step.
                        if (payStatus == 1) {
                            onPaySuccess(payType);
                        } else {
                            // An http pay string is loaded in the embedded WebView; any other
                            // value is treated as an app deep link.
                            if (payInfoStr.startsWith("http")) {
                                LogUtils2.logMessage("json", "payInfoStr = " + payInfoStr);
                                // For pages other than wx.tenpay.com, the Referer is the pay
                                // page's own origin.
                                if (!payInfoStr.contains("wx.tenpay.com")) {
                                    headers.put("Referer", CommonUtils2.getUrlOrigin(payInfoStr));
                                }
                                webView.loadUrl(payInfoStr, headers);
                                // If the page has not handed off within 30 s, loading stops and
                                // the page's error text, read from the element with id 111, is
                                // shown through JsBridge.
                                postTimeout(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LoadingUtils2.dismissLoading();
                                            webView.stopLoading();
                                            // hands the page's error text to JsBridge.showToast
                                            webView.loadUrl("javascript:var text = document.getElementById('111').innerText;window.melvilia.showToast(text);");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                // waitingReturn is set before launching, so the resume after
                                // returning from the app queries the order.
                                try {
                                    waitingReturn = 1;
                                    Uri deepLink = Uri.parse(payInfoStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, deepLink);
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onPayFailed("-1", "未安装微信");
                                }
                            }
                        }
                    } else if (payType == PAY_TYPE.ALIPAY) {
                        int payStatus = jsonObject.optInt("payStatus");
                        int alipayType = jsonObject.optInt("alipay_type");
                        if (payStatus == 1) {
                            onPaySuccess(payType);
                        } else {
                            // alipay_type 0 uses the native SDK flow through AlipayManager; any
                            // other value loads the pay string in the WebView, where URL
                            // interception takes over.
                            if (alipayType == 0) {
                                LoadingUtils2.dismissLoading();
                                AlipayManager.getInstance().pay(getActivity(), order, payInfoStr, new AlipayManager.PayCallback() {
                                    @Override
                                    public void onResult(String s) {
                                        if (JsonUtils.isSuccess(s)) {
                                            onPaySuccess(payType);
                                        } else {
                                            onPayFailed(JsonUtils.parseCode(s), JsonUtils.parseMessage(s));
                                        }
                                    }
                                });
                            } else {
                                LogUtils2.logMessage("json", "payInfoStr = " + payInfoStr);
                                // Loaded without the custom headers, and the timeout here reports
                                // a failure instead of showing page text.
                                webView.loadUrl(payInfoStr);
                                postTimeout(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LoadingUtils2.dismissLoading();
                                            webView.stopLoading();
                                            onPayFailed("-1", "支付宝支付超时");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } else if (payType == PAY_TYPE.SPECIAL || payType == PAY_TYPE.PLATFORM || payType == PAY_TYPE.ROLE) {
                        onPaySuccess(payType);
                    }
                } else {
                    // A refused order is reported with the server's code and message.
                    onPayFailed(JsonUtils.parseCode(result), JsonUtils.parseMessage(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onPayFailed(ErrorFormatter.getErrorCode(ex), ErrorFormatter.getErrorMessage(ex));
            }
        });
    }

    /**
     * Methods marked with JavascriptInterface are called on a WebView thread rather than the main
     * thread, so the toast is posted to the UI thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void showToast(final String message) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty message, such as a missing element on the page, falls back to a
                    // generic timeout toast.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils2.showToast("请求超时，请稍后再试！");
                    } else {
                        ToastUtils2.showToast(message);
                    }
                }
            });
        }
    }

    /**
     * Views of one inflated VIP row, kept so that a click can restyle every row.
     */
    public class VipItemHolder {
        View itemView;
        TextView nameText;
        ImageView recommendIcon;
        TextView amountText;
        ImageView checkIcon;
    }

    /**
     * Pairs a pay type with its check icon, so that selectChannel and updateChannelCheck can
     * restyle rows by type.
     */
    public class PayChannel {
        PAY_TYPE type;
        ImageView checkIcon;
    }

    /**
     * Opens the VIP help page in WebViewActivity with session parameters appended; an empty URL
     * only shows a toast.
     */
    private void openVipDescription() {
        String vipAsk = order.getAskUrl();
        if (TextUtils.isEmpty(vipAsk)) {
            ToastUtils2.showToast("vip说明地址为空");
            return;
        }
        // The query separator depends on whether the URL already has parameters, so existing ones
        // are kept.
        if (vipAsk.contains("?")) {
            vipAsk += "&";
        } else {
            vipAsk += "?";
        }
        // The three %s placeholders are filled with the SDK version, the access token and the game
        // id, in that order; only the added parameters are formatted, so a % in the ask URL stays.
        vipAsk += String.format("version_name=%s&token=%s&game_id=%s", DySdkApi.getInstance().getSdkVersion(), UserSession.getInstance().getAccessToken(), UserSession.getInstance().getGameId());
        WebViewActivity.start(getActivity(), vipAsk);
    }

    /**
     * Reports success once: hides loading, tracks the payment, closes the dialog and then notifies
     * DySdkApi.
     */
    private void onPaySuccess(PAY_TYPE payType) {
        LoadingUtils2.dismissLoading();
        ToastUtils2.showToast("支付成功");
        // The order number is read before dismiss, which also runs the dismiss listener that
        // unregisters the lifecycle callback and cancels any timeout.
        String orderNum = order.getOrderId();
        PayTracker.trackPay(payType.toString(), (int) order.getAmount() / 100);
        dismiss();
        DySdkApi.getInstance().notifyPaySuccess(payType, orderNum);
    }

    /**
     * Reports a failure the same way as success: hides loading, shows the tagged toast, closes,
     * then notifies with the given code and message.
     */
    private void onPayFailed(String errCode, String errMsg) {
        LoadingUtils2.dismissLoading();
        ToastUtils2.showTaggedToast(errCode, errMsg);
        dismiss();
        DySdkApi.getInstance().notifyPayFailure(errCode, errMsg);
    }

    /**
     * Asks the server whether the order was paid after an external app flow; a successful response
     * is success, anything else, including a network error, is a failure.
     */
    private void queryOrderStatus(final PAY_TYPE payType, String orderId) {
        LoadingUtils2.showLoadingWithMessage(getActivity(), "订单查询中...");
        new OrderApi().queryPayState(orderId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils2.logMessage("PayActivity", "result = " + result);
                LoadingUtils2.dismissLoading();
                if (JsonUtils.isSuccess(result)) {
                    onPaySuccess(payType);
                } else {
                    onPayFailed(JsonUtils.parseCode(result), JsonUtils.parseMessage(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils2.logMessage("PayActivity", "result = " + ErrorFormatter.formatError(ex));
                LoadingUtils2.dismissLoading();
                onPayFailed(ErrorFormatter.getErrorCode(ex), ErrorFormatter.getErrorMessage(ex));
            }
        });
    }

    /**
     * Entry point that refuses to open the dialog when no user is logged in, the order is null, or
     * its amount in cents is zero or less.
     */
    public static void show(Activity context, OrderInfo orderInfo) {
        UserSession session = UserSession.getInstance();
        if (!session.isLoggedIn()) {
            ToastUtils2.showToast("请先登录");
            return;
        }
        if (orderInfo == null) {
            ToastUtils2.showToast("支付信息为空");
            return;
        }
        if (orderInfo.getAmount() <= 0) {
            ToastUtils2.showToast("支付金额必须大于0");
            return;
        }
        PayDialog payDialog = new PayDialog(context, orderInfo);
        DialogHelper.showDialog(context, payDialog);
    }
}
