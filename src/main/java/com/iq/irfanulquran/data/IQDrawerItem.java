/*
 * Mutable holder with a getter and a setter per field and no validation. name starts as null and
 * resId as 0 until set.
 */
package com.iq.irfanulquran.data;

/**
 * One row of the navigation drawer: a title and the drawable id of its icon.
 */
public class IQDrawerItem {
    //region Private Fields
    private String name;
    private int resId;
    //endregion

    //region Properties
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
    //endregion
}
