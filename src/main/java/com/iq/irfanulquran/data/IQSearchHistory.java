/*
 * Holds one past search: the searched text, a long timestamp and two ints for language index and
 * language type. It neither implements Serializable nor overrides equals, so two entries with
 * identical text and time stay distinct in any collection.
 */
package com.iq.irfanulquran.data;

public class IQSearchHistory
{
    //region Private Fields
    private int languageIndex;
    private int languageType;

    /**
     * A long, so millisecond time values fit without overflow.
     */
    private long timeStamp;
    private String searchedText;
    //endregion

    //region Public Properties
    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public int getLanguageIndex() {
        return languageIndex;
    }

    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSearchedText() {
        return searchedText;
    }

    public void setSearchedText(String searchedText) {
        this.searchedText = searchedText;
    }
    //endregion

}
