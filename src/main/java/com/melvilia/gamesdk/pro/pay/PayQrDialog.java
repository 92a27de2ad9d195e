/*
 * Shows a payment QR code together with the amount, order number and product intro, and lets the
 * player close it, save the visible dialog as an image, or confirm payment. show silently returns
 * for a null activity, and shows a toast and returns for a null order or an empty QR url, before
 * it builds the dialog. Confirming queries the order state through OrderApi behind a loading
 * indicator. Only a success response dismisses the dialog and notifies DySdkApi; every failure
 * leaves it open so the player can try again.
 */
package com.melvilia.gamesdk.pro.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.x;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.AmountUtils;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ImageUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.order.OrderApi;
import com.melvilia.gamesdk.pro.order2.OrderInfo;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import org.json.JSONObject;

/** Function: 二维码支付Dialog */
public class PayQrDialog extends BaseDialog2 {
  private final OrderInfo payInfo;

  private final PAY_TYPE payType;
  private final String qrUrl;
  private final String orderNo;

  private View rootView;
  private ImageView closeButton;
  private ImageView qrImage;
  private TextView amountView;
  private TextView orderNoView;
  private TextView productNameView;
  private TextView saveQrView;
  private TextView payFinishView;

  public PayQrDialog(Activity activity, OrderInfo payInfo, PAY_TYPE payType, String qrUrl, String orderNo) {
    super(activity);
    this.payInfo = payInfo;
    this.payType = payType;
    this.qrUrl = qrUrl;
    this.orderNo = orderNo;
  }


  /**
   * show does not check orderNo, so a dialog with an empty order number can open; the check
   * happens only later in queryOrder.
   */
  public static void show(Activity context, OrderInfo payInfo, PAY_TYPE payType, String qrUrl, String orderNo) {
    if (context == null) {
      return;
    }
    if (payInfo == null) {
      ToastUtils2.showToast("支付信息为空");
      return;
    }
    if (TextUtils.isEmpty(qrUrl)) {
      ToastUtils2.showToast("二维码地址为空");
      return;
    }

    DialogHelper.showDialog(context, new PayQrDialog(context, payInfo, payType, qrUrl, orderNo));
  }

  @Override
  public String getLayoutName() {
    return "dy_pay_quick_code_layout";
  }

  @Override
  public void fillData() {
    // The amount is divided by 100 as a double before formatting; for example, 1999 becomes 19.99
    // and is then passed to AmountUtils.format.
    amountView.setText("￥" + AmountUtils.format(payInfo.getAmount() / 100d));
    // A null or empty order number or product intro is shown as the 暂无 placeholder instead of a
    // blank field.
    orderNoView.setText(TextUtils.isEmpty(orderNo) ? "暂无" : orderNo );
    productNameView.setText(TextUtils.isEmpty(payInfo.getProductIntro()) ? "暂无" : payInfo.getProductIntro());
    x.image().bind(qrImage, qrUrl);
  }

  @Override
  public void bindListeners() {
    closeButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Closing here does not report any pay result; only a confirmed query further down
            // notifies DySdkApi.
            dismiss();
          }
        });

    saveQrView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            saveQrCode();
          }
        });

    payFinishView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            queryOrder();
          }
        });
  }

  @Override
  public void initViews() {
    rootView = findViewByName("parent_layout");

    closeButton = findViewByName("close_iv");
    qrImage = findViewByName("pay_qr_iv");
    amountView = findViewByName("amount_tv");
    orderNoView = findViewByName("order_num_value_tv");
    productNameView = findViewByName("product_name_value_tv");
    saveQrView = findViewByName("save_qr_tv");
    payFinishView = findViewByName("pay_finish_tv");

  }

  private void queryOrder() {


    if (TextUtils.isEmpty(orderNo)) {
      ToastUtils2.showToast("订单号为空");
      return;
    }

    // The loading indicator is shown before the request, and both callbacks dismiss it first, so
    // it never stays up after a reply or an error.
    LoadingUtils2.showLoadingWithMessage(getActivity(), "订单查询中...");

    OrderApi api = new OrderApi();
    api.queryPayState(
        orderNo,
        new ResponseCallback<String>() {
          @Override
          public void onSuccess(String response) {

            LoadingUtils2.dismissLoading();

            try {

              JSONObject json = new JSONObject(response);
              String code = json.optString("code");
              String message = json.optString("message");

              // Either code "0" or status_code "200" is enough to count as paid. For example, code
              // "1" with status_code "200" passes, while code "1" with status_code "500" shows a
              // tagged toast with the code and message and keeps the dialog open.
              if (!"0".equals(code) && !"200".equals(json.optString("status_code"))) {

                ToastUtils2.showTaggedToast(code, message);
                return;
              }

              ToastUtils2.showToast("支付成功");
              // Closes the dialog, then reports success to DySdkApi with the pay type and order
              // number the dialog was given.
              PayQrDialog.this.dismiss();
              DySdkApi.getInstance().notifyPaySuccess(payType, orderNo);
            } catch (Exception e) {
              e.printStackTrace();
              ToastUtils2.showToast("查询订单失败");
            }
          }

          @Override
          public void onError(Throwable ex, boolean isOnCallback) {

            LoadingUtils2.dismissLoading();
            // Request failures are turned into toast text by ErrorFormatter, and the dialog stays
            // open.
            ToastUtils2.showToast(ErrorFormatter.formatError(ex));
          }
        });
  }

  private void saveQrCode() {
    try {

      // The whole parent layout is captured, not just the QR image, so the saved picture also
      // holds the amount, order number and product name.
      Bitmap bitmap = ImageUtils.captureView(rootView);
      ToastUtils2.showToast(ImageUtils.saveImage(getContext(), bitmap) ? "二维码已保存到相册" : "保存失败，请稍后重试");
    } catch (Exception e) {

      e.printStackTrace();
      // An exception shows the same message as a save that returns false, so the player sees a
      // single failure text for both cases.
      ToastUtils2.showToast("保存失败，请稍后重试");
    }
  }
}
