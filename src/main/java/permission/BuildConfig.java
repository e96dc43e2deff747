package permission;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ysbing.ypermission";
  @Deprecated public static final String LIBRARY_PACKAGE_NAME = "com.ysbing.ypermission";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.0.14.1";
}
