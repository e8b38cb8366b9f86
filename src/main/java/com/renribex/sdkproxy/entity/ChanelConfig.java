/*
 * Carries the channel's identifiers and the SDK's display settings from the game into
 * GameApi.sdkInit; per GameConfig, that call fills GameConfig's static fields. GameActivity fills
 * one instance from manifest meta-data before calling init. Each field is null until it is set.
 */
package com.renribex.sdkproxy.entity;

import com.renribex.sdkproxy.config.SdkConfig;

/**
 * The channel's values, read from the manifest's meta-data, and the SDK's display settings.
 */
public class ChanelConfig {
    private String appid;
    private String appkey;
    private String gameid;
    private String cpid;
    private String channelid;
    private String channelGameid;
    private String channelGameName;
    /**
     * Null until setSdkConfig is called; GameActivity sets it before init.
     */
    private SdkConfig sdkConfig;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getCpid() {
        return cpid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getChannelGameid() {
        return channelGameid;
    }

    public void setChannelGameid(String channelGameid) {
        this.channelGameid = channelGameid;
    }

    public String getChannelGameName() {
        return channelGameName;
    }

    public void setChannelGameName(String channelGameName) {
        this.channelGameName = channelGameName;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * The reference is stored, so later changes to the same SdkConfig object are visible through
     * this config.
     */
    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
