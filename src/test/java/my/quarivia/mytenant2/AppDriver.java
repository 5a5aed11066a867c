package my.quarivia.mytenant2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import webapi.ApiServer;

/**
 * Runs the app under Robolectric as Android would: from the launcher, creating each service and
 * activity that the app starts, in turn, with the web API stand-in on 127.0.0.1.
 */
public class AppDriver extends ExternalResource {
	static final String[] MODULES = {"main", "home", "profile", "about", "payee", "payment", "starter", "firebasemessaging"};
	final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	final HashMap<Class<?>, Service> services = new HashMap<>();
	ApiServer server;

	/** A new process: module and runtime statics back to their start, a fresh web API stand-in. */
	@Override
	protected void before() throws Exception {
		stack.clear();
		services.clear();
		for (String m : MODULES) {
			Class<?> c = Class.forName("my.quarivia.mytenant2." + m);
			setStatic(c, "processBA", null);
			setStatic(c, "mostCurrent", null);
			setStatic(c, "previousOne", null);
			setStatic(c, "isFirst", true);
			setStatic(c, "afterFirstLayout", false);
			setStatic(c, "processGlobalsRun", false);
		}
		Class<?> starterHelper = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.class;
		setStatic(starterHelper, "starterCreated", false);
		setStatic(starterHelper, "starterRequested", false);
		((ArrayList<?>) getStatic(starterHelper, "waitForLayouts")).clear();
		((HashMap<?, ?>) getStatic(BA.class, "pending")).clear();
		anywheresoftware.b4a.objects.FirebaseAuthWrapper.accountToPick = null;
		anywheresoftware.b4a.inappbilling3.BillingManager3.purchases.clear();
		anywheresoftware.b4a.objects.FirebaseNotificationsService.FirebaseMessageWrapper.subscribedTopics.clear();
		server = new ApiServer(0);
		server.start();
		System.setProperty("mytenant2.localport", String.valueOf(server.getPort()));
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (NoSuchFieldException e) {
			// this module has no such field
		}
	}

	static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		RuntimeEnvironment.getApplication().startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		settle();
		return top();
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/** Runs the main thread until nothing is left to do, starting what the app started and ending what it finished. */
	@SuppressWarnings("unchecked")
	void settle() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (int round = 0; round < 400; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			boolean changed = false;
			Intent si;
			while ((si = app.getNextStartedService()) != null) {
				changed = true;
				try {
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(si.getComponent().getClassName());
					Service s = services.get(cls);
					if (s == null) {
						s = Robolectric.buildService(cls, si).create().get();
						services.put(cls, s);
					}
					s.onStartCommand(si, 0, 1);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			Intent ai = app.getNextStartedActivity();
			if (ai != null) {
				changed = true;
				if (!stack.isEmpty())
					stack.peek().pause().stop();
				try {
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ai.getComponent().getClassName());
					stack.push(Robolectric.buildActivity(cls, ai).setup());
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			ArrayList<ActivityController<? extends Activity>> finished = new ArrayList<>();
			for (ActivityController<? extends Activity> c : stack)
				if (c.get().isFinishing())
					finished.add(c);
			for (ActivityController<? extends Activity> c : finished) {
				changed = true;
				boolean wasTop = c == stack.peek();
				stack.remove(c);
				if (wasTop)
					c.pause();
				c.stop().destroy();
				if (wasTop && !stack.isEmpty())
					stack.peek().restart().resume();
			}
			if (!changed && shadowOf(Looper.getMainLooper()).isIdle() && round > 20)
				return;
		}
	}

	/** The messages of the message boxes answered so far. */
	final ArrayList<String> answered = new ArrayList<>();
	/** The message boxes answered so far: each answer takes a box that no earlier answer took. */
	final HashSet<Dialog> taken = new HashSet<>();

	/**
	 * Answers the next n message boxes with that button as each shows (also one that follows a server reply),
	 * noting their messages; call it before the step that shows them. Answers given one after another
	 * take the boxes in the order they show.
	 */
	void answer(final int n, final int which) {
		final long end = System.currentTimeMillis() + 20000;
		BA.handler.post(new Runnable() {
			int left = n;

			@Override
			public void run() {
				Dialog d = ShadowDialog.getLatestDialog();
				if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() && taken.add(d)) {
					answered.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
					((AlertDialog) d).getButton(which).performClick();
					left--;
				} else
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						return;
					}
				if (left > 0 && System.currentTimeMillis() < end)
					BA.handler.post(this);
			}
		});
	}

	/** The texts on the screen, as a person reads them. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Ends this process and starts a new one. */
	void restart() throws Exception {
		after();
		before();
	}

	/** Settles, and again while a sub of the app waits for a web reply (JobDone), at most 30 s. */
	void settleRequests() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		settle();
		while (waitingForJobs() && System.currentTimeMillis() < end) {
			Thread.sleep(2);
			settle();
		}
	}

	@SuppressWarnings("unchecked")
	static boolean waitingForJobs() throws Exception {
		Field waiting = BA.SharedProcessBA.class.getDeclaredField("waiting");
		waiting.setAccessible(true);
		for (String m : MODULES) {
			BA ba = (BA) getStatic(Class.forName("my.quarivia.mytenant2." + m), "processBA");
			ArrayList<?> w = ba == null ? null : ((HashMap<String, ArrayList<?>>) waiting.get(ba.sharedProcessBA)).get("jobdone");
			if (w != null && !w.isEmpty())
				return true;
		}
		return false;
	}

	/** The view with that tag on the screen in front. */
	View view(String tag) {
		return top().getWindow().getDecorView().findViewWithTag(tag);
	}

	/** Taps the view with that tag on the screen in front and lets the app answer. */
	void click(String tag) throws Exception {
		view(tag).performClick();
		settleRequests();
	}

	/** The web API's reply (its bytes as ISO-8859-1 text) to a request of the test's own. */
	String api(String route, String type, byte[] body) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.getPort() + "/app/api/" + route).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		c.getOutputStream().write(body);
		return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	String api(String route, String json) throws Exception {
		return api(route, "application/json", json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
