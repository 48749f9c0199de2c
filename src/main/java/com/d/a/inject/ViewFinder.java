package com.d.a.inject;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Looks views up in a view tree or in an activity's content.
 */
public final class ViewFinder {
  private View root;
  private Activity activity;

  public ViewFinder(View root) {
    this.root = root;
  }

  public ViewFinder(Activity activity) {
    this.activity = activity;
  }

  public Context getContext() {
    return root != null ? root.getContext() : activity;
  }

  public View findViewById(int id) {
    return root != null ? root.findViewById(id) : activity.findViewById(id);
  }

  /**
   * With a parent id other than 0, the view is looked up inside that parent only.
   */
  public View findViewById(int id, int parentId) {
    if (parentId == 0) {
      return findViewById(id);
    }
    View parent = findViewById(parentId);
    return parent == null ? null : parent.findViewById(id);
  }
}
