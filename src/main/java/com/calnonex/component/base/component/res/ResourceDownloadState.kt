package com.calnonex.component.base.component.res

/**
 * 远程资源下载过程中的状态
 */
enum class ResourceDownloadState {
    /**
     * ResourceState writes these names into parcels, so renaming one breaks valueOf on read.
     */
    PARAMS_ERROR,//params error
    NETWORK_ERROR,//network error
    RESOURCE_NOT_EXIST,//resource not exist
    NOT_LOADED,//not loaded
    LOADING,//loading
    LOAD_SUCCESS,//load success
    LOAD_FAILED,//load failed
    SAVE_ZIP_FAILED,//save zip failed
    UN_ZIP,//unzip
    ZIP_ING,//unziping
    ZIP_SUCCESS,//unzip success
    EMPTY,//init value
    ZIP_FAILED, //unzip failed
    CANCEL, //cancel
}
