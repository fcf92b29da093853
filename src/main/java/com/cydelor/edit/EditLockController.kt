/*
 * Locks and unlocks the edit screen. Locking makes the back, save, player, watermark-close and
 * background-music views unclickable and sets the seek bar to tracking. Unlocking reverses each
 * change.
 */
package com.cydelor.edit

import com.cydelor.edit.databinding.CombineEditBinding

class EditLockController constructor(private val binding: CombineEditBinding) {
    private var locked = false

    fun getLocked(): Boolean {
        return locked
    }

    fun setLocked(locked: Boolean) {
        // The this@ qualifier is needed because the parameter shadows the field.
        this@EditLockController.locked = locked
        if (locked) {
            binding.editBack.isClickable = false
            binding.editSave.isClickable = false
            binding.playerView.isClickable = false
            binding.mvWatermarkCloseIv.isClickable = false
            binding.ivBgMusic.isClickable = false
            binding.seekBar.setTracking(true)
        } else {
            binding.editBack.isClickable = true
            binding.editSave.isClickable = true
            binding.playerView.isClickable = true
            binding.mvWatermarkCloseIv.isClickable = true
            binding.ivBgMusic.isClickable = true
            binding.seekBar.setTracking(false)
        }
    }

}
