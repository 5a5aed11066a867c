/*
 * Scales all views, then centres the preview label and image on the layout width. It makes
 * btndelete a 60-unit square with text size 28, and gives btnsubmit a 240 by 60 scaled size
 * centred horizontally.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_payee{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
// Centring reads the width left by scaleAll, so it must come after that call.
views.get("lblpreview").vw.setLeft((int)(((width*0.5d)-(views.get("lblpreview").vw.getWidth()/2))));
views.get("imgpreview").vw.setLeft((int)(((width*0.5d)-(views.get("imgpreview").vw.getWidth()/2))));
		views.get("btndelete").vw.setWidth((int)((60d)*scale));
views.get("btndelete").vw.setHeight((int)((60d)*scale));
((anywheresoftware.b4a.keywords.LayoutBuilder.DesignerTextSizeMethod)views.get("btndelete").vw).setTextSize((float)(28));
// btnsubmit's width must be set before the centring line reads it; width 720 and scale 2 give 480
// wide at left 120.
views.get("btnsubmit").vw.setWidth((int)((240d)*scale));
views.get("btnsubmit").vw.setHeight((int)((60d)*scale));
views.get("btnsubmit").vw.setLeft((int)(((width*0.5d)-(views.get("btnsubmit").vw.getWidth()/2))));
    }
}
