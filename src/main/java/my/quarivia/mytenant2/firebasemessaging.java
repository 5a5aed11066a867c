/*
 * Subscribes the device to notification topics. onCreate builds the process BA on first use and
 * runs every module's process globals, which create _fm. It then raises service_create, which
 * initializes _fm with the event prefix "fm". _subscribetotopics reads the starter's flags through
 * mostCurrent._starter. START_NOT_STICKY means the system does not recreate the service after
 * killing it.
 */
package my.quarivia.mytenant2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.FirebaseNotificationsService;

// Service: subscribes to the notification topics that the starter's settings turn on.
public class firebasemessaging extends Service {
	static firebasemessaging mostCurrent;
	public static BA processBA;
	public static FirebaseNotificationsService.FirebaseMessageWrapper _fm = null;
	public starter _starter = null;

	public static Class<?> getObject() {
		return firebasemessaging.class;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this, null, null, "my.quarivia.mytenant2", "my.quarivia.mytenant2.firebasemessaging");
			// Must run before service_create, because _process_globals is what creates the _fm
			// that _service_create initializes.
			main.initializeProcessGlobals();
			processBA.loadHtSubs(this.getClass());
		}
		processBA.service = this;
		// Calls queued by CallSubDelayed run after Service_Create.
		processBA.setActivityPaused(false);
		BA.LogInfo("*** Service (firebasemessaging) Create ***");
		processBA.raiseEvent(null, "service_create");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

public static String  _process_globals() throws Exception{
_fm = new FirebaseNotificationsService.FirebaseMessageWrapper();
return "";
}
public static String  _service_create() throws Exception{
_fm.Initialize("fm");
return "";
}
public static String  _subscribetotopics() throws Exception{
// Only the value 1 subscribes; any other value leaves the topic alone, and nothing here
// unsubscribes.
if (mostCurrent._starter._promotion==1) { 
_fm.SubscribeToTopic("promotion");};
if (mostCurrent._starter._announcements==1) { 
_fm.SubscribeToTopic("announcements");};
return "";
}
}
