package com.ui.input.util;

import java.sql.Date;

/**
 * A company or a client (natural person) in a combo box. The code is the BULSTAT of a company
 * or the EGN of a person; getBulstat, getEgn, getLookupKey and getSearchKey all read it.
 * A null string is kept as "", so the empty item and rows with missing columns compare safely.
 */
public class CompanyItem implements ComboItem, Client {
    private String id;
    private String name;
    private String code;
    /**
     * These default to "" so the Client getters never return null strings. Only cardDate can be
     * null.
     */
    private String cardNumber = "";
    private Date cardDate;
    private String cardPlace = "";
    private String address = "";
    private String responsiblePerson = "";

    /** The empty item that stands for "nothing chosen". */
    public CompanyItem() {
        this("", "", "");
    }

    /** A company: id, name and BULSTAT. */
    public CompanyItem(String id, String name, String code) {
        this.id = nz(id);
        this.name = nz(name);
        this.code = nz(code);
    }

    /**
     * A company entered in a dialog.
     *
     * @param unusedText callers always pass null; the value is not kept
     * @param unused callers always pass 0; the value is not kept
     */
    public CompanyItem(String id, String name, String code, String unusedText, int unused) {
        this(id, name, code);
    }

    /**
     * A person: the name is made of the non-empty name parts; the EGN is set afterwards with
     * {@link #setEgn(String)} or {@link #setCode(String)}.
     *
     * @param unusedText callers always pass null or ""; the value is not kept
     * @param unused callers always pass 0; the value is not kept
     */
    public CompanyItem(String id, String firstName, String middleName, String lastName, String unusedText,
            int unused) {
        // The code starts as "". For example, the parts "A", null and " B " give the name "A B".
        this(id, join(firstName, middleName, lastName), "");
    }

    @Override
    public String getId() {
        return id;
    }

    /** Same as {@link #getId()}: the key combos select by. */
    @Override
    public String getText() {
        return getId();
    }

    @Override
    public String getName() {
        return name;
    }

    /** Same as {@link #getName()}. */
    @Override
    public String getFullText() {
        return getName();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        // All code aliases (BULSTAT, EGN, search key) write through here, so they always hold the
        // same value.
        this.code = nz(code);
    }

    /** Same as {@link #getCode()}. */
    public String getBulstat() {
        return getCode();
    }

    /** Same as {@link #getCode()}. */
    @Override
    public String getEgn() {
        return getCode();
    }

    /** Same as {@link #setCode(String)}. */
    public void setEgn(String egn) {
        setCode(egn);
    }

    /** Same as {@link #getCode()}. */
    public String getLookupKey() {
        return getCode();
    }

    /** Same as {@link #getCode()}. */
    public String getSearchKey() {
        return getCode();
    }

    /** Same as {@link #setCode(String)}. */
    public void setSearchKey(String searchKey) {
        setCode(searchKey);
    }

    @Override
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = nz(cardNumber);
    }

    @Override
    public Date getCardDate() {
        return cardDate;
    }

    public void setCardDate(Date cardDate) {
        // This is not passed through nz, so a missing card date stays null.
        this.cardDate = cardDate;
    }

    @Override
    public String getCardPlace() {
        return cardPlace;
    }

    public void setCardPlace(String cardPlace) {
        this.cardPlace = nz(cardPlace);
    }

    @Override
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = nz(address);
    }

    public String getResponsiblePerson() {
        return responsiblePerson;
    }

    public void setResponsiblePerson(String responsiblePerson) {
        this.responsiblePerson = nz(responsiblePerson);
    }

    /** Combos show the name followed by the code, e.g. "Firm Ltd 123456789". */
    @Override
    public String toString() {
        // trim drops the trailing space when the code is empty, as for a person whose EGN is not
        // set yet.
        return (name + " " + code).trim();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Null and blank parts are skipped so no double spaces appear, and each kept part is
            // trimmed.
            if (part != null && !part.trim().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }
}
