package notifier;

import java.util.HashMap;
import java.util.Map;

/**
 * The notifications of the running download tasks, by task id.
 */
public class TaskQueue {
    private final Map<Integer, TaskNotification> items = new HashMap<>();

    public synchronized void add(TaskNotification item) {
        items.put(item.getId(), item);
    }

    public synchronized TaskNotification get(int id) {
        return items.get(id);
    }

    public synchronized TaskNotification remove(int id) {
        return items.remove(id);
    }

    /**
     * Removes the item and takes its notification down.
     */
    public void cancel(int id) {
        TaskNotification item = remove(id);
        if (item != null) {
            item.cancel();
        }
    }
}
