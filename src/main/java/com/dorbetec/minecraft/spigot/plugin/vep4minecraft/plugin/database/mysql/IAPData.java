/*
 * Holds one purchase row as IAPDataManager reads and writes it: the row id, player name, command
 * text, the iap_id value, payment status and publication timestamp. The readers use the
 * six-argument constructor. New purchases use the five-argument one and are stored through
 * IAPDataManager.save.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql;

import com.dorbetec.vep4j.object.iap.PaymentStatus;

public class IAPData {

    /**
     * 0 marks an object not yet stored, and IAPDataManager.save inserts whenever id is 0.
     */
    private long id;
    private String playerName;
    private String command;
    private long dorbeTecIAPId;
    private PaymentStatus paymentStatus;
    private long publicationTimestamp;

    public IAPData(long id, String playerName, String command, long dorbeTecIAPId, PaymentStatus paymentStatus, long publicationTimestamp) {
        this.id = id;
        this.playerName = playerName;
        this.command = command;
        this.dorbeTecIAPId = dorbeTecIAPId;
        this.paymentStatus = paymentStatus;
        this.publicationTimestamp = publicationTimestamp;
    }

    /**
     * Leaves id at 0. save does not call setId after inserting, so the object keeps id 0 and
     * saving it again takes the insert path again.
     */
    public IAPData(String playerName, String command, long dorbeTecIAPId, PaymentStatus paymentStatus, long publicationTimestamp) {
        this.playerName = playerName;
        this.command = command;
        this.dorbeTecIAPId = dorbeTecIAPId;
        this.paymentStatus = paymentStatus;
        this.publicationTimestamp = publicationTimestamp;
    }

    public long getId() {
        return this.id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getCommand() {
        return this.command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getDorbeTecIAPId() {
        return this.dorbeTecIAPId;
    }

    public void setDorbeTecIAPId(long dorbeTecIAPId) {
        this.dorbeTecIAPId = dorbeTecIAPId;
    }

    public PaymentStatus getPaymentStatus() {
        return this.paymentStatus;
    }

    /**
     * Stored in payment_status by its enum name; a null status makes save throw
     * NullPointerException before anything is written.
     */
    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public long getPublicationTimestamp() {
        return this.publicationTimestamp;
    }

    public void setPublicationTimestamp(long publicationTimestamp) {
        this.publicationTimestamp = publicationTimestamp;
    }
}
