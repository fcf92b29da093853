package com.cydelor.codecsdk.base.strategy;

/**
 * What a decoder does next to reach a wanted frame.
 */
public final class DecodeStrategy {
    private DecodeStrategy() {
    }

    public static final class Action {
        /** Decode forward from what is cached. */
        public static final int IDLE = 0;
        /** Seek the source to the key frame before the target. */
        public static final int SEEK = 1;
        /** The cache is still filling: flush and try again. */
        public static final int WAIT = 2;

        private Action() {
        }
    }
}
