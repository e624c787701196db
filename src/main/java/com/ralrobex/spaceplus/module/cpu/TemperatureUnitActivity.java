/*
 * Shows a single-choice list of Celsius and Fahrenheit, checks the unit CpuTemperature uses now,
 * and saves a new choice as soon as a row is tapped.
 */
package com.ralrobex.spaceplus.module.cpu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.cpu.monitor.temperature.CpuTemperature;

/**
 * 单位设置 (the cpu module's action 101, from the settings screen): Celsius or Fahrenheit for the
 * temperatures that the app shows.
 */
public class TemperatureUnitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_choice_activity);
        getTitleBar().setDisplayHomeAsUpEnabled(true);
        setPageTitle(R.string.setting_unit);
        ListView list = (ListView) findViewById(R.id.choice_list);
        // The row order is fixed: position 0 is Celsius and position 1 is Fahrenheit, and both the
        // initial check and the click handler rely on it.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new String[]{
                getString(R.string.setting_unit_celsius), getString(R.string.setting_unit_fahrenheit)}));
        list.setItemChecked(CpuTemperature.isFahrenheit() ? 1 : 0, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no confirm step; the setting is written on every tap, including a tap
                // on the row that is already checked.
                CpuTemperature.setFahrenheit(position == 1);
            }
        });
    }
}
