package com.example.issemym;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.softpoint.issemym";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String AUTH_BASE_URL = "https://credits-api.example/";
    public static final String ISSEMYM_API = "https://credits-api.example/";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "8.0.0";
    public static final String FLAVOR = "production";
}
