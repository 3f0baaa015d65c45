package com.selvitec.framegram;

/**
 * A quote frame template: its title, the quote (description), and as drawable ids the picture
 * the editor opens (actual) and the card's picture (thumbnail).
 */
public class Frame {
    private String title;
    private int actual;
    private String description;
    private int thumbnail;

    public Frame(String title, int actual, String description, int thumbnail) {
        this.title = title;
        this.actual = actual;
        this.description = description;
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getActual() {
        return actual;
    }

    public String getDescription() {
        return description;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
