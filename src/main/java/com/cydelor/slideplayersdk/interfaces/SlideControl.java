package com.cydelor.slideplayersdk.interfaces;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import com.cydelor.slideplayersdk.bean.SPFontInfo;
import com.cydelor.slideplayersdk.param.SPAeTextParam;
import com.cydelor.slideplayersdk.param.SPAudioParam;
import com.cydelor.slideplayersdk.param.SPImageParam;
import com.cydelor.slideplayersdk.param.SPTextParam;
import com.cydelor.slideplayersdk.param.SPVideoParam;

import java.util.List;

/**
 * Controls one slide (a template animation): its resources, the media that replace its layers,
 * playback, and single frames for export. Times are in ms.
 */
public interface SlideControl {
    /** Loads the template: its folder (or asset folder) and the name of its compose config. */
    void loadRes(String resPath, String composeName, boolean isAsset);

    void setLoop(boolean loop);

    void setAutoPlay(boolean autoPlay);

    void replaceImage(SPImageParam param);

    void replaceVideo(SPVideoParam param);

    void replaceAudio(SPAudioParam param);

    void replaceText(SPTextParam param);

    void replaceAeText(SPAeTextParam param);

    void registerFonts(List<SPFontInfo> fonts);

    /** A new layer of the given type for extra images; returns its id. */
    int registerLayerId(int type);

    void replaceExtraImage(int layerId, Bitmap bitmap, RectF rect);

    void setLayerDrawArea(int layerIndex, RectF rect);

    Point getSlideResolution();

    long getDuration();

    int getFps();

    String getAudioPath();

    void play();

    void pause();

    void resume();

    void stop();

    void seekTo(long timeMs);

    /** The slide's picture at a time, at its resolution. */
    Bitmap renderFrame(long timeMs);
}
