// Stand-in for AndServer 2.0.4's Server and its builder: a real HTTP server on a port (the JDK's
// com.sun.net.httpserver) whose routes come from the generated registers in the register package.
package com.yanzhenjie.andserver;

import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.andserver.framework.DispatcherHandler;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.register.OnRegister;

import java.net.InetSocketAddress;

public class Server {

    public interface ServerListener {
        void onStarted();

        void onStopped();

        void onException(Exception e);
    }

    public static class Builder {
        private int mPort;
        private HandlerAdapter mWebsite;
        private ServerListener mListener;

        public Builder port(int port) {
            mPort = port;
            return this;
        }

        public Builder website(HandlerAdapter website) {
            mWebsite = website;
            return this;
        }

        public Builder listener(ServerListener listener) {
            mListener = listener;
            return this;
        }

        public Server build() {
            return new Server(this);
        }
    }

    /** The annotation processor writes these into the register package; absent ones are skipped. */
    private static final String[] REGISTERS = {"AdapterRegister", "InterceptorRegister", "ResolverRegister"};
    private static final String GROUP = "default";

    private final Builder mBuilder;
    private HttpServer mHttpServer;

    private Server(Builder builder) {
        mBuilder = builder;
    }

    public boolean isRunning() {
        return mHttpServer != null;
    }

    /**
     * This binds, starts and calls the listener on the calling thread, and a null listener fails
     * here, whereas AndServer starts and stops its server on a worker thread and reports to the
     * listener on the main thread.
     */
    public void startup() {
        if (isRunning()) return;
        try {
            DispatcherHandler dispatcher = new DispatcherHandler();
            for (String name : REGISTERS) {
                try {
                    Class<?> clazz = Class.forName(OnRegister.class.getPackage().getName() + "." + name);
                    ((OnRegister) clazz.newInstance()).onRegister(GROUP, dispatcher);
                } catch (ClassNotFoundException ignored) {
                }
            }
            if (mBuilder.mWebsite != null) dispatcher.addAdapter(mBuilder.mWebsite);
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(mBuilder.mPort), 0);
            httpServer.createContext("/", dispatcher);
            httpServer.start();
            mHttpServer = httpServer;
            mBuilder.mListener.onStarted();
        } catch (Exception e) {
            mBuilder.mListener.onException(e);
        }
    }

    public void shutdown() {
        if (!isRunning()) return;
        mHttpServer.stop(0);
        mHttpServer = null;
        mBuilder.mListener.onStopped();
    }
}
