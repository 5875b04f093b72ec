/*
 * Unchecked exception for a missing Feature, whose message is "Missing " plus the feature's string
 * form, built on each call.
 */
package app.error;

import androidx.annotation.NonNull;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException
extends UnsupportedOperationException {
    private final Feature feature;

    public MissingFeatureException(@NonNull Feature feature) {
        this.feature = feature;
    }

    @Override
    @NonNull
    public String getMessage() {
        return "Missing " + String.valueOf(this.feature);
    }
}
