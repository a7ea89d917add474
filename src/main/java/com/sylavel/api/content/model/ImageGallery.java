package com.sylavel.api.content.model;

/**
 * A story whose related content is a set of images.
 */
public class ImageGallery extends NewsStory {
}
