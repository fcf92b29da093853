/*
 * Pairs each job state with a lowercase string; FAILED and CANCELED use shortened forms.
 */
package com.cydelor.ai.constants

enum class JobStatus(val state: String) {
    DOING("doing"),
    SUCCESS("success"),
    FAILED("fail"),
    CANCELED("cancel")
}
