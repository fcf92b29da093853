package com.lanbetec.video

/** The gallery's listener for the select view's slot changes (the same job as OnSelectedIndexChangedListener). */
interface IndexChangeListener : OnSelectedIndexChangedListener
