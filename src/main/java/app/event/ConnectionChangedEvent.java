/*
 * Event carrying a connection state and the class it concerns.
 */
package app.event;

/**
 * 连接变更事件
 */
public class ConnectionChangedEvent extends BaseEvent {

    public enum ConnectionState {
        connected,
        disconnected,
        lost
    }

    private final ConnectionState state;
    private final Class<?> targetClass;

    public ConnectionChangedEvent(ConnectionState state, Class<?> targetClass) {
        // Every instance uses this same name, so listeners can tell connection events apart only
        // through getState.
        super("event.service.connect.changed");
        this.state = state;
        this.targetClass = targetClass;
    }

    public ConnectionState getState() {
        return state;
    }

}
