/*
 * Gives BitmapPoolHolder a separate type name without adding any members.
 */
package com.calnonex.component.base

interface ExtendedBitmapPoolHolder : BitmapPoolHolder
