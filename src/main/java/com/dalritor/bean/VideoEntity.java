/*
 * Public fields describing one video; duration, ID and size are ints.
 */
package com.dalritor.bean;

public class VideoEntity {
    public String filePath;
    public int duration;
    public String title;
    public int ID;
    public int size;
}
