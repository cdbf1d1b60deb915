/*
 * Immutable record of device, app and user identifiers serialized to JSON. A Builder starts every
 * field at a default, "Android" for platform and an empty string for the rest. Callers override
 * fields through chained setters and then call build(). The private constructor copies each
 * builder field into a final field, so later setter calls don't change an already built instance.
 * toJson turns the snapshot into a flat JSON object string.
 */
package app.tracking.device;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    // 平台
    public final String platform;
    // 品牌
    public final String brand;
    // 渠道
    public final String channelName;
    // 集成的sdk
    public final String sdkVersion;
    // 集成的app版本信息
    public final String appVersion;
    // 设备唯一标识
    public final String deviceId;
    // 推送id
    public final String regId;
    // 登录令牌
    public final String authToken;
    // 登录用户id
    public final String userId;
    // 接入方id
    public final String productId;

    /**
     * Reads each value through the builder's static accessors; the same builder can be reused to
     * build further snapshots.
     */
    private DeviceInfo(Builder builder) {
        this.platform = Builder.getPlatform(builder);
        this.brand = Builder.getBrand(builder);
        this.channelName = Builder.getChannelName(builder);
        this.sdkVersion = Builder.getSdkVersion(builder);
        this.appVersion = Builder.getAppVersion(builder);
        this.deviceId = Builder.getDeviceId(builder);
        this.regId = Builder.getRegId(builder);
        this.authToken = Builder.getAuthToken(builder);
        this.userId = Builder.getUserId(builder);
        this.productId = Builder.getProductId(builder);
    }

    /**
     * Keys match the field names exactly, so renaming a field does not change the JSON unless the
     * key literal is changed as well.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            // Setters accept null; with Android's org.json, putting a null value removes the key,
            // so a field set to null is omitted rather than written as null.
            json.put("platform", platform);
            json.put("brand", brand);
            json.put("channelName", channelName);
            json.put("sdkVersion", sdkVersion);
            json.put("appVersion", appVersion);
            json.put("deviceId", deviceId);
            json.put("regId", regId);
            json.put("authToken", authToken);
            json.put("userId", userId);
            json.put("productId", productId);
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Fluent builder; each setter stores its argument unchecked and returns this, so calls can be
     * chained in any order.
     */
    public static final class Builder {
        // 平台
        private String platform;
        // 品牌
        private String brand;
        // 渠道
        private String channelName;
        // 集成的sdk
        private String sdkVersion;
        // app版本信息
        private String appVersion;
        // 设备唯一标识
        private String deviceId;
        // 推送id
        private String regId;
        // 登录令牌
        private String authToken;
        // 登录用户id
        private String userId;
        // 接入方id
        private String productId;

        /**
         * Defaults ensure that a built instance has non-null values for every field nobody set,
         * e.g. new Builder().build().platform is "Android".
         */
        public Builder() {
            platform = "Android";
            brand = "";
            channelName = "";
            sdkVersion = "";
            appVersion = "";
            deviceId = "";
            regId = "";
            authToken = "";
            userId = "";
            productId = "";
        }

        /**
         * Static accessors that the private DeviceInfo constructor uses to read the builder's
         * private state.
         */
        private static String getPlatform(Builder builder) {
            return builder.platform;
        }

        private static String getBrand(Builder builder) {
            return builder.brand;
        }

        private static String getChannelName(Builder builder) {
            return builder.channelName;
        }

        private static String getSdkVersion(Builder builder) {
            return builder.sdkVersion;
        }

        private static String getAppVersion(Builder builder) {
            return builder.appVersion;
        }

        private static String getDeviceId(Builder builder) {
            return builder.deviceId;
        }

        private static String getRegId(Builder builder) {
            return builder.regId;
        }

        private static String getAuthToken(Builder builder) {
            return builder.authToken;
        }

        private static String getUserId(Builder builder) {
            return builder.userId;
        }

        private static String getProductId(Builder builder) {
            return builder.productId;
        }

        /**
         * Each call creates a new, independent instance from the builder's current values.
         */
        public DeviceInfo build() {
            return new DeviceInfo(this);
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setRegId(String regId) {
            this.regId = regId;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }

}
