/*
 * Holds four song lists in static fields so any code can read what the last search stored. Each
 * setter keeps the list reference it is passed, so later changes to that list show through the
 * getters.
 */
package com.obsatix.songesdownloader9722;

import java.util.List;

/**
 * response static value extraction
 */
public class ArrayAdapter1
{
    //存储列表资源
    public static List<String> audio1;
    public static List<String> artists1;
    //存储标题资源
    public static List<String> name1;
    /**
     * Durations, artists, names and audio URLs are filled together, one entry per result, so equal
     * indexes describe the same song.
     */
    public static List<String> durations1;


    //获取歌曲地址
    public static List<String> getAudio()
    {
        // Returns null until setAudio has been called.
        return audio1;
    }
    public static void setAudio(List<String> list)
    {
        audio1=list;
    }
    public static List<String> getArtists()
    {
        return artists1;
    }
    public static void setArtists(List<String> list)
    {
        artists1=list;
    }

    //获取标题资源
    public static List<String> getName()
    {
        return name1;
    }
    public static void setName(List<String> list)
    {

        name1=list;
    }

    public static List<String> getDurations()
    { return durations1; }
    public static void setDurations(List<String> list)
    {

        durations1=list;

    }
}
