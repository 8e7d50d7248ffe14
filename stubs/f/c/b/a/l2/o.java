// Stand-in for the media player's listener set (f.c.b.a.l2.o): queued events go to every listener on a().
package f.c.b.a.l2;

import android.os.Looper;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class o {

    public interface Event {
        void a(Object listener);
    }

    public final HandlerWrapper b = new HandlerWrapper(Looper.getMainLooper());
    public final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Event> queued = new ArrayDeque<>();

    /** Queues an event; the flag names its kind. */
    public void b(int eventFlag, Event event) {
        // The flag is dropped, while the library gathers the flags and passes them to each
        // listener's onEvents.
        queued.add(event);
    }

    /** Sends the queued events. */
    public void a() {
        Event event;
        while ((event = queued.poll()) != null) {
            for (Object listener : listeners) {
                event.a(listener);
            }
        }
    }

    /** Releases the set: no listener hears anything more. */
    public void c() {
        listeners.clear();
        queued.clear();
    }
}
