/*
 * Share progress callbacks, each told which Platform the share targets.
 */
package com.quararen.share;

public interface UShareListener {
    void onStart(Platform platform);

    void onResult(Platform platform);

    void onError(Platform platform, Throwable throwable);

    void onCancel(Platform platform);
}
