/*
 * Mutable holder of one token string with a chainable setter; clone builds a new Payload that
 * carries the same token.
 */
package app.tracking.model;

public class Payload implements Cloneable {
    public String token;

    public String getToken() {
        return token;
    }

    public Payload setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public Payload clone() {
        Payload payload = new Payload();
        payload.setToken(token);
        return payload;
    }
}
