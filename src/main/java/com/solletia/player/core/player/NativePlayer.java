/*
 * Wraps one MediaPlayer that the constructor creates and release() destroys, and forwards the
 * playback, query and display calls of PlayerEngine to it. Every forwarding method first checks
 * that the player still exists, so after release() commands do nothing and getters return 0 or
 * false. The seven listener setters store the engine listener and register this object with
 * MediaPlayer only while that listener is non-null. Each MediaPlayer callback then checks the
 * stored listener again before passing on. MediaPlayer's own order applies: setDataSource, then
 * prepare or prepareAsync, then start.
 */
package com.solletia.player.core.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Adapts android.media.MediaPlayer to PlayerEngine by passing each MediaPlayer callback on to the
 * engine's own listener.
 */
public class NativePlayer implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,
									MediaPlayer.OnInfoListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnSeekCompleteListener,
									MediaPlayer.OnVideoSizeChangedListener,PlayerEngine {

	private static final String TAG = "NativePlayer";
	/**
	 * Nulled by release() and never recreated, so one instance cannot be reused after release.
	 */
	private MediaPlayer mediaPlayer;
	private BufferingUpdateListener bufferingUpdateListener;
	private CompletionListener completionListener;
	private ErrorListener errorListener;
	private InfoListener infoListener;
	private PreparedListener preparedListener;
	private SeekCompleteListener seekCompleteListener;
	private VideoSizeChangedListener videoSizeChangedListener;
	
	public NativePlayer(){
		if(mediaPlayer == null){
			// The field is still null at construction, so each engine gets its own new MediaPlayer
			// here.
			mediaPlayer = new MediaPlayer();
		}
	}
	
	public void createNetTaskThumbnail(String downloadId) {
		
	}

	@Override
	public void startDrawFrame() {
		
	}

	@Override
	public int getPlayerVideoRate() {
		// Fixed value; MediaPlayer is not queried.
		return 0;
	}

	public int getPlayerAudioRate() {
		return 0;
	}

	public int getAudioData(byte[] buf, int len) {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		// Milliseconds from MediaPlayer, or 0 once the player has been released.
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	public String getPlayerStat() {
		return null;
	}

	@Override
	public int getVideoHeight() {
		return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer == null ? false : mediaPlayer.isPlaying();
	}

	@Override
	public void pause() {
		if(mediaPlayer != null){
			mediaPlayer.pause();
		}
	}

	@Override
	public void playerDetach() {
		
	}

	/**
	 * Blocks until MediaPlayer is prepared and lets its IOException propagate; after release it
	 * returns without error.
	 */
	public void prepare() throws IOException {
		if(mediaPlayer != null){
			mediaPlayer.prepare();
		}
	}

	@Override
	public void prepareAsync() {
		// Returns at once; readiness arrives later through onPrepared, which reaches
		// preparedListener only if one was set.
		if(mediaPlayer != null){
			mediaPlayer.prepareAsync();
		}
	}

	@Override
	public void close() {
	}

	@Override
	public void release() {
		// Clearing listeners before releasing means any callback still on its way is dropped by
		// the null checks in the callback methods.
		bufferingUpdateListener = null;
		completionListener = null;
		errorListener = null;
		infoListener = null;
		preparedListener = null;
		seekCompleteListener = null;
		videoSizeChangedListener = null;
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void reset(boolean block) {
		// The block flag is not used. MediaPlayer returns to its idle state, so setDataSource must
		// be called again before preparing.
		if(mediaPlayer != null){
			mediaPlayer.reset();
		}
	}

	@Override
	public void restart() {
		if(mediaPlayer != null){
			// Same call as start(): playback resumes from the current position rather than from 0.
			mediaPlayer.start();
		}

	}

	public int screenshot(String filePath) {
		// Fixed result; nothing is written to filePath.
		return -10;
	}

	@Override
	public void seekTo(int msec) {
		if(mediaPlayer != null){
			Log.d(TAG, " NativePlayer seekTo : " + msec);
			// Seeking is asynchronous; its end is reported through onSeekComplete.
			mediaPlayer.seekTo(msec);
		}
	}

	@Override
	public void setDataSource(String path) throws IOException {
		Log.e(TAG, "mPlayPath = " + path);
		if(mediaPlayer != null){
			mediaPlayer.setDataSource(path);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder surfaceHodler) {
		if(mediaPlayer != null){
			mediaPlayer.setDisplay(surfaceHodler);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer MediaPlayer, int percent) {
		if(bufferingUpdateListener != null){
			Log.i(TAG, " --------------- onBufferingUpdate percent = " + percent + " ------------");
			// MediaPlayer reports percent as 0 to 100 of the content buffered so far.
			bufferingUpdateListener.onBufferingUpdate(percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer MediaPlayer) {
		if(completionListener != null){
			completionListener.onCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer MediaPlayer, int arg0, int arg1) {
		if(errorListener == null){
			// Returning false tells MediaPlayer the error was not handled, which makes it call
			// onCompletion next.
			return false;
		} else {
			Log.i(TAG, " --------------- onError hard decode error what = " + arg0 + " arg1 = " + arg1 + " ------------");
			return errorListener.onError(arg0, arg1);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer MediaPlayer, int arg0, int arg1) {
		if(infoListener == null){
			// False marks the info event as not handled.
			return false;
		} else {
			Log.i(TAG, " --------------- onInfo what = " + arg0 + " arg1 = " + arg1 + " ------------");
			return infoListener.onInfo(arg0, arg1);
		}
	}

	@Override
	public void onPrepared(MediaPlayer MediaPlayer) {
		if(preparedListener != null){
			Log.i(TAG, "onPrepared");
			preparedListener.onPrepared();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer MediaPlayer) {
		if(seekCompleteListener != null){
			seekCompleteListener.onSeekComplete();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer MediaPlayer, int width, int height) {
		if(videoSizeChangedListener != null){
			Log.i(TAG, "onVideoSizeChanged");
			videoSizeChangedListener.onVideoSizeChanged(width, height);
		}
	}

	@Override
	public void setOnBufferingUpdateListener(
			BufferingUpdateListener bufferingUpdateListener) {
		// Stored before registering so a callback can never find this field unset. With null,
		// MediaPlayer is unregistered and stops calling this object. After release only the field
		// is set, so the listener is never called.
		this.bufferingUpdateListener = bufferingUpdateListener;
		if(mediaPlayer != null){
			if(bufferingUpdateListener == null){
				mediaPlayer.setOnBufferingUpdateListener(null);
			}else{
				mediaPlayer.setOnBufferingUpdateListener(this);
			}
		}
	}

	@Override
	public void setOnCompletionListener(CompletionListener completionListener) {
		// Same store-then-register pattern as the buffering listener.
		this.completionListener = completionListener;
		if(mediaPlayer != null){
			if(completionListener == null){
				mediaPlayer.setOnCompletionListener(null);
			}else{
				mediaPlayer.setOnCompletionListener(this);
			}
		}
	}

	@Override
	public void setOnErrorListener(ErrorListener errorListener) {
		// With no error listener, MediaPlayer is unregistered and applies its own default
		// handling.
		this.errorListener = errorListener;
		if(mediaPlayer != null){
			if(errorListener == null){
				mediaPlayer.setOnErrorListener(null);
			}else{
				mediaPlayer.setOnErrorListener(this);
			}
		}
	}

	@Override
	public void setOnInfoListener(InfoListener infoListener) {
		// Same pattern; null removes the info registration.
		this.infoListener = infoListener;
		if(mediaPlayer != null){
			if(infoListener == null){
				mediaPlayer.setOnInfoListener(null);
			}else{
				mediaPlayer.setOnInfoListener(this);
			}
		}
	}

	@Override
	public void setOnPreparedListener(PreparedListener preparedListener) {
		// Must be set before prepareAsync, or the prepared event is lost.
		this.preparedListener = preparedListener;
		if(mediaPlayer != null){
			if(preparedListener == null){
				mediaPlayer.setOnPreparedListener(null);
			}else{
				mediaPlayer.setOnPreparedListener(this);
			}
		}
	}

	@Override
	public void setOnSeekCompleteListener(SeekCompleteListener seekCompleteListener) {
		// Same pattern; seekTo results arrive here.
		this.seekCompleteListener = seekCompleteListener;
		if(mediaPlayer != null){
			if(seekCompleteListener == null){
				mediaPlayer.setOnSeekCompleteListener(null);
			}else{
				mediaPlayer.setOnSeekCompleteListener(this);
			}
		}
	}

	@Override
	public void setOnVideoSizeChangedListener(VideoSizeChangedListener videoSizeChangedListener) {
		// Width and height arrive in pixels once MediaPlayer knows them.
		this.videoSizeChangedListener = videoSizeChangedListener;
		if(mediaPlayer != null){
			if(videoSizeChangedListener == null){
				mediaPlayer.setOnVideoSizeChangedListener(null);
			}else{
				mediaPlayer.setOnVideoSizeChangedListener(this);
			}
		}
	}

	@Override
	public void setPlayerService(PlayerService playerservice) {
		
	}

	@Override
	public void start() {
		// Valid only after preparation has finished; MediaPlayer rejects it in other states.
		if(mediaPlayer != null){
			Log.d(TAG, "start");
			mediaPlayer.start();
		}
	}

}
