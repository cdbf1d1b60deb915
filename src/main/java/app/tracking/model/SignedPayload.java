/*
 * Adds nothing to Payload; its inherited clone returns a plain Payload.
 */
package app.tracking.model;

public class SignedPayload extends Payload {
}
