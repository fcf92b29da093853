package com.cydelor.codecsdk.base.test;

/**
 * Marks the codec parts that tests drive directly.
 */
public interface Testable {
}
