/*
 * Builds its layout in code as a title and a switch. It writes the switch into QuickNotifyConfig
 * before asking AlarmScheduler to bring the notification in line.
 */
package com.ralrobex.spaceplus.notify.quick;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.notify.quick.config.QuickNotifyConfig;
import com.ralrobex.spaceplus.notify.quick.task.AlarmScheduler;
import com.ralrobex.spaceplus.setting.view.SlideSwitch;

/**
 * 快捷通知栏设置: turns the bar on (shown at once, then refreshed by the alarm) or off (removed).
 */
public class QuickNotifyBarActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.setting_quick_notifybar);
        final SlideSwitch toolbarSwitch = new SlideSwitch(this);
        toolbarSwitch.setId(R.id.quick_notify_toolbar_switch);
        // Only state 1 shows the switch on; both 0 (off) and -1 (feature not offered) show it off.
        toolbarSwitch.setState(QuickNotifyConfig.getInstance().getToolbarState() == 1);
        toolbarSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                // The config is written before the alarm call because QuickNotifyHandler reads
                // getToolbarState to decide whether to show or remove the bar.
                QuickNotifyConfig.getInstance().setToolbarOn(true);
                AlarmScheduler.scheduleAlarmSoon(QuickNotifyBarActivity.this);
            }

            @Override
            public void onClose() {
                QuickNotifyConfig.getInstance().setToolbarOn(false);
                AlarmScheduler.triggerAlarm();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.addView(title);
        layout.addView(toolbarSwitch, new LinearLayout.LayoutParams(
                (int) (44 * getResources().getDisplayMetrics().density), (int) (24 * getResources().getDisplayMetrics().density)));
        setContentView(layout);
        // The result is OK as soon as the screen opens, whatever the user does with the switch.
        setResult(RESULT_OK);
    }
}
