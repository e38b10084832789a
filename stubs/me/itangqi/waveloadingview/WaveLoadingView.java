/*
 * Stand-in for the WaveLoadingView library, which is not served here: a view that fills its
 * rectangle with water in the wave colour up to a level, topped by a sine wave that the animator
 * moves, and draws a border and a top and a centre title.
 */
package me.itangqi.waveloadingview;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    public enum ShapeType { RECTANGLE }

    /** Straight pieces the wave is drawn with. */
    private static final int WAVE_STEPS = 48;

    /** Water level, 0 (empty) to 1 (full). */
    private float waterLevelRatio = 0.5f;
    /** Wave height, 0 to 100: 100 makes the wave a fifth of the shape's height from trough to crest. */
    private int amplitudeRatio = 50;
    private float borderWidth;
    /** Where the wave stands in its cycle, 0 to 1; the animator moves it. */
    private float waveShift;
    private String topTitle;
    private String centerTitle;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topTitleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shapePath = new Path();
    private final Path wavePath = new Path();
    private final RectF bounds = new RectF();

    private final ValueAnimator waveAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final AnimatorSet animatorSet = new AnimatorSet();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.parseColor("#80212121"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        for (Paint paint : new Paint[] {topTitlePaint, topTitleStrokePaint, centerTitlePaint}) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(sp(18f));
            paint.setColor(Color.BLACK);
        }
        topTitleStrokePaint.setStyle(Paint.Style.STROKE);
        topTitleStrokePaint.setStrokeWidth(0f);

        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setDuration(1000);
        waveAnimator.addUpdateListener(animation -> {
            waveShift = (float) animation.getAnimatedValue();
            invalidate();
        });
        animatorSet.play(waveAnimator);
    }

    /** The wave animation; it runs once started. */
    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    /** The rectangle is the one shape drawn. */
    public void setShapeType(ShapeType shapeType) {
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        invalidate();
    }

    public void setCenterTitleColor(int color) {
        centerTitlePaint.setColor(color);
        invalidate();
    }

    /** Size in sp. */
    public void setCenterTitleSize(float size) {
        centerTitlePaint.setTextSize(sp(size));
        invalidate();
    }

    /** Sets the water level from a percentage, 0 to 100. */
    public void setProgressValue(int progress) {
        setWaterLevelRatio(progress / 100f);
    }

    /** Sets the water level, 0 (empty) to 1 (full). */
    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    /** Width in pixels. */
    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Wave height, 0 to 100. */
    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = Math.max(0, Math.min(100, ratio));
        invalidate();
    }

    public void setTopTitleStrokeColor(int color) {
        topTitleStrokePaint.setColor(color);
        invalidate();
    }

    /** Width in pixels. */
    public void setTopTitleStrokeWidth(float width) {
        topTitleStrokePaint.setStrokeWidth(width);
        invalidate();
    }

    /** Time of one wave cycle, in milliseconds. */
    public void setAnimDuration(long duration) {
        waveAnimator.setDuration(duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        animatorSet.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        buildShape();

        if (waterLevelRatio > 0f) {
            float waterTop = bounds.bottom - bounds.height() * waterLevelRatio;
            float amplitude = bounds.height() * amplitudeRatio / 1000f;
            wavePath.reset();
            wavePath.moveTo(bounds.left, bounds.bottom);
            for (int i = 0; i <= WAVE_STEPS; i++) {
                float fraction = (float) i / WAVE_STEPS;
                double angle = 2 * Math.PI * (fraction + waveShift);
                wavePath.lineTo(bounds.left + bounds.width() * fraction,
                        waterTop + amplitude * (float) Math.sin(angle));
            }
            wavePath.lineTo(bounds.right, bounds.bottom);
            wavePath.close();
            canvas.save();
            canvas.clipPath(shapePath);
            canvas.drawPath(wavePath, wavePaint);
            canvas.restore();
        }

        if (borderWidth > 0f) {
            canvas.drawPath(shapePath, borderPaint);
        }
        if (topTitle != null && !topTitle.isEmpty()) {
            float y = baseline(topTitlePaint, bounds.top + bounds.height() / 4f);
            if (topTitleStrokePaint.getStrokeWidth() > 0f) {
                canvas.drawText(topTitle, bounds.centerX(), y, topTitleStrokePaint);
            }
            canvas.drawText(topTitle, bounds.centerX(), y, topTitlePaint);
        }
        if (centerTitle != null && !centerTitle.isEmpty()) {
            canvas.drawText(centerTitle, bounds.centerX(),
                    baseline(centerTitlePaint, bounds.centerY()), centerTitlePaint);
        }
    }

    /** Sets bounds and shapePath to the rectangle, inset by half the border so the border shows whole. */
    private void buildShape() {
        float inset = borderWidth / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        shapePath.reset();
        shapePath.addRect(bounds, Path.Direction.CW);
    }

    /** The baseline that centres the paint's text on the given height. */
    private static float baseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return centerY - (metrics.ascent + metrics.descent) / 2f;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }
}
