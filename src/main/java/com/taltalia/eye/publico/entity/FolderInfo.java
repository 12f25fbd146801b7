/*
 * Stores only the name, which also serves as the folder id; the constructor's username argument is
 * not kept.
 */
package com.taltalia.eye.publico.entity;

/** A favourites folder, as stored in the device_folder table (name, username). */
public class FolderInfo {
    private final String name;

    public FolderInfo(String name, String username) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The folder's key among the user's folders: its name. */
    public String getFolderId() {
        return name;
    }
}
