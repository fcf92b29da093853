/*
 * Plain data holder for a trigger setup: animation and layout config strings, a float version and
 * a list of synchronizer entries. Each entry stores an animation asset id, an animation index and
 * a layout id. The accessors only store and return fields, with underscored names matching the
 * field names.
 */
package com.calnonex.component.base.component.static_edit;

import java.util.List;

public class TriggerBean {
    private String animation_config;
    private String layout_config;
    private List<SynchronizersBean> synchronizers;
    private float version;

    public String getAnimation_config() {
        return animation_config;
    }

    public String getLayout_config() {
        return layout_config;
    }

    public List<SynchronizersBean> getSynchronizers() {
        return synchronizers;
    }

    public float getVersion() {
        return version;
    }

    public void setAnimation_config(String animation_config) {
        this.animation_config = animation_config;
    }

    public void setLayout_config(String layout_config) {
        this.layout_config = layout_config;
    }

    public void setSynchronizers(List<SynchronizersBean> synchronizers) {
        this.synchronizers = synchronizers;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    /**
     * One synchronizer entry. Its values are stored with no validation.
     */
    public static class SynchronizersBean {
        private String anim_asset_id;
        private int anim_index;
        private String layout_id;

        public String getAnim_asset_id() {
            return anim_asset_id;
        }

        public int getAnim_index() {
            return anim_index;
        }

        public String getLayout_id() {
            return layout_id;
        }

        public void setAnim_asset_id(String anim_asset_id) {
            this.anim_asset_id = anim_asset_id;
        }

        public void setAnim_index(int anim_index) {
            this.anim_index = anim_index;
        }

        public void setLayout_id(String layout_id) {
            this.layout_id = layout_id;
        }
    }
}
