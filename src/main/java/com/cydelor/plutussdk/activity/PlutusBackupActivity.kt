/*
 * Shows the shared activity_plutus layout and nothing else; it reads no extras and holds no state.
 */
package com.cydelor.plutussdk.activity

import android.app.Activity
import android.os.Bundle
import com.cydelor.plutussdk.LayoutResources

/**
 * 备份界面
 */
class PlutusBackupActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activity_plutus)
    }

}
