/*
 * A painting view for splitting a photo into foreground and background, with a preview of the
 * cutout and of a bokeh effect. Source, mask and result bitmaps are handed to a FaceSegmentEngine.
 * Touches reach the view through a TouchTransformHandler, which forwards them to one of two
 * listeners chosen by option mode. Each stroke is drawn into maskBitmap and resultBitmap by
 * updateCanvases, recorded for undo and redo, and smoothed on a background executor by applyEffect
 * when ksize is nonzero. onDraw layers the source, background, result and cover through
 * displayMatrix and the handler's zoom matrix. setImage is expected before any mask setup, since
 * createEmptyMask and setAllImages read sourceBitmap.
 */
package com.cydelor.facesegment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult;
import com.cydelor.ui.scaledview.TouchTransformHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class FaceSegmentView extends View {

    /**
     * Static, so every instance shares it; initPaints sets it to 18 * density / 100, which gives
     * 0.54 px at density 3.
     */
    protected static float defaultStrokeWidth;

    protected Paint maskStrokePaint;
    protected Paint eraseStrokePaint;
    /**
     * True keeps one undo record per stroke and routes touches to optionTouchListener; false keeps
     * one record list per gesture, enables bokeh, and routes touches to normalTouchListener.
     */
    protected boolean optionMode = true;
    protected FaceSegmentEngine segmentEngine = null;
    protected Canvas maskCanvas = null;
    protected Canvas resultCanvas = null;
    /**
     * Chooses between maskStrokePaint (adds mask) and eraseStrokePaint (removes it), and which of
     * foregroundPath or backgroundPath currentPath points at.
     */
    protected boolean isForeground = true;
    protected Bitmap sourceBitmap = null;
    protected Bitmap backgroundBitmap = null;
    protected Bitmap maskBitmap = null;

    protected Bitmap resultBitmap = null;

    /**
     * Smoothing kernel size. 0 means no asynchronous smoothing, and then resultBitmap is simply
     * refreshed as a copy of maskBitmap after each drawn segment.
     */
    protected int ksize = 0;
    protected int coverColor = 0xFF000000;
    /**
     * The alpha of this color is the end point of the cover fade in setCoverVisible;
     * currentAnimColor carries the animated alpha with the same RGB.
     */
    protected int defaultAnimColor = Color.parseColor("#60ff3344");
    protected int currentAnimColor = defaultAnimColor;

    /**
     * Both this and displayMatrix map the whole image centered and aspect-fit into the view;
     * ensureMatrices builds them once, and releaseResources nulls them.
     */
    protected Matrix bitmapMatrix = null;
    protected Matrix displayMatrix = null;

    /**
     * Inverse of the zoom matrix, captured on each ACTION_DOWN so touches in screen coordinates
     * map back to unzoomed view coordinates.
     */
    protected Matrix inverseMatrix = null;
    private float lastX;
    private float lastY;
    protected Path currentPath = null;
    protected Path foregroundPath = null;
    protected Path backgroundPath = null;
    protected Paint bitmapPaint = null;
    protected Paint blendPaint = null;
    protected Paint cursorPaint = null;
    protected Paint coverPaint = null;
    protected Context context;
    protected MagnifierView zoomView = null;
    /**
     * Two-float scratch buffer reused by every mapPoints call on a touch point.
     */
    protected float[] touchPoints = null;
    /**
     * 前景画笔的颜色
     */
    protected int maskColor = Color.parseColor("#FCDF00");
    protected int deleteColor = Color.parseColor("#00000000");

    /**
     * Undo and redo history for the non-option mode: each entry holds all records of one finger
     * gesture.
     */
    protected List<List<StrokeRecord>> undoStrokeGroups = new ArrayList<List<StrokeRecord>>();
    protected List<List<StrokeRecord>> redoStrokeGroups = new ArrayList<List<StrokeRecord>>();
    /**
     * Undo and redo history for option mode: one record per completed stroke.
     */
    protected List<StrokeRecord> undoStrokes = new ArrayList<StrokeRecord>();
    protected List<StrokeRecord> redoStrokes = new ArrayList<StrokeRecord>();
    protected boolean hideResult = false;
    protected PorterDuffXfermode dstOutXfermode = null;
    protected boolean isTouchDown = false;
    protected boolean moveEnabled = false;
    protected boolean daubEnabled = true;
    protected boolean debugEnabled = false;
    protected boolean zoomEnabled = false;
    protected boolean hasBokehResult = false;
    protected boolean cutDone = false;
    /**
     * 0xB2 is 178, so in option mode the result is drawn at about 70% opacity over the source;
     * releaseResources restores the same 178.
     */
    protected int maskAlpha = 0xB2;
    protected boolean isCoverVisible = false;
    private FaceSegmentListener faceSegmentListener = null;
    /**
     * Shared background executor that runs the smoothing jobs queued by applyEffect.
     */
    private ExecutorService executor = BackgroundExecutor.getInstance().getExecutor();
    protected boolean isDrawing = false;
    protected boolean showStrokeCursor = false;
    protected BokehType bokehType = BokehType.DISK;
    protected int bokehRadius = 0;
    /**
     * Cached bokeh kernel bytes, valid for bokehType; loadKernel refills both together.
     */
    protected byte[] kernelBytes = null;
    protected int imageWidth = 0, imageHeight = 0;
    protected RectF clipRect = null;
    protected float paintWidth = 0.F;
    private boolean useCloud = false;
    /**
     * Animator for the cover tint. A new one is created on each animated setCoverVisible call, and
     * the running one is cancelled first.
     */
    ValueAnimator coverAnimator = null;
    // 描边边缘的模糊半径
    private float blurRadius = 0.f;

    /** 设置放大镜 */
    public void setZoomView(MagnifierView zoomView) {
        // Also registers this view with the magnifier, so the magnifier can read the display.
        this.zoomView = zoomView;
        if (zoomView != null) {
            zoomView.setDisplayView(this);
            setPaintWidth(defaultStrokeWidth); // setPaintWidth()中调用zoomView的API，因此此处调用保证初始化先后顺序
        }
    }

    /** 设置基于云端计算 */
    public void setUseCloud(boolean isCloudAlgo) {
        useCloud = isCloudAlgo;
    }

    /**
     * 人像分割的监听回调
     */
    public static interface FaceSegmentListener {
        /** 异步算法计算开始 */
        void onSegmentStart();
        /** 异步算法计算结束 */
        void onSegmentEnd();
    }

    /** 算法计算参数的类型 */
    public static enum BokehType {
        /**
         * loadKernel picks a kernel asset per constant, and DISK is also its fallback.
         */
        DISK,       // 圆形
        HEART,      // 爱心形
        HEXAGONAL,  // 六边形
        TRIANGLE,   // 三角形
    }

    /** 描边动作结束后的回调 */
    public interface ActionUpListener {
        /**
         * 描边动作结束后的callback
         */
        void onActionUp();
    }
    
    /** 一次描边操作记录 */
    class StrokeRecord {
        /** 是否是前景 */
        boolean isForeground;
        /** 描边路径 */
        Path path;
        /**
         * 画笔宽度
         */
        float strokeWidth;

        public StrokeRecord(boolean isForeground, Path path, float strokeWidth) {
            this.isForeground = isForeground;
            this.path = path;
            this.strokeWidth = strokeWidth;
        }
    }

    /**
     * Paints, paths, matrices and the zoom handler are all created in initPaints, so the view is
     * usable for drawing as soon as it is constructed.
     */
    public FaceSegmentView(Context context) {
        super(context);
        Color.parseColor("#60ffffff");
        this.context = context;
        initPaints();
    }

    /** 创建mapping矩阵 */
    private boolean ensureMatrices() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return false;
        }
        // srcRect is refreshed on every call, but the matrices below are built only while they are
        // null.
        if (srcRect == null) {
            srcRect = new RectF();
        }
        srcRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        if (dstRect == null) {
            dstRect = new RectF();
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        dstRect.set(0, 0, getWidth(), getHeight());
        // Once built, the matrices are not recomputed for later size changes; only
        // releaseResources clears them.
        if (bitmapMatrix == null) {
            bitmapMatrix = new Matrix();
            bitmapMatrix.setRectToRect(srcRect, dstRect, MATRIX_SCALE);
        }
        if (displayMatrix == null) {
            displayMatrix = new Matrix();
            displayMatrix.setRectToRect(srcRect, dstRect, MATRIX_SCALE);
        }
        return true;
    }

    RectF srcRect = null;
    RectF dstRect = null;

    /** 更新裁剪区域 */
    private void updateClipRect() {
        if (clipRect == null) {
            clipRect = new RectF();
            clipRect.set(0, 0, imageWidth, imageHeight);
            if (bitmapMatrix != null) {
                bitmapMatrix.mapRect(clipRect);
                zoomHelper.setContentBounds(clipRect);
            }

            clipRect.set(0, 0, imageWidth, imageHeight);
            if (displayMatrix != null) {
                displayMatrix.mapRect(clipRect);
                zoomHelper.setContentBounds(clipRect);
            }
        }
    }

    /** 进行图像前景背景分割的抠图运算*/
    private void runCutout() {
        long timeStart = 0;
        // Runs only until a cut succeeds. A failed result leaves cutDone false, so the next call
        // retries; releaseResources and resetSegmentation reset it. maskBitmap must already be set.
        if (!cutDone) {
            if (debugEnabled) {
                timeStart = System.currentTimeMillis();
            }
            // The cloud flag is pushed on each attempt, so a setUseCloud change applies to the
            // next cut.
            segmentEngine.setCloudEnabled(useCloud);
            CloudAlgoResult retEng = segmentEngine.processDefault(sourceBitmap, maskBitmap);
            // resultBitmap becomes a mutable copy of the mask whether or not the engine reports
            // success.
            resultBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (debugEnabled) {
                long timeEnd = System.currentTimeMillis();
                Log.e("FaceSegmentView", "cutcut costTime = " + (timeEnd - timeStart) + "ms");
            }
            if (retEng.isSuccess()) {
                cutDone = true;
            }
        }
    }

    /**
     *  如果不为空，更改描边效果到对应的resultBitmap上
     *  @param resultBitmap 分割结果
     *
     * */
    private void redrawStrokes(Bitmap resultBitmap) {
        Log.e("FaceSegmentView", "commondoSmartCutTrim");
        // When the target is maskBitmap, the existing maskCanvas and its mapping are reused. The
        // canvas is captured here because maskCanvas is nulled just below.
        Canvas fscanvas = null;
        if (resultBitmap == maskBitmap) {
            fscanvas = maskCanvas;
        }

        if (segmentEngine == null) {
            segmentEngine = new FaceSegmentEngine(getContext());
        }
        // Overwrites the target with the engine's stored image, slot 1 in option mode and slot 2
        // otherwise, before the strokes are drawn again.
        segmentEngine.getImageInto(resultBitmap, (optionMode ? 1 : 2));

        // Nulling forces updateCanvases to build a fresh mask canvas on its next call.
        maskCanvas = null;
        // The user's current mode is saved here and restored once replay ends, because setMode is
        // called for every record.
        boolean userMode = isForeground;
        foregroundPath.reset();
        backgroundPath.reset();
        if (optionMode) {
            for (StrokeRecord wrapper : undoStrokes) {
                if (wrapper != null) {
                    maskStrokePaint.setStrokeWidth(wrapper.strokeWidth);
                    eraseStrokePaint.setStrokeWidth(wrapper.strokeWidth);
                    if (zoomView != null) {
                        zoomView.setPaintWidth(wrapper.strokeWidth);
                    }
                    foregroundPath.reset();
                    backgroundPath.reset();
                    if (wrapper.isForeground) {
                        foregroundPath.set(wrapper.path);
                    } else {
                        backgroundPath.set(wrapper.path);
                    }
                    // setMode points currentPath at whichever path was just loaded, so the draw
                    // below uses the record's path and the matching paint.
                    setMode(wrapper.isForeground);
                    // The canvas matrix maps the image's on-screen rectangle back to pixel space.
                    // With scale 0.27 and offset 555, the view rect (0,555,1080,1365) fills
                    // (0,0,4000,3000), a factor of about 3.7.
                    if (fscanvas == null && resultBitmap != null) {
                        fscanvas = new Canvas(resultBitmap);
                        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        fscanvas.setDrawFilter(pfd);
                        RectF sSrcRect = new RectF(0, 0, imageWidth, imageHeight);
                        ensureMatrices();
                        bitmapMatrix.mapRect(sSrcRect);
                        RectF sDstRect = new RectF(0, 0, imageWidth, imageHeight);
                        Matrix mat = new Matrix();
                        mat.setRectToRect(sSrcRect, sDstRect, MATRIX_FILL);
                        fscanvas.setMatrix(mat);
                    }
                    if (fscanvas != null) {
                        fscanvas.drawPath(currentPath, (isForeground) ? maskStrokePaint : eraseStrokePaint);
                    }
                    // Puts the user's width back on both paints and the magnifier after each
                    // replayed record.
                    setPaintWidth(paintWidth);
                }
            }
        } else {
            // Standard mode.
            for (List<StrokeRecord> bornStrokes : undoStrokeGroups) {
                for (StrokeRecord wrapper : bornStrokes) {
                    if (wrapper != null) {
                        maskStrokePaint.setStrokeWidth(wrapper.strokeWidth);
                        eraseStrokePaint.setStrokeWidth(wrapper.strokeWidth);
                        if (zoomView != null) {
                            zoomView.setPaintWidth(wrapper.strokeWidth);
                        }
                        foregroundPath.reset();
                        backgroundPath.reset();
                        if (wrapper.isForeground) {
                            foregroundPath.set(wrapper.path);
                        } else {
                            backgroundPath.set(wrapper.path);
                        }
                        setMode(wrapper.isForeground);
                        if (fscanvas == null && resultBitmap != null) {
                            fscanvas = new Canvas(resultBitmap);
                            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            fscanvas.setDrawFilter(pfd);
                            RectF sSrcRect = new RectF(0, 0, imageWidth, imageHeight);
                            ensureMatrices();
                            bitmapMatrix.mapRect(sSrcRect);
                            RectF sDstRect = new RectF(0, 0, imageWidth, imageHeight);
                            Matrix mat = new Matrix();
                            mat.setRectToRect(sSrcRect, sDstRect, MATRIX_FILL);
                            fscanvas.setMatrix(mat);
                        }
                        if (fscanvas != null) {
                            fscanvas.drawPath(currentPath, (isForeground) ? maskStrokePaint : eraseStrokePaint);
                        }
                    }
                }
                setPaintWidth(paintWidth);
            }
        }

        setMode(userMode);
        // With a kernel, smoothing reruns asynchronously; otherwise resultBitmap becomes a copy of
        // the mask, or of the passed bitmap when the mask is gone. The parameter shadows the
        // field, hence this.resultBitmap.
        if (ksize != 0) {
            applyEffect(2, ksize);
        } else {
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    this.resultBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
            } else {
                this.resultBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
    }

    /**
     *  以原图尺寸创建一个填充“前景画笔的颜色”的蒙版位图
     *
     * */
    private void createEmptyMask(Bitmap bitmap) {
        if (segmentEngine == null) {
            segmentEngine = new FaceSegmentEngine(getContext());
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap newMaskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            newMaskBitmap.eraseColor(maskColor);
            setMaskImage(newMaskBitmap);
        }
    }


//------------------------初始化数据相关-----------------------------------------------//

    /** 初始化画笔等相关参数 */
    public void initPaints() {
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inverseMatrix = new Matrix();
        touchPoints = new float[2];

        foregroundPath = new Path();
        backgroundPath = new Path();
        // Needs both paths to exist first, since setMode points currentPath at one of them.
        setMode(true);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAlpha(maskAlpha);

        eraseStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraseStrokePaint.setColor(0);
        eraseStrokePaint.setStyle(Paint.Style.STROKE);
        eraseStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        eraseStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        eraseStrokePaint.setStrokeWidth(defaultStrokeWidth);
        eraseStrokePaint.setAntiAlias(true);
        // CLEAR makes erase strokes reset mask pixels to transparent no matter what color is set;
        // setDeleteColor removes this mode.
        eraseStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        maskStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskStrokePaint.setColor(maskColor);
        maskStrokePaint.setStyle(Paint.Style.STROKE);
        maskStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        maskStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        maskStrokePaint.setStrokeWidth(defaultStrokeWidth);
        maskStrokePaint.setAntiAlias(true);

        blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        // The handler starts with optionTouchListener, matching the initial optionMode of true.
        zoomHelper = new TouchTransformHandler(this);
        zoomHelper.setTouchModes(false, true);
        zoomHelper.setExternalTouchListener(optionTouchListener);
        defaultStrokeWidth = 18 * getResources().getDisplayMetrics().density / 100;
        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint.setXfermode(dstOutXfermode);
        // On API 18 and lower the view is switched to a software layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 重置数据, 并且 结束 人像分割过程
     */
    public void releaseResources() {
        this.clipRect = null;
        this.bitmapMatrix = null;
        this.displayMatrix = null;
        // The animator reference is dropped only when it was still running.
        if (coverAnimator != null && coverAnimator.isRunning()){
            coverAnimator.cancel();
            coverAnimator = null;
        }
        if (maskStrokePaint != null) {
            // Removes the blur that the first bokeh pass attaches to the mask paint.
            maskStrokePaint.setMaskFilter(null);
        }
        if (bitmapPaint != null) {
            bitmapPaint.setAlpha(178);
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (segmentEngine != null) {
            segmentEngine.release();
            segmentEngine = null;
        }
        if (zoomHelper != null){
            zoomHelper.getMatrix().reset();
        }
        cutDone = false;
        hasBokehResult = false;
        undoStrokes.clear();
        redoStrokes.clear();
        undoStrokeGroups.clear();
        redoStrokeGroups.clear();
        // Both canvases wrapped bitmaps recycled above, so they are dropped and rebuilt lazily by
        // updateCanvases.
        maskCanvas = null;
        resultCanvas = null;
        hideResult = false;
    }

    /** 设置混合画笔的透明度 */
    public void setResultAlpha(float alpha){
        // Maps 0..1 to 0..255 by truncation, so 0.5 gives 127. blendPaint sets the opacity of the
        // source layer in the non-option onDraw and in getResultBitmap.
        blendPaint.setAlpha((int) (alpha * 255));
        postInvalidate();
    }

    /** 景深 */
    public synchronized boolean applyBokeh(int _bokehradius, BokehType _type) {
        if (optionMode) {
            return false;
        }
        bokehRadius = _bokehradius;
        long timeStart = 0;
        if (sourceBitmap == null || sourceBitmap.isRecycled() || resultBitmap == null || resultBitmap.isRecycled()) {
            return false;
        }
        //若后景未初始化
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            // The first pass keeps a copy of the untouched source as backgroundBitmap, and later
            // passes reuse it until releaseResources.
            backgroundBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap newsource = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        if (segmentEngine == null) {
            segmentEngine = new FaceSegmentEngine(getContext());
        }
        segmentEngine.getImageInto(newsource, 0);

        if (bokehRadius == 0) {
            //当blur == 0 时不做处理，只是设置新的sourceBitmap。
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = newsource;
            postInvalidate();
            return true;
        }
        byte[] kernelBytes = null;
        try {
            // A missing asset surfaces as an IOException here and ends in a false return below.
            kernelBytes = loadKernel(_type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (kernelBytes == null) {
            return false;
        }

        Bitmap bitmap;
        // Later passes start from the engine's slot 2 image and replay the strokes onto it. The
        // first pass stores resultBitmap in that slot and works on a copy.
        if (hasBokehResult) {
            bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            segmentEngine.getImageInto(bitmap, 2);
        } else {
            // 第一次做景深,需要把resultbitmap设置到算法里
            segmentEngine.setImageAt(resultBitmap, 2);
            bitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (debugEnabled) {
            timeStart = System.currentTimeMillis();
        }
        if (segmentEngine == null) {
            segmentEngine = new FaceSegmentEngine(getContext());
        }
        segmentEngine.processBokeh(newsource, bitmap, kernelBytes, bokehRadius);
        if (debugEnabled) {
            long timeEnd = System.currentTimeMillis();
            Log.e("FaceSegmentView", "bokeh costTime = " + (timeEnd - timeStart) + "ms");
        }

        if (hasBokehResult) {
            redrawStrokes(bitmap);
        } else {
            hasBokehResult = true;
            // Worked example: density 3 gives 0.5 + 36 = 36.5 px. The same value widens the brush
            // cursor in onDraw.
            blurRadius = 0.5f + 12 * getResources().getDisplayMetrics().density;
            maskStrokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            // Reselects foreground mode so currentPath and the newly blurred mask paint are used
            // by the next stroke.
            setMode(true);
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = newsource;
        }
        // The old result is recycled only when a different bitmap replaces it.
        if (bitmap != resultBitmap && resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = bitmap;
        }
        postInvalidate();
        return true;
    }

    /** 景深可以设置 半径的参数 */
    public boolean applyBokehRadius(int bokehradius) {
        if (optionMode) {
            return false;
        }
        return applyBokeh(bokehradius, bokehType);
    }
    /** 景深可以设置 类型的参数 */
    public boolean applyBokehType(BokehType _type) {
        if (optionMode) {
            return false;
        }
        return applyBokeh(bokehRadius, _type);
    }
    /** 设置异步算法的回调 */
    public void setFaceSegmentListener(FaceSegmentListener listener) {
        this.faceSegmentListener = listener;
    }

    /** 设置图像的前景部分颜色 */
    public void setMaskColor(int value) {
        // Affects future strokes and smoothing calls only; pixels already in the mask keep their
        // color.
        maskColor = value;
        maskStrokePaint.setColor(maskColor);
    }

    /** 设置前景画笔的宽度 */
    public void setPaintWidth(float paintWidth) {
        // Widths are in view units; updateCanvases divides by the zoom scale before drawing.
        // showStrokeCursor makes onDraw draw the size preview at the view center.
        showStrokeCursor = true;
        this.paintWidth = paintWidth;
        maskStrokePaint.setStrokeWidth(paintWidth);
        eraseStrokePaint.setStrokeWidth(paintWidth);
        if (zoomView != null) {
            zoomView.setPaintWidth(paintWidth);
        }
        postInvalidate();
    }

    /** 设置绘制区域的背景颜色*/
    public void setDeleteColor(int value) {
        // With the CLEAR mode removed, erase strokes draw this color with normal blending instead
        // of clearing mask pixels.
        deleteColor = value;
        eraseStrokePaint.setColor(value);
        // 用户设置了颜色之后，重置下xfermode
        eraseStrokePaint.setXfermode(null);
    }

    /**
     * 设置画笔光标颜色
     */
    public void setPaintColor(int value) {
        cursorPaint.setColor(value);
    }

    /**
     * Used only by the option-mode branch of setHideResult.
     */
    public void setCoverColor(int value) {
        coverColor = value;
    }

    /**
     * Painting happens only when daub is enabled and move is disabled.
     */
    public void setDaubEnable(boolean enable) {
        this.daubEnabled = enable;
    }

    public void setMoveEnable(boolean enable) {
        this.moveEnabled = enable;
    }

    public void setZoomMode(boolean enable) {
        this.zoomEnabled = enable;
    }

    //-------------------------------------自缩放监听---------------------------

    private TouchTransformHandler zoomHelper = null;
    /**
     * The four image corners, mapped to screen space in onDraw and passed to the magnifier.
     */
    private float[] imageFloats = null;
    /**
     * Collects the segment records of the current gesture in non-option mode; it is pushed to
     * undoStrokeGroups on ACTION_UP.
     */
    private List<StrokeRecord> currentStrokeGroup = null;
    private PointF touchPoint = new PointF();
    /**
     * Handles option-mode touches. Single-pointer events go to handleTouchEvent. Once a stroke has
     * begun, a second pointer does not cancel it: index-0 moves keep drawing and lifting index 0
     * commits the stroke.
     */
    private OnTouchListener optionTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The handler's second touch-mode flag is the inverse of isStroking, so it changes
            // once a stroke is under way.
            zoomHelper.setTouchModes(false, !isStroking);
            switch (event.getPointerCount()) {
                case 1: {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTouchDown = true;
                        isStroking = false;
                        zoomHelper.getMatrix().invert(inverseMatrix);
                    } else {
                        // Rejects leftover events once a two-finger gesture has cleared
                        // isTouchDown, unless a stroke is still in progress.
                        if (!isTouchDown && !isStroking) {
                            return false;
                        }
                    }
                    if (event.getActionIndex() == 0) {
                        handleTouchEvent(event);
                    }
                    break;
                }
                case 2: {
                    // getAction packs the pointer index into its high bits, so comparing it to
                    // ACTION_MOVE or ACTION_POINTER_UP matches exactly only for pointer index 0.
                    if (isStroking && event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getActionIndex() == 0) {
                            touchPoint.set(event.getX(), event.getY());
                            touchPoints[0] = touchPoint.x;
                            touchPoints[1] = touchPoint.y;
                            inverseMatrix.mapPoints(touchPoints);
                            float nx = touchPoints[0];
                            float ny = touchPoints[1];
                            showStrokeCursor = false;

                            isDrawing = false;
                            // The same 5-unit threshold as handleTouchEvent: from (100,100), a
                            // point at (103,104) is 5 away and is kept, while (102,103) is about
                            // 3.6 away and is skipped. lastX and lastY stay on the last kept
                            // point.
                            double distance = Math.sqrt((nx - lastX) * (nx - lastX) + (ny - lastY) * (ny - lastY));
                            if (distance >= 5) {
                                // 与上一个点之间的距离太短，直接忽略掉
                                currentPath.quadTo(lastX, lastY, (lastX + nx) / 2, (lastY + ny) / 2);
                                lastX = nx;
                                lastY = ny;
                                isStroking = true;
                                updateCanvases();
                            }
                            invalidate();
                        }
                        return true;
                    } else if (isStroking && event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        if (event.getActionIndex() == 0) {
                            isDrawing = false;
                            // Ends the path at the last kept point before it is drawn and stored.
                            currentPath.lineTo(lastX, lastY);
                            if (isStroking && maskBitmap != null && !maskBitmap.isRecycled()) {
                                updateCanvases();
                                applyEffect(2, ksize);
                                undoStrokes.add(new StrokeRecord(isForeground, new Path(currentPath), maskStrokePaint.getStrokeWidth()));
                                redoStrokes.clear();
                                isStroking = false;
                            }
                            currentPath.reset();
                            if (actionUpListener != null) {
                                actionUpListener.onActionUp();
                            }
                        }
                        return true;
                    }
                    // Any other two-pointer event abandons the gesture and hides the magnifier, so
                    // later single-pointer events are rejected until the next ACTION_DOWN.
                    if (isTouchDown) {
                        isTouchDown = false;
                        isDrawing = false;
                    }
                    if (zoomEnabled && zoomView != null) {
                        zoomView.setDisplayZoom(false);
                        zoomView.invalidate();
                    }
                    break;
                }
            }
            return true;
        }
    };

    /**
     * Handles non-option touches. Each move resets currentPath to a single short quad segment and
     * draws it at once, so a gesture is stored as many small segment records. No minimum distance
     * applies here.
     */
    private OnTouchListener normalTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getPointerCount()) {
                case 1: {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTouchDown = true;
                        zoomHelper.getMatrix().invert(inverseMatrix);
                    } else {
                        // A pointer-count change or a second finger clears isTouchDown, so
                        // single-pointer events are ignored until a fresh ACTION_DOWN.
                        if (!isTouchDown)
                            return false;
                    }
                    if (daubEnabled && !moveEnabled) {
                        if (zoomEnabled && zoomView != null) {
                            zoomView.handleTouch(event);
                        }
                        touchPoint.set(event.getX(), event.getY());
                        touchPoints[0] = touchPoint.x;
                        touchPoints[1] = touchPoint.y;
                        inverseMatrix.mapPoints(touchPoints);
                        float nx = touchPoints[0];
                        float ny = touchPoints[1];
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                showStrokeCursor = false;
                                isDrawing = true;
                                lastX = nx;
                                lastY = ny;
                                currentStrokeGroup = new ArrayList<>();
                                // The first record copies currentPath as it stands before any
                                // move.
                                currentStrokeGroup.add(new StrokeRecord(isForeground, new Path(currentPath), maskStrokePaint.getStrokeWidth()));
                                updateCanvases();
                            }
                            break;
                            case MotionEvent.ACTION_MOVE: {
                                showStrokeCursor = false;
                                isDrawing = true;
                                currentPath.reset();
                                currentPath.moveTo(lastX, lastY);
                                // The quad uses the previous point as its control point and ends
                                // at the midpoint. From (100,100) to (110,120) it ends at
                                // (105,110).
                                currentPath.quadTo(lastX, lastY, (lastX + nx) / 2, (lastY + ny) / 2);
                                lastX = nx;
                                lastY = ny;
                                if (currentStrokeGroup != null) {
                                    currentStrokeGroup.add(new StrokeRecord(isForeground, new Path(currentPath), maskStrokePaint.getStrokeWidth()));
                                }
                                updateCanvases();
                            }
                            break;
                            case MotionEvent.ACTION_UP: {
                                isDrawing = false;
                                // The gesture goes into history only while a live mask exists, but
                                // it is still drawn and smoothed below.
                                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                    if (currentStrokeGroup != null) {
                                        currentStrokeGroup.add(new StrokeRecord(isForeground, new Path(currentPath), maskStrokePaint.getStrokeWidth()));
                                        undoStrokeGroups.add(currentStrokeGroup);
                                    }
                                    redoStrokeGroups.clear();
                                }
                                updateCanvases();
                                applyEffect(2, ksize);
                                if (actionUpListener != null) {
                                    actionUpListener.onActionUp();
                                }
                            }
                            break;
                        }
                        invalidate();
                    }
                    break;
                }
                case 2: {
                    if (isTouchDown) {
                        isTouchDown = false;
                        isDrawing = false;
                    }
                    if (zoomEnabled && zoomView != null) {
                        zoomView.setDisplayZoom(false);
                        zoomView.invalidate();
                    }
                    break;
                }
            }
            return true;
        }
    };

    /** 添加当前触摸点到描边记录 */
    private void handleTouchEvent(MotionEvent event) {
        if (daubEnabled && !moveEnabled) {
            if (zoomEnabled && zoomView != null) {
                zoomView.handleTouch(event);
            }
            touchPoint.set(event.getX(), event.getY());
            touchPoints[0] = touchPoint.x;
            touchPoints[1] = touchPoint.y;
            inverseMatrix.mapPoints(touchPoints);
            float nx = touchPoints[0];
            float ny = touchPoints[1];
            switch (event.getAction()) {
                case (MotionEvent.ACTION_DOWN): {
                    showStrokeCursor = false;
                    // isDrawing stays false on this path, so the finger-position cursor in onDraw
                    // is not shown for option-mode strokes.
                    isDrawing = false;
                    currentPath.reset();
                    currentPath.moveTo(nx, ny);
                    lastX = nx;
                    lastY = ny;
                    break;
                }
                case (MotionEvent.ACTION_MOVE): {
                    showStrokeCursor = false;
                    isDrawing = false;
                    double distance = Math.sqrt((nx - lastX) * (nx - lastX) + (ny - lastY) * (ny - lastY));
                    if (distance >= 5) {
                        // 与上一个点之间的距离太短，直接忽略掉
                        currentPath.quadTo(lastX, lastY, (lastX + nx) / 2, (lastY + ny) / 2);
                        lastX = nx;
                        lastY = ny;
                        isStroking = true;
                        updateCanvases();
                    }
                    break;
                }
                case (MotionEvent.ACTION_UP): {
                    isDrawing = false;
                    currentPath.lineTo(lastX, lastY);
                    if (isStroking && maskBitmap != null && !maskBitmap.isRecycled()) {
                        updateCanvases();
                        applyEffect(2, ksize);
                        // The record copies the path, because currentPath is reset right after.
                        undoStrokes.add(new StrokeRecord(isForeground, new Path(currentPath), maskStrokePaint.getStrokeWidth()));
                        redoStrokes.clear();
                        isStroking = false;
                    }
                    currentPath.reset();
                    if (actionUpListener != null) {
                        actionUpListener.onActionUp();
                    }
                    break;
                }
            }
            invalidate();
        }
    }

    // 中间转换矩阵 矩阵适配策略
    private static final Matrix.ScaleToFit MATRIX_SCALE = Matrix.ScaleToFit.CENTER;
    private static final Matrix.ScaleToFit MATRIX_FILL  = Matrix.ScaleToFit.FILL;
    /**
     * True from the first kept move of a stroke until it is committed; both touch listeners and
     * handleTouchEvent read it.
     */
    private boolean isStroking = false;

    @Override
    protected void onDraw(Canvas canvas) {
        final int sdk = Build.VERSION.SDK_INT;
        if (ensureMatrices()) {
            updateClipRect();
            canvas.concat(zoomHelper.getMatrix());
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                canvas.drawBitmap(sourceBitmap, displayMatrix, null);
            }

            // 不同的编辑模式下绘制该层的背景
            if (optionMode) {
                //选项模式 => 仅画出前景
                if (!hideResult && resultBitmap != null && !resultBitmap.isRecycled()) {
                    canvas.drawBitmap(resultBitmap, displayMatrix, bitmapPaint);
                }
            } else {
                // The background is drawn over the full source, and the blended layer below goes
                // on top of it.
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    canvas.drawBitmap(backgroundBitmap, displayMatrix, null);
                }
                if (resultBitmap != null && !resultBitmap.isRecycled()
                        && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    int layer, saveFlag;
                    if (!hideResult) {
                        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                            // The layer is bounded by clipRect so the DST_OUT step affects only
                            // the image area. Before Lollipop the overload with save flags is
                            // used.
                            layer = canvas.saveLayer(clipRect, null);
                        } else {
                            saveFlag = Canvas.ALL_SAVE_FLAG;
                            layer = canvas.saveLayer(clipRect, null, saveFlag);
                        }
                        /* Use blend paint (alpha/xfermode) to blend */
                        canvas.drawBitmap(sourceBitmap, displayMatrix, blendPaint);
                        blendPaint.setXfermode(dstOutXfermode);
                        // DST_OUT removes the source wherever the result is opaque. A result pixel
                        // with alpha 255 removes it fully, and alpha 0 keeps it at blendPaint's
                        // opacity.
                        canvas.drawBitmap(resultBitmap, displayMatrix, blendPaint);
                        blendPaint.setXfermode(null);
                        canvas.restoreToCount(layer);
                    }

                    if (isCoverVisible && !hideResult) {
                        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                            layer = canvas.saveLayer(clipRect, null);
                        } else {
                            saveFlag = Canvas.ALL_SAVE_FLAG;
                            layer = canvas.saveLayer(clipRect, null, saveFlag);
                        }
                        // The tint fills the layer and the result punches it out, so the animated
                        // color shows only where the result is transparent.
                        canvas.drawColor(currentAnimColor);
                        canvas.drawBitmap(resultBitmap, displayMatrix, coverPaint);
                        canvas.restoreToCount(layer);
                    }
                }
            }
            if (zoomEnabled && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // Rebuilt on every zoomed frame: the corners pass through bitmapMatrix,
                // displayMatrix and the zoom matrix before reaching the magnifier.
                imageFloats = new float[]{0, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getHeight(), sourceBitmap.getWidth(), sourceBitmap.getHeight()};
                bitmapMatrix.mapPoints(imageFloats);
                displayMatrix.mapPoints(imageFloats);
                zoomHelper.getMatrix().mapPoints(imageFloats);
                if (zoomView != null) {
                    zoomView.setImageFloats(imageFloats);
                }
            }

            // 绘制画笔光标
            if (isDrawing) {
                if (showStrokeCursor) {
                    // Dropping the matrix draws the size preview in screen space at the view
                    // center. Its radius is the scaled diameter halved: width 40, blur 36.5 and
                    // zoom 2 give 76.5.
                    canvas.setMatrix(null);
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, (paintWidth + blurRadius) * getMatrixScale(zoomHelper.getMatrix()) / 2.0f, cursorPaint);
                } else if (touchPoint.x > 8 && touchPoint.y > 8) {
                    canvas.drawCircle(lastX, lastY, (paintWidth + blurRadius) / 2.0f, cursorPaint);
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 获取缩放矩阵的比例值
     */
    private float getMatrixScale(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only builds missing matrices; matrices built for an earlier size are kept.
        ensureMatrices();
    }

    /**
     * In option mode this changes pixels: hiding calls FaceSegmentEngine.apply on the source with
     * coverColor, and showing reloads the source from engine slot 0. It returns early without a
     * live source, result and engine. Otherwise it only toggles the layers in onDraw.
     */
    public void setHideResult(boolean value) {
        if(optionMode) {
            if (resultBitmap == null || resultBitmap.isRecycled() || sourceBitmap == null || sourceBitmap.isRecycled() || segmentEngine == null) {
                return;
            }

            hideResult = value;
            if (hideResult) {
                FaceSegmentEngine.apply(sourceBitmap, resultBitmap, coverColor);
            } else {
                segmentEngine.getImageInto(sourceBitmap, 0);
            }
        }
        else {
            hideResult = value;
        }
        invalidate();
    }

    /**
     * Discards the engine and starts again from a full-foreground mask. createEmptyMask creates
     * the new engine that runCutout then uses.
     */
    public void resetSegmentation() {
        if (segmentEngine != null) {
            segmentEngine.release();
            segmentEngine = null;
        }
        createEmptyMask(sourceBitmap);
        // The fresh mask is cut again even after an earlier cut succeeded.
        cutDone = false;
        runCutout();
        postInvalidate();
    }

    /** 将当前路径绘制到蒙版和结果图上 */
    public void updateCanvases() {
        if (maskCanvas == null && maskBitmap != null) {
            maskCanvas = new Canvas(maskBitmap);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            maskCanvas.setDrawFilter(pfd);
            RectF sSrcRect = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            ensureMatrices();
            bitmapMatrix.mapRect(sSrcRect);
            RectF sDstRect = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            Matrix mat = new Matrix();
            mat.setRectToRect(sSrcRect, sDstRect, MATRIX_FILL);
            maskCanvas.setMatrix(mat);
        }

        if (resultCanvas == null && resultBitmap != null) {
            resultCanvas = new Canvas(resultBitmap);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            resultCanvas.setDrawFilter(pfd);
            RectF sSrcRect = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            ensureMatrices();
            displayMatrix.mapRect(sSrcRect);
            RectF sDstRect = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            Matrix mat = new Matrix();
            mat.setRectToRect(sSrcRect, sDstRect, MATRIX_FILL);
            resultCanvas.setMatrix(mat);
        }
        if (resultCanvas != null) {
            // Dividing by the zoom keeps the on-screen width: 40 at zoom 2 gives 20 view units,
            // and the ~3.7 canvas factor then makes about 74 image pixels.
            maskStrokePaint.setStrokeWidth(paintWidth / getScale());
            resultCanvas.drawPath(currentPath, (isForeground) ? maskStrokePaint : eraseStrokePaint);
        }
        if (maskCanvas != null) {
            maskStrokePaint.setStrokeWidth(paintWidth / getScale());
            maskCanvas.drawPath(currentPath, (isForeground) ? maskStrokePaint : eraseStrokePaint);
        }
        // With no smoothing kernel, the visible result follows the mask directly after every drawn
        // segment.
        if (ksize == 0 && maskBitmap != null) {
            resultBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /**
     * 撤销到上一步
     */
    public void undo() {
        if (optionMode) {
            int lastIndex = undoStrokes.size() - 1;
            if (lastIndex >= 0) {
                StrokeRecord stroke = undoStrokes.remove(lastIndex);
                if (stroke != null) {
                    redoStrokes.add(stroke);
                }
            }
        } else {
            int lastIndex = undoStrokeGroups.size() - 1;
            if (lastIndex >= 0) {
                List<StrokeRecord> lastBornStroke = undoStrokeGroups.remove(lastIndex);
                if (lastBornStroke != null) {
                    redoStrokeGroups.add(lastBornStroke);
                }
            }
        }

        redrawStrokes(maskBitmap);
        // Invalidates directly on the main thread, because postInvalidate is needed only off it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /** 重画*/
    public void redo() {
        if (optionMode) {
            int lastIndex = redoStrokes.size() - 1;
            if (lastIndex >= 0) {
                StrokeRecord stroke = redoStrokes.remove(lastIndex);
                if (stroke != null) {
                    undoStrokes.add(stroke);
                }
            }
        } else {
            int lastIndex = redoStrokeGroups.size() - 1;
            if (lastIndex >= 0) {
                List<StrokeRecord> lastBornStroke = redoStrokeGroups.remove(lastIndex);
                if (lastBornStroke != null) {
                    undoStrokeGroups.add(lastBornStroke);
                }
            }
        }
        this.redrawStrokes(maskBitmap);
    }

    private ActionUpListener actionUpListener = null;
    /** 设置 绘制动作完成后的动作   */
    public void setActionUpListener(ActionUpListener listener) {
        actionUpListener = listener;
    }

    /**
     * Resets the current color as well, so a cover already showing switches immediately.
     */
    public void setAnimColor(int sameWhite) {
        this.defaultAnimColor = sameWhite;
        this.currentAnimColor = defaultAnimColor;
    }

    public void setBokehAlpha(float value) {
        if (optionMode) {
            return;
        } else {
            setResultAlpha(value);
        }
    }

    public void setDebug(boolean enable) {
        this.debugEnabled = enable;
    }

    /**
     * Stores the caller's bitmap without copying, and its size becomes imageWidth and imageHeight
     * for every bitmap created later. Null or recycled input changes nothing.
     */
    public void setImage(Bitmap img) {
        if (img != null && !img.isRecycled()) {
            imageWidth = img.getWidth();
            imageHeight = img.getHeight();
            sourceBitmap = img;
            if (segmentEngine == null) {
                segmentEngine = new FaceSegmentEngine(getContext());
            }
            segmentEngine.setSourceImage(sourceBitmap);
            invalidate();
        }
    }

    /**
     * Only stores the size; applyEffect also writes ksize when the worker sees a different kernel.
     */
    public void setKsize(int _ksize) {
        this.ksize = _ksize;
    }

    /**
     * img must not be null because it is copied unconditionally. The engine receives the copy,
     * which strokes then modify.
     */
    public void setMaskImage(Bitmap img) {
        //将原图做一个深拷贝 后面都是改这个图
        maskBitmap = img.copy(Bitmap.Config.ARGB_8888, true);
        if (segmentEngine == null) {
            segmentEngine = new FaceSegmentEngine(getContext());
        }
        segmentEngine.setMaskImage(maskBitmap);
    }

    public void setMaskResultImage(Bitmap img) {
        //将原图做一个深拷贝 后面都是改这个图
        resultBitmap = img.copy(Bitmap.Config.ARGB_8888, true);
        if (segmentEngine == null) {
            segmentEngine = new FaceSegmentEngine(getContext());
        }
        segmentEngine.setResultImage(resultBitmap);
    }

    /**
     * 设置蒙版图和结果图
     */
    public void setMaskBitmaps(Bitmap bitmap, Bitmap resultBitmap) {
        if (segmentEngine != null) {
            segmentEngine.release();
            segmentEngine = null;
        }
        createEmptyMask(sourceBitmap);
        setMaskImage(bitmap);
        setMaskResultImage(resultBitmap);
        if (segmentEngine == null) {
            segmentEngine = new FaceSegmentEngine(getContext());
        }
        segmentEngine.setAllImages(sourceBitmap, maskBitmap, this.resultBitmap);
        postInvalidate();
    }

    /**
     * Leaving option mode clears both paths and points currentPath at the foreground path;
     * isForeground keeps its value.
     */
    public void setOptionMode(boolean _optionMode) {
        this.optionMode = _optionMode;
        zoomHelper.setExternalTouchListener(optionMode ? optionTouchListener : normalTouchListener);
        if (!optionMode) {
            foregroundPath.reset();
            backgroundPath.reset();
            currentPath = foregroundPath;
        }
    }

    /**
     * 设置前景/背景
     */
    public void setMode(boolean toForeground) {
        isForeground = toForeground;
        if (isForeground) {
            currentPath = foregroundPath;
        } else {
            currentPath = backgroundPath;
        }
    }

    /**
     * Lets callers show or hide the brush cursor from outside a touch.
     */
    public void setDrawingState(boolean drawing) {
        isDrawing = drawing;
        postInvalidate();
    }

    /**
     * Returns the live bitmap, not a copy, and releaseResources recycles it.
     */
    public Bitmap getMaskImage() {
        return maskBitmap;
    }

    public Bitmap getMaskResultImage() {
        return resultBitmap;
    }

    /**
     * Without animation, the tint and the option-mode result opacity change at once. With
     * animation, isCoverVisible is set true in both directions so the fade-out is drawn; the alpha
     * then animates to 0 and the flag stays true.
     */
    public void setCoverVisible(boolean coverVisible, boolean needAnim) {
        if (bitmapPaint == null) {
            return;
        }
        if (coverAnimator != null && coverAnimator.isRunning()) {
            coverAnimator.cancel();
        }
        if(!needAnim) {
            bitmapPaint.setAlpha(255);
            isCoverVisible = coverVisible;
            currentAnimColor = defaultAnimColor;
            postInvalidate();
            return;
        }
        isCoverVisible = true;
        final int alpha = Color.alpha(defaultAnimColor);
        // For a default alpha of 96, showing animates 0 to 96 and hiding animates 96 to 0 over 800
        // ms.
        coverAnimator = coverVisible ? ValueAnimator.ofInt(0, alpha) : ValueAnimator.ofInt(alpha, 0);
        coverAnimator.setDuration(800L);
        coverAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        coverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                currentAnimColor = Color.argb(value, Color.red(defaultAnimColor), Color.green(defaultAnimColor), Color.blue(defaultAnimColor));
                postInvalidate();
            }
        });
        coverAnimator.start();
    }

    public int getKsize() {
        return ksize;
    }

    /**
     * Zoom factor of the touch handler, used to keep stroke widths constant on screen.
     */
    public float getScale() {
        float[] values = new float[9];
        zoomHelper.getMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Loads the blur kernel according to user's selection - disk, heart, hexagonal, triangle etc.
     */
    private byte[] loadKernel(BokehType type) throws IOException {
        if (this.bokehType == type && this.kernelBytes != null) {
            return this.kernelBytes;
        }

        String filename;
        switch (type) {
            case HEART:
                filename = "defocusKernel/Heart";
                break;
            case HEXAGONAL:
                filename = "defocusKernel/Hexagonal";
                break;
            case TRIANGLE:
                filename = "defocusKernel/Triangle";
                break;
            default:
                filename = "defocusKernel/Disk";
                break;
        }
        int len;
        AssetManager am = getContext().getAssets();
        InputStream in = am.open(filename);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
            out.flush();
        }
        byte[] kernelBytes = out.toByteArray();
        in.close();
        out.close();
        this.kernelBytes = kernelBytes;
        this.bokehType = type;

        return kernelBytes;
    }


    /**
     * Gets the final result image.
     * @return the result image.
     */
    public Bitmap getResultBitmap() {
        if (optionMode) {
            if (maskBitmap == null || maskBitmap.isRecycled() || resultBitmap == null || resultBitmap.isRecycled() || sourceBitmap == null || sourceBitmap.isRecycled()) {
                return null;
            }
            if (segmentEngine == null) {
                // 如果没有进行分割算法，直接将原图返回。
                return sourceBitmap;
            }
            Paint blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(result);
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            c.drawBitmap(sourceBitmap, 0, 0, blendPaint);
            // DST_IN keeps source pixels scaled by the result's alpha, so a result alpha of 128
            // halves the source alpha and 0 removes it.
            blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            c.drawBitmap(resultBitmap, 0, 0, blendPaint);
            return result;
        } else {
            if (backgroundBitmap == null || backgroundBitmap.isRecycled() || maskBitmap == null || maskBitmap.isRecycled() || resultBitmap == null || resultBitmap.isRecycled() || sourceBitmap == null || sourceBitmap.isRecycled()) {
                return null;
            }
            Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);
            resultCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // The background goes down first; the layer built in tempMask is drawn over it.
            resultCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
            Bitmap tempMask = null;
            try {
                tempMask = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tempMask != null && !tempMask.isRecycled() && sourceBitmap != null) {
                Canvas c = new Canvas(tempMask);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                c.drawBitmap(tempMask, 0, 0, blendPaint);
                // SRC_OUT keeps sourceBitmap only where tempMask is transparent and discards
                // tempMask's own pixels. The layer matches onDraw's DST_OUT composite and also
                // takes blendPaint's alpha.
                blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                c.drawBitmap(sourceBitmap, 0, 0, blendPaint);
                blendPaint.setXfermode(null);
                resultCanvas.drawBitmap(tempMask, 0, 0, null);
                if (tempMask != null) {
                    tempMask.recycle();
                }
                return result;
            }
            return null;
        }
    }

    /**
     * 在后台线程中对蒙版做平滑处理并更新结果图, kernelSize为0时不处理
     */
    public void applyEffect(int imageType, final int kernelSize) {
        if (kernelSize != 0) {
            if (faceSegmentListener != null) {
                faceSegmentListener.onSegmentStart();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (segmentEngine == null) {
                        segmentEngine = new FaceSegmentEngine(getContext());
                    }
                    // Runs on the executor thread; resultBitmap is replaced on the UI thread below,
                    // where resultCanvas is also cleared so the next updateCanvases wraps the new
                    // bitmap instead of the old one.
                    final Bitmap smoothed = segmentEngine.smoothBlurImage(maskBitmap, maskColor, imageType, kernelSize);
                    // The engine's slot 3 is updated only when the kernel differs from the stored
                    // ksize.
                    if (ksize != kernelSize) {
                        ksize = kernelSize;
                        segmentEngine.setImageAt(smoothed, 3);
                    }
                    post(new Runnable() {

                        @Override
                        public void run() {
                            resultBitmap = smoothed;
                            resultCanvas = null;
                            invalidate();
                            if (FaceSegmentView.this.faceSegmentListener != null) {
                                FaceSegmentView.this.faceSegmentListener.onSegmentEnd();
                            }
                        }
                    });
                    Log.d("singleThreadExecutor", "ksize:" + kernelSize);
                }
            });
        }
    }

    /**
     * 获取描边数量（全局模式、脸部模式都可查询）
     * @param type 撤销为{@code 1} 重做为{@code 2}
     */
    public int getStrokeCount(int type) {
        if(optionMode) {
            return type == 1 ? undoStrokes.size() : redoStrokes.size();
        }
        else {
            return type == 1 ? undoStrokeGroups.size() : redoStrokeGroups.size();
        }

    }
    
    /**
     * 查询指定描边步骤是否存在（全局模式、脸部模式都可查询）
     * @param type 撤销为{@code 1} 重做为{@code 2}
     */
    public boolean hasStrokes(int type) {
        if(optionMode) {
            if (type == 1) {
                return !undoStrokes.isEmpty();
            }
            if (type == 2) {
                return !redoStrokes.isEmpty();
            }
        }
        else {
            if (type == 1) {
                return !undoStrokeGroups.isEmpty();
            }
            if (type == 2) {
                return !redoStrokeGroups.isEmpty();
            }
        }

        return false;
    }
}
