package apkfile;

/**
 * Result of ApkFetcher.fetchInfo: the archive's manifest JSON, or an error ("no_size" when the
 * device lacks the space to unpack it).
 */
public interface ApkInfoListener {
    void onResult(String modjson);

    void onError(String error);
}
