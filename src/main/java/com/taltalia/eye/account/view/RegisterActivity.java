/*
 * Collects a username, password, password confirmation and email for a new account and hands them
 * to a RegisterPresenter, which reports back through the RegisterView callbacks. The register
 * button's enabled state is driven by the two agreement checkboxes. The checkboxes in turn are set
 * by the agreement dialogs, so accepting or declining a dialog flows through the checkbox
 * listeners into updateRegisterEnableStatus. Agreement text is read from HTML assets for the
 * current language. On success the entered credentials go back to the calling activity as a result
 * and the screen closes.
 */
package com.taltalia.eye.account.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.ColorUtils;
import com.velvelix.mvpart.util.DrawableUtils;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.widget.dialog.ProtocolCheckDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import account.RegisterPresenter;
import app.common.InputUtils;
import app.common.LanguageUtils;
import accountcontract.RegisterView;
import app.login.RemoteLoginBridge;

public class RegisterActivity extends TitlebarBaseActivity<RegisterPresenter> implements RegisterView {
  @BindView(R.id.bt_register_register)
  Button btRegister;
  @BindView(R.id.account_cb_privacy_policy)
  CheckBox cbPrivacyPolicy;
  @BindView(R.id.account_cb_service_agreement)
  CheckBox cbServiceAgreement;
  @BindView(R.id.et_register_confirm_pwd)
  EditText etConfirmPwd;
  @BindView(R.id.et_register_email)
  EditText etEmail;
  @BindView(R.id.et_register_pwd)
  EditText etPwd;
  @BindView(R.id.et_register_username)
  EditText etUserName;
  @BindView(R.id.account_ll_privacy_policy)
  LinearLayout llPrivacyPolicy;
  @BindView(R.id.account_ll_service_agreement)
  LinearLayout llServiceAgreement;
  @BindView(R.id.account_tv_policy)
  TextView tvPolicy;
  @BindView(R.id.account_tv_privacy_policy)
  TextView tvPrivacyPolicy;
  @BindView(R.id.account_tv_service_agreement)
  TextView tvServiceAgreement;

  @Override
  public int getLayoutId() {
    return R.layout.account_activity_register;
  }

  @Override
  public void initView(Bundle bundle) {
    setTitleText(getString(R.string.regist));
    initRegisterStyle();
    // The web policy link and both agreement rows start hidden and the button starts enabled, so
    // registration works without touching either checkbox; only the checkbox listeners ever
    // disable it.
    tvPolicy.setVisibility(View.GONE);
    llServiceAgreement.setVisibility(View.GONE);
    llPrivacyPolicy.setVisibility(View.GONE);
    updateRegisterEnableStatus(true);
  }

