package net.welnetix.GymAndSlim.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.customcontrols.ScaleImageView;
import net.welnetix.GymAndSlim.imageutilities.ImageWorker;

/**
 * One page of {@link ImageGalleryActivity}: the image at a position of the gallery's list, loaded
 * through the gallery's image worker.
 */
public class ImageDetailFragment extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "imageNum";
	private int mImageNum;
	private ScaleImageView mImageView;

	/**
	 * Factory method to generate a new instance of the fragment given an image number.
	 * 
	 * @param imageNum
	 *            The image number within the parent adapter to load
	 * @return A new instance of ImageDetailFragment with imageNum extras
	 */
	public static ImageDetailFragment newInstance(int imageNum) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments, which are kept when the system re-creates the fragment.
		mImageNum = getArguments().getInt(IMAGE_DATA_EXTRA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// false: the ViewPager attaches the view itself.
		final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
		mImageView = (ScaleImageView) v.findViewById(R.id.imageView);
		return v;
	}

	/**
	 * The load waits for the activity, which must be an ImageGalleryActivity; any other host fails
	 * the cast.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ImageGalleryActivity) getActivity()).getImageWorker().loadImage(mImageNum, mImageView);
	}

	public ScaleImageView getImageView() {
		return mImageView;
	}

	/**
	 * Stops the pending load of this page's image, if any.
	 */
	public void cancelWork() {
		// mImageView is null before onCreateView, so call this only after the view exists.
		ImageWorker.cancelWork(mImageView);
	}
}
