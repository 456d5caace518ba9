/*
 * Saves SharedPreferences editor changes with apply() when the Editor interface declares it,
 * falling back to commit() otherwise. The apply method is looked up by reflection once, when the
 * class loads. If invoking it throws InvocationTargetException or IllegalAccessException, commit()
 * is used instead.
 */
package net.welnetix.GymAndSlim.util;

import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPreferencesCompat {
    
	private static final Method sApplyMethod = findApplyMethod();
    
	private static Method findApplyMethod() {
        try {
            Class<Editor> cls = Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // fall through
        }
        return null;
    }

    public static void apply(Editor editor) {
        if (sApplyMethod != null) {
            try {
                sApplyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            }
        }
        // The boolean result of commit is discarded, so callers cannot tell whether the save
        // succeeded.
        editor.commit();
    }
}
