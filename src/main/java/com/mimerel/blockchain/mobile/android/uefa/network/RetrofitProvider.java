/*
 * Builds and caches one Retrofit for ApiInterface, with an OkHttp client that adds platform
 * headers to every request and uses one-minute timeouts. The base URL is taken from
 * EnvironmentConfig at build time.
 */
package com.mimerel.blockchain.mobile.android.uefa.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    private static Retrofit retrofit = null;

    // Built once; later calls return the cached instance until clearRetrofit() is called
    static Retrofit createRetrofit(String platform, String version) {

        // After the first build, later calls return the cached Retrofit, so the platform and
        // version passed then are ignored.
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            httpClient.addInterceptor(chain -> {
                Request.Builder requestBuilder = chain.request().newBuilder();

                requestBuilder.header("X-PLATFORM", "ANDROID");
                // For example, platform "Android" and version "3.1" give the header value
                // "Android/3.1"; header() replaces any earlier value of the same name.
                requestBuilder.header("Mercury-Agent", platform + "/" + version);

                return chain.proceed(requestBuilder.build());
            });
            httpClient.connectTimeout(1, TimeUnit.MINUTES);
            httpClient.readTimeout(1, TimeUnit.MINUTES);
            httpClient.retryOnConnectionFailure(true);
            // The base URL must be set first, because Retrofit rejects a null one, and it must end
            // in "/" when it has a path part.
            retrofit = new Retrofit.Builder()
                    .baseUrl(EnvironmentConfig.getBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
        }

        return retrofit;
    }

    /**
     * Call this after changing EnvironmentConfig's base URL, so that the next createRetrofit
     * builds a client that uses the new URL.
     */
    public static void clearRetrofit() {
        retrofit = null;
    }
}
