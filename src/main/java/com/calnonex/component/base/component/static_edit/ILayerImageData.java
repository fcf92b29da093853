package com.calnonex.component.base.component.static_edit;

/**
 * A media layer of a template as the screens list it: its id, the layer it refers to, its type
 * and, for a video layer, where its clip starts and how long it runs.
 */
public interface ILayerImageData {
    boolean canReplace();

    String getId();

    String getReferenceId();

    String getType();

    long getVideoDuration();

    long getVideoStart();
}
