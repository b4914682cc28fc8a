/*
 * Loads bitmaps for ImageViews or listener callbacks by checking an in-memory LRU cache first,
 * then a per-category file on disk, then the network. Every loadImageAsync and getImageAsync
 * overload builds an ImageDetail and ends in the synchronized addToImageLoadList. A cache hit is
 * delivered at once. Otherwise the detail goes into a shared priority queue, which
 * QueueLoaderRunnable drains by handing each detail to an ImageLoader on one of two fixed thread
 * pools. All state sits in the companion object and is shared by every caller, and a weak map from
 * view to expected cache key lets results for re-requested views be dropped.
 * initializeImageManager sets the base url for relative urls and rebuilds the caches, pools and
 * queue.
 */
package com.tcs.mobility.gosafe.newui.activities.Utils.kotlinutils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.collection.LruCache
import com.carousel.R
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.datamodel.kotlin.LoadedImageBean
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URISyntaxException
import java.net.URL
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.PriorityQueue
import java.util.Queue
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.apache.http.HttpResponse
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpGet
import org.apache.http.entity.BufferedHttpEntity
import org.apache.http.impl.client.DefaultHttpClient

/**
 * NOTE : Relative image urls are appended to the base url, so call
 * "ImageManager.initializeImageManager(context, baseUrl)" before loading them.
 */

class ImageManager {

