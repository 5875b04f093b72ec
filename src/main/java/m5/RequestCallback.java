package m5;

/**
 * The server's code for an app request: 112 coming soon, 113 updated, 114 finished (all already
 * requested by the user), 116 the store has it and an update can be asked for, 125 unknown to the
 * store's search, any other code a new request.
 */
public interface RequestCallback {
    void onResult(int code);
}
