/*
 * A two-step contract for renderers: init() prepares the GL resources, then draw() renders with
 * them.
 */
package com.cydelor.opengllib.render;

public interface Renderer {
    void init();
    void draw();
}
