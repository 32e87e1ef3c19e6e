/*
 * Mutable record for one fonts-meta entry, filled through setters and read through getters, with
 * no checks anywhere. Scope decides which other fields matter: an independent font leaves
 * languages null, while a dependant font lists the language indexes it serves.
 */
package com.iq.irfanulquran.data;

import java.util.ArrayList;

/**
 * One font of the fonts meta file: its id, display name, asset reference, scope and languages.
 */
public class IQFontMeta {
    //region Private Fields
    private int itemId;
    private String name;
    private String reference;
    /**
     * "independent" or "dependant". Starts as "" because callers read it without a null check.
     */
    private String scope = "";
    /**
     * Language indexes a dependant font serves. Null for independent fonts.
     */
    private ArrayList<Integer> languages;
    //endregion

    //region Properties
    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public ArrayList<Integer> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<Integer> languages) {
        // The list is kept as given, not copied here, so any later change the caller makes to it
        // also shows through getLanguages.
        this.languages = languages;
    }
    //endregion
}
