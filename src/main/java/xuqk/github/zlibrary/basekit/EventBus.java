/*
 * One shared instance keeps subscribers in a copy-on-write list, so register and unregister may
 * run while deliver iterates. Each delivery sees the list as it was when iteration began. register
 * skips an object already present by equals. Any object can be registered, but deliver skips
 * objects that do not implement Subscriber, and each subscriber receives every event name and must
 * filter it.
 */
package xuqk.github.zlibrary.basekit;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 简单的事件总线：post 的事件在主线程上交给每个已注册且实现了 Subscriber 的对象
 */
public class EventBus {

    public interface Subscriber {
        void onEvent(String name, Object data);
    }

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * On the main thread the event is delivered at once; from other threads it is posted to it.
     */
    public void post(String name, Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(name, data);
        } else {
            // From a background thread this call returns before delivery, and a subscriber removed
            // in between is not called.
            mainHandler.post(() -> deliver(name, data));
        }
    }

    private void deliver(String name, Object data) {
        for (Object subscriber : subscribers) {
            if (subscriber instanceof Subscriber) {
                ((Subscriber) subscriber).onEvent(name, data);
            }
        }
    }
}
