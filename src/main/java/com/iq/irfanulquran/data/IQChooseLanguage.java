/*
 * Mutable holder for one choose-translation row: a language id, a display name, a flag id, a
 * translator name and a request type. Every field has a getter and a setter except requestType,
 * which can be set but never read back. Nothing validates values, so a langId of -1 reaches
 * callers unchanged.
 */
package com.iq.irfanulquran.data;

/**
 * One row of the choose-translation dialog. langId is a language index, or -1 for "Both".
 */
public class IQChooseLanguage {
    //region Private Fields
    private int langId;
    private String name;
    private int flagId;
    private String translator;
    private int requestType;
    //endregion

    //region Properties
    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
    //endregion
}
