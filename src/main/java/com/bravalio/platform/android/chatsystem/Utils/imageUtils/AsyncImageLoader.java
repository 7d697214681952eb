/*
 * One shared loader turns image urls into bitmaps shown in views, inline drawables and
 * backgrounds. Each public set method wraps its target in a Task, whose constructor records a
 * fresh token for the target, then calls load: a cached bitmap is applied at once, otherwise the
 * task waits in tasks under its url. When the download ends, saveTask stores the bitmap and
 * solveTask drains that url's waiting tasks, each applying only if its token is still the target's
 * latest. The cache is also written by saveTask on the download thread; android.util.LruCache
 * synchronizes its own methods.
 */
package com.bravalio.platform.android.chatsystem.Utils.imageUtils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;
import com.bravalio.platform.android.chatsystem.Utils.NinePatchChunk;
import com.bravalio.platform.android.chatsystem.Widget.Avatar.AvatarImageView;
import com.bravalio.platform.android.chatsystem.Widget.Avatar.AvatarsList;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.LoadingPlaceholder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Shows remote images. Downloaded bitmaps stay in a memory cache keyed by url; a cached url is
 * shown at once, any other is handed to AsyncImageDownloader, which calls saveTask on its
 * background thread and solveTask on the UI thread. The set...Async methods and solveTask run on
 * the UI thread.
 *
 * Rows are recycled, so each view remembers the last request made for it (one for its image, one
 * for its background); a download that finishes for an older request leaves the view alone.
 * A failed download is not cached: the next request for the url tries again.
 */
public class AsyncImageLoader {
    private static AsyncImageLoader instance;

