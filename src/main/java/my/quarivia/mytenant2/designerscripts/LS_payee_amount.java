/*
 * Scales all views, then centres both previews and btnsubmit on the layout width. It also splits
 * pnlpayee's width, less 80 scaled units, into three equal widths for chkyear1 to chkyear3, placed
 * side by side.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_payee_amount{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
views.get("lblpreview").vw.setLeft((int)(((width*0.5d)-(views.get("lblpreview").vw.getWidth()/2))));
views.get("imgpreview").vw.setLeft((int)(((width*0.5d)-(views.get("imgpreview").vw.getWidth()/2))));
		// Panel 600 and scale 2 give (600 - 160) / 3 = 146.67, truncated to 146 for each checkbox.
		views.get("chkyear1").vw.setWidth((int)(((views.get("pnlpayee").vw.getWidth()-80d*scale)/3d)));
views.get("chkyear2").vw.setWidth((views.get("chkyear1").vw.getWidth()));
views.get("chkyear3").vw.setWidth((views.get("chkyear1").vw.getWidth()));
// Each checkbox starts where the previous one ends, relying on the widths set above and on
// chkyear1 keeping its scaled left; left 20 and width 146 put chkyear2 at 166 and chkyear3 at 312.
views.get("chkyear2").vw.setLeft((int)((views.get("chkyear1").vw.getLeft()+views.get("chkyear1").vw.getWidth())));
views.get("chkyear3").vw.setLeft((int)((views.get("chkyear2").vw.getLeft()+views.get("chkyear2").vw.getWidth())));
views.get("btnsubmit").vw.setWidth((int)((240d)*scale));
views.get("btnsubmit").vw.setHeight((int)((60d)*scale));
views.get("btnsubmit").vw.setLeft((int)(((width*0.5d)-(views.get("btnsubmit").vw.getWidth()/2))));
    }
}
