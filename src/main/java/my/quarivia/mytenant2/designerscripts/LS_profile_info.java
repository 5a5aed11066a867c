/*
 * Scales all views, then centres imgprofile, btnchange and btndelete on the layout width. It makes
 * btnupload a 60-unit square with text size 28, and sizes btnchange to 240 by 60 scaled units
 * before centring it.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_profile_info{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
views.get("imgprofile").vw.setLeft((int)(((width*0.5d)-(views.get("imgprofile").vw.getWidth()/2))));
		// btnupload is only resized, so it keeps the left and top that scaleAll gave it.
		views.get("btnupload").vw.setWidth((int)((60d)*scale));
views.get("btnupload").vw.setHeight((int)((60d)*scale));
((anywheresoftware.b4a.keywords.LayoutBuilder.DesignerTextSizeMethod)views.get("btnupload").vw).setTextSize((float)(28));
views.get("btnchange").vw.setWidth((int)((240d)*scale));
views.get("btnchange").vw.setHeight((int)((60d)*scale));
views.get("btnchange").vw.setLeft((int)(((width*0.5d)-(views.get("btnchange").vw.getWidth()/2))));
// btndelete keeps the width scaleAll left it with; only its left edge is recomputed.
views.get("btndelete").vw.setLeft((int)(((width*0.5d)-(views.get("btndelete").vw.getWidth()/2))));
    }
}
