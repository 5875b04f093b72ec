package btdownload.transfers;

import java.io.File;

/**
 * A file that will be transferred
 */
public interface TransferFile {
    /**
     * Downloaded file.
     */
    File getFile();

    /**
     * Returns true if the download is complete.
     */
    boolean isComplete();

    /**
     * The size of the file.
     */
    long getSize();
}
