/*
 * Loads patch code at run time. It builds a DexClassLoader over the patch files and splices that
 * loader's dex elements in front of the app class loader's own, so lookups find the patch classes
 * first. It depends on the private fields BaseDexClassLoader.pathList and DexPathList.dexElements,
 * which it reaches by reflection. The listener is the only signal that the work is done.
 */
package com.uni.s668w.opensdk.utils;

import android.content.Context;

import com.norbenix.sdkframework.utils.LogUtil;
import com.uni.s668w.opensdk.interfaces.LoadFixListener;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

public class HotFix {

    /**
     * Puts the patch files (.dex/.jar/.apk) found in dir ahead of the app's own classes, by
     * prepending their dex elements to the app class loader's pathList.dexElements. No folder or no
     * patch: callBack() at once. A failure is logged and not called back.
     */
    public static void fixDexFile(Context ctx, String dir, LoadFixListener listener) {
        StringBuilder dexPath = new StringBuilder();
        // listFiles returns null when dir is missing or is not a directory; the length check below
        // treats that as no patch.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && (name.endsWith(".dex") || name.endsWith(".jar") || name.endsWith(".apk"))) {
                    if (dexPath.length() > 0) {
                        // Paths are joined with File.pathSeparator, for example
                        // "/d/a.dex:/d/b.jar", which is the form DexClassLoader takes for several
                        // files.
                        dexPath.append(File.pathSeparator);
                    }
                    dexPath.append(file.getAbsolutePath());
                }
            }
        }
        if (dexPath.length() == 0) {
            LogUtil.i("HotFix: no patch in " + dir);
            listener.callBack();
            return;
        }
        try {
            ClassLoader appLoader = ctx.getClassLoader();
            if (!(appLoader instanceof BaseDexClassLoader)) {
                throw new IllegalStateException("not a BaseDexClassLoader: " + appLoader);
            }
            // A private app folder where DexClassLoader may write its optimised output.
            String odexDir = ctx.getDir("odex", Context.MODE_PRIVATE).getAbsolutePath();
            // Parented to the app loader so patch classes can refer to app classes; it serves only
            // as a source of dex elements.
            DexClassLoader patchLoader = new DexClassLoader(dexPath.toString(), odexDir, null, appLoader);
            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object appPathList = pathListField.get(appLoader);
            Field elementsField = appPathList.getClass().getDeclaredField("dexElements");
            elementsField.setAccessible(true);
            Object patchElements = elementsField.get(pathListField.get(patchLoader));
            Object oldElements = elementsField.get(appPathList);
            int patchCount = Array.getLength(patchElements);
            int oldCount = Array.getLength(oldElements);
            // A new array of the same element type with the patches first. With 2 patch and 3 app
            // elements, indexes 0 and 1 hold the patches and 2 to 4 the old elements, and the
            // first match in order wins.
            Object elements = Array.newInstance(oldElements.getClass().getComponentType(), patchCount + oldCount);
            System.arraycopy(patchElements, 0, elements, 0, patchCount);
            System.arraycopy(oldElements, 0, elements, patchCount, oldCount);
            // Only this set changes the app loader, so a failure at any earlier step leaves it as
            // it was.
            elementsField.set(appPathList, elements);
        } catch (Throwable e) {
            LogUtil.e("HotFix failed: " + dexPath, e);
            return;
        }
        LogUtil.i("HotFix: loaded " + dexPath);
        listener.callBack();
    }
}
