/*
 * Wraps a single image URL and is Serializable because Hero keeps it as a field.
 */
package com.norderex.heroapp;

import java.io.Serializable;

class ImageLink implements Serializable {

    String url;
}
