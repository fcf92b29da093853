package com.cydelor.base.other

/** Where a template resource package is: not loaded, loading, loaded / failed, unzipping, ready. */
enum class ResourceState {
    NOT_LOADED,
    LOADING,
    LOAD_SUCCESS,
    LOAD_FAILED,
    UN_ZIP,
    ZIP_ING,
    ZIP_SUCCESS,
    EMPTY,
}
