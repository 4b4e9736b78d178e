/*
 * A horizontal two-thumb slider that picks a sub-range between a fixed minimum and maximum and
 * writes the result into a flight filter. Thumb positions are kept as fractions from 0 to 1 in
 * normalizedMin and normalizedMax. normalizedToScreen and screenToNormalized convert them to and
 * from screen x, and the bounds together with NumberType convert them to typed values.
 * onTouchEvent picks the thumb under the finger on down and moves it through trackTouchEvent on
 * move and up. On up it stores the selection in the listener's RangeFilter, applies filters
 * through FlightFilterManager and refreshes the view's description. Drawing reads the same
 * fractions, so the normalized setters call invalidate.
 */
package app.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import filters.RangeFilter;
import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.views.filters.subviews.FilterRangeView;

public final class RangeSeekBar extends AppCompatImageView
{
    /**
     * Initial activePointerId, held until the first down event assigns a real pointer id.
     */
    private static final int INVALID_POINTER_ID = 255;

    /**
     * Mask and shift pull the index of the pointer that changed out of the action value, as used
     * in ACTION_POINTER_UP.
     */
    private static final int ACTION_POINTER_INDEX_MASK = 0x0000ff00;
    private static final int ACTION_POINTER_INDEX_SHIFT = 8;

    /**
     * Цвет выбора по умолчанию
     */
    public static final int ACTIVE_COLOR = Color.argb(0xFF, 0x33, 0xB5, 0xE5);

