package com.cydelor.advanceditor.shop.mvp.model;

import android.content.Context;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;

/**
 * Reads the shop state of packages.
 */
public class ShopModelUtil {

    /**
     * 0 not on the device, 1 on the device, 2 hidden from the panels.
     */
    public static int getPackageState(Context context, ShopResourcePackageV2 pkg) {
        return pkg.getState();
    }

    public static int getUnlockType(Context context, ShopResourcePackageV2 pkg) {
        return pkg.getUnlockType();
    }

    /**
     * The folder a stamp package lives in on the device.
     */
    public static String convertPackage(ShopResourcePackageV2 pkg) {
        return "stamps/" + pkg.getFolderName();
    }

    public static String getPackageName(ResourceInfo info) {
        return info.getResourceName();
    }
}
