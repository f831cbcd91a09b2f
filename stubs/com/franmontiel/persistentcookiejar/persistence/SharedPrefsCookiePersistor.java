// Stand-in for PersistentCookieJar: keeps cookies in memory and in SharedPreferences.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String key(Cookie c) {
        return c.name() + "@" + c.domain() + c.path();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> result = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            // stored as "<domain><path>\n<Set-Cookie form>"
            String[] parts = String.valueOf(value).split("\n", 2);
            HttpUrl url = parts.length == 2 ? HttpUrl.parse("https://" + parts[0]) : null;
            Cookie c = url == null ? null : Cookie.parse(url, parts[1]);
            if (c != null) {
                result.add(c);
            }
        }
        return result;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            // Stores readable Set-Cookie text under name@domain+path, while the library stores an
            // encoded serialized cookie under a key built from the URL and the name.
            editor.putString(key(c), c.domain() + c.path() + "\n" + c);
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            editor.remove(key(c));
        }
        editor.apply();
    }
}
