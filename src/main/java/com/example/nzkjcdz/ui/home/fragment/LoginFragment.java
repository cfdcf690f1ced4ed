/*
 * Runs the phone-number login screen, which signs in either with an SMS code or with a password,
 * depending on the isCode flag that the tv_code view toggles. onClick routes taps.
 * getCodeFromServer posts a code request and starts the one-minute MyCountDownTimer on success.
 * login checks the fields and posts to the socket interface picked by the mode; on success it
 * stores the session through saveUserData, posts a LoginEvent and finishes the activity.
 * Third-party sign-in goes from authorize through the PlatformActionListener callbacks, which copy
 * the credentials into shared fields and hand them to mHandler, which calls authByService.
 */
package com.example.nzkjcdz.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.http.okhttp.GetHttp;
import com.example.nzkjcdz.http.okhttp.HttpUtils;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.home.activity.RegisterActivity;
import com.example.nzkjcdz.ui.home.bean.LoginInfo;
import com.example.nzkjcdz.ui.home.event.LoginEvent;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Md5Security;
import com.example.nzkjcdz.utils.SPUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录
 */

public class LoginFragment extends BaseFragment implements PlatformActionListener {
    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;
    @BindView(R.id.et_login_tel)
    MaterialEditText mEtLoginTel;
    @BindView(R.id.et_login_pwd)
    MaterialEditText mEtLoginPwd;
    @BindView(R.id.tv_login_forget)
    TextView mTvLoginForget;
    @BindView(R.id.ll_login_weixin)
    LinearLayout mLlLoginWeixin;
    @BindView(R.id.ll_login_qq)
    LinearLayout mLlLoginQq;
    @BindView(R.id.ll_login_weibo)
    LinearLayout mLlLoginWeibo;
    @BindView(R.id.btn_login)
    Button nBtnLogin;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;


