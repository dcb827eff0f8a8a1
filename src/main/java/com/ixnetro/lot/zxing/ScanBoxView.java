/*
 * Draws the scan overlay over the camera preview: a translucent mask with a square window,
 * optional hint text above it, a border, four corner L-shapes and a moving scan line. XML
 * attributes are read in the constructor, then initBitmaps picks the line graphics and startAnim
 * fixes the window size, animation delay and top offset and builds frameRect. onSizeChanged
 * rebuilds frameRect once the real width is known. Each onDraw advances the line and posts a
 * delayed redraw of the window area, which keeps the animation looping. calcCropRect rescales
 * frameRect into preview coordinates for the decoder.
 */
package com.ixnetro.lot.zxing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.zxing.decode.ImageUtils;

/**
 * 自定义扫描边框，动态绘制扫描框和四个角，扫描头，蒙版，网格动画，提示文字
 */
public class ScanBoxView extends View {

    private Paint paint;
    /**
     * Null until initFrameRect runs; onDraw draws nothing while it is null, and calcCropRect needs
     * it set.
     */
    private Rect frameRect;

    private int cornerColor; //四个角的颜色
    private int cornerLength;
    private int cornerSize;   //角边线的宽度
    /**
     * Derived from cornerSize once, in initBitmaps; insets of the scan line and the corner offsets
     * all use it.
     */
    private float halfCornerSize;    //角边线线的宽度的一半

    private int rectWidth;
    private int rectHeight;
    private int maskColor;  //周围蒙版的颜色

    private int scanLineSize;
    private int scanLineColor;
    private int scanLineMargin;
    private Bitmap scanLineBitmap;
    private Drawable customScanLineDrawable;

    private Drawable gridScanLineDrawable;
    private Bitmap gridBitmap;
    private Bitmap lineBitmap;
    private Bitmap activeGridBitmap;

    private boolean centerVertical;//扫描框是否扫描窗口居中向上偏移
    private int frameTop; //扫描框和网格距离顶部的距离

    private float scanLineY;        //扫描线纵坐标
    private float gridScanY;        //网格扫描线纵坐标

    private int scanSpeed;          //扫描线每次移动的距离 单位px
    private int animDelay;          //线移动的时间间隔
    private int animTime;         //动画时间，

    private int borderSize;
    private int borderColor;

    private int frameOffset;       //控制扫描框往上偏移一点
    private String hintText;

