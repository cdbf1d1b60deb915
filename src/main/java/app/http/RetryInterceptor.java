/*
 * Re-sends a request whose response is not 2xx, up to the limit in its RetryConfig tag, and
 * returns the last response.
 */
package app.http;

import java.io.IOException;

import android.util.Log;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.isSuccessful()) {
            return response;
        }

        RetryConfig retryConfig = request.tag(RetryConfig.class);
        //null 不重试
        if (retryConfig != null && retryConfig.getMaxRetries() > 0){
            int retryNum = 0;
            // With maxRetries 2 and every attempt failing, proceed runs three times in total and
            // the third failure is returned; an IOException from proceed ends the loop by
            // propagating.
            while (!response.isSuccessful() && retryNum < retryConfig.getMaxRetries()){
                retryNum++;
                Log.e("RetryInterceptor","HTTP request retry "+ retryNum + " times");
                // The failed response is closed before the next attempt so that its body is
                // released.
                response.close();
                response = chain.proceed(request);
            }
        }

        return response;
    }
}
