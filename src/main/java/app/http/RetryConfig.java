/*
 * Immutable retry settings attached to a request as a tag; RetryInterceptor looks them up by class
 * and reads the retry limit.
 */
package app.http;

public class RetryConfig {

    public final int maxRetries;
    public final boolean enabled;

    public RetryConfig(int maxRetries,boolean enabled){
        this.maxRetries = maxRetries;
        this.enabled = enabled;
    }

    /**
     * 最大重试次数
     */
    public int getMaxRetries(){
        return maxRetries;
    }

    /**
     * 是否开启重试
     */
    public boolean getEnabled(){
        return enabled;
    }

}
