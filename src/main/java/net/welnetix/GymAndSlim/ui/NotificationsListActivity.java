/*
 * Shows notifications read from a content provider in a grid, with a search bar, an edit bar for
 * deleting selected items, and a rotating banner in the footer. LoadNotificationsTask queries with
 * the NotificationFilter from the launching intent and sorts the rows in the background. It then
 * fills mNotificationsList, which both adapters read; the delete task and the detail-click handler
 * change that same list on the UI thread. A sync request goes to a service, and its result comes
 * back either as the SyncDialog result or as a broadcast, and both end in onActivityResult. The
 * receivers and the banner rotation run only between onResume and onPause, and boolean flags track
 * which bar is open so the slide animations toggle them in step.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.xtify.sdk.api.XtifySDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.adapters.NotificationsAdapter;
import net.welnetix.GymAndSlim.adapters.NotificationsTitleAdapter;
import net.welnetix.GymAndSlim.components.ContentSyncService;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.model.Notification;
import net.welnetix.GymAndSlim.model.NotificationFilter;
import net.welnetix.GymAndSlim.quickaction.ActionItem;
import net.welnetix.GymAndSlim.quickaction.QuickAction;
import net.welnetix.GymAndSlim.util.Debug;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * Owns all the list state and handles clicks on its own header, footer, error and banner views
 * through onClick, which tells them apart by identity.
 */
public class NotificationsListActivity extends Activity implements View.OnClickListener 
{
    /**
     * Action ids for the quick action panel, matched in quickActionOnItemClickListener to request
     * a sync, open the search bar or toggle the edit bar.
     */
    private static final int QA_ID_REFRESH = 1;
    private static final int QA_ID_SEARCH    = 2;
    private static final int QA_ID_ORGANIZE  = 3;

    private ViewGroup mLayoutRootNode;
    private GridView mNotificationsListView;
    private View btnMenuQA;
    private View deleteButton;
    private View cancelEditButton;
    private View cancelSearchButton;
    private View lytSearchContainer;
    private View lytEditControlsContainer;
    private View mLoadingProgressbar;
    private View mNoDataLabel;
    private View btnRetryLoadingData;
    private View containerErrorControl;
    private TextView mTitleTextView;
    private TextView mFooterLeyendText;
    private ViewFlipper mBannerFlipper;
    private View mHeadBarLogo;
    private AutoCompleteTextView mSearchTextBox;
    private ProgressDialog mProgressDialogPopup;
    
    /**
     * Shared list: LoadNotificationsTask.onPreExecute clears it in place, its onPostExecute
     * refills it, and both adapters are built over it.
     */
    private List<Notification> mNotificationsList;
    private NotificationsAdapter mNotificationsAdapter;
    private NotificationsTitleAdapter mNotificationsTitleAdapter;
    
    /**
     * Both receivers are created with the activity but registered only in onResume and
     * unregistered in onPause.
     */
    private ContentUpdateReceiver mContentUpdateReceiver = new ContentUpdateReceiver();
    private ContentSyncReceiver mContentSyncReceiver     = new ContentSyncReceiver();
    
    /**
     * Result codes returned by LoadNotificationsTask.doInBackground and branched on in
     * onPostExecute; FILTER_DESTROYED closes the screen, INTERNAL_ERROR shows the retry controls.
     */
    private final int LOAD_TASK_FILTER_DESTROYED      = -2;
    private final int LOAD_TASK_INTERNAL_ERROR        = -1;
    private final int LOAD_TASK_NO_NOTIFICATIONS      =  0;
    private final int LOAD_TASK_FOUND_NOTIFICATIONS   =  1;
    
    /**
     * Built during construction on the main thread, so the banner flips and delayed footer swaps
     * it posts all run on the UI thread.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Ids passed to showDialog and handled in onCreateDialog; SYNC_PROGRESSBAR_DIALOG also serves
     * as the request code for SyncDialog and for the broadcast routed into onActivityResult.
     */
    private final int SYNC_PROGRESSBAR_DIALOG         =  1;
    private final int DELETE_PROGRESSBAR_DIALOG       =  2;
    
    private final String EXTRA_CUR_POSITION           = "listview_cur_position";
    
    /**
     * First visible grid position, taken when scrolling stops, kept across recreation through
     * onSaveInstanceState and restored with setSelection after each load that finds rows and after
     * each delete.
     */
    private int mCurPosition;
    private Context mContext;
    /**
     * Supplies selection, arguments and sort order for the query; it comes from the launching
     * intent, and when it is null the load task makes the activity finish.
     */
    private NotificationFilter queryFilter;
    private QuickAction mQuickAction;
    private int resTitleId;
    
