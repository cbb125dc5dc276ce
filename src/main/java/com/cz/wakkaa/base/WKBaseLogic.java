package com.cz.wakkaa.base;

import android.text.TextUtils;

import com.cz.wakkaa.api.auth.bean.Session;
import com.cz.wakkaa.logic.AccountManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import library.common.framework.logic.IResponseHost;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the request logics. Api interfaces are built by Retrofit (RxJava 2 call adapter, Gson)
 * against the API address from the system property wakkaa.api.url. Every form request carries
 * the saved session id as the form field "session" once a login is saved. sendRequest hands the
 * answer (an InfoResult) or the failure (a Throwable) to the host's onResponse on the main thread
 * as Message{what, obj}.
 */
public class WKBaseLogic {

    public static final String API_URL_PROPERTY = "wakkaa.api.url";
    public static final String DEFAULT_API_URL = "http://127.0.0.1:8080/";
    /**
     * Form field holding the saved session id.
     */
    public static final String SESSION_FIELD = "session";

    private static OkHttpClient client;
    private static Retrofit retrofit;
    private static String retrofitUrl;

    private final Object host;

    public WKBaseLogic(Object host) {
        this.host = host;
    }

    /**
     * The address is read on each call, and Retrofit is rebuilt when it has changed.
     */
    private static synchronized Retrofit retrofit() {
        String url = System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
        if (!url.endsWith("/")) url = url + "/";
        if (retrofit == null || !url.equals(retrofitUrl)) {
            if (client == null) {
                client = new OkHttpClient.Builder().addInterceptor(SESSION_INTERCEPTOR).build();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }

    /**
     * Appends the saved session id to every form body.
     */
    private static final Interceptor SESSION_INTERCEPTOR = chain -> {
        Request request = chain.request();
        Session session = AccountManager.getInstance().getSession();
        if (session != null && !TextUtils.isEmpty(session.id) && request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            for (int i = 0; i < body.size(); i++) {
                builder.addEncoded(body.encodedName(i), body.encodedValue(i));
            }
            builder.add(SESSION_FIELD, session.id);
            request = request.newBuilder().method(request.method(), builder.build()).build();
        }
        return chain.proceed(request);
    };

    protected <A> A create(Class<A> api) {
        return retrofit().create(api);
    }

    /**
     * Subscribes on the io scheduler; the answer or error goes to the host's onResponse with
     * this what, on the main thread. Requests are not cancelled when the host goes away.
     */
    protected void sendRequest(Observable<?> observable, final int what) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> IResponseHost.deliver(host, what, result),
                        error -> IResponseHost.deliver(host, what, error));
    }
}
