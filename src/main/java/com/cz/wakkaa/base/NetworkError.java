/*
 * Turns a failed request or task into a Chinese message for the user, checking the error's type
 * from most to least specific.
 */
package com.cz.wakkaa.base;

import android.content.Context;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * User-facing text for a failed request or task.
 */
public class NetworkError {

    /**
     * error is usually a Throwable; a String is shown as it is.
     */
    public static String errorMsg(Context context, Object error) {
        if (error instanceof String) {
            return (String) error;
        }
        if (error instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (error instanceof ConnectException || error instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        if (error instanceof HttpException) {
            // A 502 answer, for example, gives 服务器异常(502)，请稍后重试.
            return "服务器异常(" + ((HttpException) error).code() + ")，请稍后重试";
        }
        if (error instanceof JsonParseException) {
            return "数据解析错误";
        }
        // Must come after the timeout, connect and unknown-host checks, since all three are
        // IOException subclasses and would otherwise get this generic text.
        if (error instanceof IOException) {
            return "网络异常，请稍后重试";
        }
        // A null error and any unknown type end here.
        return "请求失败，请稍后重试";
    }
}
