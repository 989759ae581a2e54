/*
 * Plays one video asset, named by the intent extra "assets_filename", full width on a SurfaceView.
 * onCreate opens the asset's file descriptor. surfaceCreated builds a MediaPlayer on that
 * descriptor and prepares it, and onPrepared sizes the surface to the video's aspect ratio and
 * starts playback. Completion and errors both close the activity. finish stops and releases the
 * player and closes the descriptor, and surfaceDestroyed releases the player if the surface goes
 * away first.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.R;
import android.util.Log;

import java.io.IOException;

public class QuestionVideoPalyerActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,MediaPlayer.OnErrorListener {
	public MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Opened in onCreate, read in surfaceCreated, closed in finish.
	 */
	AssetFileDescriptor fileDescriptor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_player);

		surfaceView = this.findViewById(R.id.surface);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		String assetPath = getIntent().getStringExtra("assets_filename");
		try {
			// If opening fails, fileDescriptor stays null and the activity finishes, since there
			// is nothing to play.
			fileDescriptor = getAssets().openFd(assetPath);
		} catch (IOException e1) {
			e1.printStackTrace();
			// Finishing here runs before any player exists, so the overridden finish only reaches
			// super.finish.
			finish();
		}
	}
	@Override
	public boolean  onError(MediaPlayer mp, int what, int extra){
		Toast.makeText(this, "播放视频出错，可退出界面重试。", Toast.LENGTH_SHORT).show();
		finish();
		// Returning false tells MediaPlayer the error was not handled, which also leads it to call
		// the completion listener.
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("QuestionVideoPalyerActivity", "surface changed");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A new player is built each time the surface is created, because surfaceDestroyed
			// releases the previous one.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			// reset puts the player in the idle state, which setDataSource requires.
			mediaPlayer.reset();
			
			// openFd gives a descriptor into the packaged file, so the offset and length select
			// just this asset's bytes.
			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			// prepare blocks until the player is ready. The prepared listener then runs
			// onPrepared, which starts playback.
			mediaPlayer.prepare();
		} catch (Exception e) {
			// Any failure, including a missing descriptor, is only logged, so nothing plays.
			Log.e("QuestionVideoPalyerActivity", "error", e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		// Zero width or height means the player reports no video track to show.
		if (videoHeight != 0 && videoWidth != 0) {
			ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
			int winWidth = surfaceView.getMeasuredWidth();
			// The ratio is computed in whole percent. For a 640x360 video on a 1080-wide view,
			// 36000/640 = 56, and 56*1080/100 = 604, against an exact value of 607.5.
			int height = videoHeight * 100 / videoWidth * winWidth / 100;

			layoutParams.width = winWidth;
			layoutParams.height = height;

			surfaceView.setLayoutParams(layoutParams);

			mp.start();
		} else {
			ToastUtils2.show("您的手机不能播放此视频！");
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		 finish();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void finish() {
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException if the player never reached a playable state,
				// for example when preparing failed. The exception is logged so that release still
				// runs.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				Log.d("QuestionVideoPalyerActivity", "stop skipped", e);
			}
			mediaPlayer.release();
			mediaPlayer = null;
			
			try {
				if (fileDescriptor != null) {
					fileDescriptor.close();
				}
			} catch (IOException e) {
				Log.d("QuestionVideoPalyerActivity", e.getMessage());
			}
		}
		super.finish();
	}
}
