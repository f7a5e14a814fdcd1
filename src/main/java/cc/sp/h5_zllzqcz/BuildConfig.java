package cc.sp.h5_zllzqcz;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cc.sp.h5_zllzqcz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gwsjtx";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.0";
}
