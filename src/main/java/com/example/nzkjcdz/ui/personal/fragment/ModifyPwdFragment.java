/*
 * Runs a two-step password change screen: the user asks for an SMS code for a phone number,
 * submits that code for checking, and only after the server accepts it is the code panel swapped
 * for the new-password panel. Each step builds a JSON body and posts it through HttpSocket under a
 * named interface. Each reply callback closes the shared wait dialog and branches on the integer
 * failReason, where 0 means success. One countdown timer, created in initData, locks the get-code
 * button for sixty seconds after a code is sent. A successful save clears the stored user state
 * and opens the login screen.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.bean.LoginInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Md5Security;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONObject;

public class ModifyPwdFragment extends BaseFragment {

	@BindView(R.id.titleBar ) TitleBarLayout mTitleBar; 
	
	@BindView(R.id. et_find_tel) MaterialEditText et_find_tel;
	@BindView(R.id. et_find_code ) MaterialEditText et_find_code;
	@BindView(R.id. btn_get_code) Button btn_get_code;
	
	@BindView(R.id. et_modify_pwd_ok ) MaterialEditText et_modify_pwd_ok;
	@BindView(R.id. et_modify_pwd_new) MaterialEditText et_modify_pwd_new;
	
	@BindView(R.id. ll_code) LinearLayout ll_code;
	@BindView(R.id. ll_pass) LinearLayout ll_pass;
	
	//倒计时计时器  
	private MyCountDownTimer timer ;
	
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_modify_pwd;
	}

	@Override
	protected void initData() {

		mTitleBar.setTitle("修改密码");
		mTitleBar.setBackVisibility(View.VISIBLE);
		mTitleBar.setBackOnClick(this);
		
		// The timer runs 60 000 ms with a tick every 1 000 ms, so the button label counts down
		// from about 60 until onFinish restores it.
		this.timer = new MyCountDownTimer(1000*60, 1000);
		
		// From API 20, the title bar is pushed down by the status bar height, added to its
		// existing top margin, while its side and bottom margins are set to 0. The cast assumes
		// the title bar sits in a LinearLayout.
		if (Build.VERSION.SDK_INT >= 20) {
			int statusBarHeight=getStatusBarHeight(getActivity());
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();  
			lp.setMargins(0, lp.topMargin+statusBarHeight , 0, 0);  
			mTitleBar.setLayoutParams(lp);
		}
	}

	@Override
	@OnClick({R.id. btn_get_code, R.id. btn_find_commit,R.id. btn_modify_pwd_save})
	public void onClick(View v) {
		switch (v.getId()) {
		// iv_back is not in the @OnClick list. Its clicks reach this method because initData
		// registers this fragment as the title bar's back listener.
		case R.id.iv_back:
			this. finishFragment();
			break;
		case R.id. btn_get_code:
			getCodeFromServer();
			break;
		case R.id. btn_find_commit:
			confirmCode();
			break;
		case R.id. btn_modify_pwd_save:
			save();
			break;
		}
	}

	/**
	 * Checks run in order on the trimmed text: both fields non-empty, both equal, then a length of
	 * 6 to 16 inclusive. For example, 5 characters are rejected and 16 are accepted. Only then is
	 * the request sent, with the session token and the MD5 of the new password rather than the
	 * typed text.
	 */
	private void save() {

		String newPw = et_modify_pwd_new.getText().toString().trim();
		String okPw = et_modify_pwd_ok.getText().toString().trim();
		
		if (TextUtils.isEmpty(newPw) || TextUtils.isEmpty(okPw)) {
			showToast("新密码或确认密码不能为空");
			return ;
		}
		
		
		if (!newPw.equals(okPw)) {
			showToast("两次密码不一致,请重新输入!");
			return ;
		}
		
		int len = newPw.length();
		
		if (len < 6 || len > 16) {
			showToast("请正确输入密码，长度为6-16位");
			return ;
		}
		
		
		LoadUtils.showWaitProgress(getActivity(), "正在修改密码");
		
		//修改密码
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("token", App. getInstance().getToken());
		jsonObject.addProperty("newpassword", Md5Security.getMD5(newPw));
		
		HttpSocket socket=new HttpSocket();
		socket.setInterfaceName("passWordModify").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
			@Override
			public void onPostResponse(String json) {
				Utils.out("修改密码成功", json);
				
				try {
					// The dialog is dismissed before parsing, so it still closes when the reply is
					// not valid JSON. In that case the exception is only printed and no toast
					// appears.
					LoadUtils.dissmissWaitProgress();
					JSONObject jsonObject=new JSONObject(json);
					// On 0, login is opened, the stored user status is cleared and the host
					// activity is finished. Each listed non-zero code has its own toast, and one
					// of them also clears the user status and shows a dialog. Any other code gets
					// the generic failure toast.
					if(jsonObject.getInt("failReason")==0){
						showToast("密码修改成功,请重新登录");
						
						startActivity(new Intent(getActivity(), LoginActivity.class));
						UserUtils.clearUserStatus();
						getActivity().finish();
					}else if(jsonObject.getInt("failReason")==40741){
						showToast("原密码不正确!");
					}else if(jsonObject.getInt("failReason")==40702){
						showToast("未知原因,请联系客服人员!");
					}else if(jsonObject.getInt("failReason")==40102){
						UserUtils.clearUserStatus();
						DialogUtils.show20Dialog(getActivity());
					}else if(jsonObject.getInt("failReason")==50101){
						showToast("新密码不能与旧密码一致!");
					}else{
						showToast("修改密码失败,请稍后再试!");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onPostFailure() {
				Utils.out("修改密码失败", "");
				
				showToast("连接失败,请稍后再试!");
				LoadUtils.dissmissWaitProgress();
			}
		}).star(socket);
	}

	
	
	/**
	 * Only emptiness is checked here; the 11-character rule lives in getCodeFromServer. The number
	 * and code go to vcodeLogin with loginType MODIFYPASSWORD, and this step does not touch the
	 * timer.
	 */
	private void confirmCode() {
		
		String tel = et_find_tel.getText().toString().trim();
		String code = et_find_code.getText().toString().trim();
		
		if (TextUtils.isEmpty(tel)) {
			showToast("手机号码不能为空");
			return ;
		}
		
		if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
			return ;
		}
		
		LoadUtils.showWaitProgress(getActivity(), "获取验证码中");
		
		JsonObject jsonObject=new JsonObject();
		jsonObject.addProperty("clientFlag", "1");
		jsonObject.addProperty("memberNo", tel);
		jsonObject.addProperty("idcode", code);
		jsonObject.addProperty("loginType", "MODIFYPASSWORD");
		HttpSocket socket=new HttpSocket();
		socket.setInterfaceName("vcodeLogin").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
			
			@Override
			public void onPostResponse(String json) {
				System.out.println("=======校验验证码成功=="+json);
				
				try {
					LoadUtils.dissmissWaitProgress();
					JSONObject jsonObject=new JSONObject(json);
					if(jsonObject.getInt("failReason")==0){
						
						// On success the code panel is hidden and the new-password panel is shown,
						// which leads the user on to save().
						ll_code.setVisibility(View.GONE);
						ll_pass.setVisibility(View.VISIBLE);
						
					}else{
						showToast("验证码校验失败!");
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onPostFailure() {
				
				showToast("校验验证码失败!");
				LoadUtils.dissmissWaitProgress();
			}
		}).star(socket);
	}

	/**
	 * The number must be exactly 11 characters. When login info is present, it must also equal the
	 * stored memberno; when getLoginInfo returns null, that match is skipped.
	 */
	private void getCodeFromServer() {
		String tel = et_find_tel.getText().toString() .trim();
		
		if (TextUtils.isEmpty(tel)) {
			showToast("手机号码不能为空");
			return ;
		}
		
		if (tel.length() != 11) {
			showToast("手机号码不正确");
			return ;
		}
		LoginInfo loginInfo = App.getInstance().getLoginInfo();
		if(loginInfo != null){
			String memberno = loginInfo.memberno;
			if(!tel.equals(memberno)){
				showToast("您输入的号码与绑定的号码不一致,请重新输入!");
				return;
			}
		}
		
		LoadUtils.showWaitProgress(getActivity(), "获取验证码中");
		
		JsonObject jsonObject=new JsonObject();
		jsonObject.addProperty("memberNo", tel);
		// vcode is the MD5 of a fixed prefix joined to the phone number, so it changes with every
		// number.
		jsonObject.addProperty("vcode", Md5Security.getMD5("nzkj"+tel));
		jsonObject.addProperty("busType", "MODIFYPASSWORD");
		
		HttpSocket socket=new HttpSocket();
		socket.setInterfaceName("idCodeTwo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
			
			@Override
			public void onPostResponse(String json) {
				System.out.println("=======获取验证码成功=="+json);
				
				try {
					LoadUtils.dissmissWaitProgress();
					// A null reply skips parsing: the dialog is already closed and the timer is
					// left as it was.
					if (json != null) {
						JSONObject jsonObject=new JSONObject(json);
						if(jsonObject.getInt("failReason")==0){
							
							showToast("获取验证码成功,请注意查收!");
							// The countdown starts only on failReason 0. Every other code, a parse
							// exception and a network failure each cancel it instead. cancel stops
							// the ticks without calling onFinish, so it does not reset the label.
							timer.start();
						}else if(jsonObject.getInt("failReason")==40705){
							showToast("该手机已注册会员,无需再注册!");
							timer.cancel();
						}else if(jsonObject.getInt("failReason")==50705){
							showToast("账户已存在,无需再注册!");
							timer.cancel();
						}else{
							showToast("获取验证码失败,请稍后再试!");
							timer.cancel();
						}
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					timer.cancel();
				}
			}
			
			@Override
			public void onPostFailure() {
				showToast("获取验证码失败,请稍后再试!");
				
				LoadUtils.dissmissWaitProgress();
				timer.cancel();
			}
		}).star(socket);
		
	}
	
	 //内部类 计时器
    class MyCountDownTimer extends CountDownTimer{
        
        //参数 millisInFuture 总时间   countDownInterval 间隔时间
    	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
 
    	//重写 onTick 方法
        @Override
        public void onTick(long millisUntilFinished) {
        	// The null check matters because unbind nulls btn_get_code while the timer may still
        	// be ticking. Integer division truncates the seconds, so 45 300 ms left shows 45, and
        	// each tick keeps the button unclickable.
        	if (btn_get_code != null) {
        		btn_get_code.setText("倒计时(" + (millisUntilFinished / 1000) + ")");
        		btn_get_code.setClickable(false);
			}
        }
 
        //重写 onFinish 方法
        @Override
        public void onFinish() {
        	// When the countdown ends, the original label and clickability come back so a new code
        	// can be requested.
        	if (btn_get_code != null) {
        		btn_get_code.setText("获取验证码");
        		btn_get_code.setClickable(true);
			}
        }
    }
    
}
