/*
 * Keeps bitmaps by name in a concurrent map of soft references. The garbage collector may reclaim
 * a bitmap under memory pressure, and get then returns null for it.
 */
package com.dalbelio.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache
{
    private ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    public Bitmap get(String name)
    {
        SoftReference<Bitmap> reference = name == null ? null : cache.get(name);
        return reference == null ? null : reference.get();
    }

    /**
     * A null name or bitmap is ignored, which leaves any earlier entry in place.
     */
    public void put(String name, Bitmap bmp)
    {
        if (name != null && bmp != null)
            cache.put(name, new SoftReference<Bitmap>(bmp));
    }

    public void remove(String name)
    {
        cache.remove(name);
    }

    public void clear()
    {
        cache.clear();
    }
}
