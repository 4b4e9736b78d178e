/*
 * Draws a horizontal route line with one evenly spaced dot per stop and a filled triangular
 * arrowhead at the right edge, all using one half-transparent grey paint. Setting the stop count
 * clamps it and triggers a redraw.
 */
package net.zentero.zentero.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import locale.AppUtils;

import net.zentero.zentero.R;

public class FlightRouteArrowView extends View {
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int stopsCount;

	public FlightRouteArrowView(Context context,
							   @Nullable AttributeSet attrs) {
		super(context, attrs);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.grey_dark));
		// Set after the color, so this alpha replaces whatever alpha the color resource carries.
		paint.setAlpha(128); //50%
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float hCenter = getHeight() / 2f;
		final float width = getWidth();
		final float headSize = AppUtils.dpToPx(getContext(), 8);
		final float bodyHeight = AppUtils.dpToPx(getContext(), 6);
		// The line ends where the arrowhead's base begins, so the two do not overlap.
		final float bodyWidth = width - headSize;
		final float stopMarkRadius = AppUtils.dpToPx(getContext(), 2);
		final float lineThickness = AppUtils.dpToPx(getContext(), 1);

		// Draw the line
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineThickness);
		canvas.drawLine(0, hCenter, bodyWidth, hCenter, paint);

		// Draw stops marks
		if (stopsCount > 0) {
			paint.setStyle(Paint.Style.FILL);
			// Dots split the line into equal parts: with 2 stops and bodyWidth 90, the segment is
			// 30 and dots sit at 30 and 60.
			float stopMarkSegment = bodyWidth / (stopsCount + 1);
			for (int i = 1; i <= stopsCount; i++) {
				canvas.drawCircle(stopMarkSegment * i, hCenter, stopMarkRadius, paint);
			}
		}

		// Draw the arrow head
		Path path = new Path();
		path.moveTo(width, hCenter);
		// The base spans bodyHeight (3dp above and below center), while headSize sets only the
		// arrowhead's length.
		path.lineTo(bodyWidth, hCenter - bodyHeight / 2);
		path.lineTo(bodyWidth, hCenter + bodyHeight / 2);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	public void setStopsCount(int stopsCount) {
		// Negative counts become 0, so no dots are drawn.
		this.stopsCount = Math.max(stopsCount, 0);
		invalidate();
	}
}
