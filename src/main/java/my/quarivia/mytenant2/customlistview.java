package my.quarivia.mytenant2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Class module: a vertical list created from a layout placeholder. Items are stacked at their own
 * height; tapping one raises <EventName>_ItemClick(index, value) in the module that owns the layout.
 */
public class customlistview {
public BA ba;
public String _eventname = "";
public B4XViewWrapper _mbase = null;
// Its object is the ScrollView; the ScrollView's one child, a vertical LinearLayout, holds the items.
public B4XViewWrapper _scrollview = null;
public int _scrollposition = 0;
public LinearLayout _items = null;
public String  _initialize(BA _ba,Object _vcallback,String _veventname) throws Exception{
ba = _ba;
_eventname = _veventname;
return "";
}
/**
 * Fills the placeholder panel (its android view is passed as base) with the scroll view.
 */
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
ViewGroup _panel = (ViewGroup) _base;
ScrollView _sv = new ScrollView(_panel.getContext());
_items = new LinearLayout(_panel.getContext());
_items.setOrientation(LinearLayout.VERTICAL);
_sv.addView(_items,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
_panel.addView(_sv,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
_mbase = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_panel);
_scrollview = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_sv);
return "";
}
public B4XViewWrapper getBaseView() {
return _mbase;
}
/**
 * Adds the view at the end, as wide as the list and as high as its own layout height.
 */
public void Add(B4XViewWrapper _view,final Object _value) {
View _v = (View) _view.getObject();
ViewGroup.LayoutParams _lp = _v.getLayoutParams();
final int _index = _items.getChildCount();
_v.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View clicked) {
		ba.raiseEventFromUI(customlistview.this,_eventname+"_itemclick",_index,_value);
	}
});
_items.addView(_v,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,_lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : _lp.height));
}
public void Clear() {
_items.removeAllViews();
}
}
