/*
 * Declares the player contract used by the video engine. It extends IMediaPlayer with playback
 * control, data-source and surface setup, and one setter for each nested callback interface. Every
 * callback type except UpdateSurfaceListener passes the WonderMediaPlayer that raised it.
 * UpdateSurfaceListener gets a PlayerType instead. ErrorListener and InfoListener return a
 * boolean, while the other callbacks return nothing.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.mtt.video.browser.export.media.IMediaPlayer;

import java.io.IOException;
import java.util.Map;

public interface WonderMediaPlayer extends IMediaPlayer {
	/**
	 * The meaning of mode and of the returned string is left to the implementing player.
	 */
	String getData(int mode);

	int getCurrentPosition();

	int getDuration();

	boolean isPlaying();

	int getVideoHeight();

	int getVideoWidth();

	/**
	 * Declares the same exception set that getFrameBitmap in VideoFrameUtils declares.
	 */
	void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException,
			SecurityException, IllegalStateException;

	void setDisplay(SurfaceHolder surfaceholder);

	void setOnBufferingUpdateListener(BufferingUpdateListener bufferingupdatelistener);

	void setOnCompletionListener(CompletionListener completionlistener);

	void setOnDepInfoListener(DepInfoListener depinfolistener);

	void setOnErrorListener(ErrorListener errorlistener);

	void setOnInfoListener(InfoListener infolistener);

	void setOnPreparedListener(PreparedListener preparedlistener);

	void setOnSeekCompleteListener(SeekCompleteListener seekcompletelistener);

	void setOnTimedTextListener(TimedTextListener timedtextlistener);

	void setOnUpdateSurfaceListener(UpdateSurfaceListener updatesurfacelistener);

	void setOnVideoSizeChangedListener(VideoSizeChangedListener videosizechangedlistener);

	void setOnVideoStartShowingListener(VideoStartShowingListener videostartshowinglistener);

	void setSurface(Surface surface);

	/**
	 * Takes a stream type and a switch type and reports the result as a boolean.
	 */
	boolean setSwitchStream(int streamType, int switchType);

	void start();

	void prepareAsync() throws IllegalStateException;

	void stop();

	void pause();

	void seekTo(int timeMsec);

	void reset();

	void release();

	/**
	 * Only one PlayerListener is taken, through this setter, rather than through a setOn... method
	 * like the other callbacks.
	 */
	void setPlayerListener(PlayerListener callback);

	void onActiveChanged(boolean isActive);

	PlayerType getPlayerType();

	boolean isLiveStreaming();

	/**
	 * The name is kept as it stands; the method takes no arguments and returns nothing.
	 */
	void set_pause_when_back();

	/**
	 * percent is passed as an int with the player that is buffering.
	 */
	interface BufferingUpdateListener {
		void onBufferingUpdate(WonderMediaPlayer wondermediaplayer, int percent);
	}

	interface CompletionListener {
		void onCompletion(WonderMediaPlayer wondermediaplayer);
	}

	interface DepInfoListener {
		void onDepInfo(WonderMediaPlayer wondermediaplayer, String info);
	}

	interface ErrorListener {
		boolean onError(WonderMediaPlayer wondermediaplayer, int what, int value);
	}

	interface InfoListener {
		boolean onInfo(WonderMediaPlayer wondermediaplayer, int what, int value);
	}

	/**
	 * The only nested listener with two methods: one for when the player becomes active and one
	 * for when it stops being active.
	 */
	interface PlayerListener {

        void onPlayerActivated(WonderMediaPlayer player);

        void onPlayerDeactivated(WonderMediaPlayer player);
    }

	interface PreparedListener {
		void onPrepared(WonderMediaPlayer wondermediaplayer);
	}

	interface SeekCompleteListener {
		void onSeekComplete(WonderMediaPlayer wondermediaplayer);
	}

	interface TimedTextListener {
		void onTimedText(WonderMediaPlayer wondermediaplayer, String text);
	}

	interface UpdateSurfaceListener {
		/**
		 * A request to switch to another player or decoder: the player type, the decode type's
		 * value, the error and its extra value. Unlike the other callbacks, this one gets a
		 * PlayerType instead of the player instance.
		 */
		void onUpdateSurface(PlayerType playertype, int decodeType, int what, int extra);
	}

	/**
	 * The new width and height arrive as two ints along with the player.
	 */
	interface VideoSizeChangedListener {
		void onVideoSizeChanged(WonderMediaPlayer wondermediaplayer, int width, int height);
	}

	interface VideoStartShowingListener {
		void onVideoStartShowing(WonderMediaPlayer wondermediaplayer);
	}
}
