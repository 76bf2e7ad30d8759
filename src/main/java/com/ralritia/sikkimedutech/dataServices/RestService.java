/*
 * Builds Retrofit service implementations on top of OkHttp. All of them share one static
 * OkHttpClient.Builder, and two of the three factories also share one static Retrofit.Builder.
 * Each factory adjusts timeouts on the shared client builder, builds a client, attaches it and
 * calls create on the requested interface, such as HomeService or ReportCardService. Because the
 * shared builders are changed on every call, settings applied by one factory stay in effect for
 * clients built later.
 */
package com.ralritia.sikkimedutech.dataServices;

import android.util.Base64;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestService {


    /**
     * Both URL constants read the same system property with the same fallback, so they always hold
     * the same value.
     */
    private static final String LOGIN_URL = System.getProperty("api.base.url", "https://api.schoolportal.example/");
    private static final String API_BASE_URL = System.getProperty("api.base.url", "https://api.schoolportal.example/");
    /**
     * Shared and mutable across all factory calls; any timeout set on it carries into every client
     * built from it afterwards.
     */
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    /**
     * Shared Retrofit builder with the base URL and Gson converter fixed; each createService call
     * attaches a new client to it before building.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());


    public static <S> S createService(Class<S> serviceClass) {
        httpClient.readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient client = httpClient.build();
        Retrofit retrofit = builder.client(client).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Creates its own Retrofit builder instead of reusing the shared one, so it leaves the client
     * attached to builder alone, though it still sets the read timeout on the shared httpClient.
     */
    public static <S> S createLoginService(Class<S> serviceClass) {
        httpClient.readTimeout(5, TimeUnit.MINUTES);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(LOGIN_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        return retrofit.create(serviceClass);
    }

    public static <S> S createService(
            Class<S> serviceClass, final String userid, final String apikey) {

        // With a null apikey the shared builder is used unchanged, and no Authorization header is
        // added.
        OkHttpClient.Builder clientBuilder = httpClient;
        if (apikey != null) {
            httpClient.readTimeout(5, TimeUnit.MINUTES);
            httpClient.writeTimeout(5, TimeUnit.MINUTES);
            // build followed by newBuilder gives a separate builder, so the interceptor is added
            // to that copy. Adding it to httpClient itself would put this header interceptor into
            // every client built afterwards.
            clientBuilder = httpClient.build().newBuilder();
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Each outgoing request is rebuilt with an Authorization header of "Basic "
                    // plus the Base64 of userid:apikey taken as ISO-8859-1 bytes. For example,
                    // userid u and apikey k give u:k, which encodes to dTpr. NO_WRAP keeps line
                    // breaks out of the header value. header replaces any existing Authorization
                    // value, and the method and body are copied through unchanged.
                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Authorization", "Basic " + Base64.encodeToString((userid + ":" + apikey).getBytes("ISO-8859-1"), Base64.NO_WRAP))
                            .method(original.method(), original.body());

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
        }
        OkHttpClient client = clientBuilder.build();

        // Attaches this client to the shared Retrofit builder, replacing whatever client an
        // earlier createService call left there.
        Retrofit retrofit = builder.client(client).build();
        return retrofit.create(serviceClass);
    }
}
