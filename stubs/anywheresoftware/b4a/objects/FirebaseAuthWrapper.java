// Stand-in for Google sign-in (a host service, not rebuilt): signs in only an account that a test's own call gave it.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class FirebaseAuthWrapper {
	/** The account the next sign-in picks; only a test sets it. */
	public static FirebaseUserWrapper accountToPick;
	private BA ba;
	private String eventName;
	private FirebaseUserWrapper current = new FirebaseUserWrapper();

	public static class FirebaseUserWrapper extends AbsObjectWrapper<String[]> {
		public String getEmail() {
			return getObject()[0];
		}

		public String getDisplayName() {
			return getObject()[1];
		}

		public String getUid() {
			return getObject()[2];
		}

		public String getPhotoUrl() {
			return getObject()[3];
		}
	}

	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
	}

	/** Raises <event>_SignedIn(user) when an account was given; else nothing happens, as when the user cancels. */
	public void SignInWithGoogle(BA ignored) {
		if (accountToPick == null)
			return;
		current = accountToPick;
		ba.raiseEventFromUI(this, eventName + "_signedin", current);
	}

	public void SignOutFromGoogle() {
		current = new FirebaseUserWrapper();
	}

	public FirebaseUserWrapper getCurrentUser() {
		return current;
	}
}
