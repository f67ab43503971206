/*
 * Extends the shared success and error result with a list of item copies. The list comes in
 * through the constructor and can be replaced later with the setter.
 */
package com.dorbetec.vep4j.object;

import java.util.List;

public class InventoryResponse extends UrlResponse {
    private List<ItemCopy> itemCopyList;


    public InventoryResponse(boolean success, String error, List<ItemCopy> itemCopyList) {
        super(success, error);
        this.itemCopyList = itemCopyList;
    }

    public List<ItemCopy> getItemCopyList() {
        return itemCopyList;
    }

    public void setItemCopyList(List<ItemCopy> itemCopyList) {
        this.itemCopyList = itemCopyList;
    }
}
