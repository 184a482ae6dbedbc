/*
 * Draws one measurement as a horizontal row. The row always gets a grey background. A numeric
 * measure also gets a bar whose length is the value's share of the bar range, its label, and
 * optional vertical markers at the norm limits, while a text measure gets only its label.
 * bindMeasure stores the measure and its label and requests a redraw; onDraw must not run before
 * it, because it reads the measure's type. Both touch paths switch shared paint colors between a
 * normal and a pressed look and invalidate, and onDraw reads the background color back to decide
 * whether the bar keeps the pressed shade.
 */
package app.velrefen.db;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import app.velrefen.model.MeasValueItem;
import gmin.app.velrefen.R;

/**
 * The view registers itself as its own touch listener, so for an enabled view a touch reaches
 * onTouch first, which returns false, and then onTouchEvent.
 */
public class BarChartView extends View implements View.OnTouchListener{

    MeasValueItem measure;
    Context context;

    /**
     * Text drawn on the row: the value formatted by ThemeHelper.formatFloat for numeric measures,
     * otherwise the measure's text value.
     */
    String label = "";
    int barTextSize;
    int barWidth;
    int rowHeight;
    Paint bgPaint;
    Paint barPaint;
    Paint textPaint;
    Paint minMarkerPaint;
    Paint maxMarkerPaint;
    Path bgPath;
    Path barPath;
    Path minMarkerPath;
    Path maxMarkerPath;
    CornerPathEffect cornerEffect;

    public BarChartView(Context context) {
        super(context);
        this.context = context;

        label = "";


        // Sizes are pixel dimensions multiplied by the stored zoom factor and are read once here,
        // so a later zoom change only affects views created afterwards.
        barTextSize = ChartDataLoader.scaledDimension( context, R.dimen.mainViewBarTextSize_dp );
        barWidth = ChartDataLoader.scaledDimension( this.context, R.dimen.mainViewDataRowMeasItemBar_width );
        rowHeight = ChartDataLoader.scaledDimension(this.context, R.dimen.mainViewDataRow_height);

        bgPaint = new Paint();
        bgPaint.setColor(0xffe0e0e0);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeWidth(0);
        barPaint = new Paint();
        barPaint.setColor(0xffa0c450);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(0);
        barPaint.setStrokeJoin(Paint.Join.ROUND);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setPathEffect(cornerEffect);
        barPaint.setAntiAlias(true);

        minMarkerPaint = new Paint();
        minMarkerPaint.setColor (0xff2138ff);
        minMarkerPaint.setStyle(Paint.Style.STROKE);
        minMarkerPaint.setStrokeWidth(2);
        minMarkerPaint.setAntiAlias(true);

        maxMarkerPaint = new Paint();
        maxMarkerPaint.setColor (0xffff0000);
        maxMarkerPaint.setStyle(Paint.Style.STROKE);
        maxMarkerPaint.setStrokeWidth(2);
        maxMarkerPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(0xff000000);
        textPaint.setStyle(Paint.Style.FILL);
        // Text is drawn at 85% of the configured bar text size, truncated to whole pixels.
        textPaint.setTextSize((int) (0.85 * barTextSize));

        bgPath = new Path();
        barPath = new Path();
        minMarkerPath = new Path();
        maxMarkerPath = new Path();

        setOnTouchListener(this);
    }


