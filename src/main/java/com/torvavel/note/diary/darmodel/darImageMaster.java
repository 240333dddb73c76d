/*
 * Holds one image as raw bytes, identified by imageId and tied to its note by notesId.
 */
package com.torvavel.note.diary.darmodel;

public class darImageMaster {
    private byte[] eventImage;
    private String imageId;
    private String notesId;

    public byte[] getEventImage() {
        return this.eventImage;
    }

    public String getImageId() {
        return this.imageId;
    }

    public String getNotesId() {
        return this.notesId;
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show through
     * getEventImage.
     */
    public void setEventImage(byte[] eventImage) {
        this.eventImage = eventImage;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }
}
