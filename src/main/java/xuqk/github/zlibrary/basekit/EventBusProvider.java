/*
 * Returns the same default instance as EventBus.getDefault, so both paths share one subscriber
 * list.
 */
package xuqk.github.zlibrary.basekit;

/**
 * 页面注册/注销事件总线的入口
 */
public class EventBusProvider {

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
