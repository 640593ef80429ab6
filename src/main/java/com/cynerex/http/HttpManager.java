/*
 * Sends the app's HTTP calls through one lazily created Volley queue and turns each reply into
 * callback calls. httpGet, httpPost and upLoadImage each build the URL from getServer() plus the
 * request's function, then queue it through add(). Replies go to onReply, which parses the JSON
 * envelope and converts its data with toData. Network failures go to errorListener instead.
 */
package com.cynerex.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynerex.http.exception.ClientError;
import com.cynerex.http.request.GetRequestParams;
import com.cynerex.http.request.HiNewsRequest;
import com.cynerex.http.request.UpFileRequestParams;
import com.cynerex.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于 Volley 的网络请求。请求参数在调用时从 HiNewsRequest 读取，回复在主线程交给 RequestCallback：
 * success 为 true 走 onSuccess，为 false 走 onError，网络或解析失败走 onError，最后都调用 onFinished。
 */
public class HttpManager {

    private static HttpManager instance;
    /**
     * Created on the first request from the application context, so the queue does not hold the
     * calling Activity.
     */
    private RequestQueue mQueue;

    public synchronized static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 服务器地址，可用系统属性 hinews.server 指向别的服务器
     */
    public static String getServer() {
        // Read on every call, so changing the property affects only later requests.
        return System.getProperty("hinews.server", HttpConstant.HINEWS_SERVER_API);
    }

    public void httpGet(Context context, HiNewsRequest request, final RequestCallback callback) {
        // Example: server S, function "news/list" and params {page=1, size=20} give S +
        // "news/list?page=1&size=20". The parameter order follows the map's iteration order.
        StringBuilder url = new StringBuilder(getServer() + request.getFunction());
        GetRequestParams params = request.getGetParams();
        if (params != null) {
            // setParams 已经做过 URL 编码
            char separator = '?';
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                url.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
                separator = '&';
            }
        }
        LogUtils.d("GET " + url);
        add(context, new StringRequest(Request.Method.GET, url.toString(), listener(callback),
                errorListener(callback)));
    }

    public void httpPost(Context context, HiNewsRequest request, final RequestCallback callback) {
        // Duplicate names keep only the last value, since the map holds one value per key.
        final Map<String, String> params = new HashMap<String, String>();
        List<NameValuePair> list = request.getNewPostParams();
        if (list != null) {
            for (NameValuePair pair : list) {
                params.put(pair.getName(), pair.getValue());
            }
        }
        add(context, new StringRequest(Request.Method.POST, getServer() + request.getFunction(),
                listener(callback), errorListener(callback)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, and form-encodes the map.
                return params;
            }
        });
    }

    public void upLoadImage(Context context, HiNewsRequest request, final RequestCallback callback) {
        // The upload request parses the reply as JSON itself. Turning it back into a string sends
        // it down the same onReply path as GET and POST.
        add(context, new UpFileRequestParams(Request.Method.POST, getServer() + request.getFunction(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onReply(response.toString(), callback);
                    }
                }, errorListener(callback), request));
    }

    private void add(Context context, Request<?> request) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mQueue.add(request);
    }

    private Response.Listener<String> listener(final RequestCallback callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onReply(response, callback);
            }
        };
    }

    private Response.ErrorListener errorListener(final RequestCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("request failed: " + error);
                // Both callbacks get the same client-side network-error text, with null data and
                // status false.
                callback.onError(false, ClientError.neterror.getMsg());
                callback.onFinished(null, false, ClientError.neterror.getMsg());
            }
        };
    }

    private void onReply(String response, RequestCallback callback) {
        boolean status;
        String msg;
        Object data;
        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-boolean success field counts as false, and a missing msg becomes
            // the empty string.
            status = json.optBoolean(HttpConstant.SUCCESS);
            msg = json.optString("msg");
            data = toData(json.opt("data"));
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
            // A reply that is not a JSON object gets the generic client error and no data.
            callback.onError(false, ClientError.normal.getMsg());
            callback.onFinished(null, false, ClientError.normal.getMsg());
            return;
        }
        if (status) {
            callback.onSuccess(data, true, msg);
        } else {
            callback.onError(false, msg);
        }
        // Runs after either onSuccess or onError, with the same converted data.
        callback.onFinished(data, status, msg);
    }

    /**
     * JSON 转为 Map、List 和字符串
     */
    private static Object toData(Object value) throws JSONException {
        // Example: {"list":[{"id":1},null],"n":"x"} becomes a Map. Its "list" is a List holding
        // the Map {id=1} and null, and its "n" is "x". Numbers and strings pass through unchanged.
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            JSONArray names = object.names();
            // names() is null for an empty object, which then gives an empty map.
            for (int i = 0; names != null && i < names.length(); i++) {
                map.put(names.getString(i), toData(object.get(names.getString(i))));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toData(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
