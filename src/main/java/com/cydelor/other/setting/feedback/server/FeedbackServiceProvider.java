/*
 * Builds and caches a single Retrofit service for the feedback upload, which posts a multipart
 * body to a relative path under the base URL. On first call, getService builds it while holding
 * the class lock. It uses a fixed default base URL when the ApiHost system property is unset or
 * blank, and ApiHost.getBaseUrl() plus a slash otherwise.
 */
package com.cydelor.other.setting.feedback.server;

import com.cydelor.base.net.ApiHost;
import com.cydelor.base.other.HttpInterceptors;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class FeedbackServiceProvider {

    private static FeedbackService apiService = null;

    public interface FeedbackService {
        /**
         * Parts are sent in list order as given; the Object response type lets Gson parse any JSON
         * body.
         */
        @Multipart
        @POST("sweet/ncrnau/feedback")
        Call<Object> uploadFeedback(@Part List<MultipartBody.Part> parts);
    }

    /**
     * Every request goes through the interceptor from HttpInterceptors.Factory.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(HttpInterceptors.Factory.create());
        return builder.build();
    }

    public static FeedbackService getService() {
        synchronized (FeedbackServiceProvider.class) {
            if (apiService == null) {
                synchronized (FeedbackServiceProvider.class) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    String configured = System.getProperty(ApiHost.PROPERTY);
                    // Retrofit requires a base URL ending in a slash, hence the one appended to
                    // the configured host.
                    builder.baseUrl(configured == null || configured.isBlank() ? "https://feedback-api.example/" : ApiHost.getBaseUrl() + "/");
                    builder.addConverterFactory(GsonConverterFactory.create());
                    builder.client(createHttpClient());
                    apiService = builder.build().create(FeedbackService.class);
                }
            }
            return apiService;
        }
    }
}
