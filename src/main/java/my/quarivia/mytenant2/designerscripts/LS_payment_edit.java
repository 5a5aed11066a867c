/*
 * Scales all views, then gives btnsubmit a 200 by 60 scaled size and centres it within pnlpayment
 * rather than the whole layout.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_payment_edit{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
views.get("btnsubmit").vw.setWidth((int)((200d)*scale));
views.get("btnsubmit").vw.setHeight((int)((60d)*scale));
// Uses pnlpayment's width as the reference; a panel of 600 and a button of 400 give left 100.
views.get("btnsubmit").vw.setLeft((int)(((views.get("pnlpayment").vw.getWidth()-views.get("btnsubmit").vw.getWidth())/2d)));
    }
}
