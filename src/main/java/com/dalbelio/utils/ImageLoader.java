/*
 * Loads bitmaps for ImageInsertable views from a memory cache, a hashed-URL file cache or HTTP,
 * off the UI thread. displayImage shows a cached bitmap at once, or pushes a PhotoToLoad onto a
 * shared stack. A single dispatcher thread, started on the first request, pops requests
 * newest-first and hands each one to a five-thread pool. Each download tries the file cache, then
 * the network, writes a PNG copy, stores the result in memory and posts it to the view's Activity
 * UI thread. The singleton and both caches are static and shared by all callers.
 */
package com.dalbelio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalbelio.views.ImageInsertable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile ImageLoader imageLoader = null;
	/**
	 * Replaced with a new FileCache on every getInstance call. FileCache keeps one static
	 * directory, so every instance resolves to the same place.
	 */
	private static FileCache fileCache;
	/**
	 * Static so clearCache can empty it without an instance.
	 */
	private static MemoryCache memoryCache = new MemoryCache();
	PhotosQueue photosQueue = new PhotosQueue();
	PhotosLoader photoLoaderThread = new PhotosLoader();
	/**
	 * Weak keys let a stub entry disappear once its view is no longer referenced elsewhere.
	 */
	private Map<ImageInsertable, ImageStub> imageViewStubs = Collections.synchronizedMap(new WeakHashMap<ImageInsertable, ImageStub>());
	private Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
	private Map<String, Convertable> convertables = Collections.synchronizedMap(new HashMap<String, Convertable>());
	/**
	 * Default compressRatio handed to ImageUtil.decodeInputStream.
	 */
	private static final int BASE_COMPRESS_RATIO = 100;
	/**
	 * When false, both caches are skipped on read, which forces a download. Results are still
	 * written to both caches.
	 */
	private boolean isCacheEnable = true;

	/**
	 * Double-checked locking creates the instance only once, but fileCache is reassigned on every
	 * call, before any download reaches getBitmap.
	 */
	public static ImageLoader getInstance(Context context) {
		if (imageLoader == null) {
			synchronized (ImageLoader.class) {
				if (imageLoader == null) {
					imageLoader = new ImageLoader();
				}
			}
		}
		fileCache = new FileCache(context);
		return imageLoader;
	}

	private ImageLoader() {
		// One step below normal priority for the dispatcher thread.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	/**
	 * Works even before getInstance, because it builds a FileCache from the given context.
	 */
	public static void clearCache(Context context) {
		memoryCache.clear();
		if (fileCache == null)
			new FileCache(context).clear();
		else
			fileCache.clear();
	}

	public void setStub(ImageInsertable imageView, int drawableResourceId) {
		setStub(null, imageView, drawableResourceId);
	}

	public void setStub(ImageInsertable imageView, Drawable drawable) {
		setStub(null, imageView, drawable);
	}

	public void setStub(String url, ImageInsertable imageView, int drawableResourceId) {
		imageView.setStubImageResource(url, drawableResourceId);
	}

	public void setStub(String url, ImageInsertable imageView, Drawable drawable) {
		imageView.setStubImageDrawable(url, drawable);
	}

	public void setCacheEnable(boolean isCacheEnable) {
		this.isCacheEnable = isCacheEnable;
	}

	public void addConvertable(String name, Convertable convertable) {
		convertables.put(name, convertable);
	}

	/**
	 * Drops only pending requests for this view that have not yet been dispatched. Downloads
	 * already in the pool still finish and display.
	 */
	public void cancel(ImageInsertable imageView) {
		if (!photosQueue.photosToLoad.isEmpty())
			photosQueue.Clean(imageView);
	}

	public void clear(String url) {
		memoryCache.remove(url);
		fileCache.remove(url);
	}

	public void displayImage(ImageInsertable imageView, String url) {
		displayImage(imageView, url, false, BASE_COMPRESS_RATIO, true);
	}

	public void displayImage(ImageInsertable imageView, String url, boolean isMiddleBitmap) {
		displayImage(imageView, url, false, BASE_COMPRESS_RATIO, isMiddleBitmap);
	}

	public void displayImage(ImageInsertable imageView, String url, int compressRatio) {
		displayImage(imageView, url, false, compressRatio, true);
	}

	/**
	 * First re-applies any stub registered for the view, so it shows a placeholder. It then shows
	 * a memory-cached bitmap at once or queues a download. removeSrc travels as
	 * PhotoToLoad.isSaveMemory and reaches getBitmap as its inSampleSize flag.
	 */
	public void displayImage(ImageInsertable imageView, String url, boolean removeSrc, int compressRatio, boolean isMiddleBitmap) {
		ImageStub stub = imageViewStubs.get(imageView);
		if (stub != null) {
			if (stub instanceof ResourceImageStub) {
				ResourceImageStub resourceImageStub = (ResourceImageStub) stub;
				imageView.setStubImageResource(stub.url, resourceImageStub.resourceId);
			} else if (stub instanceof DrawableImageStub) {
				DrawableImageStub drawableImageStub = (DrawableImageStub) stub;
				imageView.setStubImageDrawable(stub.url, drawableImageStub.drawable);
			}
		}
		Bitmap bitmap = null;
		if (isCacheEnable) {
			bitmap = memoryCache.get(url);
		}
		if (bitmap != null) {
			imageView.onBitmapLoaded(url, bitmap);
		} else {
			queuePhoto(imageView, url, removeSrc, compressRatio, isMiddleBitmap);
		}
	}

	private void queuePhoto(ImageInsertable imageView, String url, boolean removeSrc, int compressRatio) {
		queuePhoto(imageView, url, removeSrc, compressRatio, true);
	}

	/**
	 * With isMiddleBitmap true, older queued requests for the same view are dropped first, so a
	 * reused view loads only its newest URL.
	 */
	private void queuePhoto(ImageInsertable imageView, String url, boolean removeSrc, int compressRatio, boolean isMiddleBitmap) {
		if (isMiddleBitmap) {
			photosQueue.Clean(imageView);
		}
		PhotoToLoad p = new PhotoToLoad(url, imageView, removeSrc, compressRatio);
		// Pushes and notifies under the stack's lock, which wakes the dispatcher waiting in
		// PhotosLoader.run.
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// Starts the dispatcher lazily on the first request. Thread.start may be called only once,
		// so a thread in any other state is left alone.
		if (photoLoaderThread.getState() == Thread.State.NEW) {
			photoLoaderThread.start();
		}
	}

	private Bitmap getBitmap(String url, boolean inSampleSize) {
		return getBitmap(url, inSampleSize, BASE_COMPRESS_RATIO);
	}

	/**
	 * Returns null for a null or empty URL. Otherwise it tries the hashCode-named cache file when
	 * caching is on, then downloads with 30-second connect and read timeouts. Only a 200 response
	 * is decoded, and any exception during connection or decoding yields null.
	 */
	private Bitmap getBitmap(String url, boolean inSampleSize, int compressRatio) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File f = fileCache.getFile(url);

		// from file cache
		Bitmap b = null;
		if (isCacheEnable) {
			b = ImageUtil.decodeFile(f, inSampleSize);
		}
		if (b != null)
			return b;
		try {
			Bitmap bitmap = null;
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				bitmap = ImageUtil.decodeInputStream(new BufferedInputStream(is), compressRatio);

				// The PNG copy lets later calls skip the network. A write failure is only logged,
				// and the decoded bitmap is still returned.
				try (FileOutputStream out = new FileOutputStream(f)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Interrupting ends the dispatcher loop. A finished thread is no longer NEW, so queuePhoto
	 * will not restart it and later requests stay on the stack.
	 */
	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	/**
	 * One queued request; isSaveMemory carries displayImage's removeSrc flag.
	 */
	private class PhotoToLoad {
		public String url;
		public ImageInsertable imageView;
		public boolean isSaveMemory;
		public int compressRatio;

		public PhotoToLoad(String url, ImageInsertable imageView, boolean isSaveMemory, int compressRatio) {
			this.url = url;
			this.imageView = imageView;
			this.isSaveMemory = isSaveMemory;
			this.compressRatio = compressRatio;
		}
	}

	/**
	 * Placeholder for a view, which a subclass holds as either a resource id or a Drawable.
	 */
	private class ImageStub {
		public String url;

		public ImageStub(String url) {
			this.url = url;
		}
	}

	private class ResourceImageStub extends ImageStub {
		public int resourceId;

		public ResourceImageStub(String url, int resourceId) {
			super(url);
			this.resourceId = resourceId;
		}
	}

	private class DrawableImageStub extends ImageStub {
		public Drawable drawable;

		public DrawableImageStub(String url, Drawable drawable) {
			super(url);
			this.drawable = drawable;
		}
	}

	class PhotosQueue {
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		/**
		 * Walks by index and advances only when nothing was removed, so the element shifted into
		 * slot j is not skipped. An out-of-range index ends the walk.
		 */
		public void Clean(ImageInsertable imageView) {
			for (int j = 0; j < photosToLoad.size();) {
				try {
					if (photosToLoad.get(j).imageView == imageView)
						photosToLoad.remove(j);
					else
						++j;
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	class PhotosLoader extends Thread {
		/**
		 * Capacity 20 with fair ordering; run keeps fewer than 3 tasks waiting in it.
		 */
		private BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(20, true);
		private ThreadPoolExecutor executor;

		public PhotosLoader() {
			// Five core and five maximum threads, so extra tasks wait in the queue. Rejected tasks
			// are only logged.
			executor = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, queue);
			executor.setRejectedExecutionHandler(new RejectedHandler());
		}

		/**
		 * Waits while the stack is empty, then pops the newest request, but only while the pool
		 * has fewer than 3 waiting tasks. Otherwise it loops again without waiting, so requests
		 * stay on the stack where Clean can still drop them. An interrupt during wait, or a set
		 * interrupt flag, ends the loop.
		 */
		public void run() {
			try {
				while (true) {
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0) {
							photosQueue.photosToLoad.wait();
						}
					}

					// The stack is checked again because Clean may have emptied it since the wait.
					if (photosQueue.photosToLoad.size() != 0 && executor.getQueue().size() < 3) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							photoToLoad = photosQueue.photosToLoad.pop();
						}
						try {
							executor.execute(new DownloadThread(photoToLoad));
							System.out.println(Thread.currentThread().getName() + ", queue size = " + executor.getQueue().size());
						} catch (RejectedExecutionException e) {
							e.printStackTrace();
						}
					}
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (InterruptedException e) {
			}
		}

		private class RejectedHandler implements RejectedExecutionHandler {
			/**
			 * The task is discarded, so its view gets neither a bitmap nor a stub.
			 */
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				System.err.println(Thread.currentThread().getName() + " execution rejected: " + r);
			}
		}
	}

	/**
	 * Runs on the UI thread. A bitmap goes to the view, and a null result falls back to the view's
	 * registered stub, if any.
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageInsertable imageView;
		String url;

		public BitmapDisplayer(Bitmap bitmap, ImageInsertable imageView, String url) {
			this.bitmap = bitmap;
			this.imageView = imageView;
			this.url = url;
		}

		public void run() {
			if (bitmap != null) {
				imageView.onBitmapLoaded(url, bitmap);
			} else {
				ImageStub stub = imageViewStubs.get(imageView);
				if (stub != null) {
					if (stub instanceof ResourceImageStub) {
						ResourceImageStub resourceImageStub = (ResourceImageStub) stub;
						imageView.setStubImageResource(stub.url, resourceImageStub.resourceId);
					} else if (stub instanceof DrawableImageStub) {
						DrawableImageStub drawableImageStub = (DrawableImageStub) stub;
						imageView.setStubImageDrawable(stub.url, drawableImageStub.drawable);
					}
				}
			}
		}
	}

	/**
	 * Pool task that fetches the bitmap and caches it in memory, where MemoryCache ignores null.
	 * It then posts a BitmapDisplayer to the view's Activity.
	 */
	class DownloadThread implements Runnable {
		private PhotoToLoad photoToLoad;

		public DownloadThread(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void run() {
			Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.isSaveMemory, photoToLoad.compressRatio);
			memoryCache.put(photoToLoad.url, bmp);

			if (photoToLoad != null) {
				BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.url);
				// The view's context must be an Activity, otherwise the cast throws and nothing is
				// displayed.
				Activity a = (Activity) photoToLoad.imageView.getContext();
				synchronized (a) {
					a.runOnUiThread(bd);
				}
			}
		}

	}

	/**
	 * Bitmap transformation hook; instances registered through addConvertable are stored by name.
	 */
	public interface Convertable {
		public Bitmap convert(Bitmap bitmap);
	}
}
