/*
 * Lets a user reset a password in two steps: request an SMS code for an 11-character phone number,
 * then submit the number and the code. getCodeFromServer posts memberNo, an MD5 digest of a fixed
 * prefix plus the number, and busType to "idCodeTwo". On some reply codes it starts a 60-second
 * timer that relabels and disables the get-code button. commit posts memberNo and idCode to
 * "resetPassword"; when failReason is 0, a dialog opens and either of its buttons closes the
 * fragment. The timer is created in initData and is cancelled and set to null in onDestroyView.
 */
package com.example.nzkjcdz.ui.home.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Md5Security;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONObject;

/**
 * 找回密码
 */

public class FindBackPwdFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;
    @BindView(R.id.et_find_tel)
    MaterialEditText mEtFindTel;
    @BindView(R.id.et_find_code)
    MaterialEditText mEtFindCode;
    @BindView(R.id.btn_get_code)
    Button mBtnGetCode;
    @BindView(R.id.btn_find_commit)
    Button mBtnFindCommit;
    /**
     * Started after accepted code requests, cancelled on failed ones, and set to null when the
     * view is destroyed.
     */
    private MyCountDownTimer timer;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_find_back_pwd;
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("找回密码");
        mTitleBar.setBackOnClick(this);
        // 60000 ms with 1000 ms ticks locks the get-code button for about a minute.
        timer = new MyCountDownTimer(60000, 1000);

    }


    @Override
    @OnClick({R.id.btn_get_code, R.id.btn_find_commit})
    public void onClick(View v) {
        // The keyboard is hidden before every click is handled, whichever button was pressed.
        Utils.hideSoftKeyBoard(mEtFindTel, getActivity());
        switch (v.getId()) {
            case R.id.btn_get_code://获取验证码
                getCodeFromServer();
                break;
            case R.id.btn_find_commit://提交重置操作
                commit();
                break;
            // iv_back is not in the @OnClick list, so this case relies on the title bar, which was
            // given this fragment as its listener, sending a view with that id.
            case R.id.iv_back://回退
                finishFragment();
                break;
            default:
        }
    }

    /**
     * 重置密码操作
     */
    private void commit() {
        String name = mEtFindTel.getText().toString().trim();
        String yzm = mEtFindCode.getText().toString().trim();
        // Both values are trimmed first, so input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(yzm)) {
            showToast("手机号或短信验证码不能为空");
            return;
        }
        // The progress dialog is dismissed in both callbacks below.
        LoadUtils.showWaitProgress(getActivity(), "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("memberNo", name); //手机号
        jsonObject.addProperty("idCode", yzm); //验证码
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("resetPassword")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        showToast("连接失败,请稍后再试!");
                        LoadUtils.dissmissWaitProgress();
                        Utils.out("重置密码失败", "");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("重置密码成功", json);
                        try {
                            // Dismissed before parsing, so the spinner closes even if the JSON is
                            // bad; a missing failReason throws, and the catch only prints the
                            // stack trace.
                            LoadUtils.dissmissWaitProgress();
                            JSONObject jsonObject = new JSONObject(json);
                            int failReason = jsonObject.getInt("failReason");
                            // failReason 0 means the reset succeeded; any other value shows a
                            // generic failure toast.
                            if (failReason == 0) {
                                showPrompt();
                            } else {
                                showToast("重置密码失败,请稍后再试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).star(socket);


    }

    /**
     * 获取验证码信息
     */
    private void getCodeFromServer() {
        String tel = mEtFindTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast("手机号码不能为空");
            return;
        }
        // Only the length is checked, so 11 characters that are not all digits still pass.
        if (tel.length() != 11) {
            showToast("手机号码不正确");
            return;
        }
        // The prefixed number is hashed by Md5Security and sent as vcode next to the plain number.
        String authCode = Md5Security.getMD5("nzkj" + tel);
        LoadUtils.showWaitProgress(getActivity(), "正在获取验证码");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("memberNo", tel);//手机号码
        jsonObject.addProperty("vcode", authCode);//md5加密
        jsonObject.addProperty("busType", "ResetPassword");//业务类型
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("idCodeTwo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        if (timer != null) {
                            timer.cancel();//收到回复后关闭定时器
                        }
                        showToast("获取验证码失败,请稍后再试!");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        System.out.println("=======获取验证码成功==" + json);
                        try {
                            LoadUtils.dissmissWaitProgress();
                            // A null reply closes the spinner but shows nothing and leaves the
                            // timer as it was.
                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                int failReason = jsonObject.getInt("failReason");
                                // The timer starts for code 0 and also for 50741 and 50206, so the
                                // button is locked even when the member is unregistered or belongs
                                // to another merchant.
                                if (failReason == 0) {
                                    showToast("获取验证码成功,请注意查收!");
                                    if (timer != null) {
                                        timer.start();
                                    }
                                } else if (failReason == 50741) {//该用户未注册
                                    showToast("会员还未注册,请先注册!");
                                    if (timer != null) {
                                        timer.start();
                                    }
                                } else if (failReason == 50206) {//该用户不属于该商家
                                    showToast("会员不属于该商家!");
                                    if (timer != null) {
                                        timer.start();
                                    }
                                } else {
                                    if (timer != null) {
                                        timer.cancel();//收到回复后关闭定时器
                                    }
                                    showToast("获取验证码失败,请稍后再试!");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (timer != null) {
                                timer.cancel();//收到回复后关闭定时器
                            }
                        }
                    }

                }).star(socket);

    }

    /**
     * 显示提示框
     */
    private void showPrompt() {
        // onSave and onCancel both call finishFragment, so either dialog button leaves the reset
        // screen.
        final DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showDialog(getActivity(), "重置密码", "重置后的密码为手机号后6位,建议登录后在个人中心修改", "确定", null);
        dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
            @Override
            public void onSave() {
                //点击确定
                finishFragment();
            }

            @Override
            public void onCancel() {//点击取消按钮
                finishFragment();
            }
        });


    }


    /**
     * Ticks disable the get-code button and show the whole seconds left, so 42500 ms shows
     * "倒计时(42)"; onFinish restores the label and makes the button clickable. The null checks cover
     * the button field being cleared when the view is unbound.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            //定时完成
            if (mBtnGetCode != null) {
                mBtnGetCode.setText("获取验证码");
                mBtnGetCode.setClickable(true);//设置可点击
            }
        }

        public void onTick(long millisUntilFinished) {
            //定时过程
            if (mBtnGetCode != null) {
                mBtnGetCode.setText("倒计时(" + millisUntilFinished / 1000 + ")");
                // Set on every tick rather than once, so the button stays locked for the whole
                // countdown.
                mBtnGetCode.setClickable(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes initData has already created the timer; after it is set to null, late network
        // callbacks skip it through their null checks.
        timer.cancel();
        timer = null;

    }
}
