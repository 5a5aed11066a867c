/*
 * Shows the home screen: a scrolling list of payment cards read from the PaymentMaster table, a
 * left sliding menu whose entries depend on login state, and a button that toggles syncing.
 * Android lifecycle callbacks are forwarded to processBA. onCreate builds an empty layout and
 * polls through WaitForLayout until it has a size; afterFirstLayout then raises globals,
 * activity_create and activity_resume, which processBA delivers to the static underscore methods
 * with matching names below. Those methods share state through mostCurrent's view fields and
 * through the starter object's flags and database. _globals must run before _activity_create,
 * because it creates the wrappers that the layout load fills.
 */
package my.quarivia.mytenant2;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SlidingMenuWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class home extends Activity implements B4AActivity {
	/**
	 * The instance currently in front. It is set in onCreate and onResume and cleared in onPause,
	 * and every static event method reaches its views through it, so those methods need it to be
	 * non-null.
	 */
	public static home mostCurrent;
	/**
	 * Becomes true once WaitForLayout has seen a non-zero width. Each onCreate resets it, so a new
	 * instance waits for its own layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create in this process has been raised. It is passed as that
	 * event's firsttime argument and cleared right after.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide event dispatcher. Only the first onCreate in the process builds it; later
	 * instances reuse it.
	 */
	public static BA processBA;
	/**
	 * Per-instance dispatcher built in afterFirstLayout. It stays null until then, which is what
	 * onResume tests.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Created lazily by addMenuItem. While it is null, onCreateOptionsMenu reports that there is
     * no menu.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate finishes it,
     * so only one home instance stays alive.
     */
    public static WeakReference<Activity> previousOne;
    public static B4XViewWrapper.XUI xui = null;
    /**
     * Colors set in _globals and applied by _activity_create to the two ColorDrawables.
     */
    public static int _col_enable = 0;
    public static int _col_disable = 0;
    /**
     * Scratch string for the UPDATE statements built in _clvl_itemclick and _updatesyncflag.
     * _globals resets it.
     */
    public static String sqlQuery = "";
        /**
         * Caches whether an activity_keypress sub exists. It is null until the first key press and
         * is then fixed for this instance.
         */
        private Boolean onKeySubExist = null;
        private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    /**
     * clvl is the sliding-menu list, whose item values are menu labels. clvm is the payment list,
     * whose item values are payment codes.
     */
    public customlistview _clvl = null;
    public customlistview _clvm = null;
    public SlidingMenuWrapper _slidingmenu = null;
    public ButtonWrapper _btnsync = null;
    public LabelWrapper _lblcardicon = null;
    public LabelWrapper _lblcardtitle1 = null;
    public LabelWrapper _lblcardtitle2 = null;
    public ImageViewWrapper _imgprofile = null;
    public LabelWrapper _lblusername = null;
    public LabelWrapper _lblmenuicon = null;
    public LabelWrapper _lblmenutext = null;
    /**
     * Backgrounds swapped onto btnsync to show whether syncing is on.
     */
    public ColorDrawable _cd_enable = null;
    public ColorDrawable _cd_disable = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public profile _profile = null;
    public about _about = null;
    public payee _payee = null;
    public common _common = null;
    public starter _starter = null;
    public firebasemessaging _firebasemessaging = null;
    public payment _payment = null;
    public payment_edit _payment_edit = null;
    public payee_amount _payee_amount = null;
    public httputils2service _httputils2service = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Only the first instance in the process builds processBA and loads its event subs. Any
        // later instance instead finishes a surviving paused instance, so two never run side by
        // side.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant2", "my.quarivia.mytenant2.home");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        }
        else if (previousOne != null) {
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (home).");
                previous.finish();
            }
        }
        // The activity counts as paused until afterFirstLayout or a ResumeMessage clears the flag.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        // Drops the link to the previous instance's activity BA before the new one exists.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // When the starter helper returns true, the first layout poll is posted here after 5 ms;
        // otherwise waitForLayout is only handed to the helper.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false))
            BA.handler.postDelayed(waitForLayout, 5);
    }

    // Runs once the layout has its size: raises Activity_Create and then Activity_Resume.
    private void afterFirstLayout() {
        // A layout wait that fires for an older instance after a newer onCreate must not
        // initialize anything.
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant2", "my.quarivia.mytenant2.home");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Restarts the view id counter, so views loaded by this instance are numbered from zero.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "my.quarivia.mytenant2.home", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process-wide globals are initialized through main before this activity's own globals and
        // before activity_create.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (home) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // activity_create can bring another instance to the front. In that case this one must not
        // raise resume.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (home) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Rebuilds the options menu through reflection so that items added during create appear. A
        // failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
        @Override
        public void addMenuItem(B4AMenuItem item) {
            if (menuItems == null)
                menuItems = new ArrayList<B4AMenuItem>();
            menuItems.add(item);
        }
        @Override
        public boolean onCreateOptionsMenu(android.view.Menu menu) {
            super.onCreateOptionsMenu(menu);
            try {
                // The action-bar home button is enabled only when an activity_actionbarhomeclick
                // sub exists. Reflection errors are printed, and the menu is still built.
                if (processBA.subExists("activity_actionbarhomeclick")) {
                    Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                        getClass().getMethod("getActionBar").invoke(this), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
			}
            // A hook that returns true takes over menu creation entirely.
            if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
                return true;
            if (menuItems == null)
				return false;
            for (B4AMenuItem bmi : menuItems) {
                android.view.MenuItem mi = menu.add(bmi.title);
                if (bmi.drawable != null)
                    mi.setIcon(bmi.drawable);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					try {
                        // Items flagged addToBar are shown in the action bar when there is room.
                        if (bmi.addToBar) {
				            android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
                // The event name is lower-cased with BA.cul, so a click raises "<name>_click".
                mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
            }
            
            return true;
        }   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home button raises its own event. Other items are handled by the listeners attached in
    // onCreateOptionsMenu.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // The hook's result is ignored, and the menu is always shown.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
@Override
protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when a matching sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises "<eventName>_click" with the item's title as the sender and always reports the click
	 * as consumed.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Returns the class, which is the target that StartActivity-style calls from other modules
     * receive.
     */
    public static Class<?> getObject() {
		return home.class;
	}
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // A hook that returns true consumes the key before activity_keypress is consulted.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above the back key is consumed at once and handled later on the
			// handler. If the sub then leaves it unhandled, HandleKeyDelayed finishes the activity
			// itself.
			if (keyCode == KeyCodes.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys are handled synchronously. A false result falls through to the
				// default Android handling.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    // Raises Activity_KeyPress; an unhandled back key finishes the activity.
    private class HandleKeyDelayed implements Runnable {
        int kc;
        @Override
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A null result counts as handled, so nothing finishes. For example, when
            // _activity_keypress returns false for the back key, finish() runs.
            if (res == null || res == true)
                return true;
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }
	@Override 
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// The result follows the same rule as key-down: null or true consumes the key, and
			// false passes it to super.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it rather than the launching
		// one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Returns early if afterFirstLayout never ran for this instance or another instance is
        // already in front.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (home) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes pending ResumeMessages and layout waits for this instance do
        // nothing.
        mostCurrent = null;

        // Only an instance that will survive is remembered, so that the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Drops the weak reference so that a later onCreate has no instance to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is raised later on the handler. This keeps it after any pending work and lets
        	// ResumeMessage drop it if the instance paused first.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly so that a queued message does not keep a finished instance alive.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			home current = mostCurrent;
			// Does nothing if the activity has paused since posting or another instance is now in
			// front.
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (home) Resume **");
		    if (current == mostCurrent)
                processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// Results are routed through processBA, so callers waiting on it receive them.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raising "globals" runs _globals, which replaces every view wrapper on mostCurrent.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            // One event is raised per requested permission.
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    
        public static void initializeProcessGlobals() {
             try {
                // Finds <package>.main by reflection and runs its initializeProcessGlobals. Any
                // failure is rethrown unchecked, which aborts startup.
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null);
                
            } catch (Exception e) {
            	throw new RuntimeException(e);
			}
        }

    /**
     * Polls every 5 ms until the layout has a width, then copies the measured size into its layout
     * params before the create events run. It stops quietly if layout is already done or no
     * instance is in front.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;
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
// The layout must load first, because it fills the wrappers that the following steps use.
mostCurrent._activity.LoadLayout("Home",mostCurrent.activityBA);
// The drawables are initialized with the colors from _globals and a 30 dip corner radius.
mostCurrent._cd_enable.Initialize(_col_enable,Common.DipToCurrent(30));
mostCurrent._cd_disable.Initialize(_col_disable,Common.DipToCurrent(30));
// The optional data dump runs only when the starter's checkdata flag is set.
if (mostCurrent._starter._checkdata) { 
_checkanydata();
 };
_initializemenu();
if (mostCurrent._starter._showmenuonstart) { 
mostCurrent._slidingmenu.ShowMenu();
 };
return "";
}
/**
 * Only the back key is handled, and only while no payment check is running and the sliding menu is
 * visible; in that case the menu is hidden. Any other case returns false. For example, a back
 * press while checkingpayment is true returns false, and HandleKeyDelayed then finishes the
 * activity.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
boolean _handled = false;
_handled = anywheresoftware.b4a.keywords.Common.False;
if (mostCurrent._starter._checkingpayment==anywheresoftware.b4a.keywords.Common.False) { 
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
if (mostCurrent._slidingmenu.getVisible()) { 
mostCurrent._slidingmenu.HideMenus();
_handled = anywheresoftware.b4a.keywords.Common.True;
 };
 };
 };
return _handled;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// When the user closes the activity, Finish is also called.
if (_userclosed) { 
mostCurrent._activity.Finish();};
return "";
}
public static String  _activity_resume() throws Exception{
// The button shows as enabled only when email and uid are non-empty, loginstate is non-zero and
// syncstate is 1. For example, loginstate 0 gives a disabled button even with syncstate 1.
if ((mostCurrent._starter._useremail).equals("") || (mostCurrent._starter._useruid).equals("")) { 
mostCurrent._btnsync.setBackground(mostCurrent._cd_disable.getObject());
 }else if(mostCurrent._starter._loginstate==0) { 
mostCurrent._btnsync.setBackground(mostCurrent._cd_disable.getObject());
 }else {
if (mostCurrent._starter._syncstate==1) { 
mostCurrent._btnsync.setBackground(mostCurrent._cd_enable.getObject());
// Only in the enabled case is CheckPayment queued on the starter.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._starter.getObject(),"CheckPayment");
 }else {
mostCurrent._btnsync.setBackground(mostCurrent._cd_disable.getObject());
 };
 };
// The payment list is rebuilt on every resume, so changes made in other screens show up.
_loadpayment();
return "";
}
public static String  _btnmenu_click() throws Exception{
mostCurrent._slidingmenu.ShowMenu();
return "";
}
public static String  _btnpayee_click() throws Exception{
int _payeecount = 0;
// Taps are ignored while a payment check runs. A Pro license always opens the payee screen.
// Otherwise the payee screen opens only while the count is below max_rows_allowed; for example,
// with a limit of 5 and 5 rows, the message shows and About opens.
if (mostCurrent._starter._checkingpayment==anywheresoftware.b4a.keywords.Common.False) { 
// The count includes rows marked Deleted, unlike the list built by _loadpayment, and it is 10 if
// the query fails.
_payeecount = _payeecount();
if (mostCurrent._starter._prolicensed) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._payee.getObject(),"LoadPayee","");
 }else {
if (_payeecount<mostCurrent._starter._max_rows_allowed) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._payee.getObject(),"LoadPayee","");
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Please upgrade to Pro license!"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._about.getObject());
 };
 };
 };
return "";
}
public static String  _btnsync_click() throws Exception{
// The toggle works only while logged in, meaning email and uid are non-empty and loginstate is
// non-zero. Otherwise the tap does nothing.
if (!(mostCurrent._starter._useremail).equals("") && !(mostCurrent._starter._useruid).equals("") && mostCurrent._starter._loginstate!=0) { 
// A syncstate of 1 turns off to 0. Any other value turns on to 1. Each change is written to
// Profile, and turning on also queues CheckPayment on the starter.
if (mostCurrent._starter._syncstate==1) { 
mostCurrent._btnsync.setBackground(mostCurrent._cd_disable.getObject());
mostCurrent._starter._syncstate = 0;
_updatesyncflag();
 }else {
mostCurrent._btnsync.setBackground(mostCurrent._cd_enable.getObject());
mostCurrent._starter._syncstate = 1;
_updatesyncflag();
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._starter.getObject(),"CheckPayment");
 };
 };
return "";
}
/**
 * Logs the row counts of PaymentMaster and PaymentDetail, and each master code with a deleted
 * marker. Any failure is logged and shown as a toast.
 */
public static String  _checkanydata() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _paymentmastercursor = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _paymentdetailcursor = null;
int _i = 0;
try { 
_paymentmastercursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_paymentmastercursor.setObject(mostCurrent._starter._database.ExecQuery("SELECT *"+" FROM PaymentMaster"));
anywheresoftware.b4a.keywords.Common.LogImpl("41441799","[PaymentMaster] Rows: "+BA.NumberToString(_paymentmastercursor.getRowCount()),anywheresoftware.b4a.keywords.Common.Colors.Red);
// The loop runs from 0 to rowCount - 1. For example, 3 rows give positions 0, 1 and 2.
if (_paymentmastercursor.getRowCount()>0) { 
{
final int step3 = 1;
final int limit3 = _paymentmastercursor.getRowCount()-1;
_i = 0;
for (;_i <= limit3 ;_i = _i + step3 ) {
_paymentmastercursor.setPosition(_i);
if (_paymentmastercursor.GetInt("Deleted")==1) { 
anywheresoftware.b4a.keywords.Common.LogImpl("41441804","Code: "+_paymentmastercursor.GetString("Code")+" (Deleted)",anywheresoftware.b4a.keywords.Common.Colors.Red);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("41441806","Code: "+_paymentmastercursor.GetString("Code"),anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
 }
};
 };
_paymentdetailcursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_paymentdetailcursor.setObject(mostCurrent._starter._database.ExecQuery("SELECT *"+" FROM PaymentDetail"));
anywheresoftware.b4a.keywords.Common.LogImpl("41441813","[PaymentDetail] Rows: "+BA.NumberToString(_paymentdetailcursor.getRowCount()),anywheresoftware.b4a.keywords.Common.Colors.Red);
_paymentmastercursor.Close();
_paymentdetailcursor.Close();
 } 
       catch (Exception e8) {
			processBA.setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("41441815","[Home] CheckAnyData: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to CheckAnyData"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _clvl_itemclick(int _index,Object _value) throws Exception{
// Menu taps are ignored while a payment check runs. Every other tap closes the menu first.
if (mostCurrent._starter._checkingpayment==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._slidingmenu.HideMenus();
// The value is the label given to clvl.Add and maps to indexes 0 to 4. A label that matches none
// of them does nothing.
switch (BA.switchObjectToInt(_value,"Profile","Log in","Register","About","Log out")) {
case 0: {
// Profile, Log in and Register differ only in the mode set on profile before LoadProfile is
// queued.
mostCurrent._profile._mode = "Profile";
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._profile.getObject(),"LoadProfile");
 break; }
case 1: {
mostCurrent._profile._mode = "Login";
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._profile.getObject(),"LoadProfile");
 break; }
case 2: {
mostCurrent._profile._mode = "Register";
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._profile.getObject(),"LoadProfile");
 break; }
case 3: {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._about.getObject());
 break; }
case 4: {
try { 
// Signs out of Google only when a current user exists, then sets Login = 0 on the Profile row
// matching the stored email.
if (mostCurrent._starter._firebaseauth.getCurrentUser().IsInitialized()) { 
mostCurrent._starter._firebaseauth.SignOutFromGoogle();
 };
if ((mostCurrent._starter._useremail).equals("") == false) { 
sqlQuery = "UPDATE Profile";
sqlQuery = sqlQuery+" SET Login = ?";
sqlQuery = sqlQuery+" WHERE UserEmail = ?";
mostCurrent._starter._database.ExecNonQuery2(sqlQuery,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{0,mostCurrent._starter._useremail}));
 };
// The uid and login state are cleared, but the email is kept. As a result, _initializemenu later
// shows Log in without Register.
mostCurrent._starter._useruid = "";
mostCurrent._starter._loginstate = 0;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._main.getObject());
mostCurrent._activity.Finish();
 } 
       catch (Exception e19) {
			processBA.setLastException(e19);
anywheresoftware.b4a.keywords.Common.LogImpl("41245218","[Home] Logout: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
 break; }
}
;
 };
return "";
}
public static String  _clvm_itemclick(int _index,Object _value) throws Exception{
if (mostCurrent._starter._checkingpayment==anywheresoftware.b4a.keywords.Common.False) { 
// The value is the payment code stored by _loadpayment. The code and the current year are set on
// payment before it starts.
mostCurrent._payment._paymentcode = BA.ObjectToString(_value);
mostCurrent._payment._selectedyear = mostCurrent._starter._currentyear;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._payment.getObject());
 };
return "";
}
/**
 * Builds a 120 dip card by loading Home_Card into a new panel. The load binds lblcardtitle1 and
 * lblcardtitle2 to this card's labels, so the texts must be set right after it, before the next
 * card is loaded.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _createcvlpanel1(String _paytitle,String _payee,long _cvlwidth) throws Exception{
anywheresoftware.b4a.objects.B4XViewWrapper _xpanel = null;
int _panelheight = 0;
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_xpanel = xui.CreatePanel(processBA,"");
_panelheight = anywheresoftware.b4a.keywords.Common.DipToCurrent(120);
_xpanel.SetLayoutAnimated(0,0,0,(int) (_cvlwidth),_panelheight);
_xpanel.LoadLayout("Home_Card",mostCurrent.activityBA);
mostCurrent._lblcardtitle1.setText(BA.ObjectToCharSequence(_paytitle));
mostCurrent._lblcardtitle2.setText(BA.ObjectToCharSequence(_payee));
_p = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), _xpanel.getObject());
return _p;
}
/**
 * Builds a 46 dip menu row from Home_MenuLeft. As with the cards, lblmenuicon and lblmenutext
 * refer to the row just loaded.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _createmenupanel1(String _icon,String _texttitle,long _menuwidth) throws Exception{
anywheresoftware.b4a.objects.B4XViewWrapper _xpanel = null;
int _menuheight = 0;
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_xpanel = xui.CreatePanel(processBA,"");
_menuheight = anywheresoftware.b4a.keywords.Common.DipToCurrent(46);
_xpanel.SetLayoutAnimated(0,0,0,(int) (_menuwidth),_menuheight);
_xpanel.LoadLayout("Home_MenuLeft",mostCurrent.activityBA);
mostCurrent._lblmenuicon.setText(BA.ObjectToCharSequence(_icon));
mostCurrent._lblmenutext.setText(BA.ObjectToCharSequence(_texttitle));
_p = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), _xpanel.getObject());
return _p;
}
// Crops the bitmap to a centred circle of the given diameter with a light gray border.
public static anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper  _croptocircle(anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper _b,int _diameter) throws Exception{
anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper _res = null;
int _s = 0;
anywheresoftware.b4a.objects.B4XCanvas _c = null;
anywheresoftware.b4a.objects.B4XViewWrapper _xview = null;
anywheresoftware.b4a.objects.B4XCanvas.B4XPath _path = null;
float _x = 0f;
float _y = 0f;
float _radius = 0f;
// A non-square bitmap is first cropped to its central square. For example, 400x300 gives s = 300
// and a crop starting at x = 50, y = 0.
if (_b.getWidth()!=_b.getHeight()) { 
_s = (int) (anywheresoftware.b4a.keywords.Common.Min(_b.getWidth(),_b.getHeight()));
_b = _b.Crop((int) (_b.getWidth()/(double)2-_s/(double)2),(int) (_b.getHeight()/(double)2-_s/(double)2),_s,_s);
 };
_c = new anywheresoftware.b4a.objects.B4XCanvas();
_xview = xui.CreatePanel(processBA,"");
_xview.SetLayoutAnimated(0,0,0,_diameter,_diameter);
_c.Initialize(_xview);
_path = new anywheresoftware.b4a.objects.B4XCanvas.B4XPath();
// The oval clip is taken from the canvas rect, so the resized bitmap is drawn only inside the
// circle.
_path.InitializeOval(_c.getTargetRect());
_c.ClipPath(_path);
_c.DrawBitmap(_b.Resize(_diameter,_diameter,anywheresoftware.b4a.keywords.Common.False).getObject(),_c.getTargetRect());
_c.RemoveClip();
_x = _c.getTargetRect().getCenterX();
_y = _c.getTargetRect().getCenterY();
// The radius is half the width minus 1 dip, so the 2 dip stroke centred on it stays inside the
// bitmap. For example, a width of 100 at density 1 gives radius 49, and the stroke spans 48 to 50.
_radius = (float) (_c.getTargetRect().getWidth()/(double)2-anywheresoftware.b4a.keywords.Common.DipToCurrent(1));
_c.DrawCircle(_x,_y,_radius,xui.Color_LightGray,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.DipToCurrent(2));
_c.Invalidate();
_res = _c.CreateBitmap();
// The canvas is released only after CreateBitmap has taken its content.
_c.Release();
return _res;
}
public static String  _globals() throws Exception{
// Each create gets fresh wrappers. The layout load in _activity_create then attaches them to real
// views.
mostCurrent._clvl = new my.quarivia.mytenant2.customlistview();
mostCurrent._clvm = new my.quarivia.mytenant2.customlistview();
mostCurrent._slidingmenu = new anywheresoftware.b4a.objects.SlidingMenuWrapper();
mostCurrent._btnsync = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lblcardicon = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblcardtitle1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblcardtitle2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._imgprofile = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._lblusername = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblmenuicon = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblmenutext = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._cd_enable = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
mostCurrent._cd_disable = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_col_enable = anywheresoftware.b4a.keywords.Common.Colors.RGB(50,205,50);
_col_disable = anywheresoftware.b4a.keywords.Common.Colors.RGB(105,105,105);
sqlQuery = "";
return "";
}
/**
 * Lists the PaymentMaster rows that are not marked Deleted. The list is cleared even when no rows
 * come back.
 */
public static String  _loadpayment() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor = null;
String _query = "";
int _count = 0;
int _i = 0;
String _code = "";
String _payee = "";
String _purpose = "";
anywheresoftware.b4a.objects.B4XViewWrapper _wrapper = null;
try { 
_cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_query = "SELECT"+" Code,";
_query = _query+" Payee,";
_query = _query+" Purpose,";
_query = _query+" CreatedOn,";
_query = _query+" ModifiedOn";
_query = _query+" FROM PaymentMaster";
_query = _query+" WHERE Deleted NOT IN (1)";
_cursor.setObject(mostCurrent._starter._database.ExecQuery(_query));
mostCurrent._clvm.Clear();
if (_cursor.getRowCount()>0) { 
_count = 0;
// Without Pro, at most max_rows_allowed cards are shown. For example, 8 rows with a limit of 5
// show the first 5.
if (_cursor.getRowCount()>mostCurrent._starter._max_rows_allowed) { 
if (mostCurrent._starter._prolicensed) { 
_count = _cursor.getRowCount();
 }else {
_count = mostCurrent._starter._max_rows_allowed;
 };
 }else {
_count = _cursor.getRowCount();
 };
{
final int step11 = 1;
final int limit11 = _count-1;
_i = 0;
for (;_i <= limit11 ;_i = _i + step11 ) {
_cursor.setPosition(_i);
_code = _cursor.GetString("Code");
_payee = _cursor.GetString("Payee");
_purpose = _cursor.GetString("Purpose");
// Payee and Purpose are stored base64-encoded and decoded through common. Purpose becomes the
// card's first title and Payee its second.
_payee = mostCurrent._common._decodebase64(mostCurrent.activityBA,_payee);
_purpose = mostCurrent._common._decodebase64(mostCurrent.activityBA,_purpose);
_wrapper = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createcvlpanel1(_purpose,_payee,mostCurrent._clvm.getBaseView().getWidth()).getObject());
mostCurrent._clvm.Add(_wrapper,_code);
 }
};
// The content height is count × 120 dip, the card height, plus a 30 dip margin. For example, 3
// cards give 390 dip.
mostCurrent._clvm._scrollview.setScrollViewContentHeight(_count*anywheresoftware.b4a.keywords.Common.DipToCurrent(120)+anywheresoftware.b4a.keywords.Common.DipToCurrent(30));
_disableoverscroll();
 };
// The cursor is closed inside the try, after the list is built.
_cursor.Close();
 } 
       catch (Exception e17) {
			processBA.setLastException(e17);
anywheresoftware.b4a.keywords.Common.LogImpl("41572912","[Home] LoadPayment: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to LoadPayment data. Please restart the app."),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _initializemenu() throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _slidepanel = null;
int _behindoffset = 0;
// The 100 dip behind offset leaves that strip of the home screen visible while the left menu is
// open.
_behindoffset = anywheresoftware.b4a.keywords.Common.DipToCurrent(100);
mostCurrent._slidingmenu.Initialize(mostCurrent.activityBA,"SM");
mostCurrent._slidingmenu.setBehindOffset(_behindoffset);
mostCurrent._slidingmenu.setMode(SlidingMenuWrapper.LEFT);
_slidepanel = new anywheresoftware.b4a.objects.PanelWrapper();
_slidepanel.Initialize(mostCurrent.activityBA,"");
// Loading Home_PanelLeft binds clvl, lblusername and imgprofile, so the list entries can only be
// added after it.
_slidepanel.LoadLayout("Home_PanelLeft",mostCurrent.activityBA);
// The logged-in branch adds Profile, About and Log out and returns early. The other branch adds
// Log in, adds Register only when no email is stored, and then adds About.
if (!(mostCurrent._starter._useremail).equals("") && !(mostCurrent._starter._useruid).equals("") && mostCurrent._starter._loginstate!=0) { 
mostCurrent._lblusername.setText(BA.ObjectToCharSequence(mostCurrent._starter._username));
mostCurrent._clvl.Add(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createmenupanel1(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf007)),"Profile",mostCurrent._clvl.getBaseView().getWidth()).getObject()),"Profile");
mostCurrent._clvl.Add(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createmenupanel1(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf05a)),"About",mostCurrent._clvl.getBaseView().getWidth()).getObject()),"About");
mostCurrent._clvl.Add(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createmenupanel1(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf08b)),"Log out",mostCurrent._clvl.getBaseView().getWidth()).getObject()),"Log out");
// The panel is sized to the whole activity, 100% of its width and height.
mostCurrent._slidingmenu.getMenu().AddView(_slidepanel.getObject(),0,0,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
mostCurrent._clvm._scrollposition = 0;
_setavatar();
return "";
 };
