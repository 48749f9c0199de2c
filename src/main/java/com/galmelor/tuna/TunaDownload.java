package com.galmelor.tuna;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;

import java.io.File;

/**
 * A TunaView that downloads a picture from url to dir + fileName (the file) and shows it,
 * with a progress bar along its bottom while the download runs. The download threads report
 * through handler: 0 start, 1 progress, 2 loaded, 3 failed.
 */
public class TunaDownload extends TunaView {

  File file;
  String url;
  String dir;
  String fileName;
  /** Share of the file received, 0 to 1. */
  float progress;
  final Handler handler = new DownloadHandler(this);
  volatile boolean cancelled;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private volatile Bitmap bitmap;
  private boolean downloading;

  public TunaDownload(Context context, AttributeSet attrs) {
    super(context, attrs);
    tunaTag = TunaDownload.class.getSimpleName();
    paint.setColor(Color.GREEN);
  }

  /** Downloads the picture at url into dir + fileName (the file), then shows it. */
  public void download(String url, String dir, String fileName) {
    this.url = url;
    this.dir = dir;
    this.fileName = fileName;
    file = new File(dir + fileName);
    handler.sendEmptyMessage(0);
  }

  void setDownloading() {
    downloading = true;
    invalidate();
  }

  void loadImage() {
    new CachedDownloadThread(this).start();
  }

  void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }

  /** Reads the downloaded file; the caller redraws the view. */
  void setLoaded() {
    downloading = false;
    bitmap = BitmapFactory.decodeFile(file.getPath());
  }

  void onFailure() {
    downloading = false;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Bitmap shown = bitmap;
    if (shown != null) {
      canvas.drawBitmap(shown, null, initTunaRectF(0, 0, tunaWidth, tunaHeight), null);
    } else if (downloading) {
      canvas.drawRect(0, tunaHeight * 0.9f, tunaWidth * progress, tunaHeight, paint);
    }
    super.onDraw(canvas);
  }
}
