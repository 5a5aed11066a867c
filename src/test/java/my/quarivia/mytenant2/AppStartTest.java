/*
 * Launches the app cold and checks that it lands on home, that starter reports the database as
 * created, and that the five tables the other tests rely on exist in the file starter names.
 */
package my.quarivia.mytenant2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void launcherReachesHomeWithTheDatabaseCreated() {
		assertTrue(app.launch() instanceof home);
		assertTrue(starter._dbcreated);
		HashSet<String> tables = new HashSet<>();
		// The file is opened directly through SQLite rather than through starter's connection, so
		// this reads what is on disk; flag 0 opens it read-write.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(starter._databasedir + "/" + starter._databasename, null, 0);
				Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
			while (c.moveToNext())
				tables.add(c.getString(0));
		}
		assertTrue(tables.containsAll(java.util.Arrays.asList("DBInfo", "Profile", "PaymentMaster", "PaymentDetail", "Notification")));
		// The ternary turns a missing scroll view into -1, so this asserts only that home's main
		// list has been built.
		assertEquals(0, home.mostCurrent._clvm._scrollview.getObject() == null ? -1 : 0);
	}
}
