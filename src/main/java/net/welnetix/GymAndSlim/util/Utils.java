package net.welnetix.GymAndSlim.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.welnetix.GymAndSlim.R;

/**
 * General helper functions, including image cache helpers.
 */
public class Utils {
    public static final int IO_BUFFER_SIZE = 8 * 1024;
    private static Typeface typeFace;


    /**
     * Gets the size of the largest dimension of the current screen.
     *
     * @return the height or width of the screen, whichever is larger.
     */
    public static int getLongestScreenDimension(Context context) {
        Point size = getScreenSize(context);
        return size.y > size.x ? size.y : size.x;
    }

    /**
     * Cached size of the screen.
     */
    private static Point mScreenSize;

    /**
     * Gets the width of the screen.
     *
     * @return the width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        // The size is computed once and kept for the life of the process, so later rotations or
        // display changes are not seen here; getLongestScreenDimension does not use this cache.
        if (mScreenSize == null)
            mScreenSize = getScreenSize(context);
        return mScreenSize.x;
    }

    public static int getScreenHeight(Context context) {
        if (mScreenSize == null)
            mScreenSize = getScreenSize(context);
        return mScreenSize.y;
    }

    @SuppressWarnings("deprecation")
    private static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        size.x = display.getWidth();
        size.y = display.getHeight();
        return size;
    }


    /**
     * Gets the a thumbnail URL, given the original income sent by the server.
     *
     * @param original Original cover URL.
     * @return the URL pointing to the thumbnail for the cover image
     */
    public static String getUriForImageThumb(String original) {
        // A null cover maps to the fixed default thumbnail; otherwise every "/img/" segment in the
        // URL is replaced, not only the first.
        return original == null?
                "http://www.cover-host.example/img_thumb/advrec/45/default_cover.png"
                : original.replace("/img/", "/img_thumb/");
    }

    private static SimpleDateFormat mDateFormat = null;

