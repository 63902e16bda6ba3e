/*
 * A custom view that plots a single line of values against labelled columns: horizontal grid
 * lines, y labels suffixed "万", x labels under each column, a path joining xypoints, and a marker
 * bitmap with a value label at each point. Callers set the x labels and the y range, then pass
 * points through setXypoints, which triggers a redraw; onDraw returns early while labels, marker
 * drawable or points are missing. Each draw also rebuilds clickpoints with the screen position of
 * every point, and ClickPoints.check hit-tests a touch against one of them.
 */
package com.dalritor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.utility.ArithUtil;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.ImageUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {

    /**
     * Pixel margins around the plot area; the y labels are drawn at x = 30 inside the left margin.
     */
    int left = 160;
    int bottom = 110;
    int right = 20;
    int top = 40;
    /**
     * Overwritten in onDraw with the point count, so the x scale always spans one column per
     * point.
     */
    int xmax = 5;
    int xmin = 0;
    /**
     * Set through setYmax, but onDraw widens them in place when the range is flat or under 0.04.
     */
    float ymax = 5;
    float ymin = 0;
    int ywarning = 0;
    int pointDrawable = R.drawable.circle_blue;
    private Paint mPaint;

    public int ylines;

    public int xlines;
    String[] xtexts;

    String[] ytexts;

    float[][] xypoints;
    private TextView tipV;
    List<ClickPoints> clickpoints = new ArrayList<ClickPoints>();

    /**
     * Screen position and value text of one drawn point; check accepts a touch within 20 px on
     * both axes, a 40 px square centred on the point.
     */
    class ClickPoints {
        static final int Type_Blue = 1;
        static final int Type_Red = 2;
        float x;
        float y;
        int type;
        String text;

        public ClickPoints(float x, float y, int type, String text) {
            this.x = x;
            this.y = y;
            this.type = type;
            this.text = text;
        }

        private void onClick() {

        }

        public boolean check(float x, float y) {

            if (Math.abs(this.x - x) < 20 && Math.abs(this.y - y) < 20) {

                return true;
            }

            return false;
        }

    }
    int linecolor = R.color.line_blue;

    Paint paintCurve;

    Paint textPaint;
    Context context;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        ylines = 4;
        xlines = 5;

        paintCurve = new Paint();
        paintCurve.setStyle(Paint.Style.STROKE);
        paintCurve.setDither(true);
        paintCurve.setAntiAlias(true);
        paintCurve.setStrokeWidth(DhUtil.dip2px(getContext(), 2f));
        paintCurve.setColor(getResources().getColor(linecolor));
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DhUtil.sp2px(getContext(), 11));

        secondpaintCurve = new Paint();
        secondpaintCurve.setStyle(Paint.Style.STROKE);
        secondpaintCurve.setDither(true);
        secondpaintCurve.setAntiAlias(true);
        secondpaintCurve.setStrokeWidth(DhUtil.dip2px(getContext(), 2));
        secondpaintCurve.setColor(getResources().getColor(secondLinecolor));

    }
    float[][] secondXypoints;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (xtexts == null || xtexts.length == 0)
            return;// 如果x轴坐标为空则不绘制
        if (pointDrawable == 0)
            return;
        if (xypoints == null || xypoints.length == 0)
            return;
        // One column per point, so xtexts needs at least as many entries as xypoints, since the
        // value labels below read xtexts[i] for each point.
        xlines = xypoints.length;
        xmax = xlines;
        
        float cellwidth, cellHeight;
        mPaint.setStrokeWidth(1);

        // Example: width 1080 with margins 160 and 20 leaves 900 px; five points give 180 px
        // columns.
        cellwidth = (float) (getWidth() - left - right) / (xlines);

        // With no grid rows the whole plot height is treated as one cell.
        if (ylines == 0)
            cellHeight = getHeight() - bottom - top;
        else
            cellHeight = (float) (getHeight() - bottom - top) / (ylines);

        mPaint.setColor(getResources().getColor(R.color.text_grey_dark));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(DhUtil.sp2px(getContext(), 10));
        // Metrics come from textPaint, the paint used for labels; offY shifts each baseline so the
        // label is vertically centred on its grid line.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float ss = (fm.bottom - fm.top);
        // Grid lines run from the top edge downward at row spacing; the bottom edge line is drawn
        // separately after the x labels.
        for (int i = 0; i < ylines; i++) {
            canvas.drawLine(left + 5, i * cellHeight+ top, getWidth() - right - 1, i * cellHeight
                    + top, mPaint);
            mPaint.setTextSize(DhUtil.dip2px(getContext(), 13));
        }

     
        float yuniform = 0;
        if (ylines == 0) {
            yuniform = 0;
        } else if ((ymax == ymin) || (ymax - ymin < 0.04)) {
            yuniform = 0.5f;
            ymax = ArithUtil.add(ymax, ArithUtil.mul(yuniform, 2.0F).floatValue());
            ymin = ArithUtil.sub(ymin, ArithUtil.mul(yuniform, 2.0F).floatValue());
        } else {
            yuniform = (ymax - ymin) / ylines;
        }
        // Draws ylines + 1 labels from ymax down: ymax 20, ymin 0 and four rows give steps of 5
        // and labels 20.0, 15.0, 10.0, 5.0, 0.0.
        for (int i = 0; i < ylines + 1; i++) {
            float offY = ss / 2 - fm.bottom;
            double d=(ymax - i * yuniform);
             // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 7.25 is shown as 7.3.
             BigDecimal bg = new BigDecimal(d).setScale(1, 4);
             // With no rows the loop runs once and puts the ymax label at the plot's bottom edge.
             if (ylines == 0) {
                 canvas.drawText(bg+"万",30,top + cellHeight+offY , textPaint);
            } else {
                 
                 canvas.drawText(bg+"万",30 ,cellHeight * i + top +offY, textPaint);
            }
        }
        mPaint.setColor(context.getResources().getColor(R.color.text_grey_dark));
        mPaint.setStrokeWidth(DhUtil.dip2px(getContext(), 1));

        for (int i = 0; i < xtexts.length; i++) {
            // A tick at the right edge of each column, from the plot bottom down to 80 px above
            // the view bottom; the label is centred in its column 50 px below the plot.
            canvas.drawLine(left + (i + 1) * cellwidth - 1, getHeight() - bottom, left + (i + 1)
                    * cellwidth - 1, getHeight() - 80, mPaint);
            
            mPaint.setTextSize(DhUtil.dip2px(getContext(), 13)); 
            canvas.drawText(xtexts[i], (float) (left + (i + 1) * cellwidth - cellwidth / 2 - textPaint
                .measureText(xtexts[i]) / 2), getHeight() - bottom + 50, textPaint);
           
        }

        mPaint.setTextSize(DhUtil.sp2px(getContext(), 10));
        canvas.drawLine(left, getHeight() - bottom - 1, getWidth() - right - 1, getHeight()
                - bottom - 1, mPaint);

        canvas.drawLine(left, getHeight() - bottom, left, getHeight() - 80, mPaint);

        // With xmin 0 and xmax equal to the point count this equals cellwidth, so a point at x = i
        // + 0.5 lines up with the centre of label i.
        float x = (float) (getWidth() - left - right) / (xmax - xmin);

        // Maps values so ymax sits at the top margin: 450 px of plot height over a range of 20
        // gives 22.5 px per unit, so value 10 lands at top + 225.
        float y = (getHeight() - top - bottom) / (ymax - ymin);

        // A single point gets only its marker and label, no path.
        if (xypoints.length > 1) {
            Path path = new Path();
           
            // Starts at point 0; step i ≥ 2 adds a segment from point i-2 to point i-1, and the
            // last step adds i-1 to i. Each quad's control point equals its start, so each segment
            // renders as a straight line.
            for (int i = 0; i < xypoints.length; i++) {
                float[] p1;
                float[] p2;

                if (i == 0) {
                    p1 = xypoints[0];
                    path.moveTo(left + p1[0] * x, top + (ymax - p1[1]) * y);
                } else if (i >= 2) {
                    p1 = xypoints[i - 1];
                    p2 = xypoints[i - 2];

                    float startx = left + p1[0] * x;
                    float starty = top + (ymax - p1[1]) * y;
                    float lastx = left + p2[0] * x;
                    float lasty = top + (ymax - p2[1]) * y;

                    path.quadTo((lastx), (lasty), startx, starty);

                }

                p2 = xypoints[i];
                if (i == xypoints.length - 1) {
                    p1 = xypoints[i - 1];

                    float lastx = left + p1[0] * x;
                    float lasty = top + (ymax - p1[1]) * y;

                    path.quadTo((lastx), (lasty), left + p2[0] * x, top + (ymax - p2[1]) * y);

                }
            }

            canvas.drawPath(path, paintCurve);

        }
        // Rebuilt on every draw so hit targets follow the current size and data.
        clickpoints.clear();
        // Each marker is scaled into a square 2 × 4 dp wide centred on the point.
        int dotwidth = DhUtil.dip2px(getContext(), 4);
        for (int i = 0; i < xypoints.length; i++) {
            float[] p2 = xypoints[i];
            Drawable draw = getResources().getDrawable(pointDrawable);
            Bitmap bit = ImageUtil.drawableToBitmap(draw);
            int bitWidth = bit.getWidth();
            int bitHeight = bit.getHeight();
            Rect src = new Rect(0, 0, bitWidth, bitHeight);
            Rect dst = new Rect((int) (left + p2[0] * x - dotwidth), (int) (top + (ymax - p2[1])
                    * y - dotwidth), (int) (left + p2[0] * x + dotwidth), (int) (top
                    + (ymax - p2[1]) * y + dotwidth));
            canvas.drawBitmap(bit, src, dst, null);
            ClickPoints point = new ClickPoints(left + p2[0] * x, top + (ymax - p2[1]) * y,
                    ClickPoints.Type_Blue, p2[1] + "");
            clickpoints.add(point);
            
            // The value label sits 22 px above the point and is shifted by half the width of the
            // matching x label, not of the value text.
            canvas.drawText(p2[1] + "万", (float) (left + p2[0] * x - textPaint
                    .measureText(xtexts[i])
                    / 2 + dotwidth / 2), top + (ymax - p2[1]) * y - 22, textPaint);
           
        }
    }

    public void setYtexts(String[] ytexts) {
        this.ytexts = ytexts;
    }

    public void setXtexts(String[] xtexts) {
        this.xtexts = xtexts;
    }

    /**
     * The only setter here that calls invalidate, so set labels and the y range before calling it.
     */
    public void setXypoints(float[][] xypoints) {
        this.xypoints = xypoints;
        invalidate();
    }
    public void setSecondXypoints(float[][] xypoints) {
        this.secondXypoints = xypoints;
        invalidate();
    }

    /**
     * Does not redraw by itself, and onDraw may later widen these values.
     */
    public void setYmax(float ymax,float ymin) {
        this.ymax = ymax;
        this.ymin = ymin;
    }

    /**
     * The value goes straight to setColor, so it must be a colour int; the constructor instead
     * resolves a colour resource through getResources.
     */
    public void setLineColor(int color) {
        this.linecolor = color;
        paintCurve.setColor(linecolor);
    }

    Paint secondpaintCurve;
    int secondLinecolor = R.color.line_blue;

    public void setSecondLineColor(int color) {
        this.secondLinecolor = color;
        secondpaintCurve.setColor(secondLinecolor);
    }

    /**
     * A resource id of 0 makes onDraw return before drawing anything; no redraw is requested here.
     */
    public void setPointDrawable(int pointDrawable) {
        this.pointDrawable = pointDrawable;
    }

    int secondPointDrawable = R.drawable.circle_blue; 

    public void setSecondPointDrawable(int pointDrawable) {
        this.secondPointDrawable = pointDrawable;
    }
}
