/*
 * Receives the close-window and open-url requests that BaseWebView reads from internal-scheme
 * URLs.
 */
package app.webview.callback;

public abstract class JsEventCallback {

    public abstract void onCloseWindow();

    public abstract void onOpenUrl(String url);
}
