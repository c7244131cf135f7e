package com.selsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.selsafen.ui2.MainActivity;
import com.zeoplus.R;

import java.nio.file.Paths;

import operator.OperatorServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialer's HTTP jobs against the operator's services stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OperatorTest {

	OperatorServices services;

	@Before
	public void start() throws Exception {
		services = new OperatorServices(Paths.get("stubs/operator-data.txt"));
		OperatorServices.useAsProxy(services.start(0));
	}

	@After
	public void stop() {
		services.stop();
	}

	Activity login(String opcode) throws Exception {
		Activity start = App.launch();
		((EditText) start.findViewById(R.id.username)).setText("1001");
		((EditText) start.findViewById(R.id.password)).setText("secret");
		((EditText) start.findViewById(R.id.opTxt)).setText(opcode);
		App.click(start, "Login");
		return start;
	}

	void awaitToast(String text) throws Exception {
		App.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void opcodeLoginSavesSettingsAndOpensDialer() throws Exception {
		Activity start = login("4455");
		App.await("dialer", () -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals("127.0.0.1", App.prefs().getString("user_host", null));
		assertEquals("5070", App.prefs().getString("userName_port", null));
		assertEquals("nx", App.prefs().getString("switch_type", null));
		assertEquals("Test Phone", App.prefs().getString("header_text", null));
	}

	@Test
	public void unknownOpcodeIsInvalid() throws Exception {
		login("9999");
		awaitToast("Invalid opcode!");
	}

	@Test
	public void backupAnswersWhenTheMainServiceIsDown() throws Exception {
		services.down("opcode-service.example");
		Activity start = login("4455");
		App.await("dialer", () -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals("127.0.0.1", App.prefs().getString("user_host", null));
	}

	@Test
	public void bothServicesDownCannotObtainBrandPin() throws Exception {
		services.down("opcode-service.example");
		services.down("backup-opcode.example");
		login("4455");
		awaitToast("Sorry, Cannot obtain Brand Pin");
	}

	Activity callRecords(String switchType) throws Exception {
		App.prefs().edit().putString("userName_preference", "1001").putString("userName_password", "secret")
				.putString("opcode", "4455").putString("user_host", "127.0.0.1").putString("switch_type", switchType)
				.putBoolean("user_autologin", true).commit();
		MainActivity main = App.next(App.launch());
		shadowOf(main).clickMenuItem(2);
		return App.next(main);
	}

	@Test
	public void callRecordsAreListedForSwitchTypeNx() throws Exception {
		ListView list = (ListView) callRecords("nx").findViewById(R.id.list_view);
		App.await("records", () -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().startsWith("15551230001"));
	}

	@Test
	public void otherSwitchTypesHaveNoRecord() throws Exception {
		callRecords("other");
		App.await("dialog", () -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals("No Record Found !",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}
}
