/*
 * After scaling all views, centres imglogo horizontally with its bottom 20 scaled units above the
 * vertical midpoint, then places lbltitle directly beneath it.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_main_splash{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
// Height 1280, logo 300 and scale 2 give top 640 - 300 - 40 = 300.
views.get("imglogo").vw.setTop((int)((height/2d-views.get("imglogo").vw.getHeight()-20d*scale)));
views.get("imglogo").vw.setLeft((int)(((0.5d*width)-(views.get("imglogo").vw.getWidth()/2))));
// Reads the logo's top set two lines earlier, so these steps must keep their order.
views.get("lbltitle").vw.setTop((int)((views.get("imglogo").vw.getTop()+views.get("imglogo").vw.getHeight())));
    }
}
