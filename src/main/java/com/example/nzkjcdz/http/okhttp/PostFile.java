/*
 * Sends a multipart form POST that mixes text fields with files read from disk, using the client
 * passed in by HttpUtils. It keeps the Call in the inherited mCall so that cancelPost can cancel
 * it.
 */
package com.example.nzkjcdz.http.okhttp;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST 文件
 */
public class PostFile extends PostHttp {
	@Override
	void goPostFile(String url, OkHttpClient mOkHttpClient, Map<String, String> bodyParams, Map<String, String> file) {
		RequestBody requestBody = getFileFormBody(bodyParams, file).build();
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
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
			}
		});
	}
	
	/**
	 * Both maps must be non-null; an empty map adds no parts. Each file entry maps a part name to
	 * a path, and the part is sent with the filename name plus ".jpg" and type image/png, so
	 * {"avatar": "/tmp/a.png"} becomes part avatar with file avatar.jpg.
	 */
	private MultipartBody.Builder getFileFormBody(Map<String, String> bodyParams, Map<String, String> file) {
		
		MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		for (String key : bodyParams.keySet()) {
			String value = bodyParams.get(key);
			builder.addFormDataPart(key, value);
		}
		
		for (String key : file.keySet()) {
			String imagePath = file.get(key);
			builder.addFormDataPart(key, key + ".jpg",
					RequestBody.create(MEDIA_TYPE_PNG, new File(imagePath)));
		}

		return builder;
	}
}
