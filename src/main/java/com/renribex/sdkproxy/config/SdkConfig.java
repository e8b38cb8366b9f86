package com.renribex.sdkproxy.config;

public class SdkConfig {
    /**
     * 2 shows the assist view; any other value hides it.
     */
    private int assit_showing;
    /**
     * 0 is landscape; any other value is portrait.
     */
    private int scrren_oritentation;

    public int getAssit_showing() {
        return assit_showing;
    }

    public void setAssit_showing(int assit_showing) {
        this.assit_showing = assit_showing;
    }

    public int getScrren_oritentation() {
        return scrren_oritentation;
    }

    public void setScrren_oritentation(int scrren_oritentation) {
        this.scrren_oritentation = scrren_oritentation;
    }
}
