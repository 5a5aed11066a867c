/*
 * Runs the app's process-wide starter service: it creates the shared BA runtime, raises its create
 * and start events, and keeps in static fields the state every screen shares, such as user
 * credentials, billing flags, the SQLite handle and the API base address. Service_Create sets up
 * billing, the year window and the server address, then either reads, migrates and repairs the
 * existing database or creates a new one. Payment sync begins in CheckPayment, which asks the
 * server which codes differ and passes two code lists on: one to GetPayment, which downloads and
 * upserts records through UpdatePayment, and one to PutPayment, which reads local rows and uploads
 * them through PostJson. Each network or batch step is a resumable sub written as a state machine
 * that returns while it waits for jobdone or db_nonquerycomplete and continues in resume when the
 * result arrives. Failures are appended to _errorlog, stored in _lasterror and mostly shown as
 * toasts.
 */
package my.quarivia.mytenant2;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.inappbilling3.BillingManager3;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.FirebaseAuthWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;

public class starter extends Service {

	/**
	 * Broadcast receiver that forwards any broadcast to the starter service; the received intent
	 * travels as the extra b4a_internal_intent so the service start can carry it on.
	 */
	public static class starter_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (starter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter.class);
			// A null intent is simply not attached; the service is still started.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, true, BA.class);
		}

	}
	/**
	 * Set to the latest created instance in onCreate; the static subs go through it to reach the
	 * profile, home and firebasemessaging module objects for CallSubDelayed.
	 */
	static starter mostCurrent;
	private ServiceHelper _service;
	/**
	 * Shared runtime for the whole process, created once in onCreate; every static sub raises
	 * events, records last exceptions and waits for results through it.
	 */
	public static BA processBA;

	public static Class<?> getObject() {
		return starter.class;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
        // processBA outlives service restarts within the same process, so the one-time setup
        // inside this block runs only on the first onCreate.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "my.quarivia.mytenant2", "my.quarivia.mytenant2.starter");
			if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Runs initializeProcessGlobals of the package's main class by reflection before
                // any event is raised, so static fields such as _apiurl and _database already hold
                // their initial values; any failure aborts creation as a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Fills processBA.htSubs with this class's subs by lower-case name; handleStart looks
            // up service_start there.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A new helper and service reference are set on every create, even when processBA already
        // existed.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "my.quarivia.mytenant2.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        // Raises service_create, which runs _service_create below: billing, year range, server
        // address and database setup.
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
		// Runs any start work that was queued through addWaitForLayout while the starter was not
		// yet ready.
		ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Legacy start callback, routed into onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper can run the start now it calls handleStart and returns true; when it
    	// returns false the start is deferred.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY: after the process is killed Android does not recreate the service
		// unless new start requests are pending.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Forwards task removal to the service_taskremoved sub.
        processBA.raiseEvent(null, "service_taskremoved");
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	// A missing service_start entry means the start is only logged and no event is raised.
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// When service_start declares a parameter, as _service_start does with its
    		// IntentWrapper, the helper wraps the raw intent first; otherwise the event is raised
    		// with no arguments.
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Destroy is only logged; processBA and all static state stay in place for the next
        // create.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

    @Override
    public IBinder onBind(android.content.Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }

public Common __c = null;
/**
 * When true and no localport property is set, _initserverurl picks the alternative server address.
 */
public static boolean _useremoteserver = false;
public static String _billingpublickey = "";
public static BillingManager3 _billingmanager = null;
/**
 * Product-to-purchase map from the billing manager, replaced in manager_OwnedProducts and scanned
 * by CheckOwnedProducts.
 */
public static Map _ownedproducts = null;
/**
 * Written only by CheckOwnedProducts, from the license_pro purchase state.
 */
public static boolean _prolicensed = false;
public static boolean _billingsupported = false;
public static FirebaseAuthWrapper _firebaseauth = null;
public static String _useremail = "";
public static String _userpassword = "";
public static String _username = "";
public static String _useruid = "";
public static String _usertimezone = "";
public static int _tolerance = 0;
/**
 * Mirrors the Profile table's Login column; Auth_SignedIn sets it to 2 when the stored credentials
 * are complete.
 */
public static int _loginstate = 0;
public static int _syncstate = 0;
public static String _demo_email = "";
public static String _demo_password = "";
/**
 * Single SQLite handle shared by every sub; the Read subs and UpdateDB call Initialize on it again
 * before querying.
 */
public static SQL _database = null;
/**
 * Schema version this code expects; UpdateDB raises DBInfo.DB_Version to it.
 */
public static int _db_version = 0;
/**
 * Version found in an existing file by ReadDBVersion; ReadProfile selects UserID only when it is
 * above 1.
 */
public static int _db_version_user = 0;
public static int _max_rows_allowed = 0;
public static String _serverurl = "";
/**
 * Base for every endpoint: _serverurl with api/ appended by _initserverurl, and rebuilt from
 * _productionurl on a timeout by _onconnectionerror.
 */
public static String _apiurl = "";
public static String _productionurl = "";
/**
 * Most recent error text; _onconnectionerror matches substrings of it.
 */
public static String _lasterror = "";
/**
 * Newline-separated history of errors; each failing sub appends _lasterror to it, or sets it when
 * it is still empty.
 */
public static String _errorlog = "";
public static String _internaldir = "";
public static String _databasedir = "";
public static String _databasename = "";
public static boolean _dbcreated = false;
/**
 * Set true before CheckPayment's connect request and cleared when CheckPayment ends.
 */
public static boolean _checkingpayment = false;
/**
 * Inclusive year window set by _inityearrange to one year either side of _currentyear;
 * FixPaymentDetail and PutPayment loop over it.
 */
public static int _yearmin = 0;
public static int _currentyear = 0;
public static int _yearmax = 0;
/**
 * Notification preferences, 1 by default, overwritten from the Notification table by
 * ReadNotificationTopics.
 */
public static int _promotion = 0;
public static int _announcements = 0;
/**
 * Scratch text for the SQL being built by whichever sub ran last, so its value only means
 * something right after it is set.
 */
public static String _sqlstatement = "";
public static boolean _checkdata = false;
public static boolean _showmenuonstart = false;
public dateutils _dateutils = null;
public main _main = null;
public home _home = null;
public profile _profile = null;
public about _about = null;
public payee _payee = null;
public common _common = null;
public firebasemessaging _firebasemessaging = null;
public payment _payment = null;
public payment_edit _payment_edit = null;
public payee_amount _payee_amount = null;
public httputils2service _httputils2service = null;
/**
 * Returns true for every uncaught error, without logging it here.
 */
public static boolean  _application_error(B4AException _error,String _stacktrace) throws Exception{
return true;
}
public static String  _auth_signedin(FirebaseAuthWrapper.FirebaseUserWrapper _user) throws Exception{
Common.LogImpl("","[Starter] Auth_SignedIn",Colors.Red);
// An email already stored locally must match the signed-in account; otherwise the Google session
// is ended and nothing is copied from it.
if (!_useremail.equals("") && !_useremail.equals(_user.getEmail())) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Invalid Google account"),false);
_firebaseauth.SignOutFromGoogle();
 }else {
// Takes email, display name and uid from the signed-in account, overwriting the loaded values.
_useremail = _user.getEmail();
_username = _user.getDisplayName();
_useruid = _user.getUid();
Common.LogImpl("","1:"+_useremail,Colors.RGB(128,0,0));
Common.LogImpl("","2:"+(_userpassword == null || _userpassword.length() == 0 ? "" : "****"),Colors.RGB(128,0,0));
Common.LogImpl("","3:"+_username,Colors.RGB(128,0,0));
Common.LogImpl("","4:"+_useruid,Colors.RGB(128,0,0));
// With both email and a stored password present, login state 2 is written to Profile and the
// Google photo is fetched; otherwise the profile module runs CheckProfile in SignInWithGoogle
// mode.
if (!_useremail.equals("") && !_userpassword.equals("")) { 
_loginstate = 2;
_updatelogin();
 }else {
mostCurrent._profile._mode = "SignInWithGoogle";
// CallSubDelayed queues the call, so CheckProfile runs after this event returns.
Common.CallSubDelayed(processBA,mostCurrent._profile.getObject(),"CheckProfile");
 };
 };
return "";
}
public static String  _checkownedproducts() throws Exception{
Common.LogImpl("","[Starter] CheckOwnedProducts",Colors.Red);
// Each owned purchase overwrites _prolicensed, so when several are owned the last one in the map's
// value order decides the flag.
BA.IterableList _list = _ownedproducts.Values();
final int _size = _list.getSize();
for (int _i = 0;_i < _size ;_i++ ) {
BillingManager3.Prchase _pr = (BillingManager3.Prchase)(_list.Get(_i));
// switchObjectToInt gives 0 only for license_pro, so every other product id falls to default and
// clears the flag.
switch (BA.switchObjectToInt(_pr.getProductId(),"license_pro")) {
case 0: {
// Purchase state 0 counts as licensed; any other state clears the flag.
if (_pr.getPurchaseState()==0) { 
_prolicensed = true;
 }else {
_prolicensed = false;
 };
 break; }
default: {
Common.LogImpl("","Unknown product",Colors.Red);
_prolicensed = false;
 break; }
}
;
 }
return "";
}
public static void  _checkpayment() throws Exception{
// Starts the state machine with a null parent; the parent fields it touches are static, which Java
// resolves without an instance, and resume runs until the first wait.
ResumableSub_CheckPayment rsub = new ResumableSub_CheckPayment(null);
rsub.resume(processBA, null);
}
/**
 * CheckPayment as a state machine: state holds the next step, resume loops until a step breaks
 * out, and each WaitFor records the step to continue from when jobdone arrives with the finished
 * job in result[0].
 */
