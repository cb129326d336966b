/*
 * Stand-in for the Xiaomi game-center SDK: the exit dialog's answer (spelled as its callers spell it).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
