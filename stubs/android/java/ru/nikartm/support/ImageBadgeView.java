package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for ImageBadgeView (ru.nikartm.support, image-support), which no registry here serves:
 * an ImageView that draws a count badge in its top right corner while the value is above 0.
 */
public class ImageBadgeView extends ImageView {

    public int badgeValue;
    public int maxBadgeValue = 99;
    public boolean ovalAfterFirst;
    public boolean showCounter = true;
    public Drawable badgeBackground;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only ImageView reads attrs here, so any badge settings given in layout XML have no effect
     * and the defaults below hold, whereas the library's view takes its badge value, colours and
     * sizes from those attributes.
     */
    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        backgroundPaint.setColor(Color.RED);
    }

    public ImageBadgeView setBadgeValue(int value) {
        badgeValue = value;
        invalidate();
        return this;
    }

    public ImageBadgeView setMaxBadgeValue(int value) {
        maxBadgeValue = value;
        invalidate();
        return this;
    }

    // With more than one character the badge widens into an oval instead of staying a circle.
    public ImageBadgeView setBadgeOvalAfterFirst(boolean oval) {
        ovalAfterFirst = oval;
        invalidate();
        return this;
    }

    // false draws the badge without its number.
    public ImageBadgeView setShowCounter(boolean show) {
        showCounter = show;
        invalidate();
        return this;
    }

    // Size in sp
    public ImageBadgeView setBadgeTextSize(float size) {
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
        return this;
    }

    public ImageBadgeView setBadgeBackground(Drawable background) {
        badgeBackground = background;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue <= 0) {
            return;
        }
        String text = !showCounter ? "" : badgeValue > maxBadgeValue ? maxBadgeValue + "+" : String.valueOf(badgeValue);
        float height = textPaint.getTextSize() * 1.5f;
        float width = ovalAfterFirst && text.length() > 1 ? Math.max(height, textPaint.measureText(text) + height / 2) : height;
        float left = getWidth() - width;
        if (badgeBackground != null) {
            badgeBackground.setBounds((int) left, 0, getWidth(), (int) height);
            badgeBackground.draw(canvas);
        } else {
            canvas.drawOval(left, 0, getWidth(), height, backgroundPaint);
        }
        canvas.drawText(text, left + width / 2, height / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
