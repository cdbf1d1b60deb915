/*
 * Marker type with no methods, stored by ListenerRegistry.
 */
package app.tracking.sdk.core;

public interface Listener {
}
