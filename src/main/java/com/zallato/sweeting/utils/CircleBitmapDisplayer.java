package com.zallato.sweeting.utils;

/**
 * 圆形头像显示（Universal Image Loader 的圆形显示器）
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
