/*
 * Sends one feedback report asynchronously. It gathers the user's image paths plus up to two
 * stored image paths that exist on disk, and adds device and app details from FeedbackInfo as form
 * fields. It then queues a multipart upload. The outcome is only logged; nothing reaches the
 * caller.
 */
package com.cydelor.other.setting.feedback.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.network.RequestBuilder;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.other.setting.feedback.FeedbackInfo;
import com.cydelor.other.setting.feedback.PictureInfoStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackSubmitter {

    public static void sendFeedback(Context context, FeedbackInfo feedbackInfo) {

        // A new list, so adding the stored paths does not change the list held by FeedbackInfo.
        List<String> image = new ArrayList<>();

        if (feedbackInfo.getImagePaths() != null) {
            image.addAll(feedbackInfo.getImagePaths());
        }

        // Each stored path is added only when it is non-empty and the file exists; a missing file
        // is logged and skipped.
        String path = PictureInfoStore.getInstance(context).getImagePath();
        if (!TextUtils.isEmpty(path)) {
            Log.v("FeedbackServer", "path:" + path);
            if (FileUtils.isExistingFile(path)) {
                image.add(path);
            } else {
                Log.v("FeedbackServer", "isFileExist false");
            }
        }

        path = PictureInfoStore.getInstance(context).getSourceImagePath();
        if (!TextUtils.isEmpty(path)) {
            Log.v("FeedbackServer", "path:" + path);
            if (FileUtils.isExistingFile(path)) {
                image.add(path);
            } else {
                Log.v("FeedbackServer", "isFileExist false");
            }
        }

        RequestBuilder builder = RequestBuilder.create();
        builder.addField("packageName", feedbackInfo.packageName);
        builder.addField("email", feedbackInfo.getEmail());
        builder.addField("description", feedbackInfo.getDescription());
        builder.addField("mobileBrand", feedbackInfo.brand);
        builder.addField("mobileType", feedbackInfo.model);//Build.MODEL
        builder.addField("osVersion", feedbackInfo.osVersion);
        builder.addField("osInformation", feedbackInfo.getOsInformation());
        // May be null when no earlier version was stored.
        builder.addField("preAppVersion", feedbackInfo.getUpdateVersion(context));
        builder.addField("currentAppVersion", FeedbackInfo.getAppVersion(context));
        // Falls back to "US" when no country preference is set.
        builder.addField("country", !TextUtils.isEmpty(feedbackInfo.country) ? feedbackInfo.country : "US");
        builder.addField("lang", feedbackInfo.language);
        // Every image, whether chosen by the user or stored, goes under the same part name,
        // feedbackImage.
        builder.addFiles("feedbackImage", image);
        List<MultipartBody.Part> parts = builder.buildParts();

        // enqueue runs the request off the calling thread, and Retrofit on Android delivers the
        // callbacks on the main thread by default.
        FeedbackServiceProvider.getService().uploadFeedback(parts)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        try {
                            Log.v("FeedbackServer", "onResponse" + response.isSuccessful());
                            Log.v("FeedbackServer", "onResponse" + response.message());
                            Log.v("FeedbackServer", "onResponse" + response.code());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        try {
                            Log.v("FeedbackServer", "onFailure" + t.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
