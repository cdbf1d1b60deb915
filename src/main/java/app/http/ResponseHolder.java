/*
 * Constructed from an ApiClient, with no state of its own.
 */
package app.http;

public class ResponseHolder {

    public ResponseHolder(ApiClient apiClient) {
    }
}
