// Stand-in for the B4A runtime: the cross-platform view wrapper, with XUI and its bitmaps.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
	private View view() {
		return (View) getObject();
	}

	/** Position and size are those of the view as ViewWrapper reads and sets them. */
	private ViewWrapper<View> asView() {
		return AbsObjectWrapper.ConvertToWrapper(new ViewWrapper<View>(), view());
	}

	/**
	 * Duration is ignored in this stub and the new layout applies at once, unlike B4A, which
	 * animates the change over that many milliseconds.
	 */
	public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
		ViewWrapper<View> v = asView();
		v.setLeft(left);
		v.setTop(top);
		v.setWidth(width);
		v.setHeight(height);
	}

	public int getWidth() {
		return asView().getWidth();
	}

	public int getHeight() {
		return asView().getHeight();
	}

	public void LoadLayout(String layoutName, BA ba) throws Exception {
		LayoutBuilder.loadLayout(layoutName, ba, (ViewGroup) view());
	}

	public void SetBitmap(Bitmap bitmap) {
		if (view() instanceof ImageView)
			((ImageView) view()).setImageBitmap(bitmap);
		else
			view().setBackground(new BitmapDrawable(view().getResources(), bitmap));
	}

	/** The scroll view's inner panel takes this height. */
	public void setScrollViewContentHeight(int height) {
		View inner = ((ScrollView) view()).getChildAt(0);
		ViewGroup.LayoutParams lp = inner.getLayoutParams();
		lp.height = height;
		inner.setLayoutParams(lp);
	}

	public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
		public int getWidth() {
			return getObject().getWidth();
		}

		public int getHeight() {
			return getObject().getHeight();
		}

		public B4XBitmapWrapper Crop(int left, int top, int width, int height) {
			return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), Bitmap.createBitmap(getObject(), left, top, width, height));
		}

		public B4XBitmapWrapper Resize(int width, int height, boolean keepAspectRatio) {
			if (keepAspectRatio) {
				float r = Math.min((float) width / getWidth(), (float) height / getHeight());
				width = Math.round(getWidth() * r);
				height = Math.round(getHeight() * r);
			}
			return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), Bitmap.createScaledBitmap(getObject(), width, height, true));
		}
	}

	public static class XUI {
		public static final int Color_LightGray = 0xFFD3D3D3;

		/** A new panel; a non-empty event name raises <event>_Click. */
		public B4XViewWrapper CreatePanel(BA ba, String eventName) {
			PanelWrapper p = new PanelWrapper();
			p.Initialize(ba, eventName);
			return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p.getObject());
		}

		public B4XBitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepAspectRatio)
				throws java.io.IOException {
			Bitmap b;
			try (InputStream in = File.openInput(dir, fileName)) {
				b = BitmapFactory.decodeStream(in);
			}
			return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), b).Resize(width, height, keepAspectRatio);
		}
	}
}
