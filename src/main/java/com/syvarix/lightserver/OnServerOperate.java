/*
 * Receives server start with a host address, server stop, and error message events.
 */
package com.syvarix.lightserver;

public interface OnServerOperate {

    void onServerStart(String message);
    void onServerStop();
    void onServerError(String message);

}
