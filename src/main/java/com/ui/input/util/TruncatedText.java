package com.ui.input.util;

/**
 * A table cell or dialog context that keeps a key (the text, usually a database id) apart from
 * the text it shows (the full text). Vehicle rows also use the extra fields: the text is the
 * type, the full text the brand, the label the model, the note the registration number, the
 * caption the frame number and the remark the certificate number.
 */
public class TruncatedText implements ComboItem, CarDetail {
    /**
     * Every alias getter and setter below reads or writes one of these eight fields; none is
     * computed.
     */
    private String text;
    private String fullText;
    private String label;
    private String tag;
    private String note;
    private String caption;
    private String comment;
    private String remark;

    /** An empty item: text and full text are "". */
    public TruncatedText() {
        this("", "");
    }

    public TruncatedText(String text, String fullText) {
        this.text = text;
        // Either value may be null. getText then returns null as is, while toString shows "".
        this.fullText = fullText;
    }

    /** The key, e.g. the id of the row; for a vehicle, its type. */
    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Same as {@link #getText()}. */
    @Override
    public String getId() {
        // The id, the record id, the text and the category are one field, so setting any of them
        // changes all four.
        return getText();
    }

    /** Same as {@link #setText(String)}. */
    public void setId(String id) {
        setText(id);
    }

    /** Same as {@link #getText()}. */
    public String getRecordId() {
        return getText();
    }

    /** Same as {@link #setText(String)}. */
    public void setRecordId(String recordId) {
        setText(recordId);
    }

    /** The vehicle type; same as {@link #getText()}. */
    public String getCategory() {
        return getText();
    }

    /** The shown text, e.g. a name; for a vehicle, its brand. */
    @Override
    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    /** Same as {@link #setFullText(String)}. */
    public void setName(String name) {
        // This writes the full text, but getName reads the remark, so a name set here is read back
        // with getFullText.
        setFullText(name);
    }

    /** The vehicle brand; same as {@link #getFullText()}. */
    public String getBrand() {
        return getFullText();
    }

    /** The text shown in tables, see {@link #toString()}. */
    public String getDisplayName() {
        // This is the full text or "", never the key.
        return toString();
    }

    /** The vehicle model, or the EGN / BULSTAT of an owner cell. */
    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Same as {@link #getLabel()}. */
    public String getModel() {
        return getLabel();
    }

    /** An extra value with no reader (the vehicle colour). */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The registration number of a vehicle. */
    @Override
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** Same as {@link #getNote()}. */
    public String getRegNumber() {
        return getNote();
    }

    /** The frame number of a vehicle. */
    @Override
    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /** Same as {@link #getCaption()}. */
    public String getFrameNumber() {
        return getCaption();
    }

    /** An extra value with no reader (the engine number). */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /** The certificate number of a vehicle. */
    @Override
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The certificate number of a vehicle; same as {@link #getRemark()}. Note that this is not
     * the value {@link #setName(String)} writes.
     */
    public String getName() {
        return getRemark();
    }

    /** Tables show the full text. */
    @Override
    public String toString() {
        // A null full text shows as "", so table cells never print "null".
        return fullText == null ? "" : fullText;
    }
}
