/*
 * Static helpers that start Glide loads of resource ids, Uris or URL strings into ImageViews or a
 * bitmap callback. Each one picks a placeholder, cross-fade, cache policy, error image or shape
 * transform. String URLs pass through isHasTokenUrl, and matching ones are wrapped in
 * CustomGlideUrl so the token stays out of the cache key. Most methods return early when
 * AppUtils.isFinishing reports the context as finishing; loadImgNoAP, loadCircleImg and
 * loadImgNoCache skip that check. Circle cropping is the nested GlideCircleTransform, while
 * rounded corners and bordered circles come from GlideRoundCornerTransform and
 * GlideCircleWithBorder.
 */
package com.solvimex.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.solvimex.base.R;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;

public class ImageLoadUtils {

	public static void loadImgNoAP(Context context, final ImageView mImageView, int resId) {
		// No placeholder, fade or cache options are set, so Glide's defaults apply.
		Glide.with(context).load(resId).into(mImageView);
	}

	public static void loadImgNoAP(Context context, final ImageView mImageView, String imgUrl) {
		Glide.with(context).load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl).into(mImageView);
	}

	public static void loadImg(Context context, final ImageView mImageView, int resId) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		// 0xfff5f5f5 is an opaque light grey shown until the image arrives; crossFade(600) fades
		// the loaded image in over 600 ms.
		Glide.with(context)
				.load(resId)
				.crossFade(600)
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.into(mImageView);
	}

	public static void loadImgCorner(Context context, final ImageView mImageView, int resId, int radiusId) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		// radiusId is a dimension resource id, resolved to pixels inside
		// GlideRoundCornerTransform.
		Glide.with(context)
				.load(resId)
				.crossFade(600)
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.transform(new GlideRoundCornerTransform(context, radiusId))
				.into(mImageView);
	}

	public static void loadImgCircleBorder(Context context, final ImageView mImageView, int resId, int borderSizeId, int colorId) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		// borderSizeId and colorId are resource ids passed unchanged to GlideCircleWithBorder; the
		// transparent placeholder leaves the area empty until the load finishes.
		Glide.with(context)
				.load(resId)
				.crossFade(600)
				.placeholder(new ColorDrawable(Color.TRANSPARENT))
				.transform(new GlideCircleWithBorder(context, borderSizeId, colorId))
				.into(mImageView);
	}

	public static void loadCircleImg(Context context, final ImageView mImageView, int resId) {
		Glide.with(context)
				.load(resId)
				.crossFade(600)
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.transform(new GlideCircleTransform(context))
				.into(mImageView);
	}

	public static void loadImg(Context context, final ImageView mImageView, String imgUrl) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		// The token check means URLs that differ only in their token reuse one cached copy.
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.into(mImageView);
	}

	public static void loadImg(Context context, final ImageView mImageView, String imgUrl, Drawable placeHolder) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.placeholder(placeHolder)
				.into(mImageView);
	}

	public static void loadImgNoCache(Context context, final ImageView mImageView, String imgUrl) {
		// Skipping both the memory and disk caches makes every call fetch and decode the image
		// again.
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.into(mImageView);
	}

	public static void loadImgNoPlaceholder(Context context, final ImageView mImageView, String imgUrl) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		// With an alpha byte of 0x00 this placeholder is fully transparent, so nothing shows until
		// the fade-in.
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.placeholder(new ColorDrawable(0x00f5f5f5))
				.into(mImageView);
	}

	public static void loadImg(Context context, final ImageView mImageView, String imgUrl, int width, int height) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		// override decodes at exactly width by height pixels instead of the view's measured size.
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.override(width, height)
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.into(mImageView);
	}

	public static void loadImgByBitmap(Context context, final SimpleCallback<Bitmap> resultCallback, String imgUrl, int width, int height) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		// asBitmap, centerCrop and override deliver a bitmap of width by height to the callback.
		// Only onResourceReady is overridden, so a failed load never reaches resultCallback.
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.asBitmap()
				.centerCrop()
				.override(width, height)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						if (resultCallback != null) {
							resultCallback.callback(resource);
						}
					}
				});
	}

	public static void loadImg(Context context, final ImageView mImageView, Uri uri) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(uri)
				.crossFade(600)
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.into(mImageView);
	}

	public static void loadImgCorner(Context context, final ImageView mImageView, Uri uri, int radiusId) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(uri)
				.crossFade(600)
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.transform(new GlideRoundCornerTransform(context, radiusId))
				.into(mImageView);
	}

	public static void loadImgCircleBorder(Context context, final ImageView mImageView, Uri uri, int borderSizeId, int colorId) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(uri)
				.crossFade(600)
				.placeholder(new ColorDrawable(Color.TRANSPARENT))
				.transform(new GlideCircleWithBorder(context, borderSizeId, colorId))
				.into(mImageView);
	}

	public static void loadImg(Context context, final ImageView mImageView, String imgUrl, int defaultImgId) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.error(defaultImgId)
				.into(mImageView);
	}

	public static void loadImgCorner(Context context, final ImageView mImageView, String imgUrl, int radiusId) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.placeholder(new ColorDrawable(Color.TRANSPARENT))
				.transform(new GlideRoundCornerTransform(context, radiusId))
				.into(mImageView);
	}

	public static void loadImgCircleBorder(Context context, final ImageView mImageView, String imgUrl, int borderSizeId, int colorId) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.placeholder(new ColorDrawable(Color.TRANSPARENT))
				.transform(new GlideCircleWithBorder(context, borderSizeId, colorId))
				.into(mImageView);
	}

	public static void loadCircleImg(Context context, final ImageView mImageView, String imgUrl) {
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.placeholder(new ColorDrawable(Color.TRANSPARENT))
				.transform(new GlideCircleTransform(context))
				.into(mImageView);
	}

	public static void loadCircleImg(Context context, final ImageView mImageView, String imgUrl, int defaultImgId) {
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(600)
				.placeholder(new ColorDrawable(Color.TRANSPARENT))
				.error(defaultImgId)
				.transform(new GlideCircleTransform(context))
				.into(mImageView);
	}

	public static void loadCircleHeadImg(Context context, final ImageView mImageView, String imgUrl) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		// crossFade(0) swaps the image in without a visible fade. The same empty-cover drawable
		// serves as both placeholder and error image.
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(0)
				.placeholder(R.drawable.bg_user_cover_empty)
				.error(R.drawable.bg_user_cover_empty)
				.transform(new GlideCircleTransform(context))
				.into(mImageView);
	}

	public static void loadCircleHeadImgNoCache(Context context, final ImageView mImageView, String imgUrl) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(0)
				.placeholder(R.drawable.bg_user_cover_empty)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.error(R.drawable.bg_user_cover_empty)
				.transform(new GlideCircleTransform(context))
				.into(mImageView);
	}

	/**
	 * 无动画的加载
	 */
	public static void loadCircleHeadImgNoAnim(Context context, final ImageView mImageView,
											   String imgUrl) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(isHasTokenUrl(imgUrl) ? new CustomGlideUrl(imgUrl) : imgUrl)
				.crossFade(0)
				.placeholder(R.drawable.bg_user_cover_empty)
				.error(R.drawable.bg_user_cover_empty)
				.transform(new GlideCircleTransform(context))
				.into(mImageView);
	}

	/**
	 * Sizes the view to the loaded image's aspect ratio: the width stays as laid out, and the
	 * height is recomputed when the drawable is ready.
	 */
	public static void loadWrapContentImg(Context context, ImageView imageView, String url) {
		loadImgAndResourceReadyCallback(context, imageView, url, new SimpleCallback<GlideDrawable>() {
			@Override
			public void callback(GlideDrawable glideDrawable) {
				if (imageView == null) {
					return;
				}
				ImageView.ScaleType targetScaleType = imageView.getScaleType();
				if (targetScaleType != ImageView.ScaleType.FIT_XY) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				// getWidth is 0 before layout, in which case the new height is only the vertical
				// padding.
				int w = imageView.getWidth();
				int padding = imageView.getPaddingLeft() + imageView.getPaddingRight();
				int targetWidth = w - padding;
				// For a view 1080 px wide with no padding and a 540x300 image, the height is 1080
				// / 540 * 300 = 600 px.
				int scaleHeightToPx = Math.round(targetWidth * 1.0f / glideDrawable.getIntrinsicWidth() * glideDrawable.getIntrinsicHeight())
						+ imageView.getPaddingTop() + imageView.getPaddingBottom();
				layoutParams.height = scaleHeightToPx;
				imageView.setLayoutParams(layoutParams);
			}
		});
	}

	public static void loadImgAndResourceReadyCallback(Context context, final ImageView imageView,
													   final String url, final SimpleCallback<GlideDrawable> onResourceReadyCallback) {
		if (AppUtils.isFinishing(context)) {
			return;
		}
		Glide.with(context)
				.load(isHasTokenUrl(url) ? new CustomGlideUrl(url) : url)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(new RequestListener<Object, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
						// Returning false leaves failure handling to Glide.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, Object model,
												   Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						// The callback runs before Glide puts the drawable into imageView;
						// returning false below still lets that happen.
						if (onResourceReadyCallback != null) {
							onResourceReadyCallback.callback(resource);
						}
						return false;
					}

				})
				.placeholder(new ColorDrawable(0xfff5f5f5))
				.into(imageView);
	}

	/**
	 * 检查url是否需要统一处理
	 */
	private static boolean isHasTokenUrl(String originUrl) {
		// startsWith("http") matches both http and https URLs. The token key must be either the
		// first query parameter or a later one.
		String url = StringUtils.checkStrEmpty(originUrl);
		return url.startsWith("http") && (url.contains("?token=") || url.contains("&token="));
	}

	/**
	 * 圆形图片
	 *
	 */
	public static class GlideCircleTransform extends BitmapTransformation {
		public GlideCircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return circleCrop(pool, toTransform);
		}

		/**
		 * Crops the centred square and paints it as a circle: a 300x200 source gives size 200, x =
		 * 50, y = 0, and a circle of radius 100 at (100, 100).
		 */
		private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
			if (source == null) return null;

			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;

			Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			return result;
		}

		@Override
		public String getId() {
			// The id depends only on the class name because the transform has no parameters, so
			// every instance shares cache entries.
			return getClass().getName();
		}
	}
}
