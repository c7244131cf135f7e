/*
 * Shows a progress dialog while call detail records load, and starts a background CallLogLoader
 * only when the stored switch type is "nx". For any other type it goes straight to finishLoading,
 * which posts a NoRecordDialog to the UI thread and dismisses the progress dialog. onCreate must
 * create and show progressDialog before calling loadItems, because finishLoading cancels it.
 * Header text from shared preferences replaces the logo button's label when it is present.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import com.selsafen.ui2.model.CallLogEntry;
import com.zeoplus.R;

public class ListCDR extends Activity {

    public static String userNamePreferenceKey = "userName_preference";
    public static String userNamePasswordKey = "userName_password";
    public static String userNamePortKey = "userName_port";
    public static String userHostKey = "user_host";
    public static String switchTypeKey = "switch_type";
    public static String headerTextKey = "header_text";

    ListView listView;
    String passwordMask = "****************";
    CallLogEntry selectedItem = null;
    CallLogEntry[] items = null;

    ProgressDialog progressDialog = null;

    String headerText = null;

    SharedPreferences preferences = null;

    public void loadItems() {
        // A missing key yields "", which takes the else branch.
        String switchType = preferences.getString(
                ListCDR.switchTypeKey, "");

        if (switchType.equals("nx")) {
            new Thread(new CallLogLoader(this)).start();
        } else {
            finishLoading();
        }
    }

    public void finishLoading() {
        // runOnUiThread lets finishLoading be called from a background thread.
        runOnUiThread(new NoRecordDialog(this));
        progressDialog.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        listView = findViewById(R.id.list_view);
        Button logo = findViewById(R.id.logo1);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        headerText = preferences.getString(ListCDR.headerTextKey, null);
        if (headerText != null)
            logo.setText(headerText);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(null);
        // The dialog cannot be dismissed with Back, so in this class only finishLoading closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadItems();
    }
}
