package com.cydelor.ai.common

/**
 * The AIGC result screen names the task callback AiTaskCallback.
 */
typealias AiTaskCallback = AIGCCallback
