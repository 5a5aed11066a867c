/*
 * Scales all views, then gives btnsubmit a 240 by 60 scaled size and centres it horizontally on
 * the layout width.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_profile_register{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
views.get("btnsubmit").vw.setWidth((int)((240d)*scale));
views.get("btnsubmit").vw.setHeight((int)((60d)*scale));
// Width 720 and scale 2 give a button 480 wide at left 360 - 240 = 120.
views.get("btnsubmit").vw.setLeft((int)((0.5d*width-views.get("btnsubmit").vw.getWidth()/2)));
    }
}
