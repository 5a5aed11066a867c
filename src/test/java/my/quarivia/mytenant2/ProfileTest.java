/*
 * Tests profile's modes as reached from home's side menu: log in, register, reset password, change
 * password, avatar upload, profile info and Google sign-in. Each test runs against the local web
 * API server that AppDriver starts. Users are registered on that server through the driver's own
 * requests, then the tests fill profile's fields, press submit and read the outcome from message
 * boxes, toasts, starter's fields and the Profile table. Each validation message is collected by
 * answering, in advance, the box that the submit shows.
 */
package my.quarivia.mytenant2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import anywheresoftware.b4a.objects.FirebaseAuthWrapper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Profile, opened from home's side menu, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The registration body is a JSON array holding one object with name, e-mail and password; the
	 * avatar download request reuses it.
	 */
	static final String ANN = "[{\"name\":\"Ann Lee\",\"eml\":\"ann@example.com\",\"pwd\":\"pw1\"}]";
	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Every test starts with the app launched and home in front, because menu and open both go
	 * through home.
	 */
	@Before
	public void start() throws Exception {
		app.launch();
	}

	/** Taps an item of home's side menu and returns profile in front. */
	profile menu(String item) throws Exception {
		// This calls home's item-click handler directly with the entry text instead of tapping a
		// card, using 0 as the first argument for every entry; the cast assumes the entry opened
		// profile.
		home._clvl_itemclick(0, item);
		app.settleRequests();
		return (profile) app.top();
	}

	/** Opens profile in that mode as home's menu does. */
	profile open(String mode) throws Exception {
		// Mode is a static field that profile reads, so it is set before LoadProfile is queued.
		profile._mode = mode;
		// CallSubDelayed on home's process context brings profile to the front if needed and runs
		// LoadProfile once it is ready, and settling lets both happen.
		anywheresoftware.b4a.keywords.Common.CallSubDelayed(home.processBA, profile.class, "LoadProfile");
		app.settleRequests();
		return (profile) app.top();
	}

	/** Taps the view, answers the message box it shows with OK and returns its message. */
	String says(String tag) throws Exception {
		// The answer is arranged before the click because the box shows during it, so the last
		// noted message is the one this tap produced.
		app.answer(1, DialogInterface.BUTTON_POSITIVE);
		app.click(tag);
		return app.answered.get(app.answered.size() - 1);
	}

	static String profileRow() {
		try (Cursor c = starter._database.ExecQuery("SELECT UserEmail, UserPassword, UserName, Login FROM Profile")) {
			return c.moveToFirst() ? c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getInt(3) : "";
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs Ann (registered on the server) in through the Login screen. */
	void logIn() throws Exception {
		// Ann is registered on the server first, so the login is checked against a known user.
		app.api("user/register", ANN);
		profile p = menu("Log in");
		p._txtuseremail.setText("ann@example.com");
		p._txtuserpassword.setText("pw1");
		app.click("btnsubmit");
	}

	/** The server's login answer for that e-mail and password. */
	String serverLogin(String eml, String pwd) throws Exception {
		// The raw reply text is returned, and the tests search it for user_name, a name or
		// Error-No-Result.
		return app.api("user/login", "[{\"eml\":\"" + eml + "\",\"pwd\":\"" + pwd + "\",\"mod\":\"SignInWithEmail\"}]");
	}

	void back(profile p) throws Exception {
		// Calling onKeyDown directly runs profile's own back handling, and then any request it
		// starts is waited for.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.settleRequests();
	}

	static String screen(profile p) {
		return AppDriver.texts(p.getWindow().getDecorView());
	}

	static FirebaseAuthWrapper.FirebaseUserWrapper account(String email, String name) {
		FirebaseAuthWrapper.FirebaseUserWrapper a = new FirebaseAuthWrapper.FirebaseUserWrapper();
		// The array holds the e-mail, the name, a uid made from the name and an empty last entry.
		a.setObject(new String[] {email, name, "uid-" + name, ""});
		return a;
	}

	@Test
	public void logInFetchesTheProfileFromTheServerThenLogsInLocally() throws Exception {
		logIn();
		assertTrue(app.top() instanceof home);
		assertEquals(1, starter._loginstate);
		assertEquals("Ann Lee", starter._username);
		assertEquals("ann@example.com,pw1,Ann Lee,1", profileRow());
		// Logging out goes through home's handler directly, the same way menu opens entries.
		home._clvl_itemclick(0, "Log out");
		app.settleRequests();
		assertEquals(0, starter._loginstate);
		// With the server stopped, the second login can only succeed from the stored Profile row;
		// the e-mail field is expected to be prefilled, so only the password is typed.
		app.server.stop();
		profile p = menu("Log in");
		p._txtuserpassword.setText("pw1");
		app.click("btnsubmit");
		assertTrue(app.top() instanceof home);
		assertEquals(1, starter._loginstate);
	}

	@Test
	public void logInSaysWhatIsWrong() throws Exception {
		app.api("user/register", ANN);
		profile p = menu("Log in");
		assertEquals("Please enter your Email", says("btnsubmit"));
		p._txtuseremail.setText("ann@example");
		assertEquals("Email format is incorrect", says("btnsubmit"));
		p._txtuseremail.setText("ann@example.com");
		assertEquals("Please enter your Password", says("btnsubmit"));
		p._txtuserpassword.setText("bad");
		// A wrong password reaches the server, whose error is expected as a toast, and nothing is
		// stored locally.
		app.click("btnsubmit");
		assertEquals("Error: Invalid Password", toast());
		assertEquals(0, starter._loginstate);
		assertEquals("", profileRow());
		p._txtuserpassword.setText("pw1");
		app.click("btnsubmit");
		// Once a Profile row exists, a wrong password is expected to be refused with a message box
		// instead of the server's toast.
		p = menu("Log in");
		p._txtuserpassword.setText("bad");
		assertEquals("Invalid Email or Password", says("btnsubmit"));
		assertEquals(0, starter._loginstate);
	}

	@Test
	public void registerStoresTheProfileOnTheServerAndLogsIn() throws Exception {
		profile p = menu("Register");
		p._txtusername.setText("Ann Lee");
		p._txtuseremail.setText("ann@example.com");
		p._txtuserpassword1.setText("pw1");
		p._txtuserpassword2.setText("pw1");
		// The confirmation box is answered OK in advance, and the last assertion uses a fresh
		// server login to check that the registration reached the server.
		app.answer(1, DialogInterface.BUTTON_POSITIVE);
		app.click("btnsubmit");
		assertEquals("Are you sure to register the profile?", app.answered.get(app.answered.size() - 1));
		assertTrue(app.top() instanceof home);
		assertEquals(1, starter._loginstate);
		assertEquals("ann@example.com,pw1,Ann Lee,1", profileRow());
		assertTrue(serverLogin("ann@example.com", "pw1").contains("\"user_name\":\"Ann Lee\""));
	}

	@Test
	public void registerSaysWhatIsWrong() throws Exception {
		app.api("user/register", ANN);
		profile p = menu("Register");
		assertEquals("Please enter your Name", says("btnsubmit"));
		p._txtusername.setText("Ann Lee");
		assertEquals("Please enter your Email", says("btnsubmit"));
		p._txtuseremail.setText("ann.example.com");
		assertEquals("Email format is incorrect", says("btnsubmit"));
		p._txtuseremail.setText("ann@example.com");
		assertEquals("Please enter your Password", says("btnsubmit"));
		p._txtuserpassword1.setText("pw2");
		assertEquals("Please confirm your Password", says("btnsubmit"));
		p._txtuserpassword2.setText("pw3");
		assertEquals("Password not match", says("btnsubmit"));
		p._txtuserpassword2.setText("pw2");
		// Two boxes are answered, the confirmation and then the server's reply about the e-mail
		// already in use, which is the last message noted.
		app.answer(2, DialogInterface.BUTTON_POSITIVE);
		app.click("btnsubmit");
		assertEquals("Email already used!", app.answered.get(app.answered.size() - 1));
		assertEquals(0, starter._loginstate);
		assertEquals("", profileRow());
	}

	@Test
	public void resetPasswordDeletesTheLocalProfileAndAsksTheServer() throws Exception {
		logIn();
		profile p = menu("Log in");
		// btnreset switches profile to reset mode; submitting then shows two boxes, a confirmation
		// and the closing notice, and both are answered.
		app.click("btnreset");
		p._txtuseremail.setText("ann@example.com");
		app.answer(2, DialogInterface.BUTTON_POSITIVE);
		app.click("btnsubmit");
		assertEquals("Please check your email for instruction to reset your password.", app.answered.get(app.answered.size() - 1));
		assertTrue(app.top() instanceof home);
		assertEquals("", profileRow());
		assertEquals("", starter._useremail);
		assertEquals(0, starter._loginstate);
		// After the reset, the server is expected to find no user for the old e-mail and password.
		assertTrue(serverLogin("ann@example.com", "pw1").contains("Error-No-Result"));
	}

	@Test
	public void resetPasswordSaysWhatIsWrong() throws Exception {
		profile p = menu("Log in");
		app.click("btnreset");
		assertEquals("Please enter your Email", says("btnsubmit"));
		p._txtuseremail.setText("bob@");
		assertEquals("Email format is incorrect", says("btnsubmit"));
		p._txtuseremail.setText("bob@example.com");
		app.answer(1, DialogInterface.BUTTON_POSITIVE);
		app.click("btnsubmit");
		// The unknown e-mail is reported by a toast, and profile stays in reset mode.
		assertEquals("Error: Invalid Email", toast());
		assertEquals("Reset-Password", profile._mode);
	}

	@Test
	public void changePasswordAsksTheServerAndStoresTheNewPassword() throws Exception {
		logIn();
		profile p = menu("Profile");
		// btnchange enters change-password mode, and only the confirmation box is answered before
		// submit.
		app.click("btnchange");
		p._txtoldpassword.setText("pw1");
		p._txtuserpassword1.setText("pw2");
		p._txtuserpassword2.setText("pw2");
		app.answer(1, DialogInterface.BUTTON_POSITIVE);
		app.click("btnsubmit");
		assertEquals("Succesfully update password", toast());
		assertTrue(app.top() instanceof home);
		assertEquals("pw2", starter._userpassword);
		assertEquals("ann@example.com,pw2,Ann Lee,1", profileRow());
		assertTrue(serverLogin("ann@example.com", "pw2").contains("Ann Lee"));
	}

	@Test
	public void changePasswordSaysWhatIsWrong() throws Exception {
		logIn();
		profile p = menu("Profile");
		app.click("btnchange");
		assertEquals("Please enter your Old Password", says("btnsubmit"));
		p._txtoldpassword.setText("pw0");
		assertEquals("Please enter your New Password", says("btnsubmit"));
		p._txtuserpassword1.setText("pw2");
		assertEquals("Please confirm your New Password", says("btnsubmit"));
		p._txtuserpassword2.setText("pw3");
		assertEquals("Password not match", says("btnsubmit"));
		p._txtuserpassword2.setText("pw2");
		app.answer(1, DialogInterface.BUTTON_POSITIVE);
		app.click("btnsubmit");
		// The old password pw0 is wrong, so the server's error shows, and neither starter nor the
		// table changes.
		assertEquals("Error: Invalid Password", toast());
		assertEquals("pw1", starter._userpassword);
		assertEquals("ann@example.com,pw1,Ann Lee,1", profileRow());
	}

	@Test
	public void avatarIsChosenShownUploadedAndKept() throws Exception {
		logIn();
		profile p = menu("Profile");
		// The first upload tap enters upload mode, and the second, with no file chosen, is
		// expected to toast.
		app.click("btnupload");
		app.click("btnupload");
		assertEquals("Please select a file!", toast());
		java.io.File img = new java.io.File(p.getCacheDir(), "pick.png");
		// A 7 by 5 PNG is written into the activity's cache directory with desktop ImageIO, so a
		// width of 7 identifies it later.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", img);
		app.view("btnbrowse").performClick();
		// Only the looper is idled, not settled, which leaves the chooser intent queued for the
		// test to take.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
		// The same start is also queued on the application, and taking it here keeps settle from
		// opening the chooser as a screen.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The picked file's URI is delivered as if the chooser had returned it.
		shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		app.settleRequests();
		assertEquals(7, ((BitmapDrawable) p._imgprofile.getObject().getBackground()).getBitmap().getWidth());
		app.click("btnupload");
		assertEquals("Message: Upload Success", toast());
		// Bytes are read as ISO-8859-1, where each byte maps to one char, so equal strings mean
		// equal bytes; api returns the server's download the same way.
		String sent = new String(Files.readAllBytes(img.toPath()), StandardCharsets.ISO_8859_1);
		assertEquals(sent, new String(Files.readAllBytes(new java.io.File(starter._internaldir, "Avatar.png").toPath()), StandardCharsets.ISO_8859_1));
		assertEquals(sent, app.api("user/download-avatar", ANN));
		back(p);
		// After going back, the chosen image is expected as the profile image's drawable rather
		// than its background.
		assertEquals(7, ((BitmapDrawable) p._imgprofile.getObject().getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void profileInfoShowsTheUserAndBackReturnsToIt() throws Exception {
		logIn();
		profile p = menu("Profile");
		// The name, the e-mail and how the user logged in are expected on consecutive lines.
		assertTrue(screen(p).contains("Ann Lee\nann@example.com\nLogged In with Email\n"));
		assertTrue(p._imgprofile.getObject().getDrawable() != null);
		app.click("btnchange");
		back(p);
		assertEquals("Profile", profile._mode);
		app.click("btnchange");
		app.click("lblback");
		assertTrue(screen(p).contains("Logged In with Email"));
		app.click("btnupload");
		back(p);
		assertEquals("Profile", profile._mode);
		app.click("btnupload");
		app.click("lblback");
		assertTrue(screen(p).contains("Logged In with Email"));
		// Each of these modes is opened and then left with back, and each is expected to return to
		// the reset screen.
		for (String mode : new String[] {"Reset-Password", "SignInWithGoogle", "SignUpWithGoogle"}) {
			back(open(mode));
			assertTrue(mode, screen(p).contains("Reset Password"));
		}
		app.click("btnreset");
		app.click("lblback");
		assertTrue(screen(p).contains("Reset Password"));
	}

	@Test
	public void googleSignInOfAKnownAccountAsksItsPassword() throws Exception {
		app.api("user/register", ANN);
		// The picked account's e-mail is already registered, so profile is expected to ask for the
		// existing password and then log in with state 2.
		FirebaseAuthWrapper.accountToPick = account("ann@example.com", "Ann Lee");
		profile p = menu("Log in");
		app.click("btngoogle");
		assertEquals("Please enter your password", p._lblmessage.getText());
		assertEquals("Please enter your Password", says("btnsubmit"));
		p._txtuserpassword1.setText("pw1");
		app.click("btnsubmit");
		assertTrue(app.top() instanceof home);
		assertEquals(2, starter._loginstate);
		assertEquals("ann@example.com,pw1,Ann Lee,2", profileRow());
		// home's sync (starter CheckPayment) has left starter._checkingpayment set, which shuts home's menu
		assertEquals("Signed In with Google", open("Profile")._lblmessage.getText());
	}

	@Test
	public void googleSignUpOfANewAccountSetsItsPasswordAndRegisters() throws Exception {
		// The picked account's e-mail is unknown, so profile is expected to have a password set
		// and confirmed and then register the account on the server.
		FirebaseAuthWrapper.accountToPick = account("bob@example.com", "Bob Ray");
		profile p = menu("Log in");
		app.click("btngoogle");
		assertEquals("Set your password for this app", p._lblmessage.getText());
		assertEquals("Please enter your Password", says("btnsubmit"));
		p._txtuserpassword1.setText("pw4");
		assertEquals("Please confirm your Password", says("btnsubmit"));
		p._txtuserpassword2.setText("pw5");
		assertEquals("Password not match", says("btnsubmit"));
		p._txtuserpassword2.setText("pw4");
		app.click("btnsubmit");
		assertTrue(app.top() instanceof home);
		assertTrue(serverLogin("bob@example.com", "pw4").contains("\"user_name\":\"Bob Ray\""));
		// Only the prefix is compared, so the stored Login value is left unchecked.
		assertTrue(profileRow().startsWith("bob@example.com,pw4,Bob Ray,"));
	}
}
