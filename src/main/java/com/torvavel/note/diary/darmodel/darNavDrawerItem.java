/*
 * Describes one navigation drawer row: its title text, an int image value and a notify flag, set
 * through the full constructor or the setters.
 */
package com.torvavel.note.diary.darmodel;

public class darNavDrawerItem {
    private boolean showNotify;
    private String title;
    private int titleImage;

    /**
     * Leaves showNotify false, title null and titleImage 0; darFragmentDrawer.getData uses this
     * constructor and then sets only the title.
     */
    public darNavDrawerItem() {
    }

    public darNavDrawerItem(boolean showNotify, String title, int titleImage) {
        this.showNotify = showNotify;
        this.title = title;
        this.titleImage = titleImage;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTitleImage() {
        return this.titleImage;
    }

    public boolean isShowNotify() {
        return this.showNotify;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImage(int titleImage) {
        this.titleImage = titleImage;
    }
}
