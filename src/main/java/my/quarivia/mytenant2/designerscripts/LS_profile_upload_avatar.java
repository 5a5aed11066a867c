/*
 * Scales all views and centres imgprofile on the layout width. It gives btnbrowse and btnupload
 * the same 240 by 60 scaled size, each centred horizontally.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_profile_upload_avatar{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
views.get("imgprofile").vw.setLeft((int)(((width*0.5d)-(views.get("imgprofile").vw.getWidth()/2))));
// Each button's width is set before its centring line reads it; width 720 and scale 2 put both
// buttons at left 120.
views.get("btnbrowse").vw.setWidth((int)((240d)*scale));
views.get("btnbrowse").vw.setHeight((int)((60d)*scale));
views.get("btnbrowse").vw.setLeft((int)(((width*0.5d)-(views.get("btnbrowse").vw.getWidth()/2))));
views.get("btnupload").vw.setWidth((int)((240d)*scale));
views.get("btnupload").vw.setHeight((int)((60d)*scale));
views.get("btnupload").vw.setLeft((int)(((width*0.5d)-(views.get("btnupload").vw.getWidth()/2))));
    }
}
