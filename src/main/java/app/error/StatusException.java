/*
 * Checked exception wrapping a Status, with a message fixed at construction as L(), then ": ",
 * then M(), or empty text when M() is null.
 */
package app.error;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

public class StatusException
extends Exception {
    @Deprecated
    @NonNull
    protected final Status status;

    public StatusException(@NonNull Status status) {
        super(status.L() + ": " + (status.M() != null ? status.M() : ""));
        this.status = status;
    }

    @NonNull
    public Status getStatus() {
        return this.status;
    }
}
