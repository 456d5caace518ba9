/*
 * Backs a list of Category rows, each showing the category's name in a bold Roboto font with the
 * category's image as the icon background. It also handles the result for request code 2: it reads
 * a name, phone and description from the returned intent and stores the name and phone in the
 * default shared preferences. About 600 ms later it builds a labelled message body from those
 * three values and asks Utils to send it as a mail.
 */
package net.welnetix.GymAndSlim.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.model.Category;
import net.welnetix.GymAndSlim.util.SharedPreferencesCompat;
import net.welnetix.GymAndSlim.util.Utils;

public class CategoryAdapter extends BaseAdapter {
	private Activity mActivity;
	private Context mContext;
	private ArrayList<Category> mCategories;
	private SharedPreferences mPreferences;
	private Typeface font;
	/**
	 * Request code that onActivityResult matches before reading the personal-info extras; any
	 * other code is ignored.
	 */
	final static int REQUEST_PERSONAL_INFO_ACTIVITY = 2;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * delayed mail runnable runs on that thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Each adapter inflates its rows with its own activity's inflater.
	 */
	public CategoryAdapter(Context context, Activity activity, 
			ArrayList<Category> categories) {
		mActivity = activity;
		mContext = context;
		mCategories = categories;
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Default preferences for the app, where onActivityResult later saves the user's name and
		// phone.
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
	}

	/**
	 * The row count follows the list passed to the constructor, which is held by reference, so
	 * changes to the caller's list show up once the view refreshes.
	 */
	public int getCount() {
		return mCategories.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	private LayoutInflater inflater = null;
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");              
       
        
        // A recycled convertView is reused as is; only a null one is inflated, and it is inflated
        // without a parent.
        if(convertView==null)
            vi = inflater.inflate(R.layout.category_list_item, null);
       
        
        LinearLayout layout = (LinearLayout) vi.findViewById(R.id.inner_content_category); 
        // The position indexes mCategories directly, so it must be below getCount().
        final Category mCategory = mCategories.get(position);      
      
        TextView mName = (TextView) vi.findViewById(R.id.txtCategoryName);
        mName.setText(mCategory.getName());
        mName.setTypeface(font);
        
        ImageView mImage = (ImageView) vi.findViewById(R.id.ic_item_menu);
        // getImage() is used as a drawable resource id and set as the background, not as the image
        // source.
        mImage.setBackgroundResource(mCategory.getImage());
      
        return vi;
    }
      
    /**
     * Start a new activity and display the animation
     * 
     * @param intent
     *            The new activity's intent
     */
    private void startActivityWithTransition(Intent intent) {
        mContext.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_close_exit);
        Utils.vibrate(mContext);
    }
    
    protected void sendMailOfInterest(String userName, String userPhone, String userDescription) {
        Resources res = mActivity.getResources();
        StringBuilder bodyBuffer = new StringBuilder();
        // The body reads "<name label>: value", then "<phone label>: value", a blank line, then
        // the description label and value; no ": " is added after the description label, so the
        // value follows it directly.
        bodyBuffer.append(res.getString(R.string.name)).append(": ")
                .append(userName).append('\n')
                .append(res.getString(R.string.phone_number)).append(": ")
                .append(userPhone).append("\n\n")
                .append(res.getString(R.string.description))
                .append(userDescription).append("\n\n");
        // The subject line comes from the im_interested string resource.
        Utils.requestSendMail(mContext, "contact@app.example",
                res.getString(R.string.im_interested),
                bodyBuffer.toString());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_PERSONAL_INFO_ACTIVITY with RESULT_OK does anything; every other code or
        // result falls through silently.
        switch(requestCode) {
        case REQUEST_PERSONAL_INFO_ACTIVITY:
            if(resultCode == Activity.RESULT_OK) {
            	final String userName = data.getStringExtra("com.welnetix.puublix.extra.user_name");
            	final String userPhoneNumber = data.getStringExtra("com.welnetix.puublix.extra.user_phone");
            	final String userDescription = data.getStringExtra("com.welnetix.puublix.extra.description");
            	
                // Name and phone are saved under the same keys used for the extras; the
                // description is not saved.
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("com.welnetix.puublix.extra.user_name", userName);
                editor.putString("com.welnetix.puublix.extra.user_phone", userPhoneNumber);
                SharedPreferencesCompat.apply(editor);
                // The mail request is posted 600 ms later on mHandler; the values are captured as
                // finals so the runnable can read them.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        sendMailOfInterest(userName, 
                                userPhoneNumber,
                                userDescription);
                    }
                }, 600);
                
            }
        }
    }
}
