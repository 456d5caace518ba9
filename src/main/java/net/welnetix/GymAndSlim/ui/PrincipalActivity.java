/*
 * Builds the main screen: a side menu of expandable groups and a sliding drawer whose WebView
 * shows one of two social pages. The menu's groups depend on a registration flag in shared
 * preferences, and a group click is routed to another activity by comparing its label with string
 * resources. Between onResume and onPause two broadcast receivers are registered. Both lead to a
 * recount of notifications, written into every view whose tag holds a category id, and sync
 * results are turned into toasts by onActivityResult. The open flag is shared by the swipe
 * listener, openCloseMenu and onBackPressed, and the drawer listeners keep mSocialFrameOpen for
 * onBackPressed.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.adapters.CategoryExpandableListAdapter;
import net.welnetix.GymAndSlim.components.ContentSyncService;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.customcontrols.MultiDirectionSlidingDrawer;
import net.welnetix.GymAndSlim.model.Category;
import net.welnetix.GymAndSlim.model.Notification;
import net.welnetix.GymAndSlim.model.NotificationFilter;
import net.welnetix.GymAndSlim.model.Parent;
import net.welnetix.GymAndSlim.util.Debug;
import net.welnetix.GymAndSlim.util.FontUtils;
import net.welnetix.GymAndSlim.util.MenuEventController;
import net.welnetix.GymAndSlim.util.OnSwipeTouchListener;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * Main screen: an expandable side menu with the application's sections and a
 * sliding panel that shows the social pages in a WebView.
 */
public class PrincipalActivity extends Activity {

	// intent calls
	static final int REQUEST_PERSONAL_INFO_ACTIVITY = 2;

	// Id display
	private final int SYNC_PROGRESSBAR_DIALOG = 1;

	// WebView common
	private WebView mWebView;
	/**
	 * Shown over the WebView while a page loads; the chrome client hides it again once progress
	 * reaches 100.
	 */
	private ProgressBar mProgressBar;
	private TextView mLoadPercentageView;
	/**
	 * Its open and close listeners, set in onCreate, keep mSocialFrameOpen in step with the
	 * drawer, which onBackPressed reads.
	 */
	private MultiDirectionSlidingDrawer mSocialFrame;
	private Button mFacebookView;
	private Button mTwitterView;
	private TextView mSocialLabel1, mSocialLabel2, mSocialLabel;

	// Context common
	private SharedPreferences mPreferences;
	/**
	 * Used for two things: applying the typeface in onCreate and as the start of the notification
	 * count walk, so it must be assigned before onResume first runs that walk.
	 */
	private ViewGroup mLayoutRootNode;

	/**
	 * Created once with the activity, registered in onResume and unregistered in onPause, so they
	 * only receive while the screen is in the foreground.
	 */
	private ContentUpdateReceiver mContentUpdateReceiver = new ContentUpdateReceiver();
	private ContentSyncReceiver mContentSyncReceiver = new ContentSyncReceiver();
	private ArrayList<Category> mCategories;
	private Category mCategory;

	private ExpandableListView mExpandableList;

	// Images
	private ImageView iconNew;

	// new menu
	private Button infoButton;
	private ImageButton mBtnMore;
	/**
	 * Written only by the drawer listeners registered in onCreate.
	 */
	private boolean mSocialFrameOpen = false;

	// Control of Social WebView butons pressed
	private Button mButtonSelected;
	/**
	 * True between onPageStarted and onPageFinished; while set, social button clicks are ignored,
	 * so a second load cannot start over the first.
	 */
	private boolean loadingPage = false;
	private RelativeLayout layout;

	private Context mContext = this;

	// Menu
	private String[] lista;
	/**
	 * Parallel to lista: index i of both arrays describes the same menu group, so they must keep
	 * the same length and order.
	 */
	private int[] listaImages;
	private String[] listaSurnames;

	// global data
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String ID = "id";
	public static final String ICON = "icon";

	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main
	 * looper; count results and the flip loop both go through it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Whether the side menu is open; every place that calls MenuEventController.open or close
	 * flips this flag with it, which keeps the guards in the swipe listener and onBackPressed
	 * accurate.
	 */
	private boolean open = false;
	private final Context context = this;
	/**
	 * Read from preferences in onCreate; when false the menu gets one extra register group at its
	 * end.
	 */
	private boolean isUserRegistered = false;

