package com.cydelor.advanceditor.editbase.base;

/**
 * Progress of a resource unlock or download; callers override what they need.
 */
public interface ResourceCallback {

    default void onUnlock() {
    }

    default void onCancel() {
    }

    default void onFailed(int code, String msg) {
    }

    default void onUpdate(float percent) {
    }

    default void onFinish(boolean success) {
    }
}
