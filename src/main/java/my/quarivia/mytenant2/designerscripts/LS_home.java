/*
 * Sets the scale rate without calling scaleAll, then makes btnsync a 60-unit square with text size
 * 28 and btnpayee a 70-unit square, both in scaled units.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_home{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		// Size is 60 times scale, truncated to int; scale 1.5 gives 90 by 90. If a key is missing
		// from views, get returns null and the .vw access throws NullPointerException.
		views.get("btnsync").vw.setWidth((int)((60d)*scale));
views.get("btnsync").vw.setHeight((int)((60d)*scale));
((anywheresoftware.b4a.keywords.LayoutBuilder.DesignerTextSizeMethod)views.get("btnsync").vw).setTextSize((float)(28));
		views.get("btnpayee").vw.setWidth((int)((70d)*scale));
views.get("btnpayee").vw.setHeight((int)((70d)*scale));
    }
}
