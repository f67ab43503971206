/*
 * Holds one item copy: its item id, its own copy id and a free-form JSON object of further data,
 * each readable and replaceable through plain accessors.
 */
package com.dorbetec.vep4j.object;

import org.json.JSONObject;

public class ItemCopy {
    private Long itemId;
    private Long itemcopyId;
    /**
     * The JSON object is stored and returned as the same reference, so changes made through
     * getData() change this copy's state.
     */
    private JSONObject data;

    public ItemCopy(Long itemId, Long itemcopyId, JSONObject data) {
        this.itemId = itemId;
        this.itemcopyId = itemcopyId;
        this.data = data;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getItemcopyId() {
        return itemcopyId;
    }

    public void setItemcopyId(Long itemcopyId) {
        this.itemcopyId = itemcopyId;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
