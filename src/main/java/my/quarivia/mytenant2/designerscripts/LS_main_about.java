/*
 * Sets the scale rate and centres imglogo horizontally by placing its left edge half its own width
 * before the midpoint of the layout.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_main_about{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		// Width 720 and a logo of 200 give left 360 - 100 = 260.
		views.get("imglogo").vw.setLeft((int)(((0.5d*width)-(views.get("imglogo").vw.getWidth()/2))));
    }
}
