package com.garvabex.flashnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import billing.Billing;

/**
 * The launcher: its layout holds FragmentAll, FragmentPhone and FragmentSMS.
 */
public class MainActivity extends AppCompatActivity {
    /** Whether the test button of FragmentPhone has the flash on. */
    public static boolean flash_test = false;
    static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_main);

        startService(new Intent(this, PhoneService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, DialogShowAbout.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static void Message(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Buys the full version; only once the store says that it is bought is the purchase state
     * stored, which Global.getBuy then returns.
     */
    static void checkPurcase() {
        if (Billing.purchase(PrefsName.BUY_FULL))
            Global.getPrefs(context).edit().putString(PrefsName.PREF_FLASH_BUY, PrefsName.FERST_ALL_TRUE).apply();
    }
}
