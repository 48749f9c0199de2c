package com.d.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Image loader: fetches a picture by URL off the UI thread, keeps it cached and shows it.
 */
public final class ImageLoader {
  private final Context context;

  public ImageLoader(Context context) {
    this.context = context;
  }

  /** Shows the picture at url in the view once it has loaded. */
  public final void display(ImageView view, String url) {
    Picasso.with(context).load(url).into(view);
  }
}
