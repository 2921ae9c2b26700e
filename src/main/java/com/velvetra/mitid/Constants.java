package com.velvetra.mitid;

/**
 * Shared key names, so every reader and writer uses the same strings.
 */
public class Constants {
    public static final String KEY_LOGIN = "LOGIN";
    public static final String KEY_LOGIN_AS_ADMIN = "LOGIN_AS_ADMIN";
    public static final String KEY_LOGIN_EMP_NAME = "LOGIN_EMP_NAME";
    public static final String KEY_SEARCH_STATUS = "SEARCH_STATUS";
    /** Rows asked for in one find: the service's largest page; lists read the pages after it too. */
    public static final int PAGE_SIZE = 100;
}
