package com.cydelor.mediabridgelib.bean;

import android.content.Context;

import com.cydelor.encrypt.EncryptedFileProvider;

/**
 * A colour filter resource folder, e.g. "filters/origin" in the assets. Its files are
 * encrypted unless it is made with useCipher false.
 */
public class Filter extends EncryptedFileProvider {

    public Filter(Context context, String path) {
        super(context, path);
    }

    public Filter(Context context, String path, boolean useCipher) {
        super(context, path, useCipher);
    }

    public String getPath() {
        return mRoot;
    }

    /** Name of the folder holding this filter ("filters" for "filters/origin"), or "". */
    public String getParentName() {
        if (mRoot == null) {
            return "";
        }
        int end = mRoot.lastIndexOf('/');
        if (end <= 0) {
            return "";
        }
        String parent = mRoot.substring(0, end);
        return parent.substring(parent.lastIndexOf('/') + 1);
    }
}
