/*
 * Wraps a SegmentedControlView as a B4A view so an app can create it in code or from the designer,
 * style it, and handle taps on its segments. Initialize builds the view and makes this wrapper its
 * selection listener. AddToParent or DesignerCreateView then places it in a parent. The position
 * and size accessors work on the BALayout.LayoutParams it was added with, so the view must be
 * added first. Style setters pass values to the view and redraw it, and each selection comes back
 * through onSegmentSelect as a segment_clicked event.
 */
package valnetec;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.List;

import main.java.com.emmasuzuki.segmentedcontrolview.SegmentedControlView;

/**
 * Type to create a segmented control similar to an iOS segmented control view.
 */
// This class wraps the SegmentedControlView view.
@BA.Author("Github: Jane Doe, Wrapped by: John Roe")
@BA.ShortName("SegmentedControlView")
@BA.Version(1.00f)

public class valneTec extends ViewWrapper<SegmentedControlView>
        implements Common.DesignerCustomView, SegmentedControlView.OnSegmentSelectListener {

    private BA ba;
    private String eventName;
    private SegmentedControlView cv;

    public void Initialize(BA ba, String eventName) {
        _initialize(ba, null, eventName);
    }

    @BA.Hide
    public void _initialize(BA ba, Object link, String eventName) {
        // Stored in lowercase so the sub name built in onSegmentSelect is, for eventName "Seg",
        // seg_segment_clicked.
        this.eventName = eventName.toLowerCase(BA.cul);
        this.ba = ba;
        // Built with a null attribute set, so the view starts from its own default styling rather
        // than XML attributes.
        SegmentedControlView rv = new SegmentedControlView(ba.context, null);
        this.cv = rv;
        // Makes this view the wrapped object, so the inherited ViewWrapper members act on it.
        setObject(rv);
        // Without this registration onSegmentSelect is never called and no event reaches the app.
        rv.setOnSegmentSelectListener(this);
    }

    @BA.Hide
    public void AddToParent(ViewGroup parent, @BA.Pixel int Left, @BA.Pixel int Top, @BA.Pixel int Width, @BA.Pixel int Height) {
        parent.addView(cv, new BALayout.LayoutParams(Left, Top, Width, Height));
    }

    public void DesignerCreateView(PanelWrapper base, LabelWrapper label, Map props) {
        // The designer's placeholder panel supplies the bounds and the parent. The control is
        // added to that parent at the same place, and the panel is then removed so only the
        // control remains.
        AddToParent((ViewGroup) base.getObject().getParent(), base.getLeft(), base.getTop(), base.getWidth(), base.getHeight());
        base.RemoveView();
    }

    public void setLeft(int i) {
        // Requires the view to have been added through AddToParent, since only then are its layout
        // params BALayout.LayoutParams.
        BALayout.LayoutParams params = (BALayout.LayoutParams) cv.getLayoutParams();
        params.left = i;
        // Changing the params field alone does not move the view; the parent must lay out again to
        // apply it.
        cv.getParent().requestLayout();
    }

    public int getLeft() {
        BALayout.LayoutParams params = (BALayout.LayoutParams) cv.getLayoutParams();
        return params.left;
    }

    public void setTop(int i) {
        BALayout.LayoutParams params = (BALayout.LayoutParams) cv.getLayoutParams();
        params.top = i;
        cv.getParent().requestLayout();
    }

    public int getTop() {
        BALayout.LayoutParams params = (BALayout.LayoutParams) cv.getLayoutParams();
        return params.top;
    }

    public void setWidth(int i) {
        BALayout.LayoutParams params = (BALayout.LayoutParams) cv.getLayoutParams();
        params.width = i;
        cv.getParent().requestLayout();
    }

    public int getWidth() {
        BALayout.LayoutParams params = (BALayout.LayoutParams) cv.getLayoutParams();
        return params.width;
    }

    public void setHeight(int i) {
        BALayout.LayoutParams params = (BALayout.LayoutParams) cv.getLayoutParams();
        params.height = i;
        cv.getParent().requestLayout();
    }

    public int getHeight() {
        BALayout.LayoutParams params = (BALayout.LayoutParams) cv.getLayoutParams();
        return params.height;
    }

    /* The following set methods update the respective parameters on re-draw. **/
    public void setSelectedTextColor(int selectedTextColor) {
        cv.setSelectedTextColor(selectedTextColor);
        // This setter, the border color, indicator color and border width setters each rebuild the
        // indicator background drawable before redrawing. The other setters only invalidate.
        cv.createIndicatorBGDrawable();
        cv.invalidate(); // ---redraw the view
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        cv.setUnselectedTextColor(unselectedTextColor);
        cv.invalidate();
    }

    public void setBorderColor(int BorderColor) {
        cv.setBorderColor(BorderColor);
        cv.createIndicatorBGDrawable();
        cv.invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        cv.setIndicatorColor(indicatorColor);
        cv.createIndicatorBGDrawable();
        cv.invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        cv.setBorderWidth(borderWidth);
        cv.createIndicatorBGDrawable();
        cv.invalidate();
    }

    public void setMenuList(List<String> menuList) {
        cv.setMenuList(menuList);
        cv.invalidate();
    }

    public void setSelectedIndex(int selectedIndex) {
        cv.setSelectedIndex(selectedIndex);
        cv.invalidate();
    }

    public void setSegmentBackgroundColor(int BackgroundColor) {
        cv.setBackgroundColor(BackgroundColor);
        cv.invalidate();
    }

    public void setSegmentTextSize(float segmentTextSize) {
        cv.setSegmentTextSize(segmentTextSize);
        cv.invalidate();
    }

    public void onSegmentSelect(View view, int index) {
        // The event is raised only when the app defines the matching sub. The segment index from
        // the view is passed as its single argument.
        if (ba.subExists(eventName + "_segment_clicked")) {
            ba.raiseEvent2(ba, false, eventName + "_segment_clicked", true, index);
        }
    }

}
