/*
 * Lifecycle steps that the page base classes emit through their lifecycle subject.
 */
package xuqk.github.zlibrary.baseui;

/**
 * Fragment的生命周期的一些事件枚举值
 */

public enum LifecycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY, ATTACH,
    CREATE_VIEW, DESTROY_VIEW, DETACH
}
