// Stand-in for the billing library's purchase: its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** An owned-purchases result; a null list is kept as an empty one. */
    public static class a {
        public final List<Purchase> a;
        public final f.a.a.a.g_2 result;

        public a(f.a.a.a.g_2 result, List<Purchase> purchases) {
            this.result = result;
            this.a = purchases != null ? purchases : new ArrayList<Purchase>();
        }
    }
}
