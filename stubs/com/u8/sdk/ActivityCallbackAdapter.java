/*
 * Stand-in for the game-SDK framework's activity callback: the host forwards the game Activity's
 * lifecycle to it; by default each hook does nothing.
 */
package com.u8.sdk;

public class ActivityCallbackAdapter {

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
