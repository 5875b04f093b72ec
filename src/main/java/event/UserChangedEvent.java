package event;

import com.evdabex.apk.bean.User;

/**
 * Posted on EventBus when the logged-in user changes; the user is null after a logout.
 */
public class UserChangedEvent {
    private final User user;

    public UserChangedEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
