package com.cydelor.advanceditor.shop.core;

import android.content.Context;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's catalogue: the packages of each category listed in the assets file
 * "shop/packages_<category>.json" (a json array of {name, label, folder, position, unlockType,
 * state}); a category with no file has no packages.
 */
public class ShopDataManager {

    /**
     * Result of a shop download: the files it brought, or a failure.
     */
    public interface ShopCallback {
        void onFailure();

        void onSuccess(List<String> fileList);
    }

    public static List<ShopResourcePackageV2> getPackages(Context context, int category) {
        List<ShopResourcePackageV2> packages = new ArrayList<>();
        try (InputStream in = context.getAssets().open("shop/packages_" + category + ".json")) {
            byte[] data = new byte[in.available()];
            int n = in.read(data);
            JSONArray array = new JSONArray(new String(data, 0, Math.max(0, n), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                packages.add(new ShopResourcePackageV2(category, array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // no packages in this category
        }
        return packages;
    }
}
