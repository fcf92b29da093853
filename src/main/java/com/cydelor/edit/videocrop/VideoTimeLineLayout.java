/*
 * Shows a horizontally scrolling strip of video thumbnails under a fixed selection frame and turns
 * scrolling into a clip time range. setupClip works out how many milliseconds each thumbnail
 * stands for, so the frame's width spans the clip length. It also sizes the strip and defers the
 * first scroll until the list is laid out. Scroll offsets become start times sent to the range
 * listener. Starting a scroll reports true to the state listener, and 300 ms after scrolling stops
 * a handler message reports false. Playback callbacks drive an animator whose progress moves the
 * indicator drawn by ClipFrameView.
 */
package com.cydelor.edit.videocrop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DensityUtils2;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ScreenUtils;
import com.cydelor.edit.DimenRes;
import com.cydelor.edit.EditResourceIds;
import com.cydelor.edit.StringRes;
import com.cydelor.edit.databinding.RecyclerListBinding;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Edit clip on time dimension.
 */
public class VideoTimeLineLayout extends ConstraintLayout implements CropListener, VideoStatusListener {

    /**
     * Resets clip playback once scrolling has stopped.
     */
    private static class PlaybackHandler extends Handler {
        /**
         * Held weakly so a delayed message does not keep the layout alive. If the reference has
         * been cleared, the message is dropped.
         */
        WeakReference<VideoTimeLineLayout> layoutRef;
        static final int LOOP_PROGRESS = 769;

        PlaybackHandler(VideoTimeLineLayout layout) {
            // The no-argument Handler binds to the looper of the thread that creates it, here the
            // thread running initViews.
            super();
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoTimeLineLayout layout = layoutRef.get();

            if (layout == null) {
                return;
            }

            switch (msg.what) {
                case LOOP_PROGRESS:
                    layout.resetPlayback();
                    break;
                default:
                    break;
            }
        }
    }

    private float thumbWidth;
    private int thumbPadding;

    private final Rect thumbsArea = new Rect();

    private int availableWidth;
    private VideoAnimator progressAnimator;
    private int progressOffset;
    private long sourceDuration;
    private long clipLength;

    private ClipFrameView clipFrameView;
    private TextView durationText;
    private RecyclerListBinding binding;
    private PlaybackHandler playbackHandler;
    private ThumbnailAdapter thumbAdapter;
    private Runnable pendingScrollAction;

    private Refreshable clipPlayListener;
    private PlayStateListener clipStateListener;
    private ProgressListener clipRangeListener;

    private boolean isRtl = false;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private int scrollX;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            LogUtil.d("VideoFrameLineView", "ScrollStateChanged. now=" + scrollState
                    + ", new=" + newState);