public static class ResumableSub_CheckPayment extends BA.ResumableSub {
public ResumableSub_CheckPayment(starter parent) {
this.parent = parent;
}
starter parent;
JSONParser _parser = null;
httpjob _job = null;
String _jsn = "";
String _strdata = "";
String _strcode = "";
String _strdeleted = "";
String _strcodeget = "";
String _strcodeput = "";
List _list1 = null;
Map _map1 = null;
List _list2 = null;
Map _map2 = null;
String _qry = "";
SQL.CursorWrapper _cur = null;
int _i = 0;
List _list3 = null;
Map _map3 = null;
String _stroperation = "";
String _strtarget = "";
/**
 * step/limit pairs drive the two for-loops; with zero rows the limit is -1 and the body never
 * runs.
 */
int step40;
int limit40;
int step82;
int limit82;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        break;

case 0:
// Step 0 resets the per-run values and clears _lasterror.
this.state = 1;
_parser = new JSONParser();
_job = new httpjob();
_jsn = "";
parent._lasterror = "";
_strdata = "";
_strcode = "";
_strdeleted = "";
_strcodeget = "";
_strcodeput = "";
continue;

case 1:
// Steps from here on lie inside the try region whose catch step is 104; step 105 runs afterwards
// as its finally part.
this.state = 105;
this.catchState = 104;
this.state = 3;
continue;

case 3:
this.state = 4;
this.catchState = 104;
// The flag is raised before the reachability probe; the connect endpoint must answer before local
// data is sent.
parent._checkingpayment = true;
_job._initialize(processBA,"",starter.getObject());
_job._get(parent._apiurl+"connect");
// Suspends until jobdone fires for this job; resume continues at step 106, which takes the
// finished job from result[0].
Common.WaitFor("jobdone", processBA, this, _job);
this.state = 106;
break;

case 4:
this.state = 102;
// A failed probe goes to step 101, which records the error and reports it through
// _onconnectionerror.
if (_job._success) { 
this.state = 6;
continue;
}
this.state = 101;
continue;

case 6:
this.state = 7;
_strdata = _job._getstring();
_job._release();
_parser.Initialize(_strdata);
continue;

case 7:
this.state = 99;
// A body without [ or one containing SQLSTATE[ is treated as error text and shown by step 98.
if (starter._isjsonresponse(_strdata)) { 
this.state = 9;
continue;
}
this.state = 98;
continue;

case 9:
this.state = 10;
_list1 = _parser.NextArray();
_map1 = new Map();
_map1.setObject((Map.MyMap)(_list1.Get(0)));
continue;

case 10:
this.state = 96;
// Continues only when the first element's Connected value equals the Integer 1; anything else
// skips straight to the end.
if (_map1.Get("Connected").equals(1)) { 
this.state = 12;
}
continue;

case 12:
this.state = 13;
_list2 = new List();
_list2.Initialize();
_map2 = new Map();
_map2.Initialize();
// Request list: the first map carries eml, pwd and now (the current year); one map per
// PaymentMaster row follows with code, deleted and modified.
_map2.Put("eml",parent._useremail);
_map2.Put("pwd",parent._userpassword);
_map2.Put("now",parent._currentyear);
_list2.Add(_map2.getObject());
_cur = new SQL.CursorWrapper();
_qry = "SELECT Code,";
_qry = _qry+" Deleted,";
_qry = _qry+" ModifiedOn";
_qry = _qry+" FROM PaymentMaster";
// Every master row is listed, deleted ones included, so the server sees local deletion state as
// well.
_cur.setObject(parent._database.ExecQuery(_qry));
continue;

case 13:
this.state = 16;
step40 = 1;
// With N rows the loop runs _i from 0 to N-1 through steps 107, 15 and 108.
limit40 = _cur.getRowCount()-1;
_i = 0;
this.state = 107;
continue;

case 15:
this.state = 108;
_cur.setPosition(_i);
_map2 = new Map();
_map2.Initialize();
_map2.Put("code",_cur.GetString("Code"));
_map2.Put("deleted",_cur.GetInt("Deleted"));
_map2.Put("modified",_cur.GetString("ModifiedOn"));
_list2.Add(_map2.getObject());
continue;

case 16:
this.state = 17;
_cur.Close();
_jsn = starter._listtojson(_list2);
// The password value is masked in the log: "pwd":"abc" is logged as "pwd":"****"; the pattern also
// steps over escaped characters inside the value.
Common.LogImpl("",_jsn.replaceAll("\"pwd\":\"(\\\\.|[^\"\\\\])+\"","\"pwd\":\"****\""),Colors.Red);
_job._initialize(processBA,"",starter.getObject());
_job._post(parent._apiurl+"payment/check",_jsn);
Common.WaitFor("jobdone", processBA, this, _job);
this.state = 109;
break;

case 17:
this.state = 95;
// If the check request fails nothing is reported here; the sub runs on to its end and clears the
// flag.
if (_job._success) { 
this.state = 19;
}
continue;

case 19:
this.state = 20;
_strdata = _job._getstring();
_job._release();
_parser.Initialize(_strdata);
continue;

case 20:
this.state = 23;
// A non-JSON reply goes to step 22.
if (!starter._isjsonresponse(_strdata)) { 
this.state = 22;
}
continue;

case 22:
this.state = 23;
// The break ends the sub here, so step 105 is not reached; that is why the flag is cleared in this
// step itself.
_strdata = " in remote server";
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"+_strdata),false);
parent._checkingpayment = false;
break;

case 23:
this.state = 24;
_map3 = new Map();
// The reply is an array whose first element carries result and message for the whole batch; the
// per-code loop later still starts at index 0.
_list3 = _parser.NextArray();
_map3.setObject((Map.MyMap)(_list3.Get(0)));
continue;

case 24:
this.state = 35;
// result -1 ends the sub in step 29, 31 or 33, each clearing the flag itself because step 105 is
// skipped; Error-No-Result does so silently.
if (_map3.Get("result").equals(-1)) { 
this.state = 26;
}
continue;

case 26:
this.state = 27;
continue;

case 27:
this.state = 34;
if (_map3.Get("message").equals("Error-No-Result")) { 
this.state = 29;
continue;
}
if (_map3.Get("message").equals("Error-No-Value")) { 
this.state = 31;
continue;
}
this.state = 33;
continue;

case 29:
this.state = 34;
parent._checkingpayment = false;
break;

case 31:
this.state = 34;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Parameters"),false);
parent._checkingpayment = false;
break;

case 33:
this.state = 34;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"+BA.ObjectToString(_map3.Get("message"))),false);
parent._checkingpayment = false;
break;

case 34:
this.state = 35;
continue;

case 35:
this.state = 42;
// result 0 with Error-No-Data or No-Data means nothing to sync and ends the sub; any other message
// falls through to the per-code loop.
if (_map3.Get("result").equals(0)) { 
this.state = 37;
}
continue;

case 37:
this.state = 38;
continue;

case 38:
this.state = 41;
if (!_map3.Get("message").equals("Error-No-Data") && !_map3.Get("message").equals("No-Data")) { 
continue;
}
this.state = 40;
continue;

case 40:
this.state = 41;
parent._checkingpayment = false;
break;

case 41:
this.state = 42;
continue;

case 42:
this.state = 88;
step82 = 1;
limit82 = _list3.getSize()-1;
_i = 0;
this.state = 110;
continue;

case 44:
this.state = 45;
_map3.setObject((Map.MyMap)(_list3.Get(_i)));
// Each element names a code, its deleted flag as a string, an operation and a target.
_strcode = BA.ObjectToString(_map3.Get("code"));
_strdeleted = BA.ObjectToString(_map3.Get("deleted"));
_stroperation = BA.ObjectToString(_map3.Get("operation"));
_strtarget = BA.ObjectToString(_map3.Get("target"));
continue;

case 45:
this.state = 57;
// Deleted "1" removes the code's detail rows for every year (year and month 0 skip those filters)
// and flags its master row as deleted if it is not already.
if ((_strdeleted).equals("1")) { 
this.state = 47;
continue;
}
this.state = 56;
continue;

case 47:
this.state = 48;
continue;

case 48:
this.state = 51;
if (starter._haspaymentdetail(_strcode,0,0)) { 
this.state = 50;
}
continue;

case 50:
this.state = 51;
parent._sqlstatement = "DELETE FROM PaymentDetail";
parent._sqlstatement = parent._sqlstatement+" WHERE Code = ?";
parent._database.ExecNonQuery2(parent._sqlstatement,Common.ArrayToList(new String[]{_strcode}));
continue;

case 51:
this.state = 54;
if (starter._haspaymentmaster(_strcode,"Deleted = 0")) { 
this.state = 53;
}
continue;

case 53:
this.state = 54;
parent._sqlstatement = "UPDATE PaymentMaster";
parent._sqlstatement = parent._sqlstatement+" SET Deleted = 1";
parent._sqlstatement = parent._sqlstatement+" WHERE Code = ?";
parent._database.ExecNonQuery2(parent._sqlstatement,Common.ArrayToList(new String[]{_strcode}));
continue;

case 54:
this.state = 57;
continue;

case 56:
this.state = 57;
continue;

case 57:
this.state = 72;
// target device with insert or update means the code must be downloaded, so it joins _strcodeget
// as a plain comma list; A1 then B2 gives A1,B2.
if ((_strtarget).equals("device")) { 
this.state = 59;
}
continue;

case 59:
this.state = 60;
continue;

case 60:
this.state = 71;
// An operation other than insert or update is only logged.
if (!_stroperation.equals("insert") && !_stroperation.equals("update")) { 
this.state = 70;
continue;
}
this.state = 62;
continue;

case 62:
this.state = 63;
continue;

case 63:
this.state = 68;
if (!_strcodeget.equals("")) { 
this.state = 65;
}
continue;

case 65:
this.state = 68;
_strcodeget = _strcodeget+",";
continue;

case 68:
this.state = 71;
_strcodeget = _strcodeget+_strcode;
continue;

case 70:
this.state = 71;
Common.LogImpl("",_stroperation,0);
continue;

case 71:
this.state = 72;
continue;

case 72:
this.state = 87;
// target server with insert or update means the code must be uploaded, so it joins _strcodeput.
if ((_strtarget).equals("server")) { 
this.state = 74;
}
continue;

case 74:
this.state = 75;
continue;

case 75:
this.state = 86;
if (!_stroperation.equals("insert") && !_stroperation.equals("update")) { 
this.state = 85;
continue;
}
this.state = 77;
continue;

case 77:
this.state = 78;
continue;

case 78:
this.state = 83;
if (!_strcodeput.equals("")) { 
this.state = 80;
}
continue;

case 80:
this.state = 83;
_strcodeput = _strcodeput+",";
continue;

case 83:
this.state = 86;
// quoted list for the IN clause of PutPayment, with quotes escaped
_strcodeput = _strcodeput+"'"+_strcode.replace("'","''")+"'";
continue;

case 85:
this.state = 86;
Common.LogImpl("",_stroperation,0);
continue;

case 86:
this.state = 87;
continue;

case 87:
this.state = 111;
continue;

case 88:
this.state = 91;
// Downloads and uploads start only after the loop has gathered every code; each call runs its own
// state machine, and this one goes on to step 105 without waiting for them.
if (!_strcodeget.equals("")) { 
this.state = 90;
}
continue;

case 90:
this.state = 91;
starter._getpayment(_strcodeget);
continue;

case 91:
this.state = 94;
if (!_strcodeput.equals("")) { 
this.state = 93;
}
continue;

case 93:
this.state = 94;
starter._putpayment(_strcodeput);
continue;

case 94:
this.state = 95;
continue;

case 95:
this.state = 96;
continue;

case 96:
this.state = 99;
continue;

case 98:
this.state = 99;
// The error text is read as the first JSON value of the body and shown in full.
_strdata = BA.ObjectToString(_parser.NextValue());
Common.LogImpl("",_strdata,0);
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"+_strdata),false);
continue;

case 99:
this.state = 102;
continue;

case 101:
this.state = 102;
// The job's error message is copied before release so _onconnectionerror can inspect it.
parent._lasterror = _job._errormessage;
_job._release();
Common.LogImpl("",parent._lasterror,0);
starter._onconnectionerror(parent._lasterror);
continue;

case 102:
this.state = 105;
continue;

case 104:
this.state = 105;
this.catchState = 0;
// Catch step: releases the job and reports the message of the exception that resume recorded.
_job._release();
Common.LogImpl("","[Home] CheckPayment: "+Common.LastException(processBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to check data"),false);
continue;

case 105:
this.state = -1;
this.catchState = 0;
// Finally step: clears the flag on every path that reaches it.
parent._checkingpayment = false;
continue;

case 106:
this.state = 4;
_job = (httpjob) result[0];
continue;

case 107:
this.state = 16;
if ((step40 > 0 && _i <= limit40) || (step40 < 0 && _i >= limit40)) this.state = 15;
continue;

case 108:
this.state = 107;
_i = _i + step40;
continue;

case 109:
this.state = 17;
_job = (httpjob) result[0];
continue;

case 110:
this.state = 88;
if ((step82 > 0 && _i <= limit82) || (step82 < 0 && _i >= limit82)) this.state = 44;
continue;

case 111:
this.state = 110;
_i = _i + step82;
continue;

                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            // An exception while catchState is 0 propagates to the caller; otherwise the machine
            // jumps to the catch step and keeps the exception as LastException for its message.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Empty; the waiting resumable subs receive each finished job through WaitFor on the jobdone
 * event.
 */
public static void  _jobdone(httpjob _job) throws Exception{
}
public static void  _createdatabase() throws Exception{
ResumableSub_CreateDB rsub = new ResumableSub_CreateDB(null);
rsub.resume(processBA, null);
}
/**
 * Builds the schema as one batch (DBInfo with app and schema versions, Profile, PaymentMaster,
 * PaymentDetail and Notification); the batch runs asynchronously and the sub resumes on
 * db_nonquerycomplete.
 */
public static class ResumableSub_CreateDB extends BA.ResumableSub {
public ResumableSub_CreateDB(starter parent) {
this.parent = parent;
}
starter parent;
Object _senderfilter = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        break;

case 0:
this.state = 1;
parent._sqlstatement = "";
continue;

case 1:
this.state = 24;
this.catchState = 17;
this.state = 3;
continue;

case 3:
this.state = 4;
this.catchState = 17;
// The third argument true creates the file when it is absent.
parent._database.Initialize(parent._databasedir,parent._databasename,true);
parent._sqlstatement = "CREATE TABLE `DBInfo` ( `APP_Version` INTEGER, `DB_Version` INTEGER )";
// Statements without placeholders are queued with a wrapped Null argument list.
parent._database.AddNonQueryToBatch(parent._sqlstatement,AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List) Common.Null));
parent._sqlstatement = "INSERT INTO `DBInfo` ( `APP_Version`, `DB_Version` ) VALUES (?, ?)";
// DBInfo starts with the current app version code and _db_version, so a fresh file needs no
// migration in UpdateDB on the next start.
parent._database.AddNonQueryToBatch(parent._sqlstatement,Common.ArrayToList(new Object[]{B4AApplication.getVersionCode(),parent._db_version}));
parent._sqlstatement = "CREATE TABLE `Profile` ( `UserEmail` TEXT, `UserPassword` TEXT, `UserName` TEXT, `UserID` TEXT, `TimeZone` TEXT, `Tolerance` INTEGER DEFAULT 10, `Sync` INTEGER DEFAULT 1, `Login` INTEGER )";
parent._database.AddNonQueryToBatch(parent._sqlstatement,AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List) Common.Null));
parent._sqlstatement = "CREATE TABLE `PaymentMaster` ( `Code` TEXT, `Pin` TEXT, `Payee` TEXT, `Purpose` TEXT, `Preview` TEXT, `DueDay1` INTEGER DEFAULT 15, `DueDay2` INTEGER DEFAULT 31, `Deleted` INTEGER DEFAULT 0, `CreatedOn` TEXT DEFAULT '1970-01-01 00:00:00', `ModifiedOn` TEXT DEFAULT '1970-01-01 00:00:00' )";
parent._database.AddNonQueryToBatch(parent._sqlstatement,AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List) Common.Null));
parent._sqlstatement = "CREATE TABLE `PaymentDetail` ( `Code` TEXT, `Year` INTEGER, `Month` INTEGER, `Payor` TEXT, `Amount` NUMERIC DEFAULT 0, `Paid1` NUMERIC DEFAULT 0, `Paid2` NUMERIC DEFAULT 0, `Date1` TEXT DEFAULT '1970-01-01 00:00:00', `Date2` TEXT DEFAULT '1970-01-01 00:00:00', `Submit1` TEXT DEFAULT '1970-01-01 00:00:00', `Submit2` TEXT DEFAULT '1970-01-01 00:00:00' )";
parent._database.AddNonQueryToBatch(parent._sqlstatement,AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List) Common.Null));
parent._sqlstatement = "CREATE TABLE `Notification` ( `general` INTEGER DEFAULT 1, `promotion` INTEGER DEFAULT 1, `announcements` INTEGER DEFAULT 1 )";
parent._database.AddNonQueryToBatch(parent._sqlstatement,AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List) Common.Null));
// The batch uses event prefix DB; the returned sender object is the filter WaitFor uses to match
// db_nonquerycomplete.
_senderfilter = parent._database.ExecNonQueryBatch(processBA,"DB");
Common.WaitFor("db_nonquerycomplete", processBA, this, _senderfilter);
this.state = 25;
break;

