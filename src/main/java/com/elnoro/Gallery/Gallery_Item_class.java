/*
 * Holds one gallery entry's url, id and checked flag, which start as empty strings and false;
 * setChecked with an argument sets the flag, and without one toggles it, so two calls restore it.
 */
package com.elnoro.Gallery;

public class Gallery_Item_class {
    private String url = "";
    private String id = "";
    private boolean checked = false;

    public void setUrl(String val) {
        this.url = val;
    }

    public String getUrl() {
        return this.url;
    }

    public void setId(String val) {
        this.id = val;
    }

    public void setChecked(boolean val) {
        this.checked = val;
    }

    /**
     * Flips the check.
     */
    public void setChecked() {
        this.checked = !this.checked;
    }

    public boolean isChecked() {
        return this.checked;
    }
}
