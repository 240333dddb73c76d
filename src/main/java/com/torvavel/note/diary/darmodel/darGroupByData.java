/*
 * Pairs one grouping label with the list of darNotesMaster records that belong under it.
 */
package com.torvavel.note.diary.darmodel;

import java.util.ArrayList;

public class darGroupByData {
    private String GroupByValue;
    /**
     * Starts as an empty list, so the getter returns a live list that callers can add to directly,
     * unless a setter has replaced it with null.
     */
    private ArrayList<darNotesMaster> notesMasterArrayList = new ArrayList<>();

    public String getGroupByValue() {
        return this.GroupByValue;
    }

    public ArrayList<darNotesMaster> getNotesMasterArrayList() {
        return this.notesMasterArrayList;
    }

    public void setGroupByValue(String groupByValue) {
        this.GroupByValue = groupByValue;
    }

    public void setNotesMasterArrayList(ArrayList<darNotesMaster> notesMasterArrayList) {
        this.notesMasterArrayList = notesMasterArrayList;
    }
}
