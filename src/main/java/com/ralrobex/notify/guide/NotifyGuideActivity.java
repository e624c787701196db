/*
 * Builds a text-and-button screen in code with no layout file. A tap on the button sends the user
 * to the system notification-listener settings and closes this screen.
 */
package com.ralrobex.notify.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;

/**
 * Asks for notification access, which the notification cleaner needs, and opens the system page
 * that grants it.
 */
public class NotifyGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.main_notify_guide_text);
        Button button = new Button(this);
        button.setText(R.string.main_notify_guide_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system list where the user switches on notification access for apps.
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                // Finishing here means that Back from the settings page returns to the screen
                // before the guide, not to the guide.
                finish();
            }
        });
        layout.addView(text);
        layout.addView(button);
        setContentView(layout);
    }
}
