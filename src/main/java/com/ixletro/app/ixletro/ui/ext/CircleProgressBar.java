/*
 * Draws a ring-shaped progress indicator: a full background circle in the first color, an arc in
 * the second color sweeping clockwise from the top in proportion to the current value, and the
 * value as a centered percentage. Colors and ring thickness come from XML attributes in the
 * constructor or from setters, each of which requests a redraw. setProgress either stores a
 * clamped value directly or animates it up from 0. onDraw turns currentValue into the arc angle on
 * every pass, and the view measures itself square so the circle fits its width.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.ixletro.app.ixletro.R;

import java.util.Locale;

/**
 * 圆形进度条
 */
public class CircleProgressBar extends View {
    private int maxValue = 100;                     //圆环的最大刻度值
    private int circleWidth;                        //圆环的宽度、厚度（像素）
    private int firstColor;                         //第一圈的颜色、背景颜色
    private int secondColor;                        //第二圈的颜色、前景颜色
    private int currentValue = 0;                   //当前刻度值0
    private float alphaAngle;                       //刻度值对应的角度
    private Paint circlePaint;                      //绘制圆的画笔
    private Paint textPaint;                        //绘制文字的画笔
    private boolean bDrawText = true;               //是否绘制文字
    private int[] colorArray = new int[] {Color.parseColor("#1DA838"), Color.parseColor("#1DA838")}; //进度颜色

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取并解析属性集合
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.circleProgressBar, defStyleAttr, 0);
        // Only attributes given a value in the layout or style are visited. An unset one leaves
        // its field at the Java default of 0, not the fallback passed to getColor or
        // getDimensionPixelSize.
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = array.getIndex(i);
            switch (attr) {
                case 2: //第一圈颜色
                    firstColor = array.getColor(attr, Color.LTGRAY);
                    break;
                case 3: //第二圈的颜色
                    secondColor = array.getColor(attr, Color.BLUE);
                    break;
                case 1: //圆环的厚度
                    circleWidth = array.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
                    break;
            }
        }
        // The TypedArray is handed back to the system here and must not be read after this point.
        array.recycle();
        //初始化画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);  //抗锯齿
        circlePaint.setDither(true);     //防抖动
        circlePaint.setStrokeWidth(circleWidth);          //画笔笔触宽度

        textPaint = new Paint();
        textPaint.setAntiAlias(true);  //抗锯齿
        textPaint.setDither(true);     //防抖动
    }

    /**
     * 自定义VIEW（继承VIEW）的话遇上warp_content属性时，需要实现这个回调函数自定义View的尺寸。
     * MeasureSpec.EXACTLY是精确尺寸，当我们将控件的layout_width或layout_height指定为具体数值时如andorid:layout_width="50dip"，
     * 或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸。
     * MeasureSpec.AT_MOST是最大尺寸，当控件的layout_width或layout_height指定为WRAP_CONTENT时，控件大小一般随着控件的子空间或内容进行变化，
     * 此时控件尺寸只要不超过父控件允许的最大尺寸即可。因此，此种情况下，我们将尺寸模式设定为MeasureSpec.AT_MOST，
     * 并将父控件的剩余空间传入作为最大尺寸。这样就保证了，我们的控件尺寸永远不会超过父控件的剩余空间，只是在此基础上大多少的问题。
     * MeasureSpec.UNSPECIFIED是未指定尺寸，这种情况不多，一般都是父控件是AdapterView，通过measure方法传入的模式。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure mode is ignored: both sizes are taken as given and the smaller one is used
        // for both sides. A 400 by 300 offer yields a 300 by 300 view, which onDraw relies on by
        // reading only the width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //获取宽高规格
        int widthspec = widthSize;
        int heightspec = heightSize;

        //测量自定义view宽高
        setMeasuredDimension(Math.min(widthspec, heightspec), Math.min(widthspec, heightspec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //获取圆心坐标
        int center = getWidth() / 2;

        //圆环半径 = 宽度/2 - 圆环宽度/2 - 20
        int radius = center - circleWidth / 2 - 20;        //20为缩减的半径，固定值

        // With a 300 px width and an 18 px ring, center is 150 and radius is 150 - 9 - 20 = 121,
        // so the stroke stays 20 px inside the edge; both helpers receive these values.
        drawCircle(canvas, center, radius);  //绘制圆或圆弧
        drawText(canvas, center, radius);    //绘制文字
    }

    /**
     * 绘制圆
     * @param canvas 画布
     * @param center 坐标原点
     * @param radius 圆半径
     */
    private void drawCircle(Canvas canvas, int center, int radius) {
        // One paint draws both the background circle and the arc, so shader, color and style are
        // reset here on every pass. The color fields, not earlier setter calls on the paint,
        // therefore decide what is drawn.
        circlePaint.setShader(null);

        //绘制背景，空心的一个圆，目的为了显示没有进度环的部分颜色
        circlePaint.setColor(firstColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius, circlePaint);

        /*
         * 参数分别是：矩形区域、起始角度（x轴正方向为0度）、扫过角度、是否连接圆心、绘制时所使用的画笔
         * 画圆弧必须先指定一个矩形，然后在该矩形内画一个内切圆圆弧
         */
        float left = center - radius,
              top = left,
              right = center + radius,
              bottom = right;
        // The square from center minus radius to center plus radius bounds the arc, so the arc
        // lies on the same circle as the background ring.
        RectF oval = new RectF(left, top, right, bottom);
        circlePaint.setShadowLayer(10.0f, 10.0f, 10.0f, Color.WHITE);
        circlePaint.setColor(secondColor);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);  //结束点类型为环绕型

        // Sweep angle in degrees: a value of 25 out of maxValue 100 gives 90 degrees, drawn
        // clockwise from -90 (the top) to the right-hand side.
        alphaAngle = ((currentValue * 360f / maxValue) * 1.0f);
        canvas.drawArc(oval, -90, alphaAngle, false, circlePaint);  //绘制图形
    }

    /**
     * 绘制文字
     * @param canvas 画布
     * @param center 坐标原点
     * @param radius 圆半径
     */
    private void drawText(Canvas canvas, int center, int radius) {
        // When text is disabled, only the ring is drawn.
        if(!bDrawText){
            return;
        }
        //数值文字
        String textValue = String.format(Locale.getDefault(),"%d", currentValue);
        textValue += "%";

        //文字大小
        int textSize = 80;

        //字体颜色
        int textColor = getResources().getColor(R.color.green);

        textPaint.setTextAlign(Paint.Align.CENTER); //设置文本对齐方式，居中为ALIGN_CENTER
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(0);  // 字体边框宽度0为正常

        //文字边框，通过画笔直接取文字的宽高，得到的是可视部分的宽高
        Rect bounds = new Rect();
        //获取textValue的显示区域，其实就是textValue的最小矩形边框，即bounds
        textPaint.getTextBounds(textValue, 0, textValue.length(), bounds);

        //这种方式画出来，所有的字符形状位于同一垂直线上，字母'a'不会高出字母'b'
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centers the font's top-to-bottom box on center. With top -84 and bottom 22 the
        // half-height is 53, so the baseline lands 53 - 22 = 31 px below center and the text
        // straddles it evenly.
        int baseY = center + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        canvas.drawText(textValue, center, baseY, textPaint);
    }

    //设置圆宽
    public void setCircleWidth(int widthDp) {
        // The argument is in dp; it is converted to pixels with the current display metrics before
        // being stored and applied to the paint.
        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources().getDisplayMetrics());
        circlePaint.setStrokeWidth(circleWidth);
        invalidate();                   //刷新
    }

    //设置第一圈的颜色
    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        circlePaint.setColor(firstColor);
        invalidate();                   //刷新
    }

    //设置第二圈的颜色
    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        circlePaint.setColor(secondColor);
        invalidate();                   //刷新
    }

    //设置进度颜色数组
    public void setColorArray(int[] colors) {
        this.colorArray = colors;
        invalidate();                   //刷新
    }

    //设置当前进度值
    public void setProgress(int percent) {
        //当前刻度值
        currentValue = (percent * maxValue / 100);
        // Integer math scales percent by maxValue/100, so with maxValue 100 the value equals
        // percent. It is then clamped to 0..100, e.g. 130 becomes 100 and -5 becomes 0.
        if(currentValue < 0){
            currentValue = 0;
        }
        if(currentValue > 100){
            currentValue = 100;
        }
        invalidate();                   //刷新
    }

    /**
     * 带动画的进度设置，使用OvershootInterpolator来实现动画效果
     * @param percent        当前的进度值（注意是进度值，不是现实中的标多少，{@link #maxValue}规定了最大值）
     * @param bAnimation     是否带动画的方式来进行进度显示
     */
    public void setProgress(int percent, boolean bAnimation) {
        //当前刻度值
        int value = percent * maxValue / 100;

        // Same scaling and clamping as setProgress(int), applied to a local value.
        if(value < 0){
            value = 0;
        }

        if(value > 100){
            value = 100;
        }

        if (bAnimation) {
            // The animation always starts from 0, not from the shown value. Each animated integer
            // is written straight into currentValue without clamping, so the overshoot
            // interpolator briefly draws past the target before settling on it over 1000 ms.
            ValueAnimator animator = ValueAnimator.ofInt(0, value);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentValue = (Integer) animation.getAnimatedValue();
                    invalidate();//刷新UI
                }
            });
            //OvershootInterpolator插值器，是指动画执行会超出目标值然后缓慢的弹回来
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(1000L);
            animator.start();
        }
        else {
            // Without animation the raw percent is passed on, which scales and clamps it there.
            setProgress(percent);
        }
    }

    public void enableDrawText(boolean bEnable){
        // No redraw is requested; the change shows on the next draw.
        this.bDrawText = bEnable;
    }
}
