/*
 * Draws timed stickers. render copies the item's thumbnail onto a new ARGB bitmap, or starts from
 * a blank one, and writes the item's time centred near the bottom. timeOf supplies that time.
 * prepare renders early and stores the result in the prepared map under the item's toString.
 * createItem uses that stored bitmap when one exists, renders at width 400 otherwise, and pairs
 * the bitmap with the time. decodeTimedBitmap renders at width 200 and leaves the map alone.
 */
package com.cydelor.advanceditor.photoedit.widget.stickenhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.cydelor.advanceditor.stamp.TimedStampItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Timed stickers: the sticker's thumbnail with the date and time of the item (now when it has
 * none) written across its lower part.
 */
public class StickEnhanceHelper {

    /**
     * Filled only by prepare and read only by createItem, so a prepared size applies only when
     * prepare ran earlier for an item with the same toString.
     */
    private final Map<String, Bitmap> prepared = new HashMap<>();

    public StickEnhanceHelper(Context context) {
    }

    private static long timeOf(TimedStampItem item) {
        // A timestamp of zero or below counts as none, so the sticker shows the clock at render
        // time.
        return item.getTimestamp() > 0 ? item.getTimestamp() : System.currentTimeMillis();
    }

    private static Bitmap render(Bitmap base, long time, int width) {
        int w = base != null ? base.getWidth() : width;
        int h = base != null ? base.getHeight() : width / 2;
        Bitmap out = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (base != null) {
            canvas.drawBitmap(base, 0, 0, null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 0, 1f, Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is an eighth of the width and never under 8: a 200-wide bitmap gets 25px text,
        // a 40-wide one 8px.
        paint.setTextSize(Math.max(8f, out.getWidth() / 8f));
        String text = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(new Date(time));
        canvas.drawText(text, out.getWidth() / 2f, out.getHeight() * 0.85f, paint);
        return out;
    }

    public Bitmap decodeTimedBitmap(Context context, TimedStampItem item) {
        return render(item.getThumbnail(), timeOf(item), 200);
    }

    /**
     * Renders the item for a display of the given size, ahead of its use.
     */
    public void prepare(Context context, TimedStampItem item, Point displaySize) {
        int width = displaySize == null || displaySize.x <= 0 ? 400 : displaySize.x / 2;
        prepared.put(item.toString(), render(item.getThumbnail(), timeOf(item), width));
    }

    public StickerEnhanceItem createItem(Context context, TimedStampItem item) {
        Bitmap bitmap = prepared.get(item.toString());
        if (bitmap == null) {
            bitmap = render(item.getThumbnail(), timeOf(item), 400);
        }
        return new StickerEnhanceItem(bitmap, timeOf(item));
    }
}
