// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which is not served by Maven Central.
package com.github.jdsjlzx.interfaces;

/** Called when the user taps the "network error" footer of an LRecyclerView. */
public interface OnNetWorkErrorListener {
    void reload();
}
