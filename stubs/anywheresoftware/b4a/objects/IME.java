// Stand-in for the B4A runtime: the soft keyboard (hide it, watch the screen height, limit a field's length).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

public class IME {
	private String eventName;

	public void Initialize(String eventName) {
		this.eventName = eventName.toLowerCase(BA.cul);
	}

	/** Raises <event>_HeightChanged(new, old) when the activity's height changes, as the keyboard shows or hides. */
	public void AddHeightChangedEvent(final BA ba) {
		ba.vg.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
			if (b - t != ob - ot && ob - ot > 0)
				ba.raiseEventFromUI(this, eventName + "_heightchanged", b - t, ob - ot);
		});
	}

	public void HideKeyboard(BA ba) {
		InputMethodManager imm = (InputMethodManager) ba.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ba.vg.getWindowToken(), 0);
	}

	public void SetLengthFilter(EditText editText, int length) {
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
	}
}
