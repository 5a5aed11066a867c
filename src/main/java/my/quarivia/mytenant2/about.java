/*
 * Runs the About screen. On the first create in the process, onCreate builds a process-wide BA; on
 * later creates it finishes any earlier About instance that is still alive. It then polls every 5
 * ms through WaitForLayout until the BALayout has a width, and afterFirstLayout raises globals,
 * activity_create and activity_resume in that order. The static fields mostCurrent,
 * afterFirstLayout, isFirst and previousOne are shared by all instances. They decide which
 * instance events reach and whether a queued ResumeMessage still applies.
 */
package my.quarivia.mytenant2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;

// The About screen.
public class about extends Activity {
	/**
	 * Set in onCreate and onResume and cleared in onPause; the static event subs reach the views
	 * through it.
	 */
	public static about mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True only until the first Activity_Create in this process, which receives it as the
	 * firsttime argument.
	 */
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	/**
	 * Held weakly, so a remembered paused instance can still be collected before the next onCreate
	 * finishes it.
	 */
	public static WeakReference<Activity> previousOne;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant2", "my.quarivia.mytenant2.about");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity previous = previousOne.get();
			if (previous != null && previous != this) {
				BA.LogInfo("Killing previous instance (about).");
				previous.finish();
			}
		}
		// The activity stays marked paused until the create sequence reaches its resume step.
		processBA.setActivityPaused(true);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout waitForLayout = new WaitForLayout();
		// The helper is handed waitForLayout as well; when it returns true, the first size check
		// is posted here.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false))
			BA.handler.postDelayed(waitForLayout, 5);
	}

	// Runs once the layout has its size: raises Activity_Create and then Activity_Resume.
	private void afterFirstLayout() {
		// A newer instance may have become current while the layout was being measured; a stale
		// instance stops here.
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant2", "my.quarivia.mytenant2.about");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		main.initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
		BA.LogInfo("** Activity (about) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Activity_Create may start another activity or pause this one, so the check runs again
		// before resuming.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (about) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}

	public static Class<?> getObject() {
		return about.class;
	}

	@Override
	public void onPause() {
		super.onPause();
		// A pause before the first layout, or by an instance that is no longer current, raises no
		// event.
		if (_activity == null || this != mostCurrent)
			return;
		BA.LogInfo("** Activity (about) Pause, UserClosed = " + isFinishing() + " **");
		processBA.raiseEvent2(_activity, true, "activity_pause", false, isFinishing());
		processBA.setActivityPaused(true);
		mostCurrent = null;
		if (!isFinishing())
			previousOne = new WeakReference<Activity>(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		previousOne = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		// activityBA is null while the activity still waits for its first layout.
		if (activityBA != null)
			BA.handler.post(new ResumeMessage(this));
	}

	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;

		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}

		@Override
		public void run() {
			// Only the instance that posted the message, if it is still current, gets the resume.
			about current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (about) Resume **");
			processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
		}
	}

	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// A width of 0 means the layout is not measured yet, so the check is posted again 5 ms
			// later.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}

/**
 * Ignores firsttime and loads the same layout on every create.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Main_About",mostCurrent.activityBA);
return "";
}
public static String  _globals() throws Exception{
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
