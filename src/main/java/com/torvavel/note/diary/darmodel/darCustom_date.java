package com.torvavel.note.diary.darmodel;

/**
 * One entry of the date format list: the pattern and whether it is the selected one.
 */
public class darCustom_date {
    private String date;
    private boolean isSelected;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
