/*
 * Base shape for results carrying a numeric code and optional message.
 */
package com.cydelor.base.bean

abstract class Response {
    abstract var code: Int
    abstract var message: String?
}
