/*
 * Holds a lazily created formatter that prints numbers with no decimals.
 */
package com.cydelor.edit.view

import java.text.DecimalFormat

private val formatter: DecimalFormat by lazy { DecimalFormat("#") }
