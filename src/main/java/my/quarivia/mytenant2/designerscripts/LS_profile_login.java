/*
 * Scales all views, then sets scaled sizes for btnregister (60 square, text size 28), btnsubmit
 * (240 by 60) and btngoogle (240 by 50). It centres btnsubmit, btnreset and btngoogle on the
 * layout width.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_profile_login{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
views.get("btnregister").vw.setWidth((int)((60d)*scale));
views.get("btnregister").vw.setHeight((int)((60d)*scale));
((anywheresoftware.b4a.keywords.LayoutBuilder.DesignerTextSizeMethod)views.get("btnregister").vw).setTextSize((float)(28));
views.get("btnsubmit").vw.setWidth((int)(240d*scale));
views.get("btnsubmit").vw.setHeight((int)((60d)*scale));
views.get("btnsubmit").vw.setLeft((int)(((width*0.5d)-(views.get("btnsubmit").vw.getWidth()/2))));
// btnreset is centred using the width it has after scaleAll, since no explicit size is set for it.
views.get("btnreset").vw.setLeft((int)(((width*0.5d)-(views.get("btnreset").vw.getWidth()/2))));
views.get("btngoogle").vw.setWidth((int)(240d*scale));
views.get("btngoogle").vw.setHeight((int)(50d*scale));
// With width 720 and scale 1.5, btngoogle is 360 by 75 at left 360 - 180 = 180.
views.get("btngoogle").vw.setLeft((int)(((width*0.5d)-(views.get("btngoogle").vw.getWidth()/2))));
    }
}
