/*
 * A Glide bitmap transformation that redraws the source at its own size with rounded corners. The
 * corner radius comes from a dimension resource, and the output bitmap is taken from Glide's pool
 * when one of the right size is available.
 */
package com.solvimex.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solvimex.base.R;
import com.solvimex.base.utils.AppUtils;

public class GlideRoundCornerTransform extends BitmapTransformation {
	/**
	 * Per instance, so each transform draws with the radius its constructor set; getId reads it
	 * too.
	 */
	private float radius;

	public GlideRoundCornerTransform(Context context) {
		this(context, R.dimen.dp_4);
	}

	public GlideRoundCornerTransform(Context context, int radiusId) {
		super(context);
		// The radius is resolved once here, in pixels, through AppUtils.getDimens; the
		// one-argument constructor uses R.dimen.dp_4.
		this.radius = AppUtils.getDimens(radiusId);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return roundCrop(pool, toTransform);
	}

	/**
	 * outWidth and outHeight are ignored, so the result always matches the source dimensions. The
	 * CLAMP shader paints source pixels one to one, and drawRoundRect limits the painted area to
	 * the rounded rectangle.
	 */
	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;
	}

	@Override
	public String getId() {
		// Glide keys transformed results by this id. A radius of 8.4 px gives a name ending in 8,
		// so two radii that round to the same integer share cache entries.
		return getClass().getName() + Math.round(radius);
	}
}
