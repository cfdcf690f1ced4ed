/*
 * Drives a phone-number registration screen: the user requests an SMS code, ticks the agreement
 * box, then submits the number and the code. Both server calls go through HttpSocket with a JSON
 * body and answer through a callback, where the reply's failReason field picks the message shown.
 * A 60-second countdown shared by both flows starts only after a code request succeeds and
 * disables the code button while it runs. It is created in initData and cancelled and dropped in
 * onDestroyView, which is why every callback checks it for null. A successful registration ends by
 * closing the host activity from a dialog.
 */
package com.example.nzkjcdz.ui.home.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.activity.AgreeActivity;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Md5Security;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONObject;

/**
 * description：注册fragment
 */
public class RegisterFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;
    @BindView(R.id.et_register_tel)
    MaterialEditText mEtRegisterTel;
    @BindView(R.id.et_register_code)
    MaterialEditText mEtRegisterCode;
    @BindView(R.id.btn_get_code)
    TextView mBtnGetCode;
    @BindView(R.id.cb_checkBox)
    CheckBox mCheckBox;
    @BindView(R.id.tv_register_use_agree)
    TextView mTvRegisterUseAgree;
    @BindView(R.id.btn_register)
    Button mBtnRegister;

    /**
     * Created in initData and set to null in onDestroyView; network callbacks may arrive after
     * that, so they test for null before touching it.
     */
    private MyCountDownTimer timer;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("注册");
        mTitleBar.setBackVisibility(View.VISIBLE);
        mTitleBar.setBackOnClick(this);
        // 60000 ms in total with a 1000 ms interval gives about 60 ticks, one per second, and each
        // tick relabels the code button.
        timer = new MyCountDownTimer(60000, 1000);
    }

    @OnClick({R.id.btn_get_code, R.id.tv_register_use_agree, R.id.btn_register})
    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, including clicks that only open the agreement
        // screen.
        Utils.hideSoftKeyBoard(mEtRegisterTel, getActivity());
        switch (v.getId()) {
            case R.id.btn_get_code:
                getCodeFromServer();
                break;
            case R.id.tv_register_use_agree:
                startActivity(new Intent(App.getInstance(), AgreeActivity.class));
                break;
            case R.id.btn_register:
                // The agreement box gates only the submit path; requesting a code does not need
                // it.
                if (mCheckBox.isChecked()) {
                    register();
                } else {
                    showToast("必须同意用户协议才允许被注册!");
                }
                break;
            // The title bar was given this fragment as its back listener in initData, so a click
            // with this id lands here and closes the host activity.
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    private void register() {
        String tel = mEtRegisterTel.getText().toString().trim();
        String yzm = mEtRegisterCode.getText().toString().trim();
        // Both the number and the code must be non-empty after trimming; the number's length is
        // checked only when a code is requested, not here.
        if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(yzm)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("memberNo", tel);
            jsonObject.addProperty("password", Md5Security.getMD5(""));
            jsonObject.addProperty("idcode", yzm);
            jsonObject.addProperty("memberType", "GeRen");
            jsonObject.addProperty("remark", "");
            // Shown before the request starts and dismissed in both the failure and the response
            // callback.
            LoadUtils.showWaitProgress(getActivity(), "注册中,请稍后。。。");
            HttpSocket socket = new HttpSocket();
            socket.setContentJson(jsonObject.toString()).setInterfaceName("registTwo")
                    .setPostCallback(new HttpSocket.SocketPostCallback() {
                        @Override
                        public void onPostFailure() {
                            showToast("注册失败,请稍后再试!");
                            LoadUtils.dissmissWaitProgress();
                            if (timer != null) {
                                timer.cancel();
                            }
                        }

                        @Override
                        public void onPostResponse(String json) {
                            Utils.out("注册成功?", json);
                            // Dismissed before parsing, so a malformed reply or a missing
                            // failReason leaves no spinner and shows no message; the exception is
                            // only printed.
                            LoadUtils.dissmissWaitProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // failReason 0 opens the success dialog, 40705 shows the
                                // already-registered message, 40041 the code-check message, and
                                // any other value a generic failure.
                                if (jsonObject.getInt("failReason") == 0) {
                                    showRegister();
                                } else if (jsonObject.getInt("failReason") == 40705) {
                                    showToast("该账号已注册!");
                                } else if (jsonObject.getInt("failReason") == 40041) {
                                    showToast("验证码校验失败!");
                                } else {
                                    showToast("注册失败,请稍后再试!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).star(socket);
        } else {
            showToast("用户名、短信验证码不能为空");
        }
    }

    private void getCodeFromServer() {
        String name = mEtRegisterTel.getText().toString().trim();
        // Example: an empty field stops at this check, "1380013" (7 characters) stops at the
        // length check, and only an 11-character string reaches the request; the characters are
        // not checked for digits.
        if (TextUtils.isEmpty(name)) {
            showToast("手机号码不能为空");
        } else if (name.length() != 11) {
            showToast("手机号码不正确");
        } else {
            LoadUtils.showWaitProgress(getActivity(), "获取验证码中");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("memberNo", name);
            // The vcode is the MD5 digest of a fixed prefix joined to the phone number, so it
            // differs for each number.
            jsonObject.addProperty("vcode", Md5Security.getMD5("nzkj" + name));
            jsonObject.addProperty("busType", "Regist");
            HttpSocket socket = new HttpSocket();
            socket.setInterfaceName("idCodeTwo").setContentJson(jsonObject.toString())
                    .setPostCallback(new HttpSocket.SocketPostCallback() {
                        @Override
                        public void onPostFailure() {
                            showToast("获取验证码失败,请稍后再试!");
                            LoadUtils.dissmissWaitProgress();
                            if (timer != null) {
                                timer.cancel();
                            }
                        }

                        @Override
                        public void onPostResponse(String json) {
                            System.out.println("=======获取验证码成功==" + json);
                            try {
                                LoadUtils.dissmissWaitProgress();
                                // A null body skips every branch: the spinner is already gone, no
                                // message is shown and the timer is left as it is.
                                if (json != null) {
                                    JSONObject jsonObject = new JSONObject(json);
                                    if (jsonObject.getInt("failReason") == 0) {
                                        showToast("获取验证码成功,请注意查收!");
                                        if (timer != null) {
                                            // The countdown starts only here, after the server
                                            // confirms, so a failed request leaves the button
                                            // clickable.
                                            timer.start();
                                        }
                                    } else if (jsonObject.getInt("failReason") == 40705) {
                                        showToast("该手机已注册会员,无需再注册!");
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                    } else if (jsonObject.getInt("failReason") == 50705) {
                                        showToast("账户已存在,无需再注册!");
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                    } else {
                                        showToast("获取验证码失败,请稍后再试!");
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse error takes the same path as a failed reply and cancels
                                // the countdown.
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                        }
                    }).star(socket);
        }
    }

    /**
     * Both dialog buttons close the host activity, so after success the user always leaves this
     * screen.
     */
    private void showRegister() {
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showDialog(getActivity(), "注册成功", "注册成功,初始密码为账号后6位数!", "确定", null);
        dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
            @Override
            public void onSave() {
                getActivity().finish();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
    }

    /**
     * An inner, non-static class so its callbacks can reach the enclosing fragment's mBtnGetCode.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The field is set to null when the views are unbound, so the check keeps a late tick
            // or finish from touching a missing view.
            if (mBtnGetCode != null) {
                mBtnGetCode.setText("获取验证码");
                mBtnGetCode.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mBtnGetCode != null) {
                // Integer division turns the remaining milliseconds into whole seconds, e.g. 42500
                // ms shows as 42.
                mBtnGetCode.setText("倒计时(" + millisUntilFinished / 1000 + ")");
                mBtnGetCode.setClickable(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled here so no further ticks run once the view is gone; setting it to null makes
        // the null checks in pending callbacks skip the timer.
        timer.cancel();
        timer = null;
    }
}
