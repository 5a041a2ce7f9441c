/*
 * Runs blocking HTTP GET and form POST requests through one shared, connection-pooled Apache
 * HttpClient and returns the response body as a string. Each request is wrapped in a FutureTask
 * and started on a new thread. The caller then waits on get(), so the network work happens off the
 * calling thread but the call still blocks until the reply arrives. Any status other than 200
 * gives null instead of a body.
 */
package com.elnolor.jianzhi.core.common;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * get / post网络请求
 */
public class HttpUtils {

    /**
     * Query parameters are appended as "&key=value" pairs, so url should already contain a '?' and
     * at least one parameter. For example, url "...a=index" with {page: "2 3"} becomes
     * "...a=index&page=2+3". Exceptions thrown inside the task reach the caller wrapped in an
     * ExecutionException from task.get().
     */
    public static String getRequest(final Context context, final String url, final Map<String, String> rawParams)
            throws Exception {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                String strResult = null;

                if (rawParams == null || rawParams.size() == 0) {
                    strResult = url;
                } else {
                    StringBuilder newParams = new StringBuilder();
                    Iterator<String> iter = rawParams.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = rawParams.get(key);
                        // Concatenating with "" turns a null value into the text "null" before
                        // encoding, instead of throwing.
                        newParams.append("&" + key + "=" + URLEncoder.encode(value + "", "utf-8"));
                    }

                    strResult = url + newParams;
                }

                Log.e("Test", "URL" + strResult);

                HttpGet httpGet = new HttpGet(strResult);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    strResult = null;
                    // Consuming the entity releases the pooled connection for reuse. This path
                    // also shows an error toast through context.
                    EntityUtils.consume(httpResponse.getEntity());
                    UIHelper.ToastError(context, "请求失败!");
                }
                return strResult;
            }
        });
        new Thread(task).start();
        return task.get();
    }

    /**
     * Shared by both request methods; the pooling connection manager lets requests running on
     * several threads use it at the same time.
     */
    public static HttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());

    /**
     * @param url       地址
     * @param rawParams 参数集
     */
    public static String postRequest(final String url, final Map<String, String> rawParams) throws Exception {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                String strResult = null;
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // rawParams must be non-null here, unlike getRequest, which treats null as no
                // parameters.
                for (String key : rawParams.keySet()) {
                    //封装请求参数
                    params.add(new BasicNameValuePair(key, rawParams
                            .get(key)));
                }
                //设置请求参数 到请求对象中
                httpPost.setEntity(new UrlEncodedFormEntity(params,
                        "utf-8"));
                //获取响应对象
                HttpResponse response = httpClient.execute(httpPost);
                //判断是否请求成功
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    //获取响应数据
                    strResult = EntityUtils.toString(response
                            .getEntity());
                } else {
                    strResult = null;
                    // As in getRequest, the body is drained so the connection goes back to the
                    // pool, but no toast is shown.
                    EntityUtils.consume(response.getEntity());
                }
                return strResult;
            }
        });
        new Thread(task).start();
        return task.get();
    }
}
