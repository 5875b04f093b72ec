/*
 * Contract for a native crash component: report availability, check for and open sessions by id,
 * and return a session's file locations.
 */
package app.crash.nativebridge;

import androidx.annotation.NonNull;

import crashreport.SessionData;

/**
 * Interface for native codes.
 */
public interface NativeSessionBridge {
  boolean isAvailable();

  boolean hasSession(@NonNull String sessionId);

  void openSession(
      @NonNull String sessionId,
      @NonNull String appId,
      long startedAtSeconds,
      @NonNull SessionData unityMetadata);

  @NonNull
  ImageUploadHelper getSessionFiles(@NonNull String sessionId);

}
