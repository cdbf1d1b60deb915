/*
 * Custom named events that carry an optional page, number and variable object. CustomEventBuilder
 * gets the shared device and session fields from the base builder, takes the event name and
 * variables through chained setters, and creates the immutable event in build(). toJson() extends
 * the base JSON with the custom keys.
 */
package app.event.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends BaseEvent {
    public final String page;
    public final long pageTimestamp;
    public final String eventName;
    public final Number number;
    public final JSONObject variables;

    public CustomEvent(CustomEventBuilder builder) {
        super(builder);
        this.page = builder.page;
        this.pageTimestamp = builder.pageTimestamp;
        this.eventName = builder.eventName;
        this.number = builder.number;
        this.variables = builder.variables;
    }

    public String getEventName() {
        return this.eventName;
    }

    public Number getNumber() {
        return this.number;
    }

    public JSONObject getVariables() {
        return this.variables;
    }

    @Override
    public JSONObject toJson() {
        // Starts from the base keys and adds to the same object. The key p is written only for a
        // non-empty page, and ptm is always written. The key num is written only when the number
        // is non-null, and var only when the variables object has at least one entry. For example,
        // empty variables {} produce no var key.
        JSONObject result = super.toJson();
        try {
            if (!TextUtils.isEmpty(this.page)) {
                result.put("p", this.page);
            }
            result.put("ptm", this.pageTimestamp);
            result.put("n", this.eventName);
            if (this.number != null) {
                result.put("num", this.number);
            }
            if (this.variables != null && this.variables.length() > 0) {
                result.put("var", variables);
            }
        } catch (JSONException e) {
            // On failure the stack trace is printed and the partly built object is returned, as in
            // the base class.
            e.printStackTrace();
        }
        return result;
    }

    public static final class CustomEventBuilder extends BaseEvent.BaseEventBuilder<CustomEvent> {
        public String page;
        public long pageTimestamp;
        public String eventName;
        public Number number;
        public JSONObject variables;

        /**
         * The page and number fields have no setters, so they stay null unless the public fields
         * are assigned directly. In that case the page is omitted from the JSON.
         */
        public CustomEventBuilder() {
            super();
            // With this default, "ptm":0 is serialized unless the field is set.
            this.pageTimestamp = 0;
        }

        public CustomEventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public CustomEventBuilder setVariables(JSONObject variables) {
            this.variables = variables;
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent(this);
        }

        @Override
        public String getEventType() {
            // Serialized as the t key.
            return "cstm";
        }
    }
}
