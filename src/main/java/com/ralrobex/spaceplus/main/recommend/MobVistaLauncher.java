/*
 * Stateless pass-through: open hands the activity straight to MobVistaService.open.
 */
package com.ralrobex.spaceplus.main.recommend;

import android.app.Activity;

import com.ralrobex.spaceplus.service.MobVistaService;

/**
 * The Home tab's recommended-apps entry: opens the MobVista app wall.
 */
public class MobVistaLauncher {

    public static void open(Activity activity) {
        MobVistaService.open(activity);
    }
}
