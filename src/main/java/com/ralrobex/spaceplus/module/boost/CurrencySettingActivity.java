/*
 * Lists every currency code known to the runtime, sorted, with the device locale's currency moved
 * to the top and each row labelled with its display name in that locale. The list is
 * single-choice: the checked row comes from the "currency" key of the "currency" preferences, and
 * a tap stores that row's code at once.
 */
package com.ralrobex.spaceplus.module.boost;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * 货币设置 (the boost module's action 120, from the settings screen): the currency of the user's
 * choice, the device locale's first in the list; the page shows the choice when it opens again.
 */
public class CurrencySettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_choice_activity);
        getTitleBar().setDisplayHomeAsUpEnabled(true);
        setPageTitle(R.string.setting_currency);

        final List<String> codes = new ArrayList<>();
        for (Currency currency : Currency.getAvailableCurrencies()) {
            codes.add(currency.getCurrencyCode());
        }
        // Sorting happens before the move, so only the local code is out of alphabetical order.
        Collections.sort(codes);
        Locale locale = getResources().getConfiguration().locale;
        try {
            String local = Currency.getInstance(locale).getCurrencyCode();
            // remove() then add(0) keeps the local code from appearing twice.
            codes.remove(local);
            codes.add(0, local);
        } catch (IllegalArgumentException e) {
            // a locale without a country has no currency of its own
        }
        List<String> names = new ArrayList<>();
        for (String code : codes) {
            names.add(code + "  " + Currency.getInstance(code).getDisplayName(locale));
        }

        final SharedPreferences prefs = getSharedPreferences("currency", Context.MODE_PRIVATE);
        ListView list = (ListView) findViewById(R.id.choice_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // A missing or unknown saved code gives indexOf -1, so the first row is checked.
        list.setItemChecked(Math.max(0, codes.indexOf(prefs.getString("currency", ""))), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches codes because names was built from codes in the same order.
                prefs.edit().putString("currency", codes.get(position)).apply();
            }
        });
    }
}
