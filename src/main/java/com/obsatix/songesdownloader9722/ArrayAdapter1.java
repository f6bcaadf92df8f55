package com.obsatix.songesdownloader9722;

import java.util.List;

/**
 * response static value extraction
 */
public class ArrayAdapter1
{
    //存储列表资源
    public static List<String> audio1;
    /**
     * Setters store the caller's list reference, so rows appended to that list later show up here
     * too. All fields are static, so every ArrayAdapter1 instance shares them.
     */
    public static List<String> audio_downloads1;
    //存储标题资源
    public static List<String> name1;
    public static List<String> imgurl1;


    //获取歌曲地址
    public static List<String> getAudio()
    {
        return audio1;
    }
    public static void setAudio(List<String> list)
    {
        audio1=list;
    }
    public static List<String> getAudio_downloads()
    {
        return audio_downloads1;
    }
    public static void setAudio_downloads(List<String> list)
    {
        audio_downloads1=list;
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

    public static List<String> getImgurl()
    { return imgurl1; }
    public static void setImgurl(List<String> list)
    {

        imgurl1=list;

    }
}
