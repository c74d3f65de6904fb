/*
 * Relays server lifecycle events through broadcasts. The static onServerStart, onServerError and
 * onServerStop methods send an Intent with the shared action, a command code and an optional
 * message. A ServerManager instance receives that Intent in onReceive once register() has been
 * called, and forwards it to its OnServerOperate listener. startServer and stopServer start and
 * stop ServerService through the single explicit intent built in the constructor. unRegister must
 * follow register on the same instance, because it unregisters this receiver from the stored
 * context.
 */
package com.syvarix.lightserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ServerManager extends BroadcastReceiver {

    private static final String ACTION = "com.yanzhenjie.andserver.receiver";
    private static final String CMD_KEY = "CMD_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";
    /**
     * Command codes are sent under CMD_KEY. onReceive matches only these exact values, so any
     * other value is ignored, including the 0 used when the extra is missing.
     */
    private static final int CMD_VALUE_START = 0x01;
    private static final int CMD_VALUE_ERROR = 0x02;
    private static final int CMD_VALUE_STOP = 0x04;

    public static void onServerStart(Context context, String hostAddress) {
        sendBroadcast(context, CMD_VALUE_START, hostAddress);
    }

    public static void onServerError(Context context, String error) {
        sendBroadcast(context, CMD_VALUE_ERROR, error);
    }

    public static void onServerStop(Context context) {
        sendBroadcast(context, CMD_VALUE_STOP);
    }

    private static void sendBroadcast(Context context, int cmd) {
        sendBroadcast(context, cmd, null);
    }

    /**
     * Stop events carry a null message, which onReceive never reads for that command.
     */
    private static void sendBroadcast(Context context, int cmd, String message) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(CMD_KEY, cmd);
        intent.putExtra(MESSAGE_KEY, message);
        context.sendBroadcast(intent);
    }

    private OnServerOperate mOnServerOperate;
    private Context context;
    private Intent mService;

    public ServerManager(Context context, OnServerOperate onServerOperate) {
        this.context = context;
        this.mOnServerOperate = onServerOperate;
        this.mService = new Intent(context, ServerService.class);
    }

    public void register() {
        IntentFilter filter = new IntentFilter(ACTION);
        context.registerReceiver(this, filter);
    }

    public void unRegister() {
        context.unregisterReceiver(this);
    }

    public void startServer() {
        context.startService(mService);
    }

    public void stopServer() {
        context.stopService(mService);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips intents with any other action, since this receiver handles only the shared one.
        if (ACTION.equals(intent.getAction())) {
            int cmd = intent.getIntExtra(CMD_KEY, 0x00);
            switch (cmd) {
                case CMD_VALUE_START: {
                    String hostAddress = intent.getStringExtra(MESSAGE_KEY);
                    // The listener may be null; in that case every command does nothing.
                    if (mOnServerOperate != null) {
                        mOnServerOperate.onServerStart(hostAddress);
                    }
                    break;
                }
                case CMD_VALUE_ERROR: {
                    String errorMessage = intent.getStringExtra(MESSAGE_KEY);
                    if (mOnServerOperate != null) {
                        mOnServerOperate.onServerError(errorMessage);
                    }
                    break;
                }
                case CMD_VALUE_STOP: {
                    if (mOnServerOperate != null) {
                        mOnServerOperate.onServerStop();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
