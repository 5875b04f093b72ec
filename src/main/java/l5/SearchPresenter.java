package l5;

/**
 * Searches the apps a request or upload can be about.
 */
public interface SearchPresenter {
    /** type is "request" or "upload". */
    void search(String name, String type);
}
