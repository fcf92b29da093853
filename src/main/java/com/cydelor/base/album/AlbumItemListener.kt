package com.cydelor.base.album

/** What an album cell built by an AlbumItemFactory hands its events to (the gallery's adapter parameters). */
interface AlbumItemListener
