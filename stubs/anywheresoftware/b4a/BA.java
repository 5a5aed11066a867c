// Stand-in for the B4A runtime: the hub each module talks to (its subs, events, Wait For, delayed calls).
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	@Retention(RetentionPolicy.RUNTIME) public @interface Author { String value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface ShortName { String value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface Version { float value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface Hide { }
	@Retention(RetentionPolicy.RUNTIME) public @interface Pixel { }

	public interface IterableList {
		int getSize();
		Object Get(int index);
	}

	public interface IOnActivityResult {
		void ResultArrived(int resultCode, Intent intent);
	}

	/** A sub that waits: generated code keeps its place in state and resumes on the awaited event. */
	public abstract static class ResumableSub {
		public int state;
		public int catchState;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	/** What the BAs of one module share. */
	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
		Exception lastException;
		boolean paused = true;
		final HashMap<String, ArrayList<Object[]>> waiting = new HashMap<>();
	}

	public static Context applicationContext;
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final Locale cul = Locale.US;
	/** Calls queued for a module, by class name, until it is running and in front. */
	static final HashMap<String, ArrayList<Runnable>> pending = new HashMap<>();
	static final HashMap<Integer, IOnActivityResult> results = new HashMap<>();

	public final Context context;
	public final BALayout vg;
	public final Activity activity;
	public Service service;
	public final String className;
	public final BA processBA;
	public final SharedProcessBA sharedProcessBA;
	public HashMap<String, Method> htSubs;

	public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
		this.context = context;
		this.vg = vg;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.className = className;
		this.processBA = processBA == null ? this : processBA;
		applicationContext = context.getApplicationContext();
		if (processBA == null) {
			sharedProcessBA = new SharedProcessBA();
			htSubs = new HashMap<>();
		} else {
			sharedProcessBA = processBA.sharedProcessBA;
			htSubs = processBA.htSubs;
		}
	}

	public void loadHtSubs(Class<?> cls) {
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers()))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
		}
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey(sub.toLowerCase(cul));
	}

	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public void setActivityPaused(boolean value) {
		sharedProcessBA.paused = value;
		if (!value) {
			ArrayList<Runnable> calls = pending.remove(className);
			if (calls != null)
				for (Runnable r : calls)
					handler.post(r);
		}
	}

	public boolean isActivityPaused() {
		return sharedProcessBA.paused;
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/** Resumes a sub waiting for this event and sender, else calls the sub of that name; a missing sub does nothing. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		// The allowDuringPause and throwErrorIfMissing arguments are never read in this stub, so
		// events still reach their subs while the module is paused, and a missing sub just returns
		// null. The B4A runtime instead drops an event raised during a pause unless it is allowed,
		// and throws for a missing sub when asked to.
		event = event.toLowerCase(cul);
		ArrayList<Object[]> waiters = sharedProcessBA.waiting.get(event);
		if (waiters != null) {
			for (Object[] w : waiters) {
				if (w[0] == null || w[0] == sender) {
					waiters.remove(w);
					try {
						((ResumableSub) w[1]).resume(processBA, params);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					return null;
				}
			}
		}
		Method m = htSubs.get(event);
		if (m == null)
			return null;
		Class<?>[] types = m.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < args.length; i++) {
			if (params != null && i < params.length)
				args[i] = params[i];
			else if (types[i].isPrimitive())
				args[i] = types[i] == boolean.class ? Boolean.FALSE : 0;
		}
		try {
			return m.invoke(null, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(() -> raiseEvent2(sender, false, event, false, params));
	}

	public Object raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
			final boolean throwErrorIfMissing, final Object[] params) {
		handler.post(() -> raiseEvent2(sender, true, event, throwErrorIfMissing, params));
		return null;
	}

	public void waitFor(String event, ResumableSub rsub, Object senderFilter) {
		sharedProcessBA.waiting.computeIfAbsent(event.toLowerCase(cul), k -> new ArrayList<>()).add(new Object[] {senderFilter, rsub});
	}

	/** Queues a call for a module (by class name) until it runs in front. */
	public static void addPending(String className, Runnable call) {
		pending.computeIfAbsent(className, k -> new ArrayList<>()).add(call);
	}

	public void setLastException(Exception e) {
		sharedProcessBA.lastException = e;
	}

	public Exception getLastException() {
		return sharedProcessBA.lastException;
	}

	public void startActivityForResult(IOnActivityResult callback, Intent intent) {
		BA aba = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
		int requestCode = results.size() + 1;
		results.put(requestCode, callback);
		aba.activity.startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IOnActivityResult callback = results.remove(requestCode);
		if (callback != null)
			callback.ResultArrived(resultCode, data);
	}

	public static void LogInfo(String msg) {
		Log.i("B4A", msg);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static String ObjectToString(Object o) {
		return o instanceof Number ? NumberToString(((Number) o).doubleValue()) : String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Boolean)
			return (Boolean) o ? 1 : 0;
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static String NumberToString(double d) {
		return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long) d) : Double.toString(d);
	}

	public static String NumberToString(int i) {
		return Integer.toString(i);
	}

	public static String NumberToString(long l) {
		return Long.toString(l);
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (test instanceof Number && values[i] instanceof Number) {
				if (((Number) test).doubleValue() == ((Number) values[i]).doubleValue())
					return i;
			} else if (values[i] != null && values[i].equals(test))
				return i;
		}
		return -1;
	}

	/** Hidden strings stay hidden: this hands back a fixed stand-in made from the key, never a decoding. */
	public static String __b(byte[] data, int key) {
		return "hidden" + key;
	}
}
