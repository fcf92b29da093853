/*
 * Plain data holder for a composition: canvas w and h, fps, lifetime, a version string and an
 * ordered list of layers. Each layer holds blend, index, path, start and type values. Only the
 * layer path getter changes what it returns; every other accessor stores or returns the field as
 * is. The filter field has no accessors.
 */
package com.calnonex.component.base.component.static_edit;

import java.util.List;
import java.util.Objects;

public class ComposeBean {
    private int w;

    private String filter;
    private int h;
    private int fps;
    private long lifetime;
    private String version;
    private List<LayersBean> layers;

    public int getFps() {
        return fps;
    }

    public int getH() {
        return h;
    }

    public List<LayersBean> getLayers() {
        return layers;
    }

    public long getLifetime() {
        return lifetime;
    }

    public String getVersion() {
        return version;
    }

    public int getW() {
        return w;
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

    /**
     * One entry of the layers list. Its fields are set with no range or null checks.
     */
    public static class LayersBean {
        private int blend;
        private int index;
        private String path;
        private int start;
        private String type;

        public int getBlend() {
            return blend;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Text layers return path untouched. Objects.equals also copes with a null type.
         */
        public String getPath() {
            if (Objects.equals(type, "text")) {
                return path;
            }
            // Other paths are returned with exactly one added leading slash, so "img/a.png"
            // becomes "/img/a.png". A path that already starts with a slash is unchanged, and a
            // null path stays null.
            if (path !=null &&!path.startsWith("/")) {
                return "/" + path;
            }
            return path;
        }

        public int getStart() {
            return start;
        }

        public String getType() {
            return type;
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

        public void setStart(int start) {
            this.start = start;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
