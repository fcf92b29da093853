package com.cydelor.plutussdk.channel

/**
 * Corner of a native ad where the network's AdChoices mark goes (option "AdChoicesPlacement");
 * value is the network's constant.
 */
enum class AdChoicesPlacement(val value: Int) {
    TOP_RIGHT(1),
}
