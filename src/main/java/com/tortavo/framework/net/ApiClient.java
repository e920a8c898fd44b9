/*
 * Builds and caches one Retrofit instance whose base address follows UrlConst, and rebuilds it
 * whenever getRetrofit sees that address change. Every rebuilt client uses the same static cookie
 * jar, so a captured session survives a switch of base address. The jar handles only the session
 * cookie: saveFromResponse records its value in memory, and loadForRequest sends it back on each
 * request. Services come from create, which always goes through getRetrofit, so each one is bound
 * to the address current when it was created; a service made earlier keeps its old Retrofit.
 */
package com.tortavo.framework.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortavo.framework.util.SharedPrefs;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：Retrofit + Gson，地址取自 UrlConst；地址改变后重新创建。
 * 登录后服务端下发的 session_id cookie 随之后的每个请求带上；
 * 尚未收到时使用保存的 sp://user//session（重启后沿用登录状态）
 */
public class ApiClient {

    private static final String SESSION_COOKIE = "session_id";

    private static ApiClient instance;
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;
    /**
     * In-memory session value, static and so shared by every Retrofit instance; it stays null
     * until a response carries the cookie.
     */
    private static String sessionId;

    private static final CookieJar SESSION_COOKIE_JAR = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                if (SESSION_COOKIE.equals(cookie.name())) {
                    // Other cookies are dropped; if one response carries the session cookie twice,
                    // the last value wins.
                    sessionId = cookie.value();
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // The in-memory value takes precedence, so a session set by a response replaces the
            // stored one for the rest of the process.
            String session = sessionId != null ? sessionId : SharedPrefs.getDefault().getString("sp://user//session");
            if (TextUtils.isEmpty(session)) {
                return Collections.emptyList();
            }
            // Rebuilt for each request and bound to that request's host, so the session goes to
            // whichever host the current base URL names.
            return Collections.singletonList(new Cookie.Builder()
                    .name(SESSION_COOKIE).value(session).hostOnlyDomain(url.host()).build());
        }
    };

    private ApiClient() {
    }

    /**
     * Lazily created under the class lock; the instance holds no state of its own, since all
     * caching is in static fields.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    public static synchronized Retrofit getRetrofit() {
        String baseUrl = UrlConst.getBaseUrl();
        // After UrlConst.setBaseUrl is given a new value, the next call finds it differs from
        // retrofitBaseUrl and builds a fresh instance with a new OkHttpClient.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder().cookieJar(SESSION_COOKIE_JAR).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    // 回调在主线程执行
                    .callbackExecutor(mainHandler::post)
                    .build();
            // Recorded only after build returns, so a base URL that Retrofit rejects throws and
            // leaves the old instance and address in place.
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
