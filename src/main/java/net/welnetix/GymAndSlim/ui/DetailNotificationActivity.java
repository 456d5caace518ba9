package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.imageutilities.ImageCache;
import net.welnetix.GymAndSlim.imageutilities.ImageFetcher;
import net.welnetix.GymAndSlim.imageutilities.ImageWorker;
import net.welnetix.GymAndSlim.model.Advertiser;
import net.welnetix.GymAndSlim.model.Notification;
import net.welnetix.GymAndSlim.model.NotificationLocation;
import net.welnetix.GymAndSlim.quickaction.ActionItem;
import net.welnetix.GymAndSlim.quickaction.QuickAction;
import net.welnetix.GymAndSlim.util.Debug;
import net.welnetix.GymAndSlim.util.FontUtils;
import net.welnetix.GymAndSlim.util.SharedPreferencesCompat;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * Detail of one notification: its images, title, date and description, and the screens reached
 * from it (gallery, locations, phone options, "I'm interested", reminder and countdown).
 */
public class DetailNotificationActivity extends Activity implements View.OnClickListener {
	/**
	 * Action ids of the quick action menu; onItemClick chooses its branch by them, so each must
	 * stay distinct.
	 */
	static final int QA_ID_REMEMBER   = 1;
	static final int QA_ID_HOW_TO_GET = 2;
	static final int QA_ID_CONTACT    = 3;

	/**
	 * Request codes that onActivityResult uses to tell the alarm dialog's result from the user
	 * data screen's.
	 */
	private static final int REQUEST_ALARM_SETTINGS         = 1;
	private static final int REQUEST_PERSONAL_INFO_ACTIVITY = 2;

	private ViewGroup mLayoutRootNode;
	private TextView mTitleScreenView;
	private TextView mTitleView;
	private TextView mDateView;
	private TextView mDescriptionView;
	private ViewGroup mGalleryView;
	private View mMediaFrameView;
	private View mAuxNoMediaFrameView;
	private View mShareView;
	private View mAuxShareView;
	private View mImInterestedView;
	private View mCronoView;
	private View mHeadBarLogo;
	private View btnMenuQA;

	private Notification mNotification;
	/**
	 * Filled once in loadImagesAndLocations; a path's index here is both its thumbnail's index and
	 * the position handed to the gallery.
	 */
	private ArrayList<String> mImagesPaths;
	private ArrayList<NotificationLocation> mLocations;
	private boolean mFromStatusBar;

