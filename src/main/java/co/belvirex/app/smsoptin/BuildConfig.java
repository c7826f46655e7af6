package co.belvirex.app.smsoptin;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "co.belvirex.app.id_c9mU3dvBBJ";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "installed";
}
