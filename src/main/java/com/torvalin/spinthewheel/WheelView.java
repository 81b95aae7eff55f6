package com.torvalin.spinthewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one equal slice per entry in sectionTexts, colored from sectionColors, then a translucent
 * white ring on top.
 */
public class WheelView extends View {
    private RectF wheelRect = new RectF();
    private Paint sectionPaint, yesPaint, noPaint, textPaint, strokePaint;
    /**
     * The slice count of this WheelView. The slice angle is 360 divided by it, e.g. 8 slices give
     * 45 degrees.
     */
    private int numberOfSections = 16; // Default number of sections, but can be changed dynamically
    private List<Integer> sectionColors = new ArrayList<>(); // Dynamic section colors
    private List<String> sectionTexts = new ArrayList<>(); // Dynamic section texts
    private float sectionAngle;
    private float centerX, centerY, radius;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        sectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sectionPaint.setStyle(Paint.Style.FILL);

        yesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yesPaint.setColor(Color.GREEN);
        yesPaint.setStyle(Paint.Style.FILL);

        noPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        noPaint.setColor(Color.RED);
        noPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD); // Set the typeface to bold
        textPaint.setTextAlign(Paint.Align.CENTER);

        sectionAngle = 360f / numberOfSections;

        wheelRect = new RectF(); // Rectangle for drawing the wheel

        // Initialize the white stroke circle paint
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(15); // Adjust stroke width as needed
        strokePaint.setAlpha(100);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius fits the smaller half of the view so the wheel stays round in a non-square
        // view, e.g. 1080x1500 gives a radius of 540.
        radius = Math.min(centerX, centerY);

        // The position comes from the centerX/centerY fields set in onSizeChanged, not from the
        // locals above.
        wheelRect.set(this.centerX - radius, this.centerY - radius, this.centerX + radius, this.centerY + radius);

        // The starting font size scales with the wheel, e.g. a radius of 540 gives 54 px before
        // any shrinking.
        float textSize = radius * 0.10f; // Adjust multiplier as needed

        // This overrides the CENTER alignment set in init, so text starts at its anchor and runs
        // along the rotated axis.
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Adjust radius to account for stroke width
        float strokeWidth = strokePaint.getStrokeWidth();
        // The ring is inset by half its stroke so its outer edge lands on the wheel's rim, e.g. a
        // 15 px stroke gives radius - 7.5.
        float adjustedRadius = radius - strokeWidth / 2;

        // This is float division, so a count of 0 gives Infinity instead of throwing.
        sectionAngle = 360f / numberOfSections;

        // The number of slices drawn follows sectionTexts while the angle follows
        // numberOfSections, so the two must agree for the slices to fill the circle.
        for (int i = 0; i < sectionTexts.size(); i++) {
            // Subtracting 90 puts slice 0 at 12 o'clock, because Canvas angles run clockwise from
            // 3 o'clock.
            float startAngle = i * sectionAngle - 90; // Offset by -90 degrees

            Log.d("Index", String.valueOf(sectionPaint));
            Log.d("WheelView", "Drawing with color count: " + sectionColors.size());

            // Apply color for the section
            if (!sectionColors.isEmpty() && sectionColors.size() > i) {
                sectionPaint.setColor(sectionColors.get(i));
            } else {
                sectionPaint.setColor(Color.GRAY); // Default color if list is empty or index is out of bounds
            }

            // Draw the section with the current color
            canvas.drawArc(wheelRect, startAngle, sectionAngle, true, sectionPaint);

            // Draw the text if available
            if (!sectionTexts.isEmpty() && sectionTexts.size() > i) {
                float midAngle = startAngle + sectionAngle / 2;

                // Convert 15dp to pixels
                float paddingInDp = 15;
                // This converts 15 dp to pixels, e.g. 45 px at density 3.
                float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp, getResources().getDisplayMetrics());
                // The anchor sits one padding in from the rim and the width loses another padding,
                // e.g. radius 540 with 45 px padding gives anchor 495 and width 450.
                float effectiveRadius = radius - padding;
                float maxTextWidth = effectiveRadius - padding;

                // Get the optimized text
                TextResult result = getOptimizedText(sectionTexts.get(i), maxTextWidth, textSize, radius);
                String optimizedText = result.text;
                float optimizedTextSize = result.fontSize;

                textPaint.setTextSize(optimizedTextSize);

                // Calculate the baseline for vertical alignment
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Ascent is negative, so subtracting half of this sum moves the baseline down and
                // centers the glyphs on the anchor.
                float textHeight = fontMetrics.descent + fontMetrics.ascent;

                // Calculate text position along the radius
                float textX = this.centerX + effectiveRadius * (float) Math.cos(Math.toRadians(midAngle));
                float textY = this.centerY + effectiveRadius * (float) Math.sin(Math.toRadians(midAngle));

                // Save current canvas state
                canvas.save();

                // Apply rotation based on midAngle to make text follow the arc
                canvas.rotate(midAngle + 180, textX, textY);

                // Draw the text at the calculated position
                canvas.drawText(optimizedText, textX, textY - textHeight / 2, textPaint);

                // Restore canvas to its previous state
                canvas.restore();
            }
        }

        // Draw the white stroke circle around the wheel
        canvas.drawCircle(this.centerX, this.centerY, adjustedRadius, strokePaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.min(centerX, centerY);

        wheelRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    // Method to update the number of sections dynamically
    public void setNumberOfSections(int sections) {
        numberOfSections = sections;
        invalidate(); // Redraw the wheel with the updated number of sections
    }

    // Method to update section colors dynamically
    public void setSectionColors(List<Integer> colors) {
        // The caller's list is kept by reference, so later edits to it show on the next redraw.
        this.sectionColors = colors;
        invalidate(); // Redraw the wheel with updated colors
    }

    // Method to update section texts dynamically
    public void setSectionTexts(List<String> texts) {
        // The caller's list is kept by reference, so later edits to it show on the next redraw.
        this.sectionTexts = texts;
        invalidate(); // Redraw the wheel with updated texts
    }
    /**
     * Returned by getOptimizedText: the possibly shortened text and the font size to draw it with.
     */
    public static class TextResult {
        public String text;
        public float fontSize;

        public TextResult(String text, float fontSize) {
            this.text = text;
            this.fontSize = fontSize;
        }
    }

    /**
     * Shortens a string by appending "..." until it fits within the specified width.
     *
     * @param text      The original text to ellipsize.
     * @param maxWidth  The maximum width in pixels the text can occupy.
     * @param paint     The Paint object with text size and other properties.
     * @return          The ellipsized text that fits within the specified width.
     */
    private String getEllipsizedText(String text, float maxWidth, Paint paint) {
        if (text == null || text.isEmpty()) return text;

        // Measure the width of the full text
        float measuredWidth = paint.measureText(text);
        if (measuredWidth <= maxWidth) {
            // No need to ellipsize if the text fits within the max width
            return text;
        }

        // Measure the width of the ellipsis "..."
        String ellipsis = "...";
        float ellipsisWidth = paint.measureText(ellipsis);
        if (ellipsisWidth >= maxWidth) {
            // If even the ellipsis doesn't fit, return just "..."
            return ellipsis;
        }

        // Calculate the maximum width available for the text before adding "..."
        float availableWidth = maxWidth - ellipsisWidth;

        // Use binary search to find the maximum number of characters that fits within availableWidth
        int low = 0;
        int high = text.length();
        int bestFit = 0;

        // This searches prefix lengths 0..length for the longest one that fits beside the
        // ellipsis. It assumes the width grows with the prefix length.
        while (low <= high) {
            int mid = (low + high) / 2;
            String subText = text.substring(0, mid);
            float subTextWidth = paint.measureText(subText);

            if (subTextWidth <= availableWidth) {
                bestFit = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }

        // Construct the final ellipsized text
        if (bestFit > 0) {
            return text.substring(0, bestFit) + ellipsis;
        } else {
            // If not even the first character fits, return just "..."
            return ellipsis;
        }
    }

    /**
     * Reduces the text size if necessary and applies ellipsis if the text still doesn't fit.
     *
     * @param text          The original text to fit.
     * @param maxWidth      The maximum width in pixels.
     * @param startFontSize The starting font size (can be pre-scaled).
     * @param radius        The radius used for scaling the minimum font size.
     * @return Optimized TextResult including the text and adjusted font size.
     */
    private TextResult getOptimizedText(String text, float maxWidth, float startFontSize, float radius) {
        // Null or empty text comes back unchanged at the starting size.
        if (text == null || text.isEmpty()) return new TextResult(text, startFontSize);

        // Start with the provided font size
        float currentFontSize = startFontSize;
        // This measures with the shared textPaint, which keeps the last size tried.
        textPaint.setTextSize(currentFontSize);
        float textWidth = textPaint.measureText(text);
        if (textWidth <= maxWidth) return new TextResult(text, currentFontSize);

        // Calculate the minimum font size based on radius
        float minFontSize = 0.07f * radius;
        float fontSizeDecrement = 0.005f * radius;

        // Attempt to reduce font size to fit
        while (currentFontSize > minFontSize && textWidth > maxWidth) {
            currentFontSize -= fontSizeDecrement;
            // The size is clamped so the last attempt is exactly the minimum size.
            if (currentFontSize < minFontSize) {
                currentFontSize = minFontSize;
            }
            textPaint.setTextSize(currentFontSize);
            textWidth = textPaint.measureText(text);
        }

        if (textWidth <= maxWidth) return new TextResult(text, currentFontSize);

        // Apply ellipsis if text still doesn't fit
        String ellipsized = getEllipsizedText(text, maxWidth, textPaint);
        return new TextResult(ellipsized, currentFontSize);
    }

}