    /**
     * Open states of the three bars; each toggle flips the flag and passes the new value straight
     * to changeViewVisibleState, so the flag names the state being animated to. The banner counts
     * as open at start.
     */
    private boolean isSearchBarOpen         = false;
    private boolean isEditBarOpen           = false;
    private boolean isAdvertiseBarOpen      = true;
    
    /**
     * Milliseconds each banner stays before flipController advances the flipper.
     */
    protected static final long TIME_BETWEEN_BANNERS = 6000;
    
    
    /************************************************************************************************************/
    /*                                                    LAYOUT                                                */
    /************************************************************************************************************/
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_notification_list);
        
        mContext = this;
        
        // Without this extra no data can load: doInBackground returns FILTER_DESTROYED and
        // onPostExecute calls finish.
        queryFilter = (NotificationFilter) getIntent().getSerializableExtra("com.welnetix.puublix.extra.notification_filter");        
        
        // Only a recreated activity restores the scroll position; a fresh start keeps 0, the top
        // of the grid.
        if(savedInstanceState != null){
            mCurPosition = savedInstanceState.getInt(EXTRA_CUR_POSITION);
        }
        
        // Widgets must be bound before the load task starts, because its onPreExecute touches the
        // grid, progress bar and error container synchronously on this thread.
        setupWidgets();
        
        createQuickAction();
        
        // AsyncTask.execute runs onPreExecute before returning, so mNotificationsList is non-null
        // once onCreate ends.
        new LoadNotificationsTask().execute();
    } 
    
    private void setupWidgets(){
        
        mLayoutRootNode             = (ViewGroup) findViewById(R.id.rootNode);
        mNotificationsListView      = (GridView)  findViewById(R.id.notificationsList);
        deleteButton                =             findViewById(R.id.btnDelete);
        cancelEditButton            =             findViewById(R.id.btnCancelEdit);
        btnMenuQA                   =             findViewById(R.id.qa_menu);
        mTitleTextView              = (TextView)  findViewById(R.id.titleScreen);
        cancelSearchButton          =             findViewById(R.id.btnCancelSearch);
        lytSearchContainer          =             findViewById(R.id.searchContainer);
        lytEditControlsContainer    =             findViewById(R.id.editControlsContainer);
        mLoadingProgressbar         =             findViewById(R.id.loadingProgressbar);
        mNoDataLabel                =             findViewById(R.id.txtNoData);
        btnRetryLoadingData         =             findViewById(R.id.btnRetryLoadingData);
        containerErrorControl       =             findViewById(R.id.containerErrorControl);
        mFooterLeyendText           = (TextView)  findViewById(R.id.txtFooterLeyend);
        mBannerFlipper              = (ViewFlipper) findViewById(R.id.banner_flipper);
        mHeadBarLogo                =             findViewById(R.id.logoEmpresa);
        
        mSearchTextBox              = (AutoCompleteTextView) findViewById(R.id.txtSearch);

        
        // Every one of these views sends its clicks to onClick.
        cancelSearchButton.setOnClickListener(this);
        btnMenuQA.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelEditButton.setOnClickListener(this);
        mNoDataLabel.setOnClickListener(this);
        btnRetryLoadingData.setOnClickListener(this);
        mBannerFlipper.setOnClickListener(this);
        mHeadBarLogo.setOnClickListener(this);
        
        // Only on releases after Gingerbread MR1 (API 10) do the delete and cancel buttons get
        // rounded-corner backgrounds; older releases keep the backgrounds the layout gives.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            deleteButton.setBackgroundResource(R.drawable.bg_button_rounded_left_corners);
            cancelEditButton.setBackgroundResource(R.drawable.bg_button_rounded_right_corners);
        }
        
        mSearchTextBox.setOnItemClickListener(titleSuggestionsClickListener);
        
        mNotificationsListView.setOnItemClickListener(notificationClickListener);
        mNotificationsListView.setTextFilterEnabled(true);
        mNotificationsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView parent, int scrollState) 
            {
                // While the grid moves, the adapter is told so through isScrolling. Once the grid
                // is idle the position is saved and notifyDataSetChanged redraws the visible cells
                // with the flag cleared.
                if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    mNotificationsAdapter.isScrolling = true;
                }else{
                    mCurPosition                      = parent.getFirstVisiblePosition();
                    mNotificationsAdapter.isScrolling = false;
                    mNotificationsAdapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        
        btnMenuQA.setVisibility(View.VISIBLE);
        
        // Title resource from the caller, falling back to the generic notifications string; it is
        // passed on to the detail screen so both screens show the same title.
        resTitleId = getIntent().getIntExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.notifications);
        mTitleTextView.setText(resTitleId);
        
        // Both animations slide right to left, so each showNext moves the banner strip one step
        // left.
        mBannerFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slidein_right_to_left));
        mBannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slideout_right_to_left));
        
        setBannersLocalized();
        
        // Applied last so it reaches the banner images added just above as well as the layout's
        // own views.
        Utils.changeTypeFace(mContext, mLayoutRootNode);        
    }
    
    /**
     * Picks one set of three banner drawables by the default locale's language: "es" gives the
     * Spanish set, and any other language, such as "en" or "fr", gives the English set. Each
     * drawable becomes the background of a new ImageView added to the flipper, giving three pages
     * in a fixed order.
     */
    private void setBannersLocalized()
    { 
        int[] banners = new int[3];
        String localLanguage = Locale.getDefault().getLanguage();
        
        if(localLanguage.equals("es"))
        {
            banners[0] = R.drawable.banner1a_es;
            banners[1] = R.drawable.banner1b_es;
            banners[2] = R.drawable.banner1c_es;
        }
        else
        {
            banners[0] = R.drawable.banner1a_en;
            banners[1] = R.drawable.banner1b_en;
            banners[2] = R.drawable.banner1c_en;
        }
        
        for(int i = 0; i < banners.length; i++)
        {
            ImageView image = new ImageView(getApplicationContext()); 
            image.setBackgroundResource(banners[i]);
            mBannerFlipper.addView(image); 
        }
    }
    
    /**
     * Both ids share one ProgressDialog that the user cannot cancel and that shows an
     * indeterminate spinner; only the message differs between synchronizing and deleting. Any
     * other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog = null;
        
        switch (id) 
        {
            case SYNC_PROGRESSBAR_DIALOG:
            case DELETE_PROGRESSBAR_DIALOG:
                if(mProgressDialogPopup == null)
                {
                    mProgressDialogPopup = new ProgressDialog(this);
                    mProgressDialogPopup.setCancelable(false);
                    mProgressDialogPopup.setIndeterminate(true);

                }   
                
                if(id == SYNC_PROGRESSBAR_DIALOG)
                {
                    mProgressDialogPopup.setMessage(getResources().getString(R.string.synchronizing));
                }
                else if(id == DELETE_PROGRESSBAR_DIALOG)
                {
                    mProgressDialogPopup.setMessage(getResources().getString(R.string.deleting));
                }           
                
                dialog = mProgressDialogPopup;
                break;
        }
        
        return dialog;
    }
    
    /**
     * Builds the vertical quick action panel with the refresh, search and organize items in that
     * order. The organize entry carries the delete icon because it opens the edit bar holding the
     * delete button.
     */
    private void createQuickAction() 
    {
        Resources res = getResources();
        
        // Items for the QuickAction panel
        ActionItem refreshItem = new ActionItem(QA_ID_REFRESH, res.getString(R.string.qa_refresh), res.getDrawable(R.drawable.ic_menu_refresh));
        ActionItem searchItem  = new ActionItem(QA_ID_SEARCH,    res.getString(R.string.qa_seacrh),    res.getDrawable(R.drawable.ic_menu_search));
        
        mQuickAction = new QuickAction(this, QuickAction.VERTICAL);
        mQuickAction.addActionItem(refreshItem);
        mQuickAction.addActionItem(searchItem);
        mQuickAction.addActionItem(new ActionItem(QA_ID_ORGANIZE, res.getString(R.string.qa_organize), res.getDrawable(R.drawable.ic_menu_delete)));
        
        mQuickAction.setOnActionItemClickListener(quickActionOnItemClickListener);
    }
    
    /**
     * Without network only a toast is shown and nothing starts. Otherwise the sync service is
     * started with a flag marking the request as coming from this screen, and SyncDialog is opened
     * for a result under SYNC_PROGRESSBAR_DIALOG, which onActivityResult checks.
     */
    private void requestUpdateDataToServer()
    {
        if(!Utils.networkAvailable(mContext))
        {
            showToast(R.string.error_network_not_available);
        }
        else
        {
            Intent intentService = new Intent(mContext, ContentSyncService.class);
            intentService.putExtra("intent.extra.activity_request", true);
            startService(intentService);
            
            Intent intentDialog = new Intent(mContext, SyncDialog.class);
            startActivityForResult(intentDialog, SYNC_PROGRESSBAR_DIALOG);
        }
    }
    
    // Swaps the banner and the edit controls, hiding one before showing the other
    private void switchFooterBar()
    {
        // The second check reads isEditBarOpen before the delayed runnable flips it, so when the
        // banner was open only this first block runs. The 600 ms delay is longer than the 500 ms
        // slide, so the banner is gone before the edit bar slides in.
        if(isAdvertiseBarOpen)
        {
            changeViewVisibleState(mBannerFlipper, isAdvertiseBarOpen = !isAdvertiseBarOpen, false);
            
            mHandler.postDelayed(new Runnable() 
            {
                @Override
                public void run() 
                {
                    changeViewVisibleState(lytEditControlsContainer, isEditBarOpen = !isEditBarOpen, false);
                }
            }, 600);
            
            // Banner rotation stops while the edit bar is shown.
            mHandler.removeCallbacks(flipController);
        }
        
        // Reached when the edit bar was open: it slides out now and the banner slides back 600 ms
        // later.
        if(isEditBarOpen)
        {
            changeViewVisibleState(lytEditControlsContainer, isEditBarOpen = !isEditBarOpen, false);
            
            mHandler.postDelayed(new Runnable() 
            {
                @Override
                public void run() 
                {
                    changeViewVisibleState(mBannerFlipper, isAdvertiseBarOpen = !isAdvertiseBarOpen, false);
                }
            }, 600);
            
            // Restarts rotation right away, which also advances the banner by one.
            mHandler.removeCallbacks(flipController);
            flipController.run();
        }
    }
    
    /**
     * Showing sets VISIBLE first and then slides up from one view height below, or fades in.
     * Hiding slides down by that height, or fades out, and sets GONE only when the animation ends,
     * so the view stays laid out while it moves. Slides last 500 ms with acceleration; fades keep
     * the platform's default duration.
     */
    private void changeViewVisibleState(final View view, boolean visible, boolean useFadeAnim)
    {
        Animation anim;
        
        if(visible)
        {
            view.setVisibility(View.VISIBLE);
            if(useFadeAnim)
            {
                anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in); 
            }
            else
            {
                anim = new TranslateAnimation(0, 0, view.getHeight(), 0);
            
            }
        }
        else
        {
            if(useFadeAnim)
            {
                anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            }
            else
            {
                anim = new TranslateAnimation(0, 0, 0, view.getHeight());
            }
            
            anim.setAnimationListener(new Animation.AnimationListener() 
            {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) 
                {
                    view.setVisibility(View.GONE);
                }
            });
        }
        
        if(!useFadeAnim)
        {
            anim.setDuration(500);
            anim.setInterpolator(new AccelerateInterpolator(1.0f));
        }
        
        view.startAnimation(anim);
    }
    
    @Override
    public void onClick(View view) 
    {   
        // The cancel button sits in the search bar, so the toggle here closes it. Clearing the
        // text and filtering with an empty string restores the full list, and the footer count
        // hidden while searching comes back.
        if(view == cancelSearchButton)
        {
            changeViewVisibleState(lytSearchContainer, isSearchBarOpen = !isSearchBarOpen, true);
            
            mSearchTextBox.setText("");
            mNotificationsAdapter.getFilter().filter("");
            mFooterLeyendText.setVisibility(View.VISIBLE);
            
            // Hides the keyboard that the search box may have opened.
            InputMethodManager imn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imn.hideSoftInputFromWindow(mSearchTextBox.getWindowToken(), 0);
        }
        else if(view == deleteButton)
        {
            // Deletes the notifications marked as selected while the edit bar is shown.
            new DeleteNotificationsTask().execute();
        }
        else if(view == btnMenuQA)
        {
            mQuickAction.show(view);  
        }
        else if(view == cancelEditButton)
        {
            switchFooterBar();
            mNotificationsAdapter.notifyDataSetChanged();
        }
        else if(view == mNoDataLabel)
        {
            // The no-data label also acts as a button that asks the server for content.
            requestUpdateDataToServer();
        }
        else if(view == btnRetryLoadingData)
        {
            // A retry after a failed load runs the whole query again.
            new LoadNotificationsTask().execute();
        }
        else if(view == mBannerFlipper)
        {
            // Banner taps open a fixed web address in whatever app handles ACTION_VIEW, started in
            // a new task.
            Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.promo-site.example/"));
            intentLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentLink);
        }
        else if(view == mHeadBarLogo)
        {
            closeActivity();
        }
    }
    
    /**
     * Handles sync results coming from SyncDialog and, through ContentSyncReceiver, straight from
     * the broadcast. Only an OK result carrying the sync action and extras is read.
     * NEW_NOTIFICATIONS reloads the list and shows the count; for example 3 fills the plural
     * string with 3. NO_UPDATES and INFO_NOT_AVAILABLE only show a toast, and other values do
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {   
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == SYNC_PROGRESSBAR_DIALOG && resultCode == Activity.RESULT_OK && data.getAction().equals("com.welnetix.puublix.action.ACTION_SYNC_RESULT"))
        {   
            Bundle bundle = data.getExtras();
            
            if(bundle != null)
            {   
                ContentSyncService.SyncResult result = (ContentSyncService.SyncResult)bundle.getSerializable("com.welnetix.puublix.extra.sync_service_result");
                
                if(result == ContentSyncService.SyncResult.NEW_NOTIFICATIONS)
                {
                    int numberOfNews = bundle.getInt("com.welnetix.puublix.extra.num_notifications");
                    String message = getResources().getQuantityString(R.plurals.notifications_available, numberOfNews, numberOfNews);
                    
                    new LoadNotificationsTask().execute();
                    
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                else if(result == ContentSyncService.SyncResult.NO_UPDATES)
                {
                    showToast(R.string.no_updates);
                }
                else if(result == ContentSyncService.SyncResult.INFO_NOT_AVAILABLE){
                    showToast(R.string.info_not_available);
                }
            }
        }
    }

    /**
     * Counts the notifications in the shared list and writes the total into the footer through a
     * plural resource; for example a count of 1 picks the singular form and 0 or 5 the other forms
     * the resource defines. A null list counts as 0.
     */
    private void updateFooterLeyend()
    {
        int totalNumberOfNotifications  = 0;
        int numberOfNewNotifications    = 0;
        
        if(mNotificationsList != null)
        {
            for(int i = 0; i < mNotificationsList.size(); i++)
            {
                totalNumberOfNotifications++;
                
                Notification notification = mNotificationsList.get(i);
                if(notification.isNew())
                {
                    numberOfNewNotifications++;
                }
            }
        }
        
        // The no-data label is only shown here, never hidden, and not over the error state. Hiding
        // it is left to the load task.
        if(totalNumberOfNotifications == 0 && containerErrorControl.getVisibility() != View.VISIBLE)
        {
            mNoDataLabel.setVisibility(View.VISIBLE);
        }
        
        String leyend = getResources().getQuantityString(R.plurals.totalNumberOfNotifications, totalNumberOfNotifications, totalNumberOfNotifications);
        mFooterLeyendText.setText(leyend);
    }
    
    /**
     * Short toast from a string resource, used by the listeners, the receivers and
     * onActivityResult.
     */
    public void showToast(int resId){
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }
   
    @Override
    protected void onResume() 
    {
        super.onResume();
        
        // A direct run advances the banner at once and then every 6 seconds. onPause removes the
        // pending callback, so flipping stops while the screen is not in front.
        flipController.run();
        
        // The three remote actions share one receiver that reloads the list; sync results go to a
        // second receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welnetix.puublix.action.remote_add_notification");
        filter.addAction("com.welnetix.puublix.action.remote_update_notification");
        filter.addAction("com.welnetix.puublix.action.remote_delete_notification");
        registerReceiver(mContentUpdateReceiver, filter);
        
        registerReceiver(mContentSyncReceiver, new IntentFilter("com.welnetix.puublix.action.ACTION_SYNC_RESULT"));
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        
        // Each registration made in onResume is undone here, so broadcasts reach these receivers
        // only while the screen is in front.
        mHandler.removeCallbacks(flipController);
        
        unregisterReceiver(mContentUpdateReceiver);
        unregisterReceiver(mContentSyncReceiver);
    }

    @Override
    protected void onStart() 
    {
        // Starts the push SDK with the application context each time this screen starts.
        super.onStart();
    
        XtifySDK.start(getApplicationContext(),
                "YOUR_XTIFY_APP_KEY",
                "YOUR_SENDER_ID");
    
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the grid position.
        outState.putInt(EXTRA_CUR_POSITION, mCurPosition);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        // The hardware menu key opens the quick action panel anchored on the menu button; the
        // event still goes on to the default handling.
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            mQuickAction.show(btnMenuQA); 
        }
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Back uses the same closing animation as a tap on the logo.
     */
    @Override
    public void onBackPressed() 
    {
        closeActivity();
    }
    
    /**
     * Calling overridePendingTransition right after finish sets the animation used to leave this
     * screen.
     */
    private void closeActivity()
    {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }
    
    /************************************************************************************************************/
    /*                                        NOTIFICATION LISTENERS                                            */
    /************************************************************************************************************/
    
    private Runnable flipController = new Runnable()
    {   
        @Override
        public void run()
        {   
            // Each run flips once and posts itself again, so one run keeps the cycle going until
            // removeCallbacks. A run made while a post is pending would start a second cycle, so
            // switchFooterBar removes callbacks before calling run.
            mBannerFlipper.showNext();
            mHandler.postDelayed(flipController, TIME_BETWEEN_BANNERS);
        }
    };
    
    /**
     * Filters the grid by the chosen suggestion in lowercase and hides the keyboard.
     */
    private AdapterView.OnItemClickListener titleSuggestionsClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int pos, long id) 
        {   
            mNotificationsAdapter.getFilter().filter(listView.getItemAtPosition(pos).toString().toLowerCase());
            
            InputMethodManager imn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imn.hideSoftInputFromWindow(mSearchTextBox.getWindowToken(), 0);
        }
    };
    
    /**
     * Opens the detail screen for the tapped item, with a short vibration and the open animation,
     * and passes on the same title resource. 500 ms later the shared list is sorted again in place
     * by Notification's natural order, and the grid and footer count are refreshed.
     */
    private AdapterView.OnItemClickListener notificationClickListener = new AdapterView.OnItemClickListener() 
    {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int pos, long id) 
        {
            Notification notification = (Notification) mNotificationsAdapter.getItem(pos);  
            
            Utils.vibrate(mContext);
            
            Intent intent = new Intent(mContext, DetailNotificationActivity.class);
            intent.putExtra("com.welnetix.puublix.extra.notification", notification);
            intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", resTitleId);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
            
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run() 
                {
                    Collections.sort(mNotificationsList); 
                    mNotificationsAdapter.notifyDataSetChanged();
                    updateFooterLeyend();
                }
            }, 500);
        }
    };
    
    private QuickAction.OnActionItemClickListener quickActionOnItemClickListener = new QuickAction.OnActionItemClickListener() 
    {
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) 
        {           
            // Same path as tapping the no-data label.
            if(actionId == QA_ID_REFRESH)
            {
                requestUpdateDataToServer();
            }
            else if(actionId == QA_ID_SEARCH)
            {
                // mNotificationsList is set in the first onPreExecute, so after onCreate only the
                // empty check matters here; an empty list shows a toast instead of the search bar.
                if(mNotificationsList != null && mNotificationsList.size() == 0)
                {
                    showToast(R.string.no_data_2);
                }
                else
                {               
                    // The search bar opens only if it is closed, and the footer count hides while
                    // it is open; focus moves to the box either way.
                    if(!isSearchBarOpen)
                    {
                        changeViewVisibleState(lytSearchContainer, isSearchBarOpen = !isSearchBarOpen, true);
                        mFooterLeyendText.setVisibility(View.GONE);
                    }
                    
                    mSearchTextBox.requestFocus();
                }
            }
            else if(actionId == QA_ID_ORGANIZE)
            {
                // As with search, an empty list shows the no-data toast instead of the edit bar.
                if(mNotificationsList != null && mNotificationsList.size() == 0)
                {
                    showToast(R.string.no_data_2);
                }
                else
                {
                    // Opens the edit bar when the banner is showing, or closes it if it is already
                    // open.
                    switchFooterBar();
                }
            }
        }
    };  
    
    /************************************************************************************************************/
    /*                                                  ASYNC TASKS                                             */
    /************************************************************************************************************/
    
    private class LoadNotificationsTask extends AsyncTask<Void, Void, Integer> 
    {
        // Filled and sorted in the background; the shared list takes it only on the UI thread.
        private final List<Notification> mLoadedList = new ArrayList<Notification>();
        
        /**
         * A load runs in three steps. This step hides the grid, shows progress and empties the
         * shared list. doInBackground reads and sorts rows into the task's own list. onPostExecute
         * copies them into the shared list and picks the view state from the result code.
         */
        @Override
        protected void onPreExecute() {
            // The grid stays hidden unless a load finds rows, so after an empty or failed load
            // only the label or the error controls show.
            mNotificationsListView.setVisibility(View.GONE);
            mLoadingProgressbar.setVisibility(View.VISIBLE);
            
            if(containerErrorControl.getVisibility() == View.VISIBLE){
                containerErrorControl.setVisibility(View.GONE);
            }
            
            // Empties the shared list in place rather than replacing it. onPostExecute refills it
            // and builds the adapters anew over it.
            if(mNotificationsList == null){
                mNotificationsList = new ArrayList<Notification>();
            }else{
                mNotificationsList.clear();
            }
        }

        @Override
        protected Integer doInBackground(Void... arg0) 
        {
            int result = LOAD_TASK_NO_NOTIFICATIONS;
            
            // Columns read into each Notification, looked up by name through getColumnIndex in the
            // loop below.
            String[] projection = 
            {
                "_id",
                "version",
                "id_category",
                "created_at",
                "start_date",
                "end_date",
                "cover_image",
                "title",
                "description",
                "is_new"
            };
            
            if(queryFilter == null)
            {
                result = LOAD_TASK_FILTER_DESTROYED;
            }
            else
            {
                try
                {
                    
                    Cursor cursor = getContentResolver().query
                    (
                        NotificationsContract.Notifications.CONTENT_URI, 
                        projection, 
                        queryFilter.getSelection(), 
                        queryFilter.getSelectionArgs(),
                        queryFilter.getSortOrder()
                    );
                    
                    // A null cursor leaves the result at NO_NOTIFICATIONS, the same as an empty
                    // one.
                    if(cursor != null)
                    {
                        // The result is fixed from the row count before any row is read: 0 rows
                        // gives 0, and any more gives 1.
                        result = (cursor.getCount() > 0) ? LOAD_TASK_FOUND_NOTIFICATIONS : LOAD_TASK_NO_NOTIFICATIONS;
                        
                        while(cursor.moveToNext())
                        {
                            Notification notification = new Notification();
                            
                            notification.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                            notification.setVersionCode(cursor.getInt(cursor.getColumnIndex("version")));
                            notification.setCategory(cursor.getInt(cursor.getColumnIndex("id_category")));
                            notification.setCreationDate(cursor.getLong(cursor.getColumnIndex("created_at")));
                            notification.setStartDate(cursor.getLong(cursor.getColumnIndex("start_date")));
                            notification.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
                            notification.setCoverImage(cursor.getString(cursor.getColumnIndex("cover_image")));
                            notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                            notification.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                            // is_new is stored as an integer, and any positive value counts as
                            // new.
                            notification.isNew(cursor.getInt(cursor.getColumnIndex("is_new")) > 0);
                            
                            mLoadedList.add(notification);
                        }
                        
                        cursor.close();
                        
                        // Sorting happens here off the UI thread; the final order comes from
                        // Notification's compareTo, applied after the provider's sort order.
                        Collections.sort(mLoadedList);
                    }
                }
                catch(Exception ex)
                {
                    // Any exception from the query or the reads is logged and reported as
                    // INTERNAL_ERROR, which brings up the retry controls.
                    Debug.LogError(ex);
                    result = LOAD_TASK_INTERNAL_ERROR;
                }
            }
            
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) 
        {
            mLoadingProgressbar.setVisibility(View.INVISIBLE);
            // Rows are added before the result is checked, so the shared list holds whatever was
            // read on every path.
            mNotificationsList.addAll(mLoadedList);
            
            // A null filter closes the screen and leaves the footer untouched.
            if(result == LOAD_TASK_FILTER_DESTROYED)
            {
                finish();
            }
            else 
            {
                // The error state hides the no-data label so the two never show together;
                // updateFooterLeyend also skips the label while the error container is visible.
                if(result == LOAD_TASK_INTERNAL_ERROR) 
                { 
                    mNoDataLabel.setVisibility(View.GONE);
                    containerErrorControl.setVisibility(View.VISIBLE);  
                }
                else if(result == LOAD_TASK_NO_NOTIFICATIONS)
                {
                    // An empty result shows the label, which also starts a sync when tapped.
                    mNoDataLabel.setVisibility(View.VISIBLE);
                }
                else if(result == LOAD_TASK_FOUND_NOTIFICATIONS)
                {
                    // Each successful load builds new adapters over the loaded list, as a delete
                    // does: the adapters keep their own filtered copies, which a search leaves behind.
                    mNotificationsAdapter = new NotificationsAdapter(NotificationsListActivity.this, mNotificationsList);
                    mNotificationsTitleAdapter = new NotificationsTitleAdapter(NotificationsListActivity.this, R.layout.custom_drop_down, mNotificationsList);
                    mNotificationsListView.setAdapter(mNotificationsAdapter);
                    mSearchTextBox.setAdapter(mNotificationsTitleAdapter);
                    
                    if(mNoDataLabel.getVisibility() == View.VISIBLE){
                        mNoDataLabel.setVisibility(View.GONE);
                    }
                    
                    if(containerErrorControl.getVisibility() == View.VISIBLE){
                        containerErrorControl.setVisibility(View.GONE);
                    }
                        
                    mNotificationsListView.setVisibility(View.VISIBLE);
                    // Restores the saved scroll position, which is 0 on a fresh start.
                    mNotificationsListView.setSelection(mCurPosition);
                }
                
                // Runs for every result except FILTER_DESTROYED. An empty list also makes the
                // no-data label visible, unless the load failed.
                updateFooterLeyend();
            }
        }
    }
    
    /**
     * Deletes the selected notifications. A progress dialog shows first, the background step
     * deletes and collects each selected item, and the last step removes those items from the
     * shared list, builds new adapters, closes the edit bar and reports the count.
     */
    private class DeleteNotificationsTask extends AsyncTask<Void, Void, Integer>
    {
        // The background step reads this copy and the UI thread alone changes the shared list.
        private List<Notification> mShownList;
        /**
         * Items deleted in the background and removed from the shared list afterwards on the UI
         * thread.
         */
        private final ArrayList<Notification> elementsToDelete = new ArrayList<Notification>();
        
        @Override
        protected void onPreExecute()
        {
            // onCreateDialog gives this dialog the deleting message.
            showDialog(DELETE_PROGRESSBAR_DIALOG);
            mShownList = new ArrayList<Notification>(mNotificationsList);
        }

        @Override
        protected Integer doInBackground(Void... params) 
        {
            // Walks a copy of the list shared with the adapters. Selected items are deleted one by
            // one through Notification.delete, using this activity as the context.
            for(int i = 0; i < mShownList.size(); i++)
            {
                Notification notification = mShownList.get(i);
                
                if(notification.isSelected())
                {
                    notification.setContext(mContext);
                    notification.delete();
                    
                    elementsToDelete.add(notification);
                }
            }
            
            // The count drives the toast; for example two selected items give the plural message
            // with 2. A count of 0 still shows a message and closes the edit bar.
            return elementsToDelete.size();
        }
       
        @Override
        protected void onPostExecute(Integer result)
        {   
            if(mProgressDialogPopup != null && mProgressDialogPopup.isShowing())
            {
                removeDialog(DELETE_PROGRESSBAR_DIALOG);
            }
            
            // Selected items leave the shared list here, on the UI thread that reads it.
            mNotificationsList.removeAll(elementsToDelete);
            
            // An open search bar is cleared and closed because the new adapters start unfiltered.
            if(isSearchBarOpen)
            {
                mSearchTextBox.setText("");
                mFooterLeyendText.setVisibility(View.VISIBLE);
                changeViewVisibleState(lytSearchContainer, isSearchBarOpen = !isSearchBarOpen, true);
            }
            
            mNotificationsAdapter = new NotificationsAdapter(NotificationsListActivity.this, mNotificationsList);
            mNotificationsTitleAdapter = new NotificationsTitleAdapter(NotificationsListActivity.this, R.layout.custom_drop_down, mNotificationsList);
            mNotificationsListView.setAdapter(mNotificationsAdapter);
            mNotificationsListView.setSelection(mCurPosition);
            
            mSearchTextBox.setAdapter(mNotificationsTitleAdapter);
            
            // The edit bar had to be open to reach the delete button, so this swap closes it and
            // brings the banner back.
            switchFooterBar();
            
            updateFooterLeyend();
            
            // The plural form and the number both come from the count of deleted items.
            String deleteConfirmationMsg = getResources().getQuantityString(R.plurals.deletedNotifications, result, result);
            Toast.makeText(mContext, deleteConfirmationMsg, Toast.LENGTH_SHORT).show();
        }
    }
    
    /************************************************************************************************************/
    /*                                                    RECEIVERS                                             */
    /************************************************************************************************************/
    
    
    public class ContentUpdateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // Any of the three remote actions reloads the list, then a toast names the kind of
            // change; the reload runs in the background while the toast shows.
            new LoadNotificationsTask().execute();
            if(intent.getAction().equals("com.welnetix.puublix.action.remote_add_notification"))
            {
                showToast(R.string.notify_added_notifications);
            }
            else if(intent.getAction().equals("com.welnetix.puublix.action.remote_update_notification"))
            {
                showToast(R.string.notify_updated_notifications);
            }
            else if(intent.getAction().equals("com.welnetix.puublix.action.remote_delete_notification"))
            {
                showToast(R.string.notify_deleted_notifications);
            }
        }
    }
    
    /**
     * Routes the sync broadcast into onActivityResult as an OK result under the sync request code,
     * so both result paths share one handler.
     */
    public class ContentSyncReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent broadcastIntent) 
        {
            onActivityResult(SYNC_PROGRESSBAR_DIALOG, Activity.RESULT_OK, broadcastIntent);
        }
    }
}
