/*
 * Serializable record for one versions-file entry, so it can be passed whole in an Intent extra or
 * a Bundle. A caller compares the two float versions to decide on an update. url and filePath
 * describe where a newer file comes from and where it goes. Every field starts as 0 or null and is
 * set through setters with no checks.
 */
package com.iq.irfanulquran.data;

import java.io.Serializable;

/**
 * One entry of the versions file, plus the url and folder an update of that file is fetched to.
 */
public class IQVersion implements Serializable {
    //region Private Fields
    private int index;
    /**
     * Versions are stored as float, so 1.1 and 1.10 are the same value, and 1.9 is greater than
     * 1.10.
     */
    private float previousVersion;
    private float availableVersion;
    private String fileType;
    private String fileName;
    private String url;
    /**
     * A folder ending in "/".
     */
    private String filePath;
    //endregion

    //region Properties
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(float previousVersion) {
        this.previousVersion = previousVersion;
    }

    public float getAvailableVersion() {
        return availableVersion;
    }

    public void setAvailableVersion(float availableVersion) {
        this.availableVersion = availableVersion;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    //endregion
}
