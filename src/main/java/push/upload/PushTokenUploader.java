/*
 * Uploads device information: the path is the resolved base endpoint plus
 * marketing/automation/projects/<cdpApiKey>/device, the body is deviceInfo's JSON, and the request
 * is enqueued so the callback receives the result.
 */
package push.upload;

import app.http.ApiClient;
import app.http.JsonRequestBuilder;
import app.http.RequestBuilder;
import app.http.ResponseCallback;
import app.tracking.device.DeviceInfo;

public class PushTokenUploader {

    public static void upload(String cdpApiKey, DeviceInfo deviceInfo, ResponseCallback<Void> callback) {
        RequestBuilder builder = ApiClient.newRequest(UploadUrlProvider.getEndpoint());
        builder.addPathSegment("marketing");
        builder.addPathSegment("automation");
        builder.addPathSegment("projects");
        builder.addPathSegment(cdpApiKey);
        builder.addPathSegment("device");
        // The cast requires ApiClient.newRequest to return a JsonRequestBuilder.
        JsonRequestBuilder jsonBuilder = (JsonRequestBuilder) builder;
        jsonBuilder.setBody(deviceInfo.toJson());
        jsonBuilder.build().enqueue(callback);
    }
}
