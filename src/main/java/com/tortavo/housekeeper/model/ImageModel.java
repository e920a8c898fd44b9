/*
 * Plain holder pairing an image's name with its URL string.
 */
package com.tortavo.housekeeper.model;

public class ImageModel {
    public String name;
    public String url;
}
