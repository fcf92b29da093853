/*
 * Holds one smear step: an action code and a float array of values. The step counts as empty until
 * that array is set.
 */
package com.cydelor.render.param;

/**
 * Smear (liquify) tool: action and values.
 */
public class SmearParam extends BaseParam {
    public int action = 0;
    public float[] params = null;

    @Override
    public boolean isEmpty() {
        return params == null;
    }

    public float[] getParams() {
        return params;
    }

    /**
     * Wraps the single action code in a new one-element array on each call.
     */
    public int[] getAction() {
        return new int[]{action};
    }

    @Override
    public String toString() {
        return "SmearParam{action=" + action + ", params=" + java.util.Arrays.toString(params) + "}";
    }
}
