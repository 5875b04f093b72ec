/*
 * Abstract predicate deciding whether a given event is accepted.
 */
package app.event;

public abstract class EventFilter {
    /** 判断是否接受该事件 */
    public abstract boolean accept(BaseEvent event);
}
