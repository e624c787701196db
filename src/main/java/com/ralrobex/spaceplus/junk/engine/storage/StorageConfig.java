package com.ralrobex.spaceplus.junk.engine.storage;

/**
 * Storage volumes the junk and storage views take into account.
 */
public class StorageConfig {
    /** When true, the internal SD volume is left out of the storage figures. */
    public static boolean internalSdDisabled = false;
}
