package com.configureit.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.configureit.citapp.CITScreen;

/**
 * Stand-in for the app builder's launcher activity (served by no registry): hands on to the app's
 * CITScreen with the extras it was started with.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, CITScreen.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