    /**
     * Изображение для неактивных тумблеров
     */
    public final Bitmap thumbNormal = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
    /**
     * Изображение для активных тумблеров
     */
    public final Bitmap thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);

    /**
     * Bounds exactly as given to the constructor; getAbsoluteMinValue and getAbsoluteMaxValue hand
     * them back unchanged.
     */
    public final Number absoluteMin;
    public final Number absoluteMax;
    /**
     * Double copies of the bounds used in every conversion; their difference is the span that a
     * fraction of 1.0 covers.
     */
    public final double minValue;
    public final double maxValue;
    /**
     * Taken from the type of min alone, so a Long min with a Double max still returns Long
     * selections.
     */
    public final NumberType type;

    /**
     * Half sizes of the unpressed bitmap. thumbHalfWidth is both the hit radius for picking a
     * thumb and the side padding.
     */
    public final float thumbHalfWidth;
    public final float thumbHalfHeight;
    /**
     * Track thickness is 0.3 of half the thumb height. The padding keeps a thumb at 0 or 1 fully
     * inside the view.
     */
    public final float trackHeight;
    public final float padding;

    /**
     * Touch slop in pixels. A move must exceed it before a press that is not yet dragging starts
     * to drag.
     */
    public final int touchSlop;

    /**
     * onTouchEvent casts this to RangeSeekBarListener and its value to FilterRangeView; any other
     * listener fails the cast.
     */
    public OnRangeSeekBarChangeListener listener;

    /**
     * True while a thumb follows the finger; set on a down that hits a thumb and cleared on up or
     * cancel.
     */
    public boolean isDragging;
    /**
     * Нормализованная позиция от 0 до 1 для левого тумблера.
     * Мы используем его как "масштабную пропорцию" между визуальным смещением и абстрактными значениями.
     */
    public double normalizedMin = 0d;
    /**
     * Нормализованная позиция от 0 до 1 для правого тумблера.
     * Мы используем его как "масштабную пропорцию" между визуальным смещением и абстрактными значениями.
     */
    public double normalizedMax = 1d;

    /**
     * Thumb picked on down, or null. Move and up shift only this thumb, and onDraw draws it with
     * the pressed bitmap.
     */
    public Thumb pressedThumb = null;
    /**
     * When true, move events refresh the description text; the filter itself is written only on
     * up.
     */
    public boolean notifyWhileDragging = false;

    /**
     * X of the down, or of the pointer that became active; the current x is compared with it
     * against touchSlop.
     */
    public float touchDownX;

    /**
     * Кисть для дорожки и тумблеров.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Идентификатор курсора для отслеживания "активного" курсора.
     */
    public int activePointerId = INVALID_POINTER_ID;

    // Показываются ли тумблеры и можно ли их перетаскивать
    public boolean minEnabled = true;
    /**
     * Disabling a thumb leaves its fraction in place: it still feeds the selected values and still
     * bounds the other thumb.
     */
    public boolean maxEnabled = true;

    /**
     * Field initializers, including the bitmap decoding, run after super(context) and before this
     * body, so the thumb sizes can be read here.
     */
    public RangeSeekBar(final Number min, final Number max, final Context context) {
        super(context);
        absoluteMin = min;
        absoluteMax = max;
        minValue = min.doubleValue();
        maxValue = max.doubleValue();

        type = NumberType.fromNumber(min);
        thumbHalfWidth = 0.5f * thumbNormal.getWidth();
        thumbHalfHeight = 0.5f * thumbNormal.getHeight();
        trackHeight = 0.3f * thumbHalfHeight;
        padding = thumbHalfWidth;

        // Make RangeSeekBar focusable.
        setFocusable(true);
        setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Centers the bitmap on screenCoord horizontally and on the middle of the view vertically.
     */
    public final void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.drawBitmap(pressed ? thumbPressed : thumbNormal, screenCoord - thumbHalfWidth, ((0.5f * getHeight()) - thumbHalfHeight), paint);
    }

    public final float normalizedToScreen(double normalizedCoord) {
        // Example: width 400 and padding 20 map 0.5 to 20 + 0.5 * 360 = 200, 0 to 20 and 1 to 380.
        return (float) (padding + normalizedCoord * (getWidth() - 2 * padding));
    }

    public final double screenToNormalized(float screenCoord) {
        int width = getWidth();
        // A view no wider than both paddings has no track, so every x maps to 0 and no division by
        // a zero or negative span happens.
        if (width <= 2 * padding) {
            return 0d;
        } else {
            // Inverse of normalizedToScreen, clamped to [0, 1]. With width 400 and padding 20, x =
            // 110 gives 90 / 360 = 0.25, and x = 5 gives 0.
            double result = (screenCoord - padding) / (width - 2 * padding);
            return Math.min(1d, Math.max(0d, result));
        }
    }

    /**
     * Отслеживает привязку пальца.
     */
    public final void trackTouchEvent(MotionEvent event) {
        // Reads only the active pointer's x, so a second finger moves the thumb only after it has
        // become the active pointer.
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float x = event.getX(pointerIndex);

        // A disabled thumb ignores drags even when it was the one picked on down; the setters
        // clamp, so the thumbs never cross.
        if (minEnabled && Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(screenToNormalized(x));
        } else if (maxEnabled && Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(screenToNormalized(x));
        }
    }

    /**
     * @return Абсолютное максимальное значение полей.
     */
    public Number getAbsoluteMaxValue() {
        return absoluteMax;
    }

    /**
     * @return Абсолютно минимальное значение поля.
     */
    public Number getAbsoluteMinValue() {
        return absoluteMin;
    }

    /**
     * @return Установленное максимальное значение поля.
     */
    public Number getSelectedMaxValue() {
        // Maps the fraction back between the bounds and casts to the bound type. Example: min 0,
        // max 1000 and fraction 0.25 give 250, returned as a Long for a Long min.
        return type.toNumber(normalizedMax * (maxValue - minValue) + minValue);
    }

    /**
     * @return Установленное минимальное значение поля.
     */
    public Number getSelectedMinValue() {
        // Same mapping for the left thumb. The cast truncates, so 249.9 becomes 249 for integral
        // types.
        return type.toNumber(normalizedMin * (maxValue - minValue) + minValue);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track spans the width between the paddings, is trackHeight tall and is centered
        // vertically; the same rect is then narrowed to the selected part.
        RectF rect = new RectF(padding, 0.5f * (getHeight() - trackHeight), getWidth() - padding, 0.5f * (getHeight() + trackHeight));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        // The gray full track is drawn first so that the active segment painted over it shows the
        // selection.
        canvas.drawRect(rect, paint);

        rect.left = normalizedToScreen(normalizedMin);
        rect.right = normalizedToScreen(normalizedMax);

        paint.setColor(ACTIVE_COLOR);
        canvas.drawRect(rect, paint);

        // Thumbs are drawn last, on top of the track, and only when enabled.
        if (minEnabled) {
            drawThumb(normalizedToScreen(normalizedMin), Thumb.MIN.equals(pressedThumb), canvas);
        }
        if (maxEnabled) {
            drawThumb(normalizedToScreen(normalizedMax), Thumb.MAX.equals(pressedThumb), canvas);
        }
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the bar asks for 200 pixels; otherwise it takes the offered
        // size.
        int width = 200;
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        // Height is the thumb bitmap height, shrunk to the offered size when one is given, so it
        // never grows past the thumb.
        int height = thumbNormal.getHeight();
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState; the keys SUPER, MIN and MAX must match
        // there.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        // The fractions are assigned directly, bypassing the clamping setters.
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Сохраняем состояние родителя и нормализованные значения тумблеров
        final Bundle bundle = new Bundle();
        // Parent state is nested under SUPER so that onRestoreInstanceState can hand it back to
        // the superclass.
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the gesture.
        if (!isEnabled()) {
            return false;
        }

        int pointerIndex;

        // Masking drops the pointer index bits, so pointer down and pointer up events from any
        // finger reach their cases.
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Последний указатель становится активным
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                // The down x is also the reference point for the touchSlop check in ACTION_MOVE.
                touchDownX = event.getX(event.findPointerIndex(activePointerId));

                // Determine which thumb, if any, is under the touch.
                boolean pressedMin = Math.abs(touchDownX - normalizedToScreen(normalizedMin)) <= thumbHalfWidth;
                // Each flag is true when the touch lies within half a thumb width of that thumb's
                // center.
                boolean pressedMax = Math.abs(touchDownX - normalizedToScreen(normalizedMax)) <= thumbHalfWidth;
                if (pressedMin && pressedMax) {
                    // For overlapping thumbs, a touch on the right half takes the left thumb and
                    // any other touch takes the right one. Example: both thumbs at 1 on a 400 px
                    // bar (x 380) and a touch at 390 pick MIN, the thumb that can still move left.
                    pressedThumb = (touchDownX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
                } else if (pressedMin) {
                    pressedThumb = Thumb.MIN;
                } else if (pressedMax) {
                    pressedThumb = Thumb.MAX;
                } else {
                    pressedThumb = null;
                }
                // A touch off both thumbs goes to the default image view handling, and its result
                // decides whether later events of the gesture arrive here.
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }

                // A hit starts dragging at once, without waiting for touchSlop, and moves the
                // thumb to the touch x.
                setPressed(true);
                invalidate();
                isDragging = true;
                trackTouchEvent(event);

                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while a thumb is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves without a picked thumb are ignored.
                if (pressedThumb != null) {

                    if (isDragging) {
                        trackTouchEvent(event);

                    } else {
                        // Начинаем перетаскивание, только когда палец сдвинулся дальше порога touchSlop.
                        pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);

                        if (Math.abs(x - touchDownX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            isDragging = true;
                            trackTouchEvent(event);

                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }

                    // Runs on each move while a thumb is picked, including moves within the slop;
                    // only the description text is updated here.
                    if (notifyWhileDragging && listener != null) {

                        Number selectedMin = getSelectedMinValue();
                        Number selectedMax = getSelectedMaxValue();
                        // value is the FilterRangeView whose range filter and description this bar
                        // drives.
                        FilterRangeView rangeFilterListener = ((RangeSeekBarListener) listener).value;
                        // With the left thumb disabled, the shown lower value stays at the
                        // filter's min.
                        if (rangeFilterListener.minEnabled) {
                            // Selected values are cut to long for display, so a Double bar at
                            // 249.7 shows 249.
                            rangeFilterListener.updateDescription(selectedMin.longValue(), selectedMax.longValue());
                        } else {
                            rangeFilterListener.updateDescription(rangeFilterListener.range.min.longValue(), selectedMax.longValue());
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up during a drag makes a last move to the release x and then ends the drag.
                if (isDragging) {
                    trackTouchEvent(event);
                    isDragging = false;
                    setPressed(false);
                } else {
                    // Касание без перетаскивания: переносим тумблер в точку касания.
                    isDragging = true;
                    trackTouchEvent(event);
                    isDragging = false;
                }
                // Cleared before invalidate so that the next draw shows both thumbs unpressed.
                pressedThumb = null;
                invalidate();

                // Runs on every up event that reaches this view, whether or not a thumb moved.
                if (listener != null) {

                    Number selectedMin = getSelectedMinValue();
                    Number selectedMax = getSelectedMaxValue();
                    FilterRangeView rangeFilterListener = ((RangeSeekBarListener) listener).value;
                    RangeFilter filter = rangeFilterListener.range;
                    if (rangeFilterListener.minEnabled) {
                        FlightFilterManager manager = FlightFilterManager.getInstance();
                        // The filter keeps the typed Number values from the selected getters.
                        // applyFilters is called only after both bounds are stored, so it sees the
                        // new pair.
                        filter.selectedMin = selectedMin;
                        filter.selectedMax = selectedMax;
                        manager.applyFilters();
                    } else {
                        FlightFilterManager manager = FlightFilterManager.getInstance();
                        // With the left thumb disabled, the start is pinned to min.
                        filter.selectedMin = filter.min;
                        filter.selectedMax = selectedMax;
                        manager.applyFilters();
                    }

                    // The description is built from the stored filter values, so with the left
                    // thumb disabled it shows the pinned min. onRefresh then runs after the
                    // filters have been applied.
                    rangeFilterListener.updateDescription(filter.selectedMin.longValue(), filter.selectedMax.longValue());
                    rangeFilterListener.listener.onRefresh();

                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest pointer becomes the active one, and its x becomes the new reference
                // for touchSlop.
                final int index = event.getPointerCount() - 1;
                touchDownX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Index of the lifted pointer, taken from the action bits with the mask and shift
                // above.
                final int upPointerIndex = (action & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;

                if (event.getPointerId(upPointerIndex) == activePointerId) {
                    // Если поднят активный указатель, активным становится другой
                    final int newPointerIndex = upPointerIndex == 0 ? 1 : 0;
                    // Lifting index 0 hands control to index 1, and lifting any other index hands
                    // it to index 0.
                    touchDownX = event.getX(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends dragging without a final move and without touching the filter or the
                // listener.
                if (isDragging) {
                    isDragging = false;
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every event handled here reports itself consumed, so the view keeps receiving the rest
        // of the gesture.
        return true;
    }

    /**
     * Позволяет задать пользовательский объект прослушивателя для обновлений в диапазоне.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        // Passing null turns off both the description updates and the filter writes on up.
        this.listener = listener;
    }

    /**
     * Задает минимальное значение поля.
     */
    public void setSelectedMinValue(Number value) {
        // При пустом диапазоне ставим левый тумблер в 0.
        if (0d == (maxValue - minValue)) {
            setNormalizedMinValue(0d);
        } else {
            // Example: min 100, max 500 and value 300 give (300 - 100) / 400 = 0.5. Values outside
            // the bounds end up clamped by setNormalizedMinValue.
            setNormalizedMinValue(0d == (maxValue - minValue) ? 0d : (value.doubleValue() - minValue) / (maxValue - minValue));
        }
    }

    /**
     * Задает максимальное значение поля.
     */
    public void setSelectedMaxValue(Number value) {
        if (0d == (maxValue - minValue)) { // При пустом диапазоне ставим правый тумблер в 1.
            setNormalizedMaxValue(1d);
        } else {
            // Same conversion for the right thumb; a value below the current left fraction is
            // raised to it by setNormalizedMaxValue.
            setNormalizedMaxValue(0d == (maxValue - minValue) ? 0d : (value.doubleValue() - minValue) / (maxValue - minValue));
        }
    }

    /**
     * Устанавливает нормализованное минимальное значение и перерисовывает вид.
     * Значение ограничивается диапазоном [0, нормализованный максимум].
     */
    public void setNormalizedMinValue(double value) {
        // Example: 0.8 with normalizedMax at 0.6 gives 0.6, and -0.2 gives 0, so the left thumb
        // never passes the right.
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    /**
     * Устанавливает нормализованное максимальное значение и перерисовывает вид.
     * Значение ограничивается диапазоном [нормализованный минимум, 1].
     */
    public void setNormalizedMaxValue(double value) {
        // Example: 0.1 with normalizedMin at 0.3 gives 0.3, and 1.4 gives 1.
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    /**
     * Устанавливаем флаг, который указывает, должен ли этот RangeSeekBar обновить слушателей во время нажатия и перетаскивания.
     */
    public void setNotifyWhileDragging(boolean flag) {
        // Read on each ACTION_MOVE, so no redraw is needed here.
        notifyWhileDragging = flag;
    }

    /**
     * Отключаем минимальную ось
     */
    public void setMinEnabled(boolean flag) {
        // Takes effect on the next touch or draw, since no invalidate is issued here; the left
        // fraction is kept.
        minEnabled = flag;
    }

    /**
     * Отключаем максимальную ось
     */
    public void setMaxEnabled(boolean flag) {
        // Same for the right thumb: its fraction stays in place and still bounds the left thumb.
        maxEnabled = flag;
    }

    /**
     * Listener of a RangeSeekBar; RangeSeekBarListener holds the view the thumbs act on.
     */
    public interface OnRangeSeekBarChangeListener {
    }

    /**
     * Number type of the bounds; selected values are handed back in it.
     */
    public enum NumberType {
        LONG, INTEGER, DOUBLE;

        /**
         * Only Long and Integer are told apart; any other Number, such as Float or Short, falls
         * back to DOUBLE.
         */
        public static NumberType fromNumber(Number value) {
            if (value instanceof Long) {
                return LONG;
            }
            if (value instanceof Integer) {
                return INTEGER;
            }
            return DOUBLE;
        }

        /**
         * Narrowing casts truncate toward zero: 12.9 becomes 12 and -0.5 becomes 0 for LONG and
         * INTEGER, while DOUBLE boxes the value unchanged.
         */
        public Number toNumber(double value) {
            switch (this) {
                case LONG:
                    return (long) value;
                case INTEGER:
                    return (int) value;
                default:
                    return value;
            }
        }
    }
}
