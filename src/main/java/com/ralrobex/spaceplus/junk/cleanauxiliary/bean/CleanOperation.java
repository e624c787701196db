/*
 * Pairs a ROM's settings-screen actions with the process number that a clean reports back on, and
 * keeps the last result code for that process. matches picks the operations for a device, and
 * convertToRomInfo turns them into the RomInfo list the broker takes. dealCleanResult writes a
 * finished clean's code back onto every operation with that process.
 */
package com.ralrobex.spaceplus.junk.cleanauxiliary.bean;

import com.ralrobex.spaceplus.junk.sysclean.action.ActionInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.ResultInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.RomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps that clear the system cache on one ROM (manufacturer null: any ROM, the AOSP flow),
 * and the result of the last clean that ran them.
 */
public class CleanOperation {
    private final int romId;
    private final int process;
    private final String manufacturer;
    private final List<ActionInfo> actions;
    /**
     * Stays -1 until dealCleanResult records a result for this operation's process.
     */
    private int resultCode = -1;

    public CleanOperation(int romId, int process, String manufacturer, List<ActionInfo> actions) {
        this.romId = romId;
        this.process = process;
        this.manufacturer = manufacturer;
        this.actions = actions;
    }

    public int getRomId() {
        return romId;
    }

    public boolean isDefault() {
        return manufacturer == null;
    }

    public boolean matches(RomQueryInfo rom) {
        // The check ignores case, so "Abc" matches a device reporting "ABC". A null manufacturer
        // matches every device.
        return manufacturer == null || manufacturer.equalsIgnoreCase(rom.manufacturer);
    }

    /**
     * Records the result on the operation whose process the clean ended in.
     */
    public static void dealCleanResult(List<CleanOperation> operations, ResultInfo resultInfo) {
        if (operations == null || resultInfo == null) {
            return;
        }
        for (CleanOperation operation : operations) {
            // There is no break, so every operation sharing the process gets the code.
            if (operation.process == resultInfo.processId) {
                operation.resultCode = resultInfo.resultCode;
            }
        }
    }

    public static List<RomInfo> convertToRomInfo(List<CleanOperation> operations) {
        List<RomInfo> roms = new ArrayList<RomInfo>();
        if (operations != null) {
            for (CleanOperation operation : operations) {
                RomInfo rom = new RomInfo();
                rom.id = operation.romId;
                rom.process = operation.process;
                // The list is copied, but the ActionInfo objects inside it are shared. The
                // manufacturer is not carried over.
                rom.actions = new ArrayList<ActionInfo>(operation.actions);
                roms.add(rom);
            }
        }
        return roms;
    }
}
