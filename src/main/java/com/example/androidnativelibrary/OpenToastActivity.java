package com.example.androidnativelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Started by AndroidBridge.OpenActivity: shows a short toast and finishes, so the game comes back.
 */
public class OpenToastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Android activity opened", Toast.LENGTH_SHORT).show();
        finish();
    }
}
