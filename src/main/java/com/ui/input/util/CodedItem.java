package com.ui.input.util;

/**
 * A material: the text is its id, the full text its name, plus its code, whether it is
 * dangerous (starred: its code is printed with "*") and a flag (set for vehicle materials).
 */
public class CodedItem extends TruncatedText implements Material, MaterialBuyItem {
    private String code;
    private boolean starred;
    /**
     * No constructor sets this, so every new item starts unflagged until setFlagged.
     */
    private boolean flagged;

    /** The empty item: id, name and code are "". */
    public CodedItem() {
        this("", "", "", false, 0);
    }

    /** A material without a name, as the materials list shows it in its code column. */
    public CodedItem(String id, String code, boolean starred) {
        this(id, "", code, starred, 0);
    }

    /**
     * @param unused callers always pass 0; the value is not kept
     */
    public CodedItem(String id, String name, String code, boolean starred, int unused) {
        super(id, name);
        this.code = code;
        this.starred = starred;
    }

    /** The code as stored, without "*". */
    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Marks the material as dangerous. */
    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    /** True for a vehicle material. */
    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /** The code with "*" appended for a dangerous material. */
    @Override
    public String getFullCode() {
        String c = code == null ? "" : code;
        // A null code counts as empty, and an empty code never gets a star. For example, a starred
        // "12" gives "12*".
        return starred && !c.isEmpty() ? c + "*" : c;
    }

    /** Same as {@link #getFullCode()}. */
    @Override
    public String getMaterialCode() {
        return getFullCode();
    }

    /** The material name (the full text). */
    @Override
    public String getName() {
        return getFullText();
    }

    /** Same as {@link #getName()}. */
    @Override
    public String getMaterialName() {
        return getName();
    }

    /** Same as {@link #getName()}. */
    @Override
    public String getSummaryName() {
        return getName();
    }

    /** Same as {@link #getName()}. */
    public String getDescription() {
        return getName();
    }

    /** Combos and tables show the code (with "*") followed by the name. */
    @Override
    public String toString() {
        // trim drops the joining space when the code or the name is empty. For example, code "12"
        // with no name shows "12".
        String name = getFullText() == null ? "" : getFullText();
        return (getFullCode() + " " + name).trim();
    }
}
