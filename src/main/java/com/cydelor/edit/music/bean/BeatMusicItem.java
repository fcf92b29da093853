package com.cydelor.edit.music.bean;

import java.io.Serializable;

/**
 * A music choice of the editor's music panel: one of the four fixed slots (default, extracted,
 * local, none) or a picked, cloud or clipped track. The path of a slot names the picker it opens.
 */
public class BeatMusicItem implements Serializable {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_EXTRACTED = 1;
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_NONE = 3;

    public static final BeatMusicItem DEFAULT_ITEM = defaultItem();

    /** The local slot; picked and recorded audio takes its category and position. */
    public static final BeatMusicItem localItem = create(TYPE_LOCAL, "local", "Local");

    public int type;
    public String name;
    public String title;
    public String path;
    /** The file the item was picked as; a clip keeps it (originalPath) while path becomes the clip. */
    public String filePath;
    public String sourcePath;
    public String category;
    public long duration;
    public long startTime;
    public int position;

    public static BeatMusicItem defaultItem() {
        return create(TYPE_DEFAULT, "default", "Default");
    }

    /** The library slot: it opens the cloud music list, whose pick (request 578) the panel lays into it. */
    public static BeatMusicItem extractedItem() {
        return create(TYPE_EXTRACTED, "extracted", "Library");
    }

    public static BeatMusicItem noneItem() {
        return create(TYPE_NONE, "none", "None");
    }

    private static BeatMusicItem create(int type, String category, String path) {
        BeatMusicItem item = new BeatMusicItem();
        item.type = type;
        item.category = category;
        item.path = path;
        item.position = type;
        return item;
    }

    /** The music panel's name for filePath. */
    public String getOriginalPath() {
        return filePath;
    }

    public void setOriginalPath(String originalPath) {
        this.filePath = originalPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
