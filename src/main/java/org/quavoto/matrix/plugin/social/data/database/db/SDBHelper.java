/*
 * Wraps one SQLite database so that writes run one at a time on a background thread, while reads
 * run on the caller's thread. The methods update, replace, insert, delete and excute all hand a
 * Runnable to the shared executor. Each write opens the database with getWritableDatabase and,
 * when its result counts at least one row, posts the caller's notify Runnable to the UI thread.
 * onCreate and onUpgrade both go to initDB, and onDowngrade goes to clearDB; the base versions
 * only log, so a subclass supplies the schema work. Exceptions inside a queued write are printed
 * and not rethrown.
 */
package org.quavoto.matrix.plugin.social.data.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

/**
 * 数据库操作辅助类,写操作在单线程池中执行,完成后在UI线程回调.
 */
public class SDBHelper extends SQLiteOpenHelper
{
    private static final String TAG = "SDBHelper ";

    /**
     * Created once in the constructor and never replaced. Every write method and excute go through
     * it, which keeps writes in submission order.
     */
    private Executor executor = null;

    public SDBHelper(Context context, String name)
    {
        // When the database is first opened, SQLiteOpenHelper compares this version with the one
        // stored in the file and calls onCreate, onUpgrade or onDowngrade to match. A null factory
        // gives the default cursor type.
        super(context, name, null, ContainerHelper.getTerminal().getVersion());
        // A single thread runs every queued write in submission order, so two writes never touch
        // the database at once. A write asked for on that thread itself (inside a task's
        // transaction) runs there at once, in its place.
        final Executor queue = Executors.newSingleThreadExecutor();
        executor = new Executor()
        {
            // Holds the queue's own thread once a task has started. It is volatile so that a
            // caller on another thread reads the value the queue thread wrote.
            private volatile Thread writer = null;

            @Override
            public void execute(final Runnable command)
            {
                // Only a call made from inside a running queued task matches here; calls from the
                // UI thread or any other thread take the queued path.
                if (Thread.currentThread() == writer)
                {
                    command.run();
                    return;
                }
                queue.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Recorded before the command runs, so any execute call the command makes
                        // itself already sees this thread as the writer.
                        writer = Thread.currentThread();
                        command.run();
                    }
                });
            }
        };
    }

    /**
     * Closes the helper's open database. A later getReadableDatabase or getWritableDatabase opens
     * it again, and that includes one made by a write still waiting in the queue.
     */
    public void release()
    {
        close();
    }

    /**
     * Hook for building the schema. onUpgrade calls it as well as onCreate, so an override must
     * cope with tables that already exist, as the "if not exists" create statements in the table
     * classes do.
     */
    protected void initDB(SQLiteDatabase db)
    {
        AppCommonInfo.LOGI("SDBHelper -------initDB-------");
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        initDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Both version numbers are ignored. Any upgrade, for example from 3 to 5, simply reruns
        // initDB, so no step-by-step migration happens here.
        initDB(db);
    }

    protected void clearDB(SQLiteDatabase db)
    {
        AppCommonInfo.LOGI("SDBHelper -------clearDB-------");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Toasts must be shown from the UI thread, while onDowngrade runs on whichever thread
        // first opened the database, such as the write queue. The message tells the user a
        // downgrade was made and asks them to upgrade.
        UiThreadHelper.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(SocialConstants.application, "你进行了降级操作,为确保您的正常使用,请升级新版本.", Toast.LENGTH_LONG).show();
            }
        });
        // Runs at once on the current thread and does not wait for the toast to appear.
        clearDB(db);
    }

    /**
     * Queues arbitrary work behind any pending writes. If that work itself calls update, insert or
     * another write method, those calls run inline on the queue thread instead of being queued
     * again.
     */
    public void excute(Runnable command)
    {
        executor.execute(command);
    }

    /*update, replace, insert, delete, query*/
    public void update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs, final Runnable notify)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Opened on the queue thread. For writes, any onCreate, onUpgrade or
                    // onDowngrade triggered by the first open therefore also runs there rather
                    // than on the caller's thread.
                    SQLiteDatabase db = getWritableDatabase();
                    // update returns the number of rows changed. A where clause that matches
                    // nothing gives 0, and no notify is posted.
                    if (db.update(table, values, whereClause, whereArgs) > 0)
                    {
                        if (notify != null)
                        {
                            // Posted rather than run here, so notify runs later on the UI thread
                            // while the queue may already be working on the next write.
                            UiThreadHelper.runOnUiThread(notify);
                        }
                    }
                }
                catch (Exception e)
                {
                    // The exception ends only this task: the queue thread carries on with the next
                    // write, and notify is not posted from this branch.
                    e.printStackTrace();
                }

            }
        });

    }


    public void replace(final String table, final String nullColumnHack, final ContentValues values, final Runnable notify)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    SQLiteDatabase db = getWritableDatabase();
                    // replace returns the new row's _id, or -1 on failure. When a UNIQUE column
                    // repeats an existing value, the old row is deleted first, so the surviving
                    // row gets a new _id.
                    if (db.replace(table, nullColumnHack, values) > 0)
                    {
                        if (notify != null)
                        {
                            UiThreadHelper.runOnUiThread(notify);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }


    public void insert(final String table, final String nullColumnHack, final ContentValues values, final Runnable notify)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    SQLiteDatabase db = getWritableDatabase();
                    // insert returns -1 rather than throwing when the row cannot be added, for
                    // example a duplicate value in a UNIQUE column. Such a conflict skips notify
                    // without reaching the catch.
                    if (db.insert(table, nullColumnHack, values) > 0)
                    {
                        if (notify != null)
                        {
                            UiThreadHelper.runOnUiThread(notify);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    public void delete(final String table, final String whereClause, final String[] whereArgs, final Runnable notify)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    SQLiteDatabase db = getWritableDatabase();
                    if (db.delete(table, whereClause, whereArgs) > 0)
                    {
                        if (notify != null)
                        {
                            UiThreadHelper.runOnUiThread(notify);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (notify != null)
                {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });
    }

    /**
     * @see SQLiteDatabase#query(String, String[], String, String[], String, String, String, String)
     * @return cursor的具体实现类和调用的query的具体方法有关
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit)
    {

        Cursor cursor = null;
        try
        {
            // Runs on the caller's thread and is not ordered with the write queue, so it may not
            // yet see a write that was just submitted. The caller owns the returned cursor and
            // must close it.
            cursor = getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy,
                    limit);
        }
        catch (Exception e)
        {
            try
            {
                // A failed query hands the writable database to clearDB. Anything that throws
                // there is ignored, and the method returns null, so callers must check for null.
                clearDB(getWritableDatabase());
            }
            catch (Exception ee)
            {
            }

        }
        return cursor;
    }

    /**
     * 执行sql语句进行查询（select）
     * @return cursor的具体实现类和调用的query的具体方法有关
     */
    public Cursor query(String sql, String[] selectionArgs)
    {
        Cursor cursor = null;
        try
        {
            // selectionArgs are bound in order to the ? placeholders in sql. Failure handling is
            // the same as in the other query overload.
            cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        }
        catch (Exception e)
        {
            try
            {
                clearDB(getWritableDatabase());
            }
            catch (Exception ee)
            {
            }
        }

        return cursor;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
        // Unlike query(String, String[]), exceptions reach the caller here and clearDB is not run.
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
