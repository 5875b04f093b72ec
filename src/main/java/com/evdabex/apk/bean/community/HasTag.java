/*
 * Stores tag entries in the xUtils table tbhastag, keyed by its own generated tbid rather than the
 * tag's id column, along with name, icon id, a new-tag flag and a search time.
 */
package com.evdabex.apk.bean.community;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tbhastag")
public class HasTag {
    @Column(autoGen = true, isId = true, name = "tbid", property = "NOT NULL")
    private int tbid;
    /**
     * A plain stored column, not the key; nothing here makes it unique.
     */
    @Column(name = "id")
    private int id;
    @Column(name = "tagName")
    private String tagName;
    @Column(name = "iconId")
    private int iconId;
    private int hasNextPage;
    @Column(name = "newTag")
    private boolean newTag;
    @Column(name = "searchTime")
    private long searchTime;

    public int getIconId() {
        return iconId;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Despite the is prefix, this returns the stored int, not a boolean.
     */
    public int isHasNextPage() {
        return hasNextPage;
    }

    public boolean isNewTag() {
        return newTag;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setNewTag(boolean newTag) {
        this.newTag = newTag;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
