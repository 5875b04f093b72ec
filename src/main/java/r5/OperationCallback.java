package r5;

/**
 * Whether a request or upload operation (check, delete, update) came back true.
 */
public interface OperationCallback {
    void onResult(boolean result);
}
