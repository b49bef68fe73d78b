package com.lorvolia.playaroundsdk.util;

/**
 * WebView util Class
 */
public class WebViewUtil {
}
