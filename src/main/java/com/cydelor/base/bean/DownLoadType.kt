package com.cydelor.base.bean

/** How a downloaded file is stored: _7Z = a 7z package (kept as downloaded). */
enum class DownLoadType {
    _7Z,
}
