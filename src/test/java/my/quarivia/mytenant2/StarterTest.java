/*
 * Runs the starter service's work end to end. Each test first writes a version 1 database to the
 * file name starter uses and closes it, then launches the app and checks the upgrade, the values
 * starter loads into its static fields, and what home shows. Sync tests reach the web API through
 * AppDriver: app.api seeds server rows with payment/put and reads them back with payment/get, and
 * app.server can be stopped. Google sign-in accounts, Firebase topics and billing purchases are
 * set through static fields on the library classes before the action that uses them.
 */
package my.quarivia.mytenant2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.inappbilling3.BillingManager3;
import anywheresoftware.b4a.objects.FirebaseAuthWrapper;
import anywheresoftware.b4a.objects.FirebaseNotificationsService.FirebaseMessageWrapper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Year;
import java.util.Base64;
import java.util.TreeMap;

/** The starter service's work, through the app as it runs, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StarterTest {
	/**
	 * OLD and NEW are modification stamps one month apart; in the sync test, the side holding NEW
	 * wins for each code.
	 */
	static final String OLD = "2026-01-01 10:00:00", NEW = "2026-02-01 10:00:00", ANN = "ann@example.com";
	/** The tables of a version 1 database: Profile has no UserID yet. */
	static final String[] V1 = {"CREATE TABLE DBInfo (APP_Version INTEGER, DB_Version INTEGER)", "INSERT INTO DBInfo VALUES (1, 1)",
			"CREATE TABLE Profile (UserEmail TEXT, UserPassword TEXT, UserName TEXT, TimeZone TEXT, Tolerance INTEGER DEFAULT 10, Sync INTEGER DEFAULT 1, Login INTEGER)",
			"CREATE TABLE PaymentMaster (Code TEXT, Pin TEXT, Payee TEXT, Purpose TEXT, Preview TEXT, DueDay1 INTEGER DEFAULT 15, DueDay2 INTEGER DEFAULT 31, Deleted INTEGER DEFAULT 0, CreatedOn TEXT DEFAULT '1970-01-01 00:00:00', ModifiedOn TEXT DEFAULT '1970-01-01 00:00:00')",
			"CREATE TABLE PaymentDetail (Code TEXT, Year INTEGER, Month INTEGER, Payor TEXT, Amount NUMERIC DEFAULT 0, Paid1 NUMERIC DEFAULT 0, Paid2 NUMERIC DEFAULT 0, Date1 TEXT DEFAULT '1970-01-01 00:00:00', Date2 TEXT DEFAULT '1970-01-01 00:00:00', Submit1 TEXT DEFAULT '1970-01-01 00:00:00', Submit2 TEXT DEFAULT '1970-01-01 00:00:00')",
			"CREATE TABLE Notification (general INTEGER DEFAULT 1, promotion INTEGER DEFAULT 1, announcements INTEGER DEFAULT 1)"};
	@Rule
	public final AppDriver app = new AppDriver();

	/** A version 1 database under starter's database name, with Ann's profile (password pw) when login >= 0. */
	static SQLiteDatabase db(int login, int sync) {
		// Uses starter's own file name under the app's files directory, so launch finds this
		// version 1 database instead of creating a new one.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(RuntimeEnvironment.getApplication().getFilesDir(), BA.__b(new byte[] {}, 435357)), null);
		for (String s : V1)
			db.execSQL(s);
		// A login of -1 leaves Profile empty; 0 or more stores Ann with Tolerance 15 and the given
		// Sync and Login values.
		if (login >= 0)
			db.execSQL("INSERT INTO Profile VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {ANN, "pw", "Ann", "UTC", 15, sync, login});
		return db;
	}

	static void payee(SQLiteDatabase db, String code, String name, int deleted, String modified) {
		// Only these columns are set; Pin, Preview, the due days and CreatedOn take the table
		// defaults, and the name is stored as Base64.
		db.execSQL("INSERT INTO PaymentMaster (Code, Payee, Purpose, Deleted, ModifiedOn) VALUES (?, ?, '', ?, ?)", new Object[] {code, b64(name), deleted, modified});
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** The rows of a query on the app's database: columns joined by ",", rows by ";". */
	static String q(String sql, String... args) {
		StringBuilder sb = new StringBuilder();
		// Reads through starter's open database, so it can run only after launch;
		// try-with-resources closes the cursor.
		try (Cursor c = starter._database.getObject().rawQuery(sql, args)) {
			while (c.moveToNext())
				for (int i = 0; i < c.getColumnCount(); i++)
					sb.append(i > 0 ? "," : sb.length() > 0 ? ";" : "").append(c.getString(i));
		}
		return sb.toString();
	}

	/** Posts to the web API stand-in, as another client would. */
	/** Opens Log in from home's menu and signs in with that Google account (it has no photo). */
	void pickGoogle(String email) throws Exception {
		// While signed out, the first item of home's side list opens Log in.
		home.mostCurrent._clvl._items.getChildAt(0).performClick();
		app.settle();
		// The next Google sign-in returns this account; the array holds the email, the name "Ann",
		// a uid built from the email and an empty photo field.
		FirebaseAuthWrapper.accountToPick = new FirebaseAuthWrapper.FirebaseUserWrapper();
		FirebaseAuthWrapper.accountToPick.setObject(new String[] {email, "Ann", "uid-" + email, ""});
		app.click("btngoogle");
	}

	/** pickGoogle, then back home. */
	void googleSignIn(String email) throws Exception {
		pickGoogle(email);
		// lblback leaves the log-in screen for home.
		app.click("lblback");
	}

	/** Home's sync button off and on again: CheckPayment runs. */
	void sync() throws Exception {
		app.click("btnsync");
		app.click("btnsync");
	}

	@Test
	public void versionOneDatabaseIsUpgradedReadAndFilledAndItsTopicsSubscribed() throws Exception {
		// Stores Login 1 and Sync 0; the Notification row turns promotion off.
		SQLiteDatabase db = db(1, 0);
		db.execSQL("INSERT INTO Notification VALUES (1, 0, 1)");
		payee(db, "A", "Alpha", 0, OLD);
		payee(db, "B", "Beta", 1, OLD);
		payee(db, "C", "Gamma", 0, OLD);
		db.execSQL("INSERT INTO PaymentDetail (Code, Year, Month, Payor, Amount) VALUES ('A', ?, 1, 'Pat', 100)", new Object[] {Year.now().getValue() - 1});
		db.close();
		app.launch();
		// The upgrade adds a column after UserName, empty here, and moves both versions in DBInfo
		// to 2.
		assertEquals(ANN + ",pw,Ann,,UTC,15,0,1", q("SELECT * FROM Profile"));
		assertEquals("2,2", q("SELECT DB_Version, APP_Version FROM DBInfo"));
		// Starter's fields mirror the stored Profile and Notification values, so promotion is 0
		// and announcements is 1.
		assertEquals(ANN + " Ann 15 0 1 0 1", starter._useremail + " " + starter._username + " " + starter._tolerance + " "
				+ starter._syncstate + " " + starter._loginstate + " " + starter._promotion + " " + starter._announcements);
		int y = Year.now().getValue();
		// With y as the current year, A and C each get twelve distinct months for y-1, y and y+1,
		// and the deleted B gets no group at all.
		assertEquals("A," + (y - 1) + ",12;A," + y + ",12;A," + (y + 1) + ",12;C," + (y - 1) + ",12;C," + y + ",12;C," + (y + 1) + ",12",
				q("SELECT Code, Year, COUNT(DISTINCT Month) FROM PaymentDetail GROUP BY Code, Year ORDER BY Code, Year"));
		assertEquals(",0", q("SELECT DISTINCT Payor, Amount FROM PaymentDetail WHERE Code = 'C'")); // A's payor and amount fill only A's months
		// Of the stored flags (1, 0, 1), only announcements ends up subscribed.
		assertEquals("[announcements]", FirebaseMessageWrapper.subscribedTopics.toString());
	}

	/** One server row of a payee for this year: master fields and March's amount. */
	static String row(String code, String name, int deleted, String modified, int amount) {
		// Starts with a comma, so the object can be appended after the credentials object in a
		// request array; March's amount goes in m03_amount.
		return ",{\"code\":\"" + code + "\",\"year\":" + Year.now().getValue() + ",\"payee\":\"" + b64(name) + "\",\"purpose\":\"\",\"deleted\":"
				+ deleted + ",\"created_date\":\"" + OLD + "\",\"modified_date\":\"" + modified + "\",\"m03_amount\":" + amount + "}";
	}

	/** What the server holds for Ann this year: code -> payee name, Deleted, March's payor and amount. */
	TreeMap<String, String> server() throws Exception {
		TreeMap<String, String> held = new TreeMap<>();
		// Asks payment/get for every code the sync test uses; rows from other years are skipped
		// below.
		for (JsonElement e : JsonParser.parseString(app.api("payment/get", "[{\"eml\":\"" + ANN + "\",\"pwd\":\"pw\"},{\"code\":\"D\"},{\"code\":\"S\"},"
				+ "{\"code\":\"X\"},{\"code\":\"Y\"},{\"code\":\"M\"},{\"code\":\"N\"}]")).getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("year").getAsInt() == Year.now().getValue())
				held.put(o.get("code").getAsString(), new String(Base64.getDecoder().decode(o.get("payee").getAsString()), StandardCharsets.UTF_8) + " " + o.get("deleted") + " "
						+ o.get("m03_payor").getAsString() + " " + o.get("m03_amount"));
		}
		return held;
	}

	@Test
	public void syncTakesTheNewerSideEachWayCarriesDeletionsAndReportsAFailedConnection() throws Exception {
		// Registers Ann on the server, so her credentials are accepted by the later calls.
		app.api("user/register", "[{\"name\":\"Ann\",\"eml\":\"" + ANN + "\",\"pwd\":\"pw\"}]");
		// Server side: D is older, S is newer with March amount 50, X is older, Y is deleted and
		// newer, and M exists only here.
		app.api("payment/put", "[{\"eml\":\"" + ANN + "\",\"pwd\":\"pw\"}" + row("D", "D-server", 0, OLD, 0) + row("S", "S-server", 0, NEW, 50)
				+ row("X", "X-server", 0, OLD, 0) + row("Y", "Y-server", 1, NEW, 0) + row("M", "M-server", 0, OLD, 0) + "]");
		SQLiteDatabase db = db(0, 1);
		// Device side mirrors it: D is newer with March Zed 75, S is older, X is deleted and
		// newer, Y is older, and N exists only here.
		payee(db, "D", "D-device", 0, NEW);
		payee(db, "S", "S-device", 0, OLD);
		payee(db, "X", "X-device", 1, NEW);
		payee(db, "Y", "Y-device", 0, OLD);
		payee(db, "N", "N-device", 0, OLD);
		db.execSQL("INSERT INTO PaymentDetail (Code, Year, Month, Payor, Amount) VALUES ('D', ?, 3, 'Zed', 75)", new Object[] {Year.now().getValue()});
		db.close();
		app.launch();
		googleSignIn(ANN); // back home, its resume runs CheckPayment
		// After the merge, home lists D and N from the device and S and M from the server; X and Y
		// are hidden, because each was deleted on its newer side.
		assertEquals("D-device\nS-server\nN-device\nM-server\n", AppDriver.texts(home.mostCurrent._clvm._items));
		assertEquals("D,0;M,0;N,0;S,0;X,1;Y,1", q("SELECT Code, Deleted FROM PaymentMaster ORDER BY Code"));
		// S's newer server row also brings its March amount down to the device.
		assertEquals("50", q("SELECT Amount FROM PaymentDetail WHERE Code = 'S' AND Year = ? AND Month = 3", "" + Year.now().getValue()));
		// The server took the device's newer D with its March values, the device-only N, and X's
		// deletion.
		assertEquals("{D=D-device 0 Zed 75, M=M-server 0  0, N=N-device 0  0, S=S-server 0  50, X=X-server 1  0, Y=Y-server 1  0}", server().toString());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("\"pwd\":\"****\""))); // payment/check's request, logged masked
		// The password never appears unmasked in the logs.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("\"pwd\":\"pw\"")));
		sync(); // both sides agree now: the server answers No-Data and home is free again
		// A false flag shows the check finished and released home.
		assertFalse(starter._checkingpayment);
		// With the server stopped, the next check reports the failure as a toast.
		app.server.stop();
		sync();
		assertEquals("Error: Connection refused", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginDownloadsTheAvatarAndRefreshesHomesMenu() throws Exception {
		// The uploaded file is the app's own default.png asset, so the downloaded file can be
		// compared byte for byte.
		byte[] png = Files.readAllBytes(new File("src/main/assets/default.png").toPath());
		app.api("user/register", "[{\"name\":\"Ann\",\"eml\":\"" + ANN + "\",\"pwd\":\"pw\"}]");
		// Builds a multipart body by hand with boundary b: the action, eml, pwd and file parts,
		// with the closing boundary appended in concat below.
		String b = "--b\r\nContent-Disposition: form-data; name=\"", head = "action\"\r\n\r\nupload\r\n" + b + "eml\"\r\n\r\n" + ANN + "\r\n" + b
				+ "pwd\"\r\n\r\npw\r\n" + b + "file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n";
		app.api("user/upload-avatar", "multipart/form-data; boundary=b", concat((b + head).getBytes(StandardCharsets.UTF_8), png, "\r\n--b--\r\n".getBytes()));
		// Ann's profile is stored with Login 0; the test fills only the password before
		// submitting.
		db(0, 0).close();
		app.launch();
		home.mostCurrent._clvl._items.getChildAt(0).performClick(); // Log in
		app.settle();
		((EditText) app.top().getWindow().getDecorView().findViewWithTag("txtuserpassword")).setText("pw");
		app.top().getWindow().getDecorView().findViewWithTag("btnsubmit").performClick();
		app.settle();
		// Lets the avatar download finish before the file is read.
		app.settleRequests();
		assertArrayEquals(png, Files.readAllBytes(new File(starter._internaldir, "Avatar.png").toPath()));
		// After log-in, the menu ends with Profile, About and Log out, in that order.
		assertTrue(AppDriver.texts(home.mostCurrent._clvl._items).matches("(?s).*Profile\n.*About\n.*Log out\n"));
	}

	static byte[] concat(byte[] a, byte[] b, byte[] c) {
		// copyOf makes an array sized for all three parts and copies a; b and c are copied in
		// after it.
		byte[] all = java.util.Arrays.copyOf(a, a.length + b.length + c.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		System.arraycopy(c, 0, all, a.length + b.length, c.length);
		return all;
	}

	@Test
	public void unpaidKeepsHomesFreeLimitAndTheProPurchaseLiftsIt() throws Exception {
		// No profile row, and seven payees that are not deleted.
		SQLiteDatabase db = db(-1, 0);
		for (int i = 0; i < 7; i++)
			payee(db, "P" + i, "Payee " + i, 0, OLD);
		db.close();
		app.launch();
		assertFalse(starter._prolicensed);
		// Without the pro license, home shows only six of the seven payees.
		assertEquals(6, home.mostCurrent._clvm._items.getChildCount());
		app.restart();
		// The purchase is registered between restart and the next launch, so starter finds it when
		// it starts.
		BillingManager3.purchases.put("license_pro", new BillingManager3.Prchase("license_pro"));
		app.launch();
		assertTrue(starter._prolicensed);
		assertEquals(7, home.mostCurrent._clvm._items.getChildCount());
	}

	@Test
	public void googleSignInRefusesAnotherAccountAndSignsInTheStoredOne() throws Exception {
		db(0, 0).close();
		app.launch();
		googleSignIn("bob@example.com");
		// The picked email differs from the stored one, so sign-in is refused and no Firebase user
		// stays signed in.
		assertEquals("Invalid Google account", ShadowToast.getTextOfLatestToast());
		assertFalse(starter._firebaseauth.getCurrentUser().IsInitialized());
		assertEquals("0 ", starter._loginstate + " " + starter._useruid);
		googleSignIn(ANN);
		// A successful sign-in sets login state 2 both in starter and in Profile, and keeps the
		// picked account's uid.
		assertEquals("2 uid-" + ANN + " 2", starter._loginstate + " " + starter._useruid + " " + q("SELECT Login FROM Profile"));
	}

	@Test
	public void googleSignInWithoutAStoredPasswordHasProfileCheckTheAccount() throws Exception {
		// With no profile row, the picked account's email becomes the user's and the login state
		// stays 0, so Profile asks for a password.
		db(-1, 0).close();
		app.launch();
		pickGoogle(ANN);
		assertEquals(ANN + " 0", starter._useremail + " " + starter._loginstate);
		assertTrue(AppDriver.texts(app.top().getWindow().getDecorView()).contains("Set your password for this app"));
	}
}