mostCurrent._clvl.Add(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createmenupanel1(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf090)),"Log in",mostCurrent._clvl.getBaseView().getWidth()).getObject()),"Log in");
if ((mostCurrent._starter._useremail).equals("")) { 
mostCurrent._clvl.Add(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createmenupanel1(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf234)),"Register",mostCurrent._clvl.getBaseView().getWidth()).getObject()),"Register");
 };
mostCurrent._clvl.Add(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createmenupanel1(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf05a)),"About",mostCurrent._clvl.getBaseView().getWidth()).getObject()),"About");
mostCurrent._imgprofile.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lblusername.setText(BA.ObjectToCharSequence(mostCurrent._starter._username));
mostCurrent._slidingmenu.getMenu().AddView(_slidepanel.getObject(),0,0,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
mostCurrent._clvm._scrollposition = 0;
_setavatar();
return "";
}
// Falls back to 10 when the query fails.
public static int  _payeecount() throws Exception{
int _count = 0;
anywheresoftware.b4a.sql.SQL.CursorWrapper _paymentmastercursor = null;
try { 
_paymentmastercursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Counts every PaymentMaster row, including those marked Deleted.
_paymentmastercursor.setObject(mostCurrent._starter._database.ExecQuery("SELECT Code FROM PaymentMaster"));
_count = _paymentmastercursor.getRowCount();
_paymentmastercursor.Close();
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
anywheresoftware.b4a.keywords.Common.LogImpl("41638408","[Home] PayeeCount: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
_count = 10;
 };
return _count;
}
public static String  _process_globals() throws Exception{
// Creates the xui used by the card and menu builders and by the avatar loading.
xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}
/**
 * Rebuilds the logged-in menu entries the same way as the first branch of _initializemenu, without
 * reloading the panel layout.
 */
public static String  _refreshslidemenu() throws Exception{
mostCurrent._clvl.Clear();
mostCurrent._clvl.Add(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createmenupanel1(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf007)),"Profile",mostCurrent._clvl.getBaseView().getWidth()).getObject()),"Profile");
mostCurrent._clvl.Add(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createmenupanel1(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf05a)),"About",mostCurrent._clvl.getBaseView().getWidth()).getObject()),"About");
mostCurrent._clvl.Add(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createmenupanel1(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf08b)),"Log out",mostCurrent._clvl.getBaseView().getWidth()).getObject()),"Log out");
mostCurrent._lblusername.setText(BA.ObjectToCharSequence(mostCurrent._starter._username));
_setavatar();
return "";
}
public static String  _setavatar() throws Exception{
String _npath = "";
String _nfile = "";
anywheresoftware.b4a.objects.B4XViewWrapper _xview = null;
anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper _b = null;
try { 
anywheresoftware.b4a.keywords.Common.LogImpl("41048578","[Home] SetAvatar",anywheresoftware.b4a.keywords.Common.Colors.Blue);
// Uses the bundled default.png unless Avatar.png exists in internaldir and is larger than 45
// bytes.
_npath = anywheresoftware.b4a.keywords.Common.File.getDirAssets();
_nfile = "default.png";
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._starter._internaldir,"Avatar.png")) { 
if (anywheresoftware.b4a.keywords.Common.File.Size(mostCurrent._starter._internaldir,"Avatar.png")>45) { 
_npath = mostCurrent._starter._internaldir;
_nfile = "Avatar.png";
 };
 };
