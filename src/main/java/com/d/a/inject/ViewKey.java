package com.d.a.inject;

/**
 * A view id with the id of the parent it is looked up in (0 for none).
 */
public final class ViewKey {
  public final Object id;
  public final int parentId;

  public ViewKey(Object id, int parentId) {
    this.id = id;
    this.parentId = parentId;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ViewKey)) {
      return false;
    }
    ViewKey other = (ViewKey) o;
    return id.equals(other.id) && parentId == other.parentId;
  }

  @Override
  public int hashCode() {
    return 31 * id.hashCode() + parentId;
  }
}
