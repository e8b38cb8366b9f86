/*
 * Holds two boolean flags, a callback flag and a value; the constructor sets both, and each has
 * its own getter and setter.
 */
package com.renribex.sgj2.hlx.entity;

public class Certification {
    private boolean isCallback;
    private boolean value;


    public boolean isCallback() {
        return isCallback;
    }

    public void setCallback(boolean callback) {
        isCallback = callback;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public Certification(boolean isCallback, boolean value) {
        this.isCallback = isCallback;
        this.value = value;
    }
}
