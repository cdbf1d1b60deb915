/*
 * Concrete tracker that turns calls into event objects and hands them to TrackingDispatcher for
 * upload. State queries go to the GrowingIO core. Construction subscribes the instance to the
 * default EventBus. TrackerLoader therefore creates exactly one instance to avoid duplicate
 * registrations.
 */
package app.tracking.sdk.upload;

import android.app.Activity;

import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.eventcenter.bus.EventBus;
import com.growingio.eventcenter.bus.meta.Subscriber;

import org.json.JSONObject;

import app.event.model.CustomEvent;
import app.event.model.VisitorVarEvent;
import app.tracking.sdk.core.ListenerRegistry;
import app.tracking.sdk.core.TrackerApi;

public class TrackerImpl extends ListenerRegistry implements Subscriber {

    public TrackerImpl() {
        // Registration happens on every construction, so creating extra instances adds extra
        // subscribers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void track(String event, JSONObject body, TrackerApi.Callback2 callback) {
        CustomEvent.CustomEventBuilder builder = new CustomEvent.CustomEventBuilder();
        builder.setEventName(event);
        builder.setVariables(body);
        CustomEvent customEvent = builder.build();

        TrackingDispatcher.upload(customEvent, callback);
    }

    @Override
    public String getProjectId2() {
        return CoreInitialize.coreAppState().getProjectId();
    }

    @Override
    public String getDeviceId2() {
        return CoreInitialize.deviceUUIDFactory().getDeviceId();
    }

    @Override
    public Activity getForegroundActivity2() {
        return CoreInitialize.coreAppState().getForegroundActivity();
    }

    @Override
    public void setVisitor2(JSONObject variables) {
        GrowingIO.getInstance().setVisitor(variables);
    }

    @Override
    public void track(JSONObject variables, TrackerApi.Callback2 callback) {
        VisitorVarEvent.VisitorVarEventBuilder builder = new VisitorVarEvent.VisitorVarEventBuilder();
        builder.setVariables(variables);
        VisitorVarEvent visitorVarEvent = builder.build();

        TrackingDispatcher.upload(visitorVarEvent, callback);
    }

    @Override
    public String getSpn() {
        return CoreInitialize.coreAppState().getSPN();
    }
}
