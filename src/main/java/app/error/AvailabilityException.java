/*
 * Exception carrying a map from keys to ConnectionResult values, whose message is rebuilt from
 * that map on each getMessage call. getMessage walks the entries, turns each into "name: result"
 * using the key's b() text, and picks one of two lead sentences by checking O() across all
 * results.
 */
package app.error;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.playservices.Preconditions;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityException
extends Exception {
    /**
     * Stored by reference, so later changes to the caller's map show up in the message.
     */
    private final ArrayMap<com.google.android.gms.common.api.internal.b_2<?>, ConnectionResult> resultMap;

    public AvailabilityException(@NonNull ArrayMap<com.google.android.gms.common.api.internal.b_2<?>, ConnectionResult> resultMap) {
        this.resultMap = resultMap;
    }

    @Override
    @NonNull
    public String getMessage() {
        List<String> arrayList = new ArrayList<String>();
        // stays true only while every queried API is unavailable
        boolean allUnavailable = true;
        for (com.google.android.gms.common.api.internal.b_2<?> blobKey : this.resultMap.keySet()) {
            ConnectionResult connectionResult = Preconditions.checkNotNull(this.resultMap.get(blobKey));
            // A single result whose O() is true clears the flag, so an empty map still gets the
            // "None" sentence, followed by empty text.
            allUnavailable &= !connectionResult.O();
            String apiName = blobKey.b();
            String resultText = String.valueOf(connectionResult);
            // Presized to the exact length: a name "X" with result text of 10 characters gives 1 +
            // 2 + 10 = 13.
            arrayList.add(new StringBuilder(String.valueOf(apiName).length() + 2 + resultText.length()).append(apiName).append(": ").append(resultText).toString());
        }
        StringBuilder builder = new StringBuilder();
        if (allUnavailable) {
            builder.append("None of the queried APIs are available. ");
        } else {
            builder.append("Some of the queried APIs are unavailable. ");
        }
        // Entries follow the map's iteration order and are separated by "; ".
        builder.append(TextUtils.join("; ", arrayList));
        return builder.toString();
    }
}
