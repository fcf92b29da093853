package com.cydelor.particlelib.bean;

/**
 * One emitter of a particle effect: the image its particles show.
 */
public class ImageParticleAttribute {
    private String imageName;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
