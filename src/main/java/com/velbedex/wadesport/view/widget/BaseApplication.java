/*
 * Performs process-wide startup: it loads configuration from resources, sets up the Universal
 * Image Loader singleton and publishes the instance through a static field. Subclasses must call
 * super.onCreate so this work runs.
 */
package com.velbedex.wadesport.view.widget;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velbedex.wadesport.core.config.Config;

public class BaseApplication extends Application {

    /**
     * Separate from WSApplication.mSelf; each class keeps its own static reference.
     */
    public static BaseApplication mSelf;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化全局配置
        Config.init(this);
        //初始化UniversalImageLoader
        initImageLoader(getApplicationContext());
        // Assigned last, so getApp throws until the config and image loader setup above have
        // finished.
        mSelf = this;
    }

    public static BaseApplication getApp() {
        if (mSelf == null) {
            throw new RuntimeException("Please config PPApplication in AndroidManifest.xml");
        }
        return mSelf;
    }

    /**
     * 在Application中初始化UneversalImageLoader
     *
     * @param context Context
     */
    protected static void initImageLoader(Context context) {
        // These are the default options for any display call that passes none: images are cached
        // both in memory and on disc.
        DisplayImageOptions opts = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Uses three loader threads at priority NORM_PRIORITY - 1 (5 - 1 = 4), and LIFO order
        // loads the most recently requested images first. The LRU memory cache holds 2 * 1024 *
        // 1024 = 2097152 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSizePercentage(13)
                .defaultDisplayImageOptions(opts)
                .writeDebugLogs()
                .build();

        // This must run once before any ImageLoader display call, which is why it lives in
        // onCreate.
        ImageLoader.getInstance().init(config);
    }
}
