package gmin.app.lib.modcsappcommon;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that pans with a one-finger drag and zooms with a pinch. The zoom level is kept in
 * currentZoom beside the matrix, and every pan or zoom is followed by clampTranslation so the
 * image keeps within the view.
 */
public class ZoomImageViewCL extends ImageView {

    Matrix matrix;

    // 'touchMode' tracks what is currently happening: 0 = none, 1 = drag, 2 = zoom
    int touchMode = 0;

    public ZoomImageViewCL(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);

        //create the ScaleGestureDetector
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        //Matrix applied to states of the image
        matrix = new Matrix();
        // Reused by clampTranslation on every move and scale event, so reading the matrix does not
        // allocate.
        matrixValues = new float[9];
        //applies above Matrix
        setImageMatrix(matrix);
        //set the Scale Type to MATRIX so that matrix can take effect
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                //let the ScaleGestureDetector inspect all events
                scaleDetector.onTouchEvent(motionEvent);

                //store 'motionEvent' X,Y
                PointF moveXY = new PointF(motionEvent.getX(), motionEvent.getY());

                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //remember where the touch started and start dragging
                        lastTouch.set(moveXY);
                        downPoint.set(lastTouch);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_UP:
                        //init 'touchMode' to its initial state
                        touchMode = 0;

