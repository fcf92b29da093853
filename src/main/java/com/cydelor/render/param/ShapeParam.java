/*
 * Describes a shape by centre, size, angle, radius, feather and colours; emptiness depends only on
 * size, so a width or height of 0 or below makes it empty even with a path set.
 */
package com.cydelor.render.param;

/**
 * A shape drawn over the picture.
 */
public class ShapeParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    public int shapeType = 0;
    /**
     * The centre defaults to 0.5 on each axis.
     */
    public float centerX = 0.5f;
    public float centerY = 0.5f;
    public float width = 0f;
    public float height = 0f;
    public float angle = 0f;
    public float radius = 0f;
    public float feather = 0f;
    public int fillColor = 0;
    public int strokeColor = 0;

    @Override
    public boolean isEmpty() {
        return width <= 0f || height <= 0f;
    }

    @Override
    public String toString() {
        return "ShapeParam{path=" + path + ", encrypt=" + encrypt + ", shapeType=" + shapeType + ", centerX=" + centerX + ", centerY=" + centerY + ", width=" + width + ", height=" + height + ", angle=" + angle + ", radius=" + radius + ", feather=" + feather + ", fillColor=" + fillColor + ", strokeColor=" + strokeColor + "}";
    }
}