case 4:
this.state = 15;
// A failed batch is recorded as an error without throwing; success sets _dbcreated.
if (_success) { 
this.state = 6;
continue;
}
this.state = 8;
continue;

case 6:
this.state = 15;
parent._dbcreated = true;
continue;

case 8:
this.state = 9;
parent._lasterror = "Fail to create database";
continue;

case 9:
this.state = 14;
// Appends with a newline when _errorlog already has text: "X" becomes "X\nFail to create
// database", while an empty log becomes just the message.
if (!parent._errorlog.equals("")) { 
this.state = 11;
continue;
}
this.state = 13;
continue;

case 11:
this.state = 14;
parent._errorlog = parent._errorlog+"\n"+parent._lasterror;
continue;

case 13:
this.state = 14;
parent._errorlog = parent._lasterror;
continue;

case 14:
this.state = 15;
continue;

case 15:
this.state = 24;
continue;

case 17:
this.state = 18;
this.catchState = 0;
// Catch step for failures while opening the file or queueing statements; the same error line is
// added to _errorlog.
Common.LogImpl("","[Starter] CreateDB: "+Common.LastException(processBA).getMessage(),Colors.Red);
parent._lasterror = "Fail to create database";
continue;

case 18:
this.state = 23;
if (!parent._errorlog.equals("")) { 
this.state = 20;
continue;
}
this.state = 22;
continue;

case 20:
this.state = 23;
parent._errorlog = parent._errorlog+"\n"+parent._lasterror;
continue;

case 22:
this.state = 23;
parent._errorlog = parent._lasterror;
continue;

case 23:
this.state = 24;
continue;

case 24:
this.state = -1;
this.catchState = 0;
continue;

case 25:
this.state = 4;
// result[0] holds the batch success flag delivered with db_nonquerycomplete.
_success = (Boolean) result[0];
Common.LogImpl("","DB.ExecNonQueryBatch('DB'): "+BA.ObjectToString(_success),0);
continue;

                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Empty; CreateDB receives the batch result through WaitFor on db_nonquerycomplete.
 */
public static void  _db_nonquerycomplete(boolean _success) throws Exception{
}
/**
 * Fills gaps in PaymentDetail for each non-deleted code across every year of the window and months
 * 1 to 12, carrying Payor and Amount forward within each code.
 */
public static String  _fixpaymentdetail() throws Exception{
try {
_sqlstatement = "";
String _payor = "";
double _amount = 0;
SQL.CursorWrapper _cp = new SQL.CursorWrapper();
String _qry = "SELECT Code";
_qry = _qry+" FROM PaymentMaster";
_qry = _qry+" WHERE Deleted = 0";
_cp.setObject(_database.ExecQuery(_qry));
final int limit7 = _cp.getRowCount()-1;
for (int _i = 0;_i <= limit7 ;_i++ ) {
_cp.setPosition(_i);
String _code = _cp.GetString("Code");
// Reset per code, so values never carry from one code to the next.
_payor = "";
_amount = 0;
final int limit10 = _yearmax;
for (int _y = _yearmin;_y <= limit10 ;_y++ ) {
for (int _m = 1;_m <= 12 ;_m++ ) {
SQL.CursorWrapper _cd = new SQL.CursorWrapper();
_cd.setObject(_database.ExecQuery2("SELECT Month, Payor, Amount FROM PaymentDetail WHERE Code = ? AND Year = ? AND Month = ?",new String[]{_code,BA.NumberToString(_y),BA.NumberToString(_m)}));
// A missing month is inserted with the carried Payor and Amount, zero paid amounts and a Null
// Date1, other columns at table defaults. E.g. month 1 has payor P and amount 500 and month 2 is
// missing: month 2 gets P and 500; a missing first month gets an empty payor and 0.
if (_cd.getRowCount()==0) { 
_sqlstatement = "INSERT INTO PaymentDetail";
_sqlstatement = _sqlstatement+" (Code, Year, Month, Payor, Amount, Paid1, Paid2, Date1)";
_sqlstatement = _sqlstatement+" SELECT ?, ?, ?, ?, ?, ?, ?, ?";
_database.ExecNonQuery2(_sqlstatement,Common.ArrayToList(new Object[]{_code,_y,_m,_payor,_amount,0,0,Common.Null}));
Common.LogImpl("","Inserting data into PaymentDetail (Code:"+_code+" Year:"+BA.NumberToString(_y)+" Month:"+BA.NumberToString(_m)+")",Colors.Red);
 }else {
_cd.setPosition(0);
// Only the first non-empty Payor and first positive Amount found are kept; later rows do not
// replace them.
if ((_payor).equals("") && !(_cd.GetString("Payor")).equals("")) { 
_payor = _cd.GetString("Payor");
 };
// Amount is read as text and parsed, so a non-numeric value throws and ends the whole repair in
// the catch below.
if (_amount==0 && Double.parseDouble(_cd.GetString("Amount"))>0) { 
_amount = Double.parseDouble(_cd.GetString("Amount"));
 };
 };
_cd.Close();
 }
 }
 }
_cp.Close();
} 
       catch (Exception e69) {
			// Any failure stops the scan and adds a line to _errorlog; rows inserted before it
			// stay.
			processBA.setLastException(e69);
Common.LogImpl("","[Starter] FixPaymentDetail: "+Common.LastException(processBA).getMessage(),Colors.Red);
_lasterror = "Error in FixPaymentDetail";
if (!(_errorlog).equals("")) { 
_errorlog = _errorlog+"\n"+_lasterror;
 }else {
_errorlog = _lasterror;
 };
 };
return "";
}
public static void  _getpayment(String _strcodetoget) throws Exception{
// Launches GetPayment for a comma-separated code list such as A1,B2; the call returns at the first
// wait.
ResumableSub_GetPayment rsub = new ResumableSub_GetPayment(null,_strcodetoget);
rsub.resume(processBA, null);
}
/**
 * Downloads the listed codes from payment/get and upserts each returned record through
 * UpdatePayment, then asks Home to reload and hides the progress dialog.
 */
