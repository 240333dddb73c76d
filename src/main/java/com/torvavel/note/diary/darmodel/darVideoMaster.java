/*
 * Links one video to a note by notesId. Unlike darImageMaster it stores only a file path, not the
 * data, and this class does no file access.
 */
package com.torvavel.note.diary.darmodel;

public class darVideoMaster {
    private String filePath;
    private String notesId;
    private String videoId;

    public String getFilePath() {
        return this.filePath;
    }

    public String getNotesId() {
        return this.notesId;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
