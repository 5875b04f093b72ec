/*
 * Holds a search keyword with its type and an optional list of child SearchKey objects, so one
 * instance can stand for a group whose members are keys themselves.
 */
package com.evdabex.apk.bean;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

/**
 * A search keyword group.
 */
public class SearchKey implements java.io.Serializable {
    private String keyType;
    private String keyWord;
    /**
     * Children of the same type, so nesting can go to any depth; null means no members were set.
     */
    private ArrayList<SearchKey> list;
    /** A suggestion's text with the typed keyword styled; suggestions carry no plain keyWord. */
    private transient SpannableStringBuilder spannableStringBuilder;

    public String getKeyType() {
        return keyType;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * Returns null after the object passes through Java serialization, because the field is
     * transient and is not written to the stream.
     */
    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public ArrayList<SearchKey> getList() {
        return list;
    }

    public void setList(ArrayList<SearchKey> list) {
        this.list = list;
    }
}
