/*
 * Rectangle given by an origin and a size; isValid checks only that width and height are positive
 * and ignores x and y.
 */
package com.cydelor.render;

public class Viewport {

    public int x;
    public int y;
    public int width;
    public int height;

    public boolean isValid() {
        return width > 0 && height > 0;
    }
}
