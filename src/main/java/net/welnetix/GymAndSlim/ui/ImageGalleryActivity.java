/*
 * Full-screen image gallery that pages through image paths passed in the starting Intent. An
 * ImageFetcher sized to the longest screen side loads each page and reads the paths through
 * imageUriAdapter. ImagePagerAdapter creates one ImageDetailFragment per page and remembers the
 * live ones by position, so the zoom buttons can reach the current page's ScaleImageView. The zoom
 * controls fade out after two seconds without a touch or zoom click, and touching the pager fades
 * them back in; each reset of that timer first removes the pending hide callback.
 */
package net.welnetix.GymAndSlim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.customcontrols.ScaleImageView;
import net.welnetix.GymAndSlim.imageutilities.ImageCache;
import net.welnetix.GymAndSlim.imageutilities.ImageFetcher;
import net.welnetix.GymAndSlim.imageutilities.ImageResizer;
import net.welnetix.GymAndSlim.imageutilities.ImageWorker;
import net.welnetix.GymAndSlim.util.Utils;

public class ImageGalleryActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Created with the activity, so it posts to the main thread's looper; hideZoomControls runs
	 * through it.
	 */
	private Handler         mHandler           = new Handler();
	private TextView   		mTitleTextView     = null;                                                                                                                                                                                      
	private Button     		mZoomUpView        = null;
	private Button     		mZoomDownView      = null;
	private View   			mZoomControlView   = null;
	private View   			mHeadBarLogoView   = null;
	private ImagePagerAdapter    mAdapter;
	private ViewPager            mPagerView;
	private ArrayList<String> 	mImagesPaths               = null;
	private int 				mPosSelectedImage          = 0;
	private ImageResizer        mImageWorker;
	private ImageDetailFragment    fragmentAux=null;
	private ScaleImageView   imageViewAux=null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);	

		// Get intent
		Intent intent = getIntent();
		// Defaults to the first image when the extra is absent.
		mPosSelectedImage = intent.getIntExtra("com.welnetix.puublix.extra.pos_image_selected", 0);
		mImagesPaths = intent.getStringArrayListExtra("com.welnetix.puublix.extra.images_paths");

		// Longest screen dimension, used as the max size when loading images as this
		// activity runs full screen
		final int height = Utils.getLongestScreenDimension(this);

		// The ImageFetcher takes care of loading images into our ImageView children
		mImageWorker = new ImageFetcher(this, height);
		// The adapter must be set here, before setupWidgets, which reads its size to build the
		// pager adapter.
		mImageWorker.setAdapter(imageUriAdapter);
		mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, "puublixCache"));
		// Images appear without a fade-in when loaded.
		mImageWorker.setImageFadeIn(false);

		setupWidgets();
		
		// Starts the first two-second countdown to hide the zoom controls.
		mHandler.postDelayed(hideZoomControls, 2000);
	}

	private void setupWidgets() {
		mTitleTextView   = (TextView)   		findViewById(R.id.titleScreen);
		mZoomUpView      = (Button)        findViewById(R.id.btnZoomUp);
		mZoomDownView    = (Button)        findViewById(R.id.btnZoomDown);
		mZoomControlView = findViewById(R.id.zoomControls);
		mHeadBarLogoView = findViewById(R.id.logoEmpresa);
		
		mHeadBarLogoView.setOnClickListener(this);
		mZoomUpView.setOnClickListener(this);
		mZoomDownView.setOnClickListener(this);

		mTitleTextView.setText(R.string.gallery);
		
		// Set up ViewPager and backing adapter
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mImageWorker.getAdapter().getSize());
		mPagerView = (ViewPager) findViewById(R.id.pager);
		mPagerView.setAdapter(mAdapter);
		mPagerView.setPageMargin(Utils.convertFromDipToPixels(this, 80));

		// A position of -1 leaves the pager on its first page.
		if (mPosSelectedImage != -1) {
			mPagerView.setCurrentItem(mPosSelectedImage);
		}

		mPagerView.setOnTouchListener(new View.OnTouchListener() {

			// Returns false so the pager still receives the touch and can swipe.
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// If hidden, the controls fade in and the hide timer restarts once the fade ends;
				// if shown, only the timer restarts.
				if (mZoomControlView.getVisibility() == View.GONE) {
					Animation fadeInAnim = AnimationUtils.loadAnimation(ImageGalleryActivity.this, android.R.anim.fade_in);
					fadeInAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							mZoomControlView.setVisibility(View.VISIBLE);
							mHandler.removeCallbacks(hideZoomControls);							
							mHandler.postDelayed(hideZoomControls, 2000);
						}
					});
					mZoomControlView.startAnimation(fadeInAnim);
				} else {
					mHandler.removeCallbacks(hideZoomControls);
					mHandler.postDelayed(hideZoomControls, 2000);
				}
				return false;
			}
		});

	}
	
	public void onClick(View view) {
		if(view == mHeadBarLogoView) {
			closeActivity();
		} else if(view == mZoomUpView) {
			// The slot is null when the current page's fragment is not instantiated, and then the
			// click only resets the hide timer.
			fragmentAux=mAdapter.getDetailFragment(mPagerView.getCurrentItem());
			imageViewAux=fragmentAux != null ? fragmentAux.getImageView() : null;
			
			if(imageViewAux!=null)
				imageViewAux.zoomUp();
			
			mHandler.removeCallbacks(hideZoomControls);
			mHandler.postDelayed(hideZoomControls, 2000);
		} else if(view == mZoomDownView) {
			fragmentAux=mAdapter.getDetailFragment(mPagerView.getCurrentItem());
			imageViewAux=fragmentAux != null ? fragmentAux.getImageView() : null;
			
			if(imageViewAux!=null)
				imageViewAux.zoomDown();
			
			mHandler.removeCallbacks(hideZoomControls);
			mHandler.postDelayed(hideZoomControls, 2000);
		}	
	}
	
	/**
	 * Fades the controls out and sets them GONE when the fade ends, which is the state the touch
	 * listener checks.
	 */
	private Runnable hideZoomControls = new Runnable() {

		@Override
		public void run() {
			Animation fadeOutAnim = AnimationUtils.loadAnimation(ImageGalleryActivity.this, android.R.anim.fade_out);
			fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mZoomControlView.setVisibility(View.GONE);
				}
			});
			mZoomControlView.startAnimation(fadeOutAnim);
		}
	};

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;
		/**
		 * Indexed by page position; holds the fragments the pager currently keeps, with null for
		 * pages it has destroyed or not yet built.
		 */
		ImageDetailFragment[] detailFragmentsCollection;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
			// One slot per image; a slot is filled in instantiateItem and cleared in destroyItem.
			detailFragmentsCollection = new ImageDetailFragment[size]; 
		}

		@Override
		public int getCount() {
			return mSize;
		}
		
		/**
		 * May return null for a position without a live fragment; a position outside 0 to size-1
		 * throws.
		 */
		public ImageDetailFragment getDetailFragment(int position) {
			return detailFragmentsCollection[ position ];
		}

		@Override
		public Fragment getItem(int position) {
			 	// Also stores the new fragment, though instantiateItem overwrites the slot with
			 	// whatever the superclass returns.
			 	ImageDetailFragment detailFragment = ImageDetailFragment.newInstance(position);
			 	detailFragmentsCollection[ position ] = detailFragment;
				return detailFragment;
			
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pager hands back the fragments it restored after a recreation without calling
			// getItem, so each one is registered here.
			detailFragmentsCollection[ position ] = (ImageDetailFragment) super.instantiateItem(container, position);
			return detailFragmentsCollection[ position ];
		}
		@Override
		  public void destroyItem(ViewGroup container, int position, Object object) {
		    	// Clearing the slot first keeps zoom clicks from reaching a destroyed page, and
		    	// cancelWork is called on the fragment before the superclass removes it.
		    	detailFragmentsCollection[ position ] = null;
				ImageDetailFragment fragment = (ImageDetailFragment)object;
				fragment.cancelWork();
		    	super.destroyItem(container, position, object);

		   }
	}

	/**
	 * The adapter that backs the ImageViews in this activity. Note that it extends ImageWorkerAdapter
	 * to provide the data to the image worker.
	 */
	private final ImageWorker.ImageWorkerAdapter imageUriAdapter = new ImageWorker.ImageWorkerAdapter() {
		// Reads mImagesPaths only when called, so this adapter can be built with the activity
		// before onCreate fills the list.
		@Override
		public Object getItem(final int num) {
			return mImagesPaths.get(num);
		}

		@Override
		public int getSize() {
			return mImagesPaths.size();
		}
	};

	/**
	 * Exposes the shared ImageFetcher, which holds the cache set in onCreate.
	 */
	public ImageWorker getImageWorker() {
		return mImageWorker;
	}
	
	public void onBackPressed() {
		closeActivity();
	} 

	private void closeActivity() {
		// Back and the header logo both end here.
		finish(); 
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
	}
}
