package com.sylavel.api.supercoach;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.sylavel.api.supercoach";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "nrl";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    // Fields from product flavor: nrl
    public static final String API_BASE_URL = "https://fantasy-api.example";
    public static final String API_VERSION = "/v1/";
}
