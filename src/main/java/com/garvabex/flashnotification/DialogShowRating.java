/*
 * Asks the user to rate the app, offering three choices. Cancel and OK both set `SHOW_RATING` to
 * true. OK also opens the app's store page. "Later" adds 5 to the stored `PREFS_SHOW_RATING_DAY`
 * value. Background taps and Back are ignored, so only a button closes the screen.
 */
package com.garvabex.flashnotification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogShowRating extends Activity {
    TextView btn_cl;
    TextView btn_ok;
    TextView btn_later;
    RelativeLayout dialog_fon;
    Context context;
    SharedPreferences prefs;

    @Override
    public void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_rating);
        context = this;
        prefs = Global.getPrefs(context);

        btn_cl = (TextView)findViewById(R.id.btn_cansel);
        btn_ok = (TextView)findViewById(R.id.btn_ok);
        btn_later = (TextView) findViewById(R.id.btn_later);

        dialog_fon = (RelativeLayout)findViewById(R.id.dialog_fon);

        // Swallow taps on the background so the dialog is not dismissed
        dialog_fon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current value, defaulting to 0, and adds 5. For example, a first
                // "later" stores 5 and a second stores 10.
                prefs.edit().putInt(PrefsName.PREFS_SHOW_RATING_DAY,prefs.getInt(PrefsName.PREFS_SHOW_RATING_DAY, 0)+5).apply();
                finish();
                overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
            }
        });

        btn_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and OK store the same flag, so the two choices leave the same saved
                // state.
                prefs.edit().putBoolean(PrefsName.SHOW_RATING, true).apply();
                finish();
                overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(PrefsName.SHOW_RATING, true).apply();
                try {
                    // Tries the `market:` URI first. If no installed activity handles it, the
                    // catch opens the web store page for the same package id instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                finish();
                overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed so the rating prompt can only be closed through its buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
