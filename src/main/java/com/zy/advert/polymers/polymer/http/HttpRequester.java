/*
 * Sends one HTTP request with Apache HttpClient and reports the outcome to a RequestCallback,
 * passing back a tag the caller supplied. The request runs either on the calling thread or on a
 * new thread. requestAsync only wraps requestSync in a new Thread, so in that mode the callback
 * runs on that background thread and not on the caller's. requestSync builds the request through
 * buildRequest. It treats only status 200 as success and reports any other status, or an
 * IOException, as a failure.
 */
package com.zy.advert.polymers.polymer.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * HTTP 请求工具类：同步请求，或在新线程中异步请求。
 */
public class HttpRequester {

    public enum HttpMethod {GET, POST}

    /**
     * The tag comes back unchanged, so one listener can serve several requests. For example,
     * AdListLoader passes the ad type as its tag.
     */
    public interface RequestCallback {
        void onSuccess(String responseBody, Object tag);

        void onFailure(Object tag);
    }

    // ==================================================================
    // Public API
    // ==================================================================

    public static void requestAsync(final String url, final Map<String, Object> params,
                                    final HttpMethod method, final Object tag,
                                    final RequestCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                requestSync(url, params, method, tag, callback);
            }
        };
        // Each call starts its own thread with no pooling. Callbacks therefore arrive off the main
        // thread and have to post to a handler before touching UI state, as AdListLoader does.
        new Thread(task).start();
    }

    public static void requestSync(String url, Map<String, Object> params,
                                   HttpMethod method, Object tag,
                                   RequestCallback callback) {
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            // The connect and read timeouts are both 30000 ms. A stalled server ends in an
            // IOException, which leads to onFailure.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            // A new client is built for every call, so no connections are reused between requests.
            HttpClient client = new DefaultHttpClient(httpParams);

            HttpUriRequest request = buildRequest(url, params, method);
            HttpResponse response = client.execute(request);

            BufferedReader reader = null;
            // Only exactly 200 counts as success. Any other code, such as 204 or 500, goes to
            // onFailure without the body being read.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so a multi-line body is joined with no
                    // separator: "a\nb" arrives as "ab". The reader decodes with the platform
                    // default charset.
                    body.append(line);
                }
                callback.onSuccess(body.toString(), tag);
            } else {
                callback.onFailure(tag);
            }

            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Connect, timeout and read errors are all turned into onFailure. RuntimeExceptions,
            // including the one buildRequest can throw, are not caught here.
            callback.onFailure(tag);
        }
    }

    // ==================================================================
    // Helpers
    // ==================================================================

    private static HttpUriRequest buildRequest(String url, Map<String, Object> params,
                                               HttpMethod method) {
        // Every method other than POST becomes a plain GET. Params are ignored for GET, so any
        // query string has to be in url already.
        if (method.equals(HttpMethod.POST)) {
            List<NameValuePair> nvPairs = new ArrayList<>();
            try {
                if (params != null) {
                    for (String key : params.keySet()) {
                        // String.valueOf turns a null value into the text "null" instead of
                        // skipping the pair. Pair order follows the map's key iteration order.
                        String value = String.valueOf(params.get(key));
                        nvPairs.add(new BasicNameValuePair(key, value));
                    }
                }
                // The pairs are form-encoded as UTF-8, and the form content type is then set
                // explicitly on the entity.
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nvPairs, HTTP.UTF_8);
                formEntity.setContentType(URLEncodedUtils.CONTENT_TYPE);
                HttpPost post = new HttpPost(url);
                post.setEntity(formEntity);
                return post;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // The checked exception is rethrown unchecked. UTF-8 is a charset every Java
                // runtime must support, so this branch is not expected to run.
                throw new RuntimeException(e.getMessage(), e);
            }
        } else {
            return new HttpGet(url);
        }
    }
}
