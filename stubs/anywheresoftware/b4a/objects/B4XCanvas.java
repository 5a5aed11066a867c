// Stand-in for the B4A runtime: draws on a bitmap the size of a view.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4XCanvas {
	private Bitmap bitmap;
	private Canvas canvas;
	private B4XViewWrapper target;

	public static class B4XRect extends AbsObjectWrapper<RectF> {
		public float getCenterX() {
			return getObject().centerX();
		}

		public float getCenterY() {
			return getObject().centerY();
		}

		public float getWidth() {
			return getObject().width();
		}
	}

	public static class B4XPath extends AbsObjectWrapper<Path> {
		public B4XPath InitializeOval(B4XRect rect) {
			Path p = new Path();
			p.addOval(rect.getObject(), Path.Direction.CW);
			setObject(p);
			return this;
		}
	}

	public void Initialize(B4XViewWrapper view) {
		target = view;
		bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	public B4XRect getTargetRect() {
		return AbsObjectWrapper.ConvertToWrapper(new B4XRect(), new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
	}

	public void ClipPath(B4XPath path) {
		canvas.save();
		canvas.clipPath(path.getObject());
	}

	public void RemoveClip() {
		canvas.restore();
	}

	public void DrawBitmap(Bitmap b, B4XRect dest) {
		canvas.drawBitmap(b, null, dest.getObject(), new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	public void DrawCircle(float x, float y, float radius, int color, boolean filled, float strokeWidth) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
		p.setStrokeWidth(strokeWidth);
		canvas.drawCircle(x, y, radius, p);
	}

	public void Invalidate() {
		target.SetBitmap(bitmap);
	}

	public B4XViewWrapper.B4XBitmapWrapper CreateBitmap() {
		return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), bitmap.copy(Bitmap.Config.ARGB_8888, false));
	}

	public void Release() {
		canvas = null;
	}
}
