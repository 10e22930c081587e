package com.calvitia.proxy;

/**
 * SDK 服务器地址。The value is a placeholder: set the game's own server here.
 */
public class GameApi {
    public static String BASE_APi_URL = "https://sdk.example/";
}
