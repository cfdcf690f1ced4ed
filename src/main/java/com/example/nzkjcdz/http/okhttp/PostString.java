/*
 * Posts a raw string as a text/plain UTF-8 body. Instead of returning the response as it is, it
 * parses the response with Jsoup and passes on only the text of its content field. Failures and
 * results are posted to the main thread through the inherited mHandler, and the callback is
 * checked there.
 */
package com.example.nzkjcdz.http.okhttp;

import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * POST 纯字符串
 */
public class PostString extends PostHttp {

	/**
	 * The body is sent as text/plain in UTF-8.
	 */
	public final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");
	
	@Override
	void goPostString(String url, OkHttpClient mOkHttpClient, String bodyParams) {
		RequestBody requestBody = RequestBody.create(TEXT_PLAIN, bodyParams);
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
			public void onFailure(Call call, IOException e) {
				Utils.out("请求结果", "失败"); 
				mHandler.post(new Runnable() {
					public void run() {
						if (postCallback != null) {
							postCallback.onPostFailure();
						}
					}
				});
				
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String json = response.body().string();
				LogUtils.logjson(json);
				Utils.out("请求成功", json);
				String content = null;  //网络返回的字符串
				Document doc = Jsoup.parse(json);
				// Selects every field element whose name attribute is content and joins their text
				// with spaces, so <field name="content">ok</field> gives "ok". With no match the
				// text is an empty string, which still goes to onPostResponse.
				content = doc.select("field[name=content]").text();
				final String thiscontent = content;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (postCallback != null) {
							if (thiscontent == null) {
								postCallback.onPostFailure();
							} else {
								postCallback.onPostResponse(thiscontent);
							}
						}
					}
				});
			}
		});
		
	}

}
