package com.cydelor.advanceditor.photoedit.graffiti.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

/**
 * A brush of the graffiti panel: a folder ("graffiti/<name>" in the assets, or a downloaded
 * folder) with thumb.png and the brush frames 0.png, 1.png, ...; its type is the GraffitiView
 * mode it paints in (1 path, 2 and 3 stamps, 4 mosaic).
 */
public class GraffitiItem {
    protected final Context context;
    protected final String path;
    protected String name;
    protected int type;
    private Bitmap[] bitmaps;

    public GraffitiItem(Context context, String path) {
        this.context = context;
        this.path = path;
        this.name = path == null ? null : new File(path).getName();
        this.type = 1;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImagePath() {
        return path == null ? null : path + "/thumb.png";
    }

    public boolean hasNewMark() {
        return false;
    }

    public boolean isSelectable() {
        return path != null;
    }

    private Bitmap decode(String file) {
        try {
            if (path.startsWith("/")) {
                return BitmapFactory.decodeFile(path + "/" + file);
            }
            InputStream in = context.getAssets().open(path + "/" + file);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The brush frames; the thumbnail when the folder has no frames.
     */
    public Bitmap[] getBitmaps() {
        if (bitmaps == null && path != null) {
            java.util.List<Bitmap> frames = new java.util.ArrayList<>();
            for (int i = 0; ; i++) {
                Bitmap b = decode(i + ".png");
                if (b == null) {
                    break;
                }
                frames.add(b);
            }
            if (frames.isEmpty()) {
                Bitmap thumb = decode("thumb.png");
                if (thumb != null) {
                    frames.add(thumb);
                }
            }
            bitmaps = frames.isEmpty() ? null : frames.toArray(new Bitmap[0]);
        }
        return bitmaps;
    }

    @Override
    public String toString() {
        return path == null ? String.valueOf(name) : path;
    }
}
