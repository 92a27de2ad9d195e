/*
 * Builds and shows the SDK's dialogs from layout, style and view ids looked up by name through
 * ResUtils, rendering all supplied text with Html.fromHtml so callers can pass simple markup. The
 * static currentDialog is shared. The auto-login, auto-login-success and replace paths dismiss
 * whatever it holds before storing their own dialog, so only one of those is up at a time, while
 * two-button dialogs are independent and never touch it. Builders return null when the context is
 * null or any step throws, such as a missing resource.
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilia.gamesdk.pro.model.DialogBuilder;

public class DialogHelper {
    // 记录当前显示的对话框引用
    public static Dialog currentDialog;

    /**
     * 显示自动登录对话框
     */
    public static Dialog showAutoLoginDialog(Context context, String welcomeText, final View.OnClickListener switchAccountListener) {
        // Callers that keep the result, such as AutoLoginManager's dialog field, must tolerate
        // null here and on any exception.
        if (context == null) {
            return null;
        }

        try {
            // 关闭当前显示的对话框
            dismissDialog(context, currentDialog);

            // 创建自动登录对话框视图
            View dialogView = LayoutInflater.from(context).inflate(
                ResUtils.getLayoutId(context, "dy_login_auto_layout"), null);
            currentDialog = new Dialog(context, ResUtils.getStyleId(context, "DyDialogStyle"));
            // Touches outside do not close the overlay; the back key is not blocked here.
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setContentView(dialogView,
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 初始化UI组件
            TextView welcomeTextView = dialogView.findViewById(ResUtils.getIdId(context, "welcome_tv"));
            TextView switchAccountView = dialogView.findViewById(ResUtils.getIdId(context, "switch_tv"));

            // 设置欢迎文本
            welcomeTextView.setText(Html.fromHtml(welcomeText));

            // 设置切换账号按钮点击事件
            switchAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (switchAccountListener != null) {
                        switchAccountListener.onClick(view);
                    }
                }
            });

            // 显示对话框
            currentDialog.show();
            return currentDialog;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 替换并显示新的对话框
     */
    public static void replaceAndShowDialog(Context context, Dialog newDialog) {
        try {
            // 关闭当前对话框
            dismissDialog(context, currentDialog);

            // 设置并显示新对话框
            currentDialog = newDialog;
            newDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a null newDialog, is reported to the user as a toast with the
            // exception message.
            ToastUtils2.showToast(ex.getMessage());
        }
    }

    /**
     * 显示对话框
     */
    public static void showDialog(Context context, Dialog dialog) {
        // Unlike replaceAndShowDialog, this leaves currentDialog untouched, and the context is not
        // used.
        dialog.show();
    }

    /**
     * 显示自动登录成功对话框
     */
    public static Dialog showAutoLoginSuccessDialog(Context context, String welcomeText) {
        if (context == null) {
            return null;
        }

        try {
            // 关闭当前显示的对话框
            dismissDialog(context, currentDialog);

            // 创建登录成功对话框视图
            View dialogView = LayoutInflater.from(context).inflate(
                ResUtils.getLayoutId(context, "dy_login_auto_success_layout"), null);
            currentDialog = new Dialog(context, ResUtils.getStyleId(context, "DyDialogStyle"));
            // Unlike the auto-login overlay, this one keeps the default outside-touch behaviour.
            currentDialog.setContentView(dialogView,
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置欢迎文本
            TextView messageTextView = dialogView.findViewById(ResUtils.getIdId(context, "message_tv"));
            messageTextView.setText(Html.fromHtml(welcomeText));

            // 显示对话框
            currentDialog.show();
            return currentDialog;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 显示双按钮对话框（使用DialogBuilder）
     */
    public static Dialog showTwoButtonDialog(Context context, DialogBuilder builder) {
        // The left button maps to confirm (the ok view) and the right to cancel, so an empty
        // rightText hides the right button.
        return showTitledTwoButtonDialog(context, builder.title, builder.content,
            builder.leftText, builder.rightText,
            builder.leftListener, builder.rightListener);
    }

    /**
     * 显示确认对话框（无标题）
     */
    public static Dialog showConfirmDialog(final Context context, final String message, final String confirmText, final String cancelText, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // An empty title makes the title view GONE in the shared builder.
        return showTitledTwoButtonDialog(context, "", message, confirmText, cancelText, confirmListener, cancelListener);
    }

    /**
     * 显示带标题的双按钮对话框
     * @param context 上下文
     * @param title 标题
     * @param message 消息内容
     * @param confirmText 确认按钮文字
     * @param cancelText 取消按钮文字
     * @param confirmListener 确认按钮点击事件
     * @param cancelListener 取消按钮点击事件
     * @return 创建的Dialog
     */
    public static Dialog showTitledTwoButtonDialog(final Context context, String title, String message,
                                                   String confirmText, String cancelText,
                                                   final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        if (context == null) {
            return null;
        }

        try {
            // 创建双按钮对话框视图
            View dialogView = LayoutInflater.from(context).inflate(
                ResUtils.getLayoutId(context, "dy_common_two_btn_dialog"), null);
            final Dialog dialog = new Dialog(context, ResUtils.getStyleId(context, "DyDialogStyle"));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(dialogView,
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 获取UI组件
            TextView titleTextView = dialogView.findViewById(ResUtils.getIdId(context, "title_tv"));
            TextView messageTextView = dialogView.findViewById(ResUtils.getIdId(context, "message_tv"));
            TextView cancelTextView = dialogView.findViewById(ResUtils.getIdId(context, "cancel_tv"));
            TextView confirmTextView = dialogView.findViewById(ResUtils.getIdId(context, "ok_tv"));

            // 设置标题显示
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(Html.fromHtml(title));
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            // 设置消息内容
            if (!TextUtils.isEmpty(message)) {
                // An empty message, or an empty confirm text below, keeps whatever text the layout
                // defines.
                messageTextView.setText(Html.fromHtml(message));
            }

            // 设置确认按钮文字
            if (!TextUtils.isEmpty(confirmText)) {
                confirmTextView.setText(Html.fromHtml(confirmText));
            }

            // 设置取消按钮文字
            if (!TextUtils.isEmpty(cancelText)) {
                cancelTextView.setText(Html.fromHtml(cancelText));
            }

            // 如果没有取消按钮文字，隐藏取消按钮
            if (TextUtils.isEmpty(cancelText)) {
                // A cancel button with no text is hidden, so passing null or empty cancelText
                // gives a single-button dialog.
                cancelTextView.setVisibility(View.GONE);
            }

            // 设置确认按钮点击事件
            confirmTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener runs, so a listener that opens
                    // another dialog does not leave this one beneath it.
                    dialog.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(view);
                    }
                }
            });

            // 设置取消按钮点击事件
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                }
            });

            // 显示对话框
            dialog.show();
            return dialog;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 关闭指定的对话框
     */
    public static void dismissDialog(Context context, Dialog dialog) {
        // The context is unused; exceptions from dismiss, such as when the owning window has gone,
        // are swallowed.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 关闭当前显示的对话框
     */
    public static void dismissCurrentDialog() {
        try {
            if (currentDialog != null) {
                // The reference is not cleared, so currentDialog can still point at a closed
                // dialog afterwards.
                currentDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
