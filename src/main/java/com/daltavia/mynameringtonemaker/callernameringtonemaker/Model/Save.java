/*
 * Mutable holder with string fields only, so the size is kept as display text rather than a
 * number; each field stays null until its setter runs.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Model;

/**
 * One saved ringtone file: its name, its path and its size in KB.
 */
public class Save {
    private String name, path, size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
