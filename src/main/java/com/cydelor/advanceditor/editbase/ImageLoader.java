package com.cydelor.advanceditor.editbase;

/**
 * How AppEnvironment.loadImage reads a thumbnail: its cache strategy and decode options.
 */
public class ImageLoader {

    /**
     * Where a loaded image may be cached.
     */
    public enum Strategy {
        ALL, RESOURCE
    }

    /**
     * Decode options; maxSize bounds the longer side of the decoded bitmap.
     */
    public static class Options {
        public int maxSize = 256;
        public Strategy strategy = Strategy.ALL;
    }
}
