/*
 * Glide transformation that crops a bitmap to a centred circle and rings it with a stroke in the
 * given colour. transform draws through a shader into a square bitmap taken from Glide's pool.
 * getId folds the border width and colour into the cache key, so different borders are cached
 * separately.
 */
package com.solvimex.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solvimex.base.utils.AppUtils;

/**
 * 圆形图片加边框.
 */
public class GlideCircleWithBorder extends BitmapTransformation {
	private final float borderWidth;
	private final int borderColor;

	public GlideCircleWithBorder(Context context, int borderWidthDp, int borderColor) {
		super(context);
		// Converted to pixels once; the int result is stored as a float.
		this.borderWidth = AppUtils.dip2px(borderWidthDp);
		this.borderColor = borderColor;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		// The output side is the shorter source edge: 300x200 gives a 200x200 result.
		int size = Math.min(source.getWidth(), source.getHeight());
		// Reuses a pooled bitmap when one is available, otherwise allocates a new one.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 居中裁剪成正方形再画圆
		canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		paint.setShader(shader);
		float r = size / 2f;
		// The source is shifted so its centre lands at the result's centre. For 300x200,
		// translate(-50, 0) maps the circle centre (150,100) to (100,100). The radius is reduced
		// by half the border so the stroke covers the image edge.
		canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, r - borderWidth / 2, paint);
		// Undoes the shift so the border circle is drawn in the result's own coordinates.
		canvas.translate((source.getWidth() - size) / 2f, (source.getHeight() - size) / 2f);
		Paint borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		// A stroke is centred on its path, so a radius of r - borderWidth/2 keeps the whole border
		// inside the bitmap.
		canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
		return result;
	}

	@Override
	public String getId() {
		// Rounding the width means borders that differ by less than half a pixel share a cache
		// key.
		return getClass().getName() + Math.round(borderWidth) + borderColor;
	}
}