            // Moving to idle schedules a reset after 300 ms. Leaving idle cancels any pending
            // reset, so the reset only fires after 300 ms without scrolling.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE
                    && newState == RecyclerView.SCROLL_STATE_IDLE) {
                playbackHandler.sendEmptyMessageDelayed(PlaybackHandler.LOOP_PROGRESS, 300);
            } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE
                    && newState != RecyclerView.SCROLL_STATE_IDLE) {
                playbackHandler.removeMessages(PlaybackHandler.LOOP_PROGRESS);

                if (clipStateListener != null) {
                    clipStateListener.onPlayStateChanged(true);
                }
            }

            scrollState = newState;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // scrollX accumulates the total offset in pixels. In RTL the list reports mirrored dx,
            // so it is negated to keep the offset growing toward later frames.
            scrollX += isRtl ? -dx : dx;
            // The offset in thumbnail widths, times milliseconds per thumbnail, gives the clip
            // start. For example, scrollX 150, thumbWidth 60 and frameInterval 1000 give 2.5
            // thumbnails, a start of 2500 and an end of 2500 plus clipLength.
            float newDx = scrollX / thumbWidth;
            LogUtil.d("VideoFrameLineView", "onScrolled. ScrollX=" + scrollX + ", split point=" + newDx);

            if (clipRangeListener != null) {
                long startTime = (long) (newDx * FrameConfig.frameInterval);
                clipRangeListener.onProgress(startTime, clipLength + startTime);
            }
        }
    };

    public VideoTimeLineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void resetPlayback() {
        if (clipStateListener == null) {
            return;
        }

        // The indicator animation is stopped before playback is reported as ended.
        if (progressAnimator != null) {
            progressAnimator.stop();
        }

        clipStateListener.onPlayStateChanged(false);
    }

    private VideoAnimator createProgressAnimator() {
        // The animation lasts the shorter of the source duration and the clip length.
        long end = Math.min(sourceDuration, clipLength);
        VideoAnimator animator = new VideoAnimator(end);
        animator.setUpdateListener(anim -> updateProgress(anim));
        animator.setEndListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation ends, refresh tells the listener the clip has played through.
                if (clipPlayListener != null) {
                    clipPlayListener.refresh();
                }
            }
        });
        return animator;
    }

    private void initViews() {
        isRtl = ScreenUtils.isRtl(getContext().getApplicationContext());
        thumbPadding = (int) (getResources().getDimension(DimenRes.timelinePadding));
        thumbWidth = getResources().getDimension(DimenRes.timelineThumbWidth);
        binding = RecyclerListBinding.inflate(LayoutInflater.from(getContext()), this);
        // Selection width: the screen width minus the padding on both sides.
        availableWidth = DensityUtils2.getScreenWidth(getContext()) - thumbPadding * 2;
        // Adds thumbPadding before the first thumbnail and after the last, on mirrored sides in
        // RTL. This lets the strip's ends scroll flush with the selection frame, which is inset by
        // the same padding.
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int space = getResources().getDimensionPixelOffset(DimenRes.timelineBorderWidth);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                if (isRtl) {
                    if (position == 0) {
                        outRect.right = thumbPadding;
                    } else if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.left = thumbPadding;
                    }
                } else {
                    if (position == 0) {
                        outRect.left = thumbPadding;
                    } else if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = thumbPadding;
                    }
                }
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.recyclerView.setAdapter(thumbAdapter = new ThumbnailAdapter(getContext()));
        binding.recyclerView.addOnLayoutChangeListener(
                (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onThumbsLayoutChanged(view, left, top,
                        right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        binding.recyclerView.addOnScrollListener(scrollListener);
        // The frame view is constrained to all four parent edges, so it overlays the whole strip.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        lp.topToTop = getId();
        lp.startToStart = getId();
        lp.endToEnd = getId();
        lp.bottomToBottom = getId();
        clipFrameView = new ClipFrameView(getContext());
        addView(clipFrameView, lp);
        durationText = new TextView(getContext());
        durationText.setId(View.generateViewId());
        durationText.setTextColor(getResources().getColor(EditResourceIds.editThumbColor));
        durationText.setTextSize(12f);
        LayoutParams tdp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tdp.startToStart = getId();
        tdp.endToEnd = getId();
        tdp.topToTop = getId();
        // The duration text is centred horizontally and sits above the thumbnail list.
        tdp.bottomToTop = binding.recyclerView.getId();
        addView(durationText, tdp);
        playbackHandler = new PlaybackHandler(this);
    }

    private void updateProgress(ValueAnimator animation) {
        float frac = (float) animation.getAnimatedValue();

        // When the source is at least as long as the clip, the indicator travels the full
        // selection width. Otherwise it travels the width of all thumbnails.
        if (sourceDuration >= clipLength) {
            progressOffset = (int) (availableWidth * frac);
        } else {
            progressOffset = (int) ((thumbAdapter.getItemCount() * thumbWidth) * frac);
        }

        clipFrameView.postInvalidate();
    }

    private void onThumbsLayoutChanged(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Stored for ClipFrameView, which draws the selection frame and the indicator relative to
        // these bounds.
        thumbsArea.set(left, top, right, bottom);
        LogUtil.d("VideoFrameLineView", "Thumbs area=" + thumbsArea);
        // The pending scroll runs at most once: it is cleared before posting, and posting delays
        // it until the current layout pass has finished.
        Runnable scroller = pendingScrollAction;
        pendingScrollAction = null;

        if (scroller != null) {
            playbackHandler.post(scroller);
        }
    }

    private void onThumbsExtracted(List bitmaps) {
        thumbAdapter.addFrames(bitmaps);
        LogUtil.d("VideoFrameLineView", "Extract Thumbs done.");
    }

    private void scrollToStart(long start) {
        // Inverse of onScrolled, turning milliseconds into pixels rounded to the nearest pixel.
        // For example, start 2500, thumbWidth 60 and interval 1000 give 150 px.
        int startX = (int) (start * thumbWidth / FrameConfig.frameInterval + 0.5f);
        // In RTL, later frames lie toward negative x, so the scroll direction is flipped.
        binding.recyclerView.scrollBy(isRtl ? -startX : startX, 0);
        LogUtil.d("VideoFrameLineView", "ScrollBy done. start=" + startX);
    }

    public void refreshThumbs() {
        if (thumbAdapter != null) {
            thumbAdapter.releasePlaceholder();
        }
    }

    public void setupClip(VideoContainer source, long start, long end) {
        // The end argument is taken as the clip length. It is also the value the duration text
        // shows, in seconds to one decimal place.
        clipLength = end;
        sourceDuration = source.getDuration();
        // Update duration text.
        Locale locale = getResources().getConfiguration().locale;
        String template = getResources().getString(StringRes.clipDurationFormat);
        String duration = String.format(locale, template, String.format(locale, "%.1f", end * 1f / 1000));
        durationText.setText(duration);
        // Milliseconds per thumbnail, chosen so the selection width holds exactly clipLength. For
        // example, 10000 ms over 1000 px with 100 px thumbnails gives 1000 ms each, so ten
        // thumbnails fill the frame. The value is truncated to an int and stored in FrameConfig,
        // which onScrolled and scrollToStart also read.
        int newInterval = (int) ((clipLength * 1f / availableWidth) * thumbWidth);
        FrameConfig.setFrameInterval(newInterval);

        if (sourceDuration > 0) {
            // Item count is fixed.
            int itemCount = (int) (sourceDuration * 1f / FrameConfig.frameInterval + 0.5f);
            thumbAdapter.setFixedItemCount(itemCount);
        }

        source.extractFrames(list -> onThumbsExtracted(list));
        // The first scroll waits for the list's next layout change, which runs it once.
        pendingScrollAction = () -> scrollToStart(start);
    }

    @Override
    public void onVideoStop() {
        LogUtil.d("VideoFrameLineView", "Video stop.");

        if (progressAnimator != null) {
            progressAnimator.stop();
        }
    }

    @Override
    public void onVideoPause() {
        LogUtil.d("VideoFrameLineView", "Video pause.");

        // Skipped when the animator already reports itself resumable, so a second pause is not
        // issued.
        if (progressAnimator != null && !progressAnimator.isResumable()) {
            progressAnimator.pause();
        }
    }

    @Override
    public void onVideoPlay() {
        LogUtil.d("VideoFrameLineView", "Video playing...");

        // There are three cases. The first play creates and starts the animator. A resumable
        // animator continues. One that is neither resumable nor running is started again.
        if (progressAnimator == null) {
            progressAnimator = createProgressAnimator();
            progressAnimator.start();
        } else if (progressAnimator.isResumable()) {
            LogUtil.d("VideoFrameLineView", "Video animation pause.");
            progressAnimator.resume();
        } else if (!progressAnimator.isRunning()) {
            LogUtil.d("VideoFrameLineView", "Video animation stopped.");
            // Start again.
            progressAnimator.start();
        }
    }

    public void setVideoClipPlayListener(Refreshable listener) {
        clipPlayListener = listener;
    }

    public void setVideoClipRangeListener(ProgressListener listener) {
        clipRangeListener = listener;
    }

    public void setVideoClipStateListener(PlayStateListener listener) {
        clipStateListener = listener;
    }

    /**
     * Frame selector for playback.
     */
    private class ClipFrameView extends View {

        private final Paint frameBorderPaint = new Paint();
        private final Paint dimPaint = new Paint();
        private final Paint indicatorPaint = new Paint();

        private final int horizontalInset = (int) getResources().getDimension(DimenRes.timelineIndicatorOverhang);
        private final float borderWidth = getResources().getDimension(DimenRes.timelineBorderWidth);

        public ClipFrameView(Context context) {
            super(context);
            frameBorderPaint.setColor(getResources().getColor(EditResourceIds.editStrokeWidth));
            frameBorderPaint.setStyle(Paint.Style.STROKE);
            frameBorderPaint.setStrokeWidth(borderWidth);
            dimPaint.setColor(getResources().getColor(EditResourceIds.editTrackColor));
            dimPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            indicatorPaint.setColor(ContextCompat.getColor(context, EditResourceIds.editShadowColor));
            indicatorPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            // Mirror the drawing for RTL layouts.
            canvas.scale(isRtl ? -1 : 1, 1, getWidth() / 2, getHeight() / 2);
            Rect pos = thumbsArea;
            // Dim the area outside the selected frame.
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 162, Canvas.ALL_SAVE_FLAG);
            canvas.drawRect(pos.left + thumbPadding, pos.top, pos.right - thumbPadding, pos.bottom, dimPaint);
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
            canvas.restore();
            // Draw selected frame.
            RectF selectionFrame = new RectF(pos.left + thumbPadding, pos.top, pos.right - thumbPadding, pos.bottom);
            // The corner radius equals the border width.
            canvas.drawRoundRect(selectionFrame, getResources().getDimension(DimenRes.timelineBorderWidth),
                    getResources().getDimension(DimenRes.timelineBorderWidth), frameBorderPaint);
            // Draw progress indicator.
            canvas.drawRect(pos.left + thumbPadding + progressOffset,
                    pos.top - horizontalInset,
                    pos.left + thumbPadding + progressOffset + borderWidth,
                    pos.bottom + horizontalInset, indicatorPaint);
            // Balances the save made before the scale; the layer was already restored above.
            canvas.restore();
        }
    }
}
