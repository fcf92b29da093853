package com.cydelor.render.param;

/**
 * The values of one effect node of the render engine. A param is dirty until the engine has
 * loaded its resources; an empty param is skipped.
 */
public abstract class BaseParam {
    /** True while the node's resources still have to be (re)loaded. */
    public boolean dirty = true;

    public abstract boolean isEmpty();
}
