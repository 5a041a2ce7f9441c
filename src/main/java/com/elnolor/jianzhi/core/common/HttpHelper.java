package com.elnolor.jianzhi.core.common;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 所有接口请求共用一个 AsyncHttpClient
 */
public class HttpHelper {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(context, url, params, handler);
	}

	public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(context, url, params, handler);
	}
}
