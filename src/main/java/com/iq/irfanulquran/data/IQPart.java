/*
 * A serializable record for one part. It carries the same name, count, description and font fields
 * as IQChapter, plus four int quarter markers, and keeps its verses in an ArrayList in insertion
 * order rather than a keyed map. It declares no constructor, so the default no-argument one is the
 * only way to create it, and every field starts at zero or null. equals compares only index.
 */
package com.iq.irfanulquran.data;

import java.io.Serializable;
import java.util.ArrayList;

public class IQPart implements Serializable {
    //region Private Fields
    private int index;
    private int ayaCount;
    private int ayaIndexInQuran;
    private String arabicName;
    private String romanName;
    private String nameLanguageOne;
    private String nameLanguageTwo;
    private String nameLanguageThree;
    private String type;
    private int revelationOrder;
    private int totalRukuCount;
    private String description1;
    private String description2;
    private String separator;

    private String textFontFamilyLanguageOne;
    private String textFontFamilyLanguageTwo;

    /**
     * Four independent ints; nothing here relates them to each other, to ayaIndexInQuran or to
     * ayaCount.
     */
    private int firstQuarter;
    private int secondQuarter;
    private int thirdQuarter;
    private int fourthQuarter;

    /**
     * An ArrayList keeps insertion order and allows duplicates. Because IQAya equality uses
     * ayaIndexInQuran, contains(new IQAya(5)) is true when any element has ayaIndexInQuran 5.
     */
    private ArrayList<IQAya> ayas;
    //endregion

    //region Properties
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Kept separately from the list size; setAyas does not update it.
     */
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
     * Returns the live list, not a copy, and null until setAyas runs.
     */
    public ArrayList<IQAya> getAyas() {
        return ayas;
    }

    public void setAyas(ArrayList<IQAya> ayas) {
        this.ayas = ayas;
    }

    public int getFirstQuarter() {
        return firstQuarter;
    }

    public void setFirstQuarter(int firstQuarter) {
        this.firstQuarter = firstQuarter;
    }

    public int getSecondQuarter() {
        return secondQuarter;
    }

    public void setSecondQuarter(int secondQuarter) {
        this.secondQuarter = secondQuarter;
    }

    public int getThirdQuarter() {
        return thirdQuarter;
    }

    public void setThirdQuarter(int thirdQuarter) {
        this.thirdQuarter = thirdQuarter;
    }

    public int getFourthQuarter() {
        return fourthQuarter;
    }

    public void setFourthQuarter(int fourthQuarter) {
        this.fourthQuarter = fourthQuarter;
    }
    //endregion

    //region Overriden Functions
    @Override
    public boolean equals(Object withObject) {

        // Compares index through getIndex(); null fails instanceof and returns false.
        if(withObject instanceof IQPart)
            return  (index == ((IQPart)withObject).getIndex());

        return false;
    }
    //endregion

    public String getNameLanguageThree() {
        return nameLanguageThree;
    }

    public void setNameLanguageThree(String nameLanguageThree) {
        this.nameLanguageThree = nameLanguageThree;
    }
}
