/*
 * Builds a touch overlay for a video player from inflated layouts, and turns touches, volume keys
 * and player events into view updates and calls on a PlayerUiCallback and a PlaybackControl.
 * onTouch receives every event on the container. On finger-up it commits a horizontal seek or
 * posts the center-panel hide, and it then passes the event to a GestureDetector, which calls back
 * onDown, onScroll, onSingleTapConfirmed and onDoubleTap. onDown runs first in each gesture and
 * records the view size that the scroll math divides by. gestureDirection is shared by onScroll
 * and onTouch: the gesture's first scroll fixes the kind of drag, and finger-up resets it to 0. A
 * Handler posts two Runnables that hide the center panel and the seek-time label after a delay,
 * and volume, brightness, battery and position are cached in fields so the bars can show them when
 * they reappear.
 */
package com.solletia.plugin.core.playcheck;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.player.core.player.PlaybackControl;
import com.solletia.player.core.player.PlayerControlBase;
import com.solletia.player.core.player.PlayerUiCallback;
import com.solletia.player.utils.Logger;
import com.solletia.plugin.for_360yunpan.R;
import com.solletia.plugin.widget.BufferingCallback;
import com.solletia.plugin.widget.BufferingSeekBar;
import com.solletia.plugin.widget.SimpleProgressBar;

import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.TimeZone;

/**
 * Gesture-driven player overlay. Vertical drags change volume on the right half and brightness on
 * the left half, horizontal drags seek, double taps toggle the display ratio, and single taps show
 * or hide the top and bottom bars. `locked` is set when the bars are shown in onSingleTapConfirmed
 * and cleared in hideControls when they are hidden.
 */
