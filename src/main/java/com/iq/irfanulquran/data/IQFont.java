/*
 * Mutable pair of strings with a getter and a setter each. Neither value is validated, and both
 * start as null.
 */
package com.iq.irfanulquran.data;

/**
 * A font name paired with its file name.
 */
public class IQFont {
    //region Private Fields
    private String name;
    private String fileName;
    //endregion

    //region Properties
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    //endregion
}
