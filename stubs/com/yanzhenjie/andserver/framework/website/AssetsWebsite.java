// Stand-in for AndServer 2.0.4's AssetsWebsite: serves the files under a folder of the app's assets
// (read through AndServer.getContext()) at the request path.
package com.yanzhenjie.andserver.framework.website;

import android.content.res.AssetManager;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class AssetsWebsite implements HandlerAdapter {

    private final String mRoot;

    public AssetsWebsite(String rootPath) {
        mRoot = rootPath.replaceAll("^/+|/+$", "");
    }

    private String assetPath(HttpRequest request) {
        return mRoot + "/" + request.getPath().replaceAll("^/+", "");
    }

    private AssetManager assets() {
        return AndServer.getContext().getAssets();
    }

    @Override
    public boolean intercept(HttpRequest request) {
        if (request.getMethod() != HttpMethod.GET && request.getMethod() != HttpMethod.HEAD) return false;
        // A folder path fails to open and is not served; AndServer's websites answer a folder with
        // its index.html.
        try (InputStream ignored = assets().open(assetPath(request))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public RequestHandler getHandler(HttpRequest request) {
        return new RequestHandler() {
            @Override
            public View handle(HttpRequest request, HttpResponse response) throws IOException {
                String path = assetPath(request);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = assets().open(path)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                String type = URLConnection.guessContentTypeFromName(path);
                // No ETag or Last-Modified is sent, though AndServer's AssetsWebsite supplies both
                // for caching.
                response.setBody(type == null ? "application/octet-stream" : type, out.toByteArray());
                return null;
            }
        };
    }
}
