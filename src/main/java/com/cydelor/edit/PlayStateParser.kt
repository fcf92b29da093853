/*
 * Turns a name into the PlayState whose toString matches, else NONE.
 */
package com.cydelor.edit

fun parsePlayState(name: String?): PlayState = if (name == null) PlayState.NONE else PlayState.values().find { name == it.toString() } ?: PlayState.NONE
