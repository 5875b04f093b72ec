package e4;

/** Answer of {@link StorageChecker}: true when the download can be written. */
public interface StorageCheckCallback {
    void onResponse(boolean status);
}
