/*
 * Edits one PaymentMaster row. Once the activity is up, another module calls LoadPayee with a
 * payee code, or with "" for a new payee. _loadpayee keeps the code in the static _payeecode,
 * reloads the "Payee" layout and fills the fields with decoded text. Submit encodes the trimmed
 * text and either inserts a row with a new UUID code, then has the starter add its detail months,
 * or updates the row. Delete asks for confirmation and marks the row deleted. Both Submit and
 * Delete finish the activity, so the screen beneath it receives its resume.
 */
package my.quarivia.mytenant2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

// Adds, edits and deletes a payee (PaymentMaster row); opened through LoadPayee.
public class payee extends Activity {
	/**
	 * The static subs reach the views and the starter through this instance, so they expect the
	 * activity to be current.
	 */
	public static payee mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	public static WeakReference<Activity> previousOne;
	/**
	 * Shared between LoadPayee and the click handlers; "" means the form is adding a new payee.
	 */
	public static String _payeecode = "";
	public EditTextWrapper _txtpayee = null;
	public EditTextWrapper _txtpurpose = null;
	public ButtonWrapper _btndelete = null;
	public starter _starter = null;
	public common _common = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// Only the first payee created in the process builds processBA.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant2", "my.quarivia.mytenant2.payee");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity previous = previousOne.get();
			// A remembered paused instance that is still alive is finished when a new one is
			// created.
			if (previous != null && previous != this) {
				BA.LogInfo("Killing previous instance (payee).");
				previous.finish();
			}
		}
		processBA.setActivityPaused(true);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout waitForLayout = new WaitForLayout();
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false))
			BA.handler.postDelayed(waitForLayout, 5);
	}

	// Runs once the layout has its size: raises Activity_Create and then Activity_Resume.
	private void afterFirstLayout() {
		// Only the instance that is still current builds its BA and raises the create events.
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant2", "my.quarivia.mytenant2.payee");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		main.initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
		BA.LogInfo("** Activity (payee) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because Activity_Create may pause this instance.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (payee) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}

	public static Class<?> getObject() {
		return payee.class;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Nothing is raised if the create sequence never ran or if another instance is current.
		if (_activity == null || this != mostCurrent)
			return;
		// Closes any open message box before the pause event runs.
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (payee) Pause, UserClosed = " + isFinishing() + " **");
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
			// Resume is raised only if the instance that posted this message is still current.
			payee current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (payee) Resume **");
			processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
		}
	}

	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// Retries every 5 ms until the layout has a width.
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
 * Called after the activity resumes. "" opens an empty form for a new payee; a code opens that
 * payee's decoded Payee and Purpose for editing, with Delete.
 */
public static String  _loadpayee(String _code) throws Exception{
SQL.CursorWrapper _cursor = null;
_payeecode = _code;
// Clearing first keeps repeated LoadPayee calls from stacking copies of the layout.
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Payee",mostCurrent.activityBA);
// Delete is shown only when an existing code is being edited.
mostCurrent._btndelete.setVisible(!(_code).equals(""));
if (!(_code).equals("")) { 
_cursor = new SQL.CursorWrapper();
_cursor.setObject(mostCurrent._starter._database.ExecQuery2("SELECT Payee, Purpose FROM PaymentMaster WHERE Code = ?",new String[]{_code}));
// An unknown code leaves the fields empty while _payeecode keeps that code, so Submit runs an
// UPDATE that matches no row.
if (_cursor.getRowCount()>0) { 
_cursor.setPosition(0);
mostCurrent._txtpayee.setText(BA.ObjectToCharSequence(mostCurrent._common._decodebase64(mostCurrent.activityBA,_cursor.GetString("Payee"))));
mostCurrent._txtpurpose.setText(BA.ObjectToCharSequence(mostCurrent._common._decodebase64(mostCurrent.activityBA,_cursor.GetString("Purpose"))));
 };
_cursor.Close();
 };
return "";
}
public static String  _btnsubmit_click() throws Exception{
String _payee = "";
String _purpose = "";
String _now = "";
// Only the trimmed payee name is required; an empty purpose is stored as the encoding of "".
if ((mostCurrent._txtpayee.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter the Payee name"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
return "";
 };
// Text is trimmed and then encoded; for example, "Rent" is stored as "UmVudA==".
_payee = mostCurrent._common._encodebase64(mostCurrent.activityBA,mostCurrent._txtpayee.getText().trim());
_purpose = mostCurrent._common._encodebase64(mostCurrent.activityBA,mostCurrent._txtpurpose.getText().trim());
// One time stamp serves both CreatedOn and ModifiedOn on insert.
_now = _now();
if ((_payeecode).equals("")) { 
// A new row starts with Deleted 0 and a random UUID string as its Code.
mostCurrent._starter._database.ExecNonQuery2("INSERT INTO PaymentMaster (Code, Payee, Purpose, Deleted, CreatedOn, ModifiedOn) VALUES (?, ?, ?, ?, ?, ?)",Common.ArrayToList(new Object[]{UUID.randomUUID().toString(),_payee,_purpose,0,_now,_now}));
// Adds the new payee's PaymentDetail months.
mostCurrent._starter._fixpaymentdetail();
 }else {
// Only Payee, Purpose and ModifiedOn change; CreatedOn and Deleted keep their values.
mostCurrent._starter._database.ExecNonQuery2("UPDATE PaymentMaster SET Payee = ?, Purpose = ?, ModifiedOn = ? WHERE Code = ?",Common.ArrayToList(new Object[]{_payee,_purpose,_now,_payeecode}));
 };
mostCurrent._activity.Finish();
return "";
}
public static String  _btndelete_click() throws Exception{
// The row changes only when the "Y E S" button returns DialogResponse.POSITIVE.
if (Common.Msgbox2(BA.ObjectToCharSequence("Delete this payee?"),BA.ObjectToCharSequence("C O N F I R M"),"Y E S","","N O",(Bitmap)(Common.Null),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
// The row stays, marked Deleted, so the deletion can be synced.
mostCurrent._starter._database.ExecNonQuery2("UPDATE PaymentMaster SET Deleted = ?, ModifiedOn = ? WHERE Code = ?",Common.ArrayToList(new Object[]{1,_now(),_payeecode}));
mostCurrent._activity.Finish();
 };
return "";
}
// The time stamp stored in CreatedOn and ModifiedOn.
public static String  _now() throws Exception{
// The fixed-width pattern sorts as text in time order, and Locale.US keeps its digits ASCII.
return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(new Date());
}
public static String  _globals() throws Exception{
// Each create gives the new activity fresh wrappers for the layout's views.
mostCurrent._txtpayee = new EditTextWrapper();
mostCurrent._txtpurpose = new EditTextWrapper();
mostCurrent._btndelete = new ButtonWrapper();
return "";
}
public static String  _process_globals() throws Exception{
// Runs once per process through initializeProcessGlobals; later screens rely on LoadPayee to set
// the code.
_payeecode = "";
return "";
}
}