    /** Bitmaps by url, at most an eighth of the heap, counted in bytes. */
    private final LruCache<String, Bitmap> cache;
    /** Requests waiting for each url. */
    private final HashMap<String, ArrayList<Task>> tasks = new HashMap<>();
    /** A token of the last request for each view's image, and for each view's background. */
    private final WeakHashMap<Object, Object> lastImageTask = new WeakHashMap<>();
    private final WeakHashMap<Object, Object> lastBackgroundTask = new WeakHashMap<>();

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    private AsyncImageLoader() {
        // maxMemory is in bytes, e.g. a 256 MB heap gives a 32 MB budget; the min keeps a very
        // large heap from overflowing the int cast.
        int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts bytes to match maxSize: a 100 x 100 ARGB_8888 bitmap weighs 40,000.
                return value.getByteCount();
            }
        };
    }

    /**
     * Called by AsyncImageDownloader on its background thread; bitmap is null when the download
     * failed.
     */
    public void saveTask(String url, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    /**
     * Called by AsyncImageDownloader on the UI thread once saveTask has run for url: each request
     * waiting for it gets the cached bitmap, or null when the download failed.
     */
    public void solveTask(String url) {
        // Removed first, so a request made after a failed download queues afresh and downloads
        // again; a url with no waiting requests ends here.
        ArrayList<Task> list = tasks.remove(url);
        if (list == null) return;
        // Read back from the cache, where saveTask left it; a null here reaches every waiting task
        // as a failure, and stale tasks among them are dropped by Task.apply.
        Bitmap bitmap = cache.get(url);
        for (Task task : list) {
            task.apply(bitmap);
        }
    }

    public void setImageBitmapAsync(ImageView view, String url) {
        setImageAsync(view, url, false);
    }

    /** The LoadingPlaceholder spins in the view until the image comes. */
    public void setImageBitmapAsyncWithPlaceholder(ImageView view, String url) {
        setImageAsync(view, url, true);
    }

    /**
     * Group avatar: the first four urls are combined by AvatarsList into one square image, set
     * once all of them have come.
     */
    public void setImageBitmapAsyncWithPlaceholder(AvatarImageView view, ArrayList<String> urls) {
        final int count = Math.min(urls.size(), 4);
        final AvatarsList avatarsList = new AvatarsList(count);
        avatarsList.setAvatarImageView(view);
        // One task for all urls: it runs once per url as each bitmap comes, and a newer request on
        // the view makes every remaining call stale together.
        Task group = new Task(view, lastImageTask) {
            @Override
            void onImage(Bitmap bitmap) {
                Drawable shown = view.getDrawable();
                avatarsList.add(bitmap);
                // AvatarsList may put the combined image into the view; when the drawable changed,
                // the spinner it replaced is stopped.
                if (view.getDrawable() != shown) {
                    stopPlaceholder(shown);
                }
            }
        };
        // The placeholder is set before any load, because cached urls are applied synchronously
        // inside the loop and must land after it; with an empty list nothing loads and the
        // placeholder stays.
        stopPlaceholder(view.getDrawable());
        view.setImageDrawable(new LoadingPlaceholder());
        for (int i = 0; i < count; i++) {
            load(urls.get(i), group);
        }
    }

    /**
     * Inline image of a message text: the wrapper gets a drawable at once (Html keeps that one),
     * whose content turns into the bitmap when it comes.
     */
    public void setDrawableAsync(MessageContentParser.ContentImageWrapper wrapper, String url) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // Level 0 is a transparent colour, so the text lays out with an empty image until level 1
        // gets the bitmap; a failed download leaves it empty.
        drawable.addLevel(0, 0, new ColorDrawable(0));
        wrapper.setTag(url);
        wrapper.setDrawable(drawable);
        // Keyed by the wrapper in lastImageTask, so a newer request for the same wrapper makes
        // this one stale.
        load(url, new Task(wrapper, lastImageTask) {
            @Override
            void onImage(Bitmap bitmap) {
                if (bitmap == null) return;
                drawable.addLevel(1, 1, new BitmapDrawable(null, bitmap));
                drawable.setLevel(1);
                drawable.invalidateSelf();
            }
        });
    }

    /**
     * Background from a nine-patch image: its chunk and the image are scaled with ui2px and,
     * when reverse, mirrored left to right; then the view gets the given padding. An image
     * without a readable chunk is stretched whole.
     */
    public void setNinePatchImageWithPaddingAsync(final View view, String url, final boolean reverse,
                                                  final int left, final int top, final int right, final int bottom) {
        // lastBackgroundTask, not lastImageTask, so a view's background request and its image
        // request do not cancel each other.
        Task task = new Task(view, lastBackgroundTask) {
            @Override
            void onImage(Bitmap bitmap) {
                if (bitmap == null) return;
                view.setBackground(getNinePatchDrawable(view, bitmap, reverse));
                // Padding is set after setBackground, since setting a nine-patch background also
                // changes the view's padding.
                view.setPadding(left, top, right, bottom);
            }
        };
        load(url, task);
    }

    private Drawable getNinePatchDrawable(View view, Bitmap bitmap, boolean reverse) {
        byte[] chunk = bitmap.getNinePatchChunk();
        // ui2px gives the on-screen size; max(1, …) keeps the scale above zero and the result at
        // least one pixel.
        int width = Math.max(1, ChatUtils.ui2px(bitmap.getWidth()));
        int height = Math.max(1, ChatUtils.ui2px(bitmap.getHeight()));
        Matrix matrix = new Matrix();
        // A negative x scale mirrors the bitmap; createBitmap moves the mirrored result back to
        // the origin.
        matrix.setScale((reverse ? -1f : 1f) * width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // getNinePatchChunk is null for a bitmap not decoded as a nine-patch, and NinePatchChunk
        // may also give null; either way the plain scaled bitmap is used.
        byte[] newChunk = chunk == null ? null : NinePatchChunk.getFlipNinePatchChunk(reverse, width, chunk);
        if (newChunk == null) {
            return new BitmapDrawable(view.getResources(), scaled);
        }
        Rect padding = new Rect(NinePatchChunk.getPaddingRect(reverse, width, chunk));
        return new NinePatchDrawable(view.getResources(), scaled, newChunk, padding, null);
    }

    private void setImageAsync(ImageView view, String url, boolean placeholder) {
        // The task is made before load so its token already supersedes any older request for the
        // view, even when this one is answered from the cache.
        Task task = new Task(view, lastImageTask) {
            @Override
            void onImage(Bitmap bitmap) {
                stopPlaceholder(view.getDrawable());
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    view.setImageDrawable(null);
                }
            }
        };
        // Only when the url is not cached: a cached bitmap is applied synchronously by load, so a
        // placeholder would be replaced at once.
        if (TextUtils.isEmpty(url) || cache.get(url) == null) {
            stopPlaceholder(view.getDrawable());
            view.setImageDrawable(placeholder ? new LoadingPlaceholder() : null);
        }
        load(url, task);
    }

    /** Its spinner would otherwise keep running after the image replaces it. */
    private static void stopPlaceholder(Drawable d) {
        if (d instanceof LoadingPlaceholder && ((LoadingPlaceholder) d).isRunning()) {
            ((LoadingPlaceholder) d).stop();
        }
    }

    /**
     * Applies the cached bitmap of url at once, or queues the task for url and asks the
     * downloader; an empty url fails at once.
     */
    private void load(String url, Task task) {
        // An empty url fails synchronously, so onImage runs before load returns.
        if (TextUtils.isEmpty(url)) {
            task.apply(null);
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            task.apply(cached);
            return;
        }
        ArrayList<Task> list = tasks.get(url);
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(url, list);
        }
        list.add(task);
        AsyncImageDownloader.addDownload(url);
    }

    /** One request for a target; it is applied only while it is the target's last request. */
    private abstract static class Task {
        final Object target;
        final WeakHashMap<Object, Object> last;
        /** Holds no reference to the target, so the weak map can let the view go. */
        final Object token = new Object();

        Task(Object target, WeakHashMap<Object, Object> last) {
            this.target = target;
            this.last = last;
            // Overwrites the target's previous token, which makes any request still waiting for
            // that target stale.
            last.put(target, token);
        }

        void apply(Bitmap bitmap) {
            // Identity check: only the token stored by the newest Task for this target passes.
            if (last.get(target) == token) {
                onImage(bitmap);
            }
        }

        abstract void onImage(Bitmap bitmap);
    }
}
