package com.selsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.selsafen.calllog.CallLogHelper;
import com.selsafen.ui2.ListCallLogs;
import com.zeoplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

	ListCallLogs logs;
	ListView list;

	@Before
	public void open() {
		App.prefs().edit().putString("user_host", "127.0.0.1").commit();
		CallLogHelper store = new CallLogHelper(App.app());
		store.insertContactLog("200", "1", "3", "Bob", "127.0.0.1");
		store.insertContactLog("300", "2", "1", "Carol", "127.0.0.1");
		store.insertContactLog("400", "1", "1", "Dan", "10.0.0.9");
		logs = Robolectric.buildActivity(ListCallLogs.class).setup().get();
		list = (ListView) logs.findViewById(R.id.list_view);
	}

	String row(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText()
				.toString();
	}

	@Test
	public void listsTheHostsCallsNewestFirst() {
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("300  Carol", row(0));
		assertEquals("200  Bob", row(1));
	}

	@Test
	public void clearEmptiesListAndLog() {
		App.click(logs, "Clear");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(-1, new CallLogHelper(App.app()).getNoOfTimes("200", "1", "127.0.0.1"));
	}

	@Test
	public void tapReturnsTheNumberAndTheFooterRowNothing() {
		list.performItemClick(null, 2, 0);
		assertFalse(logs.isFinishing());
		list.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(logs).getResultCode());
		assertEquals("200", shadowOf(logs).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void countingOneFlagLeavesTheOtherFlagsCount() {
		CallLogHelper store = new CallLogHelper(App.app());
		store.insertContactLog("200", "2", "1", "Bob", "127.0.0.1");
		store.updateNoOfTimes("200", "2", "2", "127.0.0.1");
		assertEquals(2, store.getNoOfTimes("200", "2", "127.0.0.1"));
		assertEquals(3, store.getNoOfTimes("200", "1", "127.0.0.1"));
	}
}
