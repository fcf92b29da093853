/*
 * Empty interface with no methods for implementers to provide.
 */
package com.cydelor.edit.videocrop;

public interface CropListener {

}
