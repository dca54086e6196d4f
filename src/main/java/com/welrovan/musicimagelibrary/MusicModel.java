package com.welrovan.musicimagelibrary;

/**
 * One song of the device: its title and the path of its file.
 */
public class MusicModel {

    private String title;
    private String path;

    public MusicModel(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