	private ImageFetcher mImageFetcher;
	private QuickAction mQuickAction;
	private SharedPreferences mPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_notification);

		mNotification = getIntent().getParcelableExtra("com.welnetix.puublix.extra.notification");
		// Opened from the status bar there is no screen behind this one; closeActivity opens the
		// main screen then.
		mFromStatusBar = getIntent().getBooleanExtra("com.welnetix.puublix.extra.from_status_bar", false);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Order matters: setupWidgets reads mImagesPaths to choose between thumbnails and the
		// no-media frame, and the quick action's listener reads mLocations.
		loadImagesAndLocations();
		setupWidgets();
		createQuickAction();

		// Marked read in the provider, so the list shows it read when it reads it again.
		mNotification.setContext(this);
		mNotification.markAsRead();
	}

	/**
	 * The status bar sends the notification as downloaded, lists included; the list sends only its
	 * main row, so its images and locations are read from the provider by id_notification.
	 */
	private void loadImagesAndLocations() {
		mImagesPaths = new ArrayList<String>();
		mLocations = new ArrayList<NotificationLocation>();
		// One argument array serves both queries, since images and locations are both keyed by the
		// notification's id.
		String[] selectionArgs = new String[] { mNotification.get_id() };

		// Only null triggers the provider query; an empty list from the notification is kept as it
		// is and queries nothing.
		if (mNotification.getURIImages() != null) {
			mImagesPaths.addAll(mNotification.getURIImages());
		} else {
			// Sorted by _id, so thumbnails keep the rows' stored order.
			Cursor cursor = getContentResolver().query(NotificationsContract.Images.CONTENT_URI,
					new String[] { "image_url" }, "id_notification = ?", selectionArgs, "_id");
			// A null cursor leaves the list empty, and the screen then shows the no-media frame.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					mImagesPaths.add(cursor.getString(0));
				}
				cursor.close();
			}
		}

		if (mNotification.getLocations() != null) {
			mLocations.addAll(mNotification.getLocations());
		} else {
			Cursor cursor = getContentResolver().query(NotificationsContract.Locations.CONTENT_URI,
					new String[] { "country", "city", "address", "latitude", "longitude", "alias" },
					"id_notification = ?", selectionArgs, "_id");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Values go to the constructor by position, in the projection's order
					// (country, city, address, latitude, longitude, alias); reordering the
					// projection would swap fields.
					mLocations.add(new NotificationLocation(cursor.getString(0), cursor.getString(1),
							cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
				}
				cursor.close();
			}
		}
	}

	private void setupWidgets() {
		mLayoutRootNode      = (ViewGroup) findViewById(R.id.rootNode);
		mTitleScreenView     = (TextView)  findViewById(R.id.titleScreen);
		mHeadBarLogo         = findViewById(R.id.logoEmpresa);
		btnMenuQA            = findViewById(R.id.qa_menu);
		mMediaFrameView      = findViewById(R.id.media_frame_container);
		mAuxNoMediaFrameView = findViewById(R.id.aux_no_media_frame_container);
		mGalleryView         = (ViewGroup) findViewById(R.id.gallery);
		mTitleView           = (TextView)  findViewById(R.id.txtTitle);
		mDateView            = (TextView)  findViewById(R.id.txtDate);
		mDescriptionView     = (TextView)  findViewById(R.id.txtDescription);
		mShareView           = findViewById(R.id.btnShare);
		mAuxShareView        = findViewById(R.id.btnAuxShare);
		mImInterestedView    = findViewById(R.id.btnImInterested);
		mCronoView           = findViewById(R.id.btnCrono);

		mHeadBarLogo.setOnClickListener(this);
		btnMenuQA.setOnClickListener(this);
		mShareView.setOnClickListener(this);
		mAuxShareView.setOnClickListener(this);
		mImInterestedView.setOnClickListener(this);
		mCronoView.setOnClickListener(this);

		btnMenuQA.setVisibility(View.VISIBLE);

		// Callers may set the header title through this extra; without it the header reads the
		// notifications string.
		mTitleScreenView.setText(getIntent().getIntExtra("com.welnetix.puublix.extra.title_screen_res_id",
				R.string.notifications));
		mTitleView.setText(mNotification.getTitle());
		mDateView.setText(Utils.formatTimeString(mNotification.getStartDate()));
		mDescriptionView.setText(mNotification.getDescription());

		if (mImagesPaths.size() > 0) {
			// One size, 100 dp in pixels, is used both for the fetcher and for each thumbnail's
			// layout, so the loaded images fit their views.
			int thumbSize = Utils.convertFromDipToPixels(this, 100);
			mImageFetcher = new ImageFetcher(this, thumbSize);
			mImageFetcher.setAdapter(imageThumbsAdapter);
			mImageFetcher.setImageCache(ImageCache.findOrCreateCache(this, "puublixCache"));

			for (int i = 0; i < mImagesPaths.size(); i++) {
				// Each thumbnail's listener captures its own copy of the index, so tapping the
				// third thumbnail opens the gallery at position 2.
				final int pos = i;
				ImageView thumbView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
				params.rightMargin = Utils.convertFromDipToPixels(this, 4);
				thumbView.setLayoutParams(params);
				thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				thumbView.setBackgroundResource(R.drawable.image_thumbnail);
				thumbView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openGallery(pos);
					}
				});
				mGalleryView.addView(thumbView);
				// The fetcher gets index i, and the adapter below turns it into the thumbnail URI
				// of mImagesPaths entry i.
				mImageFetcher.loadImage(i, thumbView);
			}
		} else {
			// Without images the media frame gives its place to the aux frame and its share button.
			mMediaFrameView.setVisibility(View.GONE);
			mAuxNoMediaFrameView.setVisibility(View.VISIBLE);
		}

		// Applied last so the typeface also reaches the text set above.
		FontUtils.setRobotoTypeFace(this, mLayoutRootNode);
	}

	private void createQuickAction() {
		Resources res = getResources();

		mQuickAction = new QuickAction(this, 1);
		mQuickAction.addActionItem(new ActionItem(QA_ID_REMEMBER, res.getString(R.string.remember), res.getDrawable(R.drawable.calendar)));
		mQuickAction.addActionItem(new ActionItem(QA_ID_HOW_TO_GET, res.getString(R.string.how_to_get), res.getDrawable(R.drawable.globe2)));
		mQuickAction.addActionItem(new ActionItem(QA_ID_CONTACT, res.getString(R.string.contact), res.getDrawable(R.drawable.contact)));
		mQuickAction.setOnActionItemClickListener(quickActionOnItemClickListener);
	}

	/**
	 * Thumbnails of the images, by position in mImagesPaths.
	 */
	private final ImageWorker.ImageWorkerAdapter imageThumbsAdapter = new ImageWorker.ImageWorkerAdapter() {
		@Override
		public Object getItem(int num) {
			// Thumbnails come from a URI derived from each path, while the gallery receives the
			// plain paths.
			return Utils.getUriForImageThumb(mImagesPaths.get(num));
		}

		@Override
		public int getSize() {
			return mImagesPaths.size();
		}
	};

	/**
	 * The gallery shows the full-size images, starting at the one tapped.
	 */
	private void openGallery(int pos) {
		Intent intent = new Intent(this, ImageGalleryActivity.class);
		// The whole list and the tapped index go to the gallery, so it can page through all the
		// images starting from the tapped one.
		intent.putStringArrayListExtra("com.welnetix.puublix.extra.images_paths", mImagesPaths);
		intent.putExtra("com.welnetix.puublix.extra.pos_image_selected", pos);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
	}

	final QuickAction.OnActionItemClickListener quickActionOnItemClickListener = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			if (actionId == QA_ID_REMEMBER) {
				startActivityForResult(new Intent(DetailNotificationActivity.this, AlarmSettingsDialog.class),
						REQUEST_ALARM_SETTINGS);
			} else if (actionId == QA_ID_HOW_TO_GET) {
				// With no locations a toast is shown instead of opening an empty list dialog.
				if (mLocations.size() == 0) {
					Toast.makeText(DetailNotificationActivity.this, R.string.location_not_available, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(DetailNotificationActivity.this, LocationsListDialog.class);
					intent.putParcelableArrayListExtra("com.welnetix.puublix.extra.notification_locations", mLocations);
					startActivity(intent);
				}
			} else if (actionId == QA_ID_CONTACT) {
				startActivity(new Intent(DetailNotificationActivity.this, PhoneOptionsDialog.class));
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Both share buttons do the same thing; the aux one sits in the frame that is shown when
		// there are no images.
		if (view == mShareView || view == mAuxShareView) {
			Utils.share(this, null, mNotification.getTitle(), mNotification.getDescription());
		} else if (view == mImInterestedView) {
			// The user's name and phone come back in onActivityResult, which stores them and
			// requests the mail.
			startActivityForResult(new Intent(this, UserDataActivity.class), REQUEST_PERSONAL_INFO_ACTIVITY);
		} else if (view == mCronoView) {
			startActivity(new Intent(this, ChronoDialog.class));
		} else if (view == btnMenuQA) {
			mQuickAction.show(view);
		} else if (view == mHeadBarLogo) {
			closeActivity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancel and Back in those screens return RESULT_CANCELED, which is ignored.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_ALARM_SETTINGS) {
			// The alarm dialog returns the chosen moment as a Calendar under this extra.
			Calendar date = (Calendar) data.getSerializableExtra("com.welnetix.puublix.extra.calendar_date");
			// An edit intent for the event type opens a calendar app's event editor with the start
			// time and the notification's title already filled in.
			Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
			calendarIntent.setType("vnd.android.cursor.item/event");
			calendarIntent.putExtra("beginTime", date.getTimeInMillis());
			calendarIntent.putExtra("title", mNotification.getTitle());
			try {
				startActivity(calendarIntent);
			} catch (ActivityNotFoundException e) {
				Debug.LogError(e);
				Toast.makeText(this, R.string.error_not_calendar_app_available, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_PERSONAL_INFO_ACTIVITY) {
			String userName = data.getStringExtra("com.welnetix.puublix.extra.user_name");
			String userPhoneNumber = data.getStringExtra("com.welnetix.puublix.extra.user_phone");

			// Saved in the default preferences under the same keys that the extras use, before the
			// mail is requested.
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("com.welnetix.puublix.extra.user_name", userName);
			editor.putString("com.welnetix.puublix.extra.user_phone", userPhoneNumber);
			SharedPreferencesCompat.apply(editor);

			// The notification's title fills the mail's description line.
			sendMailOfInterest(userName, userPhoneNumber, mNotification.getTitle());
		}
	}

	/**
	 * Same body as CategoryAdapter.sendMailOfInterest: name, phone and description lines.
	 */
	private void sendMailOfInterest(String userName, String userPhone, String userDescription) {
		Resources res = getResources();
		StringBuilder bodyBuffer = new StringBuilder();
		// For name "A", phone "123" and title "Yoga", the body is the name label, ": A", a
		// newline, the phone label, ": 123", a blank line, then the description label followed
		// directly by "Yoga", and a closing blank line.
		bodyBuffer.append(res.getString(R.string.name)).append(": ")
				.append(userName).append('\n')
				.append(res.getString(R.string.phone_number)).append(": ")
				.append(userPhone).append("\n\n")
				.append(res.getString(R.string.description))
				.append(userDescription).append("\n\n");
		Utils.requestSendMail(this, Advertiser.CONTACT_MAIL, res.getString(R.string.im_interested),
				bodyBuffer.toString());
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	private void closeActivity() {
		// Opened from the status bar, there is no screen beneath this one, so the main screen is
		// started before finishing; otherwise the app would just close.
		if (mFromStatusBar) {
			startActivity(new Intent(this, PrincipalActivity.class));
		}
		finish();
		// Set after finish so the closing animation applies to this exit.
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
	}
}
