/*
 * Carries the settings of one transcode as final public fields, set once from a Builder whose
 * setters return the Builder for chaining. The constructor copies each Builder field, so later
 * Builder changes do not reach built params. The exception is cropRect, which stays the same RectF
 * instance.
 */
package com.cydelor.mediacodeclib.bean;

import android.graphics.RectF;

/**
 * What to transcode: source and destination, output size and bitrate (-1: estimated), the part
 * of the frame to keep (cropRect, fractions; null keeps all), an extra rotation, whether to add
 * the source's own rotation, and whether to drop the audio.
 */
public class TranscodeParams {
    public final String inputPath;
    public final String outputPath;
    public final int width;
    public final int height;
    public final int bitRate;
    public final RectF cropRect;
    public final int rotation;
    public final boolean addSourceRotation;
    public final boolean videoOnly;
    public final boolean forceTranscode;

    private TranscodeParams(Builder b) {
        inputPath = b.srcPath;
        outputPath = b.destPath;
        width = b.width;
        height = b.height;
        bitRate = b.bitRate;
        cropRect = b.cropRect;
        rotation = b.rotation;
        addSourceRotation = b.addSourceRotation;
        // The Builder stores keepAudio and the params store its inverse. The default keepAudio of
        // true gives videoOnly false, and setKeepAudio(false) gives true.
        videoOnly = !b.keepAudio;
        forceTranscode = b.forceTranscode;
    }

    public static class Builder {
        private String srcPath;
        private String destPath;
        private int width;
        private int height;
        private int bitRate = -1;
        private RectF cropRect;
        private int rotation;
        /**
         * Unset fields keep these defaults: source rotation added, audio kept and no forced
         * transcode. Width, height and rotation stay 0, and both paths stay null.
         */
        private boolean addSourceRotation = true;
        private boolean keepAudio = true;
        private boolean forceTranscode;

        public Builder setSrcPath(String path) {
            srcPath = path;
            return this;
        }

        public Builder setDestPath(String path) {
            destPath = path;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setCropRect(RectF cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setAddSourceRotation(boolean add) {
            addSourceRotation = add;
            return this;
        }

        public Builder setKeepAudio(boolean keep) {
            keepAudio = keep;
            return this;
        }

        public Builder setForceTranscode(boolean force) {
            forceTranscode = force;
            return this;
        }

        /**
         * build() checks nothing, so a Builder used without paths or sizes yields params with null
         * paths and zero sizes.
         */
        public TranscodeParams build() {
            return new TranscodeParams(this);
        }
    }
}
