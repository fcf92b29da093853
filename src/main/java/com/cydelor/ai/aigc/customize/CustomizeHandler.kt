/*
 * A plain Handler bound to the constructing thread's Looper.
 */
package com.cydelor.ai.aigc.customize

import android.os.Handler

class CustomizeHandler : Handler()
