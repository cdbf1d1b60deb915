/*
 * Contract for components that can be started, stopped and released.
 */
package app.tracking.listener;

public interface LifecycleCallbacks {
    void start();
    void stop();
    void release();
}
