/*
 * Base for SQLite table access: a subclass supplies the SQLiteOpenHelper and a default table name,
 * and the shared methods turn ContentValues into insert, update and delete calls and turn query
 * cursors into Java values. Reads map each result row either to a single value from its first
 * column or to a new instance of a given class. That instance's declared fields are filled by
 * column name, optionally renamed through an alias map, using getPrimitiveValue and setFieldValue.
 * Most database calls run inside the static lock, so DAO instances take turns. Failures in these
 * calls are rethrown as DaoException.
 */
package com.selverio.android.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.TypeValidation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * 数据库操作基类，子类提供数据库Helper和默认表名。
 */
public abstract class DBBaseDao {

    /**
     * Supplied by the subclass during construction; the data methods fetch a database from it on
     * each call.
     */
    private final SQLiteOpenHelper dbHelper;

    /**
     * Table used by every method without a tbl parameter; it is the constructor argument, or
     * getTblName() when that argument is null.
     */
    protected String TBL_NAME;

    protected SQLiteDatabase wdb;

    protected SQLiteDatabase rdb;

    protected Context context;

    /**
     * Static, so one monitor is shared by every instance of every subclass; all synchronized
     * sections on it run one at a time across the process.
     */
    public static final Object lock = new Object();

    /**
     * 返回该子类的数据库Helper层面对象
     *
     * @param context 上下文环境
     * @return 子类数据库帮助对象
     */
    public abstract SQLiteOpenHelper getDbHelper(Context context);

    /**
     * 返回该子类的表名
     *
     * @return 表名
     */
    public abstract String getTblName();

    /**
     * 构建一个默认操作父类表名的操作数据库对象
     *
     * @param context
     */
    public DBBaseDao(Context context) {
        // Passing null makes the table name come from the subclass's getTblName().
        this(context, null);
    }

    /**
     * 构建一个传递表名的操作数据库的对象，如果传递了表名，在子类的方法中表名
     * 可以不用再次传递
     *
     * @param context
     */
    public DBBaseDao(Context context, String tbl) {
        this.context = context;
        // getDbHelper and getTblName are called from the superclass constructor before subclass
        // field initializers run, so implementations must not rely on subclass instance fields.
        dbHelper = getDbHelper(context);

        this.TBL_NAME = tbl == null ? getTblName() : tbl;

        // Opening both handles here makes the helper create or upgrade the database during
        // construction, so schema errors surface when the DAO is built.
        wdb = dbHelper.getWritableDatabase();

        rdb = dbHelper.getReadableDatabase();
    }

