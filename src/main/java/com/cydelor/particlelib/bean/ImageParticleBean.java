/*
 * Holds the list of emitters read from an effect's config; the list is stored as given and stays
 * null until set.
 */
package com.cydelor.particlelib.bean;

import java.util.List;

/**
 * A particle effect as read from its config.json.
 */
public class ImageParticleBean {
    private List<ImageParticleAttribute> particleAttribute;

    public List<ImageParticleAttribute> getParticleAttribute() {
        return particleAttribute;
    }

    public void setParticleAttribute(List<ImageParticleAttribute> particleAttribute) {
        this.particleAttribute = particleAttribute;
    }
}
