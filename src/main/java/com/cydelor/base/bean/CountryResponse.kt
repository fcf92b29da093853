/*
 * Plain data holder of one integer and two strings.
 */
package com.cydelor.base.bean

data class CountryResponse(val c: Int, val d: String, val m: String)
