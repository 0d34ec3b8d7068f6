/*
 * Asks the user to grant notification-listener access. It joins three string resources with blank
 * lines as its message. Background taps and Back are ignored, so only the two buttons can leave.
 * Cancel records the refusal under `Get_Acces_Notification`, and FragmentAll's `checkNotification`
 * reads that flag to stop opening this screen on its own. OK opens the system screen where
 * notification listeners are enabled.
 */
package com.garvabex.flashnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogShowAccesNotification extends Activity {
    public Context context;
    TextView btn_ok;
    TextView btn_cl;
    TextView info_text;
    RelativeLayout dialog_fon;
    SharedPreferences prefs;

    @Override
    public void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_acces_notification);
        context = this;
        prefs = Global.getPrefs(context);

        btn_ok = (TextView)findViewById(R.id.btn_ok);
        btn_cl = (TextView)findViewById(R.id.btn_cl);
        info_text = (TextView)findViewById(R.id.info_text);

        info_text.setText(context.getResources().getString(R.string.get_acces_text_notif)+"\n\n"+
                          context.getResources().getString(R.string.get_acces_text_notif1)+"\n\n"+
                          context.getResources().getString(R.string.get_acces_text_notif2));


        dialog_fon = (RelativeLayout)findViewById(R.id.dialog_fon);

        // Swallow taps on the background so the dialog is not dismissed
        dialog_fon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btn_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false stops `checkNotification` from opening this dialog automatically.
                // Toggling the main switch without access still opens it.
                prefs.edit().putBoolean(PrefsName.Get_Acces_Notification, false).apply();
                finish();
                overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string names the system settings screen for notification listeners;
                // this screen closes right after starting it.
                Intent intent=new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in_end_btn, R.anim.fade_out_end_btn);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and does nothing, so the user must choose one of the buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
