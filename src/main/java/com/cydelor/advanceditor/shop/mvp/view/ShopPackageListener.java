package com.cydelor.advanceditor.shop.mvp.view;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;

import java.util.List;

/**
 * Receives the shop's packages of a category.
 */
public interface ShopPackageListener {

    void onPackagesLoaded(List<ShopResourcePackageV2> packages, int category);
}
