/*
 * Runs blocking HTTP GET and multipart POST calls through a fresh DefaultHttpClient per request,
 * returning the UTF-8 body for a 200 response and null for any other status or any exception. get
 * and post keep the current request and client in fields so the public abort can cancel them, and
 * each call also ends with abort, which shuts down the client's connection manager after the body
 * has been read.
 */
package com.teldavia.http;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequest {
    private Context context;
    private HttpPost post;
    private HttpGet get;
    private DefaultHttpClient client;

    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Every call builds a new client and stores it in client, replacing the earlier one; connect
     * timeout is 15 s and read timeout 20 s.
     */
    private DefaultHttpClient getClient() {
        client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15000);
        params.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);

        return client;
    }

    public void abort() {
        if (get != null) {
            get.abort();
        }
        if (post != null) {
            post.abort();
        }
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
    }

    public String get(String url, Map<String, String> params) {
        String rtnStr = null;
        try {
            StringBuffer sb = new StringBuffer(url);
            if (params != null) {
                // Each key and value is URL-encoded in UTF-8 and appended as key=value&, so the
                // URL keeps a trailing &; a null value becomes the text "null", and {a: "x y"}
                // yields url?a=x+y&.
                sb.append("?");
                for (Entry<String, String> entry : params.entrySet()) {
                    sb.append(URLEncoder.encode(entry.getKey(), "utf-8") + "=" + URLEncoder.encode(entry.getValue() + "", "utf-8") + "&");
                }
            }
            // URLEncoder already turned spaces in the parameters into +, so this removal only
            // affects spaces inside url itself.
            String requestUrl = sb.toString().replace(" ", "");

            get = new HttpGet(requestUrl);
            HttpResponse response = getClient().execute(get);
            if (response != null) {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    rtnStr = EntityUtils.toString(response.getEntity(), "utf-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success too, after the body string is read, so the connection is released on
            // every call.
            abort();
        }

        return rtnStr;
    }

    public String post(String url, Map<String, String> params, File file) {
        String rtnStr = null;
        try {
            MultipartEntity entity = new MultipartEntity();
            Charset charset = Charset.forName("UTF-8");
            // Unlike get, a null params map throws inside the try here and the call returns null;
            // entries with null values are skipped.
            for (Entry<String, String> en : params.entrySet()) {
                if (en.getValue() != null) {
                    StringBody data = new StringBody(en.getValue(), charset);
                    entity.addPart(en.getKey(), data);
                }
            }
            if (null != file) {
                // A given file is sent as a part named "images".
                entity.addPart("images", new FileBody(file));
            }

            post = new HttpPost(url);
            post.setEntity(entity);
            HttpResponse response = getClient().execute(post);
            if (response != null) {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    rtnStr = EntityUtils.toString(response.getEntity(), "utf-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            abort();
        }

        return rtnStr;
    }
}
