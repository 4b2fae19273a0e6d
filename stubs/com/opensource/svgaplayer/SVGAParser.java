// Stand-in for SVGAPlayer's parser (not served): decodes nothing; answers on the main thread with an empty animation, or onError for a missing asset.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(String assetsName, ParseCompletion callback) {
        parseAsset(assetsName, callback);
    }

    /** Same as decodeFromAssets. */
    public void parse(String assetsName, ParseCompletion callback) {
        parseAsset(assetsName, callback);
    }

    /** Nothing is downloaded. */
    public void decodeFromURL(URL url, ParseCompletion callback) {
        answer(callback, new SVGAVideoEntity(url == null ? null : url.toString()));
    }

    private void parseAsset(String name, ParseCompletion callback) {
        boolean exists = false;
        if (context != null && name != null) {
            try (InputStream in = context.getAssets().open(name)) {
                exists = in != null;
            } catch (IOException e) {
                exists = false;
            }
        }
        // Only whether the asset opens is checked here and the entity carries no frames, unlike
        // SVGAPlayer's parser, which decodes the file and reports an error for a bad one.
        answer(callback, exists ? new SVGAVideoEntity(name) : null);
    }

    private void answer(final ParseCompletion callback, final SVGAVideoEntity entity) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
