/*
 * Draws its bitmap unscaled at the top-left, so a touch's view coordinates are also the bitmap's
 * pixel coordinates. Each finger-down clears the old selection and starts a path, moves extend it
 * and the lift closes it. The same events append integer points to the list getPoints returns.
 * getCroppedBitmap then fills that path as a mask over the bitmap.
 */
package com.evrorex.indianclassicalphotosuit.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap at its own size, on which the finger draws an outline that closes when it
 * lifts. The pixels inside the outline can then be cut out.
 */
public class CropingView extends View {

    private Bitmap bitmap;
    private final Path outline = new Path();
    private final List<Point> points = new ArrayList<>();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropingView(Context context) {
        super(context);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4f);
        outlinePaint.setColor(Color.YELLOW);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** The outline's points, empty while nothing is drawn. */
    public List<Point> getPoints() {
        // Returns the list itself, so later touches change what a caller holds.
        return points;
    }

    public void resetSelection() {
        points.clear();
        outline.reset();
        invalidate();
    }

    /**
     * The pixels inside the outline, transparent outside it, cut to the outline's bounds within
     * the bitmap; null when that leaves nothing.
     */
    public Bitmap getCroppedBitmap() {
        RectF bounds = new RectF();
        outline.computeBounds(bounds, true);
        Rect area = new Rect();
        bounds.roundOut(area);
        // The bitmap must be set before this call. roundOut takes the smallest integer rectangle
        // around the outline, so 10.4..50.6 becomes 10..51, 41 wide. intersect clips any part
        // drawn off the bitmap and is false when nothing overlaps, as with an empty outline's
        // 0,0,0,0 bounds.
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || area.isEmpty()) {
            return null;
        }
        Bitmap cut = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        // Shifting by the area's corner lets the path and bitmap be drawn in bitmap coordinates
        // while landing at the cut's origin.
        canvas.translate(-area.left, -area.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A filled, opaque mask of the outline; anti-aliasing softens its rim.
        canvas.drawPath(outline, paint);
        // SRC_IN keeps bitmap pixels only where the mask has alpha, so everything outside the
        // outline stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return cut;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(outline, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch discards the previous outline and its points.
                resetSelection();
                outline.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                outline.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                outline.lineTo(x, y);
                // Closing joins the lift point back to the first one, so the fill in
                // getCroppedBitmap has a closed shape.
                outline.close();
                break;
            default:
                // Other actions, such as a cancel, are not handled and add no point.
                return false;
        }
        points.add(new Point((int) x, (int) y));
        invalidate();
        return true;
    }
}
