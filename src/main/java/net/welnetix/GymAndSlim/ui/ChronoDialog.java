/*
 * Activity shown as a dialog that counts down a number of seconds typed by the user. Start parses
 * the input, hides itself and runs a CountDownTimer that shows the remaining whole seconds each
 * second. On finish it plays the notification sound on the alarm stream, shows a toast and
 * restores the start button. Leaving by the exit button, back or destruction cancels any running
 * timer.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import net.welnetix.GymAndSlim.R;

public class ChronoDialog extends Activity implements View.OnClickListener{

	private Button btnStart;
	private Button btnSalir;
	private EditText cuentaAtras;
	private TextView textoCuentaAtras;
	private Context mContext=this;
	private long seconds;
	/**
	 * Null until the first countdown starts; after that it holds the most recent timer, which
	 * closeActivity and onDestroy cancel.
	 */
	private CountDownTimer contador;

	/**
	 * Slides in from the bottom; closeActivity plays the matching slide-out.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_timer_2);		
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
		
		setupWidgets();
	}

	private void setupWidgets() {
		btnStart = (Button)findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		btnSalir = (Button)findViewById(R.id.btnSalir);
		btnSalir.setOnClickListener(this);
		textoCuentaAtras = (TextView)findViewById(R.id.textView1);
		cuentaAtras = (EditText)findViewById(R.id.editTextCuentaAtras);
	}
	/**
	 * Plays the default notification sound on the alarm stream, and only when the alarm volume is
	 * above zero. The player is released once the sound ends, or at once when it stays silent.
	 */
	public void playSound(Context context) throws IllegalArgumentException,
	SecurityException,
	IllegalStateException,
	IOException {

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDataSource(context, soundUri);
		final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mMediaPlayer.setLooping(false);
			// prepare loads the source synchronously and must run before start; an IOException
			// from it propagates to the caller.
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mMediaPlayer.start();
		} else {
			mMediaPlayer.release();
		}
	}

	@Override
	public void onClick(View view) {
		if(view==btnStart){
			if(!TextUtils.isEmpty(cuentaAtras.getText().toString())){
				// Non-numeric or out-of-range input is refused like blank text.
				try {
					seconds = Long.parseLong(cuentaAtras.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_seconds), Toast.LENGTH_SHORT).show();
					return;
				}
				// Hiding start keeps a second timer from being started while this one runs.
				btnStart.setVisibility(View.GONE);
				// Total time in milliseconds with one tick per second, e.g. an input of 30 gives
				// 30000 ms.
				contador = new CountDownTimer(seconds*1000, 1000) {

					public void onTick(long millisUntilFinished)
					{
						textoCuentaAtras.setTextSize(50);
						// Integer division drops the fraction, so 2999 ms left shows as 2.
						textoCuentaAtras.setText(""+millisUntilFinished/1000);
					}

					public void onFinish() {
						textoCuentaAtras.setTextSize(25);
						// Any failure to play is only logged, so the toast and the reset below
						// still run.
						try {
							playSound(mContext);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						Toast.makeText(mContext, mContext.getResources().getString(R.string.welldone), Toast.LENGTH_SHORT).show();
						textoCuentaAtras.setText(mContext.getResources().getString(R.string.seconds));
						btnStart.setVisibility(View.VISIBLE);
					}
				}.start();

			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.error_seconds), Toast.LENGTH_SHORT).show();
			}
		}
		else if (view==btnSalir){
			closeActivity();
		}
	}

	public void onBackPressed() {
		closeActivity();
	} 

	@Override
	protected void onDestroy() {
		// A countdown still running stops with its screen.
		if (contador != null) {
			contador.cancel();
		}
		super.onDestroy();
	}

	private void closeActivity() {
		// contador is null before any countdown starts; the empty catch absorbs the exception
		// cancel then throws, so the screen still closes.
		try{
			contador.cancel();
		}catch (Exception e){

		}
		finish(); 
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
	}

}
