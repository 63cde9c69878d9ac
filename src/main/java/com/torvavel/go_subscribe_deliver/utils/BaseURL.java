/*
 * Collects the backend endpoints; each is BASE_URL followed by a path, so changing BASE_URL moves
 * every endpoint together.
 */
package com.torvavel.go_subscribe_deliver.utils;

/**
 * The backend's addresses. BASE_URL is the stand-in backend of stubs/ on this machine.
 */
public class BaseURL {
    /**
     * All of these are compile-time constants, which Java copies into the classes that use them,
     * so after a change every user must be recompiled.
     */
    public static final String BASE_URL = "http://localhost:8080/";
    public static final String IMG_CATEGORY_URL = BASE_URL + "uploads/products/";

    public static final String total_collection = BASE_URL + "api/total_collection";
    public static final String dboytoday_orders = BASE_URL + "api/dboytoday_orders";
    public static final String dboynextday_orders = BASE_URL + "api/dboynextday_orders";
    public static final String marked = BASE_URL + "api/marked";
    public static final String not_accepted = BASE_URL + "api/not_accepted";
    public static final String updateloc = BASE_URL + "api/updateloc";
    public static final String currency = BASE_URL + "api/currency";
}
