package app.push.core;

public final class SdkVersion {
  /**
   * Sent as the SDK version with every push test upload.
   */
  public static String getSdkVersion() {
    return "1.4.2";
  }

}
