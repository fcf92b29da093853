/*
 * Manages up to three feedback images chosen by the user and mirrors them into three fixed slots
 * of views found in the activity. Tapping a slot records its index and sends message 2 to the
 * handler. addImage checks a size limit, then either appends and redraws or sends message 3.
 * removeSelected drops the entry at the last tapped index. Uris are turned into file paths on
 * demand: from the uri path for file or scheme-less uris, or from the MediaStore DATA column for
 * content uris.
 */
package com.cydelor.other.setting.feedback;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelor.other.ViewIds;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ImageSelector {

    /**
     * Ordered list, where view slot i shows entry i; addImage does not check canAddMore itself,
     * and refreshViews shows only the first three.
     */
    private List<Uri> selectedUris;
    private Activity activity;
    private LinearLayout[] containers;
    private TextView[] textViews;
    private ImageView[] imageViews;
    /**
     * Starts at -1 and is not reset after a removal, which is why removeSelected checks its
     * bounds.
     */
    private int selectedIndex;
    private Handler handler;

    public ImageSelector(Activity activity, Handler handler) {
        selectedUris = new ArrayList<>();
        this.containers = new LinearLayout[3];
        this.textViews = new TextView[3];
        this.imageViews = new ImageView[3];
        this.selectedIndex = -1;
        this.activity = activity;
        this.handler = handler;
        initViews();
        refreshViews();
    }

    /**
     * Rejects uris that resolve to no path. Otherwise the limit is checked in whole KB: 3,146,751
     * bytes is 3072 KB and passes, while 3,146,752 bytes is 3073 KB and fails. A file that doesn't
     * exist has length 0 and passes.
     */
    private boolean isImageValid(Uri uri) {
        String filePath = getFilePath(uri);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File img = new File(filePath);
        return img.length() / 1024 <= 3 * 1024;//不超过 3072KB
    }

    /**
     * Example: "my_holiday_picture.jpg" at 1.5MB first builds "my_holiday_picture(1.5MB).jpg", 29
     * chars. That is over 22, so it keeps 22-(7+3+1)=11 chars, "my_holiday_", and gives
     * "my_holiday_...(1.5MB).jpg". "photo.beach.png" at 512KB is exactly 22 chars and stays whole.
     */
    private String buildDisplayName(Uri uri) {
        String[] words = getFilePath(uri).split("/");
        String filename = words[words.length - 1];
        words = filename.split("\\.");
        String name = words[0];
        for (int i = 1; i < words.length - 1; i++) {
            name += "." + words[i];
        }
        String size = "(" + getFileSizeLabel(uri) + ")";
        String ext = words[words.length - 1];
        final int MAX_LENGTH = 22;//文件名最大显示长度
        name += size;
        name += ".";
        name += ext;
        if (name.length() > MAX_LENGTH) {
            name = name.substring(0, Math.max(0, MAX_LENGTH - (size.length() + ext.length() + 1))) + "...";
            name += size;
            name += ".";
            name += ext;
        }
        return name;
    }

    /**
     * Returns null for a null uri, an unrecognised scheme, or a content uri with no row or no DATA
     * column.
     */
    private String getFilePath(Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks only for the DATA column; the finally block closes the cursor even if reading
            // throws.
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return data;
    }

    /**
     * Below 1024 whole KB the size is truncated to KB, e.g. 524,800 bytes gives 512KB. Otherwise
     * it shows MB rounded half-up to one decimal, e.g. 1,572,864 bytes gives 1.5MB.
     */
    private String getFileSizeLabel(Uri uri) {
        String label;
        File img = new File(getFilePath(uri));
        if (img.length() / 1024 < 1024) {
            label = img.length() / 1024 + "KB";
            Log.v("ImageUploadView", label);
        } else {
            BigDecimal bd = new BigDecimal(img.length() / (1024.0 * 1024.0));
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            label = bd + "MB";
            Log.v("ImageUploadView", label);
        }
        return label;
    }

    /**
     * The three containers, names and icons must exist in the activity layout. A container and its
     * icon report the same slot index, so tapping either one selects that slot.
     */
    private void initViews() {
        containers[0] = (LinearLayout) activity.findViewById(ViewIds.imageItem1);
        containers[1] = (LinearLayout) activity.findViewById(ViewIds.imageItem2);
        containers[2] = (LinearLayout) activity.findViewById(ViewIds.imageItem3);
        textViews[0] = (TextView) activity.findViewById(ViewIds.imageName1);
        textViews[1] = (TextView) activity.findViewById(ViewIds.imageName2);
        textViews[2] = (TextView) activity.findViewById(ViewIds.imageName3);
        imageViews[0] = (ImageView) activity.findViewById(ViewIds.imageIcon1);
        imageViews[1] = (ImageView) activity.findViewById(ViewIds.imageIcon2);
        imageViews[2] = (ImageView) activity.findViewById(ViewIds.imageIcon3);
        for (int i = 0; i < containers.length; i++) {
            // Copied to a final local so each listener captures its own slot number.
            final int finalI = i;
            containers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = finalI;
                    handler.sendEmptyMessage(2);
                }
            });
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = finalI;
                    handler.sendEmptyMessage(2);
                }
            });
        }

    }

    /**
     * Message 3 tells the handler the image was rejected; nothing is added in that case.
     */
    public void addImage(Uri uri) {
        if (isImageValid(uri)) {
            selectedUris.add(uri);
            refreshViews();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    public boolean canAddMore() {
        return selectedUris.size() < 3;
    }

    public void clearImages() {
        selectedUris.clear();
        refreshViews();
    }

    /**
     * Does nothing when no slot has been tapped or the tapped slot is now past the end of the
     * list, e.g. slot 2 tapped after the list shrank to two entries.
     */
    public void removeSelected() {
        if(selectedIndex < 0 || selectedIndex >= selectedUris.size())
            return;
        selectedUris.remove(selectedIndex);
        refreshViews();
    }

    /**
     * Resolves each uri again at call time; a uri that cannot be resolved gives a null entry.
     */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < selectedUris.size(); i++) {
            paths.add(getFilePath(selectedUris.get(i)));
        }
        return paths;
    }

    /**
     * Returns the live list, so changes made through it skip refreshViews.
     */
    public List<Uri> getSelectedUris() {
        return selectedUris;
    }

    /**
     * Fills slots from the front and hides the rest; with two images, slots 0 and 1 show and slot
     * 2 is hidden. The icon views are left unchanged.
     */
    public void refreshViews() {
        int i = 0;
        for (; i < selectedUris.size() && i < 3; i++) {
            textViews[i].setText("" + buildDisplayName(selectedUris.get(i)));
            containers[i].setVisibility(View.VISIBLE);
        }
        for (; i < 3; i++) {
            containers[i].setVisibility(View.GONE);
        }
    }
}
