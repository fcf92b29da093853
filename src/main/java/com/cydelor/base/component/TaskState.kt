/*
 * Four task lifecycle states; TaskInfo parcels them by name.
 */
package com.cydelor.base.component

/**
 * Task 状态。
 */
enum class TaskState {
    Idle,
    Running,
    Failed,
    Complete
}
