/*
 * Holds one lazily created OkHttpClient, with a 15 second connect timeout and 20 second read and
 * write timeouts, and hands it to a new GetHttp or PostHttp subclass for each request. Every
 * public method starts the request first and attaches the caller's callback afterwards; the
 * helpers read the callback only when they deliver a result. A null callback leaves the request
 * running with no one notified.
 */
package com.example.nzkjcdz.http.okhttp;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtils {
	int cacheSize = 10 * 1024 * 1024;// 缓存

	private OkHttpClient mOkHttpClient;
	private static HttpUtils httpUtils;
	private static Activity mActivity;
	
	private HttpUtils() {
		initHttpClient();
	}
	
	private OkHttpClient initHttpClient() {
		if (mOkHttpClient == null) {
			mOkHttpClient = getBuilder().build(); // 得到最基本设置的httpClient
		}
		return mOkHttpClient;
	}
	
	private OkHttpClient.Builder getBuilder() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
		.writeTimeout(20, TimeUnit.SECONDS)
		.readTimeout(20, TimeUnit.SECONDS);
		
		return builder;
	}
	
	/**
	 * The first call builds the instance and its client; later calls return the same object.
	 */
	public static HttpUtils getInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
	
	/** get请求 */
	public void get(String url, GetHttp.HttpGetCallback callback) {
		GetHttp getHttp = new GetHttp(mActivity);
		getHttp.goGet(url, mOkHttpClient);
		if (callback != null) {
			getHttp.setHttpGetCallback(callback);
		}
	}
	
	/** Post form 表单 */
	public void post(String url, Map<String, String> bodyParams, PostHttp.HttpPostCallback callback) {
		// Sends the fields as a URL-encoded body through PostForm.
		PostHttp postHttp = new PostForm();
		postHttp.goPost(url, mOkHttpClient, bodyParams);
		if (callback != null) {
			postHttp.setPostCallback(callback);
		}
	}
	
	/** Post 文件 */
	public void postFile(String url, Map<String, String> bodyParams, Map<String, String> file, PostHttp.HttpPostCallback callback) {
		PostHttp postHttp = new PostFile();
		postHttp.goPostFile(url, mOkHttpClient, bodyParams, file);
		if (callback != null) {
			postHttp.setPostCallback(callback);
		}
	}
	
	/** Post 字符串 */
	public void postString(String url, String str, PostHttp.HttpPostCallback callback) {
		PostHttp postHttp = new PostString();
		postHttp.goPostString(url, mOkHttpClient, str);
		if (callback != null) {
			postHttp.setPostCallback(callback);
		}
	}
}
