/*
 * Keeps a static map from event id to a list of listeners and calls them synchronously when an
 * event with that id is posted. Registration and lookup lock on the class; post copies the list
 * under the lock and calls listeners outside it, so a listener may register or unregister during
 * delivery and the change applies from the next post.
 */
package eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands each posted event to the listeners registered under its id, on the posting thread.
 */
public class EventBus
{
    private static final EventBus instance = new EventBus();
    private static final HashMap<Integer, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() { return instance; }

    public static synchronized void register(int id, EventListener listener)
    {
        List<EventListener> list = listeners.get(id);
        if (list == null)
        {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        // A listener already in the list is not added twice, so it is called once per post.
        if (!list.contains(listener))
            list.add(listener);
    }

    public static synchronized void unregister(int id, EventListener listener)
    {
        List<EventListener> list = listeners.get(id);
        if (list != null)
            list.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public static void post(Event event)
    {
        List<EventListener> copy;
        synchronized (EventBus.class)
        {
            List<EventListener> list = listeners.get(event.getNameResId());
            // An id nobody registered for delivers nothing.
            if (list == null)
                return;
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy)
            listener.onEvent(event);
    }

    /** Posts an event known by a name rather than a string resource. */
    public void post(String name, Object sender, Object data)
    {
        // The id is the name's hashCode, so listeners must register under name.hashCode() to
        // receive it.
        final int id = name.hashCode();
        post(new Event<Object, Object>(sender, data) {
            @Override
            public int getNameResId() { return id; }
        });
    }
}
