/*
 * A serializable record for one recitor, holding an index, a name, a language string, two URI
 * strings, six bitrate flags and disabled and downloaded flags, all set through setters. It
 * declares neither a constructor nor an equals override, so two instances are equal only if they
 * are the same object, even when their index matches.
 */
package com.iq.irfanulquran.data;

import java.io.Serializable;

public class IQRecitor implements Serializable {
    //region Private Fields
    private int index;
    private String name;
    /**
     * Both URIs are plain strings; no parsing or validation happens here.
     */
    private String uri1;
    private String uri2;
    private String language;
    /**
     * Each of the six bitrate flags is independent, so several can be true at once and nothing
     * here picks one. All start false.
     */
    private boolean kbps32;
    private boolean kbps40;
    private boolean kbps48;
    private boolean kbps64;
    private boolean kbps128;
    private boolean kbps192;
    private boolean isDisabled;
    private boolean isDownloaded;
    //endregion

    //region Properties
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUri1() {
        return uri1;
    }

    public void setUri1(String uri1) {
        this.uri1 = uri1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isKbps32() {
        return kbps32;
    }

    public void setKbps32(boolean kbps32) {
        this.kbps32 = kbps32;
    }

    public boolean isKbps40() {
        return kbps40;
    }

    public void setKbps40(boolean kbps40) {
        this.kbps40 = kbps40;
    }

    public boolean isKbps64() {
        return kbps64;
    }

    public void setKbps64(boolean kbps64) {
        this.kbps64 = kbps64;
    }

    public boolean isKbps128() {
        return kbps128;
    }

    public void setKbps128(boolean kbps128) {
        this.kbps128 = kbps128;
    }

    public boolean isKbps192() {
        return kbps192;
    }

    public void setKbps192(boolean kbps192) {
        this.kbps192 = kbps192;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUri2() {
        return uri2;
    }

    public void setUri2(String uri2) {
        this.uri2 = uri2;
    }

    /**
     * The 48 accessors sit after the URI accessors, out of field order.
     */
    public boolean isKbps48() {
        return kbps48;
    }

    public void setKbps48(boolean kbps48) {
        this.kbps48 = kbps48;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }
    //endregion
}
