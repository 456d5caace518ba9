package net.welnetix.GymAndSlim.ui;

import android.app.Activity;

// SKELETON: to be written
public class DetailNotificationActivity extends Activity {
}
