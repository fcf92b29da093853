/*
 * Holds the task map shared with StateChangeListener; assign it first.
 */
package com.cydelor.ai.aigc.customize

import java.util.concurrent.ConcurrentHashMap

internal class TaskRegistry {

    internal lateinit var taskMap: ConcurrentHashMap<String, AIGCCustomizeTask>
}
