package com.cydelor.codecsdk.base.util;

/**
 * AAC AudioSpecificConfig (the codec-specific data of an AAC track).
 */
public final class AudioUtil {
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private AudioUtil() {
    }

    /** The two config bytes for the AAC object type (1 main, 2 LC), sample rate and channel count. */
    public static byte[] createExtraData(int objectType, int sampleRate, int channels) {
        int index = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                index = i;
                break;
            }
        }
        return new byte[]{
                (byte) ((objectType << 3) | (index >> 1)),
                (byte) (((index & 1) << 7) | (channels << 3))
        };
    }
}
