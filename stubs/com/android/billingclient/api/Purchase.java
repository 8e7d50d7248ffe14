// Stand-in for the billing library's purchase: its JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public JSONObject c;

    /** An owned-purchases result; every caller passes no list, so it is empty. */
    public static class a {
        public final List<Purchase> a = new ArrayList<Purchase>();

        /**
         * Ignores the purchases it is given, unlike the library's result, which keeps them.
         */
        public a(f.a.a.a.g_2 result, List<Purchase> purchases) {
        }
    }
}
