package com.cydelor.slideplayersdk.dytext;

/**
 * A drawn piece of an AE text layer's dynamic text.
 */
public class DyObjectAE extends DyObject {
}
