package com.selsafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.selsafen.ui2.LoginActivity;
import com.selsafen.ui2.MainActivity;
import com.zeoplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	String submit(String user, String password, String opcode) throws Exception {
		Activity start = App.launch();
		((EditText) start.findViewById(R.id.username)).setText(user);
		((EditText) start.findViewById(R.id.password)).setText(password);
		((EditText) start.findViewById(R.id.opTxt)).setText(opcode);
		start.findViewById(R.id.opButton).performClick();
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void emptyUserAsksForCredentials() throws Exception {
		assertEquals("Please enter credentials !", submit("", "secret", "4455"));
	}

	@Test
	public void emptyOpcodeAsksForIt() throws Exception {
		assertEquals("Please enter opcode !", submit("1001", "secret", ""));
	}

	@Test
	public void plainLoginSavesCredentialsAndOpensDialer() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("1001");
		((EditText) login.findViewById(R.id.password)).setText("secret");
		App.click(login, "Login");
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("secret", App.prefs().getString("userName_password", null));
		assertEquals("1001", App.prefs().getString("userName_preference", null));
	}
}
