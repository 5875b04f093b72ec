package app.platform;

/**
 * Platform that holds the three services given at construction and returns them unchanged, leaving
 * only isReady to subclasses.
 */
public abstract class BasePlatform implements Platform {
    private final FileSystem fileSystem;
    private final SystemPaths systemPaths;
    private final AppSettings appSettings;

    /**
     * Each argument is checked for null in the order fileSystem, systemPaths, appSettings, and the
     * first null one throws IllegalArgumentException. Because the fields are final and set only
     * after these checks, none of the getters can return null.
     */
    public BasePlatform(FileSystem fileSystem, SystemPaths systemPaths, AppSettings appSettings) {
        if (fileSystem == null)
            throw new IllegalArgumentException("FileSystem can't be null");
        if (systemPaths == null)
            throw new IllegalArgumentException("SystemPaths can't be null");
        if (appSettings == null)
            throw new IllegalArgumentException("AppSettings can't be null");
        this.fileSystem = fileSystem;
        this.systemPaths = systemPaths;
        this.appSettings = appSettings;
    }

    @Override
    public AppSettings getAppSettings() {
        return appSettings;
    }

    @Override
    public FileSystem getFileSystem() {
        return fileSystem;
    }

    @Override
    public SystemPaths getSystemPaths() {
        return systemPaths;
    }
}
