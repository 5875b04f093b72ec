// Stand-in for the OpenMediation SDK's resource class: its one style the app uses points at the
// app's own plain style of the same name.
package com.openmediation.sdk;

public final class R {
    public static final class style {
        public static final int Theme_AppCompat_Empty = com.evdabex.apk.R.style.Theme_AppCompat_Empty;
    }
}
