/*
 * Runs the app's account screen: one Android activity that swaps layouts for login, registration,
 * Google sign-in, password change, password reset, profile view and avatar upload, chosen by the
 * static _mode string. The lifecycle methods at the top build the BA runtime objects, wait for the
 * first layout pass, then raise activity_create and activity_resume, which reach the underscore
 * handlers below. Button handlers check input, set _mode and call _loadprofile, or start a
 * ResumableSub state machine that posts to the starter's _apiurl and resumes when jobdone returns
 * the job. Results go to the starter's shared fields and its Profile table.
 */
package my.quarivia.mytenant2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps at most one live instance in view. mostCurrent points at the instance that last ran
 * onCreate or onResume and is cleared in onPause, while previousOne holds a paused, unfinished
 * instance so that a newer onCreate can finish it. The event handlers are static and reach views
 * and the activity BA through mostCurrent, so they need a current instance to work on.
 */
public class profile extends Activity implements B4AActivity{
	public static profile mostCurrent;
	/**
	 * Set by WaitForLayout once the layout has a nonzero width, and reset in every onCreate so
	 * that a new instance waits for its own layout pass before afterFirstLayout runs.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised. It is passed to
	 * _activity_create as the first-time flag and cleared right after, so a re-created instance
	 * gets false.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA, created by the first onCreate and reused by later instances; events raised
	 * through it reach the static handlers of this class.
	 */
	public static BA processBA;
    /**
     * Per-instance BA bound to this instance's layout, built in afterFirstLayout; it stays null
     * until the first layout pass has completed.
     */
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Created lazily by addMenuItem and turned into real menu entries in onCreateOptionsMenu; it
     * stays null if no item is ever added, and then no menu is shown.
     */
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    public static WeakReference<Activity> previousOne;
    /**
     * Cached result of subExists for the key handlers, where null means not yet checked, so the
     * lookup runs only on the first key event of an instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
   /**
    * Process-level content chooser for picking an image. It is built in _process_globals and
    * initialized with the cc event prefix on the first activity create only, so its result arrives
    * at _cc_result.
    */
   public static Phone.ContentChooser _cc = null;
       
/**
 * Selects both the layout _loadprofile shows and the branch taken by _btnsubmit_click,
 * _lblback_click and _activity_keypress. Values set in this file are Profile, Upload-Avatar,
 * Change-Password, Reset-Password, Register, CheckProfile, SignInWithGoogle, SignUpWithGoogle and
 * Login; an empty or unknown value gets the login layout. Being static, it survives activity
 * re-creation and is cleared only in _process_globals.
 */
public static String _mode = "";
/**
 * Directory and file name of the image picked in _cc_result. Both must be non-empty before
 * _btnupload_click starts the upload, and _globals clears them on each activity create.
 */
public static String _avatardir = "";
public static String _avatarfilename = "";
/**
 * Shared scratch buffer for SQL text. Several methods overwrite it, so its value means something
 * only inside the method that just set it.
 */
public static String _sqltext = "";
    /**
     * On the first create in the process it builds processBA, loads the handler table from this
     * class and records the display density; on later creates it finishes the older instance still
     * held by previousOne. The activity stays marked paused until afterFirstLayout unpauses it,
     * and the no-title feature is requested before setContentView, which Android requires for
     * window features.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mostCurrent = this; 
		if (processBA == null) { 
			processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant2", "my.quarivia.mytenant2.profile"); 
			processBA.loadHtSubs(this.getClass()); 
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density; 
	        BALayout.setDeviceScale(deviceScale); 
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (profile).");
				p.finish();
			}
		}		
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		if (!includeTitle) { 
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE); 
        } 
		// Clears the shared reference to the previous activity BA, so no event is raised into a
		// stale layout while this instance's layout is being built.
		processBA.sharedProcessBA.activityBA = null; 
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false; 
        // The runnable is passed to startFromActivity as well, and it is posted after 5 ms here
        // only when that call returns true.
        WaitForLayout wl = new WaitForLayout(); 
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))     
		    BA.handler.postDelayed(wl, 5); 

	}
	/**
	 * Polls every 5 ms until the BALayout has been measured with a nonzero width, then pins its
	 * layout params to the measured height and width and calls afterFirstLayout once. It stops
	 * early when a previous pass already completed or when no instance is current.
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
	/**
	 * Finishes creation in a fixed order: build the activity BA, publish it through the shared
	 * process BA, run process globals and then module globals, raise activity_create, and only
	 * then unpause and raise activity_resume. The mostCurrent checks before and after
	 * activity_create stop a replaced instance from running the remaining steps when a newer one
	 * has taken over meanwhile.
	 */
	private void afterFirstLayout() { 
        if (this != mostCurrent)
			return; 
		activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant2", "my.quarivia.mytenant2.profile");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0; 
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the SHELL event is raised for the first create, CREATE for every create,
        // and the activity wrapper is rebuilt for the shell before the normal initialization
        // below.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "my.quarivia.mytenant2.profile", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must run before the module globals, since _globals and the handlers
        // after it read process-level fields such as _cc and _mode.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (profile) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (profile) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and above invalidateOptionsMenu is called by reflection, so Android calls
        // onCreateOptionsMenu again and picks up items added during activity_create; a failure is
        // only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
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
	/**
	 * Enables the action bar home button by reflection only when activity_actionbarhomeclick
	 * exists, lets the oncreateoptionsmenu hook take over the whole menu, and otherwise adds one
	 * entry per stored item. An item marked addToBar is shown in the bar when room allows on API
	 * 11 and above.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
		try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// Returning false with no stored items tells Android to show no menu at all.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)   
				mi.setIcon(bmi.drawable);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each entry raises its lowercased event name with _click appended; an item with event
			// name Save raises save_click, lowercased with BA.cul.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The home id comes from the action bar home button enabled in onCreateOptionsMenu; it becomes
    // the activity_actionbarhomeclick event and is reported as handled.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
 /**
  * Always returns true so the menu stays shown; the result of the onprepareoptionsmenu hook is
  * ignored here.
  */
 @Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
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
       // The focus event is raised only when a handler named activity_windowfocuschanged exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Holds the already lowercased event prefix and raises prefix_click from the UI thread with
	 * the item's title as sender; returning true marks the click as handled.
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
     * Returns this class so that the HTTP jobs created below can name this activity as the target
     * of their jobdone events.
     */
    public static Class<?> getObject() {
		return profile.class;
	}
	/**
	 * A hook can consume the key first. When activity_keypress exists, the back key on API 18 and
	 * above is posted to the handler and reported as consumed at once, so the handler and any
	 * finish run after the current key dispatch; other keys run the handler directly and fall back
	 * to default handling only when it returns false. Without the handler every key gets default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == KeyCodes.KEYCODE_BACK && 
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                if (new HandleKeyDelayed().runDirectly(keyCode))
                    return true;
            }
        }
		return super.onKeyDown(keyCode, event); 
	}
	/**
	 * Treats a null or true result from activity_keypress as consumed. A false result on the back
	 * key finishes the activity here, because onKeyDown has already reported the key as handled; a
	 * false result for any other key returns false so onKeyDown can pass the key on.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
                return true;
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
		
	}
    /**
     * Same pattern as onKeyDown without the posted back-key path: a null or true result from
     * activity_keyup consumes the key, otherwise default handling runs.
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
		return super.onKeyUp(keyCode, event);
	}
    /**
     * Replaces the stored intent so later getIntent calls see the new one, then runs the
     * onnewintent hook.
     */
    @Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Does nothing beyond the super call for an instance that never completed create or is no
     * longer current. Otherwise it dismisses open message boxes, raises activity_pause with
     * whether the activity is finishing, marks the process BA paused and clears mostCurrent; an
     * instance paused without finishing is kept in previousOne so a later onCreate can finish it.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null || this != mostCurrent)
            return;
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (profile) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Cleared whenever any instance is destroyed, even if previousOne names a different
		// instance.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        // mostCurrent is set first so the handlers run by the posted ResumeMessage find this
        // instance.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Runs on the main handler after onResume returns and raises activity_resume only when the
     * activity it was built for is still current, checked both before and after unpausing, so a
     * resume queued for a replaced instance is dropped.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			profile mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (profile) Resume **");
		    if (mc != mostCurrent)
		    	return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * Passes results to processBA first so results of activities started through it can reach
	 * their handlers; the hook then gets only the request and result codes, not the data intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises the globals event, which runs _globals and gives each view field a fresh wrapper for
     * this instance.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    /**
     * Raises one activity_permissionresult event per requested permission, pairing its name with
     * whether the matching grant entry equals PERMISSION_GRANTED. For two permissions where only
     * the first is granted the events carry (first, true) and then (second, false); an empty array
     * raises nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    /**
     * Finds initializeProcessGlobals on the package's main class by reflection and runs it. Any
     * failure, including a missing class or method, is rethrown unchecked, so activity creation
     * stops instead of continuing without process globals.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public Common __c = null;
public IME _ime = null;
/**
 * View wrappers used by the handlers through mostCurrent; _globals replaces each one with a new
 * wrapper on every create, and _loadprofile fills them by loading layouts.
 */
public PanelWrapper _pnlprofile = null;
public PanelWrapper _pnlmessage = null;
public ButtonWrapper _btnsubmit = null;
public ButtonWrapper _btnregister = null;
public ImageViewWrapper _imgprofile = null;
public LabelWrapper _lbltitle = null;
public LabelWrapper _lblmessage = null;
public LabelWrapper _lbluseremail = null;
public LabelWrapper _lblusername = null;
public LabelWrapper _label3 = null;
public LabelWrapper _label4 = null;
public EditTextWrapper _txtuseremail = null;
public EditTextWrapper _txtuserpassword = null;
public EditTextWrapper _txtuserpassword1 = null;
public EditTextWrapper _txtuserpassword2 = null;
public EditTextWrapper _txtusername = null;
public EditTextWrapper _txtoldpassword = null;
/**
 * References to the app's other modules. Within this class _starter supplies the shared login
 * state, database, internal directory and API URL, and _home is the activity started after several
 * flows.
 */
public dateutils _dateutils = null;
public main _main = null;
public home _home = null;
public about _about = null;
public payee _payee = null;
public common _common = null;
public starter _starter = null;
public firebasemessaging _firebasemessaging = null;
public payment _payment = null;
public payment_edit _payment_edit = null;
public payee_amount _payee_amount = null;
public httputils2service _httputils2service = null;
/**
 * Registers the keyboard height-changed event and calls its handler once with the full screen
 * height and zero as the old height. The chooser is initialized only on the first create, since it
 * is a static object kept across instances, while the starter's _dbcreated flag is cleared on
 * every create.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._ime.Initialize("IME");
mostCurrent._ime.AddHeightChangedEvent(mostCurrent.activityBA);
_ime_heightchanged(Common.PerYToCurrent(100,mostCurrent.activityBA),0);
if (_firsttime) { 
_cc.Initialize("cc");};
mostCurrent._starter._dbcreated = Common.False;
return "";
}
/**
 * Returning True consumes the key; returning False lets HandleKeyDelayed finish the activity on
 * back. Back from Upload-Avatar or Change-Password returns to the Profile layout, back from
 * Reset-Password or either Google password screen returns to Login, and back from any other mode
 * returns False. Any key other than back reaches the final return and is consumed too.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==KeyCodes.KEYCODE_BACK) { 
if ((_mode).equals("Upload-Avatar") || (_mode).equals("Change-Password")) { 
_mode = "Profile";
_loadprofile();
 }else if((_mode).equals("Reset-Password") || (_mode).equals("SignInWithGoogle") || (_mode).equals("SignUpWithGoogle")) { 
_mode = "Login";
_loadprofile();
 }else {
return Common.False;
 };
 };
return Common.True;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Opens the system content chooser for any image type; the picked file arrives later at
 * _cc_result, not here.
 */
public static String  _btnbrowse_click() throws Exception{
_cc.Show(processBA,"image/*","Choose image");
return "";
}
public static String  _btnchange_click() throws Exception{
_mode = "Change-Password";
_loadprofile();
return "";
}
/**
 * Starts the starter's Firebase Google sign-in and, without waiting for it, switches to the
 * CheckProfile layout, whose loading also queues GetProfilePicture on the starter.
 */
public static String  _btngoogle_click() throws Exception{
mostCurrent._starter._firebaseauth.SignInWithGoogle(processBA);
_mode = "CheckProfile";
_loadprofile();
return "";
}
public static String  _btnregister_click() throws Exception{
_mode = "Register";
_loadprofile();
return "";
}
public static String  _btnreset_click() throws Exception{
_mode = "Reset-Password";
_loadprofile();
return "";
}
/**
 * Hides the keyboard and checks the fields of the current mode in a fixed order, showing a message
 * box at the first failure, so each tap shows at most one error. Values are trimmed before every
 * check, so a password made only of spaces counts as empty. Each mode that passes ends in one
 * server request or one local login step.
 */
public static String  _btnsubmit_click() throws Exception{
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
// Example: old abc, new one1, confirm one2 stops at the mismatch check; with matching new values
// and Y E S in the confirm dialog, _changepassword receives the trimmed old and new passwords.
if ((_mode).equals("Change-Password")) { 
if ((mostCurrent._txtoldpassword.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Old Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if((mostCurrent._txtuserpassword1.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your New Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if((mostCurrent._txtuserpassword2.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please confirm your New Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if(!mostCurrent._txtuserpassword1.getText().trim().equals(mostCurrent._txtuserpassword2.getText().trim())) { 
Common.Msgbox(BA.ObjectToCharSequence("Password not match"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else {
// Msgbox2 returns POSITIVE only for the Y E S button, so N O or dismissing the dialog leaves
// everything unchanged.
if (Common.Msgbox2(BA.ObjectToCharSequence("Update your password now?"),BA.ObjectToCharSequence("C O N F I R M"),"Y E S","","N O",(Bitmap)(Common.Null),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
_changepassword(mostCurrent._txtoldpassword.getText().trim(),mostCurrent._txtuserpassword1.getText().trim());
 };
 };
 }else if((_mode).equals("Reset-Password")) { 
if ((mostCurrent._txtuseremail.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Email"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if(_validate_email(mostCurrent._txtuseremail.getText().trim())==Common.False) { 
Common.Msgbox(BA.ObjectToCharSequence("Email format is incorrect"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else {
if (Common.Msgbox2(BA.ObjectToCharSequence("Are you sure to reset your password?"),BA.ObjectToCharSequence("C O N F I R M"),"Y E S","","N O",(Bitmap)(Common.Null),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
// The local profile and cached avatar are deleted before the reset request is sent, so the stored
// credentials are gone even when the request later fails.
_deleteprofile();
_resetpassword();
 };
 };
 }else if((_mode).equals("Register")) { 
if ((mostCurrent._txtusername.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Name"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if(mostCurrent._txtuseremail.getText().trim().equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Email"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if(_validate_email(mostCurrent._txtuseremail.getText().trim())==Common.False) { 
Common.Msgbox(BA.ObjectToCharSequence("Email format is incorrect"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else if(mostCurrent._txtuserpassword1.getText().trim().equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if(mostCurrent._txtuserpassword2.getText().trim().equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please confirm your Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if(mostCurrent._txtuserpassword1.getText().trim().equals(mostCurrent._txtuserpassword2.getText().trim())==Common.False) { 
Common.Msgbox(BA.ObjectToCharSequence("Password not match"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else {
if (Common.Msgbox2(BA.ObjectToCharSequence("Are you sure to register the profile?"),BA.ObjectToCharSequence("C O N F I R M"),"Y E S","","N O",(Bitmap)(Common.Null),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
_registerprofile();
 };
 };
 }else if((_mode).equals("CheckProfile")) { 
// CheckProfile needs no input; the check looks up the email already held by the starter.
_checkprofile();
 }else if((_mode).equals("SignInWithGoogle")) { 
// The email comes from the starter's sign-in state, and the true flag makes GetProfileInfo send
// the Google sign-in kind, record login state 2 and keep the starter's name and email.
if ((mostCurrent._txtuserpassword1.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else {
_getprofileinfo(mostCurrent._starter._useremail,mostCurrent._txtuserpassword1.getText().trim(),Common.True);
 };
 }else if((_mode).equals("SignUpWithGoogle")) { 
// Unlike Register, a Google sign-up asks for no confirmation and needs no name or email from the
// form.
if ((mostCurrent._txtuserpassword1.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if((mostCurrent._txtuserpassword2.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please confirm your Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if(mostCurrent._txtuserpassword1.getText().trim().equals(mostCurrent._txtuserpassword2.getText().trim())==Common.False) { 
Common.Msgbox(BA.ObjectToCharSequence("Password not match"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else {
_registerprofile();
 };
 }else if((_mode).equals("Login")) { 
if ((mostCurrent._txtuseremail.getText().trim()).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Email"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else if(_validate_email(mostCurrent._txtuseremail.getText().trim())==Common.False) { 
Common.Msgbox(BA.ObjectToCharSequence("Email format is incorrect"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else if(mostCurrent._txtuserpassword.getText().trim().equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 }else {
// When the database already holds a profile with a stored password the credentials are checked
// locally by _login; otherwise they go to the server through _getprofileinfo, which stores the
// returned profile.
if (_hasprofile()==Common.True) { 
_login(mostCurrent._txtuseremail.getText().trim(),mostCurrent._txtuserpassword.getText().trim(),Common.False);
 }else {
_getprofileinfo(mostCurrent._txtuseremail.getText().trim(),mostCurrent._txtuserpassword.getText().trim(),Common.False);
 };
 };
 };
return "";
}
/**
 * Serves two roles: from the Profile screen it opens the upload layout, and on the upload layout
 * it starts the upload once an image has been picked. In any other mode it does nothing.
 */
public static String  _btnupload_click() throws Exception{
if ((_mode).equals("Profile")) { 
_mode = "Upload-Avatar";
_loadprofile();
 }else if((_mode).equals("Upload-Avatar")) { 
if ((_avatardir).equals("") || (_avatarfilename).equals("")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Please select a file!"),Common.False);
 }else {
_uploadavatar();
 };
 };
return "";
}
/**
 * On success shows the picked image as the avatar's background and remembers where it lies for
 * _uploadavatar; on failure the previous selection, if any, stays. The file is copied into the
 * app's internal directory only after the server accepts the upload.
 */
public static String  _cc_result(boolean _success,String _dir,String _filename) throws Exception{
CanvasWrapper.BitmapWrapper _b = null;
if (_success) { 
_b = new CanvasWrapper.BitmapWrapper();
_b.Initialize(_dir,_filename);
mostCurrent._imgprofile.SetBackgroundImageNew(_b.getObject());
_avatardir = _dir;
_avatarfilename = _filename;
 };
return "";
}
/**
 * Starts the ChangePassword state machine, which runs until its first wait and then returns here;
 * the rest runs when the HTTP job completes.
 */
public static void  _changepassword(String _strold,String _strnew) throws Exception{
ResumableSub_ChangePassword rsub = new ResumableSub_ChangePassword(null,_strold,_strnew);
rsub.resume(processBA, null);
}
/**
 * Left empty: the ResumableSub classes below wait for the jobdone event of their own job with Wait
 * For.
 */
public static void  _jobdone(httpjob _job) throws Exception{
}
public static void  _checkprofile() throws Exception{
// The check continues asynchronously; its answer reloads this screen in either Google mode.
ResumableSub_CheckProfile rsub = new ResumableSub_CheckProfile(null);
rsub.resume(processBA, null);
}
/**
 * Removes every row of the Profile table, clears the starter's email, password and name, sets the
 * login state to 0 and deletes the cached Avatar.png. An error stops the remaining steps, so a
 * failed DELETE leaves the starter fields untouched; the error is logged and toasted, not
 * rethrown.
 */
public static String  _deleteprofile() throws Exception{
try {
_sqltext = "DELETE FROM Profile";
mostCurrent._starter._database.ExecNonQuery(_sqltext);
mostCurrent._starter._useremail = "";
mostCurrent._starter._userpassword = "";
mostCurrent._starter._username = "";
mostCurrent._starter._loginstate = 0;
File.Delete(mostCurrent._starter._internaldir,"Avatar.png");
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
Common.LogImpl("43604490","[Profile] DeleteProfile: "+Common.LastException(mostCurrent.activityBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("[Profile] DeleteProfile: "+Common.LastException(mostCurrent.activityBA).getMessage()),Common.False);
 };
return "";
}
public static void  _getprofileinfo(String _stremail,String _strpassword,boolean _googlesignin) throws Exception{
ResumableSub_GetProfileInfo rsub = new ResumableSub_GetProfileInfo(null,_stremail,_strpassword,_googlesignin);
rsub.resume(processBA, null);
}
/**
 * Runs on each activity create through the globals event, replacing every view wrapper with a new
 * one and clearing the avatar selection and SQL buffer. _mode is not reset here, so the last mode
 * survives re-creation.
 */
public static String  _globals() throws Exception{
mostCurrent._ime = new IME();
mostCurrent._pnlprofile = new PanelWrapper();
mostCurrent._pnlmessage = new PanelWrapper();
mostCurrent._btnsubmit = new ButtonWrapper();
mostCurrent._btnregister = new ButtonWrapper();
mostCurrent._imgprofile = new ImageViewWrapper();
mostCurrent._lbltitle = new LabelWrapper();
mostCurrent._lblmessage = new LabelWrapper();
mostCurrent._lbluseremail = new LabelWrapper();
mostCurrent._lblusername = new LabelWrapper();
mostCurrent._label3 = new LabelWrapper();
mostCurrent._label4 = new LabelWrapper();
mostCurrent._txtuseremail = new EditTextWrapper();
mostCurrent._txtuserpassword = new EditTextWrapper();
mostCurrent._txtuserpassword1 = new EditTextWrapper();
mostCurrent._txtuserpassword2 = new EditTextWrapper();
mostCurrent._txtusername = new EditTextWrapper();
mostCurrent._txtoldpassword = new EditTextWrapper();
_avatardir = "";
_avatarfilename = "";
_sqltext = "";
return "";
}
/**
 * Returns true when at least one Profile row has a UserPassword other than the empty string; in
 * SQL a NULL password fails the comparison as well, so such rows do not count. Any database error
 * is toasted and yields false.
 */
public static boolean  _hasprofile() throws Exception{
SQL.CursorWrapper _c = null;
boolean _result = false;
try { _c = new SQL.CursorWrapper();
_sqltext = "SELECT * FROM Profile";
_sqltext = _sqltext+" WHERE UserPassword <> ''";
_c.setObject(mostCurrent._starter._database.ExecQuery(_sqltext));
if (_c.getRowCount()>0) { 
_result = Common.True;};
_c.Close();
 } 
       catch (Exception e8) {
			processBA.setLastException(e8);
Common.LogImpl("43538955","[Profile] HasProfile: "+Common.LastException(mostCurrent.activityBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("[Profile] HasProfile: "+Common.LastException(mostCurrent.activityBA).getMessage()),Common.False);
 };
return _result;
}
/**
 * Empty handler, so both the initial call in _activity_create and later keyboard height events
 * have no effect.
 */
public static String  _ime_heightchanged(int _newheight,int _oldheight) throws Exception{
return "";
}
/**
 * Treats a response as a JSON array when it contains [ but not the text SQLSTATE[. For example
 * [{"result":1}] passes, while a plain message, or any text containing SQLSTATE[, goes to the
 * caller's non-JSON branch. The input is not parsed here; that happens in NextArray in the caller.
 */
public static boolean  _isjson(String _input) throws Exception{
if (_input.contains("[") && _input.contains("SQLSTATE[")==Common.False) { 
return Common.True;
 }else {
return Common.False;
 }
}
/**
 * Unlike the back key, only Upload-Avatar, Change-Password and Reset-Password step back within the
 * screen; every other mode, including the two Google password screens, finishes the activity.
 */
public static String  _lblback_click() throws Exception{
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
if ((_mode).equals("Upload-Avatar") || (_mode).equals("Change-Password")) { 
_mode = "Profile";
_loadprofile();
 }else if((_mode).equals("Reset-Password")) { 
_mode = "Login";
_loadprofile();
 }else {
mostCurrent._activity.Finish();
 };
return "";
}
/**
 * Rebuilds the whole screen for the current _mode: each branch removes all views, loads one layout
 * and then adjusts it. Password fields get a 20-character limit, name and email fields 200
 * characters. When the starter's _useremoteserver flag is true, the starter's demo values prefill
 * the fields. Errors are only logged, so a failed layout load leaves the screen as far as it got.
 */
public static String  _loadprofile() throws Exception{
try { Common.LogImpl("42883586","[Profile] LoadProfile("+_mode+")",Colors.Blue);
if ((_mode).equals("Profile")) { 
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Profile_Info",mostCurrent.activityBA);
// Login state 2 marks a Google sign-in and gets its own message and colour; any other state,
// including 1 for an email login, gets the email message.
if (mostCurrent._starter._loginstate==2) { 
mostCurrent._lblmessage.setText(BA.ObjectToCharSequence("Signed In with Google"));
mostCurrent._lblmessage.setTextColor(Colors.RGB(220,20,60));
 }else {
mostCurrent._lblmessage.setText(BA.ObjectToCharSequence("Logged In with Email"));
mostCurrent._lblmessage.setTextColor(Colors.RGB(65,105,225));
 };
mostCurrent._lblusername.setText(BA.ObjectToCharSequence(mostCurrent._starter._username));
mostCurrent._lbluseremail.setText(BA.ObjectToCharSequence(mostCurrent._starter._useremail));
_setavatar();
 }else if((_mode).equals("Upload-Avatar")) { 
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Profile_Upload_Avatar",mostCurrent.activityBA);
_setavatar();
 }else if((_mode).equals("Change-Password")) { 
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Profile_Password_Change",mostCurrent.activityBA);
// The three password fields share the 20-character limit used by every password field of the other
// layouts.
mostCurrent._ime.SetLengthFilter(mostCurrent._txtoldpassword.getObject(),20);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuserpassword1.getObject(),20);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuserpassword2.getObject(),20);
 }else if((_mode).equals("Reset-Password")) { 
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Profile_Password_Reset",mostCurrent.activityBA);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuseremail.getObject(),200);
mostCurrent._txtuseremail.RequestFocus();
 }else if((_mode).equals("Register")) { 
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Profile_Register",mostCurrent.activityBA);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtusername.getObject(),200);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuseremail.getObject(),200);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuserpassword1.getObject(),20);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuserpassword2.getObject(),20);
if (mostCurrent._starter._useremoteserver==Common.True) { 
mostCurrent._txtusername.setText(BA.ObjectToCharSequence("Jordan Sample"));
mostCurrent._txtuseremail.setText(BA.ObjectToCharSequence(mostCurrent._starter._demo_email));
mostCurrent._txtuserpassword1.setText(BA.ObjectToCharSequence(mostCurrent._starter._demo_password));
mostCurrent._txtuserpassword2.setText(BA.ObjectToCharSequence(mostCurrent._starter._demo_password));
 };
 }else if((_mode).equals("CheckProfile")) { 
// Shows the Google layout with both password fields, their labels and the submit button hidden
// while the check runs, and queues GetProfilePicture on the starter with CheckProfile as its
// argument.
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Profile_Register_Google",mostCurrent.activityBA);
mostCurrent._lbltitle.setText(BA.ObjectToCharSequence("Sign In with Google"));
mostCurrent._lblmessage.setText(BA.ObjectToCharSequence("Checking profile..."));
mostCurrent._txtuserpassword1.setVisible(Common.False);
mostCurrent._txtuserpassword2.setVisible(Common.False);
mostCurrent._label3.setVisible(Common.False);
mostCurrent._label4.setVisible(Common.False);
mostCurrent._btnsubmit.setVisible(Common.False);
mostCurrent._lblusername.setText(BA.ObjectToCharSequence(mostCurrent._starter._username));
mostCurrent._lbluseremail.setText(BA.ObjectToCharSequence(mostCurrent._starter._useremail));
Common.CallSubDelayed2(processBA,mostCurrent._starter.getObject(),"GetProfilePicture","CheckProfile");
 }else if((_mode).equals("SignInWithGoogle")) { 
// Only one password is needed, so the confirm field and its label are hidden and the submit button
// moves up into the confirm field's place. The panel is moved up 40 dip and made 40 dip taller
// than the screen, the same offset _txtuserpassword2_focuschanged uses for a focused confirm
// field.
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Profile_Register_Google",mostCurrent.activityBA);
mostCurrent._lbltitle.setText(BA.ObjectToCharSequence("Sign In with Google"));
mostCurrent._lblmessage.setText(BA.ObjectToCharSequence("Please enter your password"));
mostCurrent._txtuserpassword2.setVisible(Common.False);
mostCurrent._label4.setVisible(Common.False);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuserpassword1.getObject(),20);
mostCurrent._lblusername.setText(BA.ObjectToCharSequence(mostCurrent._starter._username));
mostCurrent._lbluseremail.setText(BA.ObjectToCharSequence(mostCurrent._starter._useremail));
mostCurrent._btnsubmit.setTop(mostCurrent._txtuserpassword2.getTop());
mostCurrent._pnlprofile.setTop(-Common.DipToCurrent(40));
mostCurrent._pnlprofile.setHeight(Common.PerYToCurrent(100,mostCurrent.activityBA)+Common.DipToCurrent(40));
_setavatar();
if (mostCurrent._starter._useremoteserver==Common.True) { 
mostCurrent._txtuserpassword1.setText(BA.ObjectToCharSequence(mostCurrent._starter._demo_password));
 };
 }else if((_mode).equals("SignUpWithGoogle")) { 
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Profile_Register_Google",mostCurrent.activityBA);
mostCurrent._lbltitle.setText(BA.ObjectToCharSequence("Sign Up with Google"));
mostCurrent._lblmessage.setText(BA.ObjectToCharSequence("Set your password for this app"));
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuserpassword1.getObject(),20);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuserpassword2.getObject(),20);
mostCurrent._lblusername.setText(BA.ObjectToCharSequence(mostCurrent._starter._username));
mostCurrent._lbluseremail.setText(BA.ObjectToCharSequence(mostCurrent._starter._useremail));
_setavatar();
if (mostCurrent._starter._useremoteserver==Common.True) { 
mostCurrent._txtuserpassword1.setText(BA.ObjectToCharSequence(mostCurrent._starter._demo_password));
mostCurrent._txtuserpassword2.setText(BA.ObjectToCharSequence(mostCurrent._starter._demo_password));
 };
 }else {
// Default branch for Login, the empty initial mode and any unrecognised value.
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Profile_Login",mostCurrent.activityBA);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuseremail.getObject(),200);
mostCurrent._ime.SetLengthFilter(mostCurrent._txtuserpassword.getObject(),20);
if (mostCurrent._starter._useremoteserver==Common.True) { 
mostCurrent._txtuseremail.setText(BA.ObjectToCharSequence(mostCurrent._starter._demo_email));
mostCurrent._txtuserpassword.setText(BA.ObjectToCharSequence(mostCurrent._starter._demo_password));
 };
// When the starter already knows an email, registering is hidden, the email is filled in and focus
// goes to the password. This runs after the demo prefill, so the starter's email replaces the demo
// email.
if ((mostCurrent._starter._useremail).equals("") == false) { 
mostCurrent._btnregister.setVisible(Common.False);
mostCurrent._txtuseremail.setText(BA.ObjectToCharSequence(mostCurrent._starter._useremail));
mostCurrent._txtuserpassword.RequestFocus();
 };
 };
 } 
       catch (Exception e224) {
			processBA.setLastException(e224);
Common.LogImpl("42883693","[Profile] LoadProfile: "+Common.LastException(mostCurrent.activityBA).getMessage(),Colors.Red);
 };
return "";
}
/**
 * Checks the credentials against the local Profile table with a parameterised query. For a
 * matching row whose UserName is not null it copies email, password and name into the starter,
 * sets Login to 1 for that email and sets login state 2 for a Google sign-in or 1 otherwise. No
 * match or a null name sets state 0 and shows an error.
 */
public static String  _login(String _stremail,String _strpassword,boolean _googlesignin) throws Exception{
SQL.CursorWrapper _c = null;
try { Common.LogImpl("43080194","[Profile] Login",Colors.Blue);
_c = new SQL.CursorWrapper();
String selectQuery = "SELECT"+" UserEmail,"+" UserPassword,"+" UserName";
selectQuery = selectQuery+" FROM Profile";
selectQuery = selectQuery+" WHERE UserEmail = ?";
selectQuery = selectQuery+" AND UserPassword = ?";
_c.setObject(mostCurrent._starter._database.ExecQuery2(selectQuery,new String[]{_stremail,_strpassword}));
if (_c.getRowCount()>0) { 
_c.setPosition(0);
if (_c.GetString("UserName")!= null) { 
mostCurrent._starter._useremail = _c.GetString("UserEmail");
mostCurrent._starter._userpassword = _c.GetString("UserPassword");
mostCurrent._starter._username = _c.GetString("UserName");
String updateQuery = "UPDATE Profile"+" SET Login = ?"+" WHERE UserEmail = ?";
mostCurrent._starter._database.ExecNonQuery2(updateQuery,Common.ArrayToList(new Object[]{1,mostCurrent._starter._useremail}));
if (_googlesignin==Common.True) { 
mostCurrent._starter._loginstate = 2;
 }else {
mostCurrent._starter._loginstate = 1;
 };
 }else {
mostCurrent._starter._loginstate = 0;
Common.Msgbox(BA.ObjectToCharSequence("Invalid Email or Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 };
 }else {
mostCurrent._starter._loginstate = 0;
Common.Msgbox(BA.ObjectToCharSequence("Invalid Email or Password"),BA.ObjectToCharSequence("E R R O R"),mostCurrent.activityBA);
 };
_c.Close();
 } 
       catch (Exception e37) {
			processBA.setLastException(e37);
Common.LogImpl("43080232","[Profile] Login: "+Common.LastException(mostCurrent.activityBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("[Profile] Login: "+Common.LastException(mostCurrent.activityBA).getMessage()),Common.False);
 };
// A successful check queues GetProfilePicture with the sign-in kind as its argument; a failed one,
// or one ended by a database error, queues nothing.
if (mostCurrent._starter._loginstate>0) { 
if (_googlesignin==Common.True) { 
Common.CallSubDelayed2(processBA,mostCurrent._starter.getObject(),"GetProfilePicture","SignInWithGoogle");
 }else {
Common.CallSubDelayed2(processBA,mostCurrent._starter.getObject(),"GetProfilePicture","SignInWithEmail");
 };
 };
// The activity finishes in every case, including after an invalid login or a database error.
mostCurrent._activity.Finish();
return "";
}
public static String  _maptojson(Map _mapobj) throws Exception{
List _l = null;
JSONParser.JSONGenerator _jsn = null;
_l = new List();
_l.Initialize();
_l.Add(_mapobj.getObject());
_jsn = new JSONParser.JSONGenerator();
_jsn.Initialize2(_l);
return _jsn.ToString();
}
/**
 * Creates the chooser object and clears _mode; an empty _mode makes _loadprofile show the login
 * layout.
 */
public static String  _process_globals() throws Exception{
_cc = new Phone.ContentChooser();
_mode = "";
return "";
}
public static void  _registerprofile() throws Exception{
ResumableSub_RegisterProfile rsub = new ResumableSub_RegisterProfile(null);
rsub.resume(processBA, null);
}
public static void  _resetpassword() throws Exception{
ResumableSub_ResetPassword rsub = new ResumableSub_ResetPassword(null);
rsub.resume(processBA, null);
}
/**
 * Shows Avatar.png from the starter's internal directory when it exists and is larger than 45
 * bytes; a missing or smaller file shows default.png from the assets. A 30-byte Avatar.png, for
 * example, is passed over for the default. Errors are only logged and leave the previous image in
 * place.
 */
public static String  _setavatar() throws Exception{
try { Common.LogImpl("42949122","[Profile] SetAvatar",Colors.Blue);
if (File.Exists(mostCurrent._starter._internaldir,"Avatar.png")) {
if (File.Size(mostCurrent._starter._internaldir,"Avatar.png")>45) { 
mostCurrent._imgprofile.setBitmap(Common.LoadBitmap(mostCurrent._starter._internaldir,"Avatar.png").getObject());
 }else {
mostCurrent._imgprofile.setBitmap(Common.LoadBitmap(File.getDirAssets(),"default.png").getObject());
 };
 }else {
mostCurrent._imgprofile.setBitmap(Common.LoadBitmap(File.getDirAssets(),"default.png").getObject());
 };
 } 
       catch (Exception e18) {
			processBA.setLastException(e18);
Common.LogImpl("42949130","[Profile] SetAvatar: "+Common.LastException(mostCurrent.activityBA).getMessage(),Colors.Red);
 };
return "";
}
/**
 * Turns an HTTP job error message into feedback. A message containing Unable to resolve host shows
 * Connection failed, starts home and finishes this activity; one containing timeout shows
 * Connection timeout and stays; anything else is shown with the long toast duration, prefixed by
 * Error. The checks are case-sensitive substrings, so Timeout with a capital T falls to the last
 * branch.
 */
public static String  _toasterror(String _strerror) throws Exception{
if (_strerror.contains("Unable to resolve host")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed."),Common.False);
Common.StartActivity(processBA,mostCurrent._home.getObject());
mostCurrent._activity.Finish();
 }else if(_strerror.contains("timeout")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Connection timeout."),Common.False);
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_strerror),Common.True);
 };
return "";
}
/**
 * Moves the profile panel up by 40 dip and makes it 40 dip taller while the confirm field has
 * focus, and puts it back 40 dip below the top with 40 dip less height when focus leaves. At a
 * density of 2 with a 1920-pixel screen, focus gives top -80 and height 2000, and losing it gives
 * top 80 and height 1840.
 */
public static String  _txtuserpassword2_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
mostCurrent._pnlprofile.setTop(-Common.DipToCurrent(40));
mostCurrent._pnlprofile.setHeight(Common.PerYToCurrent(100,mostCurrent.activityBA)+Common.DipToCurrent(40));}
else {
mostCurrent._pnlprofile.setTop(Common.DipToCurrent(40));
mostCurrent._pnlprofile.setHeight(Common.PerYToCurrent(100,mostCurrent.activityBA)-Common.DipToCurrent(40)) ;};
return "";
}
/**
 * Chooses one of four UPDATE statements by which arguments are empty; none has a WHERE clause, so
 * each applies to every row of Profile. Email and password both set write both plus Login; only
 * the email writes email and Login; only the password writes the password and copies it into the
 * starter; neither writes Login only. In the first two branches the starter's email and password
 * are not changed, only its login state.
 */
public static String  _updateprofile(String _stremail,String _strpassword,int _intloginstate) throws Exception{
try { if ((_stremail).equals("") == false) { 
if ((_strpassword).equals("") == false) { 
_sqltext = "UPDATE Profile";
_sqltext = _sqltext+" SET UserEmail = ?,";
_sqltext = _sqltext+" UserPassword = ?,";
_sqltext = _sqltext+" Login = ?";
mostCurrent._starter._database.ExecNonQuery2(_sqltext,Common.ArrayToList(new Object[]{_stremail,_strpassword,_intloginstate}));
mostCurrent._starter._loginstate = _intloginstate;
 }else {
_sqltext = "UPDATE Profile";
_sqltext = _sqltext+" SET UserEmail = ?,";
_sqltext = _sqltext+" Login = ?";
mostCurrent._starter._database.ExecNonQuery2(_sqltext,Common.ArrayToList(new Object[]{_stremail,_intloginstate}));
mostCurrent._starter._loginstate = _intloginstate;
 };
 }else {
// ChangePassword calls this with an empty email, the new password and 1, so it lands here and the
// 1 is not used.
if ((_strpassword).equals("") == false) { 
_sqltext = "UPDATE Profile";
_sqltext = _sqltext+" SET UserPassword = ?";
mostCurrent._starter._database.ExecNonQuery2(_sqltext,Common.ArrayToList(new Object[]{_strpassword}));
mostCurrent._starter._userpassword = _strpassword;
 }else {
_sqltext = "UPDATE Profile";
_sqltext = _sqltext+" SET Login = ?";
mostCurrent._starter._database.ExecNonQuery2(_sqltext,Common.ArrayToList(new Object[]{_intloginstate}));
mostCurrent._starter._loginstate = _intloginstate;
 };
 };
 } 
       catch (Exception e39) {
			processBA.setLastException(e39);
Common.LogImpl("43670048","[Profile] UpdateProfile: "+Common.LastException(mostCurrent.activityBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("[Profile] UpdateProfile: "+Common.LastException(mostCurrent.activityBA).getMessage()),Common.False);
 };
return "";
}
/**
 * Starts the UploadAvatar state machine, which returns here at its first wait and continues when
 * the upload job completes.
 */
public static void  _uploadavatar() throws Exception{
ResumableSub_UploadAvatar rsub = new ResumableSub_UploadAvatar(null);
rsub.resume(processBA, null);
}
public static boolean  _validate_email(String _input) throws Exception{
return Regex.Matcher("^(?i)[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])$",_input).Find();
}

/**
 * State machine that posts the picked image as multipart form data together with the starter's
 * stored email and password. A JSON answer whose result is -1 is turned into a toast by its
 * message; any other JSON answer copies the picked file to Avatar.png. Transport failures go to
 * _toasterror, and exceptions once the try block has begun are handled in state 33.
 */
public static class ResumableSub_UploadAvatar extends BA.ResumableSub {
    JSONParser _parser = null;
    httpjob _job = null;
    String _strerror = "";
    String _strdata = "";
    httpjob._multipartfiledata _fd = null;
    String _strlink = "";
    Map _map1 = null;
    List _list1 = null;
    profile parent;

    public ResumableSub_UploadAvatar(profile parent) {
        this.parent = parent;
    }

    /**
     * Each case sets the next state before doing its work; continue runs the next state at once,
     * while break leaves the switch and reaches the return, ending this call. An exception while
     * catchState is nonzero jumps to that state after being recorded as the last exception; with
     * catchState 0 it reaches the caller.
     */
    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            try {
                while (true) {
                    switch (state) {
                        case -1:
                            break;
                        case 0:
                            state = 1;
                            _parser = new JSONParser();
                            _job = new httpjob();
                            _strerror = "";
                            _strdata = "";
                            continue;
                        case 1:
                            // The try block begins here: state 33 handles errors and state 34 is
                            // the shared exit that clears catchState.
                            state = 34;
                            catchState = 33;
                            state = 3;
                            continue;
                        case 3:
                            state = 4;
                            catchState = 33;
                            // The job is named Upload and targets this activity through getObject,
                            // so its jobdone event comes back to this class.
                            _job._initialize(processBA, "Upload", profile.getObject());
                            _fd = new httpjob._multipartfiledata();
                            _fd.Initialize();
                            _fd.Dir = _avatardir;
                            _fd.FileName = _avatarfilename;
                            _fd.KeyName = "file";
                            _fd.ContentType = "image/*";
                            _strlink = mostCurrent._starter._apiurl + "user/upload-avatar";
                            _map1 = Common.createMap(new Object[]{"action", "upload",
                                    "eml", mostCurrent._starter._useremail,
                                    "pwd", mostCurrent._starter._userpassword});
                            _list1 = new List();
                            _list1.Initialize();
                            _list1.Add(_fd);
                            _job._postmultipart(_strlink, _map1, _list1);
                            // The dialog is shown after the post has started and hidden in state
                            // 35 when the job returns.
                            Common.ProgressDialogShow(mostCurrent.activityBA, BA.ObjectToCharSequence("Uploading avatar..."));
                            // Wait For registers this sub for the job's jobdone event; the next
                            // resume starts in state 35 with result[0] holding the finished job.
                            Common.WaitFor("jobdone", processBA, this, _job);
                            state = 35;
                            break;
                        case 4:
                            state = 31;
                            if (_job._success) {
                                state = 6;
                                continue;
                            }
                            state = 30;
                            continue;
                        case 6:
                            state = 7;
                            _strdata = _job._getstring();
                            _job._release();
                            Common.LogImpl("43342361", _strdata, 0);
                            _parser.Initialize(_strdata);
                            continue;
                        case 7:
                            state = 28;
                            if (_isjson(_strdata)) {
                                state = 9;
                                continue;
                            }
                            state = 27;
                            continue;
                        case 9:
                            state = 10;
                            _list1 = _parser.NextArray();
                            _map1 = new Map();
                            // The answer is read as an array whose element 0 is a JSON object; if
                            // the array is empty, Get(0) fails and state 33 reports the error.
                            _map1.setObject((Map.MyMap) _list1.Get(0));
                            continue;
                        case 10:
                            state = 25;
                            // If the answer has no result key and Get yields null, equals throws
                            // and state 33 reports it; any value other than -1 counts as success.
                            if (_map1.Get("result").equals(-1)) {
                                state = 12;
                                continue;
                            }
                            state = 24;
                            continue;
                        case 12:
                            state = 13;
                            continue;
                        case 13:
                            state = 22;
                            if (_map1.Get("message").equals("Error-No-Result")) {
                                state = 15;
                                continue;
                            }
                            if (_map1.Get("message").equals("Error-No-Value")) {
                                state = 17;
                                continue;
                            }
                            if (_map1.Get("message").equals("Error-Upload-Avatar-File")) {
                                state = 19;
                                continue;
                            }
                            state = 21;
                            continue;
                        case 15:
                            state = 22;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Password"), false);
                            continue;
                        case 17:
                            state = 22;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Parameters"), false);
                            continue;
                        case 19:
                            state = 22;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid File"), false);
                            continue;
                        case 21:
                            state = 22;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"
                                    + BA.ObjectToString(_map1.Get("message"))), false);
                            continue;
                        case 22:
                            state = 25;
                            continue;
                        case 24:
                            state = 25;
                            // Only after the server accepts the upload is the picked file copied
                            // over the local Avatar.png, which _setavatar then shows.
                            File.Copy(_avatardir, _avatarfilename, mostCurrent._starter._internaldir, "Avatar.png");
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Message: Upload Success"), false);
                            continue;
                        case 25:
                            state = 28;
                            continue;
                        case 27:
                            state = 28;
                            // For a non-JSON answer the parser reads the body as one value, which
                            // is logged and shown in the toast.
                            _strdata = BA.ObjectToString(_parser.NextValue());
                            Common.LogImpl("43342385", _strdata, 0);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n" + _strdata), false);
                            continue;
                        case 28:
                            state = 31;
                            continue;
                        case 30:
                            state = 31;
                            // _toasterror may itself start home and finish the activity when the
                            // host cannot be resolved.
                            _strerror = _job._errormessage;
                            _job._release();
                            Common.LogImpl("43342391", _strerror, 0);
                            _toasterror(_strerror);
                            continue;
                        case 31:
                            state = 34;
                            continue;
                        case 33:
                            state = 34;
                            catchState = 0;
                            Common.LogImpl("43342395", "[Profile] UploadAvatar: "
                                    + Common.LastException(mostCurrent.activityBA).getMessage(), Colors.Red);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("[Profile] UploadAvatar: "
                                    + Common.LastException(mostCurrent.activityBA).getMessage()), false);
                            continue;
                        case 34:
                            state = -1;
                            catchState = 0;
                            continue;
                        case 35:
                            state = 4;
                            // The returned job replaces the local one before the dialog is hidden
                            // and state 4 checks whether the request succeeded.
                            _job = (httpjob) result[0];
                            Common.ProgressDialogHide();
                            continue;
                        default:
                            continue;
                    }
                    return;
                }
            } catch (Exception e) {
                // With no active handler the exception leaves resume; otherwise the loop continues
                // at the handler state on its next pass.
                if (catchState == 0) {
                    throw e;
                }
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }
}

/**
 * Posts the trimmed email from the form to the reset-password endpoint. A non-error JSON answer
 * shows a success message box, and that path, a non-JSON answer and a transport failure all meet
 * at state 27, which starts home and finishes. A result of -1 toasts its mapped message and ends
 * at the break in state 20 without reaching states 21 or 27, so the screen stays open.
 */
public static class ResumableSub_ResetPassword extends BA.ResumableSub {
    JSONParser _parser = null;
    httpjob _job = null;
    String _strerror = "";
    String _strdata = "";
    String _jsn = "";
    Map _map2 = null;
    List _list1 = null;
    Map _map1 = null;
    profile parent;

    public ResumableSub_ResetPassword(profile parent) {
        this.parent = parent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            try {
                while (true) {
                    switch (state) {
                        case -1:
                            break;
                        case 0:
                            state = 1;
                            _parser = new JSONParser();
                            _job = new httpjob();
                            _strerror = "";
                            _strdata = "";
                            _jsn = "";
                            continue;
                        case 1:
                            state = 30;
                            catchState = 29;
                            state = 3;
                            continue;
                        case 3:
                            state = 4;
                            catchState = 29;
                            Common.LogImpl("43276807", "[Profile] ResetPassword", Colors.Blue);
                            _map2 = new Map();
                            _map2.Initialize();
                            _map2.Put("eml", mostCurrent._txtuseremail.getText().trim());
                            _jsn = _maptojson(_map2);
                            _job._initialize(processBA, "", profile.getObject());
                            // No progress dialog is shown for this request; state 31 hides one
                            // only if it is still open.
                            _job._postjson(mostCurrent._starter._apiurl + "user/reset-password", _jsn);
                            Common.WaitFor("jobdone", processBA, this, _job);
                            state = 31;
                            break;
                        case 4:
                            state = 27;
                            if (_job._success) {
                                state = 6;
                                continue;
                            }
                            state = 26;
                            continue;
                        case 6:
                            state = 7;
                            _strdata = _job._getstring();
                            _job._release();
                            _parser.Initialize(_strdata);
                            continue;
                        case 7:
                            state = 24;
                            if (_isjson(_strdata)) {
                                state = 9;
                                continue;
                            }
                            state = 23;
                            continue;
                        case 9:
                            state = 10;
                            _map1 = new Map();
                            _list1 = _parser.NextArray();
                            _map1.setObject((Map.MyMap) _list1.Get(0));
                            continue;
                        case 10:
                            state = 21;
                            // Any result other than -1 keeps state 21, the success path.
                            if (_map1.Get("result").equals(-1)) {
                                state = 12;
                            }
                            continue;
                        case 12:
                            state = 13;
                            continue;
                        case 13:
                            state = 20;
                            if (_map1.Get("message").equals("Error-No-Result")) {
                                state = 15;
                                continue;
                            }
                            if (_map1.Get("message").equals("Error-No-Value")) {
                                state = 17;
                                continue;
                            }
                            state = 19;
                            continue;
                        case 15:
                            state = 20;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Email"), false);
                            continue;
                        case 17:
                            state = 20;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Parameters"), false);
                            continue;
                        case 19:
                            state = 20;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"
                                    + BA.ObjectToString(_map1.Get("message"))), false);
                            continue;
                        case 20:
                            state = 21;
                            break;
                        case 21:
                            state = 24;
                            Common.Msgbox(BA.ObjectToCharSequence("Please check your email for instruction to reset your password."),
                                    BA.ObjectToCharSequence("Success"), mostCurrent.activityBA);
                            continue;
                        case 23:
                            state = 24;
                            _strdata = BA.ObjectToString(_parser.NextValue());
                            Common.LogImpl("43276838", _strdata, 0);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n" + _strdata), false);
                            continue;
                        case 24:
                            state = 27;
                            continue;
                        case 26:
                            state = 27;
                            _strerror = _job._errormessage;
                            _job._release();
                            Common.LogImpl("43276844", _strerror, Colors.Red);
                            _toasterror(_strerror);
                            continue;
                        case 27:
                            state = 30;
                            Common.StartActivity(processBA, mostCurrent._home.getObject());
                            mostCurrent._activity.Finish();
                            continue;
                        case 29:
                            state = 30;
                            catchState = 0;
                            // The exception handler releases the job and ends at state 30 without
                            // navigating away.
                            _job._release();
                            Common.LogImpl("43276851", "[Profile] ResetPassword: "
                                    + Common.LastException(mostCurrent.activityBA).getMessage(), Colors.Red);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to reset password"), false);
                            continue;
                        case 30:
                            state = -1;
                            catchState = 0;
                            continue;
                        case 31:
                            state = 4;
                            _job = (httpjob) result[0];
                            Common.ProgressDialogHide();
                            continue;
                        default:
                            continue;
                    }
                    return;
                }
            } catch (Exception e) {
                if (catchState == 0) {
                    throw e;
                }
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }
}

/**
 * Registers on the server, then mirrors the account locally and logs in. Name and email come from
 * the starter for SignUpWithGoogle and from the form otherwise; the password always comes from the
 * first password field. After a non-error JSON answer it stores the password, rewrites existing
 * Profile rows with login state 0, then logs in locally through _login when a row with a password
 * exists, or through _getprofileinfo when none does.
 */
public static class ResumableSub_RegisterProfile extends BA.ResumableSub {
    JSONParser _parser = null;
    httpjob _job = null;
    String _strerror = "";
    String _strdata = "";
    String _jsn = "";
    Map _map2 = null;
    List _list1 = null;
    Map _map1 = null;
    profile parent;

    public ResumableSub_RegisterProfile(profile parent) {
        this.parent = parent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            try {
                while (true) {
                    switch (state) {
                        case -1:
                            break;
                        case 0:
                            state = 1;
                            _parser = new JSONParser();
                            _job = new httpjob();
                            _strerror = "";
                            _strdata = "";
                            _jsn = "";
                            continue;
                        case 1:
                            state = 53;
                            catchState = 52;
                            state = 3;
                            continue;
                        case 3:
                            state = 4;
                            catchState = 52;
                            Common.LogImpl("42818055", "[Profile] RegisterProfile", Colors.Blue);
                            _map2 = new Map();
                            _map2.Initialize();
                            continue;
                        case 4:
                            state = 9;
                            // _mode is read when the sub runs, so the Google sign-up values are
                            // used only while the screen is still in SignUpWithGoogle mode.
                            if (_mode.equals("SignUpWithGoogle")) {
                                state = 6;
                                continue;
                            }
                            state = 8;
                            continue;
                        case 6:
                            state = 9;
                            _map2.Put("name", mostCurrent._starter._username);
                            _map2.Put("eml", mostCurrent._starter._useremail);
                            continue;
                        case 8:
                            state = 9;
                            _map2.Put("name", mostCurrent._txtusername.getText().trim());
                            _map2.Put("eml", mostCurrent._txtuseremail.getText().trim());
                            continue;
                        case 9:
                            state = 10;
                            _map2.Put("pwd", mostCurrent._txtuserpassword1.getText().trim());
                            _jsn = _maptojson(_map2);
                            _job._initialize(processBA, "", profile.getObject());
                            _job._postjson(mostCurrent._starter._apiurl + "user/register", _jsn);
                            Common.WaitFor("jobdone", processBA, this, _job);
                            state = 54;
                            break;
                        case 10:
                            state = 50;
                            if (_job._success) {
                                state = 12;
                                continue;
                            }
                            state = 49;
                            continue;
                        case 12:
                            state = 13;
                            _strdata = _job._getstring();
                            _job._release();
                            _parser.Initialize(_strdata);
                            continue;
                        case 13:
                            state = 47;
                            if (_isjson(_strdata)) {
                                state = 15;
                                continue;
                            }
                            state = 46;
                            continue;
                        case 15:
                            state = 16;
                            _map1 = new Map();
                            _list1 = _parser.NextArray();
                            _map1.setObject((Map.MyMap) _list1.Get(0));
                            continue;
                        case 16:
                            state = 29;
                            // Any result other than -1 keeps state 29, the success path; a -1
                            // result shows its message and ends at the break in state 28 without
                            // storing anything.
                            if (_map1.Get("result").equals(-1)) {
                                state = 18;
                            }
                            continue;
                        case 18:
                            state = 19;
                            continue;
                        case 19:
                            state = 28;
                            if (_map1.Get("message").equals("Error-No-Result")) {
                                state = 21;
                                continue;
                            }
                            if (_map1.Get("message").equals("Error-No-Value")) {
                                state = 23;
                                continue;
                            }
                            if (_map1.Get("message").equals("Error-Email-Used")) {
                                state = 25;
                                continue;
                            }
                            state = 27;
                            continue;
                        case 21:
                            state = 28;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Password"), false);
                            continue;
                        case 23:
                            state = 28;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Parameters"), false);
                            continue;
                        case 25:
                            state = 28;
                            Common.Msgbox(BA.ObjectToCharSequence("Email already used!"),
                                    BA.ObjectToCharSequence("E R R O R"), mostCurrent.activityBA);
                            continue;
                        case 27:
                            state = 28;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"
                                    + BA.ObjectToString(_map1.Get("message"))), false);
                            continue;
                        case 28:
                            state = 29;
                            break;
                        case 29:
                            state = 32;
                            // Only plain registration copies the form email into the starter; for
                            // SignUpWithGoogle the starter already holds that email.
                            if (_mode.equals("Register")) {
                                state = 31;
                            }
                            continue;
                        case 31:
                            state = 32;
                            mostCurrent._starter._useremail = mostCurrent._txtuseremail.getText().trim();
                            continue;
                        case 32:
                            state = 33;
                            mostCurrent._starter._userpassword = mostCurrent._txtuserpassword1.getText().trim();
                            // With no Profile rows this UPDATE changes nothing, so _hasprofile
                            // then returns false and the server path in state 43 inserts the row.
                            _updateprofile(mostCurrent._starter._useremail, mostCurrent._starter._userpassword, 0);
                            continue;
                        case 33:
                            state = 44;
                            if (_hasprofile()) {
                                state = 35;
                                continue;
                            }
                            state = 43;
                            continue;
                        case 35:
                            state = 36;
                            continue;
                        case 36:
                            state = 41;
                            if (_mode.equals("SignUpWithGoogle")) {
                                state = 38;
                                continue;
                            }
                            state = 40;
                            continue;
                        case 38:
                            state = 41;
                            // The true flag makes _login record login state 2 and ask the starter
                            // for the picture with the Google sign-in kind.
                            _login(mostCurrent._starter._useremail, mostCurrent._starter._userpassword, true);
                            continue;
                        case 40:
                            state = 41;
                            _login(mostCurrent._starter._useremail, mostCurrent._starter._userpassword, false);
                            continue;
                        case 41:
                            state = 44;
                            continue;
                        case 43:
                            state = 44;
                            // The server login runs in email mode, so for a Google sign-up without
                            // a local row the state becomes 1 and the server's name and email
                            // replace the starter's.
                            _getprofileinfo(mostCurrent._starter._useremail, mostCurrent._starter._userpassword, false);
                            continue;
                        case 44:
                            state = 47;
                            continue;
                        case 46:
                            state = 47;
                            _strdata = BA.ObjectToString(_parser.NextValue());
                            Common.LogImpl("42818110", _strdata, 0);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n" + _strdata), false);
                            continue;
                        case 47:
                            state = 50;
                            continue;
                        case 49:
                            state = 50;
                            _strerror = _job._errormessage;
                            _job._release();
                            Common.LogImpl("42818116", _strerror, 0);
                            _toasterror(_strerror);
                            continue;
                        case 50:
                            state = 53;
                            continue;
                        case 52:
                            state = 53;
                            catchState = 0;
                            _job._release();
                            Common.LogImpl("42818121", "[Profile] RegisterProfile: "
                                    + Common.LastException(mostCurrent.activityBA).getMessage(), Colors.Red);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to register profile"), false);
                            continue;
                        case 53:
                            state = -1;
                            catchState = 0;
                            continue;
                        case 54:
                            state = 10;
                            _job = (httpjob) result[0];
                            Common.ProgressDialogHide();
                            continue;
                        default:
                            continue;
                    }
                    return;
                }
            } catch (Exception e) {
                if (catchState == 0) {
                    throw e;
                }
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }
}

/**
 * Two-step server login. It downloads the connect endpoint and goes on only when the JSON answer
 * has Connected equal to 1, then posts email, password and the sign-in kind to user/login, copies
 * the returned settings into the starter and inserts them as a Profile row. Every path except the
 * -1 break ends in states 61 and 70, which queue GetProfilePicture when login state is above 0 and
 * finish the activity.
 */
public static class ResumableSub_GetProfileInfo extends BA.ResumableSub {
    JSONParser _parser = null;
    httpjob _job = null;
    List _list1 = null;
    Map _map1 = null;
    String _strerror = "";
    String _strdata = "";
    String _jsn = "";
    Map _map2 = null;
    profile parent;
    String _stremail;
    String _strpassword;
    boolean _googlesignin;

    public ResumableSub_GetProfileInfo(profile parent, String _stremail, String _strpassword, boolean _googlesignin) {
        this.parent = parent;
        this._stremail = _stremail;
        this._strpassword = _strpassword;
        this._googlesignin = _googlesignin;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            try {
                while (true) {
                    switch (state) {
                        case -1:
                            break;
                        case 0:
                            state = 1;
                            _parser = new JSONParser();
                            _job = new httpjob();
                            _list1 = new List();
                            _map1 = new Map();
                            _strerror = "";
                            _strdata = "";
                            _jsn = "";
                            continue;
                        case 1:
                            state = 61;
                            catchState = 60;
                            state = 3;
                            continue;
                        case 3:
                            state = 4;
                            catchState = 60;
                            Common.LogImpl("43145737", "[Profile] GetProfileInfo", Colors.Blue);
                            // The connecting dialog is hidden in state 71, and the downloading
                            // dialog shown in state 12 is hidden in state 72, each when its job
                            // returns.
                            Common.ProgressDialogShow(mostCurrent.activityBA, BA.ObjectToCharSequence("Connecting to server..."));
                            _job._initialize(processBA, "", profile.getObject());
                            _job._download(mostCurrent._starter._apiurl + "connect");
                            Common.WaitFor("jobdone", processBA, this, _job);
                            state = 71;
                            break;
                        case 4:
                            state = 58;
                            if (_job._success) {
                                state = 6;
                                continue;
                            }
                            state = 57;
                            continue;
                        case 6:
                            state = 7;
                            _strdata = _job._getstring();
                            _job._release();
                            _parser.Initialize(_strdata);
                            continue;
                        case 7:
                            state = 55;
                            if (_isjson(_strdata)) {
                                state = 9;
                                continue;
                            }
                            state = 54;
                            continue;
                        case 9:
                            state = 10;
                            _list1 = _parser.NextArray();
                            _map1.setObject((Map.MyMap) _list1.Get(0));
                            continue;
                        case 10:
                            state = 52;
                            // A Connected value other than 1 skips the login request and falls
                            // through state 52 to the final states, which finish the activity.
                            if (_map1.Get("Connected").equals(1)) {
                                state = 12;
                            }
                            continue;
                        case 12:
                            state = 13;
                            Common.ProgressDialogShow(mostCurrent.activityBA, BA.ObjectToCharSequence("Downloading info..."));
                            _map2 = new Map();
                            _map2.Initialize();
                            _map2.Put("eml", _stremail);
                            _map2.Put("pwd", _strpassword);
                            continue;
                        case 13:
                            state = 18;
                            if (_googlesignin) {
                                state = 15;
                                continue;
                            }
                            state = 17;
                            continue;
                        case 15:
                            state = 18;
                            // The mod field carries the sign-in kind as a string: SignInWithGoogle
                            // for the Google flag, SignInWithEmail otherwise.
                            _map2.Put("mod", "SignInWithGoogle");
                            continue;
                        case 17:
                            state = 18;
                            _map2.Put("mod", "SignInWithEmail");
                            continue;
                        case 18:
                            state = 19;
                            _jsn = _maptojson(_map2);
                            _job._initialize(processBA, "", profile.getObject());
                            _job._postjson(mostCurrent._starter._apiurl + "user/login", _jsn);
                            Common.WaitFor("jobdone", processBA, this, _job);
                            state = 72;
                            break;
                        case 19:
                            state = 51;
                            if (_job._success) {
                                state = 21;
                                continue;
                            }
                            state = 50;
                            continue;
                        case 21:
                            state = 22;
                            _strdata = _job._getstring();
                            _job._release();
                            _parser.Initialize(_strdata);
                            continue;
                        case 22:
                            state = 48;
                            if (_isjson(_strdata)) {
                                state = 24;
                                continue;
                            }
                            state = 47;
                            continue;
                        case 24:
                            state = 25;
                            _list1 = _parser.NextArray();
                            _map1.setObject((Map.MyMap) _list1.Get(0));
                            continue;
                        case 25:
                            state = 36;
                            // Any result other than -1 keeps state 36; a -1 result toasts its
                            // message and ends at the break in state 35, so the activity stays
                            // open and nothing is stored.
                            if (_map1.Get("result").equals(-1)) {
                                state = 27;
                            }
                            continue;
                        case 27:
                            state = 28;
                            continue;
                        case 28:
                            state = 35;
                            if (_map1.Get("message").equals("Error-No-Result")) {
                                state = 30;
                                continue;
                            }
                            if (_map1.Get("message").equals("Error-No-Value")) {
                                state = 32;
                                continue;
                            }
                            state = 34;
                            continue;
                        case 30:
                            state = 35;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Password"), false);
                            continue;
                        case 32:
                            state = 35;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Parameters"), false);
                            continue;
                        case 34:
                            state = 35;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"
                                    + BA.ObjectToString(_map1.Get("message"))), false);
                            continue;
                        case 35:
                            state = 36;
                            break;
                        case 36:
                            state = 41;
                            if (_googlesignin) {
                                state = 38;
                                continue;
                            }
                            state = 40;
                            continue;
                        case 38:
                            state = 41;
                            // A Google sign-in keeps the name and email already held by the
                            // starter and records state 2; an email login takes both from the
                            // answer and records state 1.
                            mostCurrent._starter._loginstate = 2;
                            continue;
                        case 40:
                            state = 41;
                            mostCurrent._starter._loginstate = 1;
                            mostCurrent._starter._username = BA.ObjectToString(_map1.Get("user_name"));
                            mostCurrent._starter._useremail = BA.ObjectToString(_map1.Get("user_email"));
                            continue;
                        case 41:
                            state = 42;
                            mostCurrent._starter._userpassword = _strpassword;
                            mostCurrent._starter._usertimezone = BA.ObjectToString(_map1.Get("user_timezone"));
                            // Tolerance and sync are converted with ObjectToNumber and cast to
                            // int, which drops any fraction, so 2.7 would be stored as 2.
                            mostCurrent._starter._tolerance = (int) BA.ObjectToNumber(_map1.Get("user_tolerance"));
                            mostCurrent._starter._syncstate = (int) BA.ObjectToNumber(_map1.Get("user_sync"));
                            continue;
                        case 42: {
                            state = 45;
                            // The row is inserted only when both email and password are non-empty,
                            // so a Google sign-in with an empty starter email stores nothing.
                            boolean missingCredentials = mostCurrent._starter._useremail.equals("")
                                    || mostCurrent._starter._userpassword.equals("");
                            if (Common.Not(missingCredentials)) {
                                state = 44;
                            }
                            continue;
                        }
                        case 44:
                            state = 45;
                            // Values are bound in column order, and the login state set in state
                            // 38 or 40 goes into Login.
                            _sqltext = "INSERT INTO Profile ( UserEmail, UserPassword, UserName, TimeZone, Tolerance, Sync, Login ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
                            mostCurrent._starter._database.ExecNonQuery2(_sqltext, Common.ArrayToList(new Object[]{
                                    mostCurrent._starter._useremail,
                                    mostCurrent._starter._userpassword,
                                    mostCurrent._starter._username,
                                    mostCurrent._starter._usertimezone,
                                    mostCurrent._starter._tolerance,
                                    mostCurrent._starter._syncstate,
                                    mostCurrent._starter._loginstate}));
                            continue;
                        case 45:
                            state = 48;
                            continue;
                        case 47:
                            state = 48;
                            _strdata = BA.ObjectToString(_parser.NextValue());
                            Common.LogImpl("43145803", _strdata, 0);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n" + _strdata), false);
                            continue;
                        case 48:
                            state = 51;
                            continue;
                        case 50:
                            state = 51;
                            _strerror = _job._errormessage;
                            _job._release();
                            Common.LogImpl("43145809", _strerror, 0);
                            _toasterror(_strerror);
                            continue;
                        case 51:
                            state = 52;
                            continue;
                        case 52:
                            state = 55;
                            continue;
                        case 54:
                            state = 55;
                            _strdata = BA.ObjectToString(_parser.NextValue());
                            Common.LogImpl("43145815", _strdata, 0);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n" + _strdata), false);
                            continue;
                        case 55:
                            state = 58;
                            continue;
                        case 57:
                            state = 58;
                            _strerror = _job._errormessage;
                            _job._release();
                            Common.LogImpl("43145821", _strerror, 0);
                            _toasterror(_strerror);
                            continue;
                        case 58:
                            state = 61;
                            continue;
                        case 60:
                            state = 61;
                            catchState = 0;
                            _job._release();
                            Common.LogImpl("43145826", "[Profile] GetProfileInfo: "
                                    + Common.LastException(mostCurrent.activityBA).getMessage(), Colors.Red);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to download data"), false);
                            continue;
                        case 61:
                            state = 70;
                            catchState = 0;
                            // catchState is cleared first, so an exception in these final states
                            // reaches the caller.
                            if (mostCurrent._starter._loginstate > 0) {
                                state = 63;
                            }
                            continue;
                        case 63:
                            state = 64;
                            continue;
                        case 64:
                            state = 69;
                            if (_googlesignin) {
                                state = 66;
                                continue;
                            }
                            state = 68;
                            continue;
                        case 66:
                            state = 69;
                            Common.CallSubDelayed2(processBA, mostCurrent._starter.getObject(), "GetProfilePicture",
                                    "SignInWithGoogle");
                            continue;
                        case 68:
                            state = 69;
                            Common.CallSubDelayed2(processBA, mostCurrent._starter.getObject(), "GetProfilePicture",
                                    "SignInWithEmail");
                            continue;
                        case 69:
                            state = 70;
                            continue;
                        case 70:
                            state = -1;
                            // Each path that reaches this state closes the activity, including a
                            // failed connection or login request.
                            mostCurrent._activity.Finish();
                            continue;
                        case 71:
                            state = 4;
                            _job = (httpjob) result[0];
                            Common.ProgressDialogHide();
                            continue;
                        case 72:
                            state = 19;
                            _job = (httpjob) result[0];
                            Common.ProgressDialogHide();
                            continue;
                        default:
                            continue;
                    }
                    return;
                }
            } catch (Exception e) {
                if (catchState == 0) {
                    throw e;
                }
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }
}

/**
 * Asks the server whether the starter's email is known and chooses the next Google screen from the
 * answer: message Email-Used switches to SignInWithGoogle, any other non-error message to
 * SignUpWithGoogle, each by reloading the layout. A -1 result only toasts, leaving the checking
 * screen in place.
 */
public static class ResumableSub_CheckProfile extends BA.ResumableSub {
    JSONParser _parser = null;
    httpjob _job = null;
    String _strerror = "";
    String _strdata = "";
    String _jsn = "";
    Map _map2 = null;
    List _list1 = null;
    Map _map1 = null;
    profile parent;

    public ResumableSub_CheckProfile(profile parent) {
        this.parent = parent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            try {
                while (true) {
                    switch (state) {
                        case -1:
                            break;
                        case 0:
                            state = 1;
                            _parser = new JSONParser();
                            _job = new httpjob();
                            _strerror = "";
                            _strdata = "";
                            _jsn = "";
                            continue;
                        case 1:
                            state = 36;
                            catchState = 35;
                            state = 3;
                            continue;
                        case 3:
                            state = 4;
                            catchState = 35;
                            Common.LogImpl("42752519", "[Profile] CheckProfile", Colors.Blue);
                            _map2 = new Map();
                            _map2.Initialize();
                            _map2.Put("eml", mostCurrent._starter._useremail);
                            _jsn = _maptojson(_map2);
                            _job._initialize(processBA, "", profile.getObject());
                            _job._postjson(mostCurrent._starter._apiurl + "user/check", _jsn);
                            Common.WaitFor("jobdone", processBA, this, _job);
                            state = 37;
                            break;
                        case 4:
                            state = 33;
                            if (_job._success) {
                                state = 6;
                                continue;
                            }
                            state = 32;
                            continue;
                        case 6:
                            state = 7;
                            _strdata = _job._getstring();
                            _job._release();
                            _parser.Initialize(_strdata);
                            continue;
                        case 7:
                            state = 30;
                            if (_isjson(_strdata)) {
                                state = 9;
                                continue;
                            }
                            state = 29;
                            continue;
                        case 9:
                            state = 10;
                            _map1 = new Map();
                            _list1 = _parser.NextArray();
                            _map1.setObject((Map.MyMap) _list1.Get(0));
                            continue;
                        case 10:
                            state = 27;
                            // -1 goes to the error messages in state 12; anything else goes to
                            // state 20, which picks the next mode from the message.
                            if (_map1.Get("result").equals(-1)) {
                                state = 12;
                                continue;
                            }
                            state = 20;
                            continue;
                        case 12:
                            state = 13;
                            continue;
                        case 13:
                            state = 18;
                            if (_map1.Get("message").equals("Error-No-Value")) {
                                state = 15;
                                continue;
                            }
                            state = 17;
                            continue;
                        case 15:
                            state = 18;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Parameters"), false);
                            continue;
                        case 17:
                            state = 18;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"
                                    + BA.ObjectToString(_map1.Get("message"))), false);
                            continue;
                        case 18:
                            state = 27;
                            continue;
                        case 20:
                            state = 21;
                            continue;
                        case 21:
                            state = 26;
                            // The mode is set before _loadprofile so the reloaded layout matches
                            // the new step, and the next submit tap follows that mode's branch.
                            if (_map1.Get("message").equals("Email-Used")) {
                                state = 23;
                                continue;
                            }
                            state = 25;
                            continue;
                        case 23:
                            state = 26;
                            _mode = "SignInWithGoogle";
                            _loadprofile();
                            continue;
                        case 25:
                            state = 26;
                            _mode = "SignUpWithGoogle";
                            _loadprofile();
                            continue;
                        case 26:
                            state = 27;
                            continue;
                        case 27:
                            state = 30;
                            continue;
                        case 29:
                            state = 30;
                            _strdata = BA.ObjectToString(_parser.NextValue());
                            Common.LogImpl("42752555", _strdata, 0);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n" + _strdata), false);
                            continue;
                        case 30:
                            state = 33;
                            continue;
                        case 32:
                            state = 33;
                            _strerror = _job._errormessage;
                            _job._release();
                            Common.LogImpl("42752561", _strerror, 0);
                            _toasterror(_strerror);
                            continue;
                        case 33:
                            state = 36;
                            continue;
                        case 35:
                            state = 36;
                            catchState = 0;
                            _job._release();
                            Common.LogImpl("42752566", "[Profile] CheckProfile: "
                                    + Common.LastException(mostCurrent.activityBA).getMessage(), Colors.Red);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to check profile"), false);
                            continue;
                        case 36:
                            state = -1;
                            catchState = 0;
                            continue;
                        case 37:
                            state = 4;
                            _job = (httpjob) result[0];
                            continue;
                        default:
                            continue;
                    }
                    return;
                }
            } catch (Exception e) {
                if (catchState == 0) {
                    throw e;
                }
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }
}

/**
 * Posts the starter's email with the old and new passwords. A non-error JSON answer stores the new
 * password locally and toasts success; that path, a non-JSON answer and a transport failure all
 * reach state 29, which starts home and finishes. A -1 result toasts its mapped message and ends
 * at the break in state 22, leaving the change-password screen open; an exception releases the job
 * and ends without navigating.
 */
public static class ResumableSub_ChangePassword extends BA.ResumableSub {
    JSONParser _parser = null;
    httpjob _job = null;
    String _strerror = "";
    String _strdata = "";
    String _jsn = "";
    Map _map2 = null;
    List _list1 = null;
    Map _map1 = null;
    profile parent;
    String _strold;
    String _strnew;

    public ResumableSub_ChangePassword(profile parent, String _strold, String _strnew) {
        this.parent = parent;
        this._strold = _strold;
        this._strnew = _strnew;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            try {
                while (true) {
                    switch (state) {
                        case -1:
                            break;
                        case 0:
                            state = 1;
                            _parser = new JSONParser();
                            _job = new httpjob();
                            _strerror = "";
                            _strdata = "";
                            _jsn = "";
                            continue;
                        case 1:
                            state = 32;
                            catchState = 31;
                            state = 3;
                            continue;
                        case 3:
                            state = 4;
                            catchState = 31;
                            Common.LogImpl("43211271", "[Profile] ChangePassword", Colors.Blue);
                            _map2 = new Map();
                            _map2.Initialize();
                            _map2.Put("eml", mostCurrent._starter._useremail);
                            _map2.Put("old", _strold);
                            _map2.Put("new", _strnew);
                            _jsn = _maptojson(_map2);
                            _job._initialize(processBA, "", profile.getObject());
                            _job._postjson(mostCurrent._starter._apiurl + "user/change-password", _jsn);
                            Common.WaitFor("jobdone", processBA, this, _job);
                            state = 33;
                            break;
                        case 4:
                            state = 29;
                            if (_job._success) {
                                state = 6;
                                continue;
                            }
                            state = 28;
                            continue;
                        case 6:
                            state = 7;
                            _strdata = _job._getstring();
                            _job._release();
                            _parser.Initialize(_strdata);
                            continue;
                        case 7:
                            state = 26;
                            if (_isjson(_strdata)) {
                                state = 9;
                                continue;
                            }
                            state = 25;
                            continue;
                        case 9:
                            state = 10;
                            _map1 = new Map();
                            _list1 = _parser.NextArray();
                            _map1.setObject((Map.MyMap) _list1.Get(0));
                            continue;
                        case 10:
                            state = 23;
                            // Any result other than -1 keeps state 23, the success path.
                            if (_map1.Get("result").equals(-1)) {
                                state = 12;
                            }
                            continue;
                        case 12:
                            state = 13;
                            continue;
                        case 13:
                            state = 22;
                            if (_map1.Get("message").equals("Error-No-Result")) {
                                state = 15;
                                continue;
                            }
                            if (_map1.Get("message").equals("Error-No-Value")) {
                                state = 17;
                                continue;
                            }
                            if (_map1.Get("message").equals("Error-Same-Value")) {
                                state = 19;
                                continue;
                            }
                            state = 21;
                            continue;
                        case 15:
                            state = 22;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Password"), false);
                            continue;
                        case 17:
                            state = 22;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Parameters"), false);
                            continue;
                        case 19:
                            state = 22;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Same Password is not allowed!"), false);
                            continue;
                        case 21:
                            state = 22;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"
                                    + BA.ObjectToString(_map1.Get("message"))), false);
                            continue;
                        case 22:
                            state = 23;
                            break;
                        case 23:
                            state = 26;
                            // An empty email selects the password-only branch of _updateprofile,
                            // which also updates the starter's stored password; the 1 is not used
                            // there.
                            _updateprofile("", _strnew, 1);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Succesfully update password"), false);
                            continue;
                        case 25:
                            state = 26;
                            _strdata = BA.ObjectToString(_parser.NextValue());
                            Common.LogImpl("43211308", _strdata, 0);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n" + _strdata), false);
                            continue;
                        case 26:
                            state = 29;
                            continue;
                        case 28:
                            state = 29;
                            _strerror = _job._errormessage;
                            _job._release();
                            Common.LogImpl("43211314", _strerror, Colors.Red);
                            // For a host-resolution error _toasterror already starts home and
                            // finishes, and state 29 then does both again.
                            _toasterror(_strerror);
                            continue;
                        case 29:
                            state = 32;
                            Common.StartActivity(processBA, mostCurrent._home.getObject());
                            mostCurrent._activity.Finish();
                            continue;
                        case 31:
                            state = 32;
                            catchState = 0;
                            _job._release();
                            Common.LogImpl("43211321", "[Profile] ChangePassword: "
                                    + Common.LastException(mostCurrent.activityBA).getMessage(), Colors.Red);
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to change password"), false);
                            continue;
                        case 32:
                            state = -1;
                            catchState = 0;
                            continue;
                        case 33:
                            state = 4;
                            _job = (httpjob) result[0];
                            Common.ProgressDialogHide();
                            continue;
                        default:
                            continue;
                    }
                    return;
                }
            } catch (Exception e) {
                if (catchState == 0) {
                    throw e;
                }
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }
}
}
