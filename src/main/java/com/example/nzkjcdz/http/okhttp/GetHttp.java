/*
 * Sends an asynchronous GET through a supplied OkHttpClient and turns a network response into a
 * success or failure message for a handler, which then calls the registered HttpGetCallback on the
 * handler's thread. goGet stores the Call so cancelGet can cancel it. The callback field is read
 * only when a message is handled, so it may be set after goGet has started the request. Message
 * code 105 carries the body string for onGetResponse, and code 104 means failure.
 */
package com.example.nzkjcdz.http.okhttp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.nzkjcdz.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHttp {
	private Activity mActivity;
	
	private Call mCall;
	private HttpGetCallback httpGetCallback;
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs this object, and both callbacks run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json;
			switch (msg.what) {
			case 104:
				int status = -101;
				if (msg.obj != null) {
					// Only the status 20 response sets obj; every other failure leaves status at
					// -101, and onGetFailure receives no argument either way.
					status = (Integer) msg.obj;
				}
				if (httpGetCallback != null) {
					httpGetCallback.onGetFailure();
				}
				break;
			case 105:
				json = (String) msg.obj;
				if (httpGetCallback != null) {
					httpGetCallback.onGetResponse(json);
				}
				break;
			}
		}

	};
	
	public GetHttp(Activity mActivity) {
		this.mActivity = mActivity;
	}
	
	void goGet(String url, OkHttpClient mOkHttpClient) {
		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		Request request = requestBuilder.build();
		mCall = mOkHttpClient.newCall(request);
		mCall.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Message message = Message.obtain();
				message.what = 104;
				mHandler.sendMessage(message);
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// A response served from a cache sends no message, so neither callback runs for
				// it.
				if (response.cacheResponse() == null) {
					// 返回自向服务器发起请求得到的结果
					String json;
					json = response.body().string();
					System.out.println("=======json======" + json);
					LogUtils.logjson(json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						boolean isSite = jsonObject.has("site");
						boolean updateinfo = jsonObject.has("updateinfo");
						// For example, {"site":[],"status":0} still counts as success, because
						// these keys are checked before status.
						if (isSite || updateinfo) { // 含site或updateinfo的响应直接视为成功
							Message message = Message.obtain();
							message.what = 105;
							message.obj = json;
							mHandler.sendMessage(message);
						} else if (jsonObject.getInt("status") == 0) {
							Message message = Message.obtain();
							message.what = 104;
							mHandler.sendMessage(message);
						} else if (jsonObject.getInt("status") == 20) {
							Message message = Message.obtain();
							message.what = 104;
							message.obj = 20;
							mHandler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 105;
							message.obj = json;
							mHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message message = Message.obtain();
						message.what = 104;
						mHandler.sendMessage(message);
					}
				}
			}
		});
	}
	
	/** 取消Get请求 */
	void cancelGet() {
		if (mCall != null) {
			mCall.cancel();
		}
	}
	
	/**请求结果回调接口*/
	public interface HttpGetCallback {
		/**请求失败*/
		void onGetFailure();
		/**请求成功*/
		void onGetResponse(String result);
	}

	public HttpGetCallback getHttpGetCallback() {
		return httpGetCallback;
	}

	public void setHttpGetCallback(HttpGetCallback httpGetCallback) {
		this.httpGetCallback = httpGetCallback;
	}
	
}
