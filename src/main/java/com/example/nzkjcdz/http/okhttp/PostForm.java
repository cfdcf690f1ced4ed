/*
 * Sends a URL-encoded form POST built from a map of fields and relays the outcome to the
 * HttpPostCallback on the main thread through the inherited mHandler. The response body is read on
 * OkHttp's worker thread before posting, because reading it is blocking I/O; only the resulting
 * string crosses threads.
 */
package com.example.nzkjcdz.http.okhttp;

import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.Utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST 表单
 */
public class PostForm extends PostHttp {

	@Override
	public void goPost(String url, OkHttpClient mOkHttpClient, Map<String, String> bodyParams) {
		RequestBody requestBody = getFormBody(bodyParams).build();
		Request.Builder builder = new Request.Builder();
		if (url == null) {
			new NullPointerException("　url不能为null。。。。。。");
		} else {
			builder.url(url);
		}
		if (requestBody != null) {
			builder.post(requestBody);
		}
		mCall = mOkHttpClient.newCall(builder.build());
		mCall.enqueue(new Callback() {
			// Only transport errors reach here; an HTTP error status such as 500 still goes to
			// onPostResponse with its body.
			public void onFailure(Call call, IOException e) {
				mHandler.post(new Runnable() {
					public void run() {
						if (postCallback != null) {
							postCallback.onPostFailure();
						}
					}
				});
				
			}
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				final String json = response.body().string();
				Utils.out("请求结果", json);
				LogUtils.logjson(json);
				mHandler.post(new Runnable() {
					public void run() {
						if (postCallback != null) {
							postCallback.onPostResponse(json);
						}
					}
				});
			}
		});
	}

	/**
	 * Fields are added in the map's iteration order, and the map must be non-null.
	 */
	private FormBody.Builder getFormBody(Map<String, String> bodyParams) {
		FormBody.Builder formBody = new FormBody.Builder();
		for (String key : bodyParams.keySet()) {
			String value = bodyParams.get(key);
			LogUtils.logd("====post参数===" + key + "     " + value);
			formBody.add(key, value);
		}
		return formBody;
	}

}
