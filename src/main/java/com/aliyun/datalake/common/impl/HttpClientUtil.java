package com.aliyun.datalake.common.impl;

import com.aliyun.datalake.okhttp3.OkHttpClient;
import com.aliyun.datalake.okhttp3.Request;
import com.aliyun.datalake.okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClientUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /**
     * A synchronous GET. A non-2xx answer is an error, so an error page is never read as a token.
     */
    public static Response getResponse(OkHttpClient client, String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("GET " + url + " failed with HTTP " + response.code());
        }
        return response;
    }
}