public static class ResumableSub_GetPayment extends BA.ResumableSub {
public ResumableSub_GetPayment(starter parent,String _strcodetoget) {
this.parent = parent;
this._strcodetoget = _strcodetoget;
}
starter parent;
String _strcodetoget;
JSONParser _parser = null;
httpjob _job = null;
String _jsn = "";
String _strdata = "";
String _strcode = "";
String _strpayee = "";
String _strpurpose = "";
int _intyear = 0;
String _strpreview = "";
int _intdeleted = 0;
String _strcreated_date = "";
String _strmodified_date = "";
List _list2 = null;
Map _map2 = null;
String[] _stritem = null;
int _i = 0;
List _list1 = null;
Map _map1 = null;
int step24;
int limit24;
int step60;
int limit60;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        break;

case 0:
this.state = 1;
_parser = new JSONParser();
_job = new httpjob();
_jsn = "";
parent._lasterror = "";
_strdata = "";
_strcode = "";
_strpayee = "";
_strpurpose = "";
_intyear = 0;
_strpreview = "";
_intdeleted = 0;
_strcreated_date = "";
_strmodified_date = "";
continue;

case 1:
this.state = 35;
this.catchState = 34;
this.state = 3;
continue;

case 3:
this.state = 4;
this.catchState = 34;
_list2 = new List();
_list2.Initialize();
_map2 = new Map();
_map2.Initialize();
_map2.Put("eml",parent._useremail);
_map2.Put("pwd",parent._userpassword);
_list2.Add(_map2.getObject());
// Splitting on commas turns "A1,B2" into A1 and B2, each sent as its own code map after the
// credentials map.
_stritem = Regex.Split(",",_strcodetoget);
continue;

case 4:
this.state = 7;
step24 = 1;
limit24 = _stritem.length-1;
_i = 0;
this.state = 36;
continue;

case 6:
this.state = 37;
_map2 = new Map();
_map2.Initialize();
_map2.Put("code",_stritem[_i]);
_list2.Add(_map2.getObject());
continue;

case 7:
this.state = 8;
_jsn = starter._listtojson(_list2);
_job._initialize(processBA,"",starter.getObject());
_job._post(parent._apiurl+"payment/get",_jsn);
// Suspends until jobdone; step 38 takes the finished job and continues at step 8.
Common.WaitFor("jobdone", processBA, this, _job);
this.state = 38;
break;

case 8:
this.state = 32;
if (_job._success) { 
this.state = 10;
continue;
}
this.state = 31;
continue;

case 10:
this.state = 11;
_strdata = _job._getstring();
_job._release();
_parser.Initialize(_strdata);
continue;

case 11:
this.state = 14;
// A non-JSON body goes to step 13, which ends the sub at once, before the final step 35 runs.
if (!starter._isjsonresponse(_strdata)) { 
this.state = 13;
}
continue;

case 13:
this.state = 14;
_strdata = BA.ObjectToString(_parser.NextValue());
Common.LogImpl("",_strdata,0);
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"+_strdata),false);
break;

case 14:
this.state = 15;
_list1 = _parser.NextArray();
_map1 = new Map();
_map1.setObject((Map.MyMap)(_list1.Get(0)));
continue;

case 15:
this.state = 26;
// Every result -1 branch ends the sub without step 35; Error-No-Result is shown as Done.
if (_map1.Get("result").equals(-1)) { 
this.state = 17;
}
continue;

case 17:
this.state = 18;
continue;

case 18:
this.state = 25;
if (_map1.Get("message").equals("Error-No-Result")) { 
this.state = 20;
continue;
}
if (_map1.Get("message").equals("Error-No-Value")) { 
this.state = 22;
continue;
}
this.state = 24;
continue;

case 20:
this.state = 25;
Common.ToastMessageShow(BA.ObjectToCharSequence("Done"),false);
break;

case 22:
this.state = 25;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Parameters"),false);
break;

case 24:
this.state = 25;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"+BA.ObjectToString(_map1.Get("message"))),false);
break;

case 25:
this.state = 26;
continue;

case 26:
this.state = 29;
step60 = 1;
// Each element, from index 0, is one code and year with 96 month fields: m01_ to m12_, each with
// payor, amount, paid1, paid2, date1, date2, submit1 and submit2.
limit60 = _list1.getSize()-1;
_i = 0;
this.state = 39;
continue;

case 28:
this.state = 40;
_map1.setObject((Map.MyMap)(_list1.Get(_i)));
_strcode = BA.ObjectToString(_map1.Get("code"));
_strpayee = BA.ObjectToString(_map1.Get("payee"));
_strpurpose = BA.ObjectToString(_map1.Get("purpose"));
// Year and deleted arrive as numbers and are cast to int; amounts stay doubles.
_intyear = (int) (BA.ObjectToNumber(_map1.Get("year")));
_strpreview = BA.ObjectToString(_map1.Get("preview"));
_intdeleted = (int) (BA.ObjectToNumber(_map1.Get("deleted")));
_strcreated_date = BA.ObjectToString(_map1.Get("created_date"));
_strmodified_date = BA.ObjectToString(_map1.Get("modified_date"));
// Passes the master fields and the twelve months in order to UpdatePayment, which writes them as
// that year's detail rows.
starter._updatepayment(_strcode,_strpayee,_strpurpose,_intyear,_strpreview,_intdeleted,_strcreated_date,_strmodified_date,
BA.ObjectToString(_map1.Get("m01_payor")),BA.ObjectToNumber(_map1.Get("m01_amount")),BA.ObjectToNumber(_map1.Get("m01_paid1")),BA.ObjectToNumber(_map1.Get("m01_paid2")),BA.ObjectToString(_map1.Get("m01_date1")),BA.ObjectToString(_map1.Get("m01_date2")),BA.ObjectToString(_map1.Get("m01_submit1")),BA.ObjectToString(_map1.Get("m01_submit2")),
BA.ObjectToString(_map1.Get("m02_payor")),BA.ObjectToNumber(_map1.Get("m02_amount")),BA.ObjectToNumber(_map1.Get("m02_paid1")),BA.ObjectToNumber(_map1.Get("m02_paid2")),BA.ObjectToString(_map1.Get("m02_date1")),BA.ObjectToString(_map1.Get("m02_date2")),BA.ObjectToString(_map1.Get("m02_submit1")),BA.ObjectToString(_map1.Get("m02_submit2")),
BA.ObjectToString(_map1.Get("m03_payor")),BA.ObjectToNumber(_map1.Get("m03_amount")),BA.ObjectToNumber(_map1.Get("m03_paid1")),BA.ObjectToNumber(_map1.Get("m03_paid2")),BA.ObjectToString(_map1.Get("m03_date1")),BA.ObjectToString(_map1.Get("m03_date2")),BA.ObjectToString(_map1.Get("m03_submit1")),BA.ObjectToString(_map1.Get("m03_submit2")),
BA.ObjectToString(_map1.Get("m04_payor")),BA.ObjectToNumber(_map1.Get("m04_amount")),BA.ObjectToNumber(_map1.Get("m04_paid1")),BA.ObjectToNumber(_map1.Get("m04_paid2")),BA.ObjectToString(_map1.Get("m04_date1")),BA.ObjectToString(_map1.Get("m04_date2")),BA.ObjectToString(_map1.Get("m04_submit1")),BA.ObjectToString(_map1.Get("m04_submit2")),
BA.ObjectToString(_map1.Get("m05_payor")),BA.ObjectToNumber(_map1.Get("m05_amount")),BA.ObjectToNumber(_map1.Get("m05_paid1")),BA.ObjectToNumber(_map1.Get("m05_paid2")),BA.ObjectToString(_map1.Get("m05_date1")),BA.ObjectToString(_map1.Get("m05_date2")),BA.ObjectToString(_map1.Get("m05_submit1")),BA.ObjectToString(_map1.Get("m05_submit2")),
BA.ObjectToString(_map1.Get("m06_payor")),BA.ObjectToNumber(_map1.Get("m06_amount")),BA.ObjectToNumber(_map1.Get("m06_paid1")),BA.ObjectToNumber(_map1.Get("m06_paid2")),BA.ObjectToString(_map1.Get("m06_date1")),BA.ObjectToString(_map1.Get("m06_date2")),BA.ObjectToString(_map1.Get("m06_submit1")),BA.ObjectToString(_map1.Get("m06_submit2")),
BA.ObjectToString(_map1.Get("m07_payor")),BA.ObjectToNumber(_map1.Get("m07_amount")),BA.ObjectToNumber(_map1.Get("m07_paid1")),BA.ObjectToNumber(_map1.Get("m07_paid2")),BA.ObjectToString(_map1.Get("m07_date1")),BA.ObjectToString(_map1.Get("m07_date2")),BA.ObjectToString(_map1.Get("m07_submit1")),BA.ObjectToString(_map1.Get("m07_submit2")),
BA.ObjectToString(_map1.Get("m08_payor")),BA.ObjectToNumber(_map1.Get("m08_amount")),BA.ObjectToNumber(_map1.Get("m08_paid1")),BA.ObjectToNumber(_map1.Get("m08_paid2")),BA.ObjectToString(_map1.Get("m08_date1")),BA.ObjectToString(_map1.Get("m08_date2")),BA.ObjectToString(_map1.Get("m08_submit1")),BA.ObjectToString(_map1.Get("m08_submit2")),
BA.ObjectToString(_map1.Get("m09_payor")),BA.ObjectToNumber(_map1.Get("m09_amount")),BA.ObjectToNumber(_map1.Get("m09_paid1")),BA.ObjectToNumber(_map1.Get("m09_paid2")),BA.ObjectToString(_map1.Get("m09_date1")),BA.ObjectToString(_map1.Get("m09_date2")),BA.ObjectToString(_map1.Get("m09_submit1")),BA.ObjectToString(_map1.Get("m09_submit2")),
BA.ObjectToString(_map1.Get("m10_payor")),BA.ObjectToNumber(_map1.Get("m10_amount")),BA.ObjectToNumber(_map1.Get("m10_paid1")),BA.ObjectToNumber(_map1.Get("m10_paid2")),BA.ObjectToString(_map1.Get("m10_date1")),BA.ObjectToString(_map1.Get("m10_date2")),BA.ObjectToString(_map1.Get("m10_submit1")),BA.ObjectToString(_map1.Get("m10_submit2")),
BA.ObjectToString(_map1.Get("m11_payor")),BA.ObjectToNumber(_map1.Get("m11_amount")),BA.ObjectToNumber(_map1.Get("m11_paid1")),BA.ObjectToNumber(_map1.Get("m11_paid2")),BA.ObjectToString(_map1.Get("m11_date1")),BA.ObjectToString(_map1.Get("m11_date2")),BA.ObjectToString(_map1.Get("m11_submit1")),BA.ObjectToString(_map1.Get("m11_submit2")),
BA.ObjectToString(_map1.Get("m12_payor")),BA.ObjectToNumber(_map1.Get("m12_amount")),BA.ObjectToNumber(_map1.Get("m12_paid1")),BA.ObjectToNumber(_map1.Get("m12_paid2")),BA.ObjectToString(_map1.Get("m12_date1")),BA.ObjectToString(_map1.Get("m12_date2")),BA.ObjectToString(_map1.Get("m12_submit1")),BA.ObjectToString(_map1.Get("m12_submit2")));
continue;

case 29:
this.state = 32;
continue;

case 31:
this.state = 32;
parent._lasterror = _job._errormessage;
_job._release();
Common.LogImpl("",parent._lasterror,Colors.Red);
starter._onconnectionerror(parent._lasterror);
continue;

case 32:
this.state = 35;
continue;

case 34:
this.state = 35;
this.catchState = 0;
_job._release();
Common.LogImpl("","[Starter] GetPayment: "+Common.LastException(processBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to download data"),false);
continue;

case 35:
this.state = -1;
this.catchState = 0;
// Final step for both success and error paths: Home reloads its list and the progress dialog
// closes.
Common.CallSubDelayed(processBA,starter.mostCurrent._home.getObject(),"LoadPayment");
Common.ProgressDialogHide();
continue;

case 36:
this.state = 7;
if ((step24 > 0 && _i <= limit24) || (step24 < 0 && _i >= limit24)) this.state = 6;
continue;

case 37:
this.state = 36;
_i = _i + step24;
continue;

case 38:
this.state = 8;
_job = (httpjob) result[0];
continue;

case 39:
this.state = 29;
if ((step60 > 0 && _i <= limit60) || (step60 < 0 && _i >= limit60)) this.state = 28;
continue;

case 40:
this.state = 39;
_i = _i + step60;
continue;

                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
public static void  _getprofilepicture(String _strmode) throws Exception{
ResumableSub_GetProfilePicture rsub = new ResumableSub_GetProfilePicture(null,_strmode);
rsub.resume(processBA, null);
}
/**
 * Fetches an avatar image into Avatar.png in the internal folder, from the Firebase user's photo
 * or from the API depending on the mode, then refreshes the screen that asked.
 */
public static class ResumableSub_GetProfilePicture extends BA.ResumableSub {
public ResumableSub_GetProfilePicture(starter parent,String _strmode) {
this.parent = parent;
this._strmode = _strmode;
}
starter parent;
String _strmode;
httpjob _job = null;
String _jsn = "";
Map _map2 = null;
File.OutputStreamWrapper _outstream = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        break;

case 0:
this.state = 1;
_job = new httpjob();
_jsn = "";
parent._lasterror = "";
continue;

case 1:
this.state = 30;
this.catchState = 29;
this.state = 3;
continue;

case 3:
this.state = 4;
this.catchState = 29;
Common.LogImpl("","[Starter] GetProfilePicture("+_strmode+")",Colors.Blue);
_job._initialize(processBA,"",starter.getObject());
continue;

case 4:
this.state = 15;
// CheckProfile and SignInWithGoogle use the signed-in Firebase user's photo; any other mode posts
// the stored credentials to user/download-avatar.
if (!(_strmode).equals("CheckProfile") && !(_strmode).equals("SignInWithGoogle")) { 
this.state = 14;
continue;
}
this.state = 6;
continue;

case 6:
this.state = 7;
continue;

case 7:
this.state = 12;
// Without a current user the sub ends here, before any request is sent.
if (parent._firebaseauth.getCurrentUser().IsInitialized()) { 
this.state = 9;
continue;
}
this.state = 11;
continue;

case 9:
this.state = 12;
// Both branches then share the wait in step 15, which resumes at step 31 with the finished job.
_job._get(parent._firebaseauth.getCurrentUser().getPhotoUrl());
continue;

case 11:
this.state = 12;
break;

case 12:
this.state = 15;
continue;

case 14:
this.state = 15;
_map2 = new Map();
_map2.Initialize();
_map2.Put("eml",parent._useremail);
_map2.Put("pwd",parent._userpassword);
_jsn = starter._maptojson(_map2);
_job._post(parent._apiurl+"user/download-avatar",_jsn);
continue;

case 15:
this.state = 16;
Common.WaitFor("jobdone", processBA, this, _job);
this.state = 31;
break;

case 16:
this.state = 27;
if (_job._success) { 
this.state = 18;
continue;
}
this.state = 26;
continue;

case 18:
this.state = 19;
// The response stream is written over Avatar.png (append false).
_outstream = File.OpenOutput(parent._internaldir,"Avatar.png",false);
File.Copy2(_job._getstream().getObject(),_outstream.getObject());
_outstream.Close();
Common.LogImpl("","Filesize: "+BA.NumberToString(File.Size(parent._internaldir,"Avatar.png")),Colors.Blue);
continue;

case 19:
this.state = 24;
// CheckProfile mode updates the profile's avatar and runs its check again; other modes refresh the
// slide menu on Home.
if ((_strmode).equals("CheckProfile")) { 
this.state = 21;
continue;
}
this.state = 23;
continue;

case 21:
this.state = 24;
Common.CallSubDelayed(processBA,starter.mostCurrent._profile.getObject(),"SetAvatar");
Common.CallSubDelayed(processBA,starter.mostCurrent._profile.getObject(),"CheckProfile");
continue;

case 23:
this.state = 24;
Common.CallSubDelayed(processBA,starter.mostCurrent._home.getObject(),"RefreshSlideMenu");
continue;

case 24:
this.state = 27;
continue;

case 26:
this.state = 27;
// Failure is only logged; no toast is shown.
parent._lasterror = _job._errormessage;
Common.LogImpl("",parent._lasterror,Colors.Red);
continue;

case 27:
this.state = 30;
continue;

case 29:
this.state = 30;
this.catchState = 0;
Common.LogImpl("","[Starter] GetProfilePicture: "+Common.LastException(processBA).getMessage(),Colors.Red);
continue;

case 30:
this.state = -1;
this.catchState = 0;
// Final step releases the job on every path that reaches it.
_job._release();
continue;

case 31:
this.state = 16;
_job = (httpjob) result[0];
continue;

                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Tells whether any detail row exists for a code; year and month both nonzero narrow it to that
 * one month, e.g. ("A1", Y, 3) checks month 3 of year Y, while ("A1", 0, 0) counts every year and
 * month.
 */
public static boolean  _haspaymentdetail(String _code,int _year,int _month) throws Exception{
try {
boolean _result = true;
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
String _qry = "SELECT Code";
_qry = _qry+" FROM PaymentDetail";
_qry = _qry+" WHERE Code = ?";
if (_year!=0 && _month!=0) { 
_qry = _qry+" AND Year = ?";
_qry = _qry+" AND Month = ?";
_cur.setObject(_database.ExecQuery2(_qry,new String[]{_code,BA.NumberToString(_year),BA.NumberToString(_month)}));
 }else {
_cur.setObject(_database.ExecQuery2(_qry,new String[]{_code}));
 };
_result = _cur.getRowCount()>0;
_cur.Close();
return _result;
} 
       catch (Exception e17) {
			processBA.setLastException(e17);
// On error the result is false, after a log line and a toast.
Common.LogImpl("","[Home] HasPaymentDetail: "+Common.LastException(processBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("[Home] HasPaymentDetail: "+Common.LastException(processBA).getMessage()),false);
return false;
 }
}
/**
 * Tells whether a master row matches; the condition is appended as SQL text, e.g. ("A1", "Deleted
 * = 0") runs SELECT Code FROM PaymentMaster WHERE Code = ? AND Deleted = 0.
 */
public static boolean  _haspaymentmaster(String _code,String _condition) throws Exception{
try {
boolean _result = true;
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
String _qry = "SELECT Code";
_qry = _qry+" FROM PaymentMaster";
if (!(_code).equals("")) { 
_qry = _qry+" WHERE Code = ?";
if (!(_condition).equals("")) { 
_qry = _qry+" AND "+_condition;
 };
_cur.setObject(_database.ExecQuery2(_qry,new String[]{_code}));
 }else {
if (!(_condition).equals("")) { 
_qry = _qry+" WHERE "+_condition;
 };
_cur.setObject(_database.ExecQuery(_qry));
 };
_result = _cur.getRowCount()>0;
_cur.Close();
return _result;
} 
       catch (Exception e22) {
			processBA.setLastException(e22);
Common.LogImpl("","[Home] HasPaymentMaster: "+Common.LastException(processBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("[Home] HasPaymentMaster: "+Common.LastException(processBA).getMessage()),false);
return false;
 }
}
/**
 * A JSON reply is recognised by an opening bracket: "[{...}]" is accepted, while "SQLSTATE[HY000]
 * ..." or text without [ is not.
 */
public static boolean  _isjsonresponse(String _strdata) throws Exception{
boolean _result = false;
if (_strdata.contains("[") && !_strdata.contains("SQLSTATE[")) { 
_result = true;
 };
return _result;
}
/**
 * Serialises the list as a JSON array; every request body sent to the API is built this way.
 */
public static String  _listtojson(List _lst) throws Exception{
JSONParser.JSONGenerator _jg = new JSONParser.JSONGenerator();
_jg.Initialize2(_lst);
return _jg.ToString();
}
/**
 * Raised by the billing manager with event prefix manager; owned products are requested only when
 * billing is supported, and the answer arrives in manager_OwnedProducts.
 */
public static String  _manager_billingsupported(boolean _supported,String _message) throws Exception{
Common.LogImpl("","[Starter] manager_BillingSupported",Colors.Red);
Common.LogImpl("","==================================",Colors.Red);
Common.LogImpl("","Billing supported: "+BA.ObjectToString(_supported),Colors.Red);
Common.LogImpl("","Message: "+_message,Colors.Red);
Common.LogImpl("","==================================",Colors.Red);
_billingsupported = _supported;
if (_billingsupported) { 
_billingmanager.GetOwnedProducts(processBA);
 };
return "";
}
/**
 * On failure the previous map and license flag are kept.
 */
public static String  _manager_ownedproducts(boolean _success,Map _owned) throws Exception{
Common.LogImpl("","[Starter] manager_OwnedProducts",Colors.Red);
if (_success) { 
_ownedproducts = _owned;
_checkownedproducts();
 };
return "";
}
/**
 * Wraps one map in a one-element list, so the body is an array like the other requests, e.g.
 * [{"eml":...,"pwd":...}].
 */
public static String  _maptojson(Map _pm) throws Exception{
List _list = new List();
_list.Initialize();
_list.Add(_pm.getObject());
JSONParser.JSONGenerator _jg = new JSONParser.JSONGenerator();
_jg.Initialize2(_list);
return _jg.ToString();
}
public static void  _postjson(String _jsn) throws Exception{
ResumableSub_PostJson rsub = new ResumableSub_PostJson(null,_jsn);
rsub.resume(processBA, null);
}
/**
 * Uploads a prepared JSON array to payment/put and reports the outcome as a toast.
 */
public static class ResumableSub_PostJson extends BA.ResumableSub {
public ResumableSub_PostJson(starter parent,String _jsn) {
this.parent = parent;
this._jsn = _jsn;
}
starter parent;
String _jsn;
JSONParser _parser = null;
httpjob _job = null;
String _strdata = "";
List _list1 = null;
Map _map1 = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        break;

case 0:
this.state = 1;
_parser = new JSONParser();
_job = new httpjob();
parent._lasterror = "";
_strdata = "";
continue;

case 1:
this.state = 4;
// An empty body returns at step 3, before the try region and without a request.
if ((_jsn).equals("")) { 
this.state = 3;
}
continue;

case 3:
this.state = 4;
break;

case 4:
this.state = 35;
this.catchState = 34;
this.state = 6;
continue;

case 6:
this.state = 7;
this.catchState = 34;
_job._initialize(processBA,"",starter.getObject());
_job._post(parent._apiurl+"payment/put",_jsn);
// Suspends until jobdone; step 36 takes the finished job and continues at step 7.
Common.WaitFor("jobdone", processBA, this, _job);
this.state = 36;
break;

case 7:
this.state = 32;
if (_job._success) { 
this.state = 9;
continue;
}
this.state = 31;
continue;

case 9:
this.state = 10;
_strdata = _job._getstring();
_job._release();
Common.LogImpl("",_strdata,0);
_parser.Initialize(_strdata);
continue;

case 10:
this.state = 29;
if (starter._isjsonresponse(_strdata)) { 
this.state = 12;
continue;
}
this.state = 28;
continue;

case 12:
this.state = 13;
_list1 = _parser.NextArray();
_map1 = new Map();
_map1.setObject((Map.MyMap)(_list1.Get(0)));
continue;

case 13:
this.state = 26;
// result -1 maps Error-No-Result to an invalid-password toast and Error-No-Value to invalid
// parameters; any other result counts as an upload success.
if (_map1.Get("result").equals(-1)) { 
this.state = 15;
continue;
}
this.state = 25;
continue;

case 15:
this.state = 16;
continue;

case 16:
this.state = 23;
if (_map1.Get("message").equals("Error-No-Result")) { 
this.state = 18;
continue;
}
if (_map1.Get("message").equals("Error-No-Value")) { 
this.state = 20;
continue;
}
this.state = 22;
continue;

case 18:
this.state = 23;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Password"),false);
continue;

case 20:
this.state = 23;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Invalid Parameters"),false);
continue;

case 22:
this.state = 23;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"+BA.ObjectToString(_map1.Get("message"))),false);
continue;

case 23:
this.state = 26;
continue;

case 25:
this.state = 26;
Common.ToastMessageShow(BA.ObjectToCharSequence("Message: Upload Success"),false);
continue;

case 26:
this.state = 29;
continue;

case 28:
this.state = 29;
_strdata = BA.ObjectToString(_parser.NextValue());
Common.LogImpl("",_strdata,0);
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"+_strdata),false);
continue;

case 29:
this.state = 32;
continue;

case 31:
this.state = 32;
parent._lasterror = _job._errormessage;
_job._release();
Common.LogImpl("",parent._lasterror,0);
starter._onconnectionerror(parent._lasterror);
continue;

case 32:
this.state = 35;
continue;

case 34:
this.state = 35;
this.catchState = 0;
_job._release();
Common.LogImpl("","[Starter] PostJson: "+Common.LastException(processBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to upload data"),false);
continue;

case 35:
this.state = -1;
this.catchState = 0;
continue;

case 36:
this.state = 7;
_job = (httpjob) result[0];
continue;

                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Initial values of the shared static fields, run once per process through
 * initializeProcessGlobals in onCreate. Several strings come from BA.__b calls; _serverurl and
 * _apiurl are set again by _initserverurl during Service_Create.
 */
public static String  _process_globals() throws Exception{
_useremoteserver = false;
_billingpublickey = BA.__b(new byte[]{}, 479302);
_billingmanager = new BillingManager3();
_ownedproducts = new Map();
_prolicensed = false;
_billingsupported = false;
_firebaseauth = new FirebaseAuthWrapper();
_useremail = "";
_userpassword = "";
_username = "";
_useruid = "";
_usertimezone = "";
_tolerance = 0;
_loginstate = 0;
_syncstate = 0;
_demo_email = "";
_demo_password = "";
_database = new SQL();
// _db_version 2 is the schema CreateDB writes and UpdateDB migrates to.
_db_version = 2;
_db_version_user = 0;
_max_rows_allowed = 6;
_serverurl = BA.__b(new byte[]{}, 845918);
_apiurl = BA.__b(new byte[]{}, 510099);
_productionurl = BA.__b(new byte[]{}, 825681);
_lasterror = "";
_errorlog = "";
// The avatar and the database file both live in the app's internal folder.
_internaldir = File.getDirInternal();
_databasedir = File.getDirInternal();
_databasename = BA.__b(new byte[]{}, 435357);
_dbcreated = false;
_checkingpayment = false;
_yearmin = 0;
_currentyear = 0;
_yearmax = 0;
_promotion = 1;
_announcements = 1;
_sqlstatement = "";
_checkdata = false;
_showmenuonstart = false;
return "";
}
public static void  _putpayment(String _strcodetoput) throws Exception{
ResumableSub_PutPayment rsub = new ResumableSub_PutPayment(null,_strcodetoput);
rsub.resume(processBA, null);
}
/**
 * Uploads local records for the quoted codes: after a connect probe it reads the matching master
 * rows, builds one map per code and year that has detail rows, and hands the array to PostJson.
 */
public static class ResumableSub_PutPayment extends BA.ResumableSub {
public ResumableSub_PutPayment(starter parent,String _strcodetoput) {
this.parent = parent;
this._strcodetoput = _strcodetoput;
}
starter parent;
String _strcodetoput;
JSONParser _parser = null;
httpjob _job = null;
String _strdata = "";
String _jsn = "";
String _strcode = "";
String _strpayee = "";
String _strpurpose = "";
String _strdeleted = "";
String _strcreatedon = "";
String _strmodifiedon = "";
String[] _strcolumn = null;
String _strcol = "";
int _intmm = 0;
List _list1 = null;
Map _map1 = null;
String _qry1 = "";
SQL.CursorWrapper _cur1 = null;
List _list2 = null;
Map _map2 = null;
int _i = 0;
int _y = 0;
String _qry = "";
SQL.CursorWrapper _cur = null;
int _d = 0;
int _c = 0;
int step56;
int limit56;
int step64;
int limit64;
int step91;
int limit91;
int step100;
int limit100;
int step107;
int limit107;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        break;

case 0:
this.state = 1;
_parser = new JSONParser();
_job = new httpjob();
parent._lasterror = "";
_strdata = "";
_jsn = "";
_strcode = "";
_strpayee = "";
_strpurpose = "";
_strdeleted = "";
_strcreatedon = "";
_strmodifiedon = "";
_strcolumn = new String[0];
_strcol = "";
_intmm = 0;
continue;

case 1:
this.state = 71;
this.catchState = 70;
this.state = 3;
continue;

case 3:
this.state = 4;
this.catchState = 70;
Common.LogImpl("","[Home] PutPayment",Colors.Blue);
_job._initialize(processBA,"",starter.getObject());
_job._get(parent._apiurl+"connect");
Common.WaitFor("jobdone", processBA, this, _job);
this.state = 72;
break;

case 4:
this.state = 68;
if (_job._success) { 
this.state = 6;
continue;
}
this.state = 67;
continue;

case 6:
this.state = 7;
_strdata = _job._getstring();
_job._release();
_parser.Initialize(_strdata);
continue;

case 7:
this.state = 10;
if (!starter._isjsonresponse(_strdata)) { 
this.state = 9;
}
continue;

case 9:
this.state = 10;
_strdata = BA.ObjectToString(_parser.NextValue());
Common.LogImpl("",_strdata,0);
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Uncaught error\n"+_strdata),false);
break;

case 10:
this.state = 11;
_list1 = _parser.NextArray();
_map1 = new Map();
_map1.setObject((Map.MyMap)(_list1.Get(0)));
continue;

case 11:
this.state = 65;
// Continues only when the probe's first element has Connected equal to the Integer 1; otherwise it
// goes to the final step.
if (_map1.Get("Connected").equals(1)) { 
this.state = 13;
}
continue;

case 13:
this.state = 14;
_cur1 = new SQL.CursorWrapper();
_qry1 = "SELECT";
_qry1 = _qry1+" Code,";
_qry1 = _qry1+" Payee,";
_qry1 = _qry1+" Purpose,";
_qry1 = _qry1+" Preview,";
_qry1 = _qry1+" Deleted,";
_qry1 = _qry1+" CreatedOn,";
_qry1 = _qry1+" ModifiedOn";
_qry1 = _qry1+" FROM PaymentMaster";
// _strcodetoput goes into the IN list as text, so it must already be quoted, as CheckPayment
// builds it: 'A1','B2'.
_qry1 = _qry1+" WHERE Code IN ("+_strcodetoput+")";
_cur1.setObject(parent._database.ExecQuery(_qry1));
continue;

case 14:
this.state = 64;
// No matching rows: logs Data not found and skips the upload.
if (_cur1.getRowCount()>0) { 
this.state = 16;
continue;
}
this.state = 63;
continue;

case 16:
this.state = 17;
_list2 = new List();
_list2.Initialize();
_map2 = new Map();
_map2.Initialize();
_map2.Put("eml",parent._useremail);
_map2.Put("pwd",parent._userpassword);
// The first entry carries the credentials; record maps follow.
_list2.Add(_map2.getObject());
continue;

case 17:
this.state = 58;
step56 = 1;
limit56 = _cur1.getRowCount()-1;
_i = 0;
this.state = 73;
continue;

case 19:
this.state = 20;
_cur1.setPosition(_i);
_strcode = _cur1.GetString("Code");
_strpayee = _cur1.GetString("Payee");
_strpurpose = _cur1.GetString("Purpose");
// Deleted is sent as a string such as "0" or "1".
_strdeleted = BA.NumberToString(_cur1.GetInt("Deleted"));
_strcreatedon = _cur1.GetString("CreatedOn");
_strmodifiedon = _cur1.GetString("ModifiedOn");
continue;

case 20:
this.state = 57;
step64 = 1;
// Years run from _yearmin to _yearmax inclusive, each queried separately.
limit64 = parent._yearmax;
_y = parent._yearmin;
this.state = 75;
continue;

case 22:
this.state = 23;
_map2 = new Map();
_map2.Initialize();
_map2.Put("code",_strcode);
_map2.Put("year",_y);
_map2.Put("payee",_strpayee);
_map2.Put("purpose",_strpurpose);
_map2.Put("deleted",_strdeleted);
_map2.Put("created_date",_strcreatedon);
_map2.Put("modified_date",_strmodifiedon);
_cur = new SQL.CursorWrapper();
_qry = "SELECT";
_qry = _qry+" Month,";
_qry = _qry+" Payor,";
_qry = _qry+" Amount,";
_qry = _qry+" Paid1,";
_qry = _qry+" Paid2,";
_qry = _qry+" Date1,";
_qry = _qry+" Date2,";
_qry = _qry+" Submit1,";
_qry = _qry+" Submit2";
_qry = _qry+" FROM PaymentDetail";
_qry = _qry+" WHERE Code = ?";
_qry = _qry+" AND Year = ?";
_cur.setObject(parent._database.ExecQuery2(_qry,new String[]{_strcode,BA.NumberToString(_y)}));
continue;

case 23:
this.state = 56;
// A year with no detail rows adds no map.
if (_cur.getRowCount()>0) { 
this.state = 25;
}
continue;

case 25:
this.state = 26;
continue;

case 26:
this.state = 55;
step91 = 1;
limit91 = _cur.getRowCount()-1;
_d = 0;
this.state = 77;
continue;

case 28:
this.state = 29;
_cur.setPosition(_d);
_intmm = _cur.GetInt("Month");
_strcol = "m";
continue;

case 29:
this.state = 34;
// Keys use zero-padded months: month 3 gives m03_payor, month 11 gives m11_payor.
if (_intmm<10) { 
this.state = 31;
}
continue;

case 31:
this.state = 34;
_strcol = _strcol+"0";
continue;

case 34:
this.state = 35;
_strcol = _strcol+BA.NumberToString(_intmm)+"_payor";
_map2.Put(_strcol,_cur.GetString("Payor"));
// Numeric columns are added as doubles under lower-case keys, so Amount of month 3 becomes
// m03_amount.
_strcolumn = new String[]{"Amount","Paid1","Paid2"};
_strcol = "";
continue;

case 35:
this.state = 44;
step100 = 1;
limit100 = _strcolumn.length-1;
_c = 0;
this.state = 79;
continue;

case 37:
this.state = 38;
_strcol = "m";
continue;

case 38:
this.state = 43;
if (_intmm<10) { 
this.state = 40;
}
continue;

case 40:
this.state = 43;
_strcol = _strcol+"0";
continue;

case 43:
this.state = 80;
_strcol = _strcol+BA.NumberToString(_intmm)+"_"+_strcolumn[_c].toLowerCase();
_map2.Put(_strcol,_cur.GetDouble(_strcolumn[_c]));
continue;

case 44:
this.state = 45;
// Date and submit columns follow as strings, so Submit2 of month 12 becomes m12_submit2.
_strcolumn = new String[]{"Date1","Date2","Submit1","Submit2"};
continue;

case 45:
this.state = 54;
step107 = 1;
limit107 = _strcolumn.length-1;
_c = 0;
this.state = 81;
continue;

case 47:
this.state = 48;
_strcol = "m";
continue;

case 48:
this.state = 53;
if (_intmm<10) { 
this.state = 50;
}
continue;

case 50:
this.state = 53;
_strcol = _strcol+"0";
continue;

case 53:
this.state = 82;
_strcol = _strcol+BA.NumberToString(_intmm)+"_"+_strcolumn[_c].toLowerCase();
_map2.Put(_strcol,_cur.GetString(_strcolumn[_c]));
continue;

case 54:
this.state = 78;
continue;

case 55:
this.state = 56;
// The map is added once, after every month row of that year has been merged into it.
_list2.Add(_map2.getObject());
continue;

case 56:
this.state = 76;
_cur.Close();
continue;

case 57:
this.state = 74;
continue;

case 58:
this.state = 61;
if (_list2.getSize()>0) { 
this.state = 60;
}
continue;

case 60:
this.state = 61;
_jsn = starter._listtojson(_list2);
// PostJson runs as its own state machine; this sub goes on to close cursors and refresh Home
// without waiting for the upload.
starter._postjson(_jsn);
continue;

case 61:
this.state = 64;
continue;

case 63:
this.state = 64;
Common.LogImpl("","Data not found!",Colors.Red);
continue;

case 64:
this.state = 65;
_cur1.Close();
continue;

case 65:
this.state = 68;
continue;

case 67:
this.state = 68;
parent._lasterror = _job._errormessage;
_job._release();
Common.LogImpl("",parent._lasterror,0);
starter._onconnectionerror(parent._lasterror);
continue;

case 68:
this.state = 71;
continue;

case 70:
this.state = 71;
this.catchState = 0;
_job._release();
Common.LogImpl("","[Home] PutPayment: "+Common.LastException(processBA).getMessage(),Colors.Red);
Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to upload data"),false);
continue;

case 71:
this.state = -1;
this.catchState = 0;
// Final step for every path that reaches it: Home reloads and the progress dialog closes.
Common.CallSubDelayed(processBA,starter.mostCurrent._home.getObject(),"LoadPayment");
Common.ProgressDialogHide();
continue;

case 72:
this.state = 4;
_job = (httpjob) result[0];
continue;

case 73:
this.state = 58;
if ((step56 > 0 && _i <= limit56) || (step56 < 0 && _i >= limit56)) this.state = 19;
continue;

case 74:
this.state = 73;
_i = _i + step56;
continue;

case 75:
this.state = 57;
if ((step64 > 0 && _y <= limit64) || (step64 < 0 && _y >= limit64)) this.state = 22;
continue;

case 76:
this.state = 75;
_y = _y + step64;
continue;

case 77:
this.state = 55;
if ((step91 > 0 && _d <= limit91) || (step91 < 0 && _d >= limit91)) this.state = 28;
continue;

case 78:
this.state = 77;
_d = _d + step91;
continue;

case 79:
this.state = 44;
if ((step100 > 0 && _c <= limit100) || (step100 < 0 && _c >= limit100)) this.state = 37;
continue;

case 80:
this.state = 79;
_c = _c + step100;
continue;

case 81:
this.state = 54;
if ((step107 > 0 && _c <= limit107) || (step107 < 0 && _c >= limit107)) this.state = 47;
continue;

case 82:
this.state = 81;
_c = _c + step107;
continue;

                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Reads DB_Version from the first DBInfo row into _db_version_user; an empty table or a failure
 * leaves it 0.
 */
public static String  _readdbversion() throws Exception{
int _dbversion = 0;
try {
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
// false opens an existing file without creating one.
_database.Initialize(_databasedir,_databasename,false);
_cur.setObject(_database.ExecQuery("SELECT * FROM `DBInfo`"));
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
_dbversion = _cur.GetInt("DB_Version");
 }else {
_dbversion = 0;
 };
_cur.Close();
} 
       catch (Exception e7) {
			processBA.setLastException(e7);
_lasterror = "Failed to read database info";
if (!(_errorlog).equals("")) { 
_errorlog = _errorlog+"\n"+_lasterror;
 }else {
_errorlog = _lasterror;
 };
 };
_db_version_user = _dbversion;
return "";
}
/**
 * Only the first Notification row is read; without a row or on failure the two preferences keep
 * their current values, and a failure sets _lasterror without touching _errorlog.
 */
public static String  _readnotificationtopics() throws Exception{
try {
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
_database.Initialize(_databasedir,_databasename,false);
String _qry = "SELECT";
_qry = _qry+" `promotion`,";
_qry = _qry+" `announcements`";
_qry = _qry+" FROM `Notification`";
_cur.setObject(_database.ExecQuery(_qry));
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
_promotion = _cur.GetInt("promotion");
_announcements = _cur.GetInt("announcements");
Common.LogImpl("","gPromotion:"+BA.NumberToString(_promotion),Colors.Red);
Common.LogImpl("","gAnnouncements:"+BA.NumberToString(_announcements),Colors.Red);
 };
_cur.Close();
} 
       catch (Exception e11) {
			processBA.setLastException(e11);
Common.LogImpl("","[Starter] ReadNotificationTopic: "+Common.LastException(processBA).getMessage(),Colors.Red);
_lasterror = "Failed to read notification topics";
 };
return "";
}
/**
 * Loads the first Profile row into the user globals; UserID is selected only when _db_version_user
 * is above 1, so ReadDBVersion must run first.
 */
public static String  _readprofile() throws Exception{
try {
Common.LogImpl("","[Starter] ReadProfile",Colors.Blue);
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
_database.Initialize(_databasedir,_databasename,false);
String _qry = "SELECT";
_qry = _qry+" `UserEmail`,";
_qry = _qry+" `UserPassword`,";
_qry = _qry+" `UserName`,";
if (_db_version_user>1) { 
_qry = _qry+" `UserID`,";
 };
_qry = _qry+" `Timezone`,";
_qry = _qry+" `Tolerance`,";
_qry = _qry+" `Sync`,";
_qry = _qry+" `Login`";
_qry = _qry+" FROM `Profile`";
_cur.setObject(_database.ExecQuery(_qry));
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
_useremail = _cur.GetString("UserEmail");
_userpassword = _cur.GetString("UserPassword");
_username = _cur.GetString("UserName");
_usertimezone = _cur.GetString("TimeZone");
// Tolerance and Sync are parsed as doubles and truncated, so "10" or "10.0" gives 10.
_tolerance = (int)(Double.parseDouble(_cur.GetString("Tolerance")));
_syncstate = (int)(Double.parseDouble(_cur.GetString("Sync")));
_loginstate = _cur.GetInt("Login");
Common.LogImpl("","1:"+_useremail,Colors.RGB(0,128,0));
Common.LogImpl("","2:"+(_userpassword == null || _userpassword.length() == 0 ? "" : "****"),Colors.RGB(0,128,0));
Common.LogImpl("","3:"+_username,Colors.RGB(0,128,0));
Common.LogImpl("","4:"+_useruid,Colors.RGB(0,128,0));
Common.LogImpl("","5:"+_usertimezone,Colors.RGB(0,128,0));
Common.LogImpl("","6:"+BA.NumberToString(_tolerance),Colors.RGB(0,128,0));
Common.LogImpl("","7:"+BA.NumberToString(_syncstate),Colors.RGB(0,128,0));
Common.LogImpl("","8:"+BA.NumberToString(_loginstate),Colors.RGB(0,128,0));
 };
_cur.Close();
} 
       catch (Exception e36) {
			processBA.setLastException(e36);
Common.LogImpl("","[Starter] ReadProfile: "+Common.LastException(processBA).getMessage(),Colors.Red);
_lasterror = "Failed to read database";
if (!(_errorlog).equals("")) { 
_errorlog = _errorlog+"\n"+_lasterror;
 }else {
_errorlog = _lasterror;
 };
 };
return "";
}
public static String  _service_create() throws Exception{
Common.LogImpl("","Service_Create",Colors.Blue);
_billingmanager.Initialize(processBA,"manager",_billingpublickey);
_billingmanager.setDebugLogging(false);
_inityearrange();
_initserverurl();
// An existing file is read, migrated and repaired in this order: the version decides the profile
// query, the loaded profile feeds the version 1 migration, and FixPaymentDetail inside UpdateDB
// needs the year range set above.
if (File.Exists(_databasedir,_databasename)) { 
_readdbversion();
_readprofile();
_updatedb();
_readnotificationtopics();
 }else {
// A new file is created asynchronously, so startup continues before its tables exist.
_createdatabase();
 };
Common.CallSubDelayed(processBA,mostCurrent._firebasemessaging.getObject(),"SubscribeToTopics");
// Auth events use prefix auth, so Auth_SignedIn in this class receives sign-ins.
_firebaseauth.Initialize(processBA,"auth");
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
Common.LogImpl("","Service_Start",Colors.Blue);
return "";
}
public static String  _service_taskremoved() throws Exception{
return "";
}
/**
 * Makes US the default locale, then sets the year window; with current year Y it runs from Y-1 to
 * Y+1, three years or 36 months for the per-month loops.
 */
public static String  _inityearrange() throws Exception{
JavaObject _jo = new JavaObject();
_jo.InitializeStatic("java.util.Locale").RunMethod("setDefault",new Object[]{_jo.GetField("US")});
_currentyear = DateTime.GetYear(DateTime.getNow());
_yearmin = _currentyear-1;
_yearmax = _currentyear+1;
return "";
}
public static String  _initserverurl() throws Exception{
// The setting mytenant2.localport, when given, points the server at this machine.
String _localport = System.getProperty("mytenant2.localport", "");
if (!_localport.equals("")) { 
_serverurl = "http://127.0.0.1:"+_localport+"/app/";
 }else if (_useremoteserver) { 
_serverurl = "http://203.0.113.10:8000/app/";
 }else {
_serverurl = "https://app-host.example/";
 };
// Every endpoint is built from _apiurl, e.g. _apiurl+"connect" and _apiurl+"payment/check".
_apiurl = _serverurl+"api/";
return "";
}
/**
 * Matches on _lasterror, which each caller sets to the same text just before the call. A timeout
 * also switches _serverurl and _apiurl to _productionurl for later requests; other texts show _msg
 * in a long toast.
 */
public static String  _onconnectionerror(String _msg) throws Exception{
if (_lasterror.contains("Unable to resolve host")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed."),false);
 }else if(_lasterror.contains("timeout")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Connection timeout."),false);
_serverurl = _productionurl;
_apiurl = _serverurl+"api/";
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_msg),true);
 };
return "";
}
/**
 * Brings an existing file to _db_version and the current app version code, then repairs missing
 * detail months.
 */
public static String  _updatedb() throws Exception{
int _appversion = 0;
_sqlstatement = "";
try {
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
_database.Initialize(_databasedir,_databasename,false);
_cur.setObject(_database.ExecQuery("SELECT * FROM `DBInfo`"));
int _dbversion;
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
_appversion = _cur.GetInt("APP_Version");
_dbversion = _cur.GetInt("DB_Version");
 }else {
_dbversion = 0;
 };
_cur.Close();
// version 1 databases lack the UserID column in Profile
if (_dbversion==1) { 
_sqlstatement = "DROP TABLE `Profile`";
_database.ExecNonQuery(_sqlstatement);
_sqlstatement = "CREATE TABLE `Profile` ( `UserEmail` TEXT, `UserPassword` TEXT, `UserName` TEXT, `UserID` TEXT, `TimeZone` TEXT, `Tolerance` INTEGER DEFAULT 10, `Sync` INTEGER DEFAULT 1, `Login` INTEGER )";
_database.ExecNonQuery(_sqlstatement);
_sqlstatement = "INSERT INTO `Profile` ( `UserEmail`, `UserPassword`, `UserName`, `UserID`, `TimeZone`, `Tolerance`, `Sync`, `Login` ) SELECT ?, ?, ?, ?, ?, ?, ?, ?";
// The new Profile row is refilled from the globals ReadProfile loaded, with an empty UserID.
_database.ExecNonQuery2(_sqlstatement,Common.ArrayToList(new Object[]{_useremail,_userpassword,_username,"",_usertimezone,_tolerance,_syncstate,_loginstate}));
 };
// Versions only move up: each DBInfo column is written only when its stored value is lower.
if (_dbversion<_db_version) { 
_sqlstatement = "UPDATE `DBInfo` SET `DB_Version` = ?";
_database.ExecNonQuery2(_sqlstatement,Common.ArrayToList(new Object[]{_db_version}));
 };
if (_appversion<B4AApplication.getVersionCode()) { 
_sqlstatement = "UPDATE `DBInfo` SET `APP_Version` = ?";
_database.ExecNonQuery2(_sqlstatement,Common.ArrayToList(new Object[]{B4AApplication.getVersionCode()}));
 };
// Runs after the schema step inside the same try, so a migration failure skips the repair.
_fixpaymentdetail();
} 
       catch (Exception e27) {
			processBA.setLastException(e27);
Common.LogImpl("","[Starter] UpdateDB: "+Common.LastException(processBA).getMessage(),Colors.Red);
_lasterror = "Failed to update database";
if (!(_errorlog).equals("")) { 
_errorlog = _errorlog+"\n"+_lasterror;
 }else {
_errorlog = _lasterror;
 };
 };
return "";
}
/**
 * Writes _loginstate only to the Profile row whose email and password equal the globals, so
 * without a matching row nothing changes; then the Google photo is fetched.
 */
public static String  _updatelogin() throws Exception{
try {
_sqlstatement = "UPDATE Profile";
_sqlstatement = _sqlstatement+" SET Login = ?";
_sqlstatement = _sqlstatement+" WHERE UserEmail = ?";
_sqlstatement = _sqlstatement+" AND UserPassword = ?";
_database.ExecNonQuery2(_sqlstatement,Common.ArrayToList(new Object[]{_loginstate,_useremail,_userpassword}));
_getprofilepicture("SignInWithGoogle");
} 
       catch (Exception e9) {
			processBA.setLastException(e9);
Common.LogImpl("","[Starter] Login Exception: "+Common.LastException(processBA).getMessage(),Colors.Red);
 };
return "";
}
// upserts the master row and the twelve monthly detail rows of one year
public static String  _updatepayment(String _code,String _payee,String _purpose,int _year,String _preview,int _deleted,String _createdon,String _modifiedon,String _m01_payor,double _m01_amount,double _m01_paid1,double _m01_paid2,String _m01_date1,String _m01_date2,String _m01_submit1,String _m01_submit2,String _m02_payor,double _m02_amount,double _m02_paid1,double _m02_paid2,String _m02_date1,String _m02_date2,String _m02_submit1,String _m02_submit2,String _m03_payor,double _m03_amount,double _m03_paid1,double _m03_paid2,String _m03_date1,String _m03_date2,String _m03_submit1,String _m03_submit2,String _m04_payor,double _m04_amount,double _m04_paid1,double _m04_paid2,String _m04_date1,String _m04_date2,String _m04_submit1,String _m04_submit2,String _m05_payor,double _m05_amount,double _m05_paid1,double _m05_paid2,String _m05_date1,String _m05_date2,String _m05_submit1,String _m05_submit2,String _m06_payor,double _m06_amount,double _m06_paid1,double _m06_paid2,String _m06_date1,String _m06_date2,String _m06_submit1,String _m06_submit2,String _m07_payor,double _m07_amount,double _m07_paid1,double _m07_paid2,String _m07_date1,String _m07_date2,String _m07_submit1,String _m07_submit2,String _m08_payor,double _m08_amount,double _m08_paid1,double _m08_paid2,String _m08_date1,String _m08_date2,String _m08_submit1,String _m08_submit2,String _m09_payor,double _m09_amount,double _m09_paid1,double _m09_paid2,String _m09_date1,String _m09_date2,String _m09_submit1,String _m09_submit2,String _m10_payor,double _m10_amount,double _m10_paid1,double _m10_paid2,String _m10_date1,String _m10_date2,String _m10_submit1,String _m10_submit2,String _m11_payor,double _m11_amount,double _m11_paid1,double _m11_paid2,String _m11_date1,String _m11_date2,String _m11_submit1,String _m11_submit2,String _m12_payor,double _m12_amount,double _m12_paid1,double _m12_paid2,String _m12_date1,String _m12_date2,String _m12_submit1,String _m12_submit2) throws Exception{
try {
// CreatedOn is written only on insert; an update keeps the stored value and replaces ModifiedOn.
if (_haspaymentmaster(_code,"")) { 
_sqlstatement = "UPDATE PaymentMaster";
_sqlstatement = _sqlstatement+" SET Payee = ?, Purpose = ?, Preview = ?, Deleted = ?, ModifiedOn = ?";
_sqlstatement = _sqlstatement+" WHERE Code = ?";
_database.ExecNonQuery2(_sqlstatement,Common.ArrayToList(new Object[]{_payee,_purpose,_preview,_deleted,_modifiedon,_code}));
 }else {
_sqlstatement = "INSERT INTO PaymentMaster";
_sqlstatement = _sqlstatement+" (Code, Payee, Purpose, Preview, Deleted, CreatedOn, ModifiedOn)";
_sqlstatement = _sqlstatement+" SELECT ?, ?, ?, ?, ?, ?, ?";
_database.ExecNonQuery2(_sqlstatement,Common.ArrayToList(new Object[]{_code,_payee,_purpose,_preview,_deleted,_createdon,_modifiedon}));
 };
// Month fields are regrouped into twelve-slot arrays so that index i holds month i+1; index 0 is
// m01.
String[] _strpayor = new String[]{_m01_payor,_m02_payor,_m03_payor,_m04_payor,_m05_payor,_m06_payor,_m07_payor,_m08_payor,_m09_payor,_m10_payor,_m11_payor,_m12_payor};
double[] _damount = new double[]{_m01_amount,_m02_amount,_m03_amount,_m04_amount,_m05_amount,_m06_amount,_m07_amount,_m08_amount,_m09_amount,_m10_amount,_m11_amount,_m12_amount};
double[] _dpaid1 = new double[]{_m01_paid1,_m02_paid1,_m03_paid1,_m04_paid1,_m05_paid1,_m06_paid1,_m07_paid1,_m08_paid1,_m09_paid1,_m10_paid1,_m11_paid1,_m12_paid1};
double[] _dpaid2 = new double[]{_m01_paid2,_m02_paid2,_m03_paid2,_m04_paid2,_m05_paid2,_m06_paid2,_m07_paid2,_m08_paid2,_m09_paid2,_m10_paid2,_m11_paid2,_m12_paid2};
String[] _strdate1 = new String[]{_m01_date1,_m02_date1,_m03_date1,_m04_date1,_m05_date1,_m06_date1,_m07_date1,_m08_date1,_m09_date1,_m10_date1,_m11_date1,_m12_date1};
String[] _strdate2 = new String[]{_m01_date2,_m02_date2,_m03_date2,_m04_date2,_m05_date2,_m06_date2,_m07_date2,_m08_date2,_m09_date2,_m10_date2,_m11_date2,_m12_date2};
String[] _strsubmit1 = new String[]{_m01_submit1,_m02_submit1,_m03_submit1,_m04_submit1,_m05_submit1,_m06_submit1,_m07_submit1,_m08_submit1,_m09_submit1,_m10_submit1,_m11_submit1,_m12_submit1};
String[] _strsubmit2 = new String[]{_m01_submit2,_m02_submit2,_m03_submit2,_m04_submit2,_m05_submit2,_m06_submit2,_m07_submit2,_m08_submit2,_m09_submit2,_m10_submit2,_m11_submit2,_m12_submit2};
// Each month is updated when a row for code, year and month exists, otherwise inserted.
for (int _i = 0;_i <= 11 ;_i++ ) {
if (_haspaymentdetail(_code,_year,_i+1)) { 
_sqlstatement = "UPDATE PaymentDetail";
_sqlstatement = _sqlstatement+" SET Payor = ?, Amount = ?, Paid1 = ?, Paid2 = ?, Date1 = ?, Date2 = ?, Submit1 = ?, Submit2 = ?";
_sqlstatement = _sqlstatement+" WHERE Code = ?";
_sqlstatement = _sqlstatement+" AND Year = ?";
_sqlstatement = _sqlstatement+" AND Month = ?";
_database.ExecNonQuery2(_sqlstatement,Common.ArrayToList(new Object[]{_strpayor[_i],_damount[_i],_dpaid1[_i],_dpaid2[_i],_strdate1[_i],_strdate2[_i],_strsubmit1[_i],_strsubmit2[_i],_code,_year,_i+1}));
 }else {
_sqlstatement = "INSERT INTO PaymentDetail";
_sqlstatement = _sqlstatement+" (Code, Year, Month, Payor, Amount, Paid1, Paid2, Date1, Date2, Submit1, Submit2)";
_sqlstatement = _sqlstatement+" SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
_database.ExecNonQuery2(_sqlstatement,Common.ArrayToList(new Object[]{_code,_year,_i+1,_strpayor[_i],_damount[_i],_dpaid1[_i],_dpaid2[_i],_strdate1[_i],_strdate2[_i],_strsubmit1[_i],_strsubmit2[_i]}));
 };
 }
Common.LogImpl("","[Home] UpdatePayment: Success",Colors.Blue);
} 
       catch (Exception e105) {
			// A failure leaves the rows already written in place and is only logged.
			processBA.setLastException(e105);
Common.LogImpl("","[Home] UpdatePayment: "+Common.LastException(processBA).getMessage(),Colors.Red);
 };
return "";
}
}
