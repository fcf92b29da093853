/*
 * Empty result type for ClearResourceDecoder; the constructor discards its argument.
 */
package com.cydelor.base.rcycleply.video;

public class ClearResourceHolder {

    public ClearResourceHolder(int i) {
    }
}
