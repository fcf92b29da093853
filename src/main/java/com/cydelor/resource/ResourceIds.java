/*
 * Holds one integer resource identifier as a compile-time constant.
 */
package com.cydelor.resource;

public final class ResourceIds {
  public static final int resourceId = 2131232147;
}
