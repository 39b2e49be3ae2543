/*
 * Wraps the private MyPrefs preferences file with typed put and get helpers, and each put commits
 * synchronously. The preferences and editor are static, so every construction rebinds them for all
 * instances. A put or get must therefore follow at least one construction.
 */
package torletra.ar.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void putString(String key, String keyValue) {
        editor.putString(key, keyValue);
        // commit writes to storage before returning. Its boolean success result is not checked.
        editor.commit();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * keyValue is a boxed Long, so passing null throws when it is unboxed for the editor.
     */
    public void putLong(String key, Long keyValue) {
        editor.putLong(key, keyValue);
        editor.commit();
    }

    public Long getLong(String key) {
        // A missing key reads as 999, while missing strings read as empty and missing ints read as
        // 0.
        return sharedPreferences.getLong(key, 999L);
    }

    public void putInt(String key, int keyValue) {
        editor.putInt(key, keyValue);
        editor.commit();
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

}