    /**
     * Holds all shared state for every caller. The init block below gives it a working default
     * setup, so requests can be made before any context-based reset.
     */
    companion object {

        private val LOG_TAG = "ImageManager"

        //---------------------------------------------------------------------------Specification!!!------------------------------------------
        //1. This Class is use to download the images parallel by using Thread Pool Executer with weak reference having
        // three level cache 1. Memory 2. Disk 3. Server.
        // And category wise image Should be Stored in category wise folder..
        //2. By Calling loadImageAsync or getImageAsync we can download the images.
        //3. This class has NoCache, Thumbnail and Gallery Image besides category Folder named by Category!!!
        //---------------------------------------------------------------------------Specification end!!!--------------------------------------

        //=================================================================================================================================================================================

        val IMAGE_CATEGORY_NOCACHE = "NoCache"
        /**
         * Category names serve as folder names under the cache directory and as the first part of
         * memory cache keys, so renaming one leaves earlier files and entries unreachable.
         */
        val IMAGE_CATEGORY_GENERAL = "General"


        private val BASE_DIRECTORY = "Image Manager"
        /**
         * Joins category and url, or category and resource id, into a memory cache key, for
         * example "General" and "/img/a.png" give "General$/img/a.png".
         */
        private val VALUE_SEPERATOR = "$"

        /**
         * Stored in bytes after a reset, for example 25 MB becomes 25 * 1024 * 1024 = 26214400.
         */
        private var memoryCacheSize: Int = 0

        /**
         * Sized by each bitmap's byteCount (see sizeOf in resetImageManager), so the limit counts
         * bytes of pixel data, not entries.
         */
        private var mMemoryCache: LruCache<String, Bitmap>? = null
        /**
         * Runs ImageLoader tasks and also the queue-draining QueueLoaderRunnable itself, so drains
         * and loads share these threads.
         */
        private var executorService: ExecutorService? = null
        /**
         * Runs only Gallery-category loads, so those never wait behind other categories in the
         * main pool.
         */
        private var galleryExecutorService: ExecutorService? = null

        /**
         * Ordered by idComparator, highest priority first; adds and polls hold the ImageManager
         * monitor.
         */
        private var queueImageDetail: Queue<ImageDetail>? = null
        /**
         * Maps each view to the cache key of its latest request; weak keys let discarded views be
         * collected, and the synchronized wrapper lets caller threads and loader threads use it
         * together.
         */
        private var imageViews: MutableMap<ImageView, String>? = null

        /**
         * A single runnable instance; every drain submitted by startImageLoading runs this same
         * object.
         */
        private var queueLoaderRunnable: QueueLoaderRunnable? = null

        /**
         * Read only by ImageLoader.checkAndAddToCache, so it affects later inserts, not bitmaps
         * already cached.
         */
        private var disableMemoryCaching: Boolean = false
        /**
         * Largest width or height, in pixels, a downloaded image keeps when it is not scaled to
         * its view.
         */
        private val MAX_IMAGE_SIZE_ALLOWED = 1024
        /**
         * Set to true when a drain starts and set back to false only when the drain loop throws.
         */
        private var isRunning = false

        //-------------------------------------Base URl For relative Image urls!!!!----------------------------------------------------------------------------
        private var baseUrl: String? = null
        //----------------------------------------------------------------------------------------------------------------------------------------------------

        val IMAGE_CATEGORY_THUMBNAIL = "Thumbnail"
        /**
         * Gallery loads run on galleryExecutorService and their files go to a folder named after
         * the app rather than after the category.
         */
        val IMAGE_CATEGORY_GALLERY = "Gallery"

        /**
         * Computed once by getCacheDirectoryBasePath and reused afterwards.
         */
        private var mCacheDirectoryPath: String? = null

        /**
         * Side length in pixels that imgWidth and imgHeight report for Thumbnail requests; set to
         * 148 or 198 by the context-based reset.
         */
        private var thumbNailSize = 148

        /**
         * Bitmaps wider or taller than this are decoded and shown but never put in the memory
         * cache.
         */
        private var maxPixelSizeToMemoryCache = 250

        /**
         * Records of network loads in progress, one per view and url, added in getImageFromUrl and
         * removed after each load.
         */
        private var loadedImageBeanList: ArrayList<LoadedImageBean>? = null

        /**
         * Runs when the companion is first used, so the manager has a 25 MB cache and two pools of
         * 5 threads until a context-based reset replaces them.
         */
        init {
            // 25 MB memory cache until the image manager is reset with a context
            val memoryClass = 25
            // Manage Thread Pool for 5 Threads
            val numberOfThreads = 5
            resetImageManager(memoryClass, numberOfThreads)
        }

        /**
         * Sorts higher highPriority first: priorities 5.0 and -1.0 give -1, so 5.0 is polled
         * first. Equal priorities and nulls give 0, so among them PriorityQueue sets no order.
         */
        var idComparator: Comparator<ImageDetail> = object : Comparator<ImageDetail> {
            override fun compare(c1: ImageDetail?, c2: ImageDetail?): Int {
                var v = 0
                if (c1 == null || c2 == null) {
                    return v
                }
                if (c1.highPriority > c2.highPriority)
                    return -1
                else if (c1.highPriority == c2.highPriority)
                    return v
                else
                    return 1
            }
        }

        /**
         * Relative urls are later joined to this base by plain string concatenation, so the slash
         * between them must come from either the base or the relative url.
         */
        fun initializeImageManager(context: Context, baseUrl: String) {
            this.baseUrl = baseUrl
            resetImageManager(context)
        }

        /**
         * The cache gets 20 percent of the app memory class in MB: a 128 MB memory class gives
         * (128 * 0.20).toInt() = 25 MB. Tablets get a larger cacheable size and thumbnail size.
         */
        fun resetImageManager(context: Context) {
            // Image Cache Size is 20 percent of the memory class of the Application
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryClass = (activityManager.memoryClass * 0.20f).toInt()
            if (isTablet(context)) {
                maxPixelSizeToMemoryCache = 500
                thumbNailSize = 198
            } else {
                maxPixelSizeToMemoryCache = 300
                thumbNailSize = 148
            }
            // Manage Thread Pool for 4 Threads
            val numberOfThreads = 4
            resetImageManager(memoryClass, numberOfThreads)
        }

        /**
         * Replaces the cache, both pools, the queue, the view map and the load records. Details
         * still waiting in the old queue are dropped with it, while tasks already submitted to the
         * old pools keep running and read the new companion fields.
         */
        private fun resetImageManager(memoryCacheSizeInMB: Int, noThreads: Int) {
            memoryCacheSize = memoryCacheSizeInMB * 1024 * 1024
            disableMemoryCaching = false
            mMemoryCache = object : LruCache<String, Bitmap>(memoryCacheSize) {
                override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
            }
            executorService = Executors.newFixedThreadPool(noThreads)
            galleryExecutorService = Executors.newFixedThreadPool(noThreads)
            // 10 is only the initial capacity; the queue grows as needed.
            queueImageDetail = PriorityQueue(10, Comparator<ImageDetail> { a, b -> idComparator.compare(a, b) })
            queueLoaderRunnable = QueueLoaderRunnable()
            imageViews = Collections.synchronizedMap(WeakHashMap())
            loadedImageBeanList = ArrayList()
        }

        /*
         * Method to get the top element as per priority from image details queue. Returns -1 in case the queue is null or empty.
         *
         * @return double value of the element with highest priority.
         */

        fun getTopPriority(): Double {

            // The size check and the peek happen without the ImageManager monitor while loaders
            // poll the queue, so the peek is guarded and a failure gives -1.
            if (queueImageDetail != null && queueImageDetail!!.size > 0) {
                var imgDetail: ImageDetail? = null
                try {
                    imgDetail = queueImageDetail!!.peek()
                } catch (e: Exception) {
                    GSLogger.showLog(e.message)
                }

                // -1.0 is also the default priority of a detail, so a returned -1.0 can mean
                // either an empty queue or a top item with default priority.
                return if (imgDetail != null) imgDetail.highPriority else -1.0
            }
            return -1.0
        }

        /**
         * Deletes every category folder, including the Gallery folder, since all of them sit under
         * this base path; bitmaps already in the memory cache are still served.
         */
        fun clearAllCategoryCache(context: Context?) {
            if (context != null) {
                val cacheDirectoryPath = getCacheDirectoryBasePath(context)
                val imgCacheFile = File(cacheDirectoryPath)
                deleteRecursive(imgCacheFile)
            } else {
                GSLogger.showLog(LOG_TAG, "clearAllCategoryCache : Context is null!!")
            }
        }

        /**
         * Removes only this category's folder; memory cache entries keyed with this category stay
         * and are still returned by addToImageLoadList.
         */
        fun clearCategoryCache(context: Context?, category: String) {
            if (context != null) {
                val cacheDirectoryPath = getCacheDirectoryBasePath(context) + File.separator + category
                val imgCacheFile = File(cacheDirectoryPath)
                deleteRecursive(imgCacheFile)
            } else {
                GSLogger.showLog(LOG_TAG, "clearCategoryCache : Context is null!!")
            }
        }

        /**
         * A true value only stops new bitmaps being cached; bitmaps already cached are still
         * served.
         */
        fun setDisableMemoryCaching(shouldDisable: Boolean) {
            disableMemoryCaching = shouldDisable
        }

        /**
         * Drawable requests use the General category and no scaling, so a resource id 42 gets the
         * key "General$42".
         */
        fun loadImageAsync(drawableId: Int, imgView: ImageView) {
            addToImageLoadList(drawableId, IMAGE_CATEGORY_GENERAL, imgView, false)
        }

        /**
         * The url overloads fill in General category, a relative url, fallback id 0, no scaling
         * and default priority, then reach addToImageLoadList.
         */
        fun loadImageAsync(imageUrl: String, imgView: ImageView) {
            loadImageAsync(imageUrl, imgView, IMAGE_CATEGORY_GENERAL)
        }

        fun loadImageAsync(imageUrl: String, imgView: ImageView, isAbsoluteUrl: Boolean) {
            loadImageAsync(imageUrl, imgView, IMAGE_CATEGORY_GENERAL, isAbsoluteUrl)
        }

        fun loadImageAsync(imageUrl: String, imgView: ImageView, category: String) {
            loadImageAsync(imageUrl, imgView, category, false)
        }

        fun loadImageAsync(imageUrl: String, imgView: ImageView, category: String,
                           isAbsoluteUrl: Boolean) {
            loadImageAsync(imageUrl, imgView, category, 0, isAbsoluteUrl)
        }

        fun loadImageAsync(imageUrl: String, imgView: ImageView, fallBackImageId: Int) {
            loadImageAsync(imageUrl, imgView, IMAGE_CATEGORY_GENERAL, fallBackImageId, false)
        }

        fun loadImageAsync(imageUrl: String, imgView: ImageView, category: String,
                           fallBackImageId: Int) {
            loadImageAsync(imageUrl, imgView, category, fallBackImageId, false)
        }

        fun loadImageAsync(imageUrl: String, imgView: ImageView, fallBackImageId: Int,
                           isAbsoluteUrl: Boolean) {
            loadImageAsync(imageUrl, imgView, IMAGE_CATEGORY_GENERAL, fallBackImageId, isAbsoluteUrl)
        }

        fun loadImageAsync(imageUrl: String, imgView: ImageView, category: String,
                           fallBackImageId: Int, isAbsoluteUrl: Boolean) {
            loadImageAsync(imageUrl, imgView, category, fallBackImageId, isAbsoluteUrl, false)
        }

        fun loadImageAsync(imageUrl: String, imgView: ImageView, category: String,
                           fallBackImageId: Int, isAbsoluteUrl: Boolean, shouldScale: Boolean) {

            addToImageLoadList(imageUrl, imgView, category, fallBackImageId, isAbsoluteUrl, shouldScale)
        }

        /**
         * The Int priority is stored as a Double; larger values are polled from the queue earlier.
         */
        fun loadImageAsync(imageUrl: String, imgView: ImageView, category: String, fallBackImageId: Int, isAbsoluteUrl: Boolean, shouldScale: Boolean, highPriority: Int) {
            addToImageLoadList(imageUrl, imgView, category, fallBackImageId, isAbsoluteUrl, shouldScale, highPriority)
        }

        /**
         * A caller-built detail keeps all its own settings, including its size and trim flags.
         */
        fun loadImageAsync(detail: ImageDetail) {
            addToImageLoadList(detail)
        }

        /**
         * Listener requests without an explicit priority pass -1, the same as the default
         * priority.
         */
        fun getImageAsync(imageUrl: String, listener: ImageGetListener) {
            getImageAsync(imageUrl, listener, IMAGE_CATEGORY_GENERAL, false, -1)
        }

        fun getImageAsync(imageUrl: String, listener: ImageGetListener,
                          isAbsoluteUrl: Boolean) {
            getImageAsync(imageUrl, listener, IMAGE_CATEGORY_GENERAL, isAbsoluteUrl, -1)
        }

        fun getImageAsync(imageUrl: String, listener: ImageGetListener,
                          isAbsoluteUrl: Boolean, highPriority: Int) {
            getImageAsync(imageUrl, listener, IMAGE_CATEGORY_GENERAL, isAbsoluteUrl, highPriority)
        }

        /**
         * Listener requests are built with width and height -1, so scaling only happens through
         * the Thumbnail category.
         */
        fun getImageAsync(imageUrl: String, listener: ImageGetListener,
                          category: String, isAbsoluteUrl: Boolean) {
            addToImageLoadList(imageUrl, listener, category, isAbsoluteUrl, false, -1)
        }

        fun getImageAsync(imageUrl: String, listener: ImageGetListener,
                          category: String, isAbsoluteUrl: Boolean, highPriority: Int) {
            addToImageLoadList(imageUrl, listener, category, isAbsoluteUrl, false, highPriority)
        }

        fun getImageAsync(detail: ImageDetail) {
            addToImageLoadList(detail)
        }

        /**
         * Deletes children depth first so each directory is empty before its own delete. A path
         * that does not exist is not a directory and its delete just returns false; a directory
         * that cannot be listed makes listFiles return null, which the !! turns into an exception.
         */
        private fun deleteRecursive(fileOrDirectory: File) {

            if (fileOrDirectory.isDirectory) {
                for (child in fileOrDirectory.listFiles()!!) {
                    deleteRecursive(child)
                }
            }
            fileOrDirectory.delete()
        }

        /**
         * The context argument is not read; the path is built from
         * BuildSettings.GOSAFE_PACKGE_NAME and GSLogger.REDEEM_PIC_DIR and kept in mMemoryCache's
         * neighbour field mCacheDirectoryPath after the first call.
         */
        private fun getCacheDirectoryBasePath(context: Context): String {
            if (mCacheDirectoryPath == null || mCacheDirectoryPath == "") {
                mCacheDirectoryPath = "/data/data/" + BuildSettings.GOSAFE_PACKGE_NAME+"/files" + GSLogger.REDEEM_PIC_DIR
            }
            return mCacheDirectoryPath!!
        }

        /**
         * Returns the same base path, so Gallery files also live under the internal cache
         * directory.
         */
        private fun getSDCardBasePath(context: Context): String {
            return getCacheDirectoryBasePath(context)
        }

        private fun addToImageLoadList(imageUrl: String, imgView: ImageView, category: String, fallBackImageId: Int, absoluteUrl: Boolean, scaleImage: Boolean) {
            addToImageLoadList(ImageDetail(imageUrl, imgView, category, fallBackImageId, absoluteUrl, scaleImage))
        }

        private fun addToImageLoadList(imageUrl: String, imgView: ImageView, category: String,
                                       fallBackImageId: Int, absoluteUrl: Boolean, scaleImage: Boolean, priority: Int) {
            addToImageLoadList(ImageDetail(imageUrl, imgView, category, fallBackImageId, absoluteUrl, scaleImage, priority))
        }

        private fun addToImageLoadList(imageUrl: String, listener: ImageGetListener,
                                       category: String, absoluteUrl: Boolean, scaleImage: Boolean, priority: Int) {
            // The two -1 arguments are width and height, since this constructor takes a listener
            // instead of a view.
            addToImageLoadList(ImageDetail(imageUrl, listener, category, -1, -1, absoluteUrl, scaleImage, priority))
        }

        private fun addToImageLoadList(drawableId: Int, category: String, imgView: ImageView, scaleImage: Boolean) {
            addToImageLoadList(ImageDetail(drawableId, category, imgView, scaleImage))
        }

        /**
         * Locks the companion, the same monitor used by queue polling and the load records. The
         * view is mapped to its key first, so the newest request for a view wins and older loaders
         * later see a different key and drop their result. A cache hit is delivered straight away
         * on the calling thread and never queued, so view requests must be made on the UI thread.
         */
        @Synchronized
        private fun addToImageLoadList(detail: ImageDetail) {

            if (detail.imgView != null) {
                imageViews!!.put(detail.imgView!!, detail.getMemoryCacheKey())
            }

            if (detail.imgCategory != IMAGE_CATEGORY_NOCACHE) {

                val imgExists = mMemoryCache!!.get(detail.getMemoryCacheKey())

                if (imgExists != null) {

                    if (!imgExists.isRecycled) {
                        detail.setBitmap(imgExists)
                        return
                    } else {
                        // A recycled bitmap cannot be drawn, so it is evicted and the request
                        // falls through to a fresh load.
                        mMemoryCache!!.remove(detail.getMemoryCacheKey())
                    }

                } else {
                    if (detail.imgView != null) {
                        // The fallback shows only on a cache miss and only for cached categories;
                        // NoCache requests keep whatever the view showed before.
                        detail.imgView!!.setImageResource(detail.fallBackImageId)
                    }
                }
            }

            // If add throws, the exception is dropped and the request is never loaded.
            try {
                queueImageDetail!!.add(detail)
            }catch(e : Exception){
                // ignored
            }
            // Because isRunning stays true after a normal drain, a new drain starts here mostly
            // when this add made the queue size exactly 1; a running drain picks up items added
            // while it loops.
            if (queueImageDetail!!.size == 1 || !isRunning) {
                startImageLoading()
            }

        }

        /**
         * Several submissions can run the same runnable at once on different threads; they share
         * the queue through the synchronized poll.
         */
        private fun startImageLoading() {
            executorService!!.execute(queueLoaderRunnable!!)
        }


        /**
         * Works out the screen diagonal in inches from pixels and physical dpi: 1080 x 1920 at 400
         * dpi gives 2.7 and 4.8 inches, a diagonal of about 5.51, so it counts as a phone.
         */
        private fun isTablet(context: Context): Boolean {
            try {
                // Compute screen size
                val dm = context.resources.displayMetrics
                val screenWidth = dm.widthPixels / dm.xdpi
                val screenHeight = dm.heightPixels / dm.ydpi
                val size = Math.sqrt(Math.pow(screenWidth.toDouble(), 2.0) +
                        Math.pow(screenHeight.toDouble(), 2.0))
                // Tablet devices should have a screen size of at least 6 inches
                return size >= 6
            } catch (t: Throwable) {
                GSLogger.showLog(LOG_TAG, "Failed to compute screen size $t")
                return false
            }

        }

        /**
         * Walks the records of loads in progress and matches the same view instance with a
         * case-insensitive equal url. It returns true only when it removed a record. A
         * ConcurrentModificationException is logged and gives false.
         */
        @Synchronized
        private fun checkAndRemoveImageLoading(imageView: ImageView?, imgUrl: String?, shouldRemove: Boolean): Boolean {
            try {

                if (loadedImageBeanList != null && loadedImageBeanList!!.size > 0) {
                    val it = loadedImageBeanList!!.iterator()
                    while (it.hasNext()) {
                        val bean = it.next()
                        if (imageView === bean.imageView) {
                            // Only ConcurrentModificationException is caught, so a null imgUrl
                            // makes the !! throw out of this method.
                            if (imgUrl!!.equals(bean.loadedImageUrl, true)) {
                                if (shouldRemove) {
                                    it.remove()
                                    return true
                                }
                            }
                        }
                    }
                }
            }catch(e : ConcurrentModificationException){
                GSLogger.showLog(e.message)
            }
            return false

        }

        /**
         * Runs one request on a pool thread: it picks the resource, no-cache, disk or network
         * path, caches suitable results, then delivers to the view or listener. retryCount belongs
         * to this instance and allows writeToDisk one retry after an OutOfMemoryError.
         */
        class ImageLoader(private val imgDetail: ImageDetail) : Runnable {

            private var retryCount = 0

            override fun run() {

                // Skips all work when the view has since been given another request.
                if (imgDetail!!.imageViewReused()) {
                    return
                }

                var imgObj: Bitmap? = null

                if (imgDetail!!.resourceId != 0) {
                    //Load from Resource
                    val sampleSize = if (imgDetail!!.shouldScaleImage) getInSampleSize(imgDetail!!) else 1
                    imgObj = getBitmapSafelyFromResource(imgDetail!!, null, sampleSize)
                    if (imgObj != null) {
                        checkAndAddToCache(imgObj)
                    }
                } else {

                    // NoCache results skip the memory cache but still go through writeToDisk, so a
                    // file is still written into the NoCache folder.
                    if (imgDetail!!.imgCategory == IMAGE_CATEGORY_NOCACHE) {
                        //No Cache Get Image and give to caller!!
                        imgObj = getImageFromUrl(imgDetail)
                        // This url callback runs in addition to the final delivery at the end of
                        // run.
                        imgDetail!!.callImageCompletedUrl(imgObj)
                    } else {
                        //Load from Disk
                        imgObj = getBitmapSafely(imgDetail!!.getDiskCacheFilePath(), null, 1)
                        if (imgObj == null) {
                            val imgUrl = imgDetail!!.imgUrl
                            // An empty url gives no download, so the request ends with the
                            // fallback or a null result.
                            if ("" != imgUrl) {
                                val trimmedUrl = imgUrl!!.trim { it <= ' ' }
                                // A url that is exactly the file-server prefix with nothing or
                                // "null" after it names no image and is not requested.
                                if (trimmedUrl.equals("/fileServer?image=", ignoreCase = true) || trimmedUrl.equals("/fileServer?image=null", ignoreCase = true) || ImageManager.checkAndRemoveImageLoading(imgDetail!!.imgView, imgDetail!!.imgUrl, false)) {
                                    //No image name or already loading, so no action needed
                                } else {
                                    //Load from Server
                                    imgObj = getImageFromUrl(imgDetail)
                                    imgDetail!!.callImageCompletedUrl(imgObj)
                                }
                            }
                        }

                        // Reached only for cached categories, so only bitmaps from disk or network
                        // for those categories are offered to the cache.
                        if (imgObj != null) {
                            checkAndAddToCache(imgObj)
                        }
                    }
                }

                // The load record is removed whatever the outcome, so a failed url can be
                // requested again later.
                ImageManager.checkAndRemoveImageLoading(imgDetail!!.imgView, imgDetail!!.imgUrl, true)
                if (imgObj != null) {
                    imgDetail!!.setBitmapSafely(imgObj)
                } else {
                    // On failure with an Activity context, setBitmap(null) shows the fallback and
                    // notifies the listener on the UI thread; otherwise only the listener is
                    // called, on this worker thread.
                    val context = imgDetail.getContext()
                    if (context is Activity) {
                        context.runOnUiThread { imgDetail.setBitmap(null) }
                    } else {
                        imgDetail.imageGetListener?.getImageCompleted(imgDetail, null)
                    }
                }
            }

            /**
             * Example: with the tablet limit of 500, a 480 x 320 bitmap is cached but a 600 x 400
             * one is not; the phone limit is 300.
             */
            private fun checkAndAddToCache(bitmap: Bitmap) {
                if (disableMemoryCaching)
                    return
                if (bitmap.width <= maxPixelSizeToMemoryCache && bitmap.height <= maxPixelSizeToMemoryCache){
                    mMemoryCache!!.put(imgDetail!!.getMemoryCacheKey(), bitmap)
                }
            }

            /**
             * createScaledBitmap can give back the source bitmap when the size does not change;
             * sameAs is then true and the original is kept, since it is the result in use.
             */
            @SuppressLint("NewApi")
            private fun checkAndRecycle(resizedBitmap: Bitmap?, original: Bitmap?) {
                if (resizedBitmap != null){
                    if (!original!!.sameAs(resizedBitmap) && !original.isRecycled)
                        original.recycle()
                }
            }

            /**
             * Opens the url with URL.openStream and passes the stream to writeToDisk; the
             * HttpClient branch runs only when openStream gives null. Any exception is logged and
             * the method returns null, and the finally block closes the stream and shuts down the
             * client's connection manager.
             */
            private fun getImageFromUrl(detail: ImageDetail?): Bitmap? {

                var bitmapObj: Bitmap? = null
                var httpClient: HttpClient? = null
                var urlObj: URL? = null
                var getRequest: InputStream? = null


                try {
                    if (detail!!.isAbsoluteUrl) {
                        urlObj = URL(detail!!.imgUrl!!)
                    } else {
                        urlObj = URL(baseUrl!! + detail!!.imgUrl!!)
                    }
                    GSLogger.showLog("loadurl", "" + urlObj!!)
                    if (detail!!.imgView != null) {
                        val imgBean = LoadedImageBean()
                        imgBean.imageView = detail!!.imgView!!
                        imgBean.loadedImageUrl = detail!!.imgUrl!!
                        // Uses the ImageManager monitor so the add cannot overlap the walk in
                        // checkAndRemoveImageLoading.
                        synchronized(ImageManager) { loadedImageBeanList!!.add(imgBean) }
                    }
                    getRequest = urlObj!!.openStream()
                    if (getRequest == null) {
                        var request: HttpGet? = null
                        try {
                            request = HttpGet(urlObj!!.toURI())
                        } catch (e: URISyntaxException) {
                            GSLogger.showLog(e.message)
                        }

                        httpClient = DefaultHttpClient()

                        val response = httpClient.execute(request) as HttpResponse
                        val entity = response.entity
                        val bufHttpEntity = BufferedHttpEntity(entity)
                        val bufferedInputStreamObj = bufHttpEntity.content

                        if (bufferedInputStreamObj != null) {
                            bitmapObj = writeToDisk(bufferedInputStreamObj, detail!!.getDiskCacheFilePath(), detail)
                            if (bitmapObj == null) {
                                GSLogger.showLog(LOG_TAG, "Image Loading Failed : Url : $urlObj")
                            }
                        }
                    } else {
                        if (getRequest != null) {
                            bitmapObj = writeToDisk(getRequest, detail!!.getDiskCacheFilePath(), detail)
                            if (bitmapObj == null) {
                                GSLogger.showLog(LOG_TAG, "Image Loading Failed : Url : $urlObj")
                            }
                        }
                    }
                } catch (e: Exception) {
                    GSLogger.showLog(e.message)
                } finally {
                    if (httpClient != null && httpClient.connectionManager != null) {
                        httpClient.connectionManager.shutdown()
                    }
                    try {
                        getRequest?.close()
                    } catch (e: IOException) {
                        GSLogger.showLog(e.message)
                    }
                }

                return bitmapObj
            }

            /**
             * Builds the url the same way as getImageFromUrl; a malformed url is logged and gives
             * null.
             */
            private fun getFullUrl(detail: ImageDetail?): URL? {
                var urlObj: URL? = null
                try {
                    if (detail!!.isAbsoluteUrl) {
                        urlObj = URL(detail!!.imgUrl!!)
                    } else {
                        urlObj = URL(baseUrl!! + detail!!.imgUrl!!)
                    }
                } catch (e: Exception) {
                    GSLogger.showLog(e.message)
                }

                return urlObj
            }

            /**
             * Decodes the stream; if that gives null, downloads the url again into the file,
             * decodes it from there and deletes it. The bitmap is then scaled and saved to
             * filePath as a quality 100 JPEG, so the disk cache always holds a re-encoded JPEG
             * without alpha. After an OutOfMemoryError it retries once and then resets retryCount
             * for this loader's next call.
             */
            private fun writeToDisk(imgStream: InputStream?, filePath: String, detail: ImageDetail?): Bitmap? {
                var imgStream = imgStream
                var imgObj: Bitmap? = null
                var scaledImage: Bitmap? = null
                try {

                    imgObj = getBitmapSafely(imgStream, null, 1)

                    if (imgObj == null && imgStream != null) {
                        // Stream could not be decoded, download it again into the file and decode from there
                        imgStream = getFullUrl(detail)!!.openStream()

                        val iStream = imgStream as InputStream
                        iStream.use {
                            FileOutputStream(filePath).use { fileObj ->
                                val bytesArr = ByteArray(1024)
                                var byteReaded = 0

                                do {
                                    byteReaded = iStream.read(bytesArr)
                                    if (byteReaded > 0)
                                        fileObj.write(bytesArr, 0, byteReaded)
                                } while (byteReaded > 0)
                            }
                        }

                        imgObj = getBitmapSafely(filePath, null, 1)
                        val file = File(filePath)
                        if (file.exists()) {
                            file.delete()
                        }

                    }

                    // Scales to the view size, or to the thumbnail size for Thumbnail requests,
                    // since the imgWidth and imgHeight getters decide the target.
                    if (detail!!.shouldScaleImage) {
                        //Resize the request
                        if (imgObj != null) {
                            scaledImage = resizeImage(imgObj, detail!!.imgWidth, detail!!.imgHeight)
                            checkAndRecycle(scaledImage, imgObj)
                        }
                    } else {
                        // Example: a 2048 x 1536 image with trim allowed becomes 1024 x 768, since
                        // its aspect ratio of 1.33 is wider than the 1024 x 1024 box.
                        if (imgObj != null && (imgObj.width > ImageManager.MAX_IMAGE_SIZE_ALLOWED || imgObj.height > ImageManager.MAX_IMAGE_SIZE_ALLOWED)) {
                            //Resize the request
                            if (detail!!.isAllowMaxSizeTrim) {
                                scaledImage = resizeImage(imgObj, ImageManager.MAX_IMAGE_SIZE_ALLOWED, ImageManager.MAX_IMAGE_SIZE_ALLOWED)
                            } else {
                                // Without trim the target is the image's own size, which gives a
                                // scaled copy of about the same size before the original is
                                // recycled.
                                scaledImage = resizeImage(imgObj, imgObj.width, imgObj.height)
                            }
                            checkAndRecycle(scaledImage, imgObj)
                        } else {
                            // No resize is needed, so the decoded bitmap itself is saved and
                            // returned.
                            scaledImage = imgObj
                        }
                    }

                    if (scaledImage != null) {
                        FileOutputStream(filePath).use { fileObj ->
                            scaledImage!!.compress(Bitmap.CompressFormat.JPEG, 100, fileObj)
                        }
                    }
                } catch (e: Exception) {
                    GSLogger.showLog(e.message)
                } catch (e: OutOfMemoryError) {
                    System.gc()
                    if (retryCount < 1) {
                        retryCount++
                        return writeToDisk(imgStream, filePath, detail)
                    } else {
                        retryCount = 0
                    }
                }

                return scaledImage
            }

            /**
             * Fits the image inside the box and keeps its aspect ratio: 1000 x 500 into 300 x 300
             * gives 300 x 150, and 400 x 800 gives 150 x 300. A zero preferred height, as from a
             * view not yet laid out, returns the image unchanged.
             */
            private fun resizeImage(image: Bitmap, preferedWidth: Int, preferedHeight: Int): Bitmap {

                var scaledImage = image
                if (preferedHeight != 0) {
                    val aspectRatio = scaledImage.width.toFloat() / scaledImage.height

                    if (aspectRatio > preferedWidth.toFloat() / preferedHeight) {
                        val height = (preferedWidth / aspectRatio).toInt()
                        scaledImage = Bitmap.createScaledBitmap(scaledImage, preferedWidth, height, false)
                    } else {
                        val width = (preferedHeight * aspectRatio).toInt()
                        scaledImage = Bitmap.createScaledBitmap(scaledImage, width, preferedHeight, false)
                    }
                }

                return scaledImage
            }

            /**
             * The first attempt decodes with default options. Each OutOfMemoryError runs garbage
             * collection and retries with a smaller pixel config, ARGB_8888 then ARGB_4444 then
             * ALPHA_8, and after the last one gives null. A file that cannot be decoded gives null
             * without any retry.
             */
            private fun getBitmapSafely(bitmapPath: String, config: Bitmap.Config?, inSampleSize: Int): Bitmap? {
                try {
                    val bitmapOptions: BitmapFactory.Options
                    if (config == null) {
                        return BitmapFactory.decodeFile(bitmapPath)
                    } else {
                        bitmapOptions = BitmapFactory.Options()
                        bitmapOptions.inDither = false
                        bitmapOptions.inPurgeable = true
                        bitmapOptions.inInputShareable = true
                        bitmapOptions.inTempStorage = ByteArray(32768)
                        bitmapOptions.inPreferredConfig = config
                        bitmapOptions.inSampleSize = inSampleSize
                        return BitmapFactory.decodeFile(bitmapPath, bitmapOptions)
                    }
                } catch (e: OutOfMemoryError) {
                    System.gc()
                    if (config == null) {
                        GSLogger.showLog(LOG_TAG, "Image Load From File : Retry 1")
                        return getBitmapSafely(bitmapPath, Bitmap.Config.ARGB_8888, inSampleSize)
                    } else if (config === Bitmap.Config.ARGB_8888) {
                        GSLogger.showLog(LOG_TAG, "Image Load From File : Retry 2")
                        return getBitmapSafely(bitmapPath, Bitmap.Config.ARGB_4444, inSampleSize)
                    } else if (config === Bitmap.Config.ARGB_4444) {
                        GSLogger.showLog(LOG_TAG, "Image Load From File : Retry 3")
                        return getBitmapSafely(bitmapPath, Bitmap.Config.ALPHA_8, inSampleSize)
                    } else {
                        GSLogger.showLog(LOG_TAG, "Image Load From File : Failed")
                        GSLogger.showLog(e.message)
                    }
                    return null
                }

            }

            /**
             * Uses the same retry chain as the file version, but reads from the stream passed in;
             * a null stream makes the !! throw, and only OutOfMemoryError is caught here.
             */
            private fun getBitmapSafely(imgStream: InputStream?, config: Bitmap.Config?, inSampleSize: Int): Bitmap? {
                try {
                    val bitmapOptions: BitmapFactory.Options
                    if (config == null) {
                        return BitmapFactory.decodeStream(BufferedInputStream(imgStream!!))
                    } else {
                        bitmapOptions = BitmapFactory.Options()
                        bitmapOptions.inDither = false
                        bitmapOptions.inPurgeable = true
                        bitmapOptions.inInputShareable = true
                        bitmapOptions.inTempStorage = ByteArray(32768)
                        bitmapOptions.inPreferredConfig = config
                        bitmapOptions.inSampleSize = inSampleSize
                        return BitmapFactory.decodeStream(imgStream, null, bitmapOptions)
                    }
                } catch (e: OutOfMemoryError) {
                    System.gc()
                    if (config == null) {
                        GSLogger.showLog(LOG_TAG, "Image Load From Stream : Retry 1")
                        return getBitmapSafely(imgStream, Bitmap.Config.ARGB_8888, inSampleSize)
                    } else if (config === Bitmap.Config.ARGB_8888) {
                        GSLogger.showLog(LOG_TAG, "Image Load From Stream : Retry 2")
                        return getBitmapSafely(imgStream, Bitmap.Config.ARGB_4444, inSampleSize)
                    } else if (config === Bitmap.Config.ARGB_4444) {
                        GSLogger.showLog(LOG_TAG, "Image Load From Stream : Retry 3")
                        return getBitmapSafely(imgStream, Bitmap.Config.ALPHA_8, inSampleSize)
                    } else {
                        GSLogger.showLog(LOG_TAG, "Image Load From Stream : Failed")
                        GSLogger.showLog(e.message)
                    }
                    return null
                }

            }


            /**
             * A null decode is rethrown as an OutOfMemoryError so that a failed resource decode
             * also goes through the retry chain before giving null.
             */
            private fun getBitmapSafelyFromResource(detail: ImageDetail?, config: Bitmap.Config?, inSampleSize: Int): Bitmap? {
                try {
                    val bitmap: Bitmap?
                    if (config == null) {
                        bitmap = BitmapFactory.decodeResource(detail!!.resource, detail.resourceId)
                    } else {
                        val bitmapOptions = BitmapFactory.Options()
                        bitmapOptions.inDither = false
                        bitmapOptions.inPurgeable = true
                        bitmapOptions.inInputShareable = true
                        bitmapOptions.inTempStorage = ByteArray(32768)
                        bitmapOptions.inPreferredConfig = config
                        bitmapOptions.inSampleSize = inSampleSize

                        bitmap = BitmapFactory.decodeResource(detail!!.resource, detail.resourceId, bitmapOptions)
                    }

                    if (bitmap == null) {
                        throw OutOfMemoryError("Decoded image cannot be null!")
                    }
                    return bitmap
                } catch (e: OutOfMemoryError) {
                    System.gc()
                    if (config == null) {
                        GSLogger.showLog(LOG_TAG, "Image Load From Resource : Retry 1")
                        return getBitmapSafelyFromResource(detail, Bitmap.Config.ARGB_8888, inSampleSize)
                    } else if (config === Bitmap.Config.ARGB_8888) {
                        GSLogger.showLog(LOG_TAG, "Image Load From Resource : Retry 2")
                        return getBitmapSafelyFromResource(detail, Bitmap.Config.ARGB_4444, inSampleSize)
                    } else if (config === Bitmap.Config.ARGB_4444) {
                        GSLogger.showLog(LOG_TAG, "Image Load From Resource : Retry 3")
                        return getBitmapSafelyFromResource(detail, Bitmap.Config.ALPHA_8, inSampleSize)
                    } else {
                        GSLogger.showLog(LOG_TAG, "Image Load From Resource : Failed")
                        GSLogger.showLog(e.message)
                    }
                    return null
                }

            }

            /**
             * Decodes only the bounds of the file to get its size, then works out the sample size
             * from it.
             */
            private fun getInSampleSize(filePath: String, detail: ImageDetail?): Int {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(filePath, options)

                return calculateSampleSize(options, detail)
            }

            /**
             * Decodes only the bounds of the drawable, so no pixel memory is allocated before the
             * sample size is known.
             */
            private fun getInSampleSize(detail: ImageDetail?): Int {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeResource(detail!!.resource, detail.resourceId, options)

                return calculateSampleSize(options, detail)
            }

            /**
             * Takes the ceiling of each dimension ratio and uses the larger one: 1000 x 600 into
             * 300 x 300 gives ratios 2 and 4, so 4. When neither ratio is above 1 the result is 1.
             * A zero target size divides to infinity, which toInt turns into Int.MAX_VALUE.
             */
            private fun calculateSampleSize(options: BitmapFactory.Options, detail: ImageDetail?): Int {
                // Ratio of the raw height and width of the image to the requested size

                val heightRatio = Math.ceil((options.outHeight.toFloat() / detail?.imgHeight!!).toDouble()).toInt()
                val widthRatio = Math.ceil((options.outWidth.toFloat() / detail.imgWidth).toDouble()).toInt()
                var inSampleSize = 1

                if (heightRatio > 1 || widthRatio > 1) {
                    if (heightRatio > widthRatio) {
                        inSampleSize = heightRatio
                    } else {
                        inSampleSize = widthRatio
                    }
                }
                return inSampleSize
            }

        }
        /**
         * Polls the queue until it is empty and sends each detail to the pool for its category;
         * the loop ends on the first null poll and leaves isRunning true.
         */
        public class QueueLoaderRunnable : Runnable {

            override fun run() {

                try {
                    isRunning = true

                    var imgDetail: ImageDetail? = getNextImagedetail()
                    while (imgDetail != null) {

                        // The category is matched case-insensitively, and a null category makes
                        // the !! throw and ends this drain.
                        if (imgDetail.imgCategory!!.equals(IMAGE_CATEGORY_GALLERY, ignoreCase = true)) {
                            galleryExecutorService!!.execute(ImageLoader(imgDetail))
                        } else {
                            executorService!!.execute(ImageLoader(imgDetail))
                        }
                        imgDetail = getNextImagedetail()
                    }
                } catch (e: Exception) {
                    GSLogger.showLog(e.message)
                    isRunning = false
                }

            }

            /**
             * Polls under the ImageManager monitor, the same lock as addToImageLoadList. Any
             * exception is printed and treated as an empty queue, which ends the drain.
             */
            private fun getNextImagedetail(): ImageDetail? {
                var imgDetail: ImageDetail? = null
                try {
                    imgDetail = synchronized(ImageManager) { queueImageDetail!!.poll() }
                    if (imgDetail != null) {
                        GSLogger.showLog("priority", imgDetail.imgUrl + " " + imgDetail.highPriority)
                    }
                }catch(e : Exception){
                    e.printStackTrace()
                }
                return imgDetail
            }
        }



    /**
     * Describes one request: the source (url or resource id), the target (view and/or listener),
     * category, sizes and priority. Its compareTo sorts lowest priority first, while the queue
     * uses idComparator, which sorts highest first.
     */
    class ImageDetail : Comparable<ImageDetail> {



        var imgUrl: String? = null
        var imgView: ImageView? = null
        /**
         * Thumbnail requests always report true, whatever was set.
         */
        var shouldScaleImage: Boolean = false
            get() = field || imgCategory!!.equals(IMAGE_CATEGORY_THUMBNAIL, ignoreCase = true)
        var imgCategory: String? = null
        var resourceId: Int = 0
        var fallBackImageId: Int = 0
        /**
         * While a view is attached, each read copies the view's current width into the field, so
         * the value is 0 before layout. Thumbnail requests always report thumbNailSize.
         */
        var imgWidth: Int = 0
            get() {
                if (imgView != null) {
                    field = imgView!!.width
                }
                return if (imgCategory!!.equals(IMAGE_CATEGORY_THUMBNAIL, ignoreCase = true)) {
                    thumbNailSize
                } else field

            }
        /**
         * Same rule as imgWidth, using the view's current height.
         */
        var imgHeight: Int = 0
            get() {
                if (imgView != null) {
                    field = imgView!!.height
                }
                return if (imgCategory!!.equals(IMAGE_CATEGORY_THUMBNAIL, ignoreCase = true)) {
                    thumbNailSize
                } else field
            }

        var isAbsoluteUrl: Boolean = false

        var isAllowMaxSizeTrim = true
        /**
         * Stays -1.0 unless setHighPriority is called; it can only be set through that Int setter.
         */
        var highPriority = -1.0
            private set

        var imageGetListener: ImageGetListener? = null
        var tag: Any? = null
        /**
         * Handed back as the third argument of getImageCompletedFromUrl.
         */
        var viewToUpdate: Any? = null

        /**
         * Goes through getContext, which throws when the detail has neither a view nor a listener.
         */
        val resource: Resources?
            get() {
                var mResource: Resources? = null
                if (getContext() != null) {
                    mResource = getContext()!!.getResources()
                }
                return mResource
            }
        /**
         * Filled in on the first getContext call and reused afterwards.
         */
        private var context: Context? = null

        fun setHighPriority(highPriority: Int) {
            this.highPriority = highPriority.toDouble()
        }

        /**
         * Resource requests leave imgUrl null, so their cache key uses the id and the disk path is
         * never used for them.
         */
        constructor(resourceId: Int, category: String, imgView: ImageView, shouldScale: Boolean) {
            this.resourceId = resourceId
            this.imgView = imgView
            this.imgCategory = category
            this.shouldScaleImage = shouldScale
        }

        constructor(imgUrl: String, imgView: ImageView, imgCategory: String, fallBackImageId: Int, isAbsoluteUrl: Boolean, shouldScale: Boolean) {
            this.imgUrl = imgUrl
            this.imgView = imgView
            this.imgCategory = imgCategory
            this.fallBackImageId = fallBackImageId
            this.isAbsoluteUrl = isAbsoluteUrl
            this.shouldScaleImage = shouldScale
        }

        constructor(imgUrl: String, imgView: ImageView, imgCategory: String, fallBackImageId: Int,
                    isAbsoluteUrl: Boolean, shouldScale: Boolean, highPriority: Int) {
            this.imgUrl = imgUrl
            this.imgView = imgView
            this.imgCategory = imgCategory
            this.fallBackImageId = fallBackImageId
            this.isAbsoluteUrl = isAbsoluteUrl
            this.shouldScaleImage = shouldScale
            setHighPriority(highPriority)
        }

        /**
         * JvmOverloads generates shorter constructors for Java callers, with default width and
         * height -1 and the General category.
         */
        @JvmOverloads
        constructor(imgUrl: String, imageGetListener: ImageGetListener, imgCategory: String = IMAGE_CATEGORY_GENERAL,
                    imgWidth: Int = -1, imgHeight: Int = -1, isAbsoluteUrl: Boolean = false, shouldScale: Boolean = false) {
            this.imgUrl = imgUrl
            this.imageGetListener = imageGetListener
            this.imgCategory = imgCategory
            this.imgWidth = imgWidth
            this.imgHeight = imgHeight
            this.isAbsoluteUrl = isAbsoluteUrl
            this.shouldScaleImage = shouldScale
        }

        constructor(imgUrl: String, imageGetListener: ImageGetListener, imgCategory: String, imgWidth: Int, imgHeight: Int,
                    isAbsoluteUrl: Boolean, shouldScale: Boolean, highPriority: Int) {
            this.imgUrl = imgUrl
            this.imageGetListener = imageGetListener
            this.imgCategory = imgCategory
            this.imgWidth = imgWidth
            this.imgHeight = imgHeight
            this.isAbsoluteUrl = isAbsoluteUrl
            this.shouldScaleImage = shouldScale
            setHighPriority(highPriority)
        }

        constructor(imgUrl: String, imgView: ImageView, shouldScale: Boolean) : this(imgUrl, imgView, IMAGE_CATEGORY_GENERAL, 0, false, shouldScale) {
        }

        /**
         * The same url under two categories gives two keys, for example "Thumbnail$/a.png" and
         * "General$/a.png", so each is cached apart.
         */
        fun getMemoryCacheKey(): String {

            val key: String
            if (resourceId != 0) {
                key = imgCategory + VALUE_SEPERATOR + resourceId
            } else {
                key = imgCategory + VALUE_SEPERATOR + imgUrl
            }
            return key
        }

        /**
         * The file name is what follows the first "=", or else the last "/": "/x?image=abc.jpg"
         * gives "abc.jpg". Urls that end in the same name share one file in a folder. Gallery
         * files go to the app-name folder and others to their category folder, which is created if
         * missing. imgUrl must be set, since the !! throws for resource requests.
         */
        fun getDiskCacheFilePath(): String {
            var fileName = ""
            var filePath = ""

            if (getContext() != null) {

                if (imgUrl!!.contains("=")) {
                    fileName = imgUrl!!.substring(imgUrl!!.indexOf("=") + 1)
                } else {
                    fileName = imgUrl!!.substring(imgUrl!!.lastIndexOf("/") + 1)
                }

                if (imgCategory!!.equals(IMAGE_CATEGORY_GALLERY, ignoreCase = true)) {
                    filePath = getSDCardBasePath(getContext()!!) + File.separator + getContext()!!.getString(R.string.app_name)
                } else {
                    filePath = getCacheDirectoryBasePath(getContext()!!) + File.separator + imgCategory
                }
                val dir = File(filePath)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                fileName = fileNameInside(filePath, fileName)
            }
            return filePath + File.separator + fileName
        }

        /**
         * The view's context comes first, then the listener's; the result is cached. With neither
         * set it throws NullPointerException.
         */
        fun getContext(): Context? {
            if (context == null) {
                if (imgView != null) {
                    context = imgView!!.getContext()
                } else if (imageGetListener != null) {
                    context = imageGetListener!!.currentContext
                } else {
                    throw NullPointerException("Context cannot be null!!")
                }
            }
            return context
        }

        /**
         * Touches the view, so it must run on the UI thread. A re-requested view returns early and
         * the listener is not called either. A recycled bitmap is evicted and the request queued
         * again, and null shows the fallback. The listener is called after the view is updated.
         */
        fun setBitmap(bitmapObj: Bitmap?) {


            if (imgView != null) {

                if (imageViewReused()) {
                    return
                }

                if (bitmapObj != null) {
                    if (bitmapObj.isRecycled) {
                        mMemoryCache!!.remove(getMemoryCacheKey())
                        addToImageLoadList(this)
                    } else {
                        imgView!!.setImageBitmap(bitmapObj)
                    }
                } else {
                    imgView!!.setImageResource(fallBackImageId)
                }
            }
            if (imageGetListener != null) {
                imageGetListener!!.getImageCompleted(this, bitmapObj)
            }
        }

        /**
         * With an Activity context, setBitmap runs on the UI thread and also notifies the
         * listener. Otherwise only the listener is called, on the current thread, and no view is
         * updated.
         */
        fun setBitmapSafely(bitmapObj: Bitmap) {
            val context = getContext()
            if (context != null && context is Activity) {
                context.runOnUiThread(Runnable {
                    setBitmap(bitmapObj)
                })
            } else if (this.imageGetListener != null) {
                this.imageGetListener!!.getImageCompleted(this@ImageDetail, bitmapObj)
            }
        }

        /**
         * Fires only with an Activity context; for other contexts this callback is never made.
         */
        fun callImageCompletedUrl(bitmapObj: Bitmap?) {
            val context = getContext()
            if (context != null && context is Activity) {
                context.runOnUiThread(Runnable {
                    if (imageGetListener != null) {
                        imageGetListener!!.getImageCompletedFromUrl(this@ImageDetail, bitmapObj, viewToUpdate)
                    }
                })
            }
        }

        /**
         * True when the view's mapped key is missing or differs from this request's key. For
         * example, a view re-requested with a new url now maps to the new key, so the older
         * loader's result is dropped. A view whose entry was cleared by a reset also counts as
         * reused.
         */
        fun imageViewReused(): Boolean {
            if (imgView != null) {
                val tag = imageViews!!.get(imgView!!)
                return if (tag == null || tag != getMemoryCacheKey()) {
                    return true
                } else
                    return false

            }
            return false
        }

        /**
         * Ascending by priority, the opposite of idComparator.
         */
        override fun compareTo(another: ImageDetail): Int {

            return this.highPriority.compareTo(another.highPriority)
           }

        companion object {

            /**
             * Always builds a path in the app-name folder, the same place the Gallery category
             * uses, with the same file-name rule as the instance method. A null context gives a
             * path of just the separator.
             */
            fun getDiskCacheFilePath(context: Context?, imgUrl: String): String {
                var fileName = ""
                var filePath = ""

                if (context != null) {

                    if (imgUrl.contains("=")) {
                        fileName = imgUrl.substring(imgUrl.indexOf("=") + 1)
                    } else {
                        fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1)
                    }

                    filePath = getSDCardBasePath(context) + File.separator + context.getString(R.string.app_name)
                    val dir = File(filePath)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    fileName = fileNameInside(filePath, fileName)
                }
                return filePath + File.separator + fileName
            }

            /**
             * Keeps the name when its canonical path stays directly inside the directory;
             * otherwise the separators are replaced with "_", so "../x.jpg" becomes ".._x.jpg". A
             * name that flattens to "." or ".." becomes "_". An IOException from canonicalPath
             * also leads to the flattened name.
             */
            private fun fileNameInside(dirPath: String, fileName: String): String {
                val dir = File(dirPath)
                try {
                    if (File(dir, fileName).canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                        return fileName
                    }
                } catch (e: IOException) {
                    GSLogger.showLog(e.message)
                }
                val flattened = fileName.replace('/', '_').replace(File.separatorChar, '_')
                return if (flattened == "." || flattened == "..") "_" else flattened
            }
        }
    }

    /**
     * currentContext supplies the context for requests that have no view, and whether it is an
     * Activity decides if results are delivered on the UI thread.
     */
    interface ImageGetListener {
        val currentContext: Context

        // So that the requestee knows which image/ drawable has been loaded.
        fun getImageCompleted(sender: ImageDetail, bitmapImage: Bitmap?)

        /**
         * Called on the UI thread after a network or NoCache fetch, with the detail's viewToUpdate
         * as objectToModify.
         */
        fun getImageCompletedFromUrl(sender: ImageDetail, bitmapImage: Bitmap?, objectToModify: Any?)
    }
    }
}