    /**
     * 记录插入数据库表中,并返回插入的主键id值
     *
     * @param values 要插入的记录集
     * @return long id值
     * @throws DaoException
     */
    public long insertBackId(ContentValues values) throws DaoException {
        // Returns the new row id from SQLiteDatabase.insert, which yields -1 on failure instead of
        // throwing; only exceptions become DaoException, so callers must check for -1 themselves.
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                return db.insert(TBL_NAME, null, values);
            } catch (Exception e) {
                throw new DaoException("insert DaoEception", e);
            }
        }

    }

    /**
     * 记录插入数据库表中
     *
     * @param values 要插入的记录集
     * @return true，出错时抛出DaoException
     */
    public boolean insert(ContentValues values) throws DaoException {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // A -1 row id is turned into an exception, so callers see DaoException instead of
                // a false return; this method never returns false.
                if (db.insert(TBL_NAME, null, values) == -1) {
                    throw new Exception("insert returned -1");
                }
                return true;
            } catch (Exception e) {
                throw new DaoException("insert DaoEception", e);
            }
        }

    }

    /**
     * 删除数据库表中指定的一条或多条记录
     * <b>如果只删除表或视图中的所有记录</b>，使用 "1" ：
     * <b>whereClause = "1",whereArgs = null</b>
     *
     * @param whereClause String 操作条件
     * @param whereArgs   String[] 操作对象
     * @return true：删除成功 ， false:没有删除任何记录
     */
    public boolean delete(String whereClause, String[] whereArgs) throws DaoException {
        synchronized (lock) {
            boolean isTransSuc = false;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try{
                // True only when at least one row was removed; a clause matching nothing returns
                // false, not an exception.
                isTransSuc = db.delete(TBL_NAME, whereClause, whereArgs) > 0;
            } catch (Exception e) {
                throw new DaoException("delete DaoEception", e);
            }
            return isTransSuc;

        }

    }

    /**
     * 准函数：通用方式更新数据库
     *
     * @param values      数据库表中某一记录的需要更新字段 key 和 value 对
     * @param whereClause 更新选取条件
     * @param whereArgs   选取对象值 如果whereArgs不为空，那么 whereClause的值可参考
     *                    queryForObject中的whereClause的值
     * @return true: 更新成功 false: 更新失败
     * @throws DaoException
     */
    public boolean update(ContentValues values, String whereClause,
                          String[] whereArgs) throws DaoException {
        synchronized (lock) {
            boolean flag = false;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // True only when at least one row changed; a where clause matching no rows gives
                // false.
                flag = db.update(TBL_NAME, values, whereClause, whereArgs) > 0;
            } catch (Exception e) {
                throw new DaoException("update DaoEception", e);
            }
            return flag;
        }

    }

    /**
     * 获取某个类型的数据对象，如果cls为基本类型、数字或字符串，则返回
     * 第一列的值
     *
     * @param <T>         返回对象的类型
     * @param cls         类型 Class
     * @param selection  查询条件
     * @param selectionArgs 查询值数组，传递查询中需要填充的值，则在whereClause中需要值占位符，这里的个数
     *                      必须和whereClause中占位符的个数相同
     * @param columns     需要获取的字段 如果为空，则获取全部字段
     * @param alias       字段别名设置 如：a ——别名 A_FIELD
     * @return Object 返回一个类型为cls的一个对象
     */
    public <T> T queryForObject(Class<T> cls, String selection,String[] selectionArgs,
                                String[] columns, Map<String, String> alias) throws DaoException {
        T result = null;
        // The readable database is fetched before taking the lock; only the query and the row
        // mapping run under it.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                // 查询数据库
                cursor = db.query(true, TBL_NAME, columns, selection,
                        selectionArgs, null, null, null, null);

                // An empty result leaves result null, so null means no matching row rather than an
                // error. The query is DISTINCT, and only the first row is used even when several
                // match.
                if (cursor.getCount() > 0) {
                    // 移动到数据集的第一行
                    cursor.moveToFirst();
                    // 如果是基本类型或字符串类型
                    if (cls.isPrimitive() || TypeValidation.isNumber(cls) || TypeValidation.isString(cls)) {
                        // Scalar types read column 0 only, so the wanted column must come first in
                        // columns.
                        result = this.getPrimitiveValue(cursor, cls);
                    } else {
                        // 如果是其他类型对象，则生成一个对象
                        result = cls.newInstance();
                        // Each column name is looked up in alias, whose keys are column names and
                        // whose values are field names; a missing entry keeps the column name.
                        // E.g. alias {user_name -> name} fills field name from column user_name,
                        // while column age still fills field age.
                        int count = cursor.getColumnCount();
                        for (int j = 0; j < count; j++) {

                            String alia = cursor.getColumnName(j);
                            if (alias != null) {

                                String col = alias.get(alia);
                                if (col != null) {
                                    alia = col;
                                }
                            }
                            // setFieldValue throws when the class declares no field with that
                            // name, which aborts the whole query with DaoException, so every
                            // returned column needs a matching field.
                            this.setFieldValue(cursor, j, alia, result);
                        }

                    }
                }

            } catch (Exception e) {
                // Any failure, including newInstance on a class without an accessible no-argument
                // constructor, is wrapped in DaoException, and the finally block still closes the
                // cursor.
                throw new DaoException("queryForObject DaoEception", e);
            } finally {
                if (cursor != null) {
                    // 关闭Cursor
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Same first-row mapping as the previous overload, but it queries the given table instead of
     * TBL_NAME.
     */
    public <T> T queryForObject(Class<T> cls,String tbl, String selection, String[] selectionArgs,
                                        String[] columns, Map<String, String> alias) throws DaoException{
        T result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                // 查询数据库
                cursor = db.query(true, tbl, columns, selection,
                        selectionArgs, null, null, null, null);

                if (cursor.getCount() > 0) {
                    // 移动到数据集的第一行
                    cursor.moveToFirst();
                    // 如果是基本类型或字符串类型
                    if (cls.isPrimitive() || TypeValidation.isNumber(cls) || TypeValidation.isString(cls)) {
                        result = this.getPrimitiveValue(cursor, cls);
                    } else {
                        // 如果是其他类型对象，则生成一个对象
                        result = cls.newInstance();
                        int count = cursor.getColumnCount();
                        for (int j = 0; j < count; j++) {

                            String alia = cursor.getColumnName(j);
                            if (alias != null) {

                                String col = alias.get(alia);
                                if (col != null) {
                                    alia = col;
                                }
                            }
                            this.setFieldValue(cursor, j, alia, result);
                        }

                    }
                }

            } catch (Exception e) {
                throw new DaoException("queryForObject DaoEception", e);
            } finally {
                if (cursor != null) {
                    // 关闭Cursor
                    cursor.close();
                }
            }
        }
        return result;
    }
    /**
     * 获取某个类型的泛行数据集集合
     *
     * @param cls         类型cls，如果为基本类型、数字或字符串，则返回第一列的值集合
     * @param selection   查询条件
     * @param selectionArgs 项目中所需的查询属性
     * @param columns     需要获取的字段 如果为空，则获取全部字段
     * @param alias       字段别名设置 如：a ——别名 A_FIELD
     * @param orderBy     排序条件
     * @return 类型为cls的对象集合
     */
    public <T> ArrayList<T> queryForList(Class<T> cls, String selection,
                                         String[] selectionArgs, String[] columns,
                                         Map<String, String> alias, String orderBy) throws DaoException {
        // Rows are mapped in cursor order, so orderBy decides list order; nothing matching gives
        // an empty list, never null.
        ArrayList<T> list = new ArrayList<T>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                // 查询数据库
                cursor = db.query(true, TBL_NAME, columns, selection,
                        selectionArgs, null, null, orderBy, null);

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    do {
                        // 如果是基本类型或字符串类型
                        if (cls.isPrimitive() || TypeValidation.isNumber(cls) || TypeValidation.isString(cls)) {
                            // getPrimitiveValue returns null for a type it does not handle, and
                            // such nulls are skipped, so the list can be shorter than the row
                            // count.
                            T result = getPrimitiveValue(cursor, cls);
                            if (result != null)
                                list.add(result);
                        } else {
                            // 如果是其他类型对象，则生成一个对象
                            T result = cls.newInstance();

                            int count = cursor.getColumnCount();

                            // 给相应的属性项目填充在查询结果集cursor中对应的字段的值
                            for (int j = 0; j < count; j++) {
                                String alia = cursor.getColumnName(j);
                                if (alias != null) {

                                    String col = alias.get(alia);
                                    if (col != null) {
                                        alia = col;
                                    }
                                }
                                this.setFieldValue(cursor, j, alia, result);
                            }
                            // Each row gets its own new instance, filled column by column with the
                            // same alias rules as queryForObject.
                            list.add(result);
                        }

                    } while (cursor.moveToNext());

                }

            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }
    /**
     * Table-parameter variant of the ordered list query; the mapping and empty-result rules are
     * the same.
     */
    public <T> ArrayList<T> queryForList(Class<T> cls,String tbl,String selection,
                                         String[] selectionArgs,String[] columns, Map<String, String> alias,
                                         String orderBy) throws DaoException {
        ArrayList<T> list = new ArrayList<T>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                // 查询数据库
                cursor = db.query(true, tbl, columns, selection,
                        selectionArgs, null, null, orderBy, null);

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    do {
                        // 如果是基本类型或字符串类型
                        if (cls.isPrimitive() || TypeValidation.isNumber(cls) || TypeValidation.isString(cls)) {
                            T result = getPrimitiveValue(cursor, cls);
                            if (result != null)
                                list.add(result);
                        } else {
                            // 如果是其他类型对象，则生成一个对象
                            T result = cls.newInstance();

                            int count = cursor.getColumnCount();

                            // 给相应的属性项目填充在查询结果集cursor中对应的字段的值
                            for (int j = 0; j < count; j++) {
                                String alia = cursor.getColumnName(j);
                                if (alias != null) {

                                    String col = alias.get(alia);
                                    if (col != null) {
                                        alia = col;
                                    }
                                }
                                this.setFieldValue(cursor, j, alia, result);
                            }
                            list.add(result);
                        }

                    } while (cursor.moveToNext());

                }

            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }
    /**
     * 获取某个类型的泛行数据集集合
     *
     * @param cls            类型cls，如果为基本类型、数字或字符串，则返回第一列的值集合
     * @param selection      查询条件
     * @param selectionArgs  项目中所需的查询属性
     * @param columns        需要获取的字段 如果为空，则获取全部字段
     * @param alias          字段别名设置 如：a ——别名 A_FIELD
     * @param groupBy        分组字段
     * @param orderBy        排序条件
     * @param limitStartLine 查询结果开始行数
     * @param countLimit     查询结果分页条数
     * @return 类型为cls的对象集合
     */
    public <T> ArrayList<T> queryForList(Class<T> cls, String selection,
                                         String[] selectionArgs, String[] columns,
                                         Map<String, String> alias, String groupBy, String orderBy,
                                         int limitStartLine, int countLimit) throws DaoException{
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = null;
        String limit = null;
        // A LIMIT is added only when the start is zero or more and the count is positive; e.g. 20
        // and 10 give "20,10", which SQLite reads as skip 20 rows then return 10. Any other pair
        // returns all rows.
        if (limitStartLine >= 0 && countLimit > 0) {
            limit = limitStartLine + "," + countLimit;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            try {
                // 查询数据库
                cursor = db.query(true, TBL_NAME, columns, selection,
                        selectionArgs, groupBy, null, orderBy, limit);

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    do {
                        // 如果是基本类型或字符串类型
                        if (cls.isPrimitive() || TypeValidation.isNumber(cls) || TypeValidation.isString(cls)) {
                            T result = getPrimitiveValue(cursor, cls);
                            if (result != null)
                                list.add(result);
                        } else {
                            // 如果是其他类型对象，则生成一个对象
                            T result = cls.newInstance();

                            int count = cursor.getColumnCount();

                            // 通过查询结果集给基本属性项目赋值
                            for (int j = 0; j < count; j++) {
                                String alia = cursor.getColumnName(j);
                                if (alias != null) {

                                    String col = alias.get(alia);
                                    if (col != null) {
                                        alia = col;
                                    }
                                }
                                this.setFieldValue(cursor, j, alia, result);
                            }
                            list.add(result);
                        }

                    } while (cursor.moveToNext());

                }

            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 查询记录条数
     *
     * @param selection
     *            查询条件
     * @param selectionArgs
     *            查询值数组，传递查询中需要填充的值，则在whereClause中需要值占位符，这里的个数
     *            必须和whereClause中占位符的个数相同
     * @return 表中结果条数
     */
    public long queryCount(String selection, String[] selectionArgs) throws DaoException {
        long result = 0L;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                String col[] = { "count(*)" };
                // count(*) yields exactly one row, so result holds the match count and is 0 when
                // nothing matches; unlike the list queries this query is not DISTINCT.
                cursor = db.query(TBL_NAME, col, selection, selectionArgs,
                        null, null, null);
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    result = cursor.getLong(0);
                }
            } catch (Exception e) {
                throw new DaoException("queryCount DaoException", e);
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }

    }
    /**
     * Reads column 0 of the current row as the boxed type matched by TypeValidation, checking
     * short, int, long, float, double, blob and then string in that order. A class matching none
     * of these is logged and yields null. The unchecked casts assume T matches cls.
     */
    @SuppressWarnings({"rawtypes"})
    public <T> T getPrimitiveValue(Cursor cursor, Class cls)
    {
        if (TypeValidation.isShort(cls))
            return (T) Short.valueOf(cursor.getShort(0));
        if (TypeValidation.isInteger(cls))
            return (T) Integer.valueOf(cursor.getInt(0));
        if (TypeValidation.isLong(cls))
            return (T) Long.valueOf(cursor.getLong(0));
        if (TypeValidation.isFloat(cls))
            return (T) Float.valueOf(cursor.getFloat(0));
        if (TypeValidation.isDouble(cls))
            return (T) Double.valueOf(cursor.getDouble(0));
        if (TypeValidation.isBlob(cls))
            return (T) cursor.getBlob(0);
        if (TypeValidation.isString(cls)){

            return (T) cursor.getString(0);
        }
        LogCat.e("BaseDao getPrimitiveValue", "该数据类型不是基本的数据类型！");
        return null;

    }

    /**
     * 给对象的属性项目赋值，根据数据库中对应的字段的类型来进行赋值
     *
     * @param cursor 查询到的游标
     * @param index  相应字段在查询的字段数组中的索引值
     * @param key    相应的 属性项目名
     * @param object 需要赋值的对象
     * @return 属性类型不受支持时返回false,否则赋值，并返回true
     */
    public <T> boolean setFieldValue(Cursor cursor, int index, String key,
                                     T object) throws DaoException {
        // The field is looked up by exact name among the fields declared on the object's own
        // class, so inherited fields are not found and cause NoSuchFieldException, rethrown as
        // DaoException.
        boolean boo = true;
        try {
            // 得到T里的key属性项目
            Field field = object.getClass().getDeclaredField(key);
            if (field == null) {
                return false;
            }
            // 设置成可访问状态
            field.setAccessible(true);
            // 该属性数据类型
            Class<?> type = field.getType();

            // 根据相应的数据类型进行赋值
            if (TypeValidation.isShort(type)) {
                // 短整型
                field.set(object, cursor.getShort(index));
            } else if (TypeValidation.isInteger(type)) {
                // 整型
                field.set(object, cursor.getInt(index));
            } else if (TypeValidation.isLong(type)) {
                //长整型
                field.set(object, cursor.getLong(index));
            } else if (TypeValidation.isFloat(type)) {
                //浮点型
                field.set(object, cursor.getFloat(index));
            } else if (TypeValidation.isDouble(type)) {
                //双精度数
                field.set(object, cursor.getDouble(index));
            } else if (TypeValidation.isBlob(type)) {
                // 二进制字节
                field.set(object, cursor.getBlob(index));
            } else if (TypeValidation.isString(type)) {
                // 字符串
                field.set(object, cursor.getString(index));
            } else {
                // A field type matching none of the checks is left unset and logged, and false is
                // returned; the query loops ignore this flag and go on to the next column.
                boo = false;
                LogCat.e("BaseDao setFieldValue", "属性：" + key
                        + "的数据类型为数据库中不支持的类型！");

            }
        } catch (SecurityException e) {
            throw new DaoException("setFieldValue SecurityException", e);
        } catch (NoSuchFieldException e) {
            throw new DaoException("setFieldValue NoSuchFieldException", e);
        } catch (IllegalArgumentException e) {
            throw new DaoException("setFieldValue IllegalArgumentException", e);
        } catch (IllegalAccessException e) {
            throw new DaoException("setFieldValue IllegalAccessException", e);
        }
        return boo;
    }



    /**
     * Runs a plain DELETE on the named table outside the static lock and returns 1 once execSQL
     * completes; when execSQL throws, the method returns 0.
     */
    public int delectAll(String tableName) throws Exception{
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("delete from " + tableName);
            return 1;
        } catch (Exception e) {
            new Throwable(e);
        }
        return 0;
    }
}
