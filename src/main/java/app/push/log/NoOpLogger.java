/*
 * Implements Logger2 with empty methods that discard every message; GTouchLogger uses it by
 * default.
 */
package app.push.log;

public class NoOpLogger implements Logger2 {

    @Override
    public void e(String tag, String msg) {
    }

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void warn(String tag, String msg, Throwable throwable) {
    }
}
