package com.syvarix.lightserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvarix.lightserver.component.InternalWebsite;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Runs the local web server on port 8080 while started, and reports its start (with this
 * device's address), errors and stop through ServerManager's broadcasts.
 */
public class ServerService extends Service {

    private Server mServer;

    @Override
    public void onCreate() {
        super.onCreate();
        mServer = AndServer.serverBuilder(this)
                .port(8080)
                .website(new InternalWebsite())
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        ServerManager.onServerStart(ServerService.this, getHostAddress());
                    }

                    @Override
                    public void onStopped() {
                        ServerManager.onServerStop(ServerService.this);
                    }

                    @Override
                    public void onException(Exception e) {
                        ServerManager.onServerError(ServerService.this, e.getMessage());
                    }
                })
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while running only reports the address again.
        if (mServer.isRunning()) {
            ServerManager.onServerStart(this, getHostAddress());
        } else {
            mServer.startup();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mServer.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The first IPv4 address of this device that is not loopback, the one a computer on the same
     * network opens; null when there is none.
     */
    private static String getHostAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
