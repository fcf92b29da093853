package com.cydelor.base.interfaces

/** An entry of a story list (a saved work or a story draft). */
interface ListItem
