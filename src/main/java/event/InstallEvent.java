package event;

/**
 * Posted on EventBus when installs, favourites or the user's data change, so the home screen
 * refreshes its badges. VipManager's refresh (favourites and messages) is what the home screen
 * reads as a favourite change; any other event reloads the installed count.
 */
public class InstallEvent {
    private boolean refresh;

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isFavouriteChange() {
        return refresh;
    }
}
