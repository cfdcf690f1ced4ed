/*
 * Base for the POST helpers, holding the main-thread handler, the last Call and the result
 * callback that subclasses share. Each subclass overrides only the go method for its body type,
 * and the other two stay empty, so calling a method that does not match the subclass sends
 * nothing.
 */
package com.example.nzkjcdz.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * post请求
 */
public abstract class PostHttp {
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	protected Call mCall;

	protected HttpPostCallback postCallback;
	
	void goPost(String url, OkHttpClient mOkHttpClient, Map<String, String> bodyParams){}
	
	void goPostFile(String url, OkHttpClient mOkHttpClient, Map<String, String> bodyParams, Map<String, String> file){}
	
	void goPostString(String url, OkHttpClient mOkHttpClient, String bodyParams){}
	
	/** 取消post请求 */
	void cancelPost() {
		if (mCall != null) {
			mCall.cancel();
		}
	}
	
	public HttpPostCallback getPostCallback() {
		return postCallback;
	}

	public void setPostCallback(HttpPostCallback postCallback) {
		this.postCallback = postCallback;
	}

	/** post 结果回调接口 */
	public interface HttpPostCallback {
		void onPostFailure();
		void onPostResponse(String result);
	}
}
