package com.evdabex.apk.customview.community.richtext;

/**
 * One @user mention in an editor; the editors keep a list of these beside the topics.
 */
public class FriendItem implements java.io.Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