    /**
     * Type 0 takes the formatted float as its label and every other type takes the text value;
     * invalidate makes onDraw repaint with the new measure.
     */
    public void bindMeasure(MeasValueItem m, int indexInList) {
        measure = m;
        label = measure.type == 0 ? ThemeHelper.formatFloat(measure.floatValue) : measure.textValue;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float len, len2;

        float pctMin = -1f;
        float pctMax = -1f;
        float pctVal = 0f;

        // The background fills the row with a 2 px inset on every side and uses the full bar
        // width, whatever the value.
        float x = 2, y = 2, h = rowHeight-4;
        float w = barWidth-4;
        // The paths are emptied first, so a redraw after bindMeasure shows only the new shapes.
        bgPath.reset(); barPath.reset(); minMarkerPath.reset(); maxMarkerPath.reset();
        bgPath.moveTo(x, y+h); bgPath.lineTo(x, y); bgPath.lineTo(x+w, y); bgPath.lineTo(x+w, y+h); bgPath.lineTo(x, y+h);
        bgPath.close();
        canvas.drawPath(bgPath, bgPaint);

        if( measure.type == 0 ) {

            // Positions are percentages of the range barMin..barMax. For example, barMin 50,
            // barMax 150 and value 100 give pctVal 50, and a normLow of 70 gives pctMin 20.
            pctVal = (measure.floatValue - measure.barMin) * 100f / (measure.barMax - measure.barMin);
            // A norm limit gets a marker only when it lies strictly inside the bar range.
            // Otherwise its percentage stays at the -1 sentinel, which also turns off the below or
            // above coloring for that side.
            if( measure.normLow > measure.barMin && measure.normLow < measure.barMax ) {
                pctMin = (measure.normLow - measure.barMin) * 100f / (measure.barMax - measure.barMin);
            }
            if( measure.normHigh > measure.barMin && measure.normHigh < measure.barMax ) {
                pctMax = (measure.normHigh - measure.barMin) * 100f / (measure.barMax - measure.barMin);
            }

            // While pressed (grey background from the touch handlers) the bar keeps the pressed
            // color; otherwise it is colored by the norm range.
            if (bgPaint.getColor() == 0xffa0a0a0) {
                barPaint.setColor(0xff408410);
            } else if (pctMin != -1f && pctVal < pctMin) {
                barPaint.setColor(0xff5ad581);
            } else if (pctMax != -1f && pctVal > pctMax) {
                barPaint.setColor(0xffbeae36);
            } else {
                barPaint.setColor(0xffa0c450);
            }


            // The bar length is pctVal percent of barWidth, drawn with a 3 px inset; at 50% and a
            // barWidth of 200 the path runs from x 3 to x 97.
            len = (barWidth) * (pctVal / 100f);
            x = 3;
            y = 3;
            h = rowHeight-6;
            w = len-6;
            barPath.moveTo(x, y+h); barPath.lineTo(x, y); barPath.lineTo(x+w, y); barPath.lineTo(x+w, y+h); barPath.lineTo(x, y+h);
            barPath.close();

            canvas.drawPath(barPath, barPaint);
            // The label is drawn after the bar so it sits on top of it, with its baseline at three
            // quarters of the row height.
            canvas.drawText(label, 6, (int) (0.75 * (rowHeight-3)), textPaint);

            if (pctMin != -1f) {
                len = (barWidth) * (pctMin / 100f);
                // Each marker is a vertical line across the full row height, on the same x scale
                // as the bar but without the bar's inset.
                minMarkerPath.moveTo(len, rowHeight);
                minMarkerPath.lineTo(len, 0);
                minMarkerPath.close();
                canvas.drawPath(minMarkerPath, minMarkerPaint);
            }

            if (pctMax != -1f) {
                len2 = (barWidth) * (pctMax / 100f);
                maxMarkerPath.moveTo(len2, rowHeight);
                maxMarkerPath.lineTo(len2, 0);
                maxMarkerPath.close();
                canvas.drawPath(maxMarkerPath, maxMarkerPaint);
            }
        }
        else if( measure.type == 1 ) {
            canvas.drawText(label, 5, (int) (0.75 * (rowHeight-2)), textPaint);
        }
    }



    @Override
    public boolean onTouchEvent( MotionEvent evt )
    {
        // Only DOWN sets the pressed look, and UP or OUTSIDE restores the normal one; any other
        // action, such as MOVE, just repaints with the current colors.
        switch (evt.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {
                bgPaint.setColor(0xffe0e0e0);
                barPaint.setColor(0xffa0c450);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                bgPaint.setColor(0xffa0a0a0);
                barPaint.setColor(0xff408410);
                break;
            }
        }
        invalidate();
        return super.onTouchEvent(evt);
    }

    @Override
    public boolean onTouch( View v, MotionEvent evt ){
        switch (evt.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {
                bgPaint.setColor(0xffe0e0e0);
                barPaint.setColor(0xffa0c450);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                bgPaint.setColor(0xffa0a0a0);
                barPaint.setColor(0xff408410);
                break;
            }
        }
        invalidate();
        return false;
    }
}
