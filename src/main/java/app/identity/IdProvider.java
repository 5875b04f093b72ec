/*
 * Supplies a string identifier asynchronously, through an AsyncValue that is never null.
 */
package app.identity;

import androidx.annotation.NonNull;

import app.async.AsyncValue;

public interface IdProvider {
    @NonNull
    AsyncValue<String> getId();
}
