/*
 * Downloads a bitmap on AsyncTask's background thread: MyAsyncTask reads only the first URL
 * argument, decodes the stream with BitmapFactory and closes the stream in finally.
 */
package com.melnodex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Image downloads.
 */
public final class ImageDownloader {

    private ImageDownloader() {
    }

    /** Downloads the image at the given URL; the result is null when that fails. */
    public static class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            InputStream in = null;
            try {
                in = new URL(urls[0]).openStream();
                // Also returns null when the bytes cannot be decoded as an image.
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // A malformed URL ends up here as well, since MalformedURLException is an
                // IOException.
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
