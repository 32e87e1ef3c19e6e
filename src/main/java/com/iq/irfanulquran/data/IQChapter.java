/*
 * A serializable record for one chapter, holding counts, names in several forms, description,
 * separator and font strings, and its verses in a TreeMap keyed by Integer. Identity is the index
 * field alone, through equals and hashCode. The map is stored and returned as the same reference
 * with no copy, so a caller that edits the returned map edits this chapter's verses. It stays null
 * until setAyas runs.
 */
package com.iq.irfanulquran.data;

import java.io.Serializable;
import java.util.TreeMap;

public class IQChapter implements Serializable {
    //region Private Fields
    private int index;
    /**
     * ayaCount is not derived from the map. Setting ayas with 7 entries leaves ayaCount at 0 until
     * setAyaCount(7) is called, and nothing here keeps the two in step.
     */
    private int ayaCount;
    private int ayaIndexInQuran;
    private String arabicName;
    private String romanName;
    private String nameLanguageOne;
    private String nameLanguageTwo;
    private String type;
    private int revelationOrder;
    private int totalRukuCount;
    private String description1;
    private String description2;
    private String separator;

    private String textFontFamilyLanguageOne;
    private String textFontFamilyLanguageTwo;

    private String nameLanguageThree;

    private String tasmihaLanguageOne;
    private String tasmihaLanguageTwo;
    private int start;


    /**
     * A TreeMap keeps its Integer keys in ascending order, so iterating returns verses in key
     * order whatever the insertion order. With natural ordering it rejects a null key by throwing
     * NullPointerException. Both TreeMap and IQAya are serializable, so the verses travel with the
     * chapter.
     */
    private TreeMap<Integer, IQAya> ayas;
    //endregion

    //region Constructor
    public IQChapter() {
    }

    /**
     * Sets only index, which alone decides equality; every other field stays at its default.
     */
    public IQChapter(int ind) {
        this.index = ind;
    }
    //endregion

    //region Properties
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAyaCount() {
        return ayaCount;
    }

    public void setAyaCount(int ayaCount) {
        this.ayaCount = ayaCount;
    }

    public int getAyaIndexInQuran() {
        return ayaIndexInQuran;
    }

    public void setAyaIndexInQuran(int ayaIndexInQuran) {
        this.ayaIndexInQuran = ayaIndexInQuran;
    }

    public String getArabicName() {
        return arabicName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public String getRomanName() {
        return romanName;
    }

    public void setRomanName(String romanName) {
        this.romanName = romanName;
    }

    public String getNameLanguageOne() {
        return nameLanguageOne;
    }

    public void setNameLanguageOne(String nameLanguageOne) {
        this.nameLanguageOne = nameLanguageOne;
    }

    public String getNameLanguageTwo() {
        return nameLanguageTwo;
    }

    public void setNameLanguageTwo(String nameLanguageTwo) {
        this.nameLanguageTwo = nameLanguageTwo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRevelationOrder() {
        return revelationOrder;
    }

    public void setRevelationOrder(int revelationOrder) {
        this.revelationOrder = revelationOrder;
    }

    public int getTotalRukuCount() {
        return totalRukuCount;
    }

    public void setTotalRukuCount(int totalRukuCount) {
        this.totalRukuCount = totalRukuCount;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getTextFontFamilyLanguageOne() {
        return textFontFamilyLanguageOne;
    }

    public void setTextFontFamilyLanguageOne(String textFontFamilyLanguageOne) {
        this.textFontFamilyLanguageOne = textFontFamilyLanguageOne;
    }

    public String getTextFontFamilyLanguageTwo() {
        return textFontFamilyLanguageTwo;
    }

    public void setTextFontFamilyLanguageTwo(String textFontFamilyLanguageTwo) {
        this.textFontFamilyLanguageTwo = textFontFamilyLanguageTwo;
    }

    /**
     * Returns the live map, not a copy.
     */
    public TreeMap<Integer, IQAya> getAyas() {
        return ayas;
    }

    public void setAyas(TreeMap<Integer, IQAya> ayas) {
        this.ayas = ayas;
    }
    //endregion

    //region Overriden Functions
    @Override
    public boolean equals(Object withChapter) {

        // Compares through getIndex(), so only the chapter number matters, not names or verses.
        if (withChapter instanceof IQChapter)
            return (this.index == ((IQChapter) withChapter).getIndex());

        return false;
    }

    @Override
    public int hashCode() {
        // The index doubles as the hash, matching equals.
        return index;
    }
    //endregion

    public String getTasmihaLanguageOne() {
        return tasmihaLanguageOne;
    }

    public void setTasmihaLanguageOne(String tasmihaLanguageOne) {
        this.tasmihaLanguageOne = tasmihaLanguageOne;
    }

    public String getTasmihaLanguageTwo() {
        return tasmihaLanguageTwo;
    }

    public void setTasmihaLanguageTwo(String tasmihaLanguageTwo) {
        this.tasmihaLanguageTwo = tasmihaLanguageTwo;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getNameLanguageThree() {
        return nameLanguageThree;
    }

    public void setNameLanguageThree(String nameLanguageThree) {
        this.nameLanguageThree = nameLanguageThree;
    }
}
