/*
 * A queue of ROMs for a clean, consumed front first by nextRom; getActions flattens what is left.
 * For example, ROMs with two actions and one action give three actions, in order.
 */
package com.ralrobex.spaceplus.junk.sysclean.action;

import java.util.LinkedList;

/**
 * The ROMs to run, in order, and the screen to open first. nextRom takes them off one by one.
 */
public class ActionSet {
    public IntentInfo intentInfo;
    private LinkedList<RomInfo> roms = new LinkedList<RomInfo>();

    public static ActionSet newInstance() {
        return new ActionSet();
    }

    public ActionSet setRoms(LinkedList<RomInfo> roms) {
        // Stores the given list itself, not a copy, and replaces null with an empty list so
        // isEmpty and nextRom always work.
        this.roms = roms != null ? roms : new LinkedList<RomInfo>();
        return this;
    }

    public ActionSet setIntentInfo(IntentInfo intentInfo) {
        this.intentInfo = intentInfo;
        return this;
    }

    public LinkedList<RomInfo> getRoms() {
        return roms;
    }

    /** All actions of the remaining ROMs, in order. */
    public LinkedList<ActionInfo> getActions() {
        LinkedList<ActionInfo> actions = new LinkedList<ActionInfo>();
        for (RomInfo rom : roms) {
            actions.addAll(rom.actions);
        }
        return actions;
    }

    public boolean isEmpty() {
        return roms.isEmpty();
    }

    public RomInfo nextRom() {
        // Returns null once the queue is empty.
        return roms.poll();
    }
}
