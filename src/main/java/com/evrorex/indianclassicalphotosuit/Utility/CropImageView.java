/*
 * Keeps a list of HighlightView crop boxes in step with the image's pan and zoom, and lets the
 * user drag or resize them. Scroll callbacks translate each box's matrix, while zoom and layout
 * callbacks reset it to the unrotated image matrix. Every change is followed by recomputeDrawRect,
 * so drawRect matches the matrix. On touch-down the first box whose getHit is not GROW_NONE takes
 * the gesture, and moves pass it relative deltas. On release the image is zoomed to fit that box
 * and re-centred.
 */
package com.evrorex.indianclassicalphotosuit.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase
{
	public CropImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Added through addHighlight, drawn in order after the image, and scanned in the same order
	 * for touch hits.
	 */
	public ArrayList<HighlightView> highlights = new ArrayList<HighlightView>();
	HighlightView activeHighlight;
	/**
	 * The getHit result from touch-down, reused for every move until release.
	 */
	private int activeHandle;
	private float lastTouchX, lastTouchY;

	private void zoomToFit(HighlightView hv)
	{
		Rect r = hv.drawRect;

		float width = r.width();
		float height = r.height();

		// unrotated ratio
		float ratio = Math.max(1.f, Math.min(getWidth() / width * .6f, getHeight() / height * .6f) * getScale());

		// Zooms only when the target differs by more than 10%; for the 2.4 example, |2.4 − 1| /
		// 2.4 ≈ 0.58, so it zooms.
		if (Math.abs(ratio - getScale()) / ratio > .1)
		{

			float[] coordinates = new float[]
					{
							hv.cropRect.centerX(), hv.cropRect.centerY()
					};

			// Maps the crop centre into view coordinates to serve as the zoom focus.
			getUnrotatedMatrix().mapPoints(coordinates);

			zoomTo(ratio, coordinates[0], coordinates[1], 300);
		}
		keepHighlightVisible(hv);
	}

	private void keepHighlightVisible(HighlightView hv)
	{
		Rect viewZone = hv.drawRect;
		// Left and top give a non-negative offset and right and bottom a non-positive one; the
		// left or top value wins when non-zero, otherwise the right or bottom one.
		int visibleLeft = Math.max(0, getLeft() - viewZone.left);
		int visibleRight = Math.min(0, getRight() - viewZone.right);
		int visibleTop = Math.max(0, getTop() - viewZone.top);
		int visibleBottom = Math.min(0, getBottom() - viewZone.bottom);

		int deltaX = visibleLeft == 0 ? visibleRight : visibleLeft;
		int deltaY = visibleTop == 0 ? visibleBottom : visibleTop;

		if (deltaX != 0 || deltaY != 0)
		{
			panBy(deltaX, deltaY);
		}
	}

	@Override
	protected void onScroll(float distanceX, float distanceY)
	{
		super.onScroll(distanceX, distanceY);

		for (HighlightView hv : highlights)
		{
			hv.matrix.postTranslate(distanceX, distanceY);
			hv.recomputeDrawRect();
		}
	}

	@Override
	protected void onZoom(float scale, float centerX, float centerY)
	{
		super.onZoom(scale, centerX, centerY);
		for (HighlightView hv : highlights)
		{
			hv.matrix.set(getUnrotatedMatrix());
			hv.recomputeDrawRect();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		for (HighlightView hv : highlights)
		{
			hv.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// Highlights are resynced only once a bitmap is shown; focused ones are then zoomed to
		// fit.
		if (displayedBitmap.getBitmap() != null)
		{
			for (HighlightView hv : highlights)
			{
				hv.matrix.set(getUnrotatedMatrix());
				hv.recomputeDrawRect();
				if (hv.isFocused())
				{
					zoomToFit(hv);
				}
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			for (HighlightView hv : highlights)
			{
				int edge = hv.getHit(event.getX(), event.getY());
				// The first highlight reporting anything but GROW_NONE takes the gesture.
				if (edge != HighlightView.GROW_NONE)
				{
					activeHandle = edge;
					activeHighlight = hv;

					lastTouchX = event.getX();
					lastTouchY = event.getY();
					activeHighlight.setMode(
							activeHandle == HighlightView.MOVE ? HighlightView.ModifyMode.Move : HighlightView.ModifyMode.Grow);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (activeHighlight != null)
			{
				zoomToFit(activeHighlight);
				activeHighlight.setMode(HighlightView.ModifyMode.None);
			}
			activeHighlight = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeHighlight != null)
			{
				// Passes only the change since the previous event, then stores this position so
				// the next move is relative to it.
				activeHighlight.handleMotion(activeHandle, event.getX() - lastTouchX, event.getY() - lastTouchY);
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				keepHighlightVisible(activeHighlight);
			}
			break;
		}
		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
			// Re-centres after every release, and during moves only while the scale is exactly 1.
			center(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (getScale() == 1)
			{
				center(true, true);
			}
			break;
		}

		// Every event is consumed, including those that hit no highlight.
		return true;
	}

	public void addHighlight(HighlightView hv)
	{
		highlights.add(hv);
		invalidate();
	}
}
