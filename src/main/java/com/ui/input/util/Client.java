package com.ui.input.util;

import java.sql.Date;

/**
 * A client (natural person) as the contract PDF reads it.
 */
public interface Client {
    String getId();

    /** The full name. */
    String getName();

    String getEgn();

    String getCardNumber();

    /**
     * CompanyItem leaves this null until setCardDate is called.
     */
    Date getCardDate();

    String getCardPlace();

    String getAddress();
}
