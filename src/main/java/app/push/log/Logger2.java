/*
 * Defines the error, debug and warning sink that GTouchLogger forwards to.
 */
package app.push.log;

public interface Logger2 {

    void e(String tag, String msg);

    void d(String tag, String msg);

    void warn(String tag, String msg, Throwable throwable);
}
