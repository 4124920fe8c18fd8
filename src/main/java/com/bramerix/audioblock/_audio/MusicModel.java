/*
 * Plain mutable holder for the strings thumbURL, musicURL, name and duration plus a playclicked
 * flag, each with a getter and setter. Nothing is checked or defaulted, so unset strings stay null
 * and playclicked starts false.
 */
package com.bramerix.audioblock._audio;

public class MusicModel {
    String thumbURL, musicURL;
    String name, duration;
    boolean playclicked;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isPlayclicked() {
        return playclicked;
    }

    public void setPlayclicked(boolean playclicked) {
        this.playclicked = playclicked;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    public String getMusicURL() {
        return musicURL;
    }

    public void setMusicURL(String musicURL) {
        this.musicURL = musicURL;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
