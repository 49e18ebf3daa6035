package com.evrorex.indianclassicalphotosuit.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows a bitmap through a base matrix, which fits it to the view, and a
 * second matrix for zoom and pan. Subclasses follow every pan and zoom through onScroll and
 * onZoom.
 */
public class ImageViewTouchBase extends ImageView
{
	/**
	 * Starts with no bitmap, so the getBitmap null checks hold before any image is set.
	 */
	protected BitmapDrawable displayedBitmap = new BitmapDrawable(getResources(), (Bitmap) null);
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	/**
	 * Bound to the looper of the thread that builds the view.
	 */
	private final Handler handler = new Handler();

	public ImageViewTouchBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// MATRIX makes ImageView use the given matrix instead of its own fit.
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows the bitmap fitted to the view, with no zoom or pan. */
	public void setImageBitmapResetBase(Bitmap bitmap)
	{
		displayedBitmap = new BitmapDrawable(getResources(), bitmap);
		setImageDrawable(displayedBitmap);
		// Clearing the zoom and pan first keeps the last bitmap's view from carrying over.
		suppMatrix.reset();
		fitBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// The view's size is known only after layout. Before it, fitBaseMatrix returns early, so
		// each layout refits while keeping zoom and pan.
		fitBaseMatrix();
	}

	private void fitBaseMatrix()
	{
		Bitmap bitmap = displayedBitmap.getBitmap();
		if (bitmap == null || getWidth() == 0 || getHeight() == 0)
		{
			return;
		}
		// CENTER scales uniformly and centres. A 200 x 250 bitmap in a 400 x 400 view scales by
		// 1.6 to 320 x 400, 40 pixels in from the left.
		baseMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(getUnrotatedMatrix());
	}

	/** The bitmap's pixels to the view's: the fit, then the zoom and pan. */
	public Matrix getUnrotatedMatrix()
	{
		Matrix matrix = new Matrix(baseMatrix);
		// The fit comes first, so zoom and pan act in view pixels.
		matrix.postConcat(suppMatrix);
		return matrix;
	}

	protected float getScale()
	{
		suppMatrix.getValues(matrixValues);
		// Only the zoom's X scale is read; equal factors in postScale keep it uniform. 1 means
		// fitted.
		return matrixValues[Matrix.MSCALE_X];
	}

	protected void panBy(float dx, float dy)
	{
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getUnrotatedMatrix());
		onScroll(dx, dy);
	}

	protected void zoomTo(float scale, float centerX, float centerY)
	{
		// A relative factor: going from 1.5 to 2 posts 1.333.
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getUnrotatedMatrix());
		// Re-centring after the zoom keeps a zoom-out from leaving the image off-centre or gapped.
		center(true, true);
		onZoom(getScale(), centerX, centerY);
	}

	/** Zooms in steps of about one frame until durationMs has passed. */
	protected void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs)
	{
		final float startScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Clamping makes the last step land exactly on scale. Each step follows after 16
				// ms, about one frame at 60 Hz.
				float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(startScale + (scale - startScale) * elapsed / durationMs, centerX, centerY);
				if (elapsed < durationMs)
				{
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * Pans so that the image is centred on each asked axis where it is smaller than the view, and
	 * leaves no gap at an edge where it is larger.
	 */
	protected void center(boolean horizontal, boolean vertical)
	{
		Bitmap bitmap = displayedBitmap.getBitmap();
		if (bitmap == null)
		{
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getUnrotatedMatrix().mapRect(rect);
		float deltaX = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
		float deltaY = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
		if (deltaX != 0 || deltaY != 0)
		{
			panBy(deltaX, deltaY);
		}
	}

	private static float centerDelta(float start, float end, int viewSize)
	{
		if (end - start < viewSize)
		{
			// A 300-wide image at left 10 in a 400 view moves by (400 - 300) / 2 - 10 = 40. A
			// larger image pulls its left edge to 0, or pushes its right edge out to the view's
			// edge.
			return (viewSize - (end - start)) / 2 - start;
		}
		if (start > 0)
		{
			return -start;
		}
		return end < viewSize ? viewSize - end : 0;
	}

	/**
	 * Empty hooks. onScroll also hears the pans made by center.
	 */
	protected void onScroll(float distanceX, float distanceY)
	{
	}

	protected void onZoom(float scale, float centerX, float centerY)
	{
	}
}
