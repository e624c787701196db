/*
 * Registers each antivirus page in ActivityStack after super.onCreate and unregisters it after
 * super.onDestroy, so isRunning and finishAll see every page from creation until destruction.
 */
package com.ralrobex.spaceplus.antivirus.base;

import android.os.Bundle;

import com.ralrobex.spaceplus.antivirus.ActivityStack;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralsadex.mig.commonframework.common.permission.PermissionHandler;
import com.ralsadex.mig.commonframework.common.permission.PermissionRequest;

/**
 * Base of the antivirus pages: each live page is kept in ActivityStack.
 */
public class AntivirusBaseActivity extends BaseActivity {
    protected PermissionRequest permissionRequest;
    protected PermissionHandler permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page already dropped by finishAll is simply not found here.
        ActivityStack.remove(this);
    }
}
