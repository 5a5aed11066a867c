/*
 * Shows one payee, chosen by the static _paymentcode, together with its PaymentDetail rows for the
 * static _selectedyear. Both values are set outside this screen. Activity_Create loads the
 * "Payment" layout. Every Activity_Resume calls _loadpayment, which finishes the screen if the
 * payee is gone. Otherwise it fills the labels from the decoded master row and rebuilds the month
 * list from the detail rows ordered by Month. Edit queues LoadPayee in the payee activity; when
 * payee finishes, the next resume reloads everything here.
 */
package my.quarivia.mytenant2;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;

// Shows a payee and its twelve PaymentDetail months of the selected year.
public class payment extends Activity {
	/**
	 * The static subs reach the labels, the list and the database through this instance.
	 */
	public static payment mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	public static WeakReference<Activity> previousOne;
	/**
	 * Keys both queries in _loadpayment and is passed to LoadPayee by Edit.
	 */
	public static String _paymentcode = "";
	/**
	 * Compared with PaymentDetail.Year and shown in the year label; 0 until it is set elsewhere.
	 */
	public static int _selectedyear = 0;
	public LabelWrapper _lblpayee = null;
	public LabelWrapper _lblpurpose = null;
	public LabelWrapper _lblyear = null;
	public customlistview _clvmonths = null;
	public starter _starter = null;
	public common _common = null;
	public payee _payee = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// Only the first payment created in the process builds processBA.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant2", "my.quarivia.mytenant2.payment");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity previous = previousOne.get();
			// A remembered paused instance that is still alive is finished here.
			if (previous != null && previous != this) {
				BA.LogInfo("Killing previous instance (payment).");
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
		// Stops if another instance became current while this layout was being measured.
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant2", "my.quarivia.mytenant2.payment");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		main.initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
		BA.LogInfo("** Activity (payment) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Activity_Create may pause this instance, so the check runs again before resuming.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (payment) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}

	public static Class<?> getObject() {
		return payment.class;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Nothing is raised if the create sequence never ran or if another instance is current.
		if (_activity == null || this != mostCurrent)
			return;
		BA.LogInfo("** Activity (payment) Pause, UserClosed = " + isFinishing() + " **");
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
			// Resume is raised only if the instance that posted the message is still current.
			payment current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (payment) Resume **");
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

public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Payment",mostCurrent.activityBA);
return "";
}
// Runs on every resume, so edits made in payee show when it closes.
public static String  _activity_resume() throws Exception{
_loadpayment();
return "";
}
public static String  _btnedit_click() throws Exception{
// CallSubDelayed2 brings up payee if needed and then calls LoadPayee with the current code.
Common.CallSubDelayed2(processBA,mostCurrent._payee.getObject(),"LoadPayee",_paymentcode);
return "";
}
public static String  _loadpayment() throws Exception{
SQL.CursorWrapper _cursor = null;
String[] _monthnames = null;
int _month = 0;
String _payor = "";
TextView _line = null;
_cursor = new SQL.CursorWrapper();
// Rows marked Deleted = 1 by the payee screen do not match.
_cursor.setObject(mostCurrent._starter._database.ExecQuery2("SELECT Payee, Purpose FROM PaymentMaster WHERE Code = ? AND Deleted = 0",new String[]{_paymentcode}));
// A payee deleted in the payee screen has nothing left to show: back to home.
if (_cursor.getRowCount()==0) { 
_cursor.Close();
mostCurrent._activity.Finish();
return "";
 };
_cursor.setPosition(0);
mostCurrent._lblpayee.setText(BA.ObjectToCharSequence(mostCurrent._common._decodebase64(mostCurrent.activityBA,_cursor.GetString("Payee"))));
mostCurrent._lblpurpose.setText(BA.ObjectToCharSequence(mostCurrent._common._decodebase64(mostCurrent.activityBA,_cursor.GetString("Purpose"))));
mostCurrent._lblyear.setText(BA.ObjectToCharSequence(BA.NumberToString(_selectedyear)));
_cursor.Close();
// Ordering by Month puts the list in calendar order.
_cursor.setObject(mostCurrent._starter._database.ExecQuery2("SELECT Month, Payor, Amount, Paid1, Paid2 FROM PaymentDetail WHERE Code = ? AND Year = ? ORDER BY Month",new String[]{_paymentcode,BA.NumberToString(_selectedyear)}));
// The names come from the default locale with January at index 0, so Month 3 reads index 2;
// getMonths has a 13th empty entry, and Month 0 would be out of range.
_monthnames = new DateFormatSymbols().getMonths();
// Cleared before refilling, so repeated resumes do not duplicate the rows.
mostCurrent._clvmonths.Clear();
for (int _i = 0;_i < _cursor.getRowCount();_i++) {
_cursor.setPosition(_i);
_month = _cursor.GetInt("Month");
_payor = _cursor.GetString("Payor");
// A null Payor is shown as blank instead of the text "null".
if (_payor == null) { 
_payor = "";};
// One line per month: name, payor, amount due and paid (Paid1 + Paid2).
_line = new TextView(mostCurrent);
// customlistview.Add uses this 40 dip height as the item height.
_line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Common.DipToCurrent(40)));
// Paid is the sum of the two columns; for example, Paid1 200 and Paid2 100 show a Paid value of
// 300.
_line.setText(_monthnames[_month-1]+"  "+_payor+"  Amount: "+BA.NumberToString(_cursor.GetDouble("Amount"))+"  Paid: "+BA.NumberToString(_cursor.GetDouble("Paid1")+_cursor.GetDouble("Paid2")));
// The month number becomes the value that ItemClick reports.
mostCurrent._clvmonths.Add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _line),_month);
 }
_cursor.Close();
return "";
}
public static String  _globals() throws Exception{
// Each create gets fresh wrappers, including a new list that the layout's placeholder then fills.
mostCurrent._lblpayee = new LabelWrapper();
mostCurrent._lblpurpose = new LabelWrapper();
mostCurrent._lblyear = new LabelWrapper();
mostCurrent._clvmonths = new customlistview();
return "";
}
public static String  _process_globals() throws Exception{
// Reset once per process; later visits rely on whoever opens this screen to set both values.
_paymentcode = "";
_selectedyear = 0;
return "";
}
}
