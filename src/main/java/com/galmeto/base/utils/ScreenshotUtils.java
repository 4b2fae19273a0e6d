/*
 * Reports the file path of a new screenshot through an Observable. Subscribing registers a
 * ContentObserver on external image storage. For each change under that URI, the newest row is
 * queried and its path and timestamp are tested against screenshot keywords and a 10-second
 * window. The first match is emitted and the stream completes, which runs the cancellable and
 * unregisters the observer; disposing the subscription unregisters it the same way. Registration
 * runs on an io thread and results are delivered on the main thread.
 */
package com.galmeto.base.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

/**
 * 截屏监听
 */

public class ScreenshotUtils {

    // 需要检测的路径
    private static final String EXTERNAL_CONTENT_URI_MATCHER =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Columns fetched for each changed image: DATA gives the file path and DATE_ADDED a time in
     * seconds.
     */
    private static final String[] PROJECTION = new String[] {
        MediaStore.Images.ImageColumns.DISPLAY_NAME,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_ADDED
    };

    // 从截屏开始的时间开始算，最多10秒内认为有效
    private static final long DEFAULT_DETECT_WINDOW_SECONDS = 10;

    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    /**
     * 开始监听
     */
    @SuppressLint("CheckResult")
    public static Observable<String> start() {

        final ContentResolver contentResolver = AppCache.getContext().getContentResolver();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {

                // Built without a handler, so onChange runs on whichever thread delivers the
                // notification rather than on a looper.
                final ContentObserver observer = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        Cursor cursor = null;

                        // 只处理匹配的文件类型
                        if (uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
                            try {
                                // Sorting newest first means moveToFirst lands on the most recent
                                // row when the URI covers several images.
                                cursor = contentResolver.query(uri, PROJECTION, null, null, SORT_ORDER);
                                if (cursor != null && cursor.moveToFirst()) {
                                    // A missing column (index -1), a null path reaching matchPath,
                                    // or a failed query all end in the catch below. There they are
                                    // only logged, and the observer keeps listening.
                                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                                    long currentTime = System.currentTimeMillis() / 1000;

                                    LogUtil.d("path: " + filePath + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime);
                                    // For example, with now at 1000, a row added at 992 gives a
                                    // gap of 8 ≤ 10 and matches; one added at 985 gives 15 and is
                                    // ignored.
                                    if (matchPath(filePath) && matchTime(currentTime, dateAdded)) {
                                        e.onNext(filePath);
                                        // Completing the stream triggers the cancellable, so each
                                        // subscription reports at most one screenshot.
                                        e.onComplete();
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.d("open cursor fail");
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        super.onChange(selfChange, uri);
                    }
                };

                contentResolver.registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        contentResolver.unregisterContentObserver(observer);
                    }
                });

            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    private static boolean matchPath(String path) {
        // Only the English keyword is compared case-insensitively; the other two substrings must
        // match exactly.
        return path.toLowerCase().contains("screenshot") || path.contains("截屏") || path.contains("截图");
    }

    private static boolean matchTime(long currentTime, long dateAddedSecond) {
        // Both values are in seconds. Taking abs also accepts a DATE_ADDED up to 10 seconds ahead
        // of the clock.
        return Math.abs(currentTime - dateAddedSecond) <= DEFAULT_DETECT_WINDOW_SECONDS;
    }

}
