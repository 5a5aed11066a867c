// Stand-in for the B4A runtime: the base of the view wrappers, acting on the real Android view.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;

	/** Makes the view that Initialize wraps; each wrapper that code initializes makes its own kind. */
	protected T build(Context context) {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	public void Initialize(BA ba, String eventName) {
		setObject(build(ba.context));
		innerInitialize(ba, eventName.toLowerCase(BA.cul), true);
	}

	/** Raises the module's <event>_Click and <event>_FocusChanged subs, where they exist. */
	public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
		final Object sender = this;
		// Only Click and FocusChanged get listeners in this stub; B4A views also raise LongClick,
		// which is never wired here.
		if (ba.subExists(eventName + "_click"))
			getObject().setOnClickListener(v -> ba.raiseEventFromUI(sender, eventName + "_click"));
		if (ba.subExists(eventName + "_focuschanged"))
			getObject().setOnFocusChangeListener((v, hasFocus) -> ba.raiseEventFromUI(sender, eventName + "_focuschanged", hasFocus));
	}

	private BALayout.LayoutParams params() {
		ViewGroup.LayoutParams lp = getObject().getLayoutParams();
		if (lp instanceof BALayout.LayoutParams)
			return (BALayout.LayoutParams) lp;
		BALayout.LayoutParams p = new BALayout.LayoutParams(getObject().getLeft(), getObject().getTop(),
				lp == null ? getObject().getWidth() : lp.width, lp == null ? getObject().getHeight() : lp.height);
		getObject().setLayoutParams(p);
		return p;
	}

	public int getLeft() {
		return params().left;
	}

	public int getTop() {
		return params().top;
	}

	public int getWidth() {
		int w = params().width;
		return w >= 0 ? w : getObject().getWidth();
	}

	public int getHeight() {
		int h = params().height;
		return h >= 0 ? h : getObject().getHeight();
	}

	public void setLeft(int left) {
		params().left = left;
		getObject().requestLayout();
	}

	public void setTop(int top) {
		params().top = top;
		getObject().requestLayout();
	}

	public void setWidth(int width) {
		params().width = width;
		getObject().requestLayout();
	}

	public void setHeight(int height) {
		params().height = height;
		getObject().requestLayout();
	}

	public boolean getVisible() {
		return getObject().getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBackground(Drawable drawable) {
		getObject().setBackground(drawable);
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}

	public void RequestFocus() {
		getObject().requestFocus();
	}

	public void RemoveView() {
		if (getObject().getParent() != null)
			((ViewGroup) getObject().getParent()).removeView(getObject());
	}
}
