/*
 * A serializable record for one verse, holding position numbers, two int markers and up to three
 * text strings, each filled through its setter after construction. Identity rests only on
 * ayaIndexInQuran. Both equals and hashCode use it, so two objects with the same value count as
 * one in sets and maps whatever their text. Changing that value after putting the object into a
 * hash-based collection leaves the entry unreachable.
 */
package com.iq.irfanulquran.data;

import java.io.Serializable;

public class IQAya implements Serializable
{
    //region Private Fields
    private int index;
    private int ayaIndexInQuran;
    private int chapterIndex;
    /**
     * isruku and issajda are plain ints rather than booleans, and nothing here limits their range.
     */
    private int isruku;
    private int issajda;
    private String textLanguageOne;
    private String textLanguageTwo;
    private String textLanguageThree;
    //endregion

    //region Constructors
    public IQAya()
    {
    }

    /**
     * Sets only ayaIndexInQuran; index, chapterIndex and the texts stay at zero or null.
     */
    public IQAya(int ind)
    {
        ayaIndexInQuran = ind;
    }
    //endregion

    //region Properties
    public int getAyaIndexInQuran() {
        return ayaIndexInQuran;
    }

    public void setAyaIndexInQuran(int ayaIndexInQuran) {
        this.ayaIndexInQuran = ayaIndexInQuran;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIsruku() {
        return isruku;
    }

    public void setIsruku(int isruku) {
        this.isruku = isruku;
    }

    public int getIssajda() {
        return issajda;
    }

    public void setIssajda(int issajda) {
        this.issajda = issajda;
    }

    public String getTextLanguageOne() {
        return textLanguageOne;
    }

    public void setTextLanguageOne(String textLanguageOne) {
        this.textLanguageOne = textLanguageOne;
    }

    public String getTextLanguageTwo() {
        return textLanguageTwo;
    }

    public void setTextLanguageTwo(String textLanguageTwo) {
        this.textLanguageTwo = textLanguageTwo;
    }
    //endregion

    //region Overriden Functions
    @Override
    public boolean equals(Object withAya) {

        // instanceof is false for null, so equals(null) returns false without a separate check.
        if(withAya instanceof  IQAya)
            return  (this.ayaIndexInQuran == ((IQAya) withAya).getAyaIndexInQuran());

        return false;
    }

    @Override
    public int hashCode() {
        // Returning the index itself keeps hashCode consistent with equals, because equal objects
        // share ayaIndexInQuran and therefore share a hash.
        return ayaIndexInQuran;
    }
    //endregion

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getTextLanguageThree() {
        return textLanguageThree;
    }

    public void setTextLanguageThree(String textLanguageThree) {
        this.textLanguageThree = textLanguageThree;
    }
}
