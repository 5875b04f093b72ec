package com.evdabex.apk.bean;

/**
 * The user's vote on a review.
 */
public class VotedBean implements java.io.Serializable {
    private boolean hateIt;
    private boolean lickIt;

    public boolean isHateIt() {
        return hateIt;
    }

    public boolean isLickIt() {
        return lickIt;
    }
}
