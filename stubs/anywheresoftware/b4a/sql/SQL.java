// Stand-in for the B4A runtime: SQL, an android.database.sqlite database with its cursor wrapper.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.util.ArrayList;

public class SQL extends AbsObjectWrapper<SQLiteDatabase> {
	private final ArrayList<Object[]> batch = new ArrayList<>();

	/** Opens dir/fileName; an already open database of the same file is kept. */
	public void Initialize(String dir, String fileName, boolean createIfNecessary) {
		String path = new java.io.File(dir, fileName).getPath();
		SQLiteDatabase db = getObject();
		if (db != null && db.isOpen() && path.equals(db.getPath()))
			return;
		if (db != null)
			db.close();
		int flags = SQLiteDatabase.OPEN_READWRITE | (createIfNecessary ? SQLiteDatabase.CREATE_IF_NECESSARY : 0);
		setObject(SQLiteDatabase.openDatabase(path, null, flags));
	}

	public Cursor ExecQuery(String query) {
		return getObject().rawQuery(query, null);
	}

	public Cursor ExecQuery2(String query, String[] args) {
		return getObject().rawQuery(query, args);
	}

	public void ExecNonQuery(String statement) {
		getObject().execSQL(statement);
	}

	/** Null elements bind NULL, numbers bind as numbers, the rest as text. */
	public void ExecNonQuery2(String statement, List args) {
		if (args == null || !args.IsInitialized())
			getObject().execSQL(statement);
		else
			getObject().execSQL(statement, args.getObject().toArray());
	}

	/** Queues a statement for ExecNonQueryBatch; an uninitialized List means no arguments. */
	public void AddNonQueryToBatch(String statement, List args) {
		batch.add(new Object[] { statement, args });
	}

	/** Runs the queued statements in one transaction and raises eventName_NonQueryComplete(success). */
	public Object ExecNonQueryBatch(BA ba, String eventName) {
		Object sender = new Object();
		boolean success = false;
		SQLiteDatabase db = getObject();
		db.beginTransaction();
		try {
			for (Object[] item : batch)
				ExecNonQuery2((String) item[0], (List) item[1]);
			db.setTransactionSuccessful();
			success = true;
		} catch (RuntimeException e) {
			Log.e("B4A", "ExecNonQueryBatch", e);
		} finally {
			db.endTransaction();
			batch.clear();
		}
		ba.raiseEventFromDifferentThread(sender, null, 0, eventName.toLowerCase(BA.cul) + "_nonquerycomplete", true,
				new Object[] { success });
		return sender;
	}

	public static class CursorWrapper extends AbsObjectWrapper<Cursor> {
		public int getRowCount() {
			return getObject().getCount();
		}

		public void setPosition(int position) {
			getObject().moveToPosition(position);
		}

		public String GetString(String column) {
			return getObject().getString(columnIndex(column));
		}

		public int GetInt(String column) {
			return getObject().getInt(columnIndex(column));
		}

		public double GetDouble(String column) {
			return getObject().getDouble(columnIndex(column));
		}

		public void Close() {
			getObject().close();
		}

		/** Column names match case-insensitively, as in SQLite. */
		private int columnIndex(String column) {
			String[] names = getObject().getColumnNames();
			for (int i = 0; i < names.length; i++)
				if (names[i].equalsIgnoreCase(column))
					return i;
			throw new IllegalArgumentException("column '" + column + "' does not exist");
		}
	}
}
