/*
 * Lets the user pick a fixed-length section of a music track by scrolling a horizontal strip of
 * timeline items, each standing for perItemTime milliseconds; WaveLayoutManager turns the scroll
 * offset into the section's start time. Callers may set the item time, then call setDuration and
 * then setClipDurationTime, which builds the cursor animator. Playing moves a cursor across the
 * section for clipDuration ms while the listener plays audio, and pendingTime, playing and
 * clipping carry pause, resume and stop state among togglePlayback, updateClipState, startPlayback
 * and the animator. Selecting asks the music component to cut the section, and its callback
 * reports the cut file through the listener.
 */
package com.cydelor.edit.clip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.base.event.EventReporter;
import com.cydelor.common.utils.ClickUtils;
import com.cydelor.common.utils.DensityUtils2;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ScreenUtils;
import com.cydelor.edit.R;
import com.cydelor.edit.interfaces.MusicClipListener;
import com.cydelor.edit.music.adapter.BaseClipAdapter;
import com.cydelor.edit.music.adapter.ClipViewHolder;
import com.cydelor.edit.music.bean.BeatMusicItem;
import com.calnonex.component.base.ComponentFactory;
import com.calnonex.component.base.component.music.IMusicComponent;

import java.io.File;
import java.util.ArrayList;

