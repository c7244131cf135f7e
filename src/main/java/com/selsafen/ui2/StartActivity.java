/*
 * Login screen that collects an opcode, username and password, stores them, and resolves the
 * opcode into server settings before opening MainActivity. onCreate loads the saved form values
 * and copies the manifest metadata (brand, background colour, settings flag and an optional fixed
 * opcode) into preferences. When auto-login is on and an opcode was saved, it jumps straight to
 * MainActivity. submit validates the form, saves it and calls fetchOpcode, which shows a progress
 * dialog and, when a network is connected, starts OpcodeFetchTask on a worker thread. The fetch,
 * save and dismiss runnables read and write this activity's package-private fields directly, so
 * those fields are shared state for the whole flow.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selsafen.calllog.CallLogHelper;
import com.zeoplus.R;

public class StartActivity extends Activity {
	/**
	 * Created in fetchOpcode and null until the first lookup, which is why every runnable checks
	 * it before dismissing.
	 */
	ProgressDialog progressDialog;
	EditText usernameInput, passwordInput;
	Button opButton;
	EditText opInput;
	CallLogHelper helper;
	SharedPreferences prefs = null;
	/**
	 * Holds the application context statically, so other classes can reach it once onCreate has
	 * run.
	 */
	public static Context appContext =null;
	String userHost = null;
	/**
	 * These key strings are the contract with the save tasks and other screens that read the same
	 * preferences; renaming one would leave stored values unreachable.
	 */
	public static String userPortKey = "userName_port";
	public static String userHostKey = "user_host";
	public static String outboundHostKey = "outbound_host";
	public static String outboundPortKey = "outbound_port";
	public static String footerTextKey = "footer_text";
	public static String headerTextKey = "header_text";
	public static String autoLoginKey = "user_autologin";
	public static String realmKey = "realm";
	public static String switchTypeKey = "switch_type";
	public static String balanceUrlKey = "balance_url";
	public static String opcodeKey = "opcode";
	public static String userNameKey = "userName_preference";
	public static String passwordKey = "userName_password";
	public static String semiPlatinumKey= "semiplatinum";
	public static String bgColorKey= "bgColor";
	public static String settingsKey="settings";
	/**
	 * footerText and headerText are filled by the fetch tasks; they stay null, or keep an earlier
	 * value, when the server sends the text "null".
	 */
	String footerText= null;
	String extraValue = null;
	String headerText = null;
	String userPort = null;
	String savedOpcode = null;
	String savedUserName = null;
	String savedPassword = null;
	boolean autoLogin = false;
	private CheckBox autoLoginBox = null;
	/**
	 * Set only from the "op" metadata when "platinum" is "true". When set, it replaces the typed
	 * opcode and the opcode field stays hidden.
	 */
	String brandOpcode =null;
	String brand =null;

	final void closeActivity(){
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startactivity);
		
		// The permissive thread policy stops StrictMode from flagging disk or network work on this
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		appContext=this.getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		userHost = prefs.getString(userHostKey, null);
				savedOpcode = prefs.getString(opcodeKey, null);
		usernameInput = findViewById(R.id.username);
		passwordInput = findViewById(R.id.password);
		autoLoginBox = findViewById(R.id.autologin);
		opButton = findViewById(R.id.opButton);
		opInput = findViewById(R.id.opTxt);
		TextView versionCode = findViewById(R.id.version);
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int versionNumber = pinfo.versionCode;
			versionCode.setText("Version Code: " +versionNumber);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		autoLogin = prefs.getBoolean(autoLoginKey, false);
		savedUserName = prefs.getString(userNameKey, "");
		savedPassword = prefs.getString(passwordKey, "");
		helper = new CallLogHelper(this);
		autoLoginBox.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
		try {
			// The metadata is copied into preferences on every launch, so a change in the manifest
			// takes effect the next time this screen starts.
			ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(),
				PackageManager.GET_META_DATA);
            String color=ai.metaData.get("bgColor").toString();
            String platinum =ai.metaData.get("platinum").toString().trim();
            brand  =ai.metaData.getString("brand").toString();
            String settings=ai.metaData.get("settings").toString().trim();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            if(platinum.equals("true")){
            brandOpcode  =ai.metaData.get("op").toString();
            editor.putBoolean(semiPlatinumKey, true);
            editor.commit();
			editor.apply();
            }
            else{
                editor.putBoolean(semiPlatinumKey, false);
                editor.commit();
    			editor.apply();
            }
            // A metadata colour given as the text "null" stores a null bgColorKey instead of that
            // string.
            if(color==null||color.equals("null")){
            	editor.putString(bgColorKey, null);
            	 editor.commit();
     			 editor.apply();
            	}
           else{
        	   editor.putString(bgColorKey, color);
        	   editor.commit();
    			editor.apply();
           }
            if(brandOpcode!=null){
        	opInput.setVisibility(View.GONE);
            }
            if(settings.equals("true")){
            	editor.putBoolean(settingsKey, true);	
            	editor.commit();
    			editor.apply();
            }else{
            	editor.putBoolean(settingsKey, false);
            	editor.commit();
            	editor.apply();
            }
			}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Auto-login needs both the flag and a saved opcode. finish() does not stop onCreate, so
		// the fields below are still filled in before the screen closes.
		if (autoLogin && savedOpcode!=null) {
			finish();
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
		}
		if(savedOpcode!=null){
			opInput.setText(savedOpcode);
			usernameInput.setText(savedUserName);
			passwordInput.setText(savedPassword);
		}
	}

	@Override
	public void onDestroy() {
		// Closes the helper and dismisses any visible progress dialog, so the dialog does not
		// outlive this window.
		helper.close();
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	public void submit(View click) {
		String opcode = null;
		// A manifest opcode always takes precedence over the text field, so anything typed into
		// the field is ignored.
		if(brandOpcode!=null){
			opcode =brandOpcode;
		}else {		
			opcode = opInput.getText().toString();
		}
		// Credentials are checked before the opcode, so submitting with every field empty shows
		// the credentials alert, not the opcode alert.
		if (!this.usernameInput.getText().toString().equals("") && !this.passwordInput.getText().toString().equals("")) {
		if (opcode.equals("")) {
			AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
			a_builder.setTitle("Info");
			a_builder.setMessage("Please enter opcode !").setCancelable(false)
					.setPositiveButton("OK", new OpcodeErrorListener(this));
			AlertDialog alert = a_builder.create();
			alert.show();
		} else {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			// The form is saved before the lookup starts, so the entered values and the auto-login
			// choice persist even if the opcode is then rejected.
			editor.putString(opcodeKey, opcode);
			editor.putString(userNameKey, this.usernameInput.getText().toString());
			editor.putString(passwordKey, this.passwordInput.getText()
					.toString());
			if (autoLoginBox.isChecked()) {
				editor.putBoolean(autoLoginKey, true);
			} else {
				editor.putBoolean(autoLoginKey, false);
			}
			editor.commit();
			editor.apply();
			fetchOpcode(opcode);

		}
		}else {
			AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
			a_builder.setTitle("Info");
			a_builder.setMessage("Please enter credentials !").setCancelable(false)
				.setPositiveButton("OK", new CredentialsErrorListener(this));
			AlertDialog alert = a_builder.create();
			alert.show();
		}
	}

	protected void fetchOpcode(String opcode) {
		// The opcode is recorded through CallLogHelper before the network check, so it is saved
		// even when no lookup runs.
		helper.saveOpcode(opcode);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait loading...");
		progressDialog.show();
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		// Only a connected, available active network starts the worker. Otherwise the dialog
		// closes at once and a toast appears, and neither lookup is attempted.
		if (null != activeNetwork && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
			new Thread(new OpcodeFetchTask(this,opcode)).start();
		}
		else{
			progressDialog.dismiss();
			Toast toast = Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Called from OpcodeFetchTask's worker thread after an exception. It starts BrandFetchTask on
	 * another new thread, and the progress dialog that is already showing is dismissed by
	 * whichever outcome runnable that task posts.
	 */
	public void fetchFallbackOpcode(String opcode){
		new Thread(new BrandFetchTask(this, opcode)).start();	
	}
}
