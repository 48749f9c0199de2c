package com.d.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.d.a.c.a.Id;
import com.d.a.c.a.Unique;
import com.d.a.c.c.Selector;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A local SQLite database of plain entity classes, on ORMLite. Each class has a table named after
 * it with '.' replaced by '_', one column per instance field; @Id marks the generated id and
 * @Unique a unique column. Tables are created on first use.
 */
public final class LocalDatabase {
  private final SQLiteDatabase database;
  private final AndroidConnectionSource connectionSource;

  private LocalDatabase(SQLiteDatabase database) {
    this.database = database;
    connectionSource = new AndroidConnectionSource(database);
  }

  /** Opens the database of that name, creating it if needed. */
  public static LocalDatabase open(Context context, String dbName) {
    return new LocalDatabase(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
  }

  /** The rows the selector picks, as entities. */
  public final <T> List<T> findAll(Selector selector) throws SQLException {
    Dao<T, ?> dao = dao((Class<T>) selector.entityType);
    return selector.query(dao);
  }

  /** Stores the entity, replacing any row that has the same value in a unique column. */
  public final <T> void replace(T entity) throws SQLException, IllegalAccessException {
    Dao<T, ?> dao = dao((Class<T>) entity.getClass());
    for (Field field : entity.getClass().getDeclaredFields()) {
      if (field.isAnnotationPresent(Unique.class)) {
        field.setAccessible(true);
        DeleteBuilder<T, ?> delete = dao.deleteBuilder();
        delete.where().eq(field.getName(), new SelectArg(field.get(entity)));
        delete.delete();
      }
    }
    dao.create(entity);
  }

  /** Closes the database. */
  public final void close() {
    connectionSource.closeQuietly();
    database.close();
  }

  private <T> Dao<T, ?> dao(Class<T> type) throws SQLException {
    List<DatabaseFieldConfig> columns = new ArrayList<DatabaseFieldConfig>();
    for (Field field : type.getDeclaredFields()) {
      if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
        DatabaseFieldConfig column = new DatabaseFieldConfig(field.getName());
        column.setGeneratedId(field.isAnnotationPresent(Id.class));
        column.setUnique(field.isAnnotationPresent(Unique.class));
        columns.add(column);
      }
    }
    DatabaseTableConfig<T> table = new DatabaseTableConfig<T>(type, type.getName().replace('.', '_'), columns);
    TableUtils.createTableIfNotExists(connectionSource, table);
    return DaoManager.createDao(connectionSource, table);
  }
}
