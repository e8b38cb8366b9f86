package com.renribex.sdkproxy.config;

/**
 * The channel's values, filled by GameApi.sdkInit; UID is the game account from the game server.
 */
public class GameConfig {
    public static String APPID;
    public static String APPKEY;
    public static String GAMEID;
    public static String CPID;
    public static String CHANNEL_ID;
    public static String CHANNEL_GAMEID;
    public static String UID;
}
