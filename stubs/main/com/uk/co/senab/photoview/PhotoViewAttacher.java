package com.uk.co.senab.photoview;

/**
 * Stands in for the PhotoView library's zoom attacher; the app only names it as a field type.
 */
public class PhotoViewAttacher {
}
