/*
 * Downloads each image URL in a list on a background thread and decodes the bytes into a bitmap at
 * the same index. Each finished index is then reported to the listener on the UI thread.
 * loadBitmaps runs inside doInBackground and calls publishProgress once per URL that was read to
 * the end. onProgressUpdate checks for cancellation, range and a non-null bitmap before it hands
 * the image over. A URL that fails is logged and skipped, and its slot stays null.
 */
package com.pelmedex.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.InputSource;

public final class AsyncImageLoadTask extends AsyncTask
{

    public AsyncImageLoadTask(ArrayList urls, ImageLoadListener listener)
    {
        bitmaps = null;
        this.urls = urls;
        callback = listener;
    }

    private Void loadBitmaps()
    {
        if (urls != null && !urls.isEmpty())
        {
            // Index i of bitmaps holds the image for entry i of urls, so the array is sized to the
            // list.
            bitmaps = new Bitmap[urls.size()];
            for (int i = 0; i < urls.size(); i++)
            {
                // Entries must be Strings. Null or empty entries are skipped and leave their slot
                // null.
                if (urls.get(i) != null && !((String)urls.get(i)).equals("") && bitmaps[i] == null)
                {
                    String url = (String)urls.get(i);
                    Log.i("url===============", (new StringBuilder(String.valueOf(url))).toString());
                    // try-with-resources closes the stream when the read finishes and also when it
                    // throws.
                    try (InputStream inputstream = new InputSource((new URL(url)).openStream()).getByteStream())
                    {
                        byte buffer[] = new byte[1024];
                        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                        while (true)
                        {
                            // A count of zero or less ends the read. Example: a 2500-byte image
                            // arrives as 1024, 1024 and 452 bytes, then -1 triggers the decode.
                            int count = inputstream.read(buffer, 0, buffer.length);
                            if (count <= 0)
                            {
                                // 读取完毕后解码为图片
                                byte data[] = bytearrayoutputstream.toByteArray();
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                Log.i("GetImage===============", (new StringBuilder()).append(bitmap == null).toString());
                                bitmaps[i] = bitmap;
                                // The index is published even when decodeByteArray returned null;
                                // onProgressUpdate drops those.
                                publishProgress(new Integer[] { Integer.valueOf(i) });
                                break;
                            }
                            bytearrayoutputstream.write(buffer, 0, count);
                        }
                    }
                    catch (Exception exception)
                    {
                        // Any failure, such as a malformed URL or a network error, is logged. The
                        // loop then moves on to the next index.
                        Log.i("GetImage===============", (new StringBuilder("Error:")).append(exception.getMessage()).toString());
                        exception.printStackTrace();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return loadBitmaps();
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object values[])
    {
        Integer indices[] = (Integer[])values;
        // indices[0] is the one index sent by publishProgress. Updates are dropped after
        // cancellation or when that slot is out of range or empty.
        if (!isCancelled() && callback != null && bitmaps != null && bitmaps.length > indices[0].intValue() && bitmaps[indices[0].intValue()] != null)
            callback.onImageLoaded(indices[0], bitmaps[indices[0].intValue()]);
    }

    private ImageLoadListener callback;
    /**
     * Written on the background thread and read in onProgressUpdate on the UI thread.
     */
    private Bitmap bitmaps[];
    private ArrayList urls;
}
