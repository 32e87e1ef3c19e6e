/*
 * Holds one track with no validation. Uri, title, artist and album can only be set, while
 * trackIndex can be both set and read. Every field starts as null or 0 until its setter is called.
 */
package com.iq.irfanulquran.data;

/**
 * One audio track entry of the tracks file.
 */
public class IQAudioTrack {
    //region Private Fields
    private String trackUri;
    private String title;
    private String artist;
    private String album;
    private int trackIndex;
    //endregion

    //region Properties
    public void setTrackUri(String trackUri) {
        this.trackUri = trackUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }
    //endregion
}
