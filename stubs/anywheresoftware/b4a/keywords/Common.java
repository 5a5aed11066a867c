// Stand-in for the B4A runtime: the keywords that generated code calls (logging, dialogs, modules, units).
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Arrays;

public class Common {
	public static final boolean True = true, False = false;
	public static final Object Null = null;
	public static float Density = 1;
	public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;
	public static final anywheresoftware.b4a.keywords.constants.KeyCodes KeyCodes = null;
	public static final File File = null;
	static ProgressDialog progress;

	/** A custom view that a layout creates on a placeholder panel. */
	public interface DesignerCustomView {
		void _initialize(BA ba, Object activityClass, String eventName);

		void DesignerCreateView(PanelWrapper base, LabelWrapper label, Map props);
	}

	/**
	 * Only the message goes to logcat under the tag B4A, and logId and color are ignored here. In
	 * B4A, the colour also reaches the IDE's log.
	 */
	public static void LogImpl(String logId, String message, int color) {
		Log.i("B4A", message);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static B4AException LastException(BA ba) {
		return AbsObjectWrapper.ConvertToWrapper(new B4AException(), ba.getLastException());
	}

	public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
		Msgbox2(message, title, "OK", "", "", null, ba);
	}

	public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative,
			Bitmap icon, BA ba) {
		AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setCancelable(false);
		if (icon != null)
			b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
		return Msgbox.showModal(b, positive, cancel, negative);
	}

	public static void ProgressDialogShow(BA ba, CharSequence text) {
		ProgressDialogHide();
		progress = ProgressDialog.show(ba.context, "", text);
	}

	public static void ProgressDialogHide() {
		if (progress != null)
			progress.dismiss();
		progress = null;
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object senderFilter) {
		ba.waitFor(event, rsub, senderFilter);
	}

	public static List ArrayToList(Object[] array) {
		List l = new List();
		l.setObject(new java.util.ArrayList<Object>(Arrays.asList(array)));
		return l;
	}

	public static Map createMap(Object[] keysAndValues) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.Put(keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	private static Class<?> moduleClass(Object component) throws ClassNotFoundException {
		return component instanceof Class ? (Class<?>) component : Class.forName(String.valueOf(component));
	}

	/** Starts an activity module (its class, or its name) by Intent. */
	public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
		Context from = ba.sharedProcessBA.activityBA != null && ba.sharedProcessBA.activityBA.get() != null
				? ba.sharedProcessBA.activityBA.get().context : BA.applicationContext;
		Intent intent = new Intent(BA.applicationContext, moduleClass(activity));
		if (!(from instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(intent);
	}

	public static void CallSubDelayed(BA ba, Object component, String sub) throws Exception {
		CallSubDelayed2(ba, component, sub, (Object[]) null);
	}

	/**
	 * Runs the sub later on the main thread; a module that is not running in front is started first
	 * (an activity that is resuming already is not started again) and the sub runs once it is.
	 */
	public static void CallSubDelayed2(BA ba, Object component, final String sub, final Object... args) throws Exception {
		final Class<?> cls = moduleClass(component);
		BA target = (BA) cls.getField("processBA").get(null);
		if (target != null && !target.isActivityPaused()) {
			final BA t = target;
			BA.handler.post(() -> t.raiseEvent2(null, true, sub, false, args));
			return;
		}
		BA.addPending(cls.getName(), () -> {
			try {
				((BA) cls.getField("processBA").get(null)).raiseEvent2(null, true, sub, false, args);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		if (Service.class.isAssignableFrom(cls))
			BA.applicationContext.startService(new Intent(BA.applicationContext, cls));
		else if (Activity.class.isAssignableFrom(cls) && cls.getField("mostCurrent").get(null) == null)
			StartActivity(ba, cls);
	}

	public static int DipToCurrent(int dip) {
		return (int) (dip * Density);
	}

	public static int PerXToCurrent(float percent, BA ba) {
		return (int) (percent / 100 * BA.applicationContext.getResources().getDisplayMetrics().widthPixels);
	}

	public static int PerYToCurrent(float percent, BA ba) {
		return (int) (percent / 100 * BA.applicationContext.getResources().getDisplayMetrics().heightPixels);
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
		CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
		b.Initialize(dir, fileName);
		return b;
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static boolean Not(boolean b) {
		return !b;
	}

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}
}
