package com.d.a.c.c;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * A query on the table of one entity class, with an optional condition on one column.
 */
public final class Selector {
  public final Class<?> entityType;
  private String column;
  private String operator;
  private Object value;

  private Selector(Class<?> entityType) {
    this.entityType = entityType;
  }

  /** Selects every row of the table of that class. */
  public static Selector from(Class<?> entityType) {
    return new Selector(entityType);
  }

  /** Keeps the rows whose column compares with the value by the operator, e.g. ("order_props", "=", 1). */
  public final Selector where(String column, String operator, Object value) {
    this.column = column;
    this.operator = operator;
    this.value = value;
    return this;
  }

  /** Runs the query; the value is passed as a parameter. */
  public final <T> List<T> query(Dao<T, ?> dao) throws SQLException {
    QueryBuilder<T, ?> builder = dao.queryBuilder();
    if (column != null) {
      builder.where().rawComparison(column, operator, new SelectArg(value));
    }
    return builder.query();
  }
}
