/*
 * Tests the valneTec segmented control inside a plain Robolectric activity, with this test class
 * registered as the module that owns its events. Before each test, the module method builds a
 * fresh activity, sets a BALayout as its content, and creates a BA whose subs are loaded from this
 * class. The static _seg_segment_clicked therefore receives the indices raised by a control named
 * Seg and records them in clicked. Taps are synthetic down/up pairs at a chosen x, and layout
 * idles the main looper so posted layout work runs before touches or measurements.
 */
package my.quarivia.mytenant2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import valnetec.valneTec;

/** valneTec in a module: this class is the module, with its sub seg_Segment_Clicked. */
@RunWith(RobolectricTestRunner.class)
public class SegmentedControlTest {
	/**
	 * The list is static because the sub that fills it is static, and module clears it before each
	 * test.
	 */
	static final ArrayList<Integer> clicked = new ArrayList<>();
	BALayout parent;
	BA ba;

	/**
	 * Found through loadHtSubs on this class; the control's event name, Seg, leads here.
	 */
	public static void _seg_segment_clicked(int index) {
		clicked.add(index);
	}

	@Before
	public void module() {
		clicked.clear();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new BALayout(activity);
		activity.setContentView(parent);
		// The BA is bound to the activity and the layout and is named after this class, so this
		// class acts as the module for event lookup.
		ba = new BA(activity, parent, null, "my.quarivia.mytenant2", SegmentedControlTest.class.getName());
		ba.loadHtSubs(SegmentedControlTest.class);
	}

	static void layout() {
		// Advances the main looper by 50 ms, so pending layout passes run before views are touched
		// or measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static void tap(View v, float x) {
		// Down then up at the same point, with event time 0, aimed at the vertical middle of the
		// view.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0));
	}

	valneTec control(String eventName, int left, int top) {
		valneTec seg = new valneTec();
		seg.Initialize(ba, eventName);
		// Each control is 300 wide and 60 high at the given left and top, with three menu entries.
		seg.AddToParent(parent, left, top, 300, 60);
		seg.setMenuList(Arrays.asList("Day", "Week", "Month"));
		seg.setIndicatorColor(Color.BLUE);
		seg.setSelectedTextColor(Color.WHITE);
		seg.setUnselectedTextColor(Color.BLUE);
		return seg;
	}

	@Test
	public void tapOnTheSecondSegmentRaisesIndexOneInTheModule() {
		valneTec seg = control("Seg", 0, 0);
		// a control whose module has no <event>_Segment_Clicked sub raises nothing
		valneTec other = control("other", 0, 100);
		layout();
		// With the 300-wide control split into three segments, x 150 lies in the middle one, so
		// index 1 is expected.
		tap(seg.getObject(), 150);
		assertEquals(Arrays.asList(1), clicked);
		tap(other.getObject(), 250);
		// The list stays at [1]: the tap on other reaches no recorded sub.
		assertEquals(Arrays.asList(1), clicked);
	}

	@Test
	public void layoutControlTakesThePlaceholdersPlaceAndTheAccessorsMoveIt() {
		BALayout placeholder = new BALayout(parent.getContext());
		// The placeholder sits at left 20, top 40, 200 wide and 50 high, as a designer layout
		// would place it.
		parent.addView(placeholder, new BALayout.LayoutParams(20, 40, 200, 50));
		PanelWrapper base = new PanelWrapper();
		base.setObject(placeholder);
		valneTec seg = new valneTec();
		// Uses the designer path, _initialize then DesignerCreateView, instead of the Initialize
		// and AddToParent path that control uses.
		seg._initialize(ba, null, "seg");
		Map props = new Map();
		props.Initialize();
		seg.DesignerCreateView(base, new LabelWrapper(), props);
		layout();
		View v = seg.getObject();
		// The control takes the placeholder's parent and bounds, and the placeholder is detached.
		assertNull(placeholder.getParent());
		assertSame(parent, v.getParent());
		assertEquals(Arrays.asList(20, 40, 200, 50), Arrays.asList(v.getLeft(), v.getTop(), v.getWidth(), v.getHeight()));
		seg.setLeft(5);
		seg.setTop(7);
		seg.setWidth(90);
		seg.setHeight(30);
		layout();
		assertEquals(Arrays.asList(5, 7, 90, 30), Arrays.asList(v.getLeft(), v.getTop(), v.getWidth(), v.getHeight()));
		// The getters read back the new bounds, the same values as the view itself.
		assertEquals(Arrays.asList(5, 7, 90, 30), Arrays.asList(seg.getLeft(), seg.getTop(), seg.getWidth(), seg.getHeight()));
	}
}
