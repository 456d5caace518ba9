/*
 * Registers the device with a server in the background. onPreExecute runs on the UI thread and
 * reads the user's profile fields and device identifiers from default SharedPreferences and the
 * XtifySDK XID key; doInBackground then POSTs them as a URL-encoded form to the URL passed as the
 * first execute argument. setmContext must be called before execute, because onPreExecute reads
 * preferences through that context. The task always returns null, and network errors are caught
 * and dropped, so callers receive no outcome.
 */
package net.welnetix.GymAndSlim.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.xtify.sdk.api.XtifySDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UserRegisterTask extends AsyncTask<String, String, String> {

    Context mContext;
    private SharedPreferences preferences;


    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Status 201 (created) counts as success here; 400 is checked next to it in doInBackground.
     */
    private int RESPONSE_OK = HttpStatus.SC_CREATED;
    private int RESPONSE_ERROR = HttpStatus.SC_INTERNAL_SERVER_ERROR;
    private int RESPONSE_MISSING_PARAMS = HttpStatus.SC_BAD_REQUEST;
    private String url = "http://www.registry.example/api/regdevice";
    private String nombre;
    private String apellido;
    private String email;
    private String telefono;
    private String idAdvertiser;
    private String xid;
    private String platform = "Android";
    private String devId;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getmContext());

        // Each missing preference defaults to an empty string, so absent fields are still sent as
        // empty form values rather than omitted.
        nombre = preferences.getString("usuario", "");
        apellido = preferences.getString("apellido", "");
        telefono = preferences.getString("telefono", "");
        email = preferences.getString("email", "");
        xid = XtifySDK.getXidKey(getmContext());
        devId = preferences.getString("udid","");
        idAdvertiser="YOUR_ADVERTISER_ID";
    }

    @Override
    protected String doInBackground(String... uri) {

        HttpClient httpclient = new DefaultHttpClient();
        // Uses uri[0], so execute must be given at least one string, or this line throws
        // ArrayIndexOutOfBoundsException.
        HttpPost httppost = new HttpPost(uri[0]);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("name", nombre));
            nameValuePairs.add(new BasicNameValuePair("surname", apellido));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("phone_number", telefono));
            nameValuePairs.add(new BasicNameValuePair("idAdvertiser", idAdvertiser));
            nameValuePairs.add(new BasicNameValuePair("XID", xid));
            nameValuePairs.add(new BasicNameValuePair("platform", platform));
            nameValuePairs.add(new BasicNameValuePair("udid", devId));
            // Every field goes into one form body, one name/value pair each; the platform is fixed
            // as Android.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);

            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() != RESPONSE_OK && status.getStatusCode() != RESPONSE_MISSING_PARAMS) {
                status.getStatusCode();
            }
        } catch (ClientProtocolException e) {
            // Could not send the request
        } catch (IOException e) {
            // Could not send the request
        }
        // Always null, so onPostExecute receives null whether or not the request succeeded.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }
}
