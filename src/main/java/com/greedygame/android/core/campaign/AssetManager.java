/*
 * Downloads the files that ads and templates name into a folder under the app's cache dir, and
 * remembers for each URL the file it wrote. downloadAssets queues each batch on one background
 * thread, cache writes each file and records it in a concurrent map, and getCachedPath reads that
 * map from any thread for the layers that draw the images. GreedyConfiguration.init must have run
 * first, because the cache dir comes from its context.
 */
package com.greedygame.android.core.campaign;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.utilities.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches the files that ads and templates name (http, https or file URLs) in the app's cache
 * dir, and finds them again by URL.
 */
public class AssetManager {

    private static final String TAG = AssetManager.class.getSimpleName();
    /**
     * One thread runs every batch in turn, so two batches never download at the same time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by URL, and a URL is entered only after its copy finished, so a key that is present
     * means a whole file was written.
     */
    private final Map<String, File> mCachedFiles = new ConcurrentHashMap<>();

    public interface CacheListener {
        void onAssetsCacheSuccess();

        void onAssetsCacheFailed(@NonNull String reason);
    }

    /**
     * Copies each URL not cached yet into folder, on a background thread, and then calls back
     * once, on that thread: failed with the first failure's reason, or success.
     */
    public void downloadAssets(final List<String> urls, final String folder, final CacheListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File directory = new File(GreedyConfiguration.getContext().getCacheDir(), folder);
                // Creates the folder and any missing parents; a folder that already exists is left
                // as it is.
                directory.mkdirs();
                for (String url : urls) {
                    try {
                        // The first URL that fails ends the batch: later URLs are not tried, and
                        // success is never reported for that batch.
                        cache(url, directory);
                    } catch (IOException e) {
                        Logger.d(TAG, "[ERROR] Asset not cached: " + url + " " + e);
                        listener.onAssetsCacheFailed(e.toString());
                        return;
                    }
                }
                listener.onAssetsCacheSuccess();
            }
        });
    }

    private void cache(String url, File directory) throws IOException {
        // A null or empty url fails the batch in the same way as a failed download.
        if (TextUtils.isEmpty(url)) {
            throw new IOException("Empty url");
        }
        File cached = mCachedFiles.get(url);
        // A URL already cached is skipped only while its file still exists, so a file cleared from
        // the cache dir is fetched again.
        if (cached != null && cached.exists()) {
            return;
        }
        // The file is named by the URL's hash in hex, e.g. a hash of 255 gives "ff", so the same
        // URL always maps to the same name.
        File file = new File(directory, Integer.toHexString(url.hashCode()));
        // try-with-resources closes both streams even when a read or a write throws.
        try (InputStream inputStream = new URL(url).openStream(); OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }
        // An IOException in the copy above skips this line, so the map never records a URL whose
        // copy failed.
        mCachedFiles.put(url, file);
        Logger.d(TAG, "Cached " + url);
    }

    /**
     * The file cached for url, or null when there is none.
     */
    public File getCachedPath(String url) {
        // A null url returns null without reaching the map, which does not accept null keys.
        return url == null ? null : mCachedFiles.get(url);
    }
}