  @Override
  public void initListener() {
    // Only the two password fields get the shared input filter; username and email are left
    // unfiltered.
    InputUtils.applyDefaultFilter(etPwd);
    InputUtils.applyDefaultFilter(etConfirmPwd);
    // Each box sets the button to its own new state without looking at the other box, so the last
    // box changed decides: unchecking privacy disables the button, and checking service afterwards
    // enables it again while privacy stays unchecked.
    cbServiceAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          updateRegisterEnableStatus(true);
        } else {
          updateRegisterEnableStatus(false);
        }
      }
    });
    cbPrivacyPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          updateRegisterEnableStatus(true);
        } else {
          updateRegisterEnableStatus(false);
        }
      }
    });
  }

  @Override
  public void initData() {}

  @OnClick({R.id.bt_register_register, R.id.account_tv_service_agreement, R.id.account_tv_privacy_policy, R.id.account_tv_policy})
  public void onViewClicked(View view) {
    // A second guard on top of the debounced listener in the binding; a click judged too fast is
    // dropped before the id switch.
    if (ClickUtil.isFastClick()) return;
    switch (view.getId()) {
      case R.id.bt_register_register:
        register();
        break;
      case R.id.account_tv_service_agreement:
        showServiceAgreement();
        break;
      // The plain policy link opens the URL in a browser, whereas the privacy-policy text opens
      // the in-app dialog.
      case R.id.account_tv_policy:
        showPrivacyPolicyWeb();
        break;
      case R.id.account_tv_privacy_policy:
        showPrivacyPolicy();
        break;
      default:
        break;
    }
  }

  /**
   * Every field, passwords included, is trimmed, so leading or trailing spaces never reach the
   * presenter; no checks happen here.
   */
  private void register() {
    String userName = etUserName.getText().toString().trim();
    String userPwd = etPwd.getText().toString().trim();
    String pwdConfirm = etConfirmPwd.getText().toString().trim();
    String email = etEmail.getText().toString().trim();
    getPresenter().register(userName, userPwd, pwdConfirm, email);
  }

  /**
   * Returns the asset text for the current default language, an empty string when there is no
   * activity, and null when the asset can't be opened or read. For language "en" and name
   * "ServiceAgreement" the path is text/en/ServiceAgreement.html. The byte count comes from
   * available() and is filled by one read call.
   */
  private String showHtmlFile(String fileName) {
    if(getActivity() == null) return "";
    String language = LanguageUtils.defaultLanguage();
    String textString;
    try {
      InputStream is = getActivity().getAssets().open("text/" + language
          + File.separator + fileName + ".html");
      int size = is.available();

      byte[] buffer = new byte[size];

      is.read(buffer);

      // Arabic texts are stored in a different encoding
      if (!language.equals("ar")) {
        textString = new String(buffer, "utf-8");
      } else {
        textString = new String(buffer, "unicode");
      }
      return textString;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Recolors only when the account background is dark: icons are tinted white and text and hint
   * colors switch to the light variants. On a light background the layout's own styling stays.
   * Both password fields share one tinted drawable.
   */
  private void initRegisterStyle() {
  	int bgColor = getResources().getColor(R.color.account_bg_color);
  	if(!ColorUtils.isLight(bgColor)) {
      Drawable usernameDraw = DrawableUtils.tint(getResources().getDrawable(R.drawable.login_icon_username), getResources().getColor(R.color.white));
		  Drawable pwdDraw = DrawableUtils.tint(getResources().getDrawable(R.drawable.login_icon_password), getResources().getColor(R.color.white));
		  Drawable emailDraw = DrawableUtils.tint(getResources().getDrawable(R.drawable.login_icon_email), getResources().getColor(R.color.white));
		  etUserName.setCompoundDrawables(usernameDraw, null, null, null);
      etPwd.setCompoundDrawables(pwdDraw, null, null, null);
      etConfirmPwd.setCompoundDrawables(pwdDraw, null, null, null);
      etEmail.setCompoundDrawables(emailDraw, null, null, null);

		  int textWhiteColor = getResources().getColor(R.color.public_text_white);
		  int textHintWhiteColor = getResources().getColor(R.color.public_text_hint_white);
		  etUserName.setTextColor(textWhiteColor);
		  etUserName.setHintTextColor(textHintWhiteColor);
		  etPwd.setTextColor(textWhiteColor);
		  etPwd.setHintTextColor(textHintWhiteColor);
		  etConfirmPwd.setTextColor(textWhiteColor);
		  etConfirmPwd.setHintTextColor(textHintWhiteColor);
		  etEmail.setTextColor(textWhiteColor);
		  etEmail.setHintTextColor(textHintWhiteColor);
	  }
  }

  /**
   * Any exception from startActivity, such as no app able to handle the view intent, is printed
   * and swallowed, so the tap does nothing.
   */
  private void showPrivacyPolicyWeb() {
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    Uri content_url = Uri.parse(getString(R.string.prevacy_policy_url));
    intent.setData(content_url);
    try{
      startActivity(intent);
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Background and enabled flag change together so the grey look always matches a disabled button.
   */
  private void updateRegisterEnableStatus(boolean enable){
    if (enable){
      btRegister.setBackground(getResources().getDrawable(R.drawable.publico_selector_round_rect));
    }else {
      btRegister.setBackground(getResources().getDrawable(R.drawable.publico_shape_round_rect_unpressed_grey));
    }
    btRegister.setEnabled(enable);
  }

  /**
   * The dialog can't be closed by back or an outside touch, so only Yes or No closes it, and each
   * writes its answer into the checkbox. That change fires the checkbox listener, which updates
   * the register button. setAgreed seeds the dialog with the box's current state.
   */
  private void showPrivacyPolicy() {
    if(getActivity() == null) return;
    ProtocolCheckDialog dialog = new ProtocolCheckDialog(getActivity());
    dialog.setTitle(R.string.ST_Privacy_Policy);
    String msg = showHtmlFile("PrivacyPolicy_neutral");
    dialog.setMessageHtml(msg);
    dialog.setNoListener(new ProtocolCheckDialog.NoClickListener() {
      @Override
      public void onClick() {
        cbPrivacyPolicy.setChecked(false);
        dialog.dismiss();
      }
    });
    dialog.setYesListener(new ProtocolCheckDialog.YesClickListener() {
      @Override
      public void onClick() {
        cbPrivacyPolicy.setChecked(true);
        dialog.dismiss();
      }
    });
    dialog.setAgreed(cbPrivacyPolicy.isChecked());
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  private void showServiceAgreement() {
    if(getActivity() == null) return;
    ProtocolCheckDialog dialog = new ProtocolCheckDialog(getActivity());
    dialog.setTitle(R.string.account_service_agreement);
    // Same flow as the privacy dialog but for the service box; here the dialog is dismissed before
    // the box changes.
    String msg = showHtmlFile("ServiceAgreement");
    dialog.setMessageHtml(msg);
    dialog.setNoListener(new ProtocolCheckDialog.NoClickListener() {
      @Override
      public void onClick() {
        dialog.dismiss();
        cbServiceAgreement.setChecked(false);
      }
    });
    dialog.setYesListener(new ProtocolCheckDialog.YesClickListener() {
      @Override
      public void onClick() {
        dialog.dismiss();
        cbServiceAgreement.setChecked(true);
      }
    });
    dialog.setAgreed(cbServiceAgreement.isChecked());
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * Built with a RemoteLoginBridge and this activity as its view, so the presenter's results
   * arrive in onRegisterSuccess and showMessage.
   */
  @Override
  public RegisterPresenter createPresenter() {
    return new RegisterPresenter(new RemoteLoginBridge(), this);
  }


  /**
   * Returns the name and password under the keys "userName" and "userPassword" with RESULT_OK; the
   * caller sees them only if it started this screen for a result.
   */
  @Override
  public void onRegisterSuccess(String userName, String userPassword) {
    Intent intent = new Intent();
    intent.putExtra("userName", userName);
    intent.putExtra("userPassword", userPassword);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Presenter messages are shown as toasts.
   */
  @Override
  public void showMessage(String msg) {
    ToastUtils.show(msg);
  }

}
