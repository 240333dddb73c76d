/*
 * Holds one note: its id, title, description, created and updated dates, the month, week and year
 * it falls in, and its attached images as darImageMaster records. Each value is a string stored by
 * its setter with no parsing or checks, so dates and periods are compared as text.
 */
package com.torvavel.note.diary.darmodel;

import java.util.ArrayList;

public class darNotesMaster {
    /**
     * This list has no initializer, so unlike the list in darGroupByData it stays null until
     * setImageMasterArrayList runs; callers must check it before iterating.
     */
    private ArrayList<darImageMaster> imageMasterArrayList;
    private String notesCreatedDate;
    private String notesDescription;
    private String notesID;
    private String notesMonth;
    private String notesTitle;
    /**
     * The field name starts with a capital N, but its accessors are getNotesUpdatedDate and
     * setNotesUpdatedDate, named like the others.
     */
    private String NotesUpdatedDate;
    private String notesWeek;
    private String notesYear;

    public ArrayList<darImageMaster> getImageMasterArrayList() {
        return this.imageMasterArrayList;
    }

    public String getNotesCreatedDate() {
        return this.notesCreatedDate;
    }

    public String getNotesDescription() {
        return this.notesDescription;
    }

    public String getNotesID() {
        return this.notesID;
    }

    public String getNotesMonth() {
        return this.notesMonth;
    }

    public String getNotesTitle() {
        return this.notesTitle;
    }

    public String getNotesUpdatedDate() {
        return this.NotesUpdatedDate;
    }

    public String getNotesWeek() {
        return this.notesWeek;
    }

    public String getNotesYear() {
        return this.notesYear;
    }

    public void setImageMasterArrayList(ArrayList<darImageMaster> imageMasterArrayList) {
        this.imageMasterArrayList = imageMasterArrayList;
    }

    public void setNotesCreatedDate(String notesCreatedDate) {
        this.notesCreatedDate = notesCreatedDate;
    }

    public void setNotesDescription(String notesDescription) {
        this.notesDescription = notesDescription;
    }

    public void setNotesID(String notesID) {
        this.notesID = notesID;
    }

    public void setNotesMonth(String notesMonth) {
        this.notesMonth = notesMonth;
    }

    public void setNotesTitle(String notesTitle) {
        this.notesTitle = notesTitle;
    }

    public void setNotesUpdatedDate(String notesUpdatedDate) {
        this.NotesUpdatedDate = notesUpdatedDate;
    }

    public void setNotesWeek(String notesWeek) {
        this.notesWeek = notesWeek;
    }

    public void setNotesYear(String notesYear) {
        this.notesYear = notesYear;
    }
}
