/*
 * Loads bitmaps for list rows, keyed by row position, into a fixed-capacity cache and hands each
 * result to onImageLoaded along with the caller's tag. load records or reuses an entry, reports
 * its current state at once, then processQueue starts LoadTasks: up to threadCount general workers
 * plus one extra task that prefers images already on disk. A finished task writes back only if the
 * entry at its position is still loading the same URL; otherwise its bitmap is recycled. When the
 * cache is full, the entry at the end of the position range farther from the new request is
 * reused.
 */
package com.renmera.driverlist;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.lib.util.image.BitmapUtils;
import com.dortefen.android.lib.util.task.BaseTask;
import com.dortefen.appcommons.image2.ImageCache;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageLoader {

    public static enum LoadState {

        InValidate,
        Loading,
        Success,
        Error
    }

    /**
     * One cache slot: the image at a position, the URL and tag it was requested with, and how far
     * its load has got.
     */
    public static class CacheEntry {

        public Bitmap bitmap;
        public String url;
        public int position;
        public boolean useCache;
        /**
         * Weak so a cached entry does not keep a row's tag alive; callbacks can therefore receive
         * a null tag.
         */
        public WeakReference<Object> ref;
        public LoadState state;

        public CacheEntry() {
            this.state = LoadState.InValidate;
        }

        /**
         * Prepares the slot for a different image; with the URL cleared, a task still running for
         * the old URL no longer matches it.
         */
        public void reset() {
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }

            this.url = null;
            this.position = -1;
            this.useCache = false;
            this.ref = null;
            this.state = LoadState.InValidate;
        }

        /**
         * Keeps URL and tag but drops the bitmap and returns to InValidate, which makes the entry
         * eligible for another load.
         */
        public void recycle() {
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }

            this.state = LoadState.InValidate;
        }
    }

    private class LoadTask extends BaseTask<Void, Void, Bitmap> {

        private final int position;
        private final String url;
        private final boolean useCache;
        private final boolean useCenterCrop;
        private final boolean largeImages;
        private boolean done = false;

        public LoadTask(String url, int position, boolean useCache, boolean useCenterCrop, boolean largeImages) {
            this.url = url;
            this.position = position;
            this.useCache = useCache;
            this.useCenterCrop = useCenterCrop;
            this.largeImages = largeImages;
        }

        private Bitmap decodeSample(String path, boolean useCenterCrop, boolean largeImages) {
            // 480*640 is 307,200 pixels for large images and 160*320 is 51,200 otherwise.
            int maxPixels = largeImages ? 480 * 640 : 160 * 320;
            return useCenterCrop ? BitmapUtils.decodeWithCrop(path, -1, maxPixels)
                    : BitmapUtils.decodeWithoutCrop(path, -1, maxPixels);
        }

        /**
         * Without useCache the URL is decoded directly as a path; with it, the image is fetched
         * into ImageCache if absent and decoded from the cached file. Any exception, or an image
         * still not cached, yields null, which onPostExecute records as Error.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bm = null;

            try {
                if (!this.useCache) {
                    bm = decodeSample(this.url, this.useCenterCrop, this.largeImages);
                } else {
                    ImageCache ic = ImageCache.getInstance();
                    Uri uri = Uri.parse(this.url);

                    if (!ic.isCached(uri)) {
                        ic.prefetch(uri);
                    }

                    if (ic.isCached(uri)) {
                        String path = ic.pathFor(uri);
                        bm = decodeSample(path, this.useCenterCrop, this.largeImages);
                    }
                }
            } catch (Exception e) {
            }

            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Marked first so the processQueue calls below can reuse this task's slot.
            this.done = true;

            // Looked up by the position captured at start; the entry there may since have been
            // evicted, reset or reused for another URL. Because the map is access-ordered, this
            // get also moves the entry to the end of iteration order.
            CacheEntry entry = cache.get(position);

            // The entry was evicted, so the bitmap has no owner; the freed slot is used to start
            // more work.
            if (entry == null) {
                if (result != null) {
                    result.recycle();
                }

                processQueue();
            } else {
                switch (entry.state) {
                    case InValidate:
                        if (result != null) {
                            result.recycle();
                        }

                        break;
                    case Loading:
                        // The same position now wants a different URL, so this result is stale and
                        // discarded.
                        if (!url.equals(entry.url)) {
                            if (result != null) {
                                result.recycle();
                            }
                        } else {
                            if (result == null) {
                                entry.state = LoadState.Error;

                                // An Error entry is skipped by findEntryToLoad until a later load
                                // for its position calls recycle on it.
                                onImageLoaded(
                                        entry.bitmap,
                                        entry.url,
                                        entry.position,
                                        entry.ref.get(),
                                        entry.state);
                                processQueue();
                            } else {
                                // From here the entry owns the bitmap; reset or recycle frees it.
                                entry.bitmap = result;
                                entry.state = LoadState.Success;

                                onImageLoaded(
                                        entry.bitmap,
                                        entry.url,
                                        entry.position,
                                        entry.ref.get(),
                                        entry.state);

                                processQueue();
                            }
                        }

                        break;
                    case Error:
                        if (result != null) {
                            result.recycle();
                        }

                        break;
                    case Success:
                        if (result != null) {
                            result.recycle();
                        }

                        break;
                }
            }

        }

        public boolean isDone() {
            return this.done;
        }

    }

    private final int capacity;
    /**
     * Lowest and highest cached positions, both -1 before the first putEntry and after clearAll;
     * the evict methods rely on them naming existing keys.
     */
    private int maxPosition = -1;
    private int minPosition = -1;
    /**
     * Access-ordered, so iteration runs from least to most recently accessed; obtainEntry and
     * findEntryToLoad both depend on that order.
     */
    private final LinkedHashMap<Integer, CacheEntry> cache;
    /**
     * One slot per worker; a slot is free when it is null or its task is done.
     */
    private final LoadTask[] workers;
    private LoadTask currentTask;
    private boolean stopped;
    private final boolean useCenterCrop;
    private final boolean largeImages;

    public ImageLoader(int capacity, int threadCount, boolean useCenterCrop, boolean largeImages) {
        this.capacity = capacity;
        this.cache = new LinkedHashMap<Integer, CacheEntry>(0, 0.75f, true);
        this.useCenterCrop = useCenterCrop;
        this.largeImages = largeImages;
        this.workers = new LoadTask[threadCount];
    }

    // Reuses the entry farthest from the requested position once the cache is full
    private CacheEntry obtainEntry(int position) {
        // Example with capacity 10 and keys 20 to 28 plus 30: a request for 31 evicts 20, one for
        // 10 evicts 30, and one for 29 evicts whichever of 20 and 30 the iterator meets first,
        // that is, the one accessed less recently. The returned entry still holds its old bitmap
        // and URL until load resets it.
        CacheEntry entry = null;

        if (cache.size() < this.capacity) {
            entry = new CacheEntry();
        } else {
            if (position < this.minPosition) {
                entry = evictMax();
            } else {
                if (position <= this.maxPosition) {
                    Iterator<Map.Entry<Integer, CacheEntry>> iter = cache.entrySet().iterator();

                    while (iter.hasNext()) {
                        Map.Entry<Integer, CacheEntry> e = iter.next();

                        if (e.getKey() == this.maxPosition) {
                            entry = evictMax();
                            break;
                        }

                        if (e.getKey() == this.minPosition) {
                            entry = evictMin();
                            break;
                        }
                    }
                } else {
                    entry = evictMin();
                }
            }
        }

        return entry;
    }

    /**
     * Returns the least recently accessed entry that has no bitmap and is waiting in InValidate.
     * With firstPriority, entries that must be downloaded through ImageCache but are not cached
     * yet are skipped, so the priority task only decodes files already on disk or direct paths.
     */
    private CacheEntry findEntryToLoad(boolean firstPriority) {
        ImageCache ic = ImageCache.getInstance();

        for (Map.Entry<Integer, CacheEntry> e : cache.entrySet()) {
            CacheEntry entry = e.getValue();

            if (entry.bitmap == null && entry.state == LoadState.InValidate) {
                if (!firstPriority) {
                    return entry;
                }

                Uri uri = Uri.parse(entry.url);

                if (entry.useCache && !ic.isCached(uri)) {
                    continue;
                } else {
                    return entry;
                }
            }
        }

        return null;
    }

    /**
     * Keeps minPosition and maxPosition spanning the keys. Example: on an empty cache, putting 5
     * sets both to 5, putting 3 then lowers min to 3, and putting 8 raises max to 8.
     */
    private void putEntry(int position, CacheEntry entry) {
        cache.put(position, entry);

        if (this.maxPosition == -1) {
            this.maxPosition = position;
        }

        if (this.minPosition == -1) {
            this.minPosition = position;
        }

        if (position < this.minPosition) {
            this.minPosition = position;
        } else if (position > this.maxPosition) {
            this.maxPosition = position;
        }
    }

    private void cancelTask(BaseTask<?, ?, ?> task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Removes the highest key and rescans the remaining keys for the new maximum; throws if no
     * maximum is recorded.
     */
    private CacheEntry evictMax() {
        if (this.maxPosition == -1) {
            throw new IllegalArgumentException("mMaxPosition = -1");
        }

        CacheEntry entry = cache.remove(this.maxPosition);
        int max = Integer.MIN_VALUE;

        for (Map.Entry<Integer, CacheEntry> e : cache.entrySet()) {
            if (e.getKey() > max) {
                max = e.getKey();
            }
        }

        this.maxPosition = max;

        return entry;
    }

    private CacheEntry evictMin() {
        if (this.minPosition == -1) {
            throw new IllegalArgumentException("mMinPosition = -1");
        }

        CacheEntry entry = cache.remove(this.minPosition);
        int min = Integer.MAX_VALUE;

        for (Map.Entry<Integer, CacheEntry> e : cache.entrySet()) {
            if (e.getKey() < min) {
                min = e.getKey();
            }
        }

        this.minPosition = min;

        return entry;
    }

    /**
     * Leaves stopped unchanged, so loading can continue after a plain clearAll.
     */
    public void clearAll() {
        for (LoadTask task : this.workers) {
            cancelTask(task);
        }

        cancelTask(this.currentTask);
        // cancelled tasks never become done, so they give up their slots here
        Arrays.fill(this.workers, null);
        this.currentTask = null;

        for (Map.Entry<Integer, CacheEntry> e : cache.entrySet()) {
            e.getValue().reset();
        }

        cache.clear();
        this.maxPosition = -1;
        this.minPosition = -1;
    }

    /**
     * Called synchronously from load and from onPostExecute; the base class does nothing.
     */
    protected void onImageLoaded(Bitmap bm, String url, int position,
            Object tag, LoadState state) {
    }

    public void load(String url, boolean useCache, Object tag, int position) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL reports Success with a null bitmap at once and never touches the cache.
            onImageLoaded(null, url, position, tag, LoadState.Success);
        } else {
            if (stopped) {
                return;
            }

            // Removing first means an already cached position is reused without eviction, and the
            // putEntry below moves it to the most recently accessed end.
            CacheEntry entry = cache.remove(position);

            if (entry == null) {
                entry = obtainEntry(position);
                // Frees the bitmap of the entry taken from obtainEntry before it is reused.
                entry.reset();
            } else if (!url.equals(entry.url)) {
                entry.reset();
            }

            entry.position = position;
            entry.url = url;
            entry.useCache = useCache;
            entry.ref = new WeakReference<Object>(tag);

            putEntry(position, entry);

            switch (entry.state) {
                case InValidate:
                    onImageLoaded(
                            entry.bitmap,
                            entry.url,
                            entry.position,
                            entry.ref.get(),
                            entry.state);
                    break;
                case Loading:
                    onImageLoaded(
                            entry.bitmap,
                            entry.url,
                            entry.position,
                            entry.ref.get(),
                            entry.state);
                    break;
                case Error:
                    // recycle turns Error into InValidate, so the callback below reports
                    // InValidate and processQueue retries the load.
                    entry.recycle();
                    onImageLoaded(
                            entry.bitmap,
                            entry.url,
                            entry.position,
                            entry.ref.get(),
                            entry.state);
                    break;
                case Success:
                    onImageLoaded(
                            entry.bitmap,
                            entry.url,
                            entry.position,
                            entry.ref.get(),
                            entry.state);
                    break;
            }

            processQueue();
        }
    }

    /**
     * stopped is never cleared, so every later load with a non-empty URL returns early.
     */
    public void stop() {
        this.stopped = true;
        clearAll();
    }

    /**
     * Fills each free worker slot with the next waiting entry, stopping at the first slot for
     * which none remains, then gives the priority slot an entry whose image is already on disk.
     * Example: 10 slots and 3 waiting entries start tasks in slots 0 to 2 and break at slot 3; the
     * priority slot then finds no waiting entry.
     */
    protected void processQueue() {
        int len = this.workers.length;

        for (int i = 0; i < len; ++i) {
            LoadTask task = this.workers[i];

            if (task == null || task.isDone()) {
                CacheEntry entry = findEntryToLoad(false);

                if (entry == null) {
                    break;
                }

                // Set before the task starts so that the next findEntryToLoad call does not pick
                // the same entry again.
                entry.state = LoadState.Loading;

                task = new LoadTask(entry.url, entry.position, entry.useCache,
                        this.useCenterCrop, this.largeImages);

                this.workers[i] = task;

                task.execute(new Void[0]);
            }
        }

        if (this.currentTask == null || this.currentTask.isDone()) {
            CacheEntry entry = findEntryToLoad(true);

            if (entry != null) {
                entry.state = LoadState.Loading;

                this.currentTask = new LoadTask(entry.url, entry.position,
                        entry.useCache, this.useCenterCrop, this.largeImages);

                this.currentTask.execute(new Void[0]);
            }
        }
    }
}
