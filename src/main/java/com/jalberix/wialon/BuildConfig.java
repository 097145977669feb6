package com.jalberix.wialon;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FEEDBACK_EMAIL = "support@tracker.example";
  public static final String AUTH_URL = "http://gps.tracker.example";
  public static final String SDK_URL = "http://gps.tracker.example";
  public static final String AUTH_CSS_URL = "";
  public static final int VERSION_CODE = 4863;
  public static final String VERSION_NAME = "2.18.1.4863";
  public static final boolean CHANGE_SERVER_AVAILABLE = true;
  public static final boolean IS_BULD_FOR_MDM = false;
  public static final boolean IS_WEB_VIEW_JAVA_SCRIPT_ENABLE = true;
  public static final boolean IS_LOCAL = true;
  public static final boolean IS_WHITELABEL = true;
  public static final int colorPrimaryDarkTheme = -15981065;
  public static final int colorActionPrimaryDarkTheme = -16112918;
  public static final int colorIconPrimaryDarkTheme = -15981065;
  public static final int colorPrimary = -16112918;
  public static final int colorPrimaryDark = -16311889;
  public static final String CUSTOM_MENU_ITEM = null;
  public static final String YANDEX_MAPKIT_API_KEY = "YOUR_YANDEX_MAPKIT_API_KEY";
  public static final String INFO_SECTION_SETTINGS = null;
  public static final String VIDEO_API_URL = null;
  public static final boolean IS_DISABLED_GOOGLE = false;
  public static final boolean IS_DISABLED_OSM = false;
  public static final String MAPS_NAME = "WebGIS";
  public static final String MAPS_API = "GoogleMaps";
  public static final String NAVIGATION_MENU_SETTINGS = null;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wialon_wialonLocal_whiteLabel_comExampleTracker";
  public static final String APPLICATION_ID = "com.example.tracker";
}
