/*
 * Sizes pnlleft to the full height and to the width less 100 scaled units. It then derives the
 * widths of clvl and lblusername and the left of imgprofile from that panel width, so pnlleft must
 * be sized first.
 */
package my.quarivia.mytenant2.designerscripts;

public class LS_home_panelleft{
    public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
    									int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		views.get("pnlleft").vw.setWidth((int)((width - 100d*scale)));
views.get("pnlleft").vw.setHeight((int)((height)));
// Reads the panel width set just above; with width 720 and scale 2, pnlleft is 520 and clvl is
// 484.
views.get("clvl").vw.setWidth((int)((views.get("pnlleft").vw.getWidth()-18d*scale)));
views.get("lblusername").vw.setWidth((int)((views.get("pnlleft").vw.getWidth()-18d*scale)));
// Centres imgprofile inside pnlleft rather than on the screen; a panel of 520 and an image of 100
// give left 210.
views.get("imgprofile").vw.setLeft((int)(((views.get("pnlleft").vw.getWidth()-views.get("imgprofile").vw.getWidth())/2d)));
    }
}
