/*
 * Opens the app's SQLite database through ORMLite, with the name and version taken from Const, and
 * creates tables for the Location, Describe, FavCar and SubItem beans. getInstance hands out one
 * shared helper built on the application context. When the stored version differs from
 * Const.DBVersion, onUpgrade drops those four tables and builds them again empty, so their rows do
 * not survive the upgrade.
 */
package com.dalritor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalritor.bean.Describe;
import com.dalritor.bean.FavCar;
import com.dalritor.bean.Location;
import com.dalritor.bean.SubItem;
import com.dalritor.constant.Const;
import com.dalritor.global.GPJApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {
	static DBHelper helper;

	public DBHelper(Context context) {
		super(context, Const.DataBaseName, null, Const.DBVersion);
	}

	/**
	 * Builds the helper on first use from the application context rather than an activity, then
	 * returns the same object on every later call.
	 */
	public static DBHelper getInstance() {
		if (helper == null) {
			helper = new DBHelper(GPJApplication.getInstance()
					.getApplicationContext());
			return helper;
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			System.out.println("创建数据库");
			// The tables are created one by one, so if one createTable throws, the ones after it
			// are skipped and the error is only printed.
			TableUtils.createTable(connectionSource, Location.class);
			TableUtils.createTable(connectionSource, Describe.class);
			TableUtils.createTable(connectionSource, FavCar.class);
			TableUtils.createTable(connectionSource, SubItem.class);

		} catch (SQLException e) {
			System.out.println("创建数据库失败" + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			System.out.println("删除数据库");
			// The true flag ignores errors, so a table that does not exist yet does not stop the
			// upgrade.
			TableUtils.dropTable(connectionSource, Location.class, true);
			TableUtils.dropTable(connectionSource, Describe.class, true);
			TableUtils.dropTable(connectionSource, FavCar.class, true);
			TableUtils.dropTable(connectionSource, SubItem.class, true);
			// Recreates all four tables, now empty, using the same steps as a first install.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
}
