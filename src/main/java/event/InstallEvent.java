package event;

/**
 * Posted on EventBus when installs, favourites or the user's data change, so the home screen
 * refreshes its badges.
 */
public class InstallEvent {
    private boolean refresh;
    private boolean favouriteChange;

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isFavouriteChange() {
        return favouriteChange;
    }
}