public class MusicClipView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "MusicClipView";

    private final Context context;

    /**
     * Length of the section in ms; setClipDurationTime caps it at totalDuration.
     */
    private long clipDuration = 0;
    private long totalDuration = 0;
    /**
     * Milliseconds by which totalItems whole items overrun the music, e.g. 21000 - 20000 = 1000
     * for a 20 s track at 3 s per item.
     */
    private long padDuration;
    private int totalItems = 0;

    private int clipItems = 0;
    /**
     * Milliseconds of music per strip item, also handed to the layout manager.
     */
    private long perItemTime = 3000;
    /**
     * Start time last reported through onSeek, so an idle scroll that lands on the same time does
     * not seek again.
     */
    private long lastSecond = 0;
    /**
     * Cursor play time to resume from; updateClipState reads clipDuration as stop and rewind, and
     * any larger value as do nothing.
     */
    private long pendingTime;

    private WaveRecyclerView recyclerView;
    private ClipItemAdapter adapter;
    private WaveLayoutManager layoutManager;

    private View playButton;
    private View clipButton;
    private TextView timeText;
    private ImageView cursorView;
    private ImageView cropIcon = null;
    private View cropButton;
    private ObjectAnimator scrollAnimator;

    private IMusicComponent musicComponent;
    /**
     * True while paused or cutting; the animator end handler checks it to tell a natural finish
     * from a cancel.
     */
    private boolean clipping = false;
    private boolean playing = false;
    private boolean animating;
    /**
     * Set on the first drag movement so a drag pauses playback only once; togglePlayback clears
     * it.
     */
    private boolean userScrolling;
    /**
     * True during a programmatic smooth scroll, so the scroll listener neither pauses playback nor
     * seeks.
     */
    private boolean smoothScrolling = false;
    /**
     * Action queued by scrollToTime, run once the scroll goes idle.
     */
    private Runnable pendingScroll;

    private BeatMusicItem audioInfo = null;
    /**
     * Whether playback was running when a drag began, so it restarts when the strip comes to rest.
     */
    private boolean resumeAfterScroll = false;
    private MusicClipListener listener;
    private int musicPosition;
    /**
     * 最后一个 item 中超出音乐时长部分的宽度，为 0 表示最后一个 item 是完整的
     */
    private int lastItemWidth = 0;

    public MusicClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Pauses without seeking: Long.MIN_VALUE is below clipDuration, so updateClipState skips its
     * stop branch.
     */
    private void resetClipState() {
        pendingTime = Long.MIN_VALUE;
        updateClipState();
    }

    /**
     * Formats ms as mm:ss, dropping the part below one second: 5000 gives "00:05", 75000 gives 75
     * s, so min 1, sec 15, "01:15"; minutes are not capped, so 6000000 gives "100:00".
     */
    private static String formatTime(long time) {
        int sec = (int) (time / 1000);
        if (sec < 10) {
            return "00:0" + sec;
        } else if (sec < 60) {
            return "00:" + sec;
        } else {
            StringBuilder sb = new StringBuilder();
            int min = sec / 60;
            if (min < 10) {
                sb.append("0").append(min);
            } else {
                sb.append(min);
            }
            sb.append(":");
            sec = sec % 60;
            if (sec < 10) {
                sb.append("0").append(sec);
            } else {
                sb.append(sec);
            }
            return sb.toString();
        }

    }

    /**
     * Runs from the constructor, so every view field is set before any public setter is called.
     */
    private void initViews() {
        LogUtil.debug(TAG, "init");
        LayoutInflater.from(context).inflate(R.layout.edit_music_select_clip, this);
        TextView textView = findViewById(R.id.edit_tv_title);
        textView.setText(String.format(getResources().getString(R.string.edit_select_time_tips), 15));
        timeText = findViewById(R.id.edit_tv_text_time);
        recyclerView = findViewById(R.id.edit_recyclerView);
        recyclerView.setLayoutManager(layoutManager = new WaveLayoutManager(context));
        adapter = new ClipItemAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Keeps the custom RecyclerView in step with the layout manager on each state
                // change.
                MusicClipView.this.recyclerView.updateFromLayoutManager();
                // On rest, with a listener set, restyles the time label, reports a changed start
                // time and resumes playback a drag interrupted; any queued scroll action runs
                // afterwards.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listener != null) {
                        timeText.setBackgroundResource(R.drawable.edit_shape_white_10p);
                        timeText.setTextColor(ContextCompat.getColor(MusicClipView.this.getContext(), R.color.edit_color_black_100p));
                        long currentSecond = layoutManager.getCurrentTime();
                        LogUtil.debug(TAG, "On idle: " + currentSecond + ", previous: " + lastSecond
                                + ", animating: " + smoothScrolling);
                        if (lastSecond != currentSecond) {
                            // A programmatic scroll still updates lastSecond but skips onSeek.
                            if (!smoothScrolling) {
                                listener.onSeek(currentSecond);
                            }
                            lastSecond = currentSecond;
                        }
                        if (resumeAfterScroll) {
                            togglePlayback();
                            resumeAfterScroll = false;
                        }
                    }
                    if (pendingScroll != null) {
                        pendingScroll.run();
                        pendingScroll = null;
                    }
                    smoothScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                long currentSecond = layoutManager.getCurrentTime();
                LogUtil.debug(TAG, "currentSecond:" + currentSecond);
                timeText.setText(formatTime(currentSecond));
                MusicClipView.this.recyclerView.updateFromLayoutManager();
                // Only horizontal movement counts; the first drag movement that is not a
                // programmatic scroll saves the playing flag and sets pendingTime to clipDuration,
                // which makes updateClipState seek, hide the cursor, rewind it to 0 and mark
                // playback stopped.
                if (dx != 0) {
                    timeText.setBackgroundResource(R.drawable.edit_shape_accent_20p);
                    timeText.setTextColor(ContextCompat.getColor(MusicClipView.this.getContext(), R.color.edit_color_accent));
                    if (!userScrolling) {
                        if (!smoothScrolling) {
                            resumeAfterScroll = playing;
                            pendingTime = clipDuration;
                            updateClipState();
                            userScrolling = true;
                        }
                    }
                }
            }
        });
        layoutManager.setPerItemTime(perItemTime);
        playButton = findViewById(R.id.edit_play_button);
        playButton.setOnClickListener(this);
        clipButton = findViewById(R.id.edit_btn_select);
        clipButton.setOnClickListener(this);
        // The head spacer matches the 40 dp start padding WaveLayoutManager lays items after; the
        // tail mask is that width less half the stick width.
        int padding = DensityUtils2.dp2px(getContext(), 40f);
        findViewById(R.id.edit_head_view).getLayoutParams().width = padding;
        findViewById(R.id.edit_tail_mask).getLayoutParams().width = (int)(padding
                - getResources().getDimension(R.dimen.edit_stick_width) / 2f);
        cropIcon = findViewById(R.id.edit_scale_action);
        cursorView = findViewById(R.id.edit_view_stick);
        cropButton = findViewById(R.id.edit_crop_panel);
        cropButton.setOnClickListener(this::onCropClick);

        // The component may be absent; then the select button only logs and re-enables itself.
        // release() clears this callback.
        musicComponent = ComponentFactory.Companion.getInstance().getMusicComponent();
        if (musicComponent != null) {
            musicComponent.setMusicCallback(this::onMusicClipped);
        }
    }

    private void onCropClick(View button) {
        if (ClickUtils.canClick()) {
            EventReporter.EventSender.onEvent("template_music_crop_click");
            togglePlayback();
        }
    }

    /**
     * Callback from clipMusic: ends the listener's clipping state and reports the cut file.
     */
    private void onMusicClipped(String audio) {
        LogUtil.info(TAG, "Music clipped " + audio);
        if (listener != null) {
            listener.onClipping(false);
        }
        notifyMusicChanged(audio);
    }

    /**
     * Converts the time to pixels with the current item width; a non-positive offset runs onIdle
     * at once, otherwise onIdle waits in pendingScroll until the scroll listener sees the idle
     * state, and smoothScrolling keeps the scroll from being taken for a drag.
     */
    private void scrollToTime(long time, Runnable onIdle) {
        int scrollBy = layoutManager.timeToOffset(time);
        LogUtil.info(TAG, "Scroll to " + scrollBy);
        if (scrollBy <= 0) {
            if (onIdle != null) {
                onIdle.run();
            }
            return;
        }
        smoothScrolling = true;
        pendingScroll = onIdle;
        recyclerView.smoothScrollBy(scrollBy, 0);
    }

    /**
     * Re-enables the select button and sends the listener a new item for the cut file, starting at
     * the current scroll time, or null when audio is empty; without audio info the name falls back
     * to "Local" and the source to empty.
     */
    private void notifyMusicChanged(String audio) {
        clipButton.setClickable(true);
        BeatMusicItem info = null;
        if (!TextUtils.isEmpty(audio)) {
            info = new BeatMusicItem();
            info.type = BeatMusicItem.DEFAULT_ITEM.type;
            info.name = audioInfo == null ? "Local" : audioInfo.name;
            info.path = audio;
            info.startTime = getStartTime();
            info.sourcePath = audioInfo == null ? "" : audioInfo.sourcePath;
            info.position = musicPosition;
        }
        if (listener != null) {
            listener.onClipResult(info);
        }
    }

    /**
     * Pauses playback: returns at once when pendingTime exceeds clipDuration; when it equals
     * clipDuration it also seeks the listener to the current start, hides the cursor and rewinds
     * pendingTime to 0; otherwise pendingTime is kept so startPlayback resumes the cursor there.
     */
    private void updateClipState() {
        if (pendingTime > clipDuration) {
            return;
        }
        if (pendingTime == clipDuration) {
            long currentSecond = layoutManager.getCurrentTime();
            if (listener != null) {
                listener.onSeek(currentSecond);
            }
            cursorView.setVisibility(GONE);
            pendingTime = 0;
            playing = false;
        }
        // Must be set before cancel, because cancel also fires onAnimationEnd, which would
        // otherwise take the finish path and re-enter this method.
        clipping = true;
        timeText.setBackgroundResource(R.drawable.edit_shape_accent_20p);
        timeText.setTextColor(ContextCompat.getColor(getContext(), R.color.edit_color_accent));
        cropIcon.setImageResource(R.drawable.edit_ic_play_line);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (listener != null) {
            listener.onPause();
        }
    }

    private long getEndTime() {
        // E.g. total 20000, clip 15000, start 3000 gives 18000; when the section covers the whole
        // track the end is the track end.
        return clipDuration < totalDuration ? getStartTime() + clipDuration : totalDuration;
    }

    private long getStartTime() {
        return layoutManager.getCurrentTime();
    }

    private void initScrollAnimator() {
        // The cursor travels five item widths, mirrored for right-to-left layouts, in clipDuration
        // ms; setClipDurationTime rebuilds this whenever the duration changes.
        float translation = 5 * getResources().getDimension(R.dimen.edit_tl_item_width);
        if (ScreenUtils.isRtl(getContext())) {
            translation = -translation;
        }
        scrollAnimator = ObjectAnimator.ofFloat(cursorView, "translationX", translation);
        scrollAnimator.setDuration(clipDuration);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cursorView.setVisibility(VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reaching the end while playing stops and rewinds through updateClipState; a
                // cancel from a pause arrives with clipping already true and is ignored.
                if (!clipping) {
                    animating = false;
                    pendingTime = clipDuration;
                    updateClipState();
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        LogUtil.debug(TAG, "Destroy");
        if (musicComponent != null) {
            musicComponent.setMusicCallback(null);
        }
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void reset() {
        lastSecond = 0;
        // Sets the offset directly, without scroll callbacks, then relays out the items.
        layoutManager.setScrollOffset(0);
        recyclerView.requestLayout();
    }

    public void scrollToPosition(long time, Runnable onIdle) {
        LogUtil.info(TAG, "Scroll to time " + time);
        if (time <= 0) {
            if (onIdle != null) {
                onIdle.run();
            }
            return;
        }
        // Waits for the next pre-draw so the pixel offset uses the item width measured in layout;
        // non-positive times only run onIdle.
        OneShotPreDrawListener.add(recyclerView, () -> scrollToTime(time, onIdle));
        postInvalidate();
    }

    public void startPlayback() {
        // Resumes the cursor at pendingTime, restores the idle label style and tells the listener
        // to play; the playing flag is left to togglePlayback.
        clipping = false;
        cropIcon.setImageResource(R.drawable.edit_ic_pause);
        timeText.setBackgroundResource(R.drawable.edit_shape_white_10p);
        timeText.setTextColor(ContextCompat.getColor(getContext(), R.color.edit_color_black_100p));
        if (scrollAnimator != null) {
            scrollAnimator.setCurrentPlayTime(pendingTime);
            scrollAnimator.start();
        }
        if (listener != null) {
            listener.onPlay();
        }
    }

    public void refreshView() {
        Log.e(TAG, "updateMaxStopView: " + layoutManager.getCurrentScrollX() + ", duration=" + totalItems);
        // Redraws the time label and strip from the layout manager's offset, e.g. after reset.
        long currentSecond = layoutManager.getCurrentTime();
        timeText.setText(formatTime(currentSecond));
        recyclerView.updateFromLayoutManager();
        recyclerView.requestLayout();
    }

    public BeatMusicItem getAudioInfo() {
        return audioInfo;
    }

    public int getCurrentMusicPosition() {
        return musicPosition;
    }

    @Override
    public void onClick(View view) {
        // Both buttons are throttled by ClickUtils and ignored while the listener disables
        // actions.
        if (!ClickUtils.canClick()) {
            return;
        }
        EventReporter.EventSender.onEvent("template_music_crop_click");
        if (view.getId() == R.id.edit_play_button) {
            if (listener != null && listener.isActionEnabled()) {
                // Pauses without seeking before the listener handles the click.
                resetClipState();
                listener.onPlayClick();
            }
        } else if (view.getId() == R.id.edit_btn_select) {
            // Requires setAudioInfo to have been called. The button stays disabled until
            // notifyMusicChanged runs or no music component is found. An existing cropped file is
            // reused only when the start is unchanged and the path differs from the source and
            // exists.
            if (listener != null && listener.isActionEnabled()) {
                clipButton.setClickable(false);
                resetClipState();
                // resetClipState leaves this flag set, so it is cleared here.
                playing = false;
                long start = getStartTime();
                String cropPath = audioInfo.path;
                if (start == audioInfo.startTime && !TextUtils.isEmpty(cropPath)
                        && !cropPath.equals(audioInfo.sourcePath)
                        && new File(cropPath).exists()) {
                    LogUtil.info(TAG, "Music already clipped " + cropPath);
                    notifyMusicChanged(cropPath);
                } else if (musicComponent == null) {
                    LogUtil.info(TAG, "Music component unavailable");
                    clipButton.setClickable(true);
                } else {
                    // Balanced by onClipping(false) in onMusicClipped.
                    listener.onClipping(true);
                    musicComponent.clipMusic(context, audioInfo.sourcePath, start, getEndTime());
                }
            }
        }
    }

    public void setAudioInfo(BeatMusicItem audioInfo) {
        this.audioInfo = audioInfo;
    }

    /**
     * 设置剪切的时间 由于音乐时长小于剪切时长 时 剪切时长会被置为总音乐时长
     */
    public void setClipDurationTime(long duration) {
        // Needs setDuration first. E.g. perItemTime 3000 and a 20000 ms track (7 items, pad 1000)
        // with duration 15000: clipItems 5, ratio (21000 - 1000 - 15000) / 3000 ≈ 1.67, so the
        // strip scrolls at most 1.67 items and the start is at most 5000 ms.
        if (duration <= 0) {
            return;
        }
        if (totalDuration <= duration) {
            clipDuration = totalDuration;
            clipItems = totalItems;
        } else {
            clipDuration = duration;
            clipItems = (int) (duration / perItemTime);
            LogUtil.debug(TAG, "Clip items = " + clipItems + ", should be 5!");
        }
        if (clipItems >= totalItems) {
            layoutManager.setEndRatio(0);
        } else {
            float ratio = (totalItems * perItemTime - padDuration - duration) * 1.f / perItemTime;
            layoutManager.setEndRatio(ratio);
        }
        layoutManager.setClipItemCount(clipItems);
        initScrollAnimator();
    }

    public void setCurrentMusicPosition(int musicPosition) {
        this.musicPosition = musicPosition;
    }

    public void setDuration(long duration) {
        this.totalDuration = duration;
        // Ceiling division: 20000 at 3000 gives 23000 / 3000 = 7 items, and an exact 21000 also
        // gives 7; must follow setPerItemOccupiedTime and precede setClipDurationTime.
        this.totalItems = (int)((duration % perItemTime == 0) ? (duration / perItemTime)
                : ((duration + perItemTime) / perItemTime));
        LogUtil.debug(TAG, "Total items = " + totalItems);
        padDuration = totalItems * perItemTime - duration;
        if (totalItems > 0) {
            adapter.setItemCount(totalItems);
        }
        // Width of the last item lying past the music end: 2000 ms left over gives (3000 - 2000) /
        // 3000, one third of an item; zero when the track fills whole items.
        int lastDuration = (int) (duration % perItemTime);
        if (lastDuration > 0) {
            float itemWidth = getResources().getDimension(R.dimen.edit_tl_item_width);
            lastItemWidth = (int) (itemWidth * ((perItemTime - lastDuration) * 1.f / perItemTime));
        } else {
            lastItemWidth = 0;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stops crop-panel clicks and strip input; the play and select buttons are left as they
        // are.
        super.setEnabled(enabled);
        cropButton.setClickable(enabled);
        recyclerView.setEnabled(enabled);
    }

    public void setOnMusicClipListener(MusicClipListener listener) {
        this.listener = listener;
    }

    public void setPerItemOccupiedTime(long perItemTime) {
        // Item totals pick this up only on the next setDuration.
        this.perItemTime = perItemTime;
        layoutManager.setPerItemTime(perItemTime);
    }

    public void clickPlayButton() {
        // Goes through onClick, so the click throttle and listener checks apply.
        playButton.performClick();
    }

    public void togglePlayback() {
        // Pausing stores the cursor's play time so startPlayback resumes from it; either way the
        // next drag counts as new, and playing flips after the branch.
        if (playing) {
            pendingTime = scrollAnimator.getCurrentPlayTime();
            updateClipState();
        } else {
            startPlayback();
        }
        userScrolling = false;
        playing = !playing;
    }

    /**
     * recyclerView 的 adapter。
     */
    class ClipItemAdapter extends BaseClipAdapter<Integer> {

        ClipItemAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ClipViewHolder holder, int position) {
            // The fill view shows only on the last item, only with at least five items and a track
            // ending inside that item; its width is lastItemWidth, and right-to-left layouts also
            // get an end margin of item width minus that width.
            int last = getItemCount() - 1;
            View fillView = holder.getView(R.id.fill_view);
            if (last < 4 || position != last || lastItemWidth <= 0) {
                fillView.setVisibility(GONE);
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) fillView.getLayoutParams();
                params.width = lastItemWidth;
                fillView.setVisibility(VISIBLE);
                if (ScreenUtils.isRtl(MusicClipView.this.getContext())) {
                    params.setMarginEnd((int) getResources().getDimension(R.dimen.edit_tl_item_width) - lastItemWidth);
                    fillView.setLayoutParams(params);
                }
            }
        }

        @Override
        public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_music_item, parent, false);
            return new ClipViewHolder(view);
        }

        public void setItemCount(int count) {
            // Items are just the indexes 0 to count - 1; binding uses only the position.
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            for (int i = 0; i < count; ++i) {
                items.add(i);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
