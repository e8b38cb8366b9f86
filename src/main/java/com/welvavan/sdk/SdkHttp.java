package com.welvavan.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.welvavan.sdk.login.Session;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform SDK's HTTP: one Volley queue for the platform's calls and its image loader.
 */
public class SdkHttp {
    public static final String HOST = "https://api.gamesdk.example/sdk/";

    private static final SdkHttp sInstance = new SdkHttp();

    private final Gson mGson = new Gson();
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;

    public interface Callback<T> {
        /**
         * On the main thread; data is null when the network or the reply failed.
         */
        void onResult(T data);
    }

    public static SdkHttp getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        stop();
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mQueue.start();
        mImageLoader = new ImageLoader(mQueue, new BitmapCache());
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void stop() {
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    /**
     * A platform call's form: the signed-in user's token key, if any, and the given names and
     * values in turn.
     */
    public static Map<String, String> params(Object... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        if (Session.sharedSession().getToken() != null) {
            params.put("key", Session.sharedSession().getToken());
        }
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put(String.valueOf(namesAndValues[i]), String.valueOf(namesAndValues[i + 1]));
        }
        return params;
    }

    /**
     * POSTs the params as a form to the platform's path and parses the JSON reply as type.
     */
    public <T> void post(String path, final Map<String, String> params, final Class<T> type, final Callback<T> callback) {
        StringRequest request = new StringRequest(StringRequest.Method.POST, HOST + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        T data;
                        try {
                            data = mGson.fromJson(response, type);
                        } catch (JsonParseException e) {
                            data = null;
                        }
                        callback.onResult(data);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A POST changes data on the server, so a slow reply is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        request.setShouldCache(false);
        mQueue.add(request);
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache() {
            super(32);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
