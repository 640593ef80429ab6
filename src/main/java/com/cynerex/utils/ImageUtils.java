package com.cynerex.utils;

/**
 * 图片工具类
 */
public class ImageUtils {
}
