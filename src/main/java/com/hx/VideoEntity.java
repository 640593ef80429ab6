/*
 * Plain holder for one video's path, title, ID, duration and size.
 */
package com.hx;

public class VideoEntity {


    public String filePath;
    public String title;
    public int ID;
    public int duration;
    public int size;
}