_xview = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xview.setObject(mostCurrent._imgprofile.getObject());
// The bitmap is loaded at the image view's size and cropped to a circle as wide as the view.
_b = xui.LoadBitmapResize(_npath,_nfile,mostCurrent._imgprofile.getWidth(),mostCurrent._imgprofile.getHeight(),anywheresoftware.b4a.keywords.Common.False);
_xview.SetBitmap(_croptocircle(_b,_xview.getWidth()).getObject());
mostCurrent._imgprofile.setVisible(anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e14) {
			processBA.setLastException(e14);
anywheresoftware.b4a.keywords.Common.LogImpl("41048593","[Home] SetAvatar: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to set Avatar"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Uses JavaObject to call setOverScrollMode with OVER_SCROLL_NEVER on the scroll view of the
 * payment list.
 */
public static String  _disableoverscroll() throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo.setObject(mostCurrent._clvm._scrollview.getObject());
_jo.RunMethod("setOverScrollMode",new Object[]{android.view.View.OVER_SCROLL_NEVER});
return "";
}
public static String  _updatesyncflag() throws Exception{
try { 
// The UPDATE has no WHERE clause, so every Profile row receives the current syncstate.
sqlQuery = "UPDATE Profile";
sqlQuery = sqlQuery+" SET Sync = ?";
mostCurrent._starter._database.ExecNonQuery2(sqlQuery,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{mostCurrent._starter._syncstate}));
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
anywheresoftware.b4a.keywords.Common.LogImpl("41507334","[Home] UpdateSyncFlag: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
return "";
}
}
