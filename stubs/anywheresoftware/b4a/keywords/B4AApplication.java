// Stand-in for the B4A runtime: B4AApplication, the app's own package information.
package anywheresoftware.b4a.keywords;

import android.content.pm.PackageManager;
import anywheresoftware.b4a.BA;

public class B4AApplication {
	/** The versionCode of the running app's package. */
	public static int getVersionCode() {
		try {
			return (int) BA.applicationContext.getPackageManager()
					.getPackageInfo(BA.applicationContext.getPackageName(), 0).getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
