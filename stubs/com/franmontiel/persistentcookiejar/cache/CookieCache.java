// Stand-in for PersistentCookieJar: keeps cookies in memory and in SharedPreferences.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Lacks the library's clear method.
 */
public interface CookieCache extends Iterable<Cookie> {
    // Adds the cookies, replacing any with the same name, domain and path.
    void addAll(Collection<Cookie> cookies);
}
