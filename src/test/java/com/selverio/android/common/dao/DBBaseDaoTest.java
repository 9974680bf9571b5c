/*
 * Exercises a DBBaseDao subclass on a one-table SQLite database that Robolectric creates for the
 * test application. The subclass supplies only the open helper and the table name. The inherited
 * insert, query, update, delete and count methods are then checked in sequence on two rows, with
 * queries filling the plain Reading class, whose field names match the columns.
 */
package com.selverio.android.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBBaseDaoTest {

    /**
     * Row type for queryForObject and queryForList, whose field names and types mirror the reading
     * table's text, integer and real columns.
     */
    public static class Reading {
        String name;
        int systolic;
        double weight;
    }

    static class ReadingDao extends DBBaseDao {
        ReadingDao(Context context) {
            super(context);
        }

        @Override
        public SQLiteOpenHelper getDbHelper(Context context) {
            // Version 1 with an empty onUpgrade means the table is created only when readings.db
            // does not yet exist.
            return new SQLiteOpenHelper(context, "readings.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table reading (name text, systolic integer, weight real)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }

        @Override
        public String getTblName() {
            return "reading";
        }
    }

    @Test
    public void insertsQueriesUpdatesAndDeletes() throws Exception {
        ReadingDao dao = new ReadingDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.insert(reading("张三", 128, 65.5)));
        // insertBackId returns the new row's id, which is 2 because this is the second insert into
        // a table that starts empty.
        assertEquals(2, dao.insertBackId(reading("李四", 118, 70.2)));

        Reading zhang = dao.queryForObject(Reading.class, "name = ?", new String[]{"张三"}, null, null);
        assertEquals(128, zhang.systolic);
        assertEquals(65.5, zhang.weight, 0.001);
        // Ordering by systolic puts 李四 at 118 before 张三 at 128.
        List<Reading> all = dao.queryForList(Reading.class, null, null, null, null, "systolic");
        assertEquals("李四", all.get(0).name);
        assertEquals("张三", all.get(1).name);

        ContentValues change = new ContentValues();
        change.put("systolic", 135);
        assertTrue(dao.update(change, "name = ?", new String[]{"张三"}));
        // Asking for Integer.class with only the systolic column returns that single value, not a
        // mapped object, and after the update it is 135.
        assertEquals(Integer.valueOf(135), dao.queryForObject(Integer.class, "name = ?", new String[]{"张三"}, new String[]{"systolic"}, null));

        assertTrue(dao.delete("name = ?", new String[]{"李四"}));
        // Once 李四 is deleted only 张三 remains, so a count with no selection gives 1.
        assertEquals(1, dao.queryCount(null, null));
    }

    private static ContentValues reading(String name, int systolic, double weight) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("systolic", systolic);
        values.put("weight", weight);
        return values;
    }
}
