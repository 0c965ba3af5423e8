/*
 * Holds one song's id, name, length and file path, each read and written through its own getter
 * and setter. The length is kept as text, and nothing is checked or defaulted beyond Java's zero
 * and null.
 */
package com.tortevan.mymp3.pojos;

public class SongMetadata {
    private int id;
    private String songName;
    private String songLength;
    private String songPath;

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongName() {
        return songName;
    }


    public void setSongLength(String songLength){
        this.songLength = songLength;
    }

    public String getSongLength(){
        return songLength;
    }

    public void setSongPath(String songPath){
        this.songPath = songPath;
    }

    public String getSongPath(){
        return songPath;
    }


    public void setId(int id){
        this.id = id;
    }

    public int getId(){
        return id;
    }
}
