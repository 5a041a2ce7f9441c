/*
 * Static GET and POST helpers that send every request through one shared AsyncHttpClient, passing
 * the caller's Context and response handler straight through.
 */
package com.elnolor.jianzhi.core.common;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 所有接口请求共用一个 AsyncHttpClient；每个请求用自己的 HttpContext（共用的那个不是线程安全的）
 */
public class HttpHelper {
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// Each request gets a BasicHttpContext whose parent is the shared context: attributes
			// a request writes stay in its own child, while lookups still fall back to the shared
			// one.
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// The Context goes to the client with the request, so requests can be tracked and
		// cancelled per Context.
		client.get(context, url, params, handler);
	}

	public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(context, url, params, handler);
	}
}
