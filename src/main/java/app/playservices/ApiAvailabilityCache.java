/*
 * Memoizes the checker's answer per error code in a SparseIntArray, using -1 to mark a code that
 * is not cached; clearCache drops all entries.
 */
package app.playservices;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import app.error.ErrorTypes;

/**
 * Caches the results of availability checks per requested code.
 */
public final class ApiAvailabilityCache {

  private com.google.android.gms.common.e_2 availabilityChecker;
  private final SparseIntArray errorCache = new SparseIntArray();

  public ApiAvailabilityCache(@NonNull com.google.android.gms.common.e_2 checker) {
    Preconditions.checkNotNull(checker);
    this.availabilityChecker = checker;
  }

  /**
   * The context is unused, and an uncached code returns -1.
   */
  public final int getCachedError(Context context, int errorCode) {
    return errorCache.get(errorCode, -1);
  }

  public final int resolveErrorCode(@NonNull Context context, @NonNull ErrorTypes.ErrorResult errorResult) {
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(errorResult);
    // Results without an error code resolve to 0 and are not cached.
    if (!errorResult.hasErrorCode()) {
      return 0;
    }
    int errorCode = errorResult.getErrorCode();
    int value = getCachedError(context, errorCode);
    // On a miss with cache {20:0} and code 15, the scan finds 20 > 15 with value 0 and stores 15:0
    // without calling the checker; code 25 would call h instead.
    if (value == -1) {
      // A higher cached key that resolved to 0 also means 0 for this code
      int resolved = -1;
      for (int i = 0; i < errorCache.size(); ++i) {
        int key = errorCache.keyAt(i);
        if (key > errorCode && errorCache.get(key) == 0) {
          resolved = 0;
          break;
        }
      }
      if (resolved == -1) {
        value = availabilityChecker.h(context, errorCode);
      } else {
        value = resolved;
      }
      errorCache.put(errorCode, value);
    }
    return value;
  }

  public final void clearCache() {
    errorCache.clear();
  }
}
