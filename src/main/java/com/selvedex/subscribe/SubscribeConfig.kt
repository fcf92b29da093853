/*
 * Parameters sent with a strategy fetch, built from app, preference and network-configuration
 * values.
 */
package com.selvedex.subscribe

data class SubscribeConfig(
    val hosts: String,
    val packageName: String,
    val platform: Int,
    val country: String,
    val version: Int,
    val userType: Int,
    val language: String,
    val channel: String,
    val userId: String
)
