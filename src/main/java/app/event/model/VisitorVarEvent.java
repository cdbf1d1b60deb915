/*
 * Events that report visitor-level variables. The builder starts with an empty variable object,
 * which a non-null argument to setVariables can replace. toJson() always adds that object under
 * the var key on top of the base keys.
 */
package app.event.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.log.GTouchLogger;

public class VisitorVarEvent extends BaseEvent {
    public final JSONObject variables;

    public VisitorVarEvent(VisitorVarEventBuilder builder) {
        super(builder);
        this.variables = builder.variables;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = super.toJson();
        try {
            // Unlike CustomEvent, var is written even when empty. An event built with no variables
            // serializes "var":{}.
            result.put("var", this.variables);
        } catch (JSONException e) {
            GTouchLogger.warnException("VisitorVarEvent", e);
        }
        return result;
    }

    public static final class VisitorVarEventBuilder extends BaseEventBuilder<VisitorVarEvent> {
        public JSONObject variables;

        public VisitorVarEventBuilder() {
            super();
            this.variables = new JSONObject();
        }

        public VisitorVarEventBuilder setVariables(JSONObject variables) {
            // A null argument keeps the current object, so the builder never holds null variables.
            if (variables == null) {
                return this;
            }
            this.variables = variables;
            return this;
        }

        public VisitorVarEvent build() {
            return new VisitorVarEvent(this);
        }

        @Override
        public String getEventType() {
            return "vstr";
        }
    }
}
