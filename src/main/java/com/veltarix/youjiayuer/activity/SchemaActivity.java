/*
 * Activity that only runs BaseActivity's creation and sets no layout.
 */
package com.veltarix.youjiayuer.activity;

import android.os.Bundle;

public class SchemaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
