/*
 * Login screen that prefills the saved username and password from default shared preferences. It
 * shows the app's version name unless the "semiplatinum" flag is stored, and ticks the auto-login
 * checkbox when both credentials are saved or auto-login was stored. login checks for a connected
 * network and requires both fields to be non-empty. It then writes the fields and the checkbox
 * state back under the same keys onCreate reads, finishes this screen and opens MainActivity. The
 * key strings match those in ListCDR, so both classes read the same stored values, and
 * PrefCheckedListener handles checkbox changes.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zeoplus.R;

/**
 * This activity is Login screen for authentication details.
 */
public class LoginActivity extends Activity  {

        EditText usernameField, passwordField;
        String savedUserName, savedPassword, savedHost,savedPort;
        public static String userNamePreferenceKey = "userName_preference";
        public static String userNamePasswordKey = "userName_password";
        public static String userNamePortKey = "userName_port";

        /**
         * Boolean preference: when it is true, the version label keeps its layout text.
         */
        public static String versionDisplayKey = "semiplatinum";
        public static String userHostKey = "user_host";
        public static String autoLoginKey = "user_autologin";
        private CheckBox autoLoginCheckBox = null;
        boolean autoLogin = false;
        TextView versionLabel = null;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.login);
                usernameField = findViewById(R.id.username);
                passwordField = findViewById(R.id.password);
                versionLabel = findViewById(R.id.versioncode);
                autoLoginCheckBox = findViewById(R.id.autologin);

                SharedPreferences pref = PreferenceManager
                                .getDefaultSharedPreferences(this);
                autoLogin = pref.getBoolean(LoginActivity.autoLoginKey, false);
                
                boolean isPlatinum = pref.getBoolean(LoginActivity.versionDisplayKey, false);

                if (!isPlatinum) {
                        try {
                                // Flags 0 request only basic package info, which includes
                                // versionName. On NameNotFoundException the exception is printed
                                // and the label is left unchanged.
                                String version = getPackageManager().getPackageInfo(
                                                getPackageName(), 0).versionName;
                                versionLabel.setText(version);
                        } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                        }
                }

                // Defaults of "" let the equals checks below run without null checks.
                savedUserName = pref.getString(userNamePreferenceKey, "");
                savedPassword = pref.getString(userNamePasswordKey, "");
                savedHost = pref.getString(LoginActivity.userHostKey, "");
                savedPort = pref.getString(userNamePortKey, "");
               
                usernameField.setText(savedUserName);
                passwordField.setText(savedPassword);
                

                // Example: with a saved user "a", an empty saved password and a stored auto-login
                // of false, the box stays unchecked. With both credentials saved, it is checked
                // whatever the stored flag says.
                if ((!savedUserName.equals("") && !savedPassword.equals("")) || autoLogin) {
                        autoLoginCheckBox.setChecked(true);
                } else {
                        autoLoginCheckBox.setChecked(false);
                }

                // The listener is attached after setChecked, so the programmatic initial state
                // does not trigger it.
                autoLoginCheckBox
                                .setOnCheckedChangeListener(new PrefCheckedListener(this));
        }

        /**
         * Saves the entered credentials and opens the main screen when a
         * network connection is available.
         *
         * @param view
         *            the clicked view
         */

        public void login(View view) {

                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no default network, hence the
                // null check before isConnected.
                NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {

                        // Only exactly empty text is rejected, so a password of spaces passes this
                        // check.
                        if (!usernameField.getText().toString().equals("")
                                        && !passwordField.getText().toString().equals("")) {
                                try {
                                        SharedPreferences pref = PreferenceManager
                                                        .getDefaultSharedPreferences(this);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString(LoginActivity.userNamePreferenceKey,
                                                        usernameField.getText().toString());
                                        editor.putString(LoginActivity.userNamePasswordKey,
                                                        passwordField.getText().toString());

                                        // The stored flag is what makes the next onCreate tick the
                                        // box even without saved credentials.
                                        if (autoLoginCheckBox.isChecked()) {
                                                editor.putBoolean(LoginActivity.autoLoginKey, true);
                                        } else {
                                                editor.putBoolean(LoginActivity.autoLoginKey, false);
                                        }

                                        editor.commit();
                                        editor.apply();

                                        Intent intent = new Intent(this, MainActivity.class);
                                        // finish only marks this activity for finishing, so
                                        // startActivity on the next line still runs from it.
                                        finish();
                                        startActivity(intent);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("Info");
                                // The dialog cannot be cancelled, so it closes only through its OK
                                // button.
                                builder.setMessage("Please enter credentials !")
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                                new EmptyDialogClickListener(this));
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                        }

                } else {
                        // When offline nothing is saved, and only a short toast is shown.
                        Toast.makeText(getApplicationContext(),
                                        "Please check your internet connection",
                                        Toast.LENGTH_SHORT).show();
                }

        }

}
