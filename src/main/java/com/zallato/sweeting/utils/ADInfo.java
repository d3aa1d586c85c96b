/*
 * Holds one carousel image: ImageCycleView reads url to load the picture, and content is stored
 * alongside it.
 */
package com.zallato.sweeting.utils;

/**
 * 轮播图的一张图片
 */
public class ADInfo {

    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
