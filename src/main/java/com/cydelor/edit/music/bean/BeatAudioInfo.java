package com.cydelor.edit.music.bean;

import java.io.Serializable;

/** A cloud music track as the music library returns it: its name, downloaded file and length. */
public class BeatAudioInfo implements Serializable {
    public String name;
    public String path;
    public long duration;
}