	/**
	 * Sets up the menu, the WebView, the drawer, the buttons and the swipe listener, and may start
	 * a sync; mPreferences must be read before the registration check, and the views found before
	 * their listeners are set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.principal);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

		ExpandableListView mExpandableList = (ExpandableListView) findViewById(R.id.expandibleListCategory);

		// Menu move
		layout = (RelativeLayout) findViewById(R.id.layoutToMove);

		// Load percentage
		mLoadPercentageView = (TextView) findViewById(R.id.load_percentage);

		// new menu
		infoButton = (Button) findViewById(R.id.menuAdvertiserInfoButton);

		// Social WebViews
		mFacebookView = (Button) findViewById(R.id.btnFacebook);
		mTwitterView = (Button) findViewById(R.id.btnTwitter);
		mSocialFrame = (MultiDirectionSlidingDrawer) findViewById(R.id.SocialFrame);
		mWebView = (WebView) findViewById(R.id.webView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

		mContext = this;

		// We get the root layout and we set the typeface list to the widgets
		mLayoutRootNode = (ViewGroup) findViewById(R.id.rootNode);
		FontUtils.setRobotoTypeFace(mContext, mLayoutRootNode);
		// With no stored value the default false applies, so a first run gets the thirteen-group
		// menu that includes registration.
		isUserRegistered = mPreferences.getBoolean("is_user_registered", false);

		// Menu
		if (isUserRegistered) {
			// Twelve images for the twelve labels in lista below, matched by position.
			listaImages = new int[] { R.drawable.nuevas, R.drawable.ofertas,
					R.drawable.ayuda, R.drawable.tendencias2,
					R.drawable.productos_gimnasio, R.drawable.ejercicios, 
					R.drawable.cronometro,R.drawable.ropa, R.drawable.medico, R.drawable.gplus, 
					R.drawable.contacto, R.drawable.ajustes};

			lista = new String[] { mContext.getResources().getString(R.string.menu_unread_notifications),
					mContext.getResources().getString(R.string.menu_promotions),
					mContext.getResources().getString(R.string.menu_solicita),
					mContext.getResources().getString(R.string.menu_recommendations),
					mContext.getResources().getString(R.string.menu_nutricionista),mContext.getResources().getString(R.string.menu_exercices),
					mContext.getResources().getString(R.string.menu_tables),mContext.getResources().getString(R.string.menu_mark),mContext.getResources().getString(R.string.menu_obra_social),mContext.getResources().getString(R.string.menu_entrenador), mContext.getResources().getString(R.string.menu_contact),
					mContext.getResources().getString(R.string.menu_settings) }; 
			
		}else{
			// Thirteen entries: the same twelve plus the register image at the end, matching the
			// extra register label.
			listaImages = new int[] { R.drawable.nuevas, R.drawable.ofertas,
					R.drawable.ayuda, R.drawable.tendencias2,
					R.drawable.productos_gimnasio, R.drawable.ejercicios, 
					R.drawable.cronometro,R.drawable.ropa, R.drawable.medico, R.drawable.gplus, 
					R.drawable.contacto, R.drawable.ajustes,R.drawable.reservas};

			lista = new String[] { mContext.getResources().getString(R.string.menu_unread_notifications),
					mContext.getResources().getString(R.string.menu_promotions),
					mContext.getResources().getString(R.string.menu_solicita),
					mContext.getResources().getString(R.string.menu_recommendations),
					mContext.getResources().getString(R.string.menu_nutricionista),mContext.getResources().getString(R.string.menu_exercices),
					mContext.getResources().getString(R.string.menu_tables),mContext.getResources().getString(R.string.menu_mark),mContext.getResources().getString(R.string.menu_obra_social),mContext.getResources().getString(R.string.menu_entrenador), mContext.getResources().getString(R.string.menu_contact),
					mContext.getResources().getString(R.string.menu_settings) ,mContext.getResources().getString(R.string.menu_register)}; 

			
		}
		
		
		// Children of the exercises group; paired by index with listaEjerciciosImages, eight
		// entries each.
		String[] menuEjercicios = new String[] {
				mContext.getResources().getString(R.string.menu_pectorales),
				mContext.getResources().getString(R.string.menu_dorsal),
				mContext.getResources().getString(R.string.menu_piernas),
				mContext.getResources().getString(R.string.menu_deltoides),
				mContext.getResources().getString(R.string.menu_biceps),
				mContext.getResources().getString(R.string.menu_triceps),
				mContext.getResources().getString(R.string.menu_abdominales),
				mContext.getResources().getString(R.string.menu_ejercicios_funcionales)
				};
		
		int[] listaEjerciciosImages = new int[] {
				R.drawable.pectorales,
				R.drawable.dorsales,
				R.drawable.piernas,
				R.drawable.deltoides,
				R.drawable.biceps,
				R.drawable.triceps,
				R.drawable.abdominales,
				R.drawable.circuito
				};
		// Children of the tables group; paired by index with listaTablasImages, six entries each.
		String[] menuTablas = new String[] {
				
				mContext.getResources().getString(R.string.menu_tabla2dias), 
				mContext.getResources().getString(R.string.menu_tabla3dias),
				mContext.getResources().getString(R.string.menu_tabla4dias),
				mContext.getResources().getString(R.string.menu_tabla_abdominales),
				mContext.getResources().getString(R.string.menu_circuito),
				mContext.getResources().getString(R.string.menu_ett_funcional)
				};		
		
		int[] listaTablasImages = new int[] {
				R.drawable.circuito_2,
				R.drawable.circuito_3,
				R.drawable.circuito_4,
				R.drawable.translucent_background,
				R.drawable.circuito,
				R.drawable.circuito
				};
		
		// Single child of the social group, with its one image in imagenesSocial.
		String[] obrasociales = new String[] {
				
				mContext.getResources().getString(R.string.menu_esclerosis_multiple)
				};	
		int[] imagenesSocial = new int[] {
				R.drawable.esclerosis
				}; 


		listaSurnames = new String[] {"", "", "","","","","","","","",""};
				

		// Branches match the clicked group's label against a string resource rather than its
		// position, so one handler serves both menu lists even though their lengths differ. A
		// label with no branch, such as the exercises group, only expands or collapses.
		mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				if(lista[groupPosition].equals(getResources().getString(R.string.menu_unread_notifications) )){
					// Unread filter: the selection keeps rows whose is_new column equals the
					// argument 1; NotificationsListActivity receives it as an extra.
					NotificationFilter unreadNotifications = new NotificationFilter();
					unreadNotifications.setSelection("is_new = ?");
					unreadNotifications.setSelectionArgs(new String[] { "1" });
		
					
					Intent intent = new Intent();
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter", unreadNotifications);
					intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.unread_notifications);
					// With CLEAR_TOP, an existing NotificationsListActivity in the task has the
					// activities above it removed instead of a second copy being stacked on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
					
					} else if(lista[groupPosition].equals(getResources().getString(R.string.menu_promotions) )){
					// Same pattern as the unread branch, but filtering on id_category with this
					// branch's own id and title.
					NotificationFilter promotionsNotifications = new NotificationFilter();
					promotionsNotifications.setSelection("id_category = ?");
					promotionsNotifications.setSelectionArgs(new String[] { "1" });
					
					Intent intent = new Intent();
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter", promotionsNotifications);
					intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.menu_promotions);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				
				} else if(lista[groupPosition].equals(getResources().getString(R.string.menu_nutricionista) )){
					NotificationFilter nutritionistNotifications = new NotificationFilter();
					nutritionistNotifications.setSelection("id_category = ?");
					nutritionistNotifications.setSelectionArgs(new String[] { "2" });
					
					Intent intent = new Intent();
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter", nutritionistNotifications);
					intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.menu_nutricionista);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				
				} else if(lista[groupPosition].equals(getResources().getString(R.string.menu_recommendations) )){
					NotificationFilter recommendationsNotifications = new NotificationFilter();
					recommendationsNotifications.setSelection("id_category = ?");
					recommendationsNotifications.setSelectionArgs(new String[] { "18" });
					
					Intent intent = new Intent();
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter", recommendationsNotifications);
					intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.menu_recommendations);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
					
				}  else if(lista[groupPosition].equals(getResources().getString(R.string.menu_mark) )){

					// Opens the page in whatever app handles ACTION_VIEW for this URI; it uses
					// plain startActivity, so unlike the other branches there is no custom
					// transition or vibration.
					Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/pages/Sample-Club/100000000000001"));                              
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(myIntent);
					
				} 
				else if(lista[groupPosition].equals(getResources().getString(R.string.menu_entrenador) )){

					Intent intent = new Intent();
					intent.setClass(mContext, CurriculumActivity.class);
					startActivityWithTransition(intent);
					
				}
				else if(lista[groupPosition].equals(getResources().getString(R.string.menu_settings) )){

					Intent intent = new Intent();
					intent.setClass(mContext, SettingsActivity.class);
					startActivityWithTransition(intent);
					
				}else if(lista[groupPosition].equals(getResources().getString(R.string.menu_contact) )){

					Intent intent = new Intent();
					intent.setClass(mContext, InfoActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.contact);
					startActivityWithTransition(intent);
					
					
				}else if(lista[groupPosition].equals(getResources().getString(R.string.menu_register) )){

					Intent intent = new Intent();
					intent.setClass(mContext, RegisterSinglePush.class);
					startActivityWithTransition(intent);
					
					
				}else if(lista[groupPosition].equals(getResources().getString(R.string.menu_solicita) )){

					Intent intent = new Intent();
					intent.setClass(mContext, SolicitaActivity.class);
					startActivityWithTransition(intent);
					
					
				}
				
				// Returning false leaves the click to the list, which then expands or collapses
				// the group as usual.
				return false;
			}

		});
		


		// arrayChildren is replaced on every pass of the loop below, so each parent owns its own
		// child list.
		ArrayList<Parent> arrayParents = new ArrayList<Parent>();
		ArrayList<String> arrayChildren = null;

		// here we set those parent
		// and loops and set our children
		for (int i = 0; i < lista.length; i++) {

			// Built from the same index of lista and listaImages, so the loop relies on both
			// arrays having equal length.
			Parent mParent = new Parent(lista[i], listaImages[i], "");

			// Groups that match none of the three checks below keep this empty list and show no
			// children.
			arrayChildren = new ArrayList<String>();

			// The three checks are separate ifs on the label; at most one matches, and it supplies
			// both the child labels and their images.
			if (mParent.getName().equals(getResources().getString(R.string.menu_exercices))) {
			

				for (int j = 0; j < menuEjercicios.length; j++) {
					arrayChildren.add(menuEjercicios[j]);
				}
				mParent.setmChildrenImages(listaEjerciciosImages);
			}
			if (mParent.getName().equals(getResources().getString(R.string.menu_tables))) {
				

				for (int j = 0; j < menuTablas.length; j++) {
					arrayChildren.add(menuTablas[j]);
				}
				mParent.setmChildrenImages(listaTablasImages);
			}

			if (mParent.getName().equals(getResources().getString(R.string.menu_obra_social))) {
				
				
				for (int j = 0; j < obrasociales.length; j++) {
					arrayChildren.add(obrasociales[j]);
				}
				mParent.setmChildrenImages(imagenesSocial);
			}


			// in this array we add the info we get from arrays
			mParent.setArrayChildren(arrayChildren);

			// in this array we add the parents we get from the arrays
			arrayParents.add(mParent);
		}

		// The context and this are the same object here.
		mExpandableList.setAdapter(new CategoryExpandableListAdapter(mContext, this,
				arrayParents));

        int mColor = getResources().getColor(R.color.app_color);
        ColorDrawable mDivisorGroup = new ColorDrawable(mColor);
        mExpandableList.setDivider(mDivisorGroup);
        // The group divider is two pixels tall and drawn in the app colour; child rows use the
        // head bar colour as their divider.
        mExpandableList.setDividerHeight(2);
        mExpandableList.setChildDivider(getResources().getDrawable(R.color.head_bar));

		// A sync starts only when the launching intent sets this extra; requestUpdateDataToServer
		// still checks the network first.
		if (getIntent().getBooleanExtra("com.welnetix.puublix.extra.force_sync", false)) {
			requestUpdateDataToServer();
		}

		NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every status bar notification this app has posted, once per creation of the
		// screen.
		nManager.cancelAll();

		// Web
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// Activar DomStorage
		mWebView.getSettings().setDomStorageEnabled(true);

		// CustomWebViewClient keeps page navigation inside this WebView and tracks loadingPage for
		// the social buttons.
		mWebView.setWebViewClient(new CustomWebViewClient());

		// Set progress bar listener
		mWebView.setWebChromeClient(new WebChromeClient() {
			// Each callback shows the bar and label again, and only a value of exactly 100 hides
			// them, so they stay visible while progress is partial.
			public void onProgressChanged(WebView view, int progress) {
				mProgressBar.setProgress(0);
				mProgressBar.setVisibility(View.VISIBLE);
				mLoadPercentageView.setVisibility(View.VISIBLE);
				// The window's progress runs from 0 to 10000, so it is set to the WebView
				// percentage times 100. For example, 42 gives 4200.
				PrincipalActivity.this.setProgress(progress * 100);
				mLoadPercentageView.setText(String.valueOf(progress) + " %");
				mProgressBar.incrementProgressBy(progress);
				if (progress == 100) {
					mProgressBar.setVisibility(View.GONE);
					mLoadPercentageView.setVisibility(View.GONE);
				}

			}
		});

		// Social Panel Slide
		final MultiDirectionSlidingDrawer.OnDrawerOpenListener slidingOpenListener = new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			// Only the flag changes here; the drawer itself performs the animation.
			public void onDrawerOpened() {
				mSocialFrameOpen = true;
			}
		};

		final MultiDirectionSlidingDrawer.OnDrawerCloseListener slidingCloseListener = new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				mSocialFrameOpen = false;
			}
		};

		mSocialFrame.setOnDrawerOpenListener(slidingOpenListener);
		mSocialFrame.setOnDrawerCloseListener(slidingCloseListener);


		// Opens the same contact screen as the contact menu group, with the same title extra.
		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, InfoActivity.class);
				intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.contact);
				startActivityWithTransition(intent);

			}
		});

		

		// Social Panel
		mFacebookView.setOnClickListener(socialButtonOnClickListener);
		// Both buttons share one listener, which tells them apart by comparing the clicked view
		// with mFacebookView.
		mTwitterView.setOnClickListener(socialButtonOnClickListener);

        // A right swipe acts only when the menu is closed and a left swipe only when it is open,
        // so a repeated swipe in the same direction does not animate twice.
        layout.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public void onSwipeRight() {
                if (!open) {
                    open = true;
                    MenuEventController.open(context, layout, null);
                    MenuEventController.closeKeyboard(context, getCurrentFocus());
                }
            }

            @Override
            public void onSwipeLeft() {
                if (open) {
                    open = false;
                    MenuEventController.close(context, layout, null);
                    MenuEventController.closeKeyboard(context, getCurrentFocus());
                }
            }
        });
	}

	/**
	 * Assigned as a field initializer, before onCreate runs, but it only reads the button fields
	 * when clicked, by which time onCreate has set them.
	 */
	private View.OnClickListener socialButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!loadingPage) {
				// Stored for CustomWebViewClient, which disables and re-enables this button as the
				// page loads.
				mButtonSelected = (Button) v;
				// Clearing history means back inside the drawer only walks pages reached since
				// this button press, never back to the other site.
				mWebView.clearHistory();

				if (v == mFacebookView) {
					mWebView.loadUrl("https://www.facebook.com/pages/Sample-Club/100000000000001");
				} else {
					mWebView.loadUrl("https://twitter.com/SampleClub");
				}
			}
		}
	};

	
	/**
	 * Starts the sync service only when a network is available; otherwise it shows a toast and
	 * returns. The result is handled by ContentSyncReceiver, which listens for the sync result
	 * action.
	 */
	private void requestUpdateDataToServer() {
		// Check connection
		if (!Utils.networkAvailable(mContext)) {
			showToast(R.string.error_network_not_available);
			return;
		}

		// Launch full Sync
		final Intent intentService = new Intent(mContext, ContentSyncService.class);
		intentService.putExtra("intent.extra.activity_request", true);
		startService(intentService);
	}

	public void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// Close the menu first, then navigate back inside the social panel
		if( open ){
            MenuEventController.close(context, layout, null);
            open = false;
        } else if (mSocialFrameOpen) {
			// While the drawer is open, back walks WebView history first and closes the drawer
			// only once no earlier page remains.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			else {
				mSocialFrame.animateClose();
			}
		} else if (!mSocialFrameOpen && !open)   {
			super.onBackPressed();
		}
		
	}

	/**
	 * Undoes what onResume set up; unregisterReceiver throws if a receiver is not registered, so
	 * each call here relies on the matching register call in onResume.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		// Cancels the pending flip callback, ending the chain that onResume started.
		mHandler.removeCallbacks(flipController);
		unregisterReceiver(mContentUpdateReceiver);
		unregisterReceiver(mContentSyncReceiver);
	}

	/**
	 * Recounts notifications, starts the flip loop and registers both receivers; because onPause
	 * removes the pending callback, each resume starts exactly one chain.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();

		loadNumberOfNotificationsTask.run();

		flipController.run();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.welnetix.puublix.action.remote_add_notification");
		intentFilter.addAction("com.welnetix.puublix.action.remote_update_notification");
		intentFilter.addAction("com.welnetix.puublix.action.remote_delete_notification");
		registerReceiver(mContentUpdateReceiver, intentFilter);
		registerReceiver(mContentSyncReceiver, new IntentFilter(
				"com.welnetix.puublix.action.ACTION_SYNC_RESULT"));
	}

	/**
	 * Toggles the menu from a view click; the public void method taking a View fits the
	 * android:onClick form. The flag is flipped together with the animation call, as in the swipe
	 * listener.
	 */
	public void openCloseMenu(View v){
		
		
		if( !open ){
            open = true;
            MenuEventController.open(context, layout, null);
            MenuEventController.closeKeyboard(context, v);
        } else {
            open = false;
            MenuEventController.close(context, layout, null);
            MenuEventController.closeKeyboard(context, v);
        }
        
	}
	/** Broadcast Receiver for updated contents */
	public class ContentUpdateReceiver extends BroadcastReceiver {
		/**
		 * Registered only for the three remote notification actions in onResume, so the action
		 * here is always one of them.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// The recount runs before the toast, whatever kind of change arrived.
			loadNumberOfNotificationsTask.run();

			// Tell the user which kind of change arrived
			if (intent.getAction().equals("com.welnetix.puublix.action.remote_update_notification")) {
				showToast(R.string.notify_updated_notifications);
			} else if (intent.getAction().equals("com.welnetix.puublix.action.remote_delete_notification")) {
				showToast(R.string.notify_deleted_notifications);
			} else if (intent.getAction().equals("com.welnetix.puublix.action.remote_add_notification")) {
				showToast(R.string.notify_added_notifications);
			}
		}
	}

	/**
	 * Called both by the system and directly by ContentSyncReceiver with SYNC_PROGRESSBAR_DIALOG
	 * and RESULT_OK; any other request code or result is passed to the superclass and ignored
	 * here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SYNC_PROGRESSBAR_DIALOG && resultCode == RESULT_OK) {
			if (data.getAction().equals("com.welnetix.puublix.action.ACTION_SYNC_RESULT")) {
				Bundle receivedData = data.getExtras();
				if (receivedData != null) {
					ContentSyncService.SyncResult syncResult = (ContentSyncService.SyncResult) receivedData
							.getSerializable("com.welnetix.puublix.extra.sync_service_result");
					// The new-notification count selects the plural form and fills it in; for
					// example 3 picks the form for 3 and formats the number 3 into it.
					if (syncResult == ContentSyncService.SyncResult.NEW_NOTIFICATIONS) {
						int numberOfNews = receivedData
								.getInt("com.welnetix.puublix.extra.num_notifications");
						String message = getResources().getQuantityString(
								R.plurals.notifications_available, numberOfNews, numberOfNews);
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					} else if (syncResult == ContentSyncService.SyncResult.NO_UPDATES) {
						showToast(R.string.no_updates);
					} else if (syncResult == ContentSyncService.SyncResult.INFO_NOT_AVAILABLE) {
						showToast(R.string.info_not_available);
					}
				}
			}
			// The badges are recounted for any sync result, even one without extras.
			loadNumberOfNotificationsTask.run();
		}
	}

	/** Broadcast Receiver for data synchronization results */
	public class ContentSyncReceiver extends BroadcastReceiver {
		/**
		 * Forwards the sync result broadcast into onActivityResult, so a sync result reaches the
		 * same toast logic as an activity result.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			PrincipalActivity.this.onActivityResult(SYNC_PROGRESSBAR_DIALOG, RESULT_OK, intent);
		}
	}

	// Reschedules itself every 6 seconds
	private Runnable flipController = new Runnable() {
		// Each run schedules the next one 6000 ms later; onPause removes the pending one, which
		// stops the chain.
		@Override
		public void run() {
			mHandler.postDelayed(flipController, 6000);
		}
	};

	// Counts the notifications for every widget tagged with a category id
	private Runnable loadNumberOfNotificationsTask = new Runnable() {
		// Called on the main thread from onResume, ContentUpdateReceiver and onActivityResult.
		@Override
		public void run() {
			// This runs on the UI thread, from onResume, from ContentUpdateReceiver and from
			// onActivityResult. The view tree belongs to that thread, which changes it as the menu
			// opens and scrolls, so the walk is done there.
			checkWidgetTree(mLayoutRootNode);
		}

		// This walks the whole tree depth-first on the UI thread, starting from mLayoutRootNode.
		// That field is set in onCreate, before onResume first runs this task. Each tagged view is
		// counted on a thread of its own, and its count posted back through mHandler.
		public void checkWidgetTree(ViewGroup rootViewGroup) {
			for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
				View view = rootViewGroup.getChildAt(i);
				// Groups are searched recursively; only leaf views are checked for a tag.
				if (view instanceof ViewGroup) {
					checkWidgetTree((ViewGroup) view);
				} else {
					// A tag other than null or "bold" must be a String holding an integer, and the
					// tagged leaf must be a TextView, because the result is written with a
					// TextView cast.
					if ((view.getTag() != null)
							&& (((String) view.getTag()).compareTo("bold") != 0)) {
						// Integer.valueOf throws NumberFormatException for a tag that is not a
						// number.
						int idCategory = Integer.valueOf((String) view.getTag());
						// One thread per tagged view; the query and marking happen off the main
						// thread, and the result comes back through mHandler.
						new Thread(new Runnable() {
							public void run() {
								NotificationFilter filterBuilder = new NotificationFilter();
								// Tag -1 counts rows with is_new equal to 1 and first marks old
								// ones as read. Tag -2, zero and other negatives leave the filter
								// without a selection. A positive tag such as 5 filters on
								// id_category equal to 5.
								if (idCategory == -1) {
									filterBuilder
											.setSelection("is_new = ?");
									filterBuilder.setSelectionArgs(new String[] { "1" });
									// Runs before the count, so rows marked as read here can
									// already be excluded from the unread number that follows.
									markAsReadAfter48h(filterBuilder);

								} else if (idCategory == -2) {
									// No selection for this tag
								} else if (idCategory > 0) {
									// Show category notifications
									filterBuilder.setSelection("id_category = ?");
									filterBuilder.setSelectionArgs(new String[] { String
											.valueOf(idCategory) });
								}

								int count = getNumOfNotifications(filterBuilder);

								// Posted to the main thread because view text may only be changed
								// on the thread that owns the view tree.
								mHandler.post(new Runnable() {
									public void run() {
										((TextView) view).setText(String.valueOf(count));
									}
								});
							}
						}, "LoadNumNotificationsThread").start();
					}
				}
			}
		}

		
		// Only the _id column is requested since only the row count is used; a null cursor or any
		// exception leaves the result at 0, and the exception is logged.
		private int getNumOfNotifications(NotificationFilter filterBuilder) {
			Cursor cursor = null;
			int count = 0;
			String[] projection = new String[] { "_id" };
			try {
				cursor = getContentResolver().query(NotificationsContract.Notifications.CONTENT_URI, projection,
						filterBuilder.getSelection(), filterBuilder.getSelectionArgs(),
						filterBuilder.getSortOrder());
				if (cursor != null) {
					count = cursor.getCount();
					cursor.close();
				}
			} catch (Exception ex) {
				Debug.LogError(ex);
			}

			return count;
		}
		
		// Marks as read the notifications that started more than 48 hours ago
		private void markAsReadAfter48h(NotificationFilter filterBuilder) {
			// Current time in milliseconds, compared below with each row's start_date.
			Calendar cal = Calendar.getInstance();
			long ahora = cal.getTimeInMillis();
			
			
			Cursor cursor = null;

			// Every column the Notification object needs; each row is rebuilt in full before
			// markAsRead is called on it.
			String[] projection = new String[] {
		            "_id",
		            "version",
		            "id_category",
		            "created_at",
		            "start_date",
		            "end_date",
		            "cover_image",
		            "title",
		            "description",
		            "is_new"};
			try {
				Notification currentRow;
				cursor = getContentResolver().query(NotificationsContract.Notifications.CONTENT_URI, projection,
						filterBuilder.getSelection(), filterBuilder.getSelectionArgs(),
						filterBuilder.getSortOrder());
			     // A null cursor fails here and goes to the catch block, where it is logged like
			     // any other error.
			     while(cursor.moveToNext()) {
						currentRow = new Notification();
						currentRow.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			        	currentRow.setVersionCode(cursor.getInt(cursor.getColumnIndex("version")));
			        	currentRow.setCategory(cursor.getInt(cursor.getColumnIndex("id_category")));
			        	currentRow.setCreationDate(cursor.getLong(cursor.getColumnIndex("created_at")));
			        	currentRow.setStartDate(cursor.getLong(cursor.getColumnIndex("start_date")));
			        	currentRow.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
			        	currentRow.setCoverImage(cursor.getString(cursor.getColumnIndex("cover_image")));
			        	currentRow.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			        	currentRow.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			        	currentRow.isNew(cursor.getInt(cursor.getColumnIndex("is_new")) > 0);
			        	
			        	
	
			        	// start_date is read a second time, as a plain long, for the age check.
			        	long fechaNotificacion = cursor.getLong(cursor.getColumnIndex("start_date"));	
				    
			        	System.out.println((ahora-172800000));
			        	// 172800000 is 48 × 60 × 60 × 1000 ms. For example, now =
			        	// 1,000,000,000,000 gives a cutoff of 999,827,200,000; a start_date below
			        	// it is marked, and one exactly at the cutoff is not.
			        	if ((ahora-172800000)>fechaNotificacion) {
				    
			        		System.out.println((ahora-172800000));
			        		System.out.println(fechaNotificacion);		
			        		currentRow.setContext(mContext);
			        		currentRow.markAsRead();	        	
			        	}
			     }
				
			} catch (Exception ex) {
				Debug.LogError(ex);
			} finally {
				// Runs on success, error and the null-cursor case, so the cursor is closed
				// whenever a query returned one.
				if (cursor != null) {
					cursor.close();
				}
			}

			
		}
	};

	/**
	 * Keeps the social pages inside the WebView and toggles the selected
	 * button while a page loads.
	 */
	private class CustomWebViewClient extends WebViewClient {
		/**
		 * Returning false lets the WebView load every URL itself, so links stay inside the drawer.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	    return false;
	    	}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The button is disabled only when there is no back history, that is on the first page
			// after the clearHistory in the social button listener; that listener sets
			// mButtonSelected before its loadUrl call.
			if (!mWebView.canGoBack())
				mButtonSelected.setEnabled(false);
			// Blocks social button clicks until onPageFinished clears the flag.
			loadingPage = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Re-enables the button disabled in onPageStarted and allows the next social button
			// click.
			if (!mButtonSelected.isEnabled())
				mButtonSelected.setEnabled(true);
			loadingPage = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// Shows the WebView's error description in a long toast, after a fixed prefix.
			String errorString = "BUM!" + description;
			Toast.makeText(mContext, errorString, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * overridePendingTransition must follow startActivity directly so that the animation applies
	 * to this launch; a vibration follows each transition.
	 */
	private void startActivityWithTransition(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
		Utils.vibrate(this);
	}
}
