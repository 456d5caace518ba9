package net.welnetix.GymAndSlim.ui;

import android.support.v4.app.Fragment;

import net.welnetix.GymAndSlim.customcontrols.ScaleImageView;

// SKELETON: to be written
public class ImageDetailFragment extends Fragment {
	public static ImageDetailFragment newInstance(int imageNum) {
		return new ImageDetailFragment();
	}

	public ScaleImageView getImageView() {
		return null;
	}

	public void cancelWork() {
	}
}
