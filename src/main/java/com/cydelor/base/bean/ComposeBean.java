/*
 * Mutable holder for a layered composition: top-level fps, lifetime, version and the fields h and
 * w, plus an ordered list of LayersBean entries, each with blend, index, path, rect and type.
 * Values are set through setters and read back unchanged, except a layer's path, which is
 * normalized on read.
 */
package com.cydelor.base.bean;

import java.util.List;

public class ComposeBean {
    private int fps;
    private int h;
    private List<LayersBean> layers;
    private long lifetime;
    private String version;
    private int w;

    /**
     * One layer of the composition; getRect returns the same list instance that was set, so
     * changes made through it are seen by every holder of this bean.
     */
    public static class LayersBean {
        private int blend;
        private int index;
        private String path;
        private List<Integer> rect;
        private String type;

        public int getBlend() {
            return this.blend;
        }

        public int getIndex() {
            return this.index;
        }

        public String getPath() {
            // Adds a slash only when one is missing, so "img/a.png" reads as "/img/a.png",
            // "/img/a.png" comes back as is, and null stays null; the stored field is never
            // rewritten.
            return (this.path == null || this.path.startsWith("/")) ? this.path : "/" + this.path;
        }

        public List<Integer> getRect() {
            return this.rect;
        }

        public String getType() {
            return this.type;
        }

        public void setBlend(int blend) {
            this.blend = blend;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setRect(List<Integer> rect) {
            this.rect = rect;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public int getFps() {
        return this.fps;
    }

    public int getH() {
        return this.h;
    }

    public List<LayersBean> getLayers() {
        return this.layers;
    }

    public long getLifetime() {
        return this.lifetime;
    }

    public String getVersion() {
        return this.version;
    }

    public int getW() {
        return this.w;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setLayers(List<LayersBean> layers) {
        this.layers = layers;
    }

    public void setLifetime(long lifetime) {
        this.lifetime = lifetime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setW(int w) {
        this.w = w;
    }
}
