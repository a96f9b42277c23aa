package com.synodor.sdk.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.synodor.sdk.lib.database.annotation._DB_TABLE;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SQLite database: one table per declared class, named by its _DB_TABLE annotation
 * (the class's simple name when the name is empty), with a TEXT column for each of its public
 * static final String constants.
 */
public class DatabaseCache {

    private static final String DATABASE_NAME = "synodor_sdk.db";

    private static DatabaseCache instance;

    private Context context;
    private SQLiteOpenHelper helper;

    private DatabaseCache() {
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized DatabaseCache getInstance() {
        if (instance == null) {
            instance = new DatabaseCache();
        }
        return instance;
    }

    public void initContext(Context context) {
        // The application context keeps the singleton from holding an Activity. This must run
        // before declareColumnsClass, which opens the helper with it.
        this.context = context.getApplicationContext();
    }

    /**
     * Opens the database and creates the declared tables. The database version is the highest
     * table version, and a higher version drops and recreates the tables.
     */
    public void declareColumnsClass(ApiTableClazzDeclare declare) {
        final List<Class<?>> tables = declare.getTableClazzDeclare();
        int version = 1;
        for (Class<?> table : tables) {
            // Every declared class must carry _DB_TABLE, or getAnnotation returns null and this
            // throws. Tables at versions 1, 3 and 2 give a database at version 3.
            version = Math.max(version, table.getAnnotation(_DB_TABLE.class).version());
        }
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> table : tables) {
                    db.execSQL(createTableSql(table));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<?> table : tables) {
                    // Any upgrade drops only the declared tables, and their rows are lost. The
                    // quoting matches createTableSql.
                    db.execSQL("DROP TABLE IF EXISTS \"" + tableName(table) + "\"");
                }
                onCreate(db);
            }
        };
        // Opening the database now runs onCreate or onUpgrade here, not on first use.
        helper.getWritableDatabase();
    }

    private static String tableName(Class<?> table) {
        String name = table.getAnnotation(_DB_TABLE.class).name();
        return TextUtils.isEmpty(name) ? table.getSimpleName() : name;
    }

    /**
     * Names come from the declaring classes' constants, not from outside input; SQL cannot take
     * identifiers as parameters.
     */
    private static String createTableSql(Class<?> table) {
        List<String> columns = new ArrayList<>();
        for (Field field : table.getFields()) {
            int modifiers = field.getModifiers();
            // Only public static final String fields become columns. The column name is the
            // field's value, not the field's name.
            if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers) && field.getType() == String.class) {
                try {
                    columns.add("\"" + field.get(null) + "\" TEXT");
                } catch (IllegalAccessException e) {
                    // getFields only returns public fields.
                    throw new IllegalStateException(e);
                }
            }
        }
        // A class with no such constants gives an empty column list, which SQLite rejects.
        return "CREATE TABLE IF NOT EXISTS \"" + tableName(table) + "\" (" + TextUtils.join(", ", columns) + ")";
    }
}
