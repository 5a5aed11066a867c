/*
 * Drives the home, payee and payment activities through AppDriver and checks both what they show
 * and what they write to starter's database. Each test starts from a freshly launched app. The
 * helpers click home's Add and fill the payee form, open the first card on home's list, and run
 * queries. Every cursor a query opens is kept and closed after the test. Stored payee and purpose
 * text is compared with Base64 of its UTF-8 bytes, so these tests fix that encoding as the storage
 * format.
 */
package my.quarivia.mytenant2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.sql.SQL;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Base64;

/** The screens payee and payment, driven from home as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The rule owns the app under test; launching, clicks, dialog answers and settling all go
	 * through it.
	 */
	@Rule
	public final AppDriver app = new AppDriver();
	/**
	 * Every cursor opened by query is kept here, so stop can close them all even when an assertion
	 * fails partway through a test.
	 */
	final ArrayList<SQL.CursorWrapper> cursors = new ArrayList<>();

	@Before
	public void start() throws Exception {
		// Each test begins from a new launch, so home.mostCurrent and its views exist for the
		// helpers.
		app.launch();
	}

	@After
	public void stop() {
		// Runs after each test, whether it passed or failed, and closes cursors in the order they
		// were opened.
		for (SQL.CursorWrapper c : cursors)
			c.Close();
	}

	/** home's Add, then the payee form filled and submitted. */
	void addPayee(String name, String purpose) throws Exception {
		// The form's type is checked before any field is set, so a wrong screen fails here and not
		// later on a missing view.
		app.click("btnpayee");
		assertTrue(app.top() instanceof payee);
		((TextView) app.view("txtpayee")).setText(name);
		((TextView) app.view("txtpurpose")).setText(purpose);
		// Submitting returns to the screen that opened the form: home here, and payment when the
		// form was opened through btnedit.
		app.click("btnsubmit");
	}

	/**
	 * Runs a parameterised query on starter's database and leaves the cursor on its first row, so
	 * single-row results can be read at once; on empty results the tests read only getRowCount.
	 */
	SQL.CursorWrapper query(String sql, String... args) {
		SQL.CursorWrapper c = new SQL.CursorWrapper();
		c.setObject(starter._database.ExecQuery2(sql, args));
		c.setPosition(0);
		// Registered so stop closes it.
		cursors.add(c);
		return c;
	}

	static String b64(String s) {
		// Encodes the same way the app stores text; for example "Ben" becomes "QmVu".
		return Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	String onlyCode() {
		// Reads Code from the first row only, so it is meaningful just while PaymentMaster holds a
		// single payee, as in the tests that call it.
		return query("SELECT Code FROM PaymentMaster").GetString("Code");
	}

	/** Opens the payee's card on home: payment for its code. */
	void openCard() throws Exception {
		// Clicks the first child of home's list directly; in these tests the payee just added is
		// the only card.
		home.mostCurrent._clvm._items.getChildAt(0).performClick();
		// Settling lets the started activity come up before its type is checked.
		app.settle();
		assertTrue(app.top() instanceof payment);
	}

	@Test
	public void addedPayeeIsStoredEncodedWithItsMonthsAndListedOnHome() throws Exception {
		addPayee("Ana Cruz", "Room 2 rent");
		assertTrue(app.top() instanceof home);
		String screen = AppDriver.texts(home.mostCurrent._clvm._items);
		assertTrue(screen, screen.contains("Ana Cruz") && screen.contains("Room 2 rent"));
		SQL.CursorWrapper m = query("SELECT * FROM PaymentMaster");
		assertEquals(1, m.getRowCount());
		assertEquals(b64("Ana Cruz"), m.GetString("Payee"));
		assertEquals(b64("Room 2 rent"), m.GetString("Purpose"));
		assertEquals(0, m.GetInt("Deleted"));
		// The epoch string is the column default, so inequality shows that the app stamped a real
		// time; the creation and modification stamps must then match.
		assertNotEquals("1970-01-01 00:00:00", m.GetString("CreatedOn"));
		assertEquals(m.GetString("CreatedOn"), m.GetString("ModifiedOn"));
		// PaymentDetail gets twelve rows for every year from yearmin to yearmax inclusive; a
		// three-year span, for example, gives 36 rows for the new code.
		int years = starter._yearmax - starter._yearmin + 1;
		assertEquals(12 * years, query("SELECT Code FROM PaymentDetail WHERE Code = ?", m.GetString("Code")).getRowCount());
		// a second payee gets its own code
		addPayee("Ben", "");
		// Two distinct codes show the second insert did not reuse the first code, and an empty
		// purpose is accepted.
		assertEquals(2, query("SELECT DISTINCT Code FROM PaymentMaster").getRowCount());
	}

	@Test
	public void newPayeeFormHasNoDeleteAndRefusesAnEmptyName() throws Exception {
		app.click("btnpayee");
		// A new form has nothing to delete, so its delete button is hidden.
		assertEquals(View.GONE, app.view("btndelete").getVisibility());
		// The positive answer is queued before the click, because the alert appears during the
		// click.
		app.answer(1, DialogInterface.BUTTON_POSITIVE);
		app.click("btnsubmit");
		assertEquals("Please enter the Payee name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(app.top() instanceof payee);
		// The form is still on top and nothing is stored, so an empty name stops the submit.
		assertEquals(0, query("SELECT Code FROM PaymentMaster").getRowCount());
	}

	@Test
	public void cardOpensThePayeeAndItsTwelveMonthsOfThisYear() throws Exception {
		addPayee("Ana Cruz", "Room 2 rent");
		// Fills March of the current year directly in the database, so the card has a payor, an
		// amount and a paid value to show.
		starter._database.ExecNonQuery2("UPDATE PaymentDetail SET Payor = ?, Amount = ?, Paid1 = ? WHERE Year = ? AND Month = 3",
				anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {"Lia", 500, 200, starter._currentyear}));
		openCard();
		assertEquals(onlyCode(), payment._paymentcode);
		String screen = AppDriver.texts(app.top().getWindow().getDecorView());
		// The header shows payee, purpose and the current year, in that order, on separate lines.
		assertTrue(screen, screen.contains("Ana Cruz\nRoom 2 rent\n" + starter._currentyear + "\n"));
		// Only the twelve months of the current year are listed, although the database holds more
		// years.
		assertEquals(12, payment.mostCurrent._clvmonths._items.getChildCount());
		assertTrue(screen, screen.contains("March  Lia  Amount: 500  Paid: 200"));
	}

	@Test
	public void editFromPaymentUpdatesThePayee() throws Exception {
		addPayee("Ana Cruz", "Room 2 rent");
		String code = onlyCode();
		// Backdating ModifiedOn lets the final assertion tell that the edit restamped the row.
		starter._database.ExecNonQuery("UPDATE PaymentMaster SET ModifiedOn = '2000-01-01 00:00:00'");
		openCard();
		app.click("btnedit");
		Activity form = app.top();
		assertTrue(form instanceof payee);
		assertEquals("Ana Cruz", ((TextView) app.view("txtpayee")).getText().toString());
		assertEquals(View.VISIBLE, app.view("btndelete").getVisibility());
		((TextView) app.view("txtpayee")).setText("Ana Reyes");
		app.click("btnsubmit");
		assertTrue(app.top() instanceof payment);
		assertTrue(AppDriver.texts(app.top().getWindow().getDecorView()).contains("Ana Reyes"));
		SQL.CursorWrapper m = query("SELECT * FROM PaymentMaster");
		assertEquals(1, m.getRowCount());
		// The edit updates the existing row in place, keeping its code.
		assertEquals(code, m.GetString("Code"));
		assertEquals(b64("Ana Reyes"), m.GetString("Payee"));
		assertNotEquals("2000-01-01 00:00:00", m.GetString("ModifiedOn"));
	}

	@Test
	public void deleteAfterYesMarksTheRowAndLeavesHome() throws Exception {
		addPayee("Ana Cruz", "Room 2 rent");
		starter._database.ExecNonQuery("UPDATE PaymentMaster SET ModifiedOn = '2000-01-01 00:00:00'");
		openCard();
		app.click("btnedit");
		// The first delete is answered No, so the row must stay unmarked and the form must stay
		// open.
		app.answer(1, DialogInterface.BUTTON_NEGATIVE);
		app.click("btndelete");
		assertTrue(app.top() instanceof payee);
		assertEquals(0, query("SELECT Deleted FROM PaymentMaster").GetInt("Deleted"));
		// The second delete is answered Yes.
		app.answer(1, DialogInterface.BUTTON_POSITIVE);
		app.click("btndelete");
		assertTrue(app.top() instanceof home);
		SQL.CursorWrapper m = query("SELECT * FROM PaymentMaster");
		// Deletion is soft: the row stays, with Deleted set to 1 and a new ModifiedOn, and home no
		// longer lists it.
		assertEquals(1, m.GetInt("Deleted"));
		assertNotEquals("2000-01-01 00:00:00", m.GetString("ModifiedOn"));
		assertEquals(0, home.mostCurrent._clvm._items.getChildCount());
		assertFalse(AppDriver.texts(home.mostCurrent.layout).contains("Ana Cruz"));
	}
}
