/*
 * Plays SVGA gift animations fetched from a URL and keeps the shared GiftHandler running flag in
 * step with them. initSvga installs an HTTP response cache under the app cache directory, for
 * connections opened after it. loadSvga decodes a URL into an SVGAImageView, plays it once and
 * clears the running flag when playback finishes or loading fails. preloadSvga decodes a URL and
 * throws the result away.
 */
package com.syvarix.chatroom.helper;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.britetix.androidlib.util.ApplicationUtils;
import com.britetix.androidlib.util.toast.ToastHelper;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler;

import java.io.File;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class SVGAHelper {
    /**
     * Sets the cache size to 128 * 1024 * 1024 = 134,217,728 bytes in the "http" folder of the app
     * cache dir. Any failure is caught, printed and reported with a toast instead of being thrown
     * to the caller.
     */
    public static void initSvga(Context context) {
        try {
            File httpCacheDir = new File(context.getCacheDir(), "http");
            long httpCacheSize = 128 * 1024 * 1024; // 128 MiB
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast("请授权应用存储权限！");
        }
    }

    /**
     * Each failure path, the parser's onError or an exception such as a malformed URL thrown by
     * new URL, does the same three things. It resets the container background to transparent, sets
     * GiftHandler's running flag to false and shows a toast, so a failed load does not leave the
     * flag set.
     */
    public static void loadSvga(@NonNull SVGAImageView svgaImageView, String url, ViewGroup container) {
        try {
            SVGAParser parser = new SVGAParser(ApplicationUtils.getApplication());
            parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    svgaImageView.setVideoItem(svgaVideoEntity);
                    // Plays a single loop; the callback's onFinished then clears GiftHandler's
                    // running flag. The other callbacks are deliberately empty.
                    svgaImageView.setLoops(1);
                    svgaImageView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onFinished() {
                            GiftHandler.getInstance().setRunning(false);
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int frame, double percentage) {
                        }
                    });
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    container.setBackgroundResource(R.color.transparent);
                    GiftHandler.getInstance().setRunning(false);
                    ToastHelper.showToast("加载礼物动画失败！");
                }
            });
        } catch (Exception e) {
            container.setBackgroundResource(R.color.transparent);
            GiftHandler.getInstance().setRunning(false);
            e.printStackTrace();
            ToastHelper.showToast("加载礼物动画失败.");
        }
    }

    /**
     * Decodes the URL without showing anything. Both callbacks are empty, so a successful result
     * is dropped and parse errors are ignored. A malformed URL is only printed by the catch.
     */
    public static void preloadSvga(String url) {
        try {
            SVGAParser parser = new SVGAParser(ApplicationUtils.getApplication());
            parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
