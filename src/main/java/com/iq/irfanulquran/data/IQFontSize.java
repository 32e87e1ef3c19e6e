package com.iq.irfanulquran.data;

/**
 * A font size choice: the name shown and the dimen key name stored in preferences.
 */
public class IQFontSize {
    //region Private Fields
    private String name;
    private String keyName;
    //endregion

    //region Properties
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
    //endregion
}
