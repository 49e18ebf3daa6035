/*
 * Draws a square HSV colour picker: a hue/saturation disc in the middle and a ring around it. The
 * ring's right half picks value, its left half shows the current colour, and a thumb and a
 * line-and-triangle marker show the choice. onSizeChanged derives every radius, the cached disc
 * bitmap, both ring paths and the rotation matrix from the width, and onDraw depends on those
 * fields. Touches inside the disc set hue and saturation, and touches in the right half at or
 * beyond the inner ring radius set value. Each change updates the shared hsv array and
 * invalidates. hsv is also saved to and restored from a Bundle with the instance state.
 */
package com.evrorex.indianclassicalphotosuit.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    private final int defaultStroke = 2;
    private final int defaultPadding = 5;
    private final int defaultSize = 10;
    private final int defaultGap = 4;

    private Paint huePaint, valuePaint, trianglePaint, circlePaint, indicatorPaint;
    private Paint centerPaint;

    /**
     * Current colour as {hue in degrees, saturation 0–1, value 0–1}; it starts at white and is the
     * one state every draw, getColor and setColor use.
     */
    private float[] hsv = {0f, 0f, 1f};

    @SuppressWarnings("CanBeFinal")
    private Matrix rotationMatrix;
    @SuppressWarnings("CanBeFinal")
    private Path trianglePath, innerPath, outerPath;

    /**
     * All derived in onSizeChanged from the view width; they are zero until the first size change.
     */
    private int innerRingRadius, outerRadius, borderWidth, centerRadius, ringWidth, innerGap, outerGap;

    private RectF outerRect, innerRect, thumbRect;

    private Bitmap wheelBitmap;

    public ColorPicker(Context context) {
        super(context);

        initPaints();
    }

    public ColorPicker(Context context, AttributeSet aSet) {
        super(context, aSet);

        initPaints();
    }

    public ColorPicker(Context context, AttributeSet aSet, int aDefaultStyle) {
        super(context, aSet, aDefaultStyle);

        initPaints();
    }

    /**
     * Renders the disc once per size so onDraw only blits it: a hue sweep around the centre with
     * white fading out toward the rim.
     */
    private Bitmap createHueWheel(int width, int height) {
        Bitmap aBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // the main hue colors
        int len = 12 + 1;
        int[] aHues = new int[len];

        float[] aHSVColors =
                {
                        0f, 1f, 1f
                };

        for (int i = 0; i < len; i++) {
            // Hues start at 180 and step 30 degrees, so index 0 is 180 and index 6 is 0; a point
            // at angle θ clockwise from the right thus gets hue θ + 180, the same rule
            // onTouchEvent uses.
            aHSVColors[0] = (i * 30 + 180) % 360;
            aHues[i] = Color.HSVToColor(aHSVColors);
        }
        // The thirteenth entry is replaced by the first so the sweep joins without a seam where it
        // wraps.
        aHues[len - 1] = aHues[0]; // end color == start color

        // paint 2 gradients into the circle
        float cx, cy;
        cx = width / 2;
        cy = height / 2;

        // hue gradient
        SweepGradient aSweepGradient = new SweepGradient(cx, cy, aHues, null);

        // gradient from white to transparent
        RadialGradient aRadialGradient = new RadialGradient(cx, cy, centerRadius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);

        // White over the sweep at the centre, fading to clear at centerRadius, makes saturation
        // grow with distance, as in onTouchEvent.
        ComposeShader aComposeShader = new ComposeShader(aSweepGradient, aRadialGradient, PorterDuff.Mode.SRC_OVER);

        huePaint.setShader(aComposeShader);

        // paint the map onto a blank bitmap
        Canvas aCanvas = new Canvas(aBitmap);
        // The circle fills the bitmap, which is 2 × centerRadius square, leaving only the corners
        // transparent.
        aCanvas.drawCircle(cx, cy, centerRadius, huePaint);

        return aBitmap;
    }

    private void drawValueTriangle(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        // Value maps to an angle: 0 gives −π/2 (top), 0.5 gives 0 (right), 1 gives π/2 (bottom),
        // the same mapping used for the indicator line and touches.
        double angleEnd = (hsv[2] - 0.5f) * Math.PI;
        // The tip sits on outerRadius and the two base corners a small fixed angle either side at
        // outerRadius + ringWidth, so the triangle lies outside the ring and points at it.
        double angleMid = angleEnd + 0.032724923474893676;
        double angleStart = angleEnd - 0.032724923474893676;
        double x1 = Math.cos(angleEnd) * outerRadius;
        double y1 = Math.sin(angleEnd) * outerRadius;
        double x2 = Math.cos(angleMid) * (outerRadius + ringWidth);
        double y2 = Math.sin(angleMid) * (outerRadius + ringWidth);
        double x3 = Math.cos(angleStart) * (outerRadius + ringWidth);
        double y3 = Math.sin(angleStart) * (outerRadius + ringWidth);

        trianglePath.reset();

        // Draw the triangle.
        trianglePath.moveTo((float) x1 + cx, (float) y1 + cy);
        trianglePath.lineTo((float) x2 + cx, (float) y2 + cy);
        trianglePath.lineTo((float) x3 + cx, (float) y3 + cy);
        trianglePath.lineTo((float) x1 + cx, (float) y1 + cy);

        // One paint draws both the coloured fill and the black outline, so its style and colour
        // are set again on every call.
        trianglePaint.setColor(Color.HSVToColor(hsv));
        trianglePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trianglePath, trianglePaint);

        // add stroke
        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeJoin(Paint.Join.ROUND);
        trianglePaint.setColor(Color.BLACK);
        canvas.drawPath(trianglePath, trianglePaint);
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(defaultStroke);
        // Half-transparent black outline for the selection thumb.
        circlePaint.setARGB(0x80, 0x00, 0x00, 0x00);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(defaultStroke);

        trianglePaint = new Paint();

        huePaint = new Paint();
        huePaint.setAntiAlias(true);
        huePaint.setDither(true);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setDither(true);
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);

        outerPath = new Path();
        innerPath = new Path();
        trianglePath = new Path();

        outerRect = new RectF();
        innerRect = new RectF();
        thumbRect = new RectF();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        // --Draw center map--
        canvas.drawBitmap(wheelBitmap, cx - centerRadius, cy - centerRadius, null);

        // --Draw center--
        centerPaint.setColor(Color.HSVToColor(hsv));
        // outerPath is the left half of the ring, filled with the current colour.
        canvas.drawPath(outerPath, centerPaint);
        float[] hueAndSat = new float[3];
        hueAndSat[0] = hsv[0];
        hueAndSat[1] = hsv[1];
        // Full brightness for the gradient's middle stop, so the value ring shows the pure
        // hue/saturation colour at its far end.
        hueAndSat[2] = 1f;
        SweepGradient sweepGradient = new SweepGradient(cx, cy,
                new int[]
                        {Color.BLACK, Color.HSVToColor(hueAndSat), Color.WHITE,
                        }, null
        );
        // Rotating the sweep 270 degrees about the centre puts black at the top and the bright
        // colour at the bottom of the right half, matching the value-to-angle mapping.
        sweepGradient.setLocalMatrix(rotationMatrix);
        valuePaint.setShader(sweepGradient);
        canvas.drawPath(innerPath, valuePaint);

        // --Draw selection thumb--
        double hueRadians = (float) Math.toRadians(hsv[0]);
        // The negated cosine and sine undo the +180 added on touch, so the thumb returns to the
        // touched point: hue 270 at saturation 1 gives offset (0, centerRadius), straight below.
        int offsetX = (int) (-Math.cos(hueRadians) * hsv[1] * centerRadius);
        int offsetY = (int) (-Math.sin(hueRadians) * hsv[1] * centerRadius);
        // Thumb diameter is 7.5% of centerRadius, e.g. 21.75 px for a radius of 290.
        float thumbSize = centerRadius * 0.075f;
        float halfThumbSize = thumbSize / 2f;
        float left = (int) (offsetX + cx - halfThumbSize);
        float top = (int) (offsetY + cy - halfThumbSize);
        thumbRect.set(left, top, left + thumbSize, thumbSize + top);
        canvas.drawOval(thumbRect, circlePaint);

        // --Draw value selector--
        indicatorPaint.setColor(Color.HSVToColor(
                new float[]
                        {
                                0f, 0f, 1 - hsv[2]
                        }
        ));
        // The indicator is grey at 1 − value, white at the dark top and black at the bright
        // bottom, and spans innerRingRadius to outerRadius along the value angle.
        double radian = (hsv[2] - 0.5f) * Math.PI;
        float cosVal = (float) Math.cos(radian);
        float sinVal = (float) Math.sin(radian);
        canvas.drawLine(cx + cosVal * innerRingRadius, cy + sinVal * innerRingRadius, cx + cosVal * outerRadius, cy + sinVal * outerRadius, indicatorPaint);

        // ringWidth is w × 4 / 100 in integer maths, so the triangle appears only once the view is
        // at least 25 px wide.
        if (ringWidth > 0) {
            drawValueTriangle(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Always square, using the smaller of the two spec sizes whatever the spec modes are.
        int size = Math.min(width, height);

        setMeasuredDimension(size, size);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Expects the Bundle built by onSaveInstanceState, with hsv under "color" and the
            // parent state under "super"; any other Parcelable goes straight to the parent.
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        }
        else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putFloatArray("color", hsv);
        state.putParcelable("super", super.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int cx = w / 2;
        int cy = h / 2;

        // all line margins for consistent size
        innerGap = w * 5 / 100;
        borderWidth = w * 2 / 100;
        ringWidth = w * 4 / 100;
        outerGap = w * 10 / 100;

        // With w = 1000: outerRadius 500 − 20 − 40 = 440, innerRingRadius 340, centerRadius 290,
        // so the disc bitmap is 580 px square.
        outerRadius = cx - borderWidth - ringWidth;
        innerRingRadius = outerRadius - outerGap;
        centerRadius = innerRingRadius - innerGap;
        outerRect.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);
        innerRect.set(cx - innerRingRadius, cy - innerRingRadius, cx + innerRingRadius, cy + innerRingRadius);
        wheelBitmap = createHueWheel(centerRadius * 2, centerRadius * 2);
        rotationMatrix = new Matrix();
        rotationMatrix.preRotate(270, cx, cy);

        outerPath.reset();
        innerPath.reset();
        // outerPath runs over the left half (top to bottom via the left) and innerPath over the
        // right half, each closing along the inner circle.
        outerPath.arcTo(outerRect, 270, -180);
        outerPath.arcTo(innerRect, 90, 180);
        innerPath.arcTo(outerRect, 270, 180);
        innerPath.arcTo(innerRect, 90, -180);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int cx = getWidth() / 2;
                int cy = getHeight() / 2;
                int dx = x - cx;
                int dy = y - cy;
                double distance = Math.sqrt(dx * dx + dy * dy);
                // Within the disc, the angle gives hue and the distance ratio gives saturation,
                // clamped to 0–1.
                if (distance <= centerRadius) {
                    // atan2 uses screen axes, so y grows downward; a touch straight below gives 90
                    // + 180 = 270.
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 180);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / centerRadius)));
                    invalidate();
                }
                else if (x >= getWidth() / 2 && (distance >= innerRingRadius)) {
                    double radian = Math.atan2(dy, dx);
                    radian /= Math.PI;
                    // On the right half atan2 / π lies in −0.5 to 0.5; adding 0.5 maps the top to
                    // 0, the right to 0.5 and the bottom to 1, clamped to that range.
                    hsv[2] = (float) Math.max(0f, Math.min(1f, radian + 0.5));
                    invalidate();
                }
                // Down and move are consumed even when neither area was hit, so the gesture stays
                // with this view.
                return true; // Indicate we've consumed the touch
        }
        return super.onTouchEvent(event);
    }

    public void setColor(int color) {
        // Writes into the existing hsv array, so the next draw and getColor reflect the new
        // colour.
        Color.colorToHSV(color, hsv);
        invalidate();
    }
}
