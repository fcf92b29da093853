/*
 * Keys whose strings index the billing manager's per-caller callback maps.
 */
package com.cydelor.base.billing

enum class BillingBlockKey(private val string: String) {
    KEY_SPLASH("splash_activity"),
    KEY_SUBSCRIBE("subscribe_activity"),
    KEY_CHAT("subscribe_chat");

    fun getString() = string
}
