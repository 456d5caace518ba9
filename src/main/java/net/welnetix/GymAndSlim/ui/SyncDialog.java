package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.FontUtils;

/**
 * Loading dialog that cycles four dots until the sync result broadcast arrives, then closes at the
 * end of a full cycle, handing the broadcast back as its RESULT_OK result.
 */
public class SyncDialog extends Activity {
	private final long SWAP_IMG_DELAY = 400;
	
	// Recibe las actualizaciones del contenido
	private ContentSyncReceiver mContentSyncReceiver;
	
	private ViewGroup mLayoutRootNode;
	/**
	 * Four dots, so index_dot stays between 0 and 3.
	 */
	private ImageView[] dots = new ImageView[4];
	
	private int index_dot = 0;
	private Handler mHandler = new Handler();
	private boolean receivedResponse = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sync);
		overridePendingTransition(android.R.anim.fade_in, 0);
		
		mContentSyncReceiver = new ContentSyncReceiver();
		registerReceiver(mContentSyncReceiver, new IntentFilter(
				"com.welnetix.puublix.action.ACTION_SYNC_RESULT"));
		setupWidgets();
	}

	private void setupWidgets() {
		mLayoutRootNode = (ViewGroup) findViewById(R.id.rootNode);
		dots[0] = (ImageView) findViewById(R.id.dot1);
		dots[1] = (ImageView) findViewById(R.id.dot2);
		dots[2] = (ImageView) findViewById(R.id.dot3);
		dots[3] = (ImageView) findViewById(R.id.dot4);
		
		// Tipografía personalizada
		FontUtils.setRobotoTypeFace(this, mLayoutRootNode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting on resume and removing on pause keeps exactly one swapDots chain running while
		// visible.
		mHandler.post(swapDots);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(swapDots);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled after onPause has removed the callbacks, so no queued swapDots will run and
		// dereference it.
		mHandler = null;
		// Paired with registerReceiver in onCreate; skipping it would leak the receiver.
		unregisterReceiver(mContentSyncReceiver);
	}
	
	/**
	 * Método para cerrar la actividad
	 */
	private void closeActivity() {
		finish();
		overridePendingTransition(0, android.R.anim.fade_out);
	}
	
	/**
	 * Runnable para realizar el cambio de las imágenes
	 */
	private Runnable swapDots = new Runnable() {
		public void run() {
			dots[0].setImageResource(index_dot == 0 ? R.drawable.loader_dot_on
					: R.drawable.loader_dot_off);
			dots[1].setImageResource(index_dot == 1 ? R.drawable.loader_dot_on
					: R.drawable.loader_dot_off);
			dots[2].setImageResource(index_dot == 2 ? R.drawable.loader_dot_on
					: R.drawable.loader_dot_off);
			dots[3].setImageResource(index_dot == 3 ? R.drawable.loader_dot_on
					: R.drawable.loader_dot_off);
			
			// Al completar la vuelta se cierra si hay respuesta o se reinicia el índice
			if (index_dot == 3) {
				if (receivedResponse) {
					mHandler.removeCallbacks(swapDots);
					closeActivity();
				} else {
					index_dot = 0;
				}
			} else {
				index_dot++;
			}
			
			// Reposted even after closeActivity; the chain ends when onPause removes it.
			mHandler.postDelayed(swapDots, SWAP_IMG_DELAY);			
		}
	};
	
	public class ContentSyncReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks the result and hands it back to the caller; closing waits for the dot cycle.
			receivedResponse = true;
			SyncDialog.this.setResult(RESULT_OK, intent);
		}
		
	}
}
