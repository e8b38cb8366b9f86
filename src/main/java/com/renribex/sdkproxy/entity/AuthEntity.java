/*
 * Mutable holder for the game account the game server returned; each field stays null, or false
 * for open, until its setter is called.
 */
package com.renribex.sdkproxy.entity;

/**
 * The game account that the game server answered for a platform login.
 */
public class AuthEntity {
    private String gameUid;
    private String gameid;
    private String channel;
    /**
     * Read through isOpen, the boolean getter form.
     */
    private boolean open;
    private String openContent;

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getOpenContent() {
        return openContent;
    }

    public void setOpenContent(String openContent) {
        this.openContent = openContent;
    }
}
