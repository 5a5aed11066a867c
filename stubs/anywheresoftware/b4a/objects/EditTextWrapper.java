// Stand-in for the B4A runtime: wraps an Android EditText.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.EditText;

public class EditTextWrapper extends TextViewWrapper<EditText> {
	@Override
	protected EditText build(Context context) {
		return new EditText(context);
	}
}
