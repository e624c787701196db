/*
 * Stand-in for the MobVista app wall SDK (not served): opening the wall shows, in a dialog, the
 * apps that the local ad server stand-in has for the "mobvista" network (stubs.ads.StubAdNetwork),
 * or that there are none.
 */
package com.mobvista.msdk;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONObject;

import stubs.ads.StubAdNetwork;

public class MobVistaWall {
    public static void open(final Activity activity) {
        StubAdNetwork.fetch("mobvista", "wall", new StubAdNetwork.Callback() {
            @Override
            public void onResult(int result, JSONObject ad) {
                if (activity.isFinishing()) return;
                String text = result == StubAdNetwork.FILLED ? ad.optString("headline") : "No apps to recommend now.";
                new AlertDialog.Builder(activity).setTitle("Apps").setMessage(text)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
