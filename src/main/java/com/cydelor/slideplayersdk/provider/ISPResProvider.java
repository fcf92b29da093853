package com.cydelor.slideplayersdk.provider;

import android.graphics.Bitmap;

/**
 * SlidePlayerSDK resource provider, deprecated
 */
@Deprecated
public interface ISPResProvider {

  /**
   * Before using a resource, judge is it valid or not
   */
  boolean isResExist(String path);

  //about filter
  int findFilterFlag(String path);
  /**
   * Resolves the given renderorPathorName value to a filter path.
   */
  String findFilterPath(String renderorPathorName);
  /**
   * No index range is fixed here.
   */
  String getTypeFacePathByIndex(int index);

  //about map
  /**
   *
   * @param path resource path
   * @param type resource type
   * @return bitmap
   */
  Bitmap decodeBitmap(String path, int type);
  /**
   * @param path resource path
   * @param pngBuffer png buffer
   * @param type resource type
   */
  Bitmap decodeBitmapBuffer(String path, byte[] pngBuffer, int type);
  /**
   * Takes a String, not the Bitmap, to identify what to release.
   */
  void releaseBitmap(String bitmap);
  //about config
  String decodeStr(String path, int renderType);

}
