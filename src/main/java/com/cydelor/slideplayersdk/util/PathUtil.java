/*
 * Collapses repeated slashes in a path string, returning null or empty input unchanged.
 */
package com.cydelor.slideplayersdk.util;

import android.text.TextUtils;

public final class PathUtil {
  public static String normalizePath(String path) {
    if (TextUtils.isEmpty(path)) {
      return path;
    }
    return path.replaceAll("///", "/").replaceAll("//", "/");
  }
}
