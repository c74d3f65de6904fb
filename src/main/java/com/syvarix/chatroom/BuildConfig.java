package com.syvarix.chatroom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvarix.chatroom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from build type: release
  public static final String SERVER_URL = "https://api.chatroom.example/chatroom/";
  public static final String OSS_SERVER_URL = "https://sts.chatroom.example/";
  public static final String H5_URL = "https://static.chatroom.example/";
}
