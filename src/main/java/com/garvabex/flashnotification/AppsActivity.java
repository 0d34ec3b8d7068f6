package com.garvabex.flashnotification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * The list of installed apps: a checked app's notifications flash. Text typed on the list filters
 * it, as the layout enables the ListView's text filter.
 */
public class AppsActivity extends AppCompatActivity {
    public static ListView listView;
    public static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        new ListApp(this).execute();
    }
}
