/*
 * Reads a category's packages from ShopDataManager on the calling thread, with no background work.
 * It passes them, with the category, to the one listener set through setListener, setView or
 * setPackageListener. load, loadResources, loadPackages and requestPackages all do the same thing.
 */
package com.cydelor.advanceditor.shop.mvp.presenter;

import android.app.Activity;

import com.cydelor.advanceditor.shop.core.ShopDataManager;
import com.cydelor.advanceditor.shop.mvp.view.ShopPackageListener;

/**
 * Loads the shop's packages of a category for a panel and hands them to its listener.
 */
public class ShopPresenter {

    private final Activity activity;
    private ShopPackageListener listener;

    public ShopPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ShopPackageListener listener) {
        this.listener = listener;
    }

    public void setView(ShopPackageListener listener) {
        setListener(listener);
    }

    public void setPackageListener(ShopPackageListener listener) {
        setListener(listener);
    }

    public void load(final int category) {
        // When no listener is set, nothing is read and the request is dropped, and a listener set
        // later does not get earlier results.
        if (listener != null) {
            listener.onPackagesLoaded(ShopDataManager.getPackages(activity, category), category);
        }
    }

    public void loadResources(int category) {
        load(category);
    }

    public void loadPackages(int category) {
        load(category);
    }

    public void requestPackages(int category) {
        load(category);
    }
}