    private Paint textPaint;

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // At density 2.625, 14dp becomes 14 × 2.625 + 0.5 = 37.25, truncated to 37px.
        textPaint.setTextSize(dpToPx(context, 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        maskColor = Color.parseColor("#33FFFFFF");
        cornerLength = ScreenUtils.dp2px(context, 20);
        cornerSize = ScreenUtils.dp2px(context, 3);
        scanLineSize = ScreenUtils.dp2px(context, 1);
        rectWidth = ScreenUtils.dp2px(context, 200);

        customScanLineDrawable = null;
        scanLineBitmap = null;
        borderSize = ScreenUtils.dp2px(context, 1);
        scanSpeed = ScreenUtils.dp2px(context, 2);
        // Defaults are set before attributes are read, so any attribute absent from XML keeps the
        // constructor value.
        initAttrs(context, attrs);
    }

    public void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScanBoxView);
        int count = typedArray.getIndexCount();
        // getIndexCount covers only attributes actually set in XML, so readAttr never sees absent
        // ones; cornerColor, scanLineColor and borderColor then stay 0, which is fully
        // transparent.
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            readAttr(attr, typedArray);
        }
        typedArray.recycle();
        // initBitmaps must run after all attributes are read, because it tints with scanLineColor
        // and adds frameOffset to frameTop.
        initBitmaps();
    }

    private void readAttr(int attr, TypedArray typedArray) {
        if (attr == R.styleable.ScanBoxView_qr18_frame_top) {
            frameTop = typedArray.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.ScanBoxView_qr05_corner_size) {
            cornerSize = typedArray.getDimensionPixelSize(attr, cornerSize);
        } else if (attr == R.styleable.ScanBoxView_qr04_corner_length) {
            cornerLength = typedArray.getDimensionPixelSize(attr, cornerLength);
        } else if (attr == R.styleable.ScanBoxView_qr16_scan_line_size) {
            scanLineSize = typedArray.getDimensionPixelSize(attr, scanLineSize);
        } else if (attr == R.styleable.ScanBoxView_qr13_rect_width) {
            rectWidth = typedArray.getDimensionPixelSize(attr, rectWidth);
        } else if (attr == R.styleable.ScanBoxView_qr12_mask_color) {
            maskColor = typedArray.getColor(attr, maskColor);
        } else if (attr == R.styleable.ScanBoxView_qr03_corner_color) {
            cornerColor = typedArray.getColor(attr, Color.WHITE);
        } else if (attr == R.styleable.ScanBoxView_qr14_scan_line_color) {
            scanLineColor = typedArray.getColor(attr, Color.WHITE);
        } else if (attr == R.styleable.ScanBoxView_qr15_scan_line_margin) {
            scanLineMargin = typedArray.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.ScanBoxView_qr08_custom_scan_line) {
            customScanLineDrawable = typedArray.getDrawable(attr);
        } else if (attr == R.styleable.ScanBoxView_qr02_border_size) {
            borderSize = typedArray.getDimensionPixelSize(attr, borderSize);
        } else if (attr == R.styleable.ScanBoxView_qr01_border_color) {
            borderColor = typedArray.getColor(attr, Color.WHITE);
        } else if (attr == R.styleable.ScanBoxView_qr00_anim_time) {
            animTime = typedArray.getInteger(attr, 1000);
        } else if (attr == R.styleable.ScanBoxView_qr09_center_vertical) {
            centerVertical = typedArray.getBoolean(attr, false);
        } else if (attr == R.styleable.ScanBoxView_qr06_grid_scan_line) {
            gridScanLineDrawable = typedArray.getDrawable(attr);
        } else if (attr == R.styleable.ScanBoxView_qr17_frame_offset) {
            frameOffset = typedArray.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.ScanBoxView_qr07_hint_text) {
            hintText = typedArray.getString(attr);
        }
    }

    private void initBitmaps() {
        if (gridScanLineDrawable != null) {
            // Both drawable attributes must be bitmap drawables; any other Drawable type makes
            // this cast throw ClassCastException.
            BitmapDrawable drawable = (BitmapDrawable) gridScanLineDrawable;
            gridBitmap = drawable.getBitmap();
        }
        if (gridBitmap == null) {
            gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_grid);
            gridBitmap = ImageUtils.tintBitmap(gridBitmap, scanLineColor);
        }
        if (customScanLineDrawable != null) {
            BitmapDrawable drawable = (BitmapDrawable) customScanLineDrawable;
            lineBitmap = drawable.getBitmap();
        }
        if (lineBitmap == null) {
            lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);
            lineBitmap = ImageUtils.tintBitmap(lineBitmap, scanLineColor);
        }
        // This applies frameOffset once; startAnim later overwrites frameTop entirely when
        // centerVertical is set.
        frameTop = frameTop + frameOffset;
        halfCornerSize = 1.0f * cornerSize / 2;
        startAnim();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (frameRect == null) {
            return;
        }
        //绘制蒙版
        drawMask(canvas);
        //绘制提示文字
        drawHint(canvas);

        //绘制扫描框
        drawFrameBorder(canvas);

        //绘制四个脚
        drawCorners(canvas);

        //绘制扫描线
        drawScanLine(canvas);

        // Drawing comes before moving, so each frame shows the current position and the next
        // redraw shows the advanced one.
        moveScanLine();
    }

    /**
     * 绘制扫描框上方的提示文字
     */
    private void drawHint(Canvas canvas) {
        if (hintText == null) {
            return;
        }
        int width = canvas.getWidth();
        // With centered text alignment, x is the canvas midpoint and the baseline sits 24dp above
        // the window top.
        canvas.drawText(hintText, width / 2, frameRect.top - dpToPx(getContext(), 24), textPaint);
    }

    private void drawMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The mask is built from four rectangles around frameRect, so the window stays uncovered;
        // a maskColor of 0 skips the mask entirely.
        if (maskColor != 0) {//采用4框绘制的方式，以实现裁剪功能
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);
            canvas.drawRect(0, 0, width, frameRect.top, paint);
            // The +1 on bottom and right keeps the window's last row and column, which Rect treats
            // as exclusive, free of mask.
            canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, paint);
            canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, paint);
            canvas.drawRect(0, frameRect.bottom + 1, width, height, paint);
        }
    }

    private void drawFrameBorder(Canvas canvas) {
        if (borderSize > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderSize);
            canvas.drawRect(frameRect, paint);
        }
    }

    //四个角的L的坐标的设定要考虑到线的宽度，要让线的外框正好卡在扫描框的外框上。
    private void drawCorners(Canvas canvas) {

        // With cornerSize 9, half is 4.5: the top-left horizontal stroke starts at left − 4.5
        // along y = top and spans top − 4.5 to top + 4.5, so its outer edge meets the vertical
        // stroke drawn at x = left. A corner size of 0 skips corners.
        if (halfCornerSize > 0) {

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(cornerColor);
            paint.setStrokeWidth(cornerSize);

            //左上角
            canvas.drawLine(frameRect.left - halfCornerSize, frameRect.top, frameRect.left - halfCornerSize + cornerLength, frameRect.top, paint);
            canvas.drawLine(frameRect.left, frameRect.top - halfCornerSize, frameRect.left, frameRect.top - halfCornerSize + cornerLength, paint);
            //右上角
            canvas.drawLine(frameRect.right + halfCornerSize, frameRect.top, frameRect.right + halfCornerSize - cornerLength, frameRect.top, paint);
            canvas.drawLine(frameRect.right, frameRect.top - halfCornerSize, frameRect.right, frameRect.top - halfCornerSize + cornerLength, paint);
            //左下角
            canvas.drawLine(frameRect.left - halfCornerSize, frameRect.bottom, frameRect.left - halfCornerSize + cornerLength, frameRect.bottom, paint);
            canvas.drawLine(frameRect.left, frameRect.bottom + halfCornerSize, frameRect.left, frameRect.bottom + halfCornerSize - cornerLength, paint);
            //右下角
            canvas.drawLine(frameRect.right + halfCornerSize, frameRect.bottom, frameRect.right + halfCornerSize - cornerLength, frameRect.bottom, paint);
            canvas.drawLine(frameRect.right, frameRect.bottom + halfCornerSize, frameRect.right, frameRect.bottom + halfCornerSize - cornerLength, paint);
        }
    }

    /**
     * 绘制动态网格形式的扫描线,实际上是绘制了一个移动的认为裁剪的网格图片,裁剪区域由小变大,绘制区域固定
     */
    private void drawScanLine(Canvas canvas) {
        // Choice order is grid bitmap first, then line bitmap, then a plain filled bar. For the
        // grid, the destination runs from just inside the window top down to gridScanY, and the
        // source is the same-height bottom slice of the bitmap, so the grid seems to grow downward
        // with its bottom edge leading.
        if (activeGridBitmap != null) {
            RectF scanLineRect = new RectF(frameRect.left + halfCornerSize + scanLineMargin,
                    frameRect.top + halfCornerSize + 0.5f,
                    frameRect.right - halfCornerSize - scanLineMargin,
                    gridScanY);
            Rect drawRect = new Rect(0,
                    (int) (activeGridBitmap.getHeight() - scanLineRect.height()), //使图片底部和矩形底部对齐
                    activeGridBitmap.getWidth(),
                    activeGridBitmap.getHeight());
            // When the destination is taller than the bitmap, the source is clamped to the whole
            // bitmap and the destination top is raised. For example, a 300px bitmap and a 400px
            // destination give a source top of −100, clamped to 0, and a destination top of
            // gridScanY − 300.
            if (drawRect.top < 0) {
                drawRect.top = 0;
                scanLineRect.top = scanLineRect.bottom - drawRect.height();
            }
            canvas.drawBitmap(activeGridBitmap, drawRect, scanLineRect, paint);

        } else if (scanLineBitmap != null) {
            // The line bitmap is stretched to the inset window width but kept at its own height.
            RectF scanLineRect = new RectF(frameRect.left + halfCornerSize + scanLineMargin,
                    scanLineY,
                    frameRect.right - halfCornerSize - scanLineMargin,
                    scanLineY + scanLineBitmap.getHeight());
            canvas.drawBitmap(scanLineBitmap, null, scanLineRect, paint);
        } else {
            // Without either bitmap, the line is a solid bar scanLineSize tall in scanLineColor.
            paint.setStyle(Paint.Style.FILL);//填充
            paint.setColor(scanLineColor);
            canvas.drawRect(frameRect.left + halfCornerSize + scanLineMargin, scanLineY,
                    frameRect.right - halfCornerSize - scanLineMargin,
                    scanLineY + scanLineSize, paint);
        }
    }

    /**
     * Moves the line down by scanSpeed each frame and wraps it back just inside the window top
     * when it passes the bottom inset. A plain line wraps once its bottom edge would cross; the
     * grid wraps once its leading edge crosses. It then posts a redraw of only the window area
     * after animDelay, which calls onDraw and this method again.
     */
    private void moveScanLine() {
        if (activeGridBitmap == null) {
            // 每次移动扫描线的扫描线的位置
            scanLineY += scanSpeed;
            int scanLineHeight = scanLineBitmap != null ? scanLineBitmap.getHeight() : scanLineSize;
            if (scanLineY + scanLineHeight > frameRect.bottom - halfCornerSize) {
                scanLineY = frameRect.top + halfCornerSize + 0.5f;
            }
        } else {
            gridScanY += scanSpeed;
            if (gridScanY > frameRect.bottom - halfCornerSize) {
                gridScanY = frameRect.top + halfCornerSize + 0.5f;
            }
        }
        //局部刷新
        postInvalidateDelayed(animDelay, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // frameRect depends on getWidth, which is only known after layout, so it is rebuilt on
        // every size change.
        initFrameRect();
    }

    private void initFrameRect() {
        // Centers the window horizontally: view width 1080 and rectWidth 600 give left 240 and
        // right 840. Before layout getWidth is 0, so the first build from startAnim has a negative
        // left until onSizeChanged runs.
        int leftOffset = (getWidth() - rectWidth) / 2;
        int topOffset = frameTop;
        frameRect = new Rect(leftOffset, topOffset, leftOffset + rectWidth, topOffset + rectHeight);
        // Both line positions restart half a corner width plus half a pixel below the window top,
        // clear of the corner stroke.
        scanLineY = frameRect.top + halfCornerSize + 0.5f;
        gridScanY = scanLineY;
    }

    /**
     * 由于相机的角度和大小有限,截取扫描框相对于预览界面的框,这个方法需要在surface创建之后调用
     */
    public Rect calcCropRect(int previewWidth, int previewHeight) {
        // Scales the window by preview size over measured view size on each axis and returns a new
        // Rect, leaving frameRect untouched. With arguments 720 and 1280 on a 1080 × 1920 view,
        // both factors are 2/3, so a left of 240 becomes 160. The view must already be measured
        // and frameRect set.
        int x = previewWidth;
        int y = previewHeight;
        Rect rect = new Rect(frameRect);
        float dx = x * 1.0f / this.getMeasuredWidth();
        float dy = y * 1.0f / this.getMeasuredHeight();
        // Compound assignment on int fields truncates each scaled edge toward zero.
        rect.left *= dx;
        rect.right *= dx;
        rect.top *= dy;
        rect.bottom *= dy;
        return rect;
    }

    public void startAnim() {
        // gridBitmap and lineBitmap are always loaded, but one is activated only when its
        // attribute was given; with neither, the plain bar is drawn.
        if (gridScanLineDrawable != null) {
            activeGridBitmap = gridBitmap;
        } else if (customScanLineDrawable != null) {
            scanLineBitmap = lineBitmap;
        }
        // The window is always square, so setRectHeight changes nothing until startAnim runs
        // again.
        rectHeight = rectWidth;
        // Sets the per-step delay so one pass down the window takes about animTime ms: 1000 ms ×
        // 6px ÷ 600px gives 10 ms. Without an anim_time attribute, animTime stays 0, so redraws
        // are posted with no delay.
        animDelay = (int) (1.0f * animTime * scanSpeed / rectHeight);
        // Centering ignores the XML top and uses the screen height: 1920 and 600 give 660, and a
        // frameOffset of 100 lifts it to 610.
        if (centerVertical) {
            Point screenSize = ImageUtils.getScreenSize(getContext());
            int screenHeight = screenSize.y;
            if (frameOffset == 0) {
                frameTop = (screenHeight - rectHeight) / 2;
            } else {
                frameTop = (screenHeight - rectHeight) / 2 - frameOffset / 2; //往上偏移一点
            }
        }
        initFrameRect();
        postInvalidate();
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dp * scale + 0.5f);
    }

    public int getMaskColor() {
        return maskColor;
    }

    /**
     * The setters only store values; nothing is redrawn, and the frame or animation changes only
     * once startAnim or a size change recomputes it.
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public int getCornerLength() {
        return cornerLength;
    }

    public void setCornerLength(int cornerLength) {
        this.cornerLength = cornerLength;
    }

    public int getCornerSize() {
        return cornerSize;
    }

    public void setCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    public int getScanLineSize() {
        return scanLineSize;
    }

    public void setScanLineSize(int scanLineSize) {
        this.scanLineSize = scanLineSize;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public int getScanLineMargin() {
        return scanLineMargin;
    }

    public void setScanLineMargin(int scanLineMargin) {
        this.scanLineMargin = scanLineMargin;
    }

    public Drawable getCustomScanLineDrawable() {
        return customScanLineDrawable;
    }

    public void setCustomScanLineDrawable(Drawable customScanLineDrawable) {
        this.customScanLineDrawable = customScanLineDrawable;
    }

    public Bitmap getScanLineBitmap() {
        return scanLineBitmap;
    }

    public void setScanLineBitmap(Bitmap scanLineBitmap) {
        this.scanLineBitmap = scanLineBitmap;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getAnimTime() {
        return animTime;
    }

    public void setAnimTime(int animTime) {
        this.animTime = animTime;
    }

    public void setCenterVertical(boolean centerVertical) {
        this.centerVertical = centerVertical;
    }

    public float getHalfCornerSize() {
        return halfCornerSize;
    }

    /**
     * Elsewhere halfCornerSize is derived from cornerSize only in initBitmaps, so setCornerSize
     * alone leaves it at its old value.
     */
    public void setHalfCornerSize(float halfCornerSize) {
        this.halfCornerSize = halfCornerSize;
    }
}
