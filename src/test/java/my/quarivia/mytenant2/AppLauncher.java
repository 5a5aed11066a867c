/*
 * Drives the app from its launcher through a scripted list of user steps read from the steps
 * system property, then reports what the user would see. Steps are separated by semicolons, and
 * each is a verb and an argument split at the first colon: tap a tagged view, type into a tagged
 * field, tap the list item showing a text, answer the next message box yes or no, or press back.
 * Afterwards it prints each answered message box, the last toast and the front screen's texts, and
 * saves that screen as a PNG.
 */
package my.quarivia.mytenant2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The README's start command: runs the app from its launcher, then the user's steps (-Dsteps), prints the
 * screen's texts and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void run() throws Exception {
		// Sending the Android log to standard output puts the app's own log lines between the step
		// markers.
		ShadowLog.stream = System.out;
		app.launch();
		// An unset property yields one empty step, which the blank check skips, so the app is only
		// launched and captured; -Dsteps="tap:btnmenu;item:About" runs two steps.
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.isBlank())
				continue;
			// The limit of 2 keeps any later colons inside the argument, so
			// "type:txtuseremail=a:b" sets the field to "a:b".
			String[] s = step.trim().split(":", 2);
			System.out.println("== Step: " + step.trim());
			// A yes or no step only arranges the answer, so it has to come before the step that
			// shows the box.
			if (s[0].equals("tap"))
				app.click(s[1]);
			else if (s[0].equals("type"))
				((EditText) app.view(s[1].substring(0, s[1].indexOf('=')))).setText(s[1].substring(s[1].indexOf('=') + 1));
			else if (s[0].equals("item")) {
				View v = find(app.top().getWindow().getDecorView(), s[1]);
				// The matched text is often a label inside a card, so the loop climbs to the
				// nearest ancestor with a click listener, which is the view that reacts to the
				// tap.
				while (!v.hasOnClickListeners())
					v = (View) v.getParent();
				v.performClick();
				app.settleRequests();
			} else if (s[0].equals("yes") || s[0].equals("no"))
				app.answer(1, s[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
			else if (s[0].equals("back")) {
				// The key goes down and then up on the front activity, as a hardware back press
				// would, before the app settles and any web replies arrive.
				app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				app.settleRequests();
			}
		}
		for (String message : app.answered)
			System.out.println("== Message box: " + message);
		System.out.println("== Last toast: " + ShadowToast.getTextOfLatestToast());
		Activity screen = app.top();
		View root = screen.getWindow().getDecorView();
		System.out.println("== Screen: " + screen.getClass().getSimpleName() + " ==");
		System.out.print(AppDriver.texts(root));
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour; PNG is
		// lossless, so the quality value of 100 has no effect.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, so a target folder must exist there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Saved target/screen.png ==");
	}

	/** The visible view showing that text. */
	static View find(View v, String text) {
		// An invisible view is skipped together with all its children, so a hidden label never
		// matches.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// A match needs the whole text to be equal; the search goes depth-first, and the first hit
		// in child order wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
