/*
 * Runs the launcher activity with the same lifecycle scaffolding as the other screens. It builds a
 * process BA, polls until the layout is measured, raises globals, create and resume, and finishes
 * stale paused instances. It also owns initializeProcessGlobals, which the other activities and
 * the messaging service call before raising their first event. Its Activity_Create shows the
 * "Main_Splash" layout, starts home and finishes itself, so the launcher does not stay on the back
 * stack.
 */
package my.quarivia.mytenant2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;

// The launcher: shows the splash, then opens home.
public class main extends Activity {
	/**
	 * Cleared on pause and restored on resume, so static subs see null between those calls.
	 */
	public static main mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * Read once by the first Activity_Create, then set false for the rest of the process.
	 */
	static boolean isFirst = true;
	/**
	 * Shared by every caller of initializeProcessGlobals, so the module list runs only once per
	 * process.
	 */
	private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	/**
	 * Remembered only when the pause is not a finish; the next onCreate finishes that instance if
	 * it is still alive.
	 */
	public static WeakReference<Activity> previousOne;
	public home _home = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// processBA is static, so only the first main created in a process builds it and loads its
		// subs.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant2", "my.quarivia.mytenant2.main");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity previous = previousOne.get();
			if (previous != null && previous != this) {
				BA.LogInfo("Killing previous instance (main).");
				previous.finish();
			}
		}
		// Marked paused until the create sequence reaches the resume step.
		processBA.setActivityPaused(true);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout waitForLayout = new WaitForLayout();
		// waitForLayout goes to the starter helper; when the helper returns true it is also posted
		// here after 5 ms.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false))
			BA.handler.postDelayed(waitForLayout, 5);
	}

	// Runs once the layout has its size: raises Activity_Create and then Activity_Resume.
	private void afterFirstLayout() {
		// A later onCreate may have replaced mostCurrent before measurement finished; only the
		// current instance continues.
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant2", "my.quarivia.mytenant2.main");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		// Must run before the globals event, so every module's process variables exist before this
		// screen's subs run.
		initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
		BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Activity_Create finishes this activity, and a pause can clear mostCurrent, so resume is
		// skipped in that case.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (main) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}

	public static Class<?> getObject() {
		return main.class;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Nothing is raised if the create sequence never ran or if another instance is current.
		if (_activity == null || this != mostCurrent)
			return;
		BA.LogInfo("** Activity (main) Pause, UserClosed = " + isFinishing() + " **");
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
			// A message posted by an older instance is dropped once a different instance is
			// current.
			main current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (main) Resume **");
			processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
		}
	}

	/** Runs every module's Process_Globals, once per process (called by reflection as "<package>.main"). */
	public static void initializeProcessGlobals() {
		if (processGlobalsRun)
			return;
		// The flag is set before the calls, so if one module throws, a later call does not repeat
		// the list.
		processGlobalsRun = true;
		try {
			main._process_globals();
			home._process_globals();
			profile._process_globals();
			starter._process_globals();
			about._process_globals();
			payee._process_globals();
			payment._process_globals();
			common._process_globals();
			firebasemessaging._process_globals();
		} catch (Exception e) {
			// Checked exceptions from the module subs are wrapped so that callers need not declare
			// them.
			throw new RuntimeException(e);
		}
	}

	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// The view is not measured yet, so the check is posted again after 5 ms.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the layout parameters to the measured width and height.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}

public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Main_Splash",mostCurrent.activityBA);
Common.StartActivity(processBA,mostCurrent._home.getObject());
// Finishing right after StartActivity leaves only home on the back stack.
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
