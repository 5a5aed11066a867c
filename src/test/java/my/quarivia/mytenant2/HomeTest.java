/*
 * Tests home's screen: the payee card list, the side menu for each login state, the sync button,
 * the add-payee button and back handling. Each test gets a new process from AppDriver, plants
 * state directly into starter's database and fields with the helpers below, and then resumes or
 * relaunches home so that it rebuilds. The cards are read back as plain text. Payee and purpose
 * are stored Base64-encoded, so a card showing the plain text shows that home decoded them.
 */
package my.quarivia.mytenant2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.FirebaseAuthWrapper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * The text is encoded as UTF-8 before Base64, so non-ASCII letters such as ü survive the round
	 * trip through the database.
	 */
	static String b64(String s) {
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** Stores a payee as a sync or the payee screen would. */
	static void payee(String code, String payee, String purpose, int deleted) {
		// The parameters bind in column order; deleted = 1 marks a row that the list test expects
		// home to leave out.
		starter._database.ExecNonQuery2("INSERT INTO PaymentMaster (Code, Payee, Purpose, Deleted) VALUES (?, ?, ?, ?)",
				anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {code, b64(payee), b64(purpose), deleted}));
	}

	/** The Profile row and starter's user as a log-in leaves them (login 0: e-mail stored, logged out). */
	static void login(String email, int login) {
		// Login 0 leaves the uid empty, and any other state sets it to "uid1"; the password and
		// name are always pw and Ann, which the menu and profile assertions read back.
		starter._database.ExecNonQuery2("INSERT INTO Profile (UserEmail, UserPassword, UserName, Sync, Login) VALUES (?, 'pw', 'Ann', 0, ?)",
				anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {email, login}));
		starter._useremail = email;
		starter._userpassword = "pw";
		starter._username = "Ann";
		starter._useruid = login == 0 ? "" : "uid1";
		starter._loginstate = login;
	}

	/** Home paused and resumed, as when the screen turns off and on. */
	void resume() {
		// Pausing and then resuming the front controller reruns home's resume code, which the
		// tests rely on to rebuild the lists after rows were inserted behind its back.
		app.stack.peek().pause().resume();
		app.settle();
	}

	/** The card texts of a customlistview, one line per card. */
	static ArrayList<String> items(customlistview l) {
		ArrayList<String> out = new ArrayList<>();
		// Each child of the item panel is one card, and its texts are joined with newlines, so a
		// card reads as "purpose\npayee" in the assertions.
		for (int i = 0; i < l._items.getChildCount(); i++)
			out.add(AppDriver.texts(l._items.getChildAt(i)).trim());
		return out;
	}

	/** The side menu's entries, without their icons. */
	static String menu(home h) {
		// The regex removes each run of characters with no bracket, space or comma that ends in a
		// newline, which is the icon line before an entry: "X\nAbout" becomes "About".
		return items(h._clvl).toString().replaceAll("[^\\[ ,]+\n", "");
	}

	/** Taps the card showing that text. */
	void tap(customlistview l, String text) {
		// Every card containing the text gets clicked, not only the first, so the text should be
		// unique in the list.
		for (int i = 0; i < l._items.getChildCount(); i++)
			if (AppDriver.texts(l._items.getChildAt(i)).contains(text))
				l._items.getChildAt(i).performClick();
		app.settle();
	}

	void back() {
		// This calls onBackPressed directly and so skips key dispatch, unlike the back-key test at
		// the end.
		app.top().onBackPressed();
		app.settle();
	}

	@Test
	public void payeeListShowsActiveRowsDecodedUpToTheFreeLimitAndRebuildsOnResume() throws Exception {
		app.launch();
		assertEquals(0, home.mostCurrent._clvm._items.getChildCount());
		payee("gone", "Old", "Deleted", 1);
		// There are seven active rows plus one deleted row; the first resume is expected to stop
		// at starter._max_rows_allowed cards, and setting prolicensed afterwards is expected to
		// show all seven.
		for (int i = 1; i <= 7; i++)
			payee("c" + i, "Payee " + i + " ü", "Rent " + i, 0);
		resume();
		ArrayList<String> cards = items(home.mostCurrent._clvm);
		assertEquals(starter._max_rows_allowed, cards.size());
		// The rows are expected in insertion order, with c1's card first, its purpose line above
		// its payee and the ü decoded intact.
		assertEquals("Rent 1\nPayee 1 ü", cards.get(0));
		assertFalse(cards.toString().contains("Deleted"));
		starter._prolicensed = true;
		resume();
		assertEquals(7, items(home.mostCurrent._clvm).size());
	}

	@Test
	public void sideMenuForEachLoginStateWithTheRoundAvatar() throws Exception {
		home h = (home) app.launch();
		assertEquals("[Log in, Register, About]", menu(h));
		// The middle pixel of the default avatar becomes the reference for the later launches.
		int dflt = middle(h);
		login("ann@x.org", 0);
		// Forty-five bytes that are not an image are written as the avatar, so home is expected to
		// keep the default one.
		avatar(new byte[45]);
		// Launching again reruns home's creation with the planted login state, rather than only
		// resuming.
		h = (home) app.launch();
		assertEquals("[Log in, About]", menu(h));
		assertEquals(dflt, middle(h));
		// A solid red 40 by 30 PNG becomes the avatar; once logged in, its middle pixel is
		// expected to be red and pixel (1,1) fully transparent, which shows the avatar is drawn
		// clipped to a round shape.
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFFF0000);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		avatar(png.toByteArray());
		starter._useruid = "uid1";
		starter._loginstate = 1;
		h = (home) app.launch();
		assertEquals("[Profile, About, Log out]", menu(h));
		assertEquals("Ann", h._lblusername.getText());
		assertEquals(0xFFFF0000, middle(h));
		assertEquals(0, ((BitmapDrawable) ((ImageView) h._imgprofile.getObject()).getDrawable()).getBitmap().getPixel(1, 1));
		// This backs up the red check: if the default avatar were itself red, a red middle pixel
		// would prove nothing.
		assertNotEquals(dflt, 0xFFFF0000);
	}

	static void avatar(byte[] data) throws Exception {
		java.nio.file.Files.write(java.nio.file.Paths.get(starter._internaldir, "Avatar.png"), data);
	}

	static int middle(home h) {
		Bitmap b = ((BitmapDrawable) ((ImageView) h._imgprofile.getObject()).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	String screen() {
		// Profile is reported together with its static mode, so one string gives both the screen
		// and the mode it opened in.
		return app.top() instanceof profile ? "profile " + profile._mode : app.top().getClass().getSimpleName();
	}

	@Test
	public void menuEntriesOpenProfileInTheirModeAndAbout() throws Exception {
		home h = (home) app.launch();
		// Each entry is "menu text:expected profile mode", and an empty mode after the colon means
		// the entry should open about.
		for (String entry : new String[] {"Log in:Login", "Register:Register", "About:"}) {
			app.click("btnmenu");
			tap(h._clvl, entry.split(":")[0]);
			assertEquals(entry.endsWith(":") ? "about" : "profile " + entry.split(":")[1], screen());
			// Going back returns to home, so every entry starts from the same screen.
			back();
		}
		login("ann@x.org", 1);
		h = (home) app.launch();
		app.click("btnmenu");
		tap(h._clvl, "Profile");
		assertEquals("profile Profile", screen());
		assertTrue(AppDriver.texts(app.top().getWindow().getDecorView()).contains("ann@x.org"));
	}

	/** Stores the user and a payee of another device on the web API stand-in. */
	@Test
	public void logOutSignsOutOfGoogleClearsTheLoginAndRestartsFromMain() throws Exception {
		home h = (home) app.launch();
		login("ann@x.org", 0);
		// This is the account the Google sign-in will pick, built from a string array whose last
		// entry points at the local server's connect route.
		FirebaseAuthWrapper.accountToPick = AbsObjectWrapper.ConvertToWrapper(new FirebaseAuthWrapper.FirebaseUserWrapper(),
				new String[] {"ann@x.org", "Ann", "g1", "http://127.0.0.1:" + app.server.getPort() + "/app/api/connect"});
		starter._firebaseauth.SignInWithGoogle(null);
		app.settleRequests();
		assertEquals("[Profile, About, Log out]", menu(h));
		// After the Google sign-in, the Profile row is expected to hold Login 2.
		assertEquals(2, profileRow("Login"));
		app.click("btnmenu");
		tap(h._clvl, "Log out");
		// Logging out finishes this home, and settling brings up a new home in front, which the
		// last assertion reads.
		assertTrue(h.isFinishing());
		assertFalse(starter._firebaseauth.getCurrentUser().IsInitialized());
		// Concatenating checks three values at once: an empty uid, loginstate 0 and a stored Login
		// of 0 give "00".
		assertEquals("00", starter._useruid + starter._loginstate + profileRow("Login"));
		assertEquals("[Log in, About]", menu((home) app.top()));
	}

	static int profileRow(String column) {
		// Only the first Profile row is read; the column name is pasted into the SQL, so callers
		// pass fixed column names.
		android.database.Cursor c = starter._database.ExecQuery("SELECT " + column + " FROM Profile");
		c.moveToFirst();
		return c.getInt(0);
	}

	@Test
	public void syncButtonOnlyWhenLoggedInTogglesStoresAndChecksPayments() throws Exception {
		home h = (home) app.launch();
		// The user and a payment record for this year are created on the server through the test's
		// own requests, so a sync has something to fetch.
		app.api("user/register", "[{\"name\":\"Ann\",\"eml\":\"ann@x.org\",\"pwd\":\"pw\"}]");
		app.api("payment/put", "[{\"eml\":\"ann@x.org\",\"pwd\":\"pw\"},{\"code\":\"s1\",\"payee\":\"" + b64("Bob")
				+ "\",\"purpose\":\"" + b64("Flat") + "\",\"year\":" + java.time.Year.now() + "}]");
		login("ann@x.org", 0);
		// With login 0, the sync tap is expected to change nothing: syncstate plus the stored Sync
		// flag stays 0.
		app.click("btnsync");
		assertEquals(0, starter._syncstate + profileRow("Sync"));
		starter._useruid = "uid1";
		starter._loginstate = 1;
		app.click("btnsync");
		// Once logged in, syncstate plus the stored Sync is expected to reach 2, and the button
		// turns lime green (0xFF32CD32); a third tap returns both to 0 and the colour to dim grey.
		assertEquals(2, starter._syncstate + profileRow("Sync"));
		assertEquals(0xFF32CD32, color(h));
		// Settling again lets the payee fetched from the server reach the list before the cards
		// are read.
		app.settleRequests();
		assertEquals("[Flat\nBob]", items(h._clvm).toString());
		app.click("btnsync");
		assertEquals(0, starter._syncstate + profileRow("Sync"));
		assertEquals(0xFF696969, color(h));
	}

	int color(home h) {
		// The button's background is a GradientDrawable, and the colour checked is the default of
		// its fill colour state list.
		return ((GradientDrawable) h._btnsync.getObject().getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void addPayeeOpensThePayeeScreenOrAsksForProAtTheFreeLimit() throws Exception {
		app.launch();
		// This creates max-1 rows with c1 deleted, so max-2 are active; after c9 there are max
		// rows with max-1 active, and the button is then expected to ask for Pro.
		for (int i = 1; i < starter._max_rows_allowed; i++)
			payee("c" + i, "P", "R", i == 1 ? 1 : 0);
		app.click("btnpayee");
		assertEquals("payee", screen());
		// A new payee opens with its delete button hidden.
		assertFalse(payee.mostCurrent._btndelete.getVisible());
		back();
		payee("c9", "P", "R", 0);
		// The upgrade box is answered OK before the tap, and the test then expects to land on
		// about.
		app.answer(1, DialogInterface.BUTTON_POSITIVE);
		app.click("btnpayee");
		assertEquals("about", screen());
		assertEquals("Please upgrade to Pro license!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		back();
		starter._prolicensed = true;
		app.click("btnpayee");
		assertEquals("payee", screen());
	}

	@Test
	public void tappingACardOpensItsPaymentsForThisYear() throws Exception {
		home h = (home) app.launch();
		payee("c1", "Ann", "Flat", 0);
		payee("c2", "Bob", "Shop", 0);
		resume();
		tap(h._clvm, "Bob");
		assertEquals("payment", screen());
		// The payment screen is expected to receive the tapped card's code and the current year.
		assertEquals("c2 " + java.time.Year.now(), payment._paymentcode + " " + payment._selectedyear);
	}

	@Test
	public void backClosesTheMenuThenHomeAndBusyIgnoresTaps() throws Exception {
		home h = (home) app.launch();
		payee("c1", "Ann", "Flat", 0);
		resume();
		// While checkingpayment is set, the add-payee button, the About entry and the card are all
		// expected to be ignored, but the menu button still opens the menu.
		starter._checkingpayment = true;
		app.click("btnpayee");
		app.click("btnmenu");
		tap(h._clvl, "About");
		tap(h._clvm, "Ann");
		assertEquals("home", screen());
		assertTrue(h._slidingmenu.getVisible());
		starter._checkingpayment = false;
		// Only key-down events are sent; the first back is expected to close the open menu and the
		// second to finish home.
		h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.settle();
		assertFalse(h._slidingmenu.getVisible() || h.isFinishing());
		h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.settle();
		assertTrue(h.isFinishing());
	}
}
