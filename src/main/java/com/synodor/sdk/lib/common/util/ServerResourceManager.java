package com.synodor.sdk.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.network.NetworkRequestsUtil;
import com.synodor.sdk.lib.common.util.md5.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the server's brand images into a folder under the app's files dir, one file per URL
 * (named by the URL's MD5), and shows them in image views.
 */
public class ServerResourceManager {

    private static final String RESOURCE_DIR = "synodor_resource";

    /**
     * Told when loadBitmaps has shown a downloaded or cached image.
     */
    public interface OnLoadListener {
        void onLoaded(ImageView imageView, Bitmap bitmap);
    }

    private static ServerResourceManager instance;

    /**
     * Set by init, which must run before any load: getFile builds every path on this directory.
     */
    private File resourceDir;
    /**
     * Used only while NetworkRequestsUtil has no client; created on first need and then kept.
     */
    private OkHttpClient plainClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on itself, because OkHttp callbacks remove calls from its worker
     * threads.
     */
    private final Set<Call> runningCalls = new HashSet<>();
    /**
     * The last URL asked for each view, so a slow download does not replace a later image.
     */
    private final Map<ImageView, String> requestedUrls = new WeakHashMap<>();

    private ServerResourceManager() {
    }

    public static synchronized ServerResourceManager getInstance() {
        if (instance == null) {
            instance = new ServerResourceManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        Context context = activity.getApplicationContext();
        resourceDir = new File(context.getFilesDir(), RESOURCE_DIR);
    }

    /**
     * Shows the cached image for url at once; otherwise shows defaultResId (when showDefault is
     * set) and downloads the image, showing it once it is there. A file that is not an image
     * shows defaultResId.
     */
    public void loadBitmaps(final ImageView imageView, final String url, boolean showDefault,
                            final OnLoadListener listener, final int defaultResId) {
        // Recorded first, so an earlier download for this view that finishes later sees a
        // different URL and shows nothing.
        requestedUrls.put(imageView, url);
        final File file = getFile(url);
        // The file exists only after a complete download, because download renames the finished
        // temporary file into place.
        if (file.exists()) {
            show(imageView, file, listener, defaultResId);
            return;
        }
        if (showDefault) {
            imageView.setImageResource(defaultResId);
        }
        download(url, new Runnable() {
            @Override
            public void run() {
                // Only the view's latest request is shown; if it asked for another URL since, this
                // result is dropped.
                if (TextUtils.equals(requestedUrls.get(imageView), url)) {
                    show(imageView, file, listener, defaultResId);
                }
            }
        });
    }

    /**
     * Downloads the current brand set. Once all of it is cached and its version is newer than
     * the set the screens show, it becomes that set.
     */
    public void preloadImageResource() {
        final String[] urls = {Config.getBrandIcon(), Config.getBrandHideIcon(),
                Config.getBrandSplashVertical(), Config.getBrandSplasLand()};
        // Counts the downloads still outstanding; promotion runs only when the last one succeeds.
        // A failed download never counts down, so that set waits until a later call finds every
        // file cached.
        final AtomicInteger missing = new AtomicInteger(0);
        for (String url : urls) {
            // Empty URLs are skipped in both loops; when all four are empty or cached, promotion
            // runs at once.
            if (!TextUtils.isEmpty(url) && !getFile(url).exists()) {
                missing.incrementAndGet();
            }
        }
        if (missing.get() == 0) {
            promoteBrandResource();
            return;
        }
        // Two equal URLs are counted twice and downloaded twice, so each download's count-down has
        // a matching count.
        for (String url : urls) {
            if (TextUtils.isEmpty(url) || getFile(url).exists()) {
                continue;
            }
            download(url, new Runnable() {
                @Override
                public void run() {
                    if (missing.decrementAndGet() == 0) {
                        promoteBrandResource();
                    }
                }
            });
        }
    }

    /**
     * Cancels the downloads still running; their images are not shown.
     */
    public void cancelAllTasks() {
        synchronized (runningCalls) {
            for (Call call : runningCalls) {
                call.cancel();
            }
            // Cleared here as well as in finished; the later remove then finds nothing.
            runningCalls.clear();
        }
    }

    private void promoteBrandResource() {
        // On first run the server set is already the shown one with the same version.
        if (Config.getResourceVersion() <= Config.getOldResourceVersion()) {
            return;
        }
        Config.saveOldBrandIcon(Config.getBrandIcon());
        Config.saveOldBrandHideIcon(Config.getBrandHideIcon());
        Config.saveOldBrandSplashVertical(Config.getBrandSplashVertical());
        Config.saveOldBrandSplasLand(Config.getBrandSplasLand());
        // The version is saved last, so if the steps above are cut short the versions still differ
        // and the next preload promotes again.
        Config.saveOldResourceVersion(Config.getResourceVersion());
    }

    private void show(ImageView imageView, File file, OnLoadListener listener, int defaultResId) {
        // decodeFile returns null for a file that is not an image, which shows the default like a
        // missing file.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            imageView.setImageResource(defaultResId);
            return;
        }
        imageView.setImageBitmap(bitmap);
        if (listener != null) {
            listener.onLoaded(imageView, bitmap);
        }
    }

    /**
     * Saves url to its file and runs onDone on the main thread; a failed download runs nothing.
     * The body goes to a temporary file first, so two downloads of one URL never leave a partly
     * written file.
     */
    private void download(String url, final Runnable onDone) {
        final File file = getFile(url);
        // url must be an http or https URL; otherwise Request.Builder throws
        // IllegalArgumentException.
        Request request = new Request.Builder().url(url).build();
        final Call call = getClient().newCall(request);
        synchronized (runningCalls) {
            // Added before enqueue so cancelAllTasks can reach the call and finished's remove
            // always comes after the add.
            runningCalls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finished(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An IOException while reading skips onDone; the finally still closes the response
                // and drops the call.
                try {
                    // A reply without a 2xx status saves nothing and runs nothing.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // Repeated on every download in case the directory was removed; if it still
                    // cannot be made, createTempFile throws IOException.
                    resourceDir.mkdirs();
                    // Same directory as the target, so renameTo stays on one file system.
                    // createTempFile needs a prefix of at least 3 characters, which the file name
                    // gives.
                    File temp = File.createTempFile(file.getName(), ".tmp", resourceDir);
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        // The input stream closes with the response in the outer finally.
                        out.close();
                    }
                    // On Android renameTo replaces an existing target, so a second download of one
                    // URL replaces the first in one step.
                    if (!temp.renameTo(file)) {
                        temp.delete();
                        return;
                    }
                    mainHandler.post(onDone);
                } finally {
                    response.close();
                    finished(call);
                }
            }
        });
    }

    private void finished(Call call) {
        synchronized (runningCalls) {
            runningCalls.remove(call);
        }
    }

    private OkHttpClient getClient() {
        // The SDK's shared client is used once it exists, so image downloads get its settings.
        if (NetworkRequestsUtil.okHttpClient != null) {
            return NetworkRequestsUtil.okHttpClient;
        }
        if (plainClient == null) {
            plainClient = new OkHttpClient();
        }
        return plainClient;
    }

    private File getFile(String url) {
        // The same URL always maps to the same name, which is what makes the cached-file check
        // work.
        return new File(resourceDir, EncryptUtils.md5(url));
    }
}
