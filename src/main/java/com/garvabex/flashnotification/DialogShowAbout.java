/*
 * A dialog-styled screen that shows fixed about text. Tapping the background or pressing Back
 * closes it with the same fade animation pair that `onStart` applies.
 */
package com.garvabex.flashnotification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogShowAbout extends Activity {
    TextView textAbout;
    Context context;
    RelativeLayout dialog_fon;

    @Override
    public void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_about);
        context = this;

        textAbout = (TextView)findViewById(R.id.textAbout);
        textAbout.setText("FUG\nv: 1.1.0\ncode: 11002");


        dialog_fon = (RelativeLayout)findViewById(R.id.dialog_fon);

        // Any tap on the background layer closes the screen.
        dialog_fon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after `finish` so the fade pair replaces the default closing
                // animation.
                overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
            // Returning true marks Back as consumed, so the default Back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
