/*
 * Binds a list of Coupon rows to a ListView, styling each row as usable or disabled by comparing a
 * fixed amount in cents against the coupon's yuan threshold. The list reference is shared with the
 * dialog that owns it, so that dialog adds rows to it and calls notifyDataSetChanged instead of
 * passing a new list. getView re-applies every visual property on each call, because rows are
 * recycled.
 */
package com.melvilia.gamesdk.pro.coupon;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvilia.gamesdk.common.utils.DensityUtils;
import com.melvilia.gamesdk.common.utils.NumberUtils;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<Coupon> coupons = new ArrayList<Coupon>();
    /**
     * Order amount in cents, fixed at construction; despite the name, the dialog passes
     * payOrder.getAmount() here.
     */
    private long balance;

    public CouponAdapter(Context context, List<Coupon> coupons, long balance) {
        this.context = context;
        this.coupons = coupons;
        this.balance = balance;
    }

    @Override
    public Coupon getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled view is reused as is, so every branch below must set text, colour, visibility
        // and drawables again, or a previous row's look would leak into this one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "dy_coupon_list_item"), viewGroup, false);
        }
        RelativeLayout itemLayout = convertView.findViewById(ResUtils.getIdId(context, "item_layout"));
        TextView moneyTv = convertView.findViewById(ResUtils.getIdId(context, "money_tv"));
        TextView titleTv = convertView.findViewById(ResUtils.getIdId(context, "title_tv"));
        TextView couponNameTv = convertView.findViewById(ResUtils.getIdId(context, "coupon_name_tv"));
        TextView dateTv = convertView.findViewById(ResUtils.getIdId(context, "date_tv"));
        TextView fullDiscountTv = convertView.findViewById(ResUtils.getIdId(context, "full_discount_tv"));
        TextView overlayTv = convertView.findViewById(ResUtils.getIdId(context, "overlay_tv"));
        ImageView couponBgIv = convertView.findViewById(ResUtils.getIdId(context, "coupon_bg_iv"));
        ImageView checkBoxIv = convertView.findViewById(ResUtils.getIdId(context, "check_box_iv"));
        View reasonLayout = convertView.findViewById(ResUtils.getIdId(context, "reason_layout"));
        TextView reasonTv = convertView.findViewById(ResUtils.getIdId(context, "reason_tv"));


        Coupon coupon = coupons.get(position);
        // Prefixes the discount string with the yuan sign and shrinks only that first character to
        // 10dp, so "5" shows as a small "￥" before a large "5".
        Spannable moneyText = new SpannableString("￥" + coupon.getDiscount());
        moneyText.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyTv.setText(moneyText);
        titleTv.setText(coupon.getTitle());
        dateTv.setText(TimeUtils.formatDateTime(coupon.getEndTime() * 1000L));
        // A threshold that parses to zero or less is shown as having no recharge limit; otherwise
        // it renders like "满50元减5".
        if (NumberUtils.parseDouble(coupon.getMiniRecharge()) <= 0) {
            fullDiscountTv.setText("无充值限制");
        } else {
            fullDiscountTv.setText(String.format("满%s元减%s", coupon.getMiniRecharge(), coupon.getDiscount()));
        }
        if (coupon.getOverlay() == 1) {
            overlayTv.setText("可叠加");
        } else {
            overlayTv.setText("不可叠加");
        }
        // Rows with a restriction reason grow from 80dp to 100dp to fit the reason line; both
        // branches set the height, since the recycled row may carry the other one.
        ViewGroup.LayoutParams itemParams = itemLayout.getLayoutParams();
        if (TextUtils.isEmpty(coupon.getReason())) {
            reasonLayout.setVisibility(View.GONE);
            itemParams.height = DensityUtils.dpToPx(80.0F);
            itemLayout.setLayoutParams(itemParams);
        } else {
            itemParams.height = DensityUtils.dpToPx(100.0F);
            itemLayout.setLayoutParams(itemParams);
            reasonLayout.setVisibility(View.VISIBLE);
            reasonTv.setText(coupon.getReason());
        }
        // Same rule as the dialog's click guard: with threshold "50" and an amount of 3000 cents,
        // 3000 < 5000, so the row turns grey and loses its checkbox, matching the click being
        // ignored.
        if (balance < NumberUtils.parseDouble(coupon.getMiniRecharge()) * 100) {
            couponBgIv.setImageResource(ResUtils.getDrawableId(context, "dy_sdk_coupon_disable"));
            checkBoxIv.setVisibility(View.GONE);

            moneyTv.setTextColor(Color.parseColor("#9d9d9d"));
            couponNameTv.setTextColor(Color.parseColor("#9d9d9d"));
            titleTv.setTextColor(Color.parseColor("#9d9d9d"));
            dateTv.setTextColor(Color.parseColor("#9d9d9d"));
            fullDiscountTv.setTextColor(Color.parseColor("#9d9d9d"));
            overlayTv.setTextColor(Color.parseColor("#9d9d9d"));
            fullDiscountTv.setBackgroundResource(ResUtils.getDrawableId(context,"dy_sdk_9d9d9d_2_border"));
            overlayTv.setBackgroundResource(ResUtils.getDrawableId(context,"dy_sdk_9d9d9d_2_border"));
        } else {
            moneyTv.setTextColor(Color.parseColor("#FF9600"));
            couponNameTv.setTextColor(Color.parseColor("#FF9600"));
            titleTv.setTextColor(Color.parseColor("#FF9600"));
            dateTv.setTextColor(Color.parseColor("#FF9600"));
            fullDiscountTv.setTextColor(Color.parseColor("#FF9600"));
            overlayTv.setTextColor(Color.parseColor("#FF9600"));
            fullDiscountTv.setBackgroundResource(ResUtils.getDrawableId(context,"dy_sdk_yellow_c_2"));
            overlayTv.setBackgroundResource(ResUtils.getDrawableId(context,"dy_sdk_yellow_c_2"));

            checkBoxIv.setVisibility(View.VISIBLE);
            // Only usable rows reach this point, so only they can show the selected background and
            // tick.
            if (coupon.isSelected()) {
                couponBgIv.setImageResource(ResUtils.getDrawableId(context, "dy_sdk_coupon_sel"));
                checkBoxIv.setImageResource(ResUtils.getDrawableId(context, "dy_sdk_pay_check_sel"));
            } else {
                couponBgIv.setImageResource(ResUtils.getDrawableId(context, "dy_sdk_coupon_no_sel"));
                checkBoxIv.setImageResource(ResUtils.getDrawableId(context, "dy_sdk_pay_check_nor"));
            }
        }
        return convertView;
    }

}
