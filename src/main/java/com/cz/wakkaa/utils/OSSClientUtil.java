package com.cz.wakkaa.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cz.wakkaa.api.auth.bean.AliResource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import library.common.util.LogUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a local file to the upload address an upload ticket names. The request is a multipart
 * form POST to AliResource.host with two parts: "key" (the ticket's key, the name the file is
 * stored under) and "file" (the file itself, sent under its own name as
 * application/octet-stream). Any 2xx answer is success; the file can then be read at the
 * ticket's url.
 */
public class OSSClientUtil {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static OkHttpClient client;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Uploads the file at localPath and blocks until the server answers, so it must run off the
     * main thread. Gives the ticket's url on success and "" on any failure (no host, no file,
     * network error, non-2xx answer).
     */
    public static String postAvatar(AliResource aliResource, String localPath, Context context) {
        if (aliResource == null || TextUtils.isEmpty(aliResource.getHost()) || TextUtils.isEmpty(localPath)) {
            return "";
        }
        File file = new File(localPath);
        if (!file.isFile()) {
            return "";
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (aliResource.getKey() != null) {
            body.addFormDataPart("key", aliResource.getKey());
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file));
        Request request = new Request.Builder()
                .url(aliResource.getHost())
                .post(body.build())
                .build();
        try (Response response = getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                LogUtils.e("OSSClientUtil", "upload failed: HTTP " + response.code());
                return "";
            }
            return aliResource.getUrl() == null ? "" : aliResource.getUrl();
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.e("OSSClientUtil", "upload failed: " + e);
            return "";
        }
    }
}
