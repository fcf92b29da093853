/*
 * Binds StoryConfig entries to the story grid; each entry supplies its own thumbnail path and
 * ratio. Opening an entry that has an MvClt extra routes it to the combine-share screen. Opening
 * an entry whose timeline JSON file is gone deletes its folder and prunes its row. Deleting
 * removes the entry's root folder and any extra video file.
 */
package com.cydelor.other.story;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydelor.base.bean.MvClt;
import com.cydelor.base.bean.StoryConfig;
import com.cydelor.base.event.EventReporter;
import com.cydelor.base.util.RouterUtils;
import com.cydelor.base.PackageVariant;
import com.cydelor.common.utils.FileUtils2;

import java.io.File;

public class StoryAdapter extends BaseStoryAdapter<StoryConfig> {

    public StoryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public String getThumbPath(StoryConfig item) {
        return item.getThumbPath();
    }

    @Override
    public float getRatio(StoryConfig item) {
        return item.getVideoRatio();
    }

    @Override
    public void openItem(int position, StoryConfig item) {
        // With no SelectionChecker, or when it returns false, the tap is ignored and no event is
        // reported.
        if (selectionChecker == null || !selectionChecker.check()) {
            return;
        }
        EventReporter.EventSender.onEvent("myVideo_works_click");
        String dir = item.getRootPath();
        String jsonPath = item.getJsonPath();
        MvClt mvClt = item.getExtra();
        if (mvClt != null) {
            // The extra's ratio string must parse as a float; Float.parseFloat throws
            // NumberFormatException for any other text and NullPointerException on null.
            RouterUtils.navigate(ARouter.getInstance()
                    .build("/edit/combineshare")
                    .withString("key_mv_path", mvClt.getPath())
                    .withString("key_mv_from", "my_story")
                    .withFloat("template_ratio",
                            Float.parseFloat(mvClt.getRatio()))
                    .withString("template_id",
                            mvClt.getTemplateId())
                    .withInt("template_category",
                            mvClt.getCategory())
                    .withString("template_group",
                            mvClt.getTemplateGroup()), activity, false, false);
            return;
        }
        // A missing timeline file removes the folder and the row, the same steps as removeItem but
        // without its single-item fallback for an out-of-range position.
        String timelineConfigPath = jsonPath;
        // 检测資源文件是否存在
        if (!new File(timelineConfigPath).exists()) {
            // 删除文件夹
            FileUtils2.deleteFile(new File(dir));
            if (position >= 0 && items.size() > position) {
                items.remove(position);
                if (removeListener != null) {
                    removeListener.onRemoved(position);
                }
                notifyItemRemoved(position);
                // 刷新后续item的位置
                if (position != items.size()) {
                    notifyItemRangeChanged(position, items.size() - position);
                }
            }
        }
    }

    /**
     * The base class calls this before the row leaves the list. The root folder is deleted first,
     * then the extra's video file when an extra exists.
     */
    @Override
    public void deleteItem(int position, StoryConfig item) {
        String dir = item.getRootPath();
        FileUtils2.deleteFile(new File(dir));
        if (PackageVariant.INSTANCE.isVinkleOrVidmixEditor()) {
            EventReporter.EventSender.onEvent("myVideo_delete_click");
        }
        // 删除extra对应的视频文件
        MvClt mvClt = item.getExtra();
        if (mvClt == null) {
            return;
        }
        FileUtils2.deleteFile(new File(mvClt.getPath()));
    }
}
