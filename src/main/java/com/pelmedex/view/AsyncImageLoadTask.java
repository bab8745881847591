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

/**
 * Loads each URL into a bitmap in the background, then reports each finished index to the listener
 * on the UI thread.
 */
public final class AsyncImageLoadTask extends AsyncTask
{

    public AsyncImageLoadTask(ArrayList arraylist, ImageLoadListener imageloadlistener)
    {
        bitmaps = null;
        urls = arraylist;
        callback = imageloadlistener;
    }

    /**
     * bitmaps[i] always belongs to urls.get(i), and null or empty URLs keep a null slot. Example:
     * [a, "", c] gives length 3 with slot 1 null.
     */
    private Void loadBitmaps()
    {
        if (urls != null && !urls.isEmpty())
        {
            bitmaps = new Bitmap[urls.size()];
            for (int i = 0; i < urls.size(); i++)
            {
                if (urls.get(i) != null && !((String)urls.get(i)).equals("") && bitmaps[i] == null)
                {
                    String s = (String)urls.get(i);
                    Log.i("url===============", (new StringBuilder(String.valueOf(s))).toString());
                    try (InputStream inputstream = new InputSource((new URL(s)).openStream()).getByteStream())
                    {
                        byte abyte0[] = new byte[1024];
                        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                        // Reads 1 KB chunks until read returns -1 at end of stream.
                        while (true)
                        {
                            int j = inputstream.read(abyte0, 0, abyte0.length);
                            if (j <= 0)
                            {
                                // 读取完毕后解码为图片
                                byte abyte1[] = bytearrayoutputstream.toByteArray();
                                // decodeByteArray returns null for data it cannot decode. That
                                // index is still published but filtered out in onProgressUpdate.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(abyte1, 0, abyte1.length);
                                Log.i("GetImage===============", (new StringBuilder()).append(bitmap == null).toString());
                                bitmaps[i] = bitmap;
                                publishProgress(new Integer[] { Integer.valueOf(i) });
                                break;
                            }
                            bytearrayoutputstream.write(abyte0, 0, j);
                        }
                    }
                    catch (Exception exception)
                    {
                        // A failed URL is logged and leaves its slot null. Later URLs are still
                        // loaded.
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
    protected final Object doInBackground(Object aobj[])
    {
        // Always returns null. Results reach the listener only through progress updates.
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
    protected final void onProgressUpdate(Object aobj[])
    {
        Integer ainteger[] = (Integer[])aobj;
        // Runs on the UI thread. It skips the callback after cancellation, for out-of-range
        // indices and for null bitmaps.
        if (!isCancelled() && callback != null && bitmaps != null && bitmaps.length > ainteger[0].intValue() && bitmaps[ainteger[0].intValue()] != null)
            callback.onImageLoaded(ainteger[0], bitmaps[ainteger[0].intValue()]);
    }

    private ImageLoadListener callback;
    private Bitmap bitmaps[];
    private ArrayList urls;
}
