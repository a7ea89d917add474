/*
 * Maps a ContentType to a new blank item of the matching class and stamps the type on it.
 */
package com.sylavel.api.content.model;

/**
 * Creates an empty content item of the given type.
 */
public class ContentFactory {

	public static Content createContent(ContentType contentType) {
		AbstractContent content;
		switch (contentType) {
			case NEWS_STORY:
				content = new NewsStory();
				break;
			case IMAGE_GALLERY:
				content = new ImageGallery();
				break;
			case IMAGE:
				content = new Image();
				break;
			case VIDEO:
				content = new Video();
				break;
			case IFRAME:
				content = new IFrame();
				break;
			case COLLECTION:
				content = new ContentCollection();
				break;
			// OTHER and any unlisted type become ContentOther.
			default:
				content = new ContentOther();
				break;
		}
		// Set on every item, so an ImageGallery, though a NewsStory, reports IMAGE_GALLERY.
		content.setContentType(contentType);
		return content;
	}
}
