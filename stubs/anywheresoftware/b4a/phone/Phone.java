// Stand-in for the B4A runtime: the phone library's content chooser (pick a file through the system).
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class Phone {
	public static class ContentChooser {
		private String eventName;

		public void Initialize(String eventName) {
			this.eventName = eventName.toLowerCase(BA.cul);
		}

		/** Starts ACTION_GET_CONTENT; raises <event>_Result(success, "ContentDir", uri) when it is answered. */
		public void Show(final BA ba, String mimeType, String title) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
			ba.startActivityForResult((resultCode, data) -> {
				boolean ok = resultCode == Activity.RESULT_OK && data != null && data.getData() != null;
				ba.raiseEventFromUI(this, eventName + "_result", ok, ok ? "ContentDir" : "",
						ok ? data.getData().toString() : "");
			}, intent);
		}
	}
}
