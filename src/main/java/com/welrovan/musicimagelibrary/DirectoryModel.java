package com.welrovan.musicimagelibrary;

import java.util.ArrayList;

/**
 * One image folder: its absolute path and the paths of the images found in it.
 */
public class DirectoryModel {

    private String folderName;
    private ArrayList<String> filePath;

    public DirectoryModel(String folderName, ArrayList<String> filePath) {
        this.folderName = folderName;
        this.filePath = filePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }
}
