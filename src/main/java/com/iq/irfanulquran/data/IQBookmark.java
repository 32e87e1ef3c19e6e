/*
 * A mutable record for one saved position, holding a string key, a type code, several index fields
 * and a long time value. Unlike the other records here, it does not implement Serializable.
 * Equality and hashing use only ayahIndex. Two bookmarks with the same ayahIndex but a different
 * key, sura, part or type are therefore equal and collapse into one entry in a set.
 */
package com.iq.irfanulquran.data;

public class IQBookmark
{
    //region Private Fields
    private String key;
    private int bookmarkType;
    private int adapterPosition;
    private int suraIndex;
    private int ayahIndexInQuran;
    private int partIndex;


    /**
     * ayahIndex is separate from ayahIndexInQuran; only this one takes part in equals and
     * hashCode.
     */
    private int ayahIndex;
    /**
     * Kept as a long because an int cannot hold millisecond time values beyond about 2.1 billion.
     */
    private long timeMillies;
    //endregion

    //region Constructors
    public IQBookmark() {
    }

    /**
     * Sets only ayahIndex, which is enough for equality lookups such as contains(new
     * IQBookmark(12)).
     */
    public IQBookmark(int ayahIndex)
    {
        this.ayahIndex = ayahIndex;
    }
    //endregion

    //region Properties

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getAyahIndex() {
        return ayahIndex;
    }

    public void setAyahIndex(int ayahIndex) {
        this.ayahIndex = ayahIndex;
    }

    public int getSuraIndex() {
        return suraIndex;
    }

    public void setSuraIndex(int suraIndex) {
        this.suraIndex = suraIndex;
    }

    public long getTimeMillies() {
        return timeMillies;
    }

    public void setTimeMillies(long timeMillies) {
        this.timeMillies = timeMillies;
    }
    //endregion

    //region Overriden Functions
    @Override
    public boolean equals(Object withBookmark) {

        if(withBookmark instanceof IQBookmark)
            return  (this.ayahIndex == ((IQBookmark) withBookmark).getAyahIndex());

        return false;
    }

    @Override
    public int hashCode() {
        return ayahIndex;
    }
    //endregion

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public int getBookmarkType() {
        return bookmarkType;
    }

    public void setBookmarkType(int bookmarkType) {
        this.bookmarkType = bookmarkType;
    }

    public int getAyahIndexInQuran() {
        return ayahIndexInQuran;
    }

    public void setAyahIndexInQuran(int ayahIndexInQuran) {
        this.ayahIndexInQuran = ayahIndexInQuran;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }
}
