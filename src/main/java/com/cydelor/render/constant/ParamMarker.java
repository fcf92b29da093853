/*
 * Declares no members, so implementing it only tags a type.
 */
package com.cydelor.render.constant;

public interface ParamMarker {
}
