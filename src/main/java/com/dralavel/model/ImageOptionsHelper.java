/*
 * Builds the display option sets for Universal Image Loader that callers use across the app, plus
 * a method that configures the global ImageLoader singleton. Every option set is created once in
 * the static initializer when the class is first loaded and stored in a public static field. The
 * head, shop and goods sets run each downloaded bitmap through an ImageProcessHelper preprocessor
 * that rounds its corners, and the head-more set first combines it with the default picture.
 * initImageLoaderConfiguration must run before any ImageLoader display call, and the options
 * passed to it become the default set.
 */
package com.dralavel.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralavel.R;
import com.dralavel.application.MyApplication;
import com.dralavel.util.BitmapUtil;
import com.dralavel.util.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

@SuppressWarnings("deprecation")
public class ImageOptionsHelper {
	/**
	 * Public and not final, so any code can replace these after the static initializer sets them.
	 */
	public static DisplayImageOptions mDefaultOptions;
	public static DisplayImageOptions mHeadImageOptions;
	public static DisplayImageOptions mHeadMoreImageOptions;
	public static DisplayImageOptions mBigGoodsImageOptions;
	public static DisplayImageOptions mSmallGoodsImageOptions;
	public static DisplayImageOptions mShopImageOptions;
	public static DisplayImageOptions mGoodsImageOptions;

	static {
		// Each init method sets its own field and none reads another, so this order carries no
		// dependency.
		initDefaultOptions();
		initHeadImageOptions();
		initHeadMoreImageOptions();
		initBigGoodsImageOptions();
		initSmallGoodsImageOptions();
		initShopImageOptions();
		initGoodsImageOptions();
	}

	/**
	 * Memory cache 5 * 1024 * 1024 = 5,242,880 bytes (LRU), disk cache 50 * 1024 * 1024 =
	 * 52,428,800 bytes in FileUtil's bitmap cache directory, with images decoded for memory at
	 * most 480x800. Three loader threads run at priority NORM_PRIORITY - 1 = 4.
	 */
	public static void initImageLoaderConfiguration(DisplayImageOptions options) {
		File cacheFile = FileUtil.getBitmapCacheFile();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				MyApplication.getInstance())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				// 5 Mb, 内存缓存的最大值 下载的图片缓存在内存中的大小
				.memoryCache(new LRULimitedMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024)
				.discCache(
						new TotalSizeLimitedDiscCache(cacheFile, 50 * 1024
								* 1024)).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(MyApplication.getInstance()))
				.defaultDisplayImageOptions(options)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);

	}

	private static void initDefaultOptions() {
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. IN_SAMPLE_INT shrinks large
		// images by whole-number sampling factors while decoding.
		mDefaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * 头像图片
	 */
	private static void initHeadImageOptions() {
		// Shows my_default while loading, and resetViewBeforeLoading clears the old image from a
		// reused view first.
		mHeadImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showStubImage(R.drawable.my_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)

				.resetViewBeforeLoading(true)
				.preProcessor(new ImageProcessHelper() {

					@Override
					public Bitmap process(Bitmap bitmap) {
						return getRoundedCornerBitmap(bitmap);
					}
				}).build();
	}

	private static void initShopImageOptions() {
		// Same settings and rounding as the head options.
		mShopImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showStubImage(R.drawable.my_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.preProcessor(new ImageProcessHelper() {

					@Override
					public Bitmap process(Bitmap bitmap) {
						return getRoundedCornerBitmap(bitmap);
					}
				}).build();
	}

	private static void initGoodsImageOptions() {
		// Same settings and rounding as the head options.
		mGoodsImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showStubImage(R.drawable.my_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.preProcessor(new ImageProcessHelper() {

					@Override
					public Bitmap process(Bitmap bitmap) {
						return getRoundedCornerBitmap(bitmap);
					}
				}).build();
	}

	private static void initHeadMoreImageOptions() {
		mHeadMoreImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showStubImage(R.drawable.my_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.preProcessor(new ImageProcessHelper() {

					@Override
					public Bitmap process(Bitmap bitmap) {
						// Decodes my_default from resources on every processed bitmap, blends it
						// with the download through BitmapUtil.mixBitmap, then rounds with a 5dp
						// radius in pixels, for example 10px at density 2.0.
						return getRoundedCornerBitmap(
								BitmapUtil.mixBitmap(BitmapFactory
										.decodeResource(MyApplication
												.getInstance().getResources(),
												R.drawable.my_default), bitmap),
								BitmapUtil
										.dip2px(MyApplication.getInstance(),
												5.0f));

					}
				}).build();
	}

	private static void initBigGoodsImageOptions() {
		// ARGB_8888 without a scale type keeps alpha and full size: an 800x800 image takes
		// 2,560,000 bytes here, against 1,280,000 with RGB_565.
		mBigGoodsImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.showStubImage(R.drawable.my_default)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	private static void initSmallGoodsImageOptions() {
		// Same as the default options, plus the my_default placeholder while loading.
		mSmallGoodsImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.showStubImage(R.drawable.my_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

	}

}
