package com.evdabex.apk.bean;

import java.util.ArrayList;

/**
 * A search keyword group.
 */
public class SearchKey implements java.io.Serializable {
    private String keyType;
    private String keyWord;
    private ArrayList<SearchKey> list;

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
