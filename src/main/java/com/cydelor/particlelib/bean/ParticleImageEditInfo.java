/*
 * Carries what the editor needs to offer one particle effect: a name, the config string, three
 * thumbnail paths, the parsed ImageParticleBean and an int type. It is a plain mutable holder.
 * Each getter returns exactly what its setter stored, or null or 0 before that setter has been
 * called.
 */
package com.cydelor.particlelib.bean;

/**
 * A particle effect offered in the editor: its name, config, thumbnails and parsed bean.
 */
public class ParticleImageEditInfo {
    private String name;
    private String particleConfig;
    private String thumbnailPath;
    private String thumbnailLessNormalPath;
    private String thumbnailLessSelectedPath;
    /**
     * The parsed bean is set independently of particleConfig; nothing here keeps the two in step.
     */
    private ImageParticleBean particleBean;
    /**
     * shoptype is a bare int; this class puts no range on it.
     */
    private int shoptype;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParticleConfig() {
        return particleConfig;
    }

    public void setParticleConfig(String particleConfig) {
        this.particleConfig = particleConfig;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailLessNormalPath() {
        return thumbnailLessNormalPath;
    }

    public void setThumbnailLessNormalPath(String path) {
        this.thumbnailLessNormalPath = path;
    }

    public String getThumbnailLessSelectedPath() {
        return thumbnailLessSelectedPath;
    }

    public void setThumbnailLessSelectedPath(String path) {
        this.thumbnailLessSelectedPath = path;
    }

    public ImageParticleBean getParticleBean() {
        return particleBean;
    }

    public void setParticleBean(ImageParticleBean particleBean) {
        this.particleBean = particleBean;
    }

    public int getShoptype() {
        return shoptype;
    }

    public void setShoptype(int shoptype) {
        this.shoptype = shoptype;
    }
}
