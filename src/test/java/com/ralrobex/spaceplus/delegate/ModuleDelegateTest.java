/*
 * Checks that ModuleDelegate routes a call by module name: the same code 3 gives one answer from
 * the boost module and another from the cpu module. It also checks that a code no module answers
 * makes both callModule and startAction throw DelegateException.
 */
package com.ralrobex.spaceplus.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.ralrobex.spaceplus.boost.BoostPrefs;
import com.ralrobex.spaceplus.module.bridge.CpuBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleDelegateTest {

    @Test
    public void aCallIsAnsweredByTheModuleThatOwnsTheCode() throws DelegateException {
        // The stored last boost time is what the boost module's code 3 returns under the "result"
        // key.
        BoostPrefs.getInstance().setLastBoostTime(123456L);
        Bundle lastBoost = ModuleDelegate.getInstance().callModule("com.ralrobex.spaceplus.module.boost", 3, null);
        assertEquals(123456L, lastBoost.getLong("result"));

        Bundle args = new Bundle();
        args.putInt("temp", 52);
        // For the cpu module, code 3 formats the "temp" argument. The expected text comes from
        // CpuBridge.formatTemperature, so the test follows any change in that format.
        Bundle text = ModuleDelegate.getInstance().callModule("com.ralrobex.spaceplus.module.cpu", 3, args);
        assertEquals(CpuBridge.formatTemperature(52), text.getString("result"));
    }

    @Test
    public void aCodeThatNoModuleAnswersThrows() {
        // fail() is reached only when nothing is thrown, so the empty catch blocks are the passing
        // path.
        try {
            ModuleDelegate.getInstance().callModule("com.ralrobex.spaceplus.module.boost", 99, null);
            fail();
        } catch (DelegateException expected) {
        }
        try {
            ModuleDelegate.getInstance().startAction("com.ralrobex.spaceplus.module.cleaner", 101, new Bundle(), null);
            fail();
        } catch (DelegateException expected) {
        }
    }
}
