/*
 * Mutable pair of strings with a getter and a setter each and no checks. Both start as null, so
 * code stays null until it is set.
 */
package com.iq.irfanulquran.data;

/**
 * A named colour: the colour resource name and its "#RRGGBB" code, or null when there is none.
 */
public class IQColor {
    //region Private Fields
    private String name;
    private String code;
    //endregion

    //region Properties
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    //endregion
}
