// Stand-in for the kding device-unique library (not served): a device id kept in a file in filesDir.
package com.kding.deviceunique.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class FileUtil {

    private static final String FILE_NAME = "device_unique_id";

    private FileUtil() {
    }

    /**
     * Returns the id stored in filesDir; if there is none, one is made from the fallback
     * (a name-based UUID, so the same fallback gives the same id), stored and returned.
     */
    public static synchronized String getDeviceId(Context context, String fallback) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        String stored = read(file);
        if (stored != null && !stored.isEmpty()) {
            return stored;
        }
        String seed = fallback == null ? "" : fallback;
        String id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        write(file, id);
        return id;
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[(int) file.length()];
                int total = 0;
                int n;
                while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) != -1) {
                    total += n;
                }
                return new String(buffer, 0, total, StandardCharsets.UTF_8).trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(File file, String id) {
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(id.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException ignored) {
            // Not stored: the same fallback still yields the same id next time.
        }
    }
}
