/*
 * An Exception subclass that carries only a message.
 */
package com.cydelor.plutussdk.exception

class PlutusIllegalStateException(msg: String) : Exception(msg)