                        // A touch counts as a click only when it ends within 3 px of the down
                        // point on both axes. The cast truncates, so a 2.9 px move counts as 2.
                        int xDiff = (int) Math.abs(moveXY.x - downPoint.x);
                        int yDiff = (int) Math.abs(moveXY.y - downPoint.y);
                        if (xDiff < 3 && yDiff < 3) {
                            //a touch that barely moved counts as a click
                            performClick();
                        }
                        break;
                    // Lifting one finger of a pinch ends drag mode. The remaining finger does not
                    // pan until a new ACTION_DOWN sets touchMode back to 1.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        //on MOVE action - determine which way to scroll the image
                        //only if user is already dragging, and not yet performing a scale
                        if (touchMode == 1) {
                            // The delta is taken from the previous move event, not from the down
                            // point, so each event applies only the new movement.
                            float deltaX = moveXY.x - lastTouch.x;
                            float deltaY = moveXY.y - lastTouch.y;
                            float fixDeltaX = scrollDelta(deltaX, viewWidth, contentWidth * currentZoom);
                            float fixDeltaY = scrollDelta(deltaY, viewHeight, contentHeight * currentZoom);
                            //'fixDelta' paraments describe how much the image was moved from the former position and direction
                            matrix.postTranslate(fixDeltaX, fixDeltaY);
                            // Clamp after translating, because scrollDelta only blocks panning on
                            // an axis where the content fits and does not limit how far larger
                            // content moves.
                            clampTranslation();  //keep the image boundary inside its view

                            lastTouch.set(moveXY.x, moveXY.y);
                        }
                        break;
                }

                // apply the current 'matrix' to show the image
                setImageMatrix(matrix);
                invalidate();

                return true;
            }
        });
    }


    float minZoom = 1.0f, maxZoom = 3.0f;
    float currentZoom = 1.0f;
    PointF lastTouch = new PointF();
    PointF downPoint = new PointF();
    //declare 'ScaleGestureDetector' for the Class
    ScaleGestureDetector scaleDetector;

    protected float contentWidth, contentHeight;
    int lastHeight;
    int viewWidth, viewHeight;

    float[] matrixValues;

    // Ensure the image didn't move outside the area it should be constrained to.
    void clampTranslation() {
        matrix.getValues(matrixValues);
        float currentX = matrixValues[Matrix.MTRANS_X];
        float currentY = matrixValues[Matrix.MTRANS_Y];
        float deltaX = fixDelta(currentX, viewWidth, contentWidth * currentZoom);
        float deltaY = fixDelta(currentY, viewHeight, contentHeight * currentZoom);

        if (deltaX != 0 || deltaY != 0) {
            matrix.postTranslate(deltaX, deltaY);
        }
    }

    /**
     * Returns 0 when the scaled content fits the view on that axis. For example, 300 * zoom 1 in a
     * 400 px view gives 0, and any drag delta passes through once the content is wider.
     */
    float scrollDelta(float deltaX, float innerWidth, float contentWidth) {
        //in this part:
        // if image's width is shorter than its window: do not allow it to be moved
        // otherwise, calculate the position where the image is moved to
        return contentWidth <= innerWidth ? 0 : deltaX;
    }

    /**
     * Returns the shift that brings the translation back into the allowed range. View 400, content
     * 600 allows [-200, 0], so 50 returns -50 and -250 returns 50. View 400, content 300 allows
     * [0, 100], so 120 returns -20.
     */
    float fixDelta(float imageSide, float viewSide, float contentSide) {
        //calculate the space in which the image can be moved
        float min, max;
        if (contentSide <= viewSide) {
            min = 0;
            max = viewSide - contentSide;
        } else {
            min = viewSide - contentSide;
            max = 0;
        }

        if (imageSide < min)
            return -imageSide + min;
        if (imageSide > max)
            return -imageSide + max;
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth= MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Rescale image when the view size changes
        if (lastHeight != viewWidth || lastHeight != viewHeight) {
            // A zero-sized measure pass is skipped without touching lastHeight.
            if (viewWidth == 0 || viewHeight == 0) return;
            lastHeight = viewHeight;
            // The image is fitted only at zoom 1, so a resize while zoomed keeps the user's
            // matrix.
            if (currentZoom == 1) {

                Drawable drawable = getDrawable();
                // Both intrinsic sizes are divisors below.
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    return;
                }
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int bmWidth = intrinsicWidth;
                int bmHeight = intrinsicHeight;

                // Example: view 400x800 with drawable 200x100 gives scaleX 2 and scaleY 8, so
                // scale is 2. The image becomes 400x200 with 300 px free above and below.
                // contentWidth/Height then hold 400x200, the fitted size at zoom 1, which is
                // multiplied by currentZoom elsewhere.
                float scaleX = (float) viewWidth / (float) bmWidth;
                float scaleY = (float) viewHeight / (float) bmHeight;
                float scale = Math.min(scaleX, scaleY);
                matrix.setScale(scale, scale);

                // Center the image
                float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
                float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
                redundantYSpace /= (float) 2;
                redundantXSpace /= (float) 2;

                matrix.postTranslate(redundantXSpace, redundantYSpace);

                contentWidth = viewWidth - (2 * redundantXSpace);
                contentHeight = viewHeight - (2 * redundantYSpace);
                setImageMatrix(matrix);
            }
            clampTranslation();
        }
    }

    /**
     * currentZoom is not reduced here. A lower limit takes effect on the next scale event.
     */
    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Mode 2 stops ACTION_MOVE from panning while a pinch is in progress.
            touchMode = 2;
            return true;
        }
        @Override
        public boolean onScale(ScaleGestureDetector detector) {


        // The factor is recomputed when clamped so the matrix scale and currentZoom stay in step.
        // Example: zoom 2.5 with factor 1.5 caps at 3, and the factor becomes 3 / 2.5 = 1.2.
        float mScaleFactor = detector.getScaleFactor();
        float origScale = currentZoom;
        currentZoom  *= mScaleFactor;
        if (currentZoom  > maxZoom) {
            currentZoom  = maxZoom;
            mScaleFactor = maxZoom / origScale;
        } else if (currentZoom  < minZoom) {
            currentZoom  = minZoom;
            mScaleFactor = minZoom / origScale;
        }
            // While the content does not exceed the view on at least one axis, zoom about the view
            // centre. Otherwise zoom about the fingers' focus point.
            if (contentWidth * currentZoom  <= viewWidth || contentHeight * currentZoom  <= viewHeight)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            else
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            clampTranslation();
            return true;
        }

    }
}
