/*
 * Marks an int with one of four in-app purchase modes, from closed to a weekly-only trial, and is
 * kept at runtime.
 */
package com.cydelor.base.bean

@Retention(AnnotationRetention.RUNTIME)
annotation class IapSwitcher {
    companion object {
        /**
         * 关闭
         */
        const val CLOSE = 0

        /**
         * 订阅,无试用
         */
        const val SUBS_NOTRIAL = 1

        /**
         * 订阅,有试用
         */
        const val SUBS_TRIAL = 2

        /**
         * 订阅,有周订阅试用
         */
        const val SUBS_TRIAL_ONLY_WEEK = 3
    }
}
