package app.synodor.sdk.logiclibrary;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "app.synodor.sdk.logiclibrary";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2105;
  public static final String VERSION_NAME = "2.1.0.5";
}
