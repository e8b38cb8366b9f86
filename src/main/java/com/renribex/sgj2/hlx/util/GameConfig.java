/*
 * Holds one mutable process-wide flag, isCertifi, starting false.
 */
package com.renribex.sgj2.hlx.util;

public class GameConfig {
    public static boolean isCertifi = false;
}
