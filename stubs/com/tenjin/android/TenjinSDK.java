package com.tenjin.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Tenjin's attribution SDK, which no registry serves: keeps, per API key, what the
 * app reported (connection, events, purchases, consent), where the SDK would send it to Tenjin.
 * Its members carry the short names the app calls: Y connect, b0 event, E0 opt in, F0 opt out.
 */
public class TenjinSDK {
    private static final HashMap<String, TenjinSDK> instances = new HashMap<>();

    public boolean connected;
    public Boolean optedIn;
    public final List<String> events = new ArrayList<>();
    public final List<String> transactions = new ArrayList<>();

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        TenjinSDK sdk = instances.get(apiKey);
        if (sdk == null) {
            sdk = new TenjinSDK();
            instances.put(apiKey, sdk);
        }
        return sdk;
    }

    public void Y() {
        connected = true;
    }

    public void b0(String eventName) {
        events.add(eventName);
    }

    public void transaction(String productId, String currency, int quantity, double unitPrice, String purchaseData, String signature) {
        transactions.add(productId + " " + quantity + " x " + unitPrice + " " + currency);
    }

    public void E0() {
        optedIn = true;
    }

    public void F0() {
        optedIn = false;
    }
}
