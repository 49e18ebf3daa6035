package com.evrorex.indianclassicalphotosuit.Utility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The crop rectangle over an image: cropRect in the image's pixels, drawRect where it shows in
 * the view through matrix. A drag inside moves it, a drag on an edge grows it; it stays inside
 * the image.
 */
public class HighlightView
{
	public enum ModifyMode
	{
		None, Move, Grow
	}

	// getHit results: 1 is no hit, the edges combine at the corners.
	public static final int GROW_NONE = 1;
	/**
	 * Edges are separate bits, so a corner hit combines two: left and top give 2 | 8 = 10.
	 * GROW_NONE and MOVE share no bit with them.
	 */
	public static final int GROW_LEFT_EDGE = 1 << 1;
	public static final int GROW_RIGHT_EDGE = 1 << 2;
	public static final int GROW_TOP_EDGE = 1 << 3;
	public static final int GROW_BOTTOM_EDGE = 1 << 4;
	public static final int MOVE = 1 << 5;

	/**
	 * HIT_SLOP is in view pixels against drawRect; MIN_SIZE is in image pixels against cropRect.
	 */
	private static final float HIT_SLOP = 20f;
	private static final float MIN_SIZE = 25f;

	public RectF cropRect;
	public Rect drawRect;
	public Matrix matrix;
	private final RectF imageRect;
	private boolean focused;
	private ModifyMode mode = ModifyMode.None;
	private final Paint outlinePaint = new Paint();

	public HighlightView(Matrix matrix, RectF imageRect, RectF cropRect)
	{
		// A later change to the caller's matrix does not reach the highlight. Only this field and
		// recomputeDrawRect move the outline.
		this.matrix = new Matrix(matrix);
		this.imageRect = imageRect;
		// Held by reference and changed in place, so the caller sees every move and grow.
		this.cropRect = cropRect;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3f);
		outlinePaint.setAntiAlias(true);
		recomputeDrawRect();
	}

	public void recomputeDrawRect()
	{
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		drawRect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public void draw(Canvas canvas)
	{
		// Yellow while dragging, white when focused, grey otherwise.
		outlinePaint.setColor(mode != ModifyMode.None ? Color.YELLOW : focused ? Color.WHITE : Color.GRAY);
		canvas.drawRect(drawRect, outlinePaint);
	}

	public boolean isFocused()
	{
		return focused;
	}

	public void setFocus(boolean focused)
	{
		this.focused = focused;
	}

	public void setMode(ModifyMode mode)
	{
		this.mode = mode;
	}

	/** Which edges lie within reach of the view point (x, y), MOVE inside, GROW_NONE elsewhere. */
	public int getHit(float x, float y)
	{
		// Top and left are inclusive and bottom and right exclusive, each widened by HIT_SLOP.
		boolean withinY = y >= drawRect.top - HIT_SLOP && y < drawRect.bottom + HIT_SLOP;
		boolean withinX = x >= drawRect.left - HIT_SLOP && x < drawRect.right + HIT_SLOP;
		int hit = 0;
		if (withinY && Math.abs(x - drawRect.left) < HIT_SLOP)
			hit |= GROW_LEFT_EDGE;
		if (withinY && Math.abs(x - drawRect.right) < HIT_SLOP)
			hit |= GROW_RIGHT_EDGE;
		if (withinX && Math.abs(y - drawRect.top) < HIT_SLOP)
			hit |= GROW_TOP_EDGE;
		if (withinX && Math.abs(y - drawRect.bottom) < HIT_SLOP)
			hit |= GROW_BOTTOM_EDGE;
		if (hit == 0)
			hit = drawRect.contains((int) x, (int) y) ? MOVE : GROW_NONE;
		return hit;
	}

	/** Moves or grows by a drag of (dx, dy) view pixels. */
	public void handleMotion(int edge, float dx, float dy)
	{
		// The view-to-image scale comes from the widths. With the image shown at 2x, a 30-pixel
		// drag moves 15 image pixels.
		float scale = drawRect.width() / cropRect.width();
		dx /= scale;
		dy /= scale;
		if (edge == MOVE)
		{
			// dx is clamped so the moved rectangle stays inside the image: a crop at 20..180 in a
			// 200-wide image can move at most 20 right.
			dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
			dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
		}
		else
		{
			// Each edge stays between the image's edge and MIN_SIZE from the opposite edge. A left
			// edge dragged far right stops at right - 25.
			if ((edge & GROW_LEFT_EDGE) != 0)
				cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - MIN_SIZE, cropRect.left + dx));
			if ((edge & GROW_RIGHT_EDGE) != 0)
				cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + MIN_SIZE, cropRect.right + dx));
			if ((edge & GROW_TOP_EDGE) != 0)
				cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - MIN_SIZE, cropRect.top + dy));
			if ((edge & GROW_BOTTOM_EDGE) != 0)
				cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + MIN_SIZE, cropRect.bottom + dy));
		}
		recomputeDrawRect();
	}
}