    @SuppressWarnings("deprecation")
    public static String formatTimeString(long time) {
        Date resultdate = new Date(time);
        String datePattern;
        // Spanish puts the day first with "de", e.g. "5 de marzo"; every other language gets month
        // first, e.g. "March 5".
        if (Locale.getDefault().getLanguage().compareTo("es") == 0) { // we use a special pattern on Spanish
            datePattern = "d 'de' MMMM";
        } else {
            datePattern = "MMMM d";
        }
        if (mDateFormat == null)
            mDateFormat = new SimpleDateFormat();
        // The one shared formatter is re-patterned on every call, so concurrent callers can
        // interleave pattern and format; the locale it was created with is kept even if the
        // default locale changes later.
        mDateFormat.applyLocalizedPattern(datePattern);
        return mDateFormat.format(resultdate);
    }

    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 30 milliseconds as a short tap of feedback.
        v.vibrate(30);
    }

    public static int convertFromDipToPixels(Context context, int dips) {
        Resources r = context.getResources();
        // The result is truncated toward zero, e.g. 10 dp at density 1.5 gives 15 px, and 3 dp at
        // density 0.75 gives 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, r.getDisplayMetrics());
    }

    public static boolean networkAvailable(Context context) {
        boolean netConnectionAvailable = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null) {
            // Non-short-circuit AND: both flags must be true, so a network that is available but
            // still connecting reports false.
            netConnectionAvailable = netInfo.isAvailable() & netInfo.isConnected();
        }
        return netConnectionAvailable;
    }

    public static void changeTypeFace(Context context, ViewGroup root) {
        for(int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            // ViewGroups are walked recursively so nested text gets the font too; Button extends
            // TextView, so the Button branch is never reached.
            if(view instanceof ViewGroup)
                changeTypeFace(context, (ViewGroup) view);
            else if(view instanceof TextView)
                ((TextView)view).setTypeface(getRobotoFont(context));
            else if(view instanceof Button)
                ((Button)view).setTypeface(getRobotoFont(context));
        }
    }

    public static Typeface getRobotoFont(Context context) {
        // The font is loaded from assets once and shared by every caller afterwards.
        if(typeFace == null)
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        return typeFace;
    }


    public static boolean isExternalStorageAvailable(boolean writeAccess) {
        String state = Environment.getExternalStorageState();
        // A mounted volume satisfies both read and write requests; a read-only mount counts only
        // when writeAccess is false.
        return state.equals(Environment.MEDIA_MOUNTED)
                || !writeAccess && state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    public static void share(Context context, String mailaddr, String subject, String body) {
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.setType("text/plain");
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, (subject == null) ? "" : subject);
        mailIntent.putExtra(Intent.EXTRA_TEXT, (body == null) ? "" : body);
        try {
            // If no activity accepts the intent the error is logged and a toast is shown instead
            // of the exception reaching the caller.
            context.startActivity(Intent.createChooser(mailIntent, context.getResources().getString(R.string.share)));
        } catch (ActivityNotFoundException ex) {
            Debug.LogError(ex);
            Toast.makeText(context, context.getResources().getString(R.string.error_no_email_clients), Toast.LENGTH_LONG).show();
        }
    }

    public static void requestSendMail(Context context, String mailaddr, String subject, String body) {
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setType("text/plain");

        // With no address the chooser opens with an empty recipient; the mailto: data is what
        // limits the choice to mail apps.
        if (mailaddr != null)
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailaddr});
        mailIntent.setData(Uri.parse("mailto:"));
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, (subject == null) ? "" : subject);
        mailIntent.putExtra(Intent.EXTRA_TEXT, (body == null) ? "" : body);
        try {
            context.startActivity(Intent.createChooser(mailIntent, context.getResources().getString(R.string.contact)));
        } catch (ActivityNotFoundException ex) {
            Debug.LogError(ex);
            Toast.makeText(context, context.getResources().getString(R.string.error_no_email_clients), Toast.LENGTH_LONG).show();
        }
    }


    public static void hideAndAnimateView(Context context, final View view) {
        final Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only at the end lets the fade play out; setting GONE earlier would remove
                // the view before it is seen to fade.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Disables HTTP keep-alive on OS versions with the connection reuse bug.
     */
    public static void disableConnectionReuseIfNecessary() {
        if (hasHttpConnectionBug()) {
            // This sets a JVM-wide property, so it affects every HTTP connection in the process
            // and should run before any connections are opened.
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Get the size in bytes of a bitmap.
     * @param bitmap
     * @return size in bytes
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // Row bytes already include padding and pixel format, so this counts the full backing
        // buffer rather than width times height.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false
     *         otherwise.
     */
    public static boolean isExternalStorageRemovable() {
        boolean isExternalStorageRemovable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                // Called through reflection so the method is looked up only at run time; any
                // failure keeps the default of true.
                Method m = Environment.class.getDeclaredMethod("isExternalStorageRemovable");
                Object ret = m.invoke(null);
                isExternalStorageRemovable = (Boolean) ret;
            } catch (Exception e) {
                // If there's an exception, assume external storage is removable.
            }
        }
        return isExternalStorageRemovable;
    }

    /**
     * Get the external app cache directory.
     *
     * @param context The context to use
     * @return The external cache dir
     */
    public static File getExternalCacheDir(Context context) {
        if (Utils.hasExternalCacheDir()) {
            try {
                // On failure the code falls through to the conventional path under the external
                // storage root.
                Method m = context.getClass().getMethod("getExternalCacheDir", new Class<?>[0]);
                Object ret = m.invoke(context);
                return (File) ret;
            } catch (Exception e) {
            }
        }
        // For example, package "a.b" gives "<external root>/Android/data/a.b/cache/"; the
        // directory is not created here.
        String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * Check how much usable space is available at a given path.
     *
     * @param path The path to check
     * @return The space available in bytes
     */
    public static long getUsableSpace(File path) {
        StatFs stats = new StatFs(path.getPath());
        // Multiply in long so a large card does not overflow int, e.g. 4096-byte blocks times
        // 1,000,000 available blocks is 4,096,000,000 bytes, above Integer.MAX_VALUE.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    /**
     * Check if OS version has the HTTP connection reuse bug (pre-Froyo).
     */
    public static boolean hasHttpConnectionBug() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
    }

    /**
     * Check if OS version provides Context.getExternalCacheDir().
     *
     * @return true on Froyo and later
     */
    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

}
