/*
 * Single-method callback for objects that can be told to refresh.
 */
package com.cydelor.edit.videocrop;

public interface Refreshable {
    void refresh();
}
