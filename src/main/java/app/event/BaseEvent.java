/*
 * Base for named events, with an optional action callers can attach.
 */
package app.event;

public abstract class BaseEvent {

	protected final String name;
	public Runnable action = null;

	public BaseEvent(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

}