public final class BothHandsPlayController extends PlayerControlBase implements
		android.view.GestureDetector.OnDoubleTapListener,
		android.view.GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		BufferingCallback {
	public static String logTag = "BothHandsPlayController";
	private LayoutInflater inflater;
	private ImageButton backButton;
	private ImageButton radarButton;
	View centerLayout;
	private View progressLayout;
	private View controlLayout;
	private ImageButton playPauseButton;
	private ImageButton forwardButton;
	private TextView playDurationText;
	private TextView totalDurationText;
	TextView progressChangeInfo;
	private BufferingSeekBar progressSeekBar;
	private PlaybackControl playbackControl;
	private ImageView centerImage;
	private TextView centerInfo;
	private ViewGroup mContainer;
	private ProgressBar mProgressBar;
	/**
	 * Ten times the value given to setMaxVolume, and also the center bar's maximum during a volume
	 * change.
	 */
	private int maxVolume;
	/**
	 * Half the container width, recomputed in every onDown; a vertical drag whose down point lies
	 * right of it changes volume, otherwise brightness.
	 */
	private float halfWidth;
	private Context context;
	private Animation showTopAnim;
	private Animation showBottomAnim;
	private Animation hideTopAnim;
	private Animation hideBottomAnim;
	private int maxBrightness;
	/**
	 * Running dy total for EXIT_DRAG, which restarts from the current dy whenever dy changes sign.
	 */
	private float swipeDistance;
	/**
	 * Target time in ms of a horizontal drag; it starts at bufferedPosition, moves with each
	 * scroll and is sent to the player only on finger-up.
	 */
	private int seekPosition;
	/**
	 * Volume is kept at ten times the unit passed to callback.setVolume, so one volume key step
	 * is 10. For example, setMaxVolume(15) gives maxVolume 150, and a key press at currentVolume
	 * 140 reaches 150 and reports 15.
	 */
	private int currentVolume;
	/**
	 * Brightness on a 0..100 scale, -1 until setBrightness or a brightness drag sets it.
	 */
	private int currentBrightness;
	/**
	 * One of the *_DRAG constants for the gesture in progress, or 0 before its first scroll and
	 * after finger-up.
	 */
	private int gestureDirection;
	/**
	 * Last position from setPlayPosition or from a finished horizontal drag; the next horizontal
	 * drag starts from it.
	 */
	private int bufferedPosition;
	/**
	 * Total length in ms from setTotalDuration, used as the upper bound for forward and drag
	 * seeks.
	 */
	private int duration;
	// kinds of scroll gesture; 0 means none has started yet
	private final static int BRIGHTNESS_DRAG = 1;
	private final static int VOL_DRAG = 2;
	private final static int PROGRESS_DRAG = 3;
	private final static int EXIT_DRAG = 4;
	private int viewHeight;
	private int viewWidth;
	/**
	 * A quarter of the container height, recomputed in every onDown.
	 */
	private float swipeThreshold;
	private GestureDetector gestureDetector;
	private ImageView prepareLogo;
	private View titleLayout;
	private TextView titleInfo;
	private TextView timeInfo;
	private TextView batteryInfo;
	private SimpleDateFormat clockFormat;
	private SimpleDateFormat durationFormat;
	private SimpleProgressBar batteryIcon;

	/**
	 * Kept within 1..100 by setBatteryPercent and drawn each time the bars are shown.
	 */
	private int batteryLevel;
	/**
	 * Starts as landscape, so the first setOrientation call with portrait rebuilds the bottom bar
	 * and a landscape call does nothing.
	 */
	private int orientation;
	/**
	 * True from setTitle until onBufferingEnd; while true, hideControlsTask brings bufferInfo back
	 * when the center panel goes away.
	 */
	boolean textShowing;
	private boolean seekEnabled;
	private PlayerUiCallback callback;
	private ImageButton stopButton;
	/**
	 * Start time of the last downward-dy volume scroll that armed the mute check, reset to 0 by a
	 * volume scroll start whose dy is not negative.
	 */
	private long lastTapTime;
	private Handler hideHandler;
	private boolean seekBarTracking;
	/**
	 * Hides the seek-time label; onTouch posts it 2 s after a horizontal drag ends.
	 */
	private Runnable hideProgressTask = new Runnable() {
		@Override
		public void run() {
			if (progressChangeInfo.getVisibility() == View.VISIBLE) {
				progressChangeInfo.setVisibility(View.GONE);
			}
		}

	};
	/**
	 * Hides the center panel. Because the panel and bufferInfo share the screen center, it shows
	 * bufferInfo again while title text is still pending.
	 */
	private Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			if (centerLayout.getVisibility() == View.VISIBLE) {
				centerLayout.setVisibility(View.GONE);
			}
			if (textShowing && bufferInfo.getVisibility() != View.VISIBLE) {
				bufferInfo.setVisibility(View.VISIBLE);
			}
		}

	};
	TextView bufferInfo;

	public BothHandsPlayController(Context context) {
		orientation = Configuration.ORIENTATION_LANDSCAPE;
		maxBrightness = 100;
		batteryLevel = 1;
		currentVolume = -1;
		currentBrightness = -1;
		lastTapTime = 0;
		seekBarTracking = false;
		seekEnabled = true;
		textShowing = false;
		bufferedPosition = 0;
		duration = 0;
		swipeDistance = 0.0f;
		// Wall-clock time for the top bar, taken when the bars are shown.
		clockFormat = new SimpleDateFormat("HH:mm");
		// Millisecond counts are shown by formatting them as a Date counted from the epoch, so
		// 3723000 reads 1:02:03 when the formatter's zone has no offset.
		durationFormat = new SimpleDateFormat("H:mm:ss");
		durationFormat.setTimeZone(TimeZone.getTimeZone("GMT +08:00, GMT +0800"));
		halfWidth = 0.0f;
		gestureDirection = 0;
		this.context = context;
		gestureDetector = new GestureDetector(this.context, this);
		gestureDetector.setOnDoubleTapListener(this);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; createView hands this same container to the caller to attach.
		mContainer = (ViewGroup) inflater.inflate(R.layout.play_layout_both_hands, null);

		// Every touch on the container goes through onTouch, which feeds the gesture detector.
		mContainer.setOnTouchListener(this);
		// A Handler created this way uses the constructing thread's Looper, so the constructor
		// must run on a thread that has one.
		hideHandler = new Handler();
		hideTopAnim = AnimationUtils.loadAnimation(this.context, R.anim.disappear_top);
		showTopAnim = AnimationUtils.loadAnimation(this.context, R.anim.display_top);
		hideBottomAnim = AnimationUtils.loadAnimation(this.context,
				R.anim.disappear_bottom);
		showBottomAnim = AnimationUtils.loadAnimation(this.context,
				R.anim.display_bottom);
		controlLayout = mContainer.findViewById(R.id.control_layout);

		centerLayout = mContainer.findViewById(R.id.play_center);
		titleLayout = mContainer.findViewById(R.id.paly_title_layout);

		progressLayout = mContainer.findViewById(R.id.progress_layout);
		playPauseButton = ((ImageButton) mContainer
				.findViewById(R.id.control_play_pause));

		forwardButton = ((ImageButton) mContainer
				.findViewById(R.id.control_forward));

		backButton = ((ImageButton) mContainer
				.findViewById(R.id.control_back));

		stopButton = ((ImageButton) mContainer
				.findViewById(R.id.control_stop));

		radarButton = ((ImageButton) mContainer
				.findViewById(R.id.play_radar));

		prepareLogo = ((ImageView) mContainer
				.findViewById(R.id.prepare_logo));

		centerImage = ((ImageView) mContainer
				.findViewById(R.id.center_image));

		bufferInfo = ((TextView) mContainer.findViewById(R.id.buffer_info));
		titleInfo = ((TextView) mContainer.findViewById(R.id.play_title_info));

		timeInfo = ((TextView) mContainer.findViewById(R.id.time_info));

		batteryInfo = ((TextView) mContainer
				.findViewById(R.id.battery_info));
		progressChangeInfo = ((TextView) mContainer
				.findViewById(R.id.progress_change_info));

		playDurationText = ((TextView) mContainer
				.findViewById(R.id.play_duration));

		totalDurationText = ((TextView) mContainer
				.findViewById(R.id.total_duration));

		centerInfo = ((TextView) mContainer.findViewById(R.id.center_info));

		progressSeekBar = ((BufferingSeekBar) mContainer
				.findViewById(R.id.progress_seekbar));

		mProgressBar = ((ProgressBar) mContainer
				.findViewById(R.id.center_progress));
		batteryIcon = ((SimpleProgressBar) mContainer
				.findViewById(R.id.battery_icon));

		// The center bar uses 0..100 until a volume or brightness gesture sets its own maximum.
		mProgressBar.setMax(100);
		// Shows zero elapsed time until the first progress update.
		String playDurationTime = durationFormat.format(new Date(0L));
		playDurationText.setText(playDurationTime);
		playPauseButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		radarButton.setOnClickListener(this);
		progressSeekBar.setBufferingCallback(this);
	}

	/**
	 * source is 0 when called from a scroll and 1 from a volume key, and only scrolls take part in
	 * mute detection. dy is the scroll's dy.
	 */
	private void startVolumeChange(int source, float dy) {
		Logger.info(logTag, "initChangeVolume");
		// The pending hide is removed so the panel stays up while the value changes; canHandleKey
		// posts a new one right after, and scrolls get one on finger-up in onTouch.
		hideHandler.removeCallbacks(hideControlsTask);
		if (centerLayout.getVisibility() != View.VISIBLE) {
			centerLayout.setVisibility(View.VISIBLE);
		}
		if (bufferInfo.getVisibility() == View.VISIBLE) {
			bufferInfo.setVisibility(View.GONE);
		}
		mProgressBar.setVisibility(View.VISIBLE);
		centerInfo.setVisibility(View.GONE);

		// The bar's maximum is maxVolume, so its progress uses the same tenfold units as
		// currentVolume.
		mProgressBar.setMax(maxVolume);
		// two quick upward swipes in a row mute the sound
		if (source == 0) {
			// A scroll start with negative dy (finger moving down) arms the timer, and another
			// such start within 400 ms mutes. lastTapTime is not updated on mute, so with starts
			// at 1000, 1300 and 1350 ms both later ones mute. A start with dy of 0 or more disarms
			// it.
			if (dy < 0.0f) {
				long time = System.currentTimeMillis();
				if (time - lastTapTime < 400) {
					if (callback != null) {
						callback.setVolume(0);
					}
					currentVolume = 0;
				} else {
					lastTapTime = time;
				}
			} else {
				lastTapTime = 0;
			}
		}
		// currentVolume can still be -1 here if setVolume was never called; the icon then shows
		// mute.
		updateVolumeIcon(currentVolume);
		mProgressBar.setProgress(currentVolume);
	}

	/**
	 * True only while the bottom bar is visible and y lies below the top of the progress area,
	 * measured in window coordinates.
	 */
	private boolean isTouchInControlArea(float y) {
		int[] coord = new int[2];
		progressLayout.getLocationInWindow(coord);
		// When the progress area's top is at or above the window's top edge, no point counts as
		// inside.
		if (coord[1] <= 0) {
			return false;
		}
		if (controlLayout.getVisibility() != View.VISIBLE) {
			return false;
		}
		if ((int) y > coord[1]) {
			return true;
		}
		return false;
	}

	private void setBatteryLevel(int level) {
		Logger.debug(logTag, "setBatteryInfo: " + level);
		batteryInfo.setText(new StringBuilder(String.valueOf(level))
				.append("%").toString());
		batteryIcon.setProgress(level);
	}

	/**
	 * progress is in tenfold volume units, so 90 means nine steps. For example, 85 shows the low
	 * icon, 90 shows the high one, and 0 or -1 shows mute.
	 */
	private void updateVolumeIcon(int progress) {
		if (progress <= 0) {
			centerImage.setImageResource(R.drawable.ic_volume_mute);
		} else {
			if (progress < 90) {
				centerImage.setImageResource(R.drawable.ic_volume_low);
			} else {
				centerImage.setImageResource(R.drawable.ic_volume_high);
			}
		}
	}

	@Override
	public final void setBrightness(float brightness) {
		// Stores brightness scaled to the 0..100 range, so it is expected in 0..1.
		currentBrightness = (int) (100.0f * brightness);
	}

	@Override
	public final void setBatteryPercent(int level) {
		// Clamps to 1..100, so 120 becomes 100 and -5 becomes 1. The value is always stored, but
		// the views change only while the bars are shown, because onSingleTapConfirmed redraws
		// from batteryLevel when they appear.
		if (level > 100) {
			level = 100;
		}
		if (level <= 0) {
			level = 1;
		}
		batteryLevel = level;
		if (locked) {
			setBatteryLevel(level);
		}
	}

	@Override
	public final void onProgressChanged(int progress, boolean fromUser) {
		// A user drag on the seek bar cancels the auto-hide so the bars stay up while seeking.
		if (fromUser) {
			cancelHide();
		}
		String s = durationFormat.format(new Date(progress));
		playDurationText.setText(s);
	}

	@Override
	public final void setPlaybackControl(PlaybackControl playbackControl) {
		this.playbackControl = playbackControl;
	}

	@Override
	public final void setPlayerUiCallback(PlayerUiCallback playercallback) {
		callback = playercallback;
	}

	@Override
	public final void onStopTrackingTouch(BufferingSeekBar seekbar) {
		seekBarTracking = false;
		if (callback != null) {
			callback.seekTo(seekbar.getPosition(), 0);
		}
		scheduleHide();
	}

	@Override
	public final void setTitle(CharSequence charsequence) {
		// The text goes to bufferInfo only while the center panel is hidden, since both sit in the
		// center of the screen.
		if (bufferInfo != null && charsequence != null
				&& centerLayout.getVisibility() != View.VISIBLE) {
			bufferInfo.setText(charsequence);
			bufferInfo.setVisibility(View.VISIBLE);
		}
		titleLayout.setVisibility(View.VISIBLE);
		titleInfo.setVisibility(View.VISIBLE);
		textShowing = true;
	}

	@Override
	public final void onPathChanged(String path) {
		titleInfo.setText(path);
	}

	@Override
	public final void setBufferedSegments(BitSet bitset, int flag) {
		if (bitset != null) {
			progressSeekBar.setBufferedSegments(bitset, flag);
		}
	}

	@Override
	public final void setVolume(int percent) {
		// Converts to tenfold units, so 7 becomes 70.
		currentVolume = percent * 10;
	}

	@Override
	public final void setSubtitle(CharSequence charsequence) {
		// Text is replaced only while bufferInfo is visible; otherwise the subtitle is dropped.
		if (bufferInfo != null && bufferInfo.getVisibility() == View.VISIBLE) {
			bufferInfo.setText(charsequence);
		}
	}

	@Override
	public final void onBufferingEnd() {
		// While playing, the title text is hidden, and the title bar too unless the clock is
		// visible, which means the bars are up.
		if (bufferInfo != null && bufferInfo.getVisibility() == View.VISIBLE) {
			bufferInfo.setVisibility(View.GONE);
		}
		if (playing) {
			titleInfo.setVisibility(View.GONE);
			if (timeInfo.getVisibility() != View.VISIBLE) {
				titleLayout.setVisibility(View.GONE);
			}
		}
		textShowing = false;
	}

	@Override
	public final void setMaxVolume(int volume) {
		// Tenfold units, so 15 becomes 150.
		maxVolume = volume * 10;
	}

	@Override
	public final void setOrientation(int orientation) {
		if (this.orientation != orientation) {
			this.orientation = orientation;
			// The shown times and seek bar state are saved before the old bar is removed, because
			// the newly inflated views start empty.
			CharSequence playDuration = playDurationText.getText();
			CharSequence totalDuration = totalDurationText.getText();
			int seekDuration = progressSeekBar.getDuration();
			int seekPos = progressSeekBar.getPosition();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mContainer.removeView(controlLayout);
			// the bottom controls have their own layout for portrait and landscape
			int layoutID = orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.both_hands_bottom_port
					: R.layout.both_hands_bottom_land;
			controlLayout = View.inflate(context, layoutID, null);
			mContainer.addView(controlLayout, params);
			playDurationText = ((TextView) controlLayout
					.findViewById(R.id.play_duration));
			totalDurationText = ((TextView) controlLayout
					.findViewById(R.id.total_duration));
			progressSeekBar = ((BufferingSeekBar) controlLayout
					.findViewById(R.id.progress_seekbar));
			playPauseButton = ((ImageButton) controlLayout
					.findViewById(R.id.control_play_pause));
			forwardButton = ((ImageButton) controlLayout
					.findViewById(R.id.control_forward));
			backButton = ((ImageButton) controlLayout
					.findViewById(R.id.control_back));
			stopButton = ((ImageButton) controlLayout
					.findViewById(R.id.control_stop));
			// The radar button is looked up in the whole container rather than in the new bar.
			radarButton = ((ImageButton) mContainer
					.findViewById(R.id.play_radar));
			progressLayout = controlLayout.findViewById(R.id.progress_layout);
			playDurationText.setText(playDuration);
			totalDurationText.setText(totalDuration);
			progressSeekBar.setDuration(seekDuration);
			progressSeekBar.setPosition(seekPos);
			// The new button's icon is set from the current playing state.
			if (playing) {
				playPauseButton.setImageResource(R.drawable.btn_pause);
			} else {
				playPauseButton.setImageResource(R.drawable.btn_play);
			}
			playPauseButton.setOnClickListener(this);
			stopButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			backButton.setOnLongClickListener(this);
			forwardButton.setOnLongClickListener(this);
			progressSeekBar.setBufferingCallback(this);
			radarButton.setOnClickListener(this);
			// The new bar is made visible only while the bars are shown; otherwise it keeps the
			// visibility from its inflated layout.
			if (locked) {
				controlLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final boolean isLocked() {
		// True from onStartTrackingTouch until the next onStopTrackingTouch.
		return seekBarTracking;
	}

	@Override
	public final View createView() {
		return mContainer;
	}

	@Override
	public final boolean canHandleKey(int keycode) {
		Logger.debug(logTag, "onKey: " + keycode);
		// Only the volume keys are handled, and only while shown; other keys go
		// back to the caller. Each press moves one unit, clamped to 0..maxVolume. It then posts
		// the 2 s hide again, since startVolumeChange has removed the pending one.
		if (shown) {
			switch (keycode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Example with maxVolume 150: at 5 after a drag, a down press gives -5, which is
				// clamped to 0, and the callback gets 0. If setVolume was never called,
				// currentVolume is -1, so the first up press gives 9 and reports 9 / 10 = 0.
				currentVolume -= 10;
				if (currentVolume <= 0) {
					currentVolume = 0;
				}
				startVolumeChange(1, 0.0f);
				if (callback != null) {
					callback.setVolume(currentVolume / 10);
				}
				hideHandler.postDelayed(hideControlsTask, 2000L);
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				currentVolume += 10;
				if (currentVolume >= maxVolume) {
					currentVolume = maxVolume;
				}
				startVolumeChange(1, 0.0f);
				if (callback != null) {
					callback.setVolume(currentVolume / 10);
				}
				hideHandler.postDelayed(hideControlsTask, 2000L);
				return true;
			}
		}
		return false;
	}

	@Override
	public final void hideControls() {
		Logger.info(logTag, "mBatteryInfo dismissControlView called!");
		if (locked) {
			if (controlLayout.getVisibility() == View.VISIBLE) {
				controlLayout.startAnimation(hideBottomAnim);
				controlLayout.setVisibility(View.GONE);
			}
			batteryInfo.setVisibility(View.INVISIBLE);
			timeInfo.setVisibility(View.INVISIBLE);
			batteryIcon.setVisibility(View.INVISIBLE);
			// The title bar stays up while titleInfo is visible, as it is after setTitle or
			// onFinish.
			if (titleInfo.getVisibility() != View.VISIBLE && titleLayout.getVisibility() == View.VISIBLE) {
				titleLayout.startAnimation(hideTopAnim);
				titleLayout.setVisibility(View.GONE);
			}
			locked = false;
		}
	}

	@Override
	public final void setPlayPosition(int position) {

		// Always recorded as the start point for the next horizontal drag, but the seek bar moves
		// only while the bars are shown.
		bufferedPosition = position;
		if (locked) {
			progressSeekBar.setPosition(position);
		}
	}

	@Override
	public final void onHide() {
		// Shows the preparation background and logo; onShow removes the logo and replaces the
		// background.
		mContainer.setBackgroundResource(R.drawable.bg_play_prepare);
		prepareLogo.setImageResource(R.drawable.ic_prepare_logo);
		prepareLogo.setVisibility(View.VISIBLE);
	}

	@Override
	public final void setTotalDuration(int duration) {
		// Stored as the upper bound for forward and drag seeks, and also sets the seek bar's
		// range.
		this.duration = duration;
		String s = durationFormat.format(new Date(duration));
		totalDurationText.setText(s);
		progressSeekBar.setDuration(duration);
	}

	@Override
	public final void onShow() {
		mContainer.setBackgroundColor(16777215);
		prepareLogo.setVisibility(View.GONE);
	}

	@Override
	public final void onStart() {
		playing = true;
		playPauseButton.setImageResource(R.drawable.btn_pause);
		// Unless title text is pending, the title text hides, and the title bar too unless the
		// clock shows that the bars are up.
		if (!textShowing) {
			titleInfo.setVisibility(View.GONE);
			if (timeInfo.getVisibility() != View.VISIBLE) {
				titleLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onFinish() {
		playing = false;
		playPauseButton.setImageResource(R.drawable.btn_play);
		titleLayout.setVisibility(View.VISIBLE);
		titleInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onStartTrackingTouch() {
		// Makes isLocked report true and keeps the bars from hiding during the drag.
		seekBarTracking = true;
		cancelHide();
	}

	@Override
	public final void onClick(View view) {
		// Every button click restarts the auto-hide before it is handled.
		scheduleHide();
		int id = view.getId();
		if (id == R.id.control_play_pause) {
			if (callback != null) {
				if (playing) {
					callback.pausePlayer();
				} else {
					callback.resumePlayer();
				}
			}
		} else {
			if (id == R.id.control_forward) {
				// The step comes from timeoutMs. Example: position 100000, step 15000 and duration
				// 110000 give 115000, which is clamped to 110000. The seek bar moves first, then
				// the player gets the seek with flag 1.
				int forwardable = timeoutMs;
				Logger.debug(logTag, "mBackOrForwardTime: " + forwardable);
				int currentTime = progressSeekBar.getPosition();
				int forwardTime = currentTime + forwardable;
				if (forwardTime > duration) {
					forwardTime = duration;
				}
				progressSeekBar.seekTo(forwardTime, false);
				if (callback != null) {
					callback.seekTo(forwardTime, 1);
				}
			} else {
				if (id == R.id.control_back) {
					// Same step backward, clamped at 0, so position 10000 with step 15000 seeks to
					// 0.
					int rewindable = timeoutMs;
					int currentTime = progressSeekBar.getPosition();
					int rewindTime = currentTime - rewindable;
					if (rewindTime < 0) {
						rewindTime = 0;
					}
					progressSeekBar.seekTo(rewindTime, false);
					if (callback != null) {
						callback.seekTo(rewindTime, 1);
					}
				} else {
					// The radar button stops playback through playbackControl.
					if (id == R.id.play_radar) {
						if (playbackControl != null) {
							playbackControl.stop();
						}
					}
				}
			}
		}
	}

	@Override
	public final boolean onDoubleTap(MotionEvent motionevent) {
		boolean inControlArea = isTouchInControlArea(motionevent.getY());
		Logger.debug(logTag, "onDoubleTap: " + inControlArea);
		if (!inControlArea) {
			// position toggles between 0 and 1, and 1 shows the "full" ratio label. The new value
			// goes to playbackControl.setDisplayMode, and the overlay hides after 1 s. Double taps inside
			// the control area are ignored.
			position = (position + 1) % 2;
			hideHandler.removeCallbacks(hideControlsTask);
			if (centerLayout.getVisibility() != View.VISIBLE) {
				centerLayout.setVisibility(View.VISIBLE);
			}
			if (bufferInfo.getVisibility() == View.VISIBLE) {
				bufferInfo.setVisibility(View.GONE);
			}
			centerInfo.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			if (position == 1) {
				centerImage.setImageResource(R.drawable.ic_ratio_full);
				centerInfo.setText(R.string.ratio_full);
			} else {
				centerImage.setImageResource(R.drawable.ic_ratio_perfect);
				centerInfo.setText(R.string.retio_perfect);
			}
			hideHandler.postDelayed(hideControlsTask, 1000L);
			if (playbackControl != null) {
				playbackControl.setDisplayMode(position);
			}
		}
		return false;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent motionevent) {
		Logger.debug(logTag, "onDoubleTapEvent");
		return false;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent) {
		// Returning true makes onTouch return true for ACTION_DOWN, so the container keeps
		// receiving the MOVE and UP events of this gesture. The sizes use integer division, so a
		// width of 1081 gives halfWidth 540.
		Logger.debug(logTag, "onDown");
		viewWidth = mContainer.getWidth();
		halfWidth = viewWidth / 2;
		viewHeight = mContainer.getHeight();
		swipeThreshold = viewHeight / 4;
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
		return false;
	}

	@Override
	public final boolean onLongClick(View view) {
		// Consumes the long press on the forward and back buttons, so no click follows, and keeps
		// the bars up.
		cancelHide();
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent motionevent) {
		Logger.debug(logTag, "onLongPress");
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float dx, float dy) {
		boolean inControlArea = isTouchInControlArea(motionevent1.getY());
		if (motionevent == null || motionevent1 == null || inControlArea) {
			Logger.info(logTag, "null or isPoint");
		} else {
			// The first scroll of a gesture picks its kind by comparing that step's |dx| and |dy|,
			// and ties count as vertical; later scrolls apply to the chosen kind until onTouch
			// resets it.
			if (gestureDirection == 0) {
				float touch = motionevent.getX();
				float absXdis = Math.abs(dx);
				float absYdis = Math.abs(dy);
				if (absXdis > absYdis) {
					// When seeking is not possible, gestureDirection stays 0, so a later, more
					// vertical step can still start a volume or brightness drag.
					if (shown && seekEnabled) {
						gestureDirection = PROGRESS_DRAG;
						Logger.info(logTag, "initChangeProgress");
						hideHandler.removeCallbacks(hideProgressTask);
						if (progressChangeInfo.getVisibility() != View.VISIBLE) {
							progressChangeInfo.setVisibility(View.VISIBLE);
						}
						// The drag starts from the last known play position, not from the seek
						// bar.
						int curPos = bufferedPosition;
						String posString = durationFormat.format(new Date(curPos));
						progressChangeInfo.setText(posString);
						seekPosition = curPos;
					}
				} else {
					// motionevent is the gesture's down event, so the side is decided by where the
					// finger first landed.
					if (touch > halfWidth) {
						gestureDirection = VOL_DRAG;
						startVolumeChange(0, dy);
					} else {
						gestureDirection = BRIGHTNESS_DRAG;
						Logger.info(logTag, "initChangeBrightness");
						hideHandler.removeCallbacks(hideControlsTask);
						if (centerLayout.getVisibility() != View.VISIBLE) {
							centerLayout.setVisibility(View.VISIBLE);
						}
						if (bufferInfo.getVisibility() == View.VISIBLE) {
							bufferInfo.setVisibility(View.GONE);
						}
						mProgressBar.setVisibility(View.VISIBLE);
						centerInfo.setVisibility(View.GONE);

						centerImage.setImageResource(R.drawable.ic_brightness);
						mProgressBar.setMax(maxBrightness);
						// currentBrightness may still be -1 here if setBrightness was never
						// called.
						mProgressBar.setProgress(currentBrightness);
					}
				}
			} else {
				switch (gestureDirection) {
				case BRIGHTNESS_DRAG:
					float height = viewHeight;
					float max = maxBrightness;
					// dy is positive when the finger moves up, so an upward drag raises the value.
					// Example: height 1000, maxBrightness 100 and dy 20 add 2. The `!(level < max)`
					// form also turns NaN into max.
					float delta = dy / height * max;
					// The base is the bar's integer progress, so deltas under 1 are lost at each
					// step: dy 4 on height 1000 adds 0.4, which truncates away.
					float progress = mProgressBar.getProgress();
					float level = progress + delta;
					if (!(level < max)) {
						level = max;
					}
					if (!(level > 0.0f)) {
						level = 0.0f;
					}
					currentBrightness = (int) level;

					mProgressBar.setProgress(currentBrightness);
					if (playbackControl != null) {
						// The player gets level / 100 clamped to 0.1..1, so the bar can reach 0
						// while the brightness sent stays 0.1; level 5 also sends 0.1.
						float brightness = level / 100.0f;
						if (brightness < 0.1f)
							brightness = 0.1f;
						if (brightness > 1.0f)
							brightness = 1.0f;
						playbackControl.setBrightness(brightness);
					}
					break;
				case VOL_DRAG:
					float height2 = viewHeight;
					float max2 = maxVolume;
					// Same scaling with maxVolume: height 1000, maxVolume 150 and dy 20 add 3. The
					// callback gets the level divided by 10 and truncated, so 147 reports 14.
					float volumeDelta = dy / height2 * max2;
					float progress2 = mProgressBar.getProgress();
					float volumeLevel = progress2 + volumeDelta;
					if (!(volumeLevel < max2)) {
						volumeLevel = max2;
					}
					if (!(volumeLevel > 0.0f)) {
						volumeLevel = 0.0f;
					}
					currentVolume = (int) volumeLevel;
					mProgressBar.setProgress(currentVolume);
					updateVolumeIcon(currentVolume);
					if (callback != null) {
						int volume = (int) (volumeLevel / 10.0f);
						callback.setVolume(volume);
						Logger.info(logTag, "computeVolumeScroll max: " + max2
								+ " curProgress:" + volumeLevel + " volume:" + volume);
					}
					break;
				case PROGRESS_DRAG:
					float width = viewWidth;
					// A full-width swipe moves an eighth of the seek bar's duration. dx is
					// positive when the finger moves left, and subtracting it makes a left drag
					// rewind. Example: width 1000, duration 800000 and dx -100 give -0.0125 and
					// seek -10000, so the target rises by 10000 ms. Only the label changes here.
					float widthFraction = dx / width;
					float durationFraction = widthFraction / 8.0f;
					int seekBarDuration = progressSeekBar.getDuration();
					float seek = seekBarDuration * durationFraction;
					int target = (int)(seekPosition - seek);
					if (target < 0) {
						seekPosition = 0;
					} else if (target > duration) {
						seekPosition = duration;
					} else {
						seekPosition = target;
					}
					String posString2 = durationFormat.format(new Date(seekPosition));
					progressChangeInfo.setText(posString2);
					break;
				case EXIT_DRAG:
					// Same-sign dy values add up, and a sign change restarts the total from the
					// current dy. Past a quarter of the view height, the center text is shown and
					// the total restarts from dy.
					if ((swipeDistance > 0.0f && dy > 0.0f) || (swipeDistance < 0.0f && dy < 0.0f)) {
						swipeDistance += dy;
					} else {
						swipeDistance = dy;
					}

					if (Math.abs(swipeDistance) > swipeThreshold) {
						hideHandler.removeCallbacks(hideControlsTask);
						if (centerLayout.getVisibility() != View.VISIBLE) {
							centerLayout.setVisibility(View.VISIBLE);
						}
						if (bufferInfo.getVisibility() == View.VISIBLE) {
							bufferInfo.setVisibility(View.GONE);
						}
						prepareLogo.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.GONE);
						centerInfo.setVisibility(View.VISIBLE);
						swipeDistance = dy;
					}
					break;
				}
			}
		}
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent motionevent) {
		Logger.debug(logTag, "onShowPress");
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
		Logger.debug(logTag, "onSingleTapConfirmed :  mIsPlayPrepared: " + shown
				+ " mIsShowing: " + locked);
		// Taps are ignored until shown is set.
		if (!shown) {
			return false;
		}
		if (locked) {
			boolean inControlArea = isTouchInControlArea(motionevent
					.getY());
			Logger.debug(logTag, "isPoint: " + inControlArea);
			// While the bars are up, a tap outside the control area hides them and cancels the
			// pending hide; taps inside are left to the buttons.
			if (!inControlArea) {
				hideControls();
				cancelHide();
			}
		} else {
			Logger.info(logTag, "mBatteryInfo showControlView called!");
			if (!locked) {
				// Only views not already visible get the entry animation, and battery and clock
				// are redrawn from cached values at tap time before the hide is scheduled.
				if (controlLayout.getVisibility() != View.VISIBLE) {
					controlLayout.startAnimation(showBottomAnim);
					controlLayout.setVisibility(View.VISIBLE);
				}
				if (titleLayout.getVisibility() != View.VISIBLE) {
					titleLayout.startAnimation(showTopAnim);
					titleLayout.setVisibility(View.VISIBLE);
				}

				timeInfo.setVisibility(View.VISIBLE);
				batteryInfo.setVisibility(View.VISIBLE);
				batteryIcon.setVisibility(View.VISIBLE);
				setBatteryLevel(batteryLevel);
				String s = clockFormat.format(new Date());
				timeInfo.setText(s);
				locked = true;
				scheduleHide();
			}
		}
		return false;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent) {
		Logger.debug(logTag, "onSingleTapUp");
		return false;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Pressing or moving inside the control area cancels the automatic hide.
		int action = motionevent.getAction();
		boolean inControlArea = isTouchInControlArea(motionevent.getY());
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			if (inControlArea) {
				cancelHide();
			}
		}
		// On finger-up or cancel, a horizontal drag commits its target with flag 2 and hides the
		// seek label after 2 s; any other gesture, taps included, posts the center-panel hide. The
		// reset to 0 lets the next gesture pick its kind again.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (gestureDirection == PROGRESS_DRAG) {
				progressSeekBar.setPosition(seekPosition);
				bufferedPosition = seekPosition;
				if (callback != null) {
					callback.seekTo(seekPosition, 2);
				}
				hideHandler.removeCallbacks(hideProgressTask);
				hideHandler.postDelayed(hideProgressTask, 2000L);
			} else {
				hideHandler.removeCallbacks(hideControlsTask);
				hideHandler.postDelayed(hideControlsTask, 2000L);
			}
			gestureDirection = 0;
			scheduleHide();
		}
		// The detector sees every event after this bookkeeping, so the finger-up handling runs
		// before any tap callbacks for the same event.
		return gestureDetector.onTouchEvent(motionevent);
	}

}
