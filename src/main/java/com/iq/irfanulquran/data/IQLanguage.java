/*
 * A serializable description of one selectable language. It holds display strings, the XML file
 * and attribute names used to read that language's text, icon paths, a download location, a
 * translator and password string, and flags for availability and search. Its fields parallel
 * DefaultLanguage's constants but are mutable and filled through setters, and every boolean starts
 * false. Identity is the index alone, so two objects with the same index are equal even if every
 * other field differs.
 */
package com.iq.irfanulquran.data;

import java.io.Serializable;

public class IQLanguage implements Serializable {
    //region Private Fields
    private int index;
    private String name;
    private String textAlignment;
    private String xmlFileName;
    /**
     * Two greeting strings are kept, a plain one and an Uthmani one. The accessors for the second
     * sit at the end of the class.
     */
    private String tasmiah;
    private String tasmiahUthmani;
    private String sampleText;
    /**
     * Each of these is a single attribute name, whereas DefaultLanguage keeps separate names for
     * two chapter forms and two verse forms.
     */
    private String xmlAttribueNameForChapters;
    private String xmlAttribueNameForVerses;
    private String sentenceEndingCharacter;
    private String searchIcon;
    private String flagIcon;
    private String searchStartupText;
    /**
     * Stored as a String despite the name, so callers must parse it. Nothing here checks that it
     * holds a number.
     */
    private String deafultFontFamilyIndex;
    private String downloadURL;
    private String translator;
    private String password;

    /**
     * The boolean accessors drop the field's "is" prefix, so isDisabled is read by isDisabled()
     * and written by setDisabled(boolean).
     */
    private boolean isDisabled;
    private boolean isCustomKeyboard;
    private boolean isForeignFontRequired;
    private boolean isSearchableOnWP7;
    private boolean isSearchableOnWP8;
    /**
     * Unlike the other flags, this field has no "is" prefix, yet its getter is still
     * isDownloaded().
     */
    private boolean downloaded;
    //endregion

    //region Constructors
    public IQLanguage() {
    }

    /**
     * Sets only index; the strings stay null and the flags false until set.
     */
    public IQLanguage(int index) {
        this.index = index;
    }
    //endregion

    //region Properties
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public String getXmlFileName() {
        return xmlFileName;
    }

    public void setXmlFileName(String xmlFileName) {
        this.xmlFileName = xmlFileName;
    }

    public String getTasmiah() {
        return tasmiah;
    }

    public void setTasmiah(String tasmiah) {
        this.tasmiah = tasmiah;
    }

    public String getSampleText() {
        return sampleText;
    }

    public void setSampleText(String sampleText) {
        this.sampleText = sampleText;
    }

    public String getXmlAttribueNameForChapters() {
        return xmlAttribueNameForChapters;
    }

    public void setXmlAttribueNameForChapters(String xmlAttribueNameForChapters) {
        this.xmlAttribueNameForChapters = xmlAttribueNameForChapters;
    }

    public String getXmlAttribueNameForVerses() {
        return xmlAttribueNameForVerses;
    }

    public void setXmlAttribueNameForVerses(String xmlAttribueNameForVerses) {
        this.xmlAttribueNameForVerses = xmlAttribueNameForVerses;
    }

    public String getSentenceEndingCharacter() {
        return sentenceEndingCharacter;
    }

    public void setSentenceEndingCharacter(String sentenceEndingCharacter) {
        this.sentenceEndingCharacter = sentenceEndingCharacter;
    }

    public String getSearchIcon() {
        return searchIcon;
    }

    public void setSearchIcon(String searchIcon) {
        this.searchIcon = searchIcon;
    }

    public String getFlagIcon() {
        return flagIcon;
    }

    public void setFlagIcon(String flagIcon) {
        this.flagIcon = flagIcon;
    }

    public String getSearchStartupText() {
        return searchStartupText;
    }

    public void setSearchStartupText(String searchStartupText) {
        this.searchStartupText = searchStartupText;
    }

    public String getDeafultFontFamilyIndex() {
        return deafultFontFamilyIndex;
    }

    public void setDeafultFontFamilyIndex(String deafultFontFamilyIndex) {
        this.deafultFontFamilyIndex = deafultFontFamilyIndex;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public boolean isCustomKeyboard() {
        return isCustomKeyboard;
    }

    public void setCustomKeyboard(boolean customKeyboard) {
        isCustomKeyboard = customKeyboard;
    }

    public boolean isForeignFontRequired() {
        return isForeignFontRequired;
    }

    public void setForeignFontRequired(boolean foreignFontRequired) {
        isForeignFontRequired = foreignFontRequired;
    }

    public boolean isSearchableOnWP7() {
        return isSearchableOnWP7;
    }

    public void setSearchableOnWP7(boolean searchableOnWP7) {
        isSearchableOnWP7 = searchableOnWP7;
    }

    public boolean isSearchableOnWP8() {
        return isSearchableOnWP8;
    }

    public void setSearchableOnWP8(boolean searchableOnWP8) {
        isSearchableOnWP8 = searchableOnWP8;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
    //endregion

    //region Overriden Functions
    @Override
    public boolean equals(Object withObject) {

        // Reads the other object's private index directly, which Java allows within the same
        // class; null fails instanceof and returns false.
        if(withObject instanceof IQLanguage)
            return  (this.index == ((IQLanguage)withObject).index);

        return false;
    }

    @Override
    public int hashCode() {
        // The hash is the index itself, consistent with equals.
        return index;
    }
    //endregion

    public String getTasmiahUthmani() {
        return tasmiahUthmani;
    }

    public void setTasmiahUthmani(String tasmiahUthmani) {
        this.tasmiahUthmani = tasmiahUthmani;
    }
}