    /**
     * Filled by Gson from a login response; saveUserData reads its token, so it must be parsed
     * before saveUserData runs.
     */
    private LoginInfo mLoginInfo;
    /**
     * Trimmed copies of the phone, code and password fields, taken by login(); mUserName is also
     * what saveUserData stores as the account.
     */
    private String mUserName;
    private String mCode;
    private String passWord;
    @BindView(R.id.et_code)
    MaterialEditText et_code;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.rl_code)
    RelativeLayout rl_code;
    @BindView(R.id.rl_pass)
    RelativeLayout rl_pass;
    /**
     * true means SMS-code mode (rl_code shown, posts to vcodeLogin); false means password mode
     * (rl_pass shown, posts to loginTwo). initData resets it to true.
     */
    private boolean isCode = true;

    /**
     * Created once in initData and shared by every code request; only a failReason of 0 from
     * idCodeTwo starts it.
     */
    private MyCountDownTimer timer;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("登录");
        mTitleBar.setMenu("注册");
        mTitleBar.setBackOnClick(this);
        mTitleBar.setBackVisibility(View.VISIBLE);
        mTitleBar.setMenuOnClick(this);

        // The screen opens in code mode: the password row and the tv_code toggle are hidden, and
        // only the code row shows.
        isCode = true;
        tv_code.setVisibility(View.GONE);
        rl_pass.setVisibility(View.GONE);
        rl_code.setVisibility(View.VISIBLE);


        // One minute in total with one tick per second; onTick turns the milliseconds left into
        // whole seconds for the button label.
        timer = new MyCountDownTimer(60000, 1000);


        // Prefills from shared preferences; this local passWord shadows the field. saveUserData
        // writes an empty passWord, so after a successful login only the account comes back.
        String account = SPUtils.getSharedStringData(App.getInstance(), "account");
        String passWord = SPUtils.getSharedStringData(App.getInstance(), "passWord");
        mEtLoginTel.setText(account);
        mEtLoginPwd.setText(passWord);
        Utils.setSelection(mEtLoginTel);
        // Clearing in beforeTextChanged empties the password on any edit to the number, so a
        // restored password is not kept for a different account.
        mEtLoginTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mEtLoginPwd.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    @OnClick({R.id.tv_login_forget, R.id.ll_login_weixin, R.id.ll_login_qq, R.id.ll_login_weibo, R.id.btn_login, R.id.tv_code, R.id.tv_get_code})
    public void onClick(View v) {
        Utils.hideSoftKeyBoard(mEtLoginPwd, getActivity());
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_menu://注册
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.tv_login_forget://忘记密码->找回密码
                switchContentAndAddToBackStack(new FindBackPwdFragment(), "FindBackPwdFragment");
                break;
            case R.id.btn_login://登录
                login();
                break;
            // Flips between the two modes and swaps which row is visible; the label names the mode
            // you would switch to next.
            case R.id.tv_code:
                if (isCode) {
                    tv_code.setText("验证码登录");
                    isCode = false;
                    rl_pass.setVisibility(View.VISIBLE);
                    rl_code.setVisibility(View.GONE);
                } else {
                    tv_code.setText("密码登录");
                    isCode = true;
                    rl_code.setVisibility(View.VISIBLE);
                    rl_pass.setVisibility(View.GONE);
                }
                break;

            // All three social-login entries open UnrealizedActivity.
            case R.id.ll_login_weixin://微信登录
                startActivity(new Intent(App.getInstance(), UnrealizedActivity.class));
                break;
            case R.id.ll_login_qq://QQ登录
                startActivity(new Intent(App.getInstance(), UnrealizedActivity.class));
                break;
            case R.id.ll_login_weibo://微博登录
                startActivity(new Intent(App.getInstance(), UnrealizedActivity.class));
                break;

            // On a successful request the timer locks this view through onTick until onFinish
            // makes it clickable again.
            case R.id.tv_get_code://获取验证码
                getCodeFromServer();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCodeFromServer() {
        // The only format check is a length of exactly 11 characters after trimming; for example,
        // a 10-character number stops here with a toast and sends nothing.
        String memberNo = mEtLoginTel.getText().toString().trim();
        if (TextUtils.isEmpty(memberNo)) {
            showToast("手机号码不能为空");
        } else if (memberNo.length() != 11) {
            showToast("手机号码不正确");
        } else {
            LoadUtils.showWaitProgress(getActivity(), "获取验证码中");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("memberNo", memberNo);
            // vcode is the MD5 of a fixed prefix joined to the phone number, so each number gets
            // its own check value.
            jsonObject.addProperty("vcode", Md5Security.getMD5("nzkj" + memberNo));
            jsonObject.addProperty("busType", "LOGIN");
            HttpSocket httpSocket = new HttpSocket();
            // Posted through HttpSocket to the idCodeTwo interface; star sends the request, and
            // either onPostFailure or onPostResponse then runs.
            httpSocket.setInterfaceName("idCodeTwo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
                @Override
                public void onPostFailure() {
                    showToast("获取验证码失败,请稍后再试!");
                    LoadUtils.dissmissWaitProgress();
                    timer.cancel();
                }

                @Override
                public void onPostResponse(String result) {
                    System.out.println("=======获取验证码成功==" + result);
                    try {
                        LoadUtils.dissmissWaitProgress();
                        if (result != null) {
                            JSONObject object = new JSONObject(result);
                            // Only failReason 0 starts the countdown. Each other listed code shows
                            // its own toast, unlisted codes show a generic failure, and a body
                            // that fails to parse or lacks failReason lands in the catch; all of
                            // these cancel the timer. A null result only dismisses the progress
                            // dialog.
                            if (object.getInt("failReason") == 0) {
                                showToast("获取验证码成功,请注意查收!");
                                timer.start();
                            } else if (object.getInt("failReason") == 50741) {
                                showToast("该手机还未注册,请先注册!");
                                timer.cancel();
                            } else if (object.getInt("failReason") == 40705) {
                                showToast("该手机已注册会员,无需再注册!");
                                timer.cancel();
                            } else if (object.getInt("failReason") == 50705) {
                                showToast("账户已存在,无需再注册!");
                                timer.cancel();
                            } else {
                                showToast("获取验证码失败,请稍后再试!");
                                timer.cancel();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        timer.cancel();
                    }
                }
            }).star(httpSocket);
        }
    }

    /**
     * 第三方登录授权
     */
    private void authorize(Platform plat) {
        // If the platform still holds a valid authorization with a user id, it logs in at once
        // with the stored token, using way code 3 for SinaWeibo, 1 for QQ and 2 for Wechat (the
        // only one that passes unionid). Otherwise it falls through to an interactive request.
        if (plat != null) {
            if (plat.isAuthValid()) {
                String id = plat.getDb().getToken();
                String uid = plat.getDb().getUserId();
                String name = plat.getDb().getUserName();
                String type = plat.getDb().getPlatformNname();
                String unionid = plat.getDb().get("unionid");

                if (uid != null) {
                    showToast("当前已经授权过，正在为您登录，请稍后...");
                    if (type.equals(SinaWeibo.NAME)) {
                        authByService(id, uid, "3", "", name);
                    } else if (type.equals(QQ.NAME)) {
                        authByService(id, uid, "1", "", name);
                    } else if (type.equals(Wechat.NAME)) {
                        authByService(id, uid, "2", unionid, name);
                    }
                    return;
                }
            }

            // showUser(null) asks for the current user's info; the result comes back to this
            // fragment through onComplete, onError or onCancel, because it is registered as the
            // listener.
            plat.SSOSetting(false);
            plat.setPlatformActionListener(this);
            plat.showUser(null);
        }
    }


    /**
     * new Handler() binds to the looper of the thread that creates the fragment, so authByService
     * runs there. msg.what carries the same way codes as authorize (1 for QQ, 2 for Wechat, 3 for
     * Weibo), and the credentials are read from the fields that onComplete set just before
     * sending.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    authByService(token, userId, "1", "", name);
                }
                break;
                case 2:
                    authByService(token, userId, "2", unionid, name);
                    break;
                case 3:
                    authByService(token, userId, "3", "", name);
                    break;
            }
        }
    };

    /**
     * Written in onComplete and read by mHandler. Only the Wechat branch sets unionid; the QQ and
     * Weibo messages pass an empty string instead.
     */
    String token, userId, unionid;

    /**
     * 第三方授权登录
     *
     * @param token   token
     * @param userId  用户ID
     * @param way     方式
     * @param unionid 微信独有
     * @param name    用户名称
     */
    private void authByService(final String token, final String userId, final String way, final String unionid, final String name) {
        // Sends a GET through HttpUtils and reads a JSON status: 0 shows the server's msg, and 2
        // packs userId, way, unionid and name into a Bundle. Other statuses, a failure callback
        // and parse errors show nothing to the user.
        HttpUtils.getInstance().get("", new GetHttp.HttpGetCallback() {
            @Override
            public void onGetFailure() {
            }

            @Override
            public void onGetResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 0) {
                        showToast(object.getString("msg"));
                    } else if (object.getInt("status") == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", userId);
                        bundle.putString("type", way);
                        bundle.putString("unionid", unionid);
                        bundle.putString("name", name);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    String name = null;
    private PlatformDb platDB;

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action is handled. Each platform branch fills token, userId and name
        // (Wechat also fills unionid) before posting, so the handler reads values that are already
        // set. QQ takes its name from the nickname entry of the returned map instead of the
        // PlatformDb.
        if (action == Platform.ACTION_USER_INFOR) {
            platDB = platform.getDb();
            if (platform.getName().equals(Wechat.NAME)) {
                token = platDB.getToken();
                userId = platDB.getUserId();
                name = platDB.getUserName();
                unionid = platDB.get("unionid");
                mHandler.sendEmptyMessage(2);
            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                token = platDB.getToken();
                userId = platDB.getUserId();
                name = platDB.getUserName();
                mHandler.sendEmptyMessage(3);
            } else if (platform.getName().equals(QQ.NAME)) {
                token = platDB.getToken();
                userId = platDB.getUserId();
                name = hashMap.get("nickname").toString();
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showToast("很抱歉，第三方登录错误，请联系客服！或者尝试使用手机号码登录，谢谢！");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast("您取消第三方登录！");
    }

    /**
     * Checks run in a fixed order: phone present, phone exactly 11 characters, then the checks for
     * the current mode. The first failure shows a toast and returns, so no request or progress
     * dialog is started.
     */
    private void login() {
        mUserName = mEtLoginTel.getText().toString().trim();
        passWord = mEtLoginPwd.getText().toString().trim();
        mCode = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(mUserName)) {
            showToast(getString(R.string.string_login_empty_toast));
        } else if (mUserName.length() != 11) {
            showToast(getString(R.string.string_number_error));
        } else {
            String url = "";
            if (isCode) {
                if (TextUtils.isEmpty(mCode)) {
                    showToast("验证码不能为空!");
                    return;
                } else {
                    url = "vcodeLogin";
                }

            } else {
                if (TextUtils.isEmpty(passWord)) {
                    showToast("登录密码不能为空!");
                    return;
                } else if (passWord.length() < 6 || passWord.length() > 16) {
                    showToast(getString(R.string.string_pass_word_error));
                    return;
                } else {
                    url = "loginTwo";
                }
            }
            LoadUtils.showWaitProgress(getActivity(), "正在为您登录，请稍后...");
            JsonObject jsonObject = new JsonObject();
            // Both modes send clientFlag and memberNo. Code mode adds loginType and the plain
            // idcode, while password mode sends only the MD5 of the password.
            jsonObject.addProperty("clientFlag", "1");
            jsonObject.addProperty("memberNo", mUserName);
            if (isCode) {
                jsonObject.addProperty("loginType", "LOGIN");
                jsonObject.addProperty("idcode", mCode);
            } else {
                jsonObject.addProperty("password", Md5Security.getMD5(passWord));
            }
            HttpSocket httpSocket = new HttpSocket();
            httpSocket.setInterfaceName(url).setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
                @Override
                public void onPostFailure() {
                    LoadUtils.dissmissWaitProgress();
                    showToast("连接失败,请确保网络正常!");
                }

                @Override
                public void onPostResponse(String result) {
                    // Both callbacks dismiss the progress dialog first, so it closes whatever the
                    // outcome.
                    Utils.out("登录结果", result);
                    LoadUtils.dissmissWaitProgress();
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // failReason 0 parses the whole body into LoginInfo, stores it, posts
                            // LoginEvent(true) for listeners and finishes the host activity.
                            if (object.getInt("failReason") == 0) {
                                Gson gson = new Gson();
                                mLoginInfo = gson.fromJson(result, LoginInfo.class);
                                // The host prefix is joined to whatever path the server returned;
                                // for example, "/a.jpg" becomes the host followed by "/a.jpg".
                                mLoginInfo.photoPath = "http://photo.example" + mLoginInfo.photoPath;
                                showToast("登录成功");
                                saveUserData();
                                EventBus.getDefault().post(new LoginEvent(true));
                                getActivity().finish();
                            } else if (object.getInt("failReason") == 40799) {
                                Gson gson = new Gson();
                                SPUtils.setSharedStringData(App.getInstance(), "account", mUserName);
                                mLoginInfo = gson.fromJson(result, LoginInfo.class);
                                if (mLoginInfo.roleInfoList != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("loginInfo", mLoginInfo);
                                    IdentitySelectFragment identitySelectFragment = new IdentitySelectFragment();
                                    identitySelectFragment.setArguments(bundle);
                                    switchContentAndAddToBackStack(identitySelectFragment, "IdentitySelectFragment");
                                }
                            } else if (object.getInt("failReason") == 40702) {
                                showToast("该账号不存在,请先注册!");
                            } else if (object.getInt("failReason") == 40742) {
                                showToast("该账号不存在,请先注册!");
                            } else if (object.getInt("failReason") == 40741) {
                                showToast("账号或密码有误!");
                            } else if (object.getInt("failReason") == 50703) {
                                showToast("会员状态异常,请联系客服!");
                            } else if (object.getInt("failReason") == 40904) {
                                showToast("验证码过期,请重新获取!");
                            } else if (object.getInt("failReason") == 10) {
                                showToast("会员账号异常,请联系管理员!");
                            } else {
                                showToast("登录失败,请稍后再试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }).star(httpSocket);
        }

    }

    /**
     * Puts the session into the App singleton and shared preferences. passWord is written as
     * empty, and the whole LoginInfo is kept as Gson JSON under "loginInfo".
     */
    private void saveUserData() {
        App.getInstance().setLoginInfo(mLoginInfo);
        App.getInstance().setToken(mLoginInfo.token);
        SPUtils.setSharedStringData(App.getInstance(), "userName", mUserName);
        SPUtils.setSharedStringData(App.getInstance(), "passWord", "");//密码不存明文
        SPUtils.setSharedStringData(App.getInstance(), "account", mUserName);
        SPUtils.setSharedStringData(App.getInstance(), "token", mLoginInfo.token);
        SPUtils.setSharedStringData(App.getInstance(), "loginInfo", new Gson().toJson(mLoginInfo));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Drives tv_get_code's label and clickability. The null checks keep a tick or finish from
     * running against tv_get_code once the field has been cleared.
     */
    class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (tv_get_code != null) {
                tv_get_code.setText("获取验证码");
                tv_get_code.setClickable(true);
            }

        }


        @Override
        public void onTick(long millisUntilFinished) {
            if (tv_get_code != null) {
                // Integer division drops the fraction; for example, 45300 ms left shows 倒计时(45).
                tv_get_code.setText("倒计时(" + millisUntilFinished / 1000 + ")");
                tv_get_code.setClickable(false);
            }
        }
    }
}
