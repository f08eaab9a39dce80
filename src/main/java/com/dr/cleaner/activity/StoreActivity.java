/*
 * Reuses the SDK's store screen unchanged and only adds an up arrow to its action bar.
 */
package com.dr.cleaner.activity;

import android.os.Bundle;

public class StoreActivity extends io.melvatro.sdk.activies.StoreActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
