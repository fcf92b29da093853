package com.cydelor.slideplayersdk.interfaces;

/**
 * Where a slide export failed: setting up the output, rendering a frame, encoding, or writing the
 * file.
 */
public enum SlideExportError {
    PREPARE,
    RENDER,
    ENCODE,
    WRITE
}
