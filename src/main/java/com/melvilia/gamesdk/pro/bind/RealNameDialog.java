/*
 * Collects a real name and ID number, submits them through MemberApi, and on a successful response
 * stores the returned real and age values in UserSession before notifying an optional
 * OnCertificationCallback. findViews binds the widget fields by resource name, and populateViews
 * and bindListeners dereference those fields, so both depend on findViews having run first. Each
 * input pairs a clear icon, shown only while the field holds text, with an icon and underline
 * highlight that follow focus. The type chosen at construction decides whether the skip button
 * only closes the dialog or also calls DySdkApi's exitProcess.
 */
package com.melvilia.gamesdk.pro.bind;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.openapi.OnCertificationCallback;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

public class RealNameDialog extends BaseDialog2 {
    /**
     * Only TYPE_REQUIRED is tested, in the skip handler; any other value, TYPE_OPTIONAL included,
     * lets the user close the dialog without further action.
     */
    public static final int TYPE_OPTIONAL = 1;
    public static final int TYPE_REQUIRED = 2;

    private EditText realNameInput;
    private EditText idNumberInput;
    private ImageView clearRealNameIcon;
    private ImageView clearIdNumberIcon;
    private TextView nextVerifyButton;
    private TextView registerTips;
    private TextView completeVerifyButton;
    private ImageView accountIcon;
    private ImageView pwdIcon;
    private View accountLine;
    private View pwdLine;
    /**
     * May stay null; a null callback just skips the success notification.
     */
    private OnCertificationCallback certificationCallback;
    private final int type;

    public RealNameDialog(Activity activity, int type) {
        super(activity);
        this.type = type;
    }

    public void setCertificationCallback(OnCertificationCallback certificationCallback) {
        this.certificationCallback = certificationCallback;
    }

    @Override
    public void populateViews() {
        // Html.fromHtml is applied to a string with no markup, so the notice is shown as plain
        // text.
        registerTips.setText(Html.fromHtml("根据国家相关法规，您的账号需要进行实名认证，未成年人将会受到充值与登录限制"));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        completeVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty and is rejected
                // by the checks below before any request is sent.
                String realName = realNameInput.getText().toString().trim(); // 真实姓名
                String idNumber = idNumberInput.getText().toString().trim(); // 身份证号

                if (TextUtils.isEmpty(realName)) {
                    ToastUtils2.showToast("请输入您的真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(idNumber)) {
                    ToastUtils2.showToast("请输入您的身份证号");
                    return;
                }
                // The loading indicator is dismissed first thing in both onSuccess and onError, so
                // every outcome of the request clears it.
                LoadingUtils2.showLoading(getActivity());
                new MemberApi().submitRealName(realName, idNumber, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LoadingUtils2.dismissLoading();
                        // A response that JsonUtils does not judge successful leaves the dialog
                        // open, so the user can correct the fields and submit again.
                        if (JsonUtils.isSuccess(result)) {
                            // optInt yields 0 when a key is missing, so a success body without
                            // real or age stores 0 in the session and passes 0 to the callback.
                            int real = JsonUtils.parseJsonObject(result).optInt("real");
                            int age = JsonUtils.parseJsonObject(result).optInt("age");
                            UserSession.getInstance().setCertif(real);
                            UserSession.getInstance().setAge(age);
                            ToastUtils2.showToast("实名认证成功");
                            // The dialog is dismissed before the callback runs, so anything the
                            // caller opens from onCertificationSuccess appears after this dialog
                            // has closed.
                            RealNameDialog.this.dismiss();
                            if (certificationCallback != null) {
                                certificationCallback.onCertificationSuccess(real, age);
                            }
                        } else {
                            ToastUtils2.showToast(JsonUtils.formatErrorMessage(result));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LoadingUtils2.dismissLoading();
                        ToastUtils2.showToast(ErrorFormatter.formatError(ex));
                    }
                });
            }
        });

        nextVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping always dismisses; for TYPE_REQUIRED it then also calls exitProcess.
                dismiss();
                if (type == TYPE_REQUIRED) {
                    DySdkApi.getInstance().exitProcess();
                }
            }
        });

        clearRealNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher on this field, which hides this icon
                // again.
                realNameInput.setText("");
            }
        });

        clearIdNumberIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idNumberInput.setText("");
            }
        });

        realNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the clear icon appears only if the field already has text;
                // losing focus always hides it, even when text remains.
                if (!hasFocus) {
                    clearRealNameIcon.setVisibility(View.GONE);
                } else {
                    if (realNameInput.getText().length() > 0)
                        clearRealNameIcon.setVisibility(View.VISIBLE);
                }
                // Focus also swaps the leading icon between its _sel and _nor drawables and the
                // underline between the dy_theme_blue and dy_theme_line_grey colours, both looked
                // up by name through ResUtils.
                if (hasFocus) {
                    accountIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_sel"));
                    accountLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    accountIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_nor"));
                    accountLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        // Same focus handling as the name field, applied to the ID number field with the
        // dy_sdk_verify_code icons and the pwd underline.
        idNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearIdNumberIcon.setVisibility(View.GONE);
                } else {
                    if (idNumberInput.getText().length() > 0)
                        clearIdNumberIcon.setVisibility(View.VISIBLE);
                }

                if (hasFocus) {
                    pwdIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_sel"));
                    pwdLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    pwdIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_nor"));
                    pwdLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        realNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here only the text decides the icon, regardless of focus: any non-empty text
                // shows it and an empty field hides it.
                if (s != null && s.length() > 0) {
                    clearRealNameIcon.setVisibility(View.VISIBLE);
                } else {
                    clearRealNameIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearIdNumberIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIdNumberIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void findViews() {
        // Views are found by resource name; the ID number field and its widgets use ids named
        // password and pwd, the name field ids named username and account.
        realNameInput = findViewByName("username_et");
        idNumberInput = findViewByName("password_et");
        clearRealNameIcon = findViewByName("clear_username_iv");
        clearIdNumberIcon = findViewByName("clear_password_iv");
        accountIcon = findViewByName("account_iv");
        accountLine = findViewByName("account_bottom_line");
        pwdIcon = findViewByName("pwd_iv");
        pwdLine = findViewByName("pwd_bottom_line");
        nextVerifyButton = findViewByName("next_verify_tv");
        completeVerifyButton = findViewByName("complete_verify_tv");
        registerTips = findViewByName("dy_register_red_tips_tv");
    }

    /**
     * Builds the dialog, attaches the callback before display, and hands it to DialogHelper to
     * show.
     */
    public static void show(Activity activity, int type, OnCertificationCallback callback) {
        RealNameDialog realnameDialog = new RealNameDialog(activity, type);
        realnameDialog.setCertificationCallback(callback);
        DialogHelper.showDialog(activity, realnameDialog);
    }

    @Override
    public String getLayoutName() {
        return "dy_verify_real_name_layout";
    }
}
