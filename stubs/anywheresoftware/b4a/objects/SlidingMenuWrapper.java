// Stand-in for the B4A runtime: a side menu, a panel over the activity that shows and hides.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class SlidingMenuWrapper extends AbsObjectWrapper<BALayout> {
	public static final int LEFT = 0;
	private PanelWrapper menu;
	private int behindOffset;

	public void Initialize(BA ba, String eventName) {
		setObject(ba.vg);
		menu = new PanelWrapper();
		menu.Initialize(ba, "");
		menu.getObject().setBackgroundColor(0xFFFFFFFF);
		menu.getObject().setClickable(true);
		menu.getObject().setVisibility(View.GONE);
		// above the activity's buttons, which a raised style draws (and lets touch) over later siblings
		menu.getObject().setTranslationZ(1000);
		ba.vg.addView(menu.getObject(), new BALayout.LayoutParams(0, 0, BALayout.LayoutParams.MATCH_PARENT,
				BALayout.LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setMode(int mode) {
	}

	public PanelWrapper getMenu() {
		return menu;
	}

	public void ShowMenu() {
		menu.setWidth(getObject().getWidth() - behindOffset);
		menu.getObject().setVisibility(View.VISIBLE);
		menu.getObject().bringToFront();
	}

	public void HideMenus() {
		menu.getObject().setVisibility(View.GONE);
	}

	public boolean getVisible() {
		return menu.getObject().getVisibility() == View.VISIBLE;
	}
}
