/*
 * Holds three layout methods. LS_320x480_1 and LS_480x854_1 scale all views and centre imgprofile
 * and btnsubmit inside pnlprofile. LS_general skips scaleAll, sizes btnsubmit to 240 by 60 scaled
 * units and centres both views on the layout width.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_profile_register_google{
    public static void LS_320x480_1(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
// Centres against pnlprofile's width, not the layout width; a panel of 640 and an image of 200
// give left 220.
views.get("imgprofile").vw.setLeft((int)((views.get("pnlprofile").vw.getWidth()-views.get("imgprofile").vw.getWidth())/2d));
views.get("btnsubmit").vw.setLeft((int)((views.get("pnlprofile").vw.getWidth()-views.get("btnsubmit").vw.getWidth())/2d));
}
/**
 * Repeats the steps of the method above, so a change made to one is not carried over to the other.
 */
public static void LS_480x854_1(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
views.get("imgprofile").vw.setLeft((int)((views.get("pnlprofile").vw.getWidth()-views.get("imgprofile").vw.getWidth())/2d));
views.get("btnsubmit").vw.setLeft((int)((views.get("pnlprofile").vw.getWidth()-views.get("btnsubmit").vw.getWidth())/2d));
}
/**
 * Unlike the two methods above, does not call scaleAll, and measures centring against width
 * instead of pnlprofile.
 */
public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		views.get("imgprofile").vw.setLeft((int)(((width*0.5d)-(views.get("imgprofile").vw.getWidth()/2))));
views.get("btnsubmit").vw.setWidth((int)((240d)*scale));
views.get("btnsubmit").vw.setHeight((int)((60d)*scale));
views.get("btnsubmit").vw.setLeft((int)(((width*0.5d)-(views.get("btnsubmit").vw.getWidth()/2))));
    }
}
