/*
 * Without scaling other views, makes btnedit a square of 60 scaled units and sets its text size to
 * 28.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_payment{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		views.get("btnedit").vw.setWidth((int)((60d)*scale));
// The text-size call after this casts the view to DesignerTextSizeMethod, which throws
// ClassCastException if btnedit's view does not implement it.
views.get("btnedit").vw.setHeight((int)((60d)*scale));
((anywheresoftware.b4a.keywords.LayoutBuilder.DesignerTextSizeMethod)views.get("btnedit").vw).setTextSize((float)(28));
    }
}
