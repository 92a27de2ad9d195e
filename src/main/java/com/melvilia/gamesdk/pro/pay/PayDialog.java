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
import com.melvilia.gamesdk.common.utils.AnimUtils;
import com.melvilia.gamesdk.common.utils.DensityUtils;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ErrorCodes;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.LogUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.common.utils.UrlUtils;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pro.alipay.PayResultMessages;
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

    protected PAY_TYPE payType;
    private String lastUrl;
    private Map<String, String> headers = new HashMap<>();
    private OrderInfo order;
    protected List<PayChannel> payChannels = new ArrayList<>();
    private List<String> couponIds = new ArrayList<>();

    private boolean resumedFromBackground = false;
    // 1 while an external pay app was opened and the order state has not been queried yet
    private int waitingReturn;
    private Handler handler = new Handler();
    private Runnable timeoutTask;

    private int selectedVip = -1;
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
        return "dy_pay_portrait_layout";
    }

    @Override
    public void initViews() {
        setupWindow();
        coinText = (TextView) findView("coin_tv");
        orderCouponName = (TextView) findView("order_coupon_name_tv");
        rechargeText = (TextView) findView("recharge_tv");
        couponParent = findView("coupon_parent_tv");
        discountText = (TextView) findView("discount_tv");
        payMoneyText = (TextView) findView("pay_money_tv");
        alipayDesc = (TextView) findView("alipay_desc_tv");
        specialBalance = (TextView) findView("special_balance_tv");
        platformBalance = (TextView) findView("platform_balance_tv");
        roleBalance = (TextView) findView("role_balance_tv");
        closeIcon = (ImageView) findView("close_iv");
        alipayLayout = findView("alipay_pay_layout");
        wechatLayout = findView("wechat_pay_layout");
        specialLayout = findView("special_pay_layout");
        platformLayout = findView("platform_pay_layout");
        roleLayout = findView("role_pay_layout");
        alipayCheck = (ImageView) findView("alipay_ck_iv");
        wechatCheck = (ImageView) findView("wechat_ck_iv");
        platformCheck = (ImageView) findView("platform_ck_iv");
        specialCheck = (ImageView) findView("special_ck_iv");
        roleCheck = (ImageView) findView("role_ck_iv");
        webView = (WebView) findView("web_view");
        confirmPayLayout = findView("confirm_pay_layout");
        vipParentLayout = findView("vip_parent_layout");
        vipItemsLayout = (LinearLayout) findView("vip_items_layout");
        vipDesc = (TextView) findView("vip_desc_tv");
        vipAskIcon = (ImageView) findView("vip_ask_iv");
        payLeftText = (TextView) findView("pay_left_tv");
        discountPresent = (TextView) findView("discount_present_tv");
        vipTotalLayout = findView("vip_total_layout");
        vipTotalAmount = (TextView) findView("vip_total_amount_tv");
        vipTotalAskIcon = (ImageView) findView("vip_total_ask_iv");
        initChannels();
        setupWebView();
    }

    @Override
    public void refreshData() {
        headers.put("Referer", ApiUrls.BASE_URL);
        if (order.getAlipayStatus() == 1) {
            alipayLayout.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
        }
        if (order.getWeixinStatus() == 1) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
        // The default selection prefers Alipay, then WeChat. When neither is enabled payType is
        // null until the user picks a balance channel.
        if (order.getAlipayStatus() == 1) {
            payType = PAY_TYPE.ALIPAY;
        } else if (order.getWeixinStatus() == 1) {
            payType = PAY_TYPE.WEIXIN;
        } else {
            payType = null;
        }
        platformLayout.setVisibility(View.VISIBLE);
        specialLayout.setVisibility(View.VISIBLE);
        if (ErrorCodes.toDouble(order.getRoleCoins()) > 0d) {
            roleLayout.setVisibility(View.VISIBLE);
        } else {
            roleLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.getProductName())) {
            coinText.setText(order.getProductName());
        } else {
            coinText.setText("充值" + AmountUtils.format(order.getAmount()) + "元");
        }
        rechargeText.setText(AmountUtils.format(order.getAmount()) + "元");
        discountText.setText(order.getCouponCount() + "张可用>");
        payMoneyText.setText(formatPayAmount() + "元");
        payLeftText.setText("￥" + formatPayAmount());
        if (TextUtils.isEmpty(order.getAlipayDesc())) {
            alipayDesc.setVisibility(View.GONE);
        } else {
            alipayDesc.setText(order.getAlipayDesc());
            alipayDesc.setVisibility(View.VISIBLE);
        }
        specialBalance.setText("余额" + order.getGameSpecialCoin() + "元");
        platformBalance.setText("余额" + order.getPlatformCoin() + "元");
        roleBalance.setText("余额" + order.getRoleCoins() + "元");
        // The VIP offer appears only in pay model 3 for users whose VIP status is 0.
        // loadVipDescription runs with selectedVip -1, so it fetches the text for no item chosen.
        if (order.getPayModel() == 3 && order.getVipStatus() == 0) {
            vipParentLayout.setVisibility(View.VISIBLE);
            buildVipItems();
            loadVipDescription(selectedVip);
        } else {
            vipParentLayout.setVisibility(View.GONE);
        }
        if (order.getPayModel() == 1) {
            orderCouponName.setText("优惠：");
            discountPresent.setText(order.getDiscountDesc());
            discountPresent.setVisibility(View.VISIBLE);
            double amount = order.getAmount();
            double rate = 100 - order.getOrderDiscount();
            // This shows the amount taken off, not the amount paid: (100 - discount) percent of
            // the amount in yuan. For example, 1000 cents with discount 80 shows -2.00元, which
            // matches the 8.00 that computePayAmount charges.
            discountText.setText("-" + AmountUtils.format(amount * 1d / 100 * rate / 100) + "元");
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
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmPayLayout.getLayoutParams();
        // The confirm button is pushed down 30 dp to make room for the savings row, which shows
        // only for VIP status 1.
        if (order.getVipStatus() == 1) {
            vipTotalLayout.setVisibility(View.VISIBLE);
            layoutParams.topMargin = DensityUtils.dpToPx(30f);
        } else {
            layoutParams.topMargin = DensityUtils.dpToPx(0f);
            vipTotalLayout.setVisibility(View.GONE);
        }
        vipTotalAmount.setText("已累计节省￥" + order.getTotalSaved());
        confirmPayLayout.setLayoutParams(layoutParams);
    }

    private void buildVipItems() {
        vipItemsLayout.removeAllViews();
        final List<ResponseInfo> infoList = order.getVipInfoList();
        final List<VipItemHolder> holders = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            final ResponseInfo responseInfo = infoList.get(i);
            final VipItemHolder holder = new VipItemHolder();
            final View itemView = LayoutInflater.from(getDialogContext()).inflate(getLayoutId("dy_pay_vip_item"), vipItemsLayout, false);
            holder.itemView = itemView.findViewById(ResUtils.getId(getDialogContext(), "vip_layout"));
            holder.nameText = itemView.findViewById(ResUtils.getId(getDialogContext(), "vip_name_tv"));
            holder.recommendIcon = itemView.findViewById(ResUtils.getId(getDialogContext(), "recommend_iv"));
            holder.amountText = itemView.findViewById(ResUtils.getId(getDialogContext(), "vip_amount_tv"));
            holder.checkIcon = itemView.findViewById(ResUtils.getId(getDialogContext(), "vip_ck_iv"));
            vipItemsLayout.addView(itemView);
            holders.add(holder);
            holder.nameText.setText(responseInfo.getMessage());
            holder.amountText.setText("￥" + AmountUtils.format(ErrorCodes.toDouble(responseInfo.getCode())));
            if (responseInfo.getStatus() == 1) {
                holder.recommendIcon.setVisibility(View.VISIBLE);
            } else {
                holder.recommendIcon.setVisibility(View.GONE);
            }
            // The tag carries the item's index so the shared click handler can find its holder in
            // the holders list.
            holder.itemView.setTag(i);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    int index = (int) tag;
                    for (int j = 0; j < holders.size(); j++) {
                        VipItemHolder holder = holders.get(j);
                        if (index == j) {
                            // Any VIP click clears the coupon discount before the total is
                            // recomputed. queryCoupons below then fetches a fresh optimal discount
                            // for the new VIP choice, so the shown amount is briefly the
                            // undiscounted one.
                            discount = 0;
                            // Clicking the chosen item again deselects it (index -1), which makes
                            // balance channels eligible again. Selecting an item instead disables
                            // them and, if one was the current pay type, switches to the first
                            // online channel.
                            if (selectedVip == index) {
                                selectedVip = -1;
                                holder.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
                                holder.itemView.setBackgroundResource(getDrawableId("dy_sdk_vip_nor"));
                                // Indexes 2, 3 and 4 rely on the order in which initChannels adds
                                // the channels: platform, special, then role. Reordering that list
                                // would grey out or re-enable the wrong rows.
                                updateChannelCheck(payChannels.get(2), ErrorCodes.toDouble(order.getPlatformCoin()));
                                updateChannelCheck(payChannels.get(3), ErrorCodes.toDouble(order.getGameSpecialCoin()));
                                updateChannelCheck(payChannels.get(4), ErrorCodes.toDouble(order.getRoleCoins()));
                            } else {
                                selectedVip = index;
                                loadVipDescription(selectedVip);
                                holder.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_sel"));
                                holder.itemView.setBackgroundResource(getDrawableId("dy_sdk_vip_sel"));
                                payChannels.get(2).checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
                                payChannels.get(3).checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
                                payChannels.get(4).checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
                                // A balance payment cannot be combined with a VIP purchase, so the
                                // pay type is moved off a balance channel here. Otherwise
                                // placeOrder would send a balance type that the UI now shows as
                                // disabled.
                                if (payType == PAY_TYPE.PLATFORM || payType == PAY_TYPE.SPECIAL || payType == PAY_TYPE.ROLE) {
                                    selectChannel(PAY_TYPE.ALIPAY);
                                }
                            }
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

    private String formatPayAmount() {
        double computePayAmount = computePayAmount();
        return AmountUtils.format(computePayAmount);
    }

    private double computePayAmount() {
        ResponseInfo vipInfo = getVipItem(selectedVip);
        double vipZkAmount = vipInfo != null ? ErrorCodes.toDouble(vipInfo.getCode()) : 0;
        long totalAmount = order.getAmount();
        // Coupon discount and VIP fee combine here: the order amount is cut by the coupon discount
        // first, floored at zero, and only then is the VIP price added. For example, 1000 cents is
        // 10.00, minus a 12.00 coupon floors at 0, plus a 6.00 VIP item gives 6.00. This floor is
        // why a discount larger than the order still yields a non-negative total.
        double realAmount = totalAmount * 1d / 100;
        double payAmount;
        // Pay model 1 ignores coupons and VIP items entirely, and the order discount is read as
        // the percentage actually paid. For example, 1000 cents at discount 80 pays 10.00 * 80 /
        // 100 = 8.00.
        if (order.getPayModel() == 1) {
            int discount = order.getOrderDiscount();
            payAmount = realAmount * discount / 100;
        } else {
            payAmount = realAmount - discount;
            if (payAmount <= 0) {
                payAmount = 0d;
            }
            payAmount += vipZkAmount;
        }
        if (payAmount < 0) payAmount = 0;
        return payAmount;
    }

    private void queryCoupons() {
        String vipId = getVipId(selectedVip);
        new OrderApi().getOptimalCoupon(order.getAmount(), vipId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtils.isSuccess(result)) {
                    JSONObject jsonObject = JsonUtils.parseData(result);
                    // The server's optimal coupon set replaces any earlier manual choice, both the
                    // discount and the id list. A failed or unsuccessful response leaves the
                    // previous values as they were.
                    discount = jsonObject.optDouble("discount");
                    discountText.setText(String.format("-%.2f元>", discount));
                    JSONArray couponIdsJson = jsonObject.optJSONArray("coupon_ids");
                    couponIds.clear();
                    // An empty coupon list clears couponIds, so placeOrder sends no coupons.
                    for (int i = 0; i < couponIdsJson.length(); i++) {
                        couponIds.add(couponIdsJson.optString(i));
                    }
                    payMoneyText.setText(formatPayAmount() + "元");
                    payLeftText.setText("￥" + formatPayAmount());
                    updateChannelCheck(payChannels.get(2), ErrorCodes.toDouble(order.getPlatformCoin()));
                    updateChannelCheck(payChannels.get(3), ErrorCodes.toDouble(order.getGameSpecialCoin()));
                    updateChannelCheck(payChannels.get(4), ErrorCodes.toDouble(order.getRoleCoins()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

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
                // The amount is computed first so the balance check compares against the total
                // after the current VIP and discount state.
                double payAmount = computePayAmount();
                if (selectedVip >= 0) return;
                if (discount > 0d) return;
                if (ErrorCodes.toDouble(order.getGameSpecialCoin()) < payAmount) return;
                selectChannel(PAY_TYPE.SPECIAL);
            }
        });

        platformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double payAmount = computePayAmount();
                if (selectedVip >= 0) return;
                if (discount > 0d) return;
                if (ErrorCodes.toDouble(order.getPlatformCoin()) < payAmount) return;
                selectChannel(PAY_TYPE.PLATFORM);
            }
        });
        roleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double payAmount = computePayAmount();
                if (selectedVip >= 0) return;
                if (discount > 0d) return;
                if (ErrorCodes.toDouble(order.getRoleCoins()) < payAmount) return;
                selectChannel(PAY_TYPE.ROLE);
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing while an external pay app may have completed the payment asks the server
                // for the order state instead of reporting a cancel. Only when nothing is pending
                // does closing report failure "-1".
                if (waitingReturn > 0 && !TextUtils.isEmpty(order.getOrderId())) {
                    // waitingReturn is cleared before the query so that a later resume does not
                    // start a second status query for the same order.
                    waitingReturn = 0;
                    queryOrderStatus(payType, order.getOrderId());
                } else {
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
                // In pay model 1 the discount is fixed by the order, so the coupon picker is not
                // offered.
                if (order.getPayModel() == 1) return;
                // The coupon list depends on the VIP choice, so the current VIP id (empty string
                // when none) is put on the order before the dialog opens.
                order.setMemberVipKey(getVipId(selectedVip));
                CouponListDialog.show(getActivity(), order, couponIds, new CouponSelectListener() {

                    @Override
                    public void onCouponsSelected(List<String> couponIdList, double amount) {
                        // The list from the coupon dialog replaces the field outright rather than
                        // being copied into it.
                        couponIds = couponIdList;
                        discountText.setText(String.format("-%.2f元>", amount));
                        discount = amount;
                        payMoneyText.setText(formatPayAmount() + "元");
                        payLeftText.setText("￥" + formatPayAmount());
                        updateChannelCheck(payChannels.get(2), ErrorCodes.toDouble(order.getPlatformCoin()));
                        updateChannelCheck(payChannels.get(3), ErrorCodes.toDouble(order.getGameSpecialCoin()));
                        updateChannelCheck(payChannels.get(4), ErrorCodes.toDouble(order.getRoleCoins()));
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
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This is paired with the unregister in the dismiss listener above. Without the
        // unregister, the Application would keep this dialog reachable and keep querying after it
        // is gone.
        getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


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
            // This callback is registered on the Application, so it fires for every activity.
            // resumedFromBackground is set in onActivityStopped, so the status query only runs
            // after something (normally the external pay app) fully covered the game and it came
            // back. A plain pause, such as a system dialog, does not trigger the query.
            if (waitingReturn > 0) {
                if (!TextUtils.isEmpty(order.getOrderId()) && resumedFromBackground) {
                    // Both flags are reset before querying so that repeated resumes cannot issue
                    // duplicate status queries or report the result twice.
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
     * This builds the five channels in a fixed order that other code indexes directly. It must run
     * after the check icons are found in initViews.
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
        // Balance channels start greyed out when their balance cannot cover the amount.
        // payChannels must already be filled, because updateChannelCheck computes the amount from
        // the current VIP and discount state.
        updateChannelCheck(platform, ErrorCodes.toDouble(order.getPlatformCoin()));
        updateChannelCheck(special, ErrorCodes.toDouble(order.getGameSpecialCoin()));
        updateChannelCheck(role, ErrorCodes.toDouble(order.getRoleCoins()));
    }

    /**
     * The dialog is shown as a full-width bottom sheet with a transparent background. Failures are
     * only logged, so the dialog still shows with default window settings.
     */
    protected void setupWindow() {
        try {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = ResUtils.getStyleId(getDialogContext(), "dymgBottomInAndOutStyle");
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

    private ResponseInfo getVipItem(int index) {
        List<ResponseInfo> infoList = order.getVipInfoList();
        // The index is -1 when no VIP item is chosen, so out-of-range indexes give null instead of
        // throwing.
        return (index >= 0 && index < infoList.size()) ? infoList.get(index) : null;
    }

    private void loadVipDescription(int index) {
        String vipId = getVipId(index);
        new OrderApi().queryVipCanAmount(order, vipId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtils.isSuccess(result)) {
                    vipDesc.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = JsonUtils.parseData(result);
                    String amount = jsonObject.optString("amount");
                    vipDesc.setText(Html.fromHtml(String.format("开通多游会员，本单可用<font color='red'>%s元</font>", amount)));
                } else {
                    vipDesc.setVisibility(View.GONE);
                    ToastUtils2.show(JsonUtils.getErrorMessage(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils2.show(ErrorFormatter.getDisplayMessage(ex));
            }
        });
    }

    protected void selectChannel(PAY_TYPE payType) {
        this.payType = payType;
        for (int i = 0; i < payChannels.size(); i++) {
            PayChannel payChannel = payChannels.get(i);
            if (payChannel.type == payType) {
                payChannel.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_sel"));
            } else if (payChannel.type == PAY_TYPE.PLATFORM) {
                updateChannelCheck(payChannel, ErrorCodes.toDouble(order.getPlatformCoin()));
            } else if (payChannel.type == PAY_TYPE.SPECIAL) {
                updateChannelCheck(payChannel, ErrorCodes.toDouble(order.getGameSpecialCoin()));
            } else if (payChannel.type == PAY_TYPE.ROLE) {
                updateChannelCheck(payChannel, ErrorCodes.toDouble(order.getRoleCoins()));
            } else {
                payChannel.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
            }
        }
    }

    private String getVipId(int selectedVip) {
        ResponseInfo vipItem = getVipItem(selectedVip);
        // An empty string, not null, stands for "no VIP" in the API calls.
        return vipItem != null ? vipItem.getData() : "";
    }

    /**
     * 如果必要，更新支付方式的勾选
     */
    private void updateChannelCheck(PayChannel payChannel, double leftAmount) {
        double payAmount = computePayAmount();
        // A balance channel stays selectable only with no VIP item chosen, no coupon discount, and
        // a balance that covers the amount. Any one of these failing greys it out. The click
        // listeners on the balance layouts repeat the same three checks, so both places must
        // change together.
        if (selectedVip < 0 && !(discount > 0d) && !(leftAmount < payAmount)) {
            payChannel.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
        } else {
            payChannel.checkIcon.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
        }
    }

    private void setupWebView() {
        AnimUtils.initWebView(webView);
        webView.addJavascriptInterface(new JsBridge(), "melvilia");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                Log.i("json", "weixin Url = " + url);
                if (TextUtils.isEmpty(url)) return true;
                // This remembers the last ordinary http(s) page that is not the pay host. That
                // page's origin becomes the Referer when the pay host is loaded, because a
                // redirect carries no header of its own.
                if (!url.contains("wx.tenpay.com") && (url.startsWith("https") || url.startsWith("http"))) {
                    lastUrl = url;
                }
                // The pay host is reloaded by hand with the saved headers. Letting the WebView
                // follow the link itself would drop the Referer header.
                if (url.contains("wx.tenpay.com") && !TextUtils.isEmpty(lastUrl)) {
                    headers.put("Referer", UrlUtils.getUrlOrigin(lastUrl));
                    webView.loadUrl(url, headers);
                    return true;
                }
                // The custom-scheme link cannot load in a WebView, so it is handed to the system
                // as an ACTION_VIEW intent. waitingReturn marks that the outcome must be fetched
                // from the server when the user comes back.
                if (url.startsWith("weixin://")) {
                    waitingReturn = 1;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils2.dismiss();
                            try {
                                // Loading an empty URL clears the page, and removing the timeout
                                // stops the 30-second task from firing after the app has already
                                // been opened.
                                webView.loadUrl("");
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
                                // startActivity throws when no app handles the scheme. Here the
                                // user only gets a toast, and the dialog stays open.
                                ToastUtils2.show("请先安装微信");
                            }
                        }
                    });
                    return true;
                }
                // The Alipay library gets the first chance to handle the URL. When it does, the
                // result arrives through onPayResult on a background thread, so it is moved to the
                // UI thread. Only result code "9000" counts as success.
                boolean isIntercepted = new PayTask(getActivity()).payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("9000".equals(result.getResultCode())) {
                                    onPaySuccess(PAY_TYPE.ALIPAY);
                                } else {
                                    onPayFailed(result.getResultCode(), PayResultMessages.getMessage(result.getResultCode()));
                                }
                            }
                        });
                    }
                });
                // Once the library has taken over, the timeout is cancelled so it cannot report a
                // failure over the library's own result.
                if (isIntercepted) {
                    if (timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                        timeoutTask = null;
                    }
                    LoadingUtils2.dismiss();
                    return true;
                }
                // This is a fallback for Alipay scheme links the library did not intercept. They
                // are opened as an external app with the same return-and-query handling as above.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    waitingReturn = 1;
                    if (timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                        timeoutTask = null;
                    }
                    LoadingUtils2.dismiss();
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
                                // Unlike the other scheme branch, a missing app here ends the
                                // payment as failed and dismisses the dialog.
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

    private void checkSecurityThenPay() {
        LoadingUtils2.show(getActivity(), "正在加载安全支付");
        // Users already verified skip the server check. Otherwise the server decides from the
        // amount whether payment may go on or the real-name tips must be shown.
        if (UserSession.getInstance().isRealNameVerified()) {
            payWithDiscountCheck();
        } else {
            new OrderApi().checkRealVerify(order.getAmount(), new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (JsonUtils.isSuccess(result)) {
                        payWithDiscountCheck();
                    } else {
                        LoadingUtils2.dismiss();
                        String msg = JsonUtils.getMessage(result);
                        RealNameTipsDialog.show(getActivity(), 0, msg);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LoadingUtils2.dismiss();
                    ToastUtils2.show(ErrorFormatter.getDisplayMessage(ex));
                }
            });
        }
    }

    private void payWithDiscountCheck() {
        double realAmount = order.getAmount() * 1d / 100;
        // Amounts here are in yuan, and order.getAmount() is in cents. When the chosen coupons
        // exceed the order, the user must confirm before paying, and cancelling only hides the
        // loading indicator.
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
                            LoadingUtils2.dismiss();
                        }
                    });
        } else {
            requestPay();
        }
    }

    private void requestPay() {
        String vipId = getVipId(selectedVip);
        new OrderApi().placeOrder(payType, order, vipId, couponIds, new ResponseCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                if (JsonUtils.isSuccess(result)) {
                    JSONObject jsonObject = JsonUtils.parseData(result);
                    final String payInfoStr = jsonObject.optString("payString");
                    // The server order number is stored before any branch runs, because the close
                    // button and the resume callback need it to query the status later.
                    order.setOrderId(jsonObject.optString("orderNum"));
                    if (payType == PAY_TYPE.WEIXIN) {
                        int payStatus = jsonObject.optInt("payStatus");
                        if (payStatus == 1) {
                            onPaySuccess(payType);
                        } else {
                            // For WeChat, an http(s) payString is a web page driven through the
                            // WebView. Anything else is treated as a deep link and opened
                            // directly.
                            if (payInfoStr.startsWith("http")) {
                                LogUtils2.log("json", "payInfoStr = " + payInfoStr);
                                if (!payInfoStr.contains("wx.tenpay.com")) {
                                    // The order's own pay page supplies the Referer origin, except
                                    // when the URL is already on the pay host.
                                    headers.put("Referer", UrlUtils.getUrlOrigin(payInfoStr));
                                }
                                webView.loadUrl(payInfoStr, headers);
                                // The timeout task is created once and reused. postDelayed still
                                // runs on every attempt, so a repeated pay press can queue the
                                // same task more than once.
                                if (timeoutTask == null) {
                                    timeoutTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                LoadingUtils2.dismiss();
                                                webView.stopLoading();
                                                // hands the page's error text to JsBridge.showToast
                                                webView.loadUrl("javascript:var text = document.getElementById('111').innerText;window.melvilia.showToast(text);");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                }
                                // After 30000 ms (30 s) without reaching an external app, loading
                                // stops and the page text is handed to JsBridge.showToast. The
                                // dialog stays open on this path.
                                handler.postDelayed(timeoutTask, 30000);
                            } else {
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
                            // For Alipay, alipay_type 0 means native SDK payment with payString as
                            // the order string. Any other value loads payString as an H5 page in
                            // the WebView.
                            if (alipayType == 0) {
                                LoadingUtils2.dismiss();
                                PayResultMessages.getInstance().pay(getActivity(), order, payInfoStr, new PayResultMessages.PayCallback() {
                                    @Override
                                    public void onResult(String s) {
                                        if (JsonUtils.isSuccess(s)) {
                                            onPaySuccess(payType);
                                        } else {
                                            onPayFailed(JsonUtils.getCode(s), JsonUtils.getMessage(s));
                                        }
                                    }
                                });
                            } else {
                                LogUtils2.log("json", "payInfoStr = " + payInfoStr);
                                webView.loadUrl(payInfoStr);
                                if (timeoutTask == null) {
                                    timeoutTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                LoadingUtils2.dismiss();
                                                webView.stopLoading();
                                                onPayFailed("-1", "支付宝支付超时");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                }
                                // Unlike the WeChat timeout, this one ends the payment as failed
                                // after 30 s.
                                handler.postDelayed(timeoutTask, 30000);
                            }
                        }
                    } else if (payType == PAY_TYPE.SPECIAL || payType == PAY_TYPE.PLATFORM || payType == PAY_TYPE.ROLE) {
                        // For balance channels, a successful placeOrder is the payment itself, so
                        // no external step follows.
                        onPaySuccess(payType);
                    }
                } else {
                    onPayFailed(JsonUtils.getCode(result), JsonUtils.getMessage(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onPayFailed(ErrorFormatter.getCode(ex), ErrorFormatter.getMessage(ex));
            }
        });
    }

    class JsBridge {
        @JavascriptInterface
        public void showToast(final String message) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page may lack the error element, so an empty message falls back to a
                    // generic timeout text. Calls come from the WebView thread and are moved to
                    // the UI thread.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils2.show("请求超时，请稍后再试！");
                    } else {
                        ToastUtils2.show(message);
                    }
                }
            });
        }
    }

    public class VipItemHolder {
        View itemView;
        TextView nameText;
        ImageView recommendIcon;
        TextView amountText;
        ImageView checkIcon;
    }

    public class PayChannel {
        PAY_TYPE type;
        ImageView checkIcon;
    }

    private void openVipDescription() {
        String vipAsk = order.getAskUrl();
        if (TextUtils.isEmpty(vipAsk)) {
            ToastUtils2.show("vip说明地址为空");
            return;
        }
        // Parameters go after "&" when the URL already has a query string, otherwise after "?".
        if (vipAsk.contains("?")) {
            vipAsk += "&";
        } else {
            vipAsk += "?";
        }
        vipAsk += "version_name=%s&token=%s&game_id=%s";
        // The three %s placeholders are filled with the SDK version, the access token and the game
        // id, in that order. An ask URL that already holds a % sequence would break String.format.
        vipAsk = String.format(vipAsk, DySdkApi.getInstance().getSdkVersion(), UserSession.getInstance().getAccessToken(), UserSession.getInstance().getGameId());
        WebViewActivity.start(getActivity(), vipAsk);
    }

    private void onPaySuccess(PAY_TYPE payType) {
        LoadingUtils2.dismiss();
        ToastUtils2.show("支付成功");
        String orderNum = order.getOrderId();
        // The amount is tracked in whole yuan. The cast applies before the division, so 1999 cents
        // gives 19.
        PayTracker.trackPay(payType.toString(), (int) order.getAmount() / 100);
        // The dialog is dismissed before the SDK callback runs, and this also unregisters the
        // lifecycle callbacks.
        dismissDialog();
        DySdkApi.getInstance().notifyPaySuccess(payType, orderNum);
    }

    /**
     * Every failure path ends the dialog and notifies the SDK caller once with the given code and
     * message.
     */
    private void onPayFailed(String errCode, String errMsg) {
        LoadingUtils2.dismiss();
        ToastUtils2.showError(errCode, errMsg);
        dismissDialog();
        DySdkApi.getInstance().notifyPayFailure(errCode, errMsg);
    }

    private void queryOrderStatus(final PAY_TYPE payType, String orderId) {
        // A single server query decides the outcome. An error response or a network error both
        // count as a failed payment.
        LoadingUtils2.show(getActivity(), "订单查询中...");
        new OrderApi().queryPayState(orderId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils2.log("PayActivity", "result = " + result);
                LoadingUtils2.dismiss();
                if (JsonUtils.isSuccess(result)) {
                    onPaySuccess(payType);
                } else {
                    onPayFailed(JsonUtils.getCode(result), JsonUtils.getMessage(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils2.log("PayActivity", "result = " + ErrorFormatter.getDisplayMessage(ex));
                LoadingUtils2.dismiss();
                onPayFailed(ErrorFormatter.getCode(ex), ErrorFormatter.getMessage(ex));
            }
        });
    }

    /**
     * Payment needs a logged-in session, an order, and an amount above zero cents. Otherwise only
     * a toast is shown and no dialog opens.
     */
    public static void show(Activity context, OrderInfo orderInfo) {
        UserSession session = UserSession.getInstance();
        if (!session.isLoggedIn()) {
            ToastUtils2.show("请先登录");
            return;
        }
        if (orderInfo == null) {
            ToastUtils2.show("支付信息为空");
            return;
        }
        if (orderInfo.getAmount() <= 0) {
            ToastUtils2.show("支付金额必须大于0");
            return;
        }
        PayDialog payDialog = new PayDialog(context, orderInfo);
        DialogHelper.showDialog(context, payDialog);
    }
}
