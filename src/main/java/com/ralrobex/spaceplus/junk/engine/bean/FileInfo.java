/*
 * Orders listing entries with folders first, then by name ignoring case: folder "zeta" comes
 * before file "Alpha", and file "apple" comes before file "Banana".
 */
package com.ralrobex.spaceplus.junk.engine.bean;

/**
 * One entry of a folder listing. Folders sort before files, then by name ignoring case.
 */
public class FileInfo implements Comparable<FileInfo> {
    public String name;
    public String path;
    public long lastModified;
    public boolean directory;
    /** Bytes, for a file. */
    public long size;
    /** Entries one level down, for a folder. */
    public int childCount;

    @Override
    public int compareTo(FileInfo other) {
        if (directory != other.directory) {
            // When the folder flags differ, they alone decide the order.
            return directory ? -1 : 1;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(name, other.name);
    }
}
