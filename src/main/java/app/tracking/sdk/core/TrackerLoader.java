/*
 * Lazily holds the single TrackerApi used by the upload code, creating it from the provider list
 * on first request.
 */
package app.tracking.sdk.core;

import java.util.Arrays;
import java.util.Iterator;

import app.tracking.sdk.upload.TrackerImpl;

public class TrackerLoader {

    public static TrackerApi instance;

    public static TrackerApi getInstance() {
        if (instance == null) {
            Iterator<TrackerApi> providers = loadProviders();
            // The iterator holds one new TrackerImpl; constructing it registers that instance with
            // the event bus.
            instance = providers.next();
        }
        return instance;
    }

    public static Iterator<TrackerApi> loadProviders() {
        return Arrays.<TrackerApi>asList(new TrackerImpl()).iterator();
    }
}
