/*
 * Builds the list of particle effects offered for editing from two sources: the names from
 * ResourceHelper.getResourceNames(17), and subfolders of the "particle" asset folder. Asset names
 * are listed once, filtered to non-empty folders and cached in a static array. loadParticleInfos
 * then calls buildParticleInfo once per entry, which derives the config, thumbnail and image paths
 * and parses the config. Non-asset entries come first in the result, followed by the asset ones.
 */
package com.cydelor.advanceditor.photoedit.particle;

import android.content.Context;

import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.util.JsonFileReader;
import com.cydelor.advanceditor.filter.util.ResourceUtil;
import com.cydelor.common.utils.JsonParser;
import com.cydelor.particlelib.bean.ImageParticleAttribute;
import com.cydelor.particlelib.bean.ImageParticleBean;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;
import com.cydelor.particlelib.util.TextResourceReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 特效资源加载类
 */

public class ParticleListLoader {

    /**
     * Paths relative to one effect's folder. buildParticleInfo prefixes them with the base
     * directory and effect name, e.g. "particle/snow/thumb/show.gif" where the separator is '/'.
     */
    public static final String showGifPath = "thumb" + File.separator + "show.gif";
    public static final String originPngPath = "thumb" + File.separator + "origin.png";
    public static final String shanPngPath = "thumb" + File.separator + "shan.png";

    /**
     * Requires particleNames to be non-null, which loadParticleInfos checks before calling. An
     * empty array matches nothing, and only the first name is compared: with {"snow","rain"}, a
     * path ending in "snow" matches but one ending in "rain" does not.
     */
    private static boolean matchesFirstParticle(String particleName) {
        if (particleNames.length > 0) {
            return particleName.endsWith(particleNames[0]);
        }
        return false;
    }

    /**
     * Null until ensureParticleNames succeeds. It stays null if listing the asset folder throws,
     * so the next load tries again.
     */
    private static String[] particleNames = null;

    /**
     * Keeps only names whose asset path lists at least one entry. A plain file lists as empty, and
     * a name whose listing throws is dropped too, so the array may shrink to length 0.
     */
    private static void filterAvailableParticles() {
        if (particleNames != null && particleNames.length > 0) {
            List<String> availableParticleNames = new ArrayList<>();
            for (String name : particleNames) {
                String[] files = null;
                try {
                    files = AppEnvironment.getInstance().context.getResources().getAssets().list("particle/" + name);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (files != null && files.length > 0) {
                    availableParticleNames.add(name);
                }
            }
            particleNames = availableParticleNames.toArray(new String[availableParticleNames.size()]);
        }
    }

    private static void ensureParticleNames() {
        if (particleNames == null) {
            try {
                particleNames = AppEnvironment.getInstance().context.getResources().getAssets().list("particle");
                filterAvailableParticles();
            } catch (IOException ignored) {
            }
        }
    }

    public static List<ParticleImageEditInfo> loadParticleInfos(Context context) {
        ensureParticleNames();
        List<ParticleImageEditInfo> particles = new ArrayList<>();

        if (particleNames != null) {
            // These entries are built with fromAssets false, so their files are read under
            // ResourceUtil.particleDir.
            String[] cached = ResourceHelper.getResourceNames(17);
            if (cached != null && cached.length != 0) {
                for (String path : cached) {
                    // Skips an entry whose path ends with the first asset name, so that effect
                    // then appears only from the assets below.
                    if (!matchesFirstParticle(path)) {
                        ParticleImageEditInfo info = buildParticleInfo(context, false, path);
                        particles.add(info);
                    }
                }
            }


            if (particleNames.length > 0) {
                for (String name : particleNames) {
                    ParticleImageEditInfo info = buildParticleInfo(context, true, name);
                    particles.add(info);
                }
            }
        }
        return particles;
    }

    /**
     * For example, fromAssets true with name "snow" gives config "particle/snow/config.json". With
     * false, the prefix is ResourceUtil.particleDir instead. If the config does not parse, the
     * paths are still set but no particle bean is attached.
     */
    public static ParticleImageEditInfo buildParticleInfo(Context context, boolean fromAssets, String name) {
        String dirPath = fromAssets ? "particle" + File.separator : ResourceUtil.particleDir;

        ParticleImageEditInfo info = new ParticleImageEditInfo();
        info.setName(name);
        info.setParticleConfig(dirPath + name + File.separator + "config.json");
        info.setThumbnailPath(dirPath + name + File.separator + showGifPath);
        info.setThumbnailLessNormalPath(dirPath + name + File.separator + originPngPath);
        info.setThumbnailLessSelectedPath(dirPath + name + File.separator + shanPngPath);

        String cfgString = fromAssets ? TextResourceReader.readStringFromAssets(context, info.getParticleConfig()) : JsonFileReader.readFile(info.getParticleConfig());
        ImageParticleBean bean = JsonParser.fromJson(cfgString, ImageParticleBean.class);
        if (bean != null) {
            List<ImageParticleAttribute> attributes = bean.getParticleAttribute();
            if (attributes != null) {
                for (ImageParticleAttribute attr : attributes) {
                    String imageName = attr.getImageName();
                    // Only the last path segment is kept: "img/star.png" becomes "star.png", then
                    // "particle/snow/star.png" for asset effect snow. An empty name yields just
                    // the folder path with a trailing separator.
                    if (!android.text.TextUtils.isEmpty(imageName) && imageName.contains("/")) {
                        String[] tmp = imageName.split("/");
                        imageName = tmp[tmp.length - 1];
                    }
                    attr.setImageName(dirPath + name +  File.separator + imageName);
                }
            }
            info.setParticleBean(bean);
        }
        return info;
    }

    /**
     * True only for infos built with fromAssets false, since only those configs start with
     * particleDir.
     */
    public static boolean isBuiltInParticle(ParticleImageEditInfo info) {
        return info.getParticleConfig().startsWith(ResourceUtil.particleDir);
    }
}
