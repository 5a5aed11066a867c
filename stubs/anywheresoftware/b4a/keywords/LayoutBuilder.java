// Stand-in for the B4A runtime: loads res/layout/<name>.xml, binds its tagged views to the module and runs its designer script.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LayoutBuilder {
	private static double scaleRate;
	private static double screenRatio = 1;

	public interface DesignerTextSizeMethod {
		void setTextSize(float size);
	}

	public static class ViewWrapperAndAnchor {
		public ViewWrapper<?> vw;

		ViewWrapperAndAnchor(ViewWrapper<?> vw) {
			this.vw = vw;
		}
	}

	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	/** Scales every view by the screen's size against the designer's 320 x 480, at the scale rate. */
	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		double f = 1 + scaleRate * (screenRatio - 1);
		for (ViewWrapperAndAnchor v : views.values()) {
			v.vw.setLeft((int) (v.vw.getLeft() * f));
			v.vw.setTop((int) (v.vw.getTop() * f));
			v.vw.setWidth((int) (v.vw.getWidth() * f));
			v.vw.setHeight((int) (v.vw.getHeight() * f));
		}
	}

	private static ViewWrapper<?> wrapperFor(View view) {
		if (view instanceof EditText)
			return new EditTextWrapper();
		if (view instanceof Button)
			return new ButtonWrapper();
		if (view instanceof TextView)
			return new LabelWrapper();
		if (view instanceof ImageView)
			return new ImageViewWrapper();
		if (view instanceof ViewGroup)
			return new PanelWrapper();
		return new ViewWrapper<View>();
	}

	private static void collect(ViewGroup group, ArrayList<View> tagged) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v.getTag() != null)
				tagged.add(v);
			if (v instanceof ViewGroup)
				collect((ViewGroup) v, tagged);
		}
	}

	@SuppressWarnings("unchecked")
	public static void loadLayout(String name, BA ba, ViewGroup parent) throws Exception {
		// This stub inflates res/layout/<lowercased name>.xml and binds views to module fields
		// through their tags, whereas B4A loads the designer's .bal layout file from the assets.
		String file = name.toLowerCase(BA.cul);
		int id = ba.context.getResources().getIdentifier(file, "layout", ba.context.getPackageName());
		ViewGroup root = (ViewGroup) LayoutInflater.from(ba.context).inflate(id, null, false);
		ArrayList<View> tagged = new ArrayList<>();
		collect(root, tagged);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			parent.addView(child, child.getLayoutParams());
		}
		Class<?> module = Class.forName(ba.className);
		Object target = ba.activity;
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
		ArrayList<Object[]> custom = new ArrayList<>();
		for (View v : tagged) {
			String tag = String.valueOf(v.getTag()).toLowerCase(BA.cul);
			Field f = null;
			try {
				f = module.getField("_" + tag);
			} catch (NoSuchFieldException e) {
				// a view that no field names still raises its events
			}
			Object owner = f != null && Modifier.isStatic(f.getModifiers()) ? null : target;
			ViewWrapper<View> vw;
			if (f != null && (Common.DesignerCustomView.class.isAssignableFrom(f.getType())
					|| !ViewWrapper.class.isAssignableFrom(f.getType()))) {
				Object cv = f.get(owner);
				if (cv == null) {
					cv = f.getType().getDeclaredConstructor().newInstance();
					f.set(owner, cv);
				}
				vw = (ViewWrapper<View>) (ViewWrapper<?>) new PanelWrapper();
				custom.add(new Object[] {cv, vw, tag});
			} else {
				vw = (ViewWrapper<View>) (f != null ? f.getType().getDeclaredConstructor().newInstance() : wrapperFor(v));
				if (f != null)
					f.set(owner, vw);
			}
			vw.setObject(v);
			vw.innerInitialize(ba, tag, true);
			views.put(tag, new ViewWrapperAndAnchor(vw));
		}
		runScript(module, file, views, parent);
		for (Object[] c : custom) {
			PanelWrapper base = (PanelWrapper) c[1];
			// Custom views get an empty props map and a fresh LabelWrapper that is not tied to any
			// view, unlike B4A, which passes the designer's properties and a label carrying the
			// designer's text settings.
			Map props = new Map();
			props.Initialize();
			if (c[0] instanceof Common.DesignerCustomView) {
				((Common.DesignerCustomView) c[0])._initialize(ba, target, (String) c[2]);
				((Common.DesignerCustomView) c[0]).DesignerCreateView(base, new LabelWrapper(), props);
			} else {
				c[0].getClass().getMethod("_initialize", BA.class, Object.class, String.class).invoke(c[0], ba, target, c[2]);
				c[0].getClass().getMethod("_designercreateview", Object.class, LabelWrapper.class, Map.class)
						.invoke(c[0], base.getObject(), new LabelWrapper(), props);
			}
		}
	}

	/** Runs LS_general, then the variant closest to the screen if the script has one. */
	private static void runScript(Class<?> module, String file, LinkedHashMap<String, ViewWrapperAndAnchor> views,
			ViewGroup parent) throws Exception {
		Class<?> script;
		try {
			script = Class.forName(module.getPackage().getName() + ".designerscripts.LS_" + file);
		} catch (ClassNotFoundException e) {
			return;
		}
		DisplayMetrics dm = parent.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = parent.getLayoutParams();
		int width = parent.getWidth() > 0 ? parent.getWidth() : lp != null && lp.width > 0 ? lp.width : dm.widthPixels;
		int height = parent.getHeight() > 0 ? parent.getHeight() : lp != null && lp.height > 0 ? lp.height : dm.heightPixels;
		double wDip = dm.widthPixels / dm.density, hDip = dm.heightPixels / dm.density;
		screenRatio = (wDip + hDip) / (320 + 480);
		Method variant = null;
		double best = Double.MAX_VALUE;
		for (Method m : script.getMethods()) {
			String[] p = m.getName().split("[_x]");
			if (p.length == 4 && !m.getName().equals("LS_general")) {
				double d = Math.abs(Integer.parseInt(p[1]) - wDip) + Math.abs(Integer.parseInt(p[2]) - hDip);
				if (d < best) {
					best = d;
					variant = m;
				}
			}
		}
		script.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class).invoke(null, views, width,
				height, dm.density);
		if (variant != null)
			variant.invoke(null, views, width, height, dm.density);
	}
}
