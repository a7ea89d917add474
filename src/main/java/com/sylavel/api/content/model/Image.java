/*
 * Image content with size, format, image type, thumbnail, link, paid status and the roles the
 * image plays in an article. The caption is the inherited title. getLink falls back to the link in
 * the inherited Id when no link was set, so callers always get a non-null string. getImageRatio
 * derives the aspect ratio from width and height.
 */
package com.sylavel.api.content.model;

import java.util.List;

public class Image extends AbstractContent {
	/**
	 * An image can hold several of these roles at once in containerTypes, which stays null until
	 * it is set.
	 */
	public static enum ContainerType {
		PRIMARY, 
		SUBSTITUTE, 
		EMBEDDED;
	}
	private String description;
	private int height;
	private int width;
	private String format;
	private ImageType imageType;
	private Image thumbnailImage;
	private String link;
	private ReferenceType referenceType;
	private PaidStatus paidStatus;
	private List<ContainerType> containerTypes;
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setThumbnailImage(Image thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPaidStatus(PaidStatus paidStatus) {
		this.paidStatus = paidStatus;
	}

	public String getDescription() {
		return description;
	}

	public String getCaption() {
		return getTitle();
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public Image getThumbnailImage() {
		return thumbnailImage;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * A link that was set explicitly always wins, even an empty one. Otherwise the Id link is
	 * used. An empty string is returned when there is no Id or the Id has no link.
	 */
	public String getLink() {
		if (link == null) {
			if (getId() != null) {
				if (getId().getLink() != null){
					return getId().getLink();
				}
			}
			return "";
		}
		return link;
	}

	public PaidStatus getPaidStatus() {
		return paidStatus;
	}

	public void setReferenceType(ReferenceType referenceType) {
		this.referenceType = referenceType;
	}

	public ReferenceType getReferenceType() {
		return referenceType;
	}
	
	/**
	 * Uses float division, so 1920 by 1080 gives about 1.78. A height of 0 gives Infinity for a
	 * positive width, and NaN when the width is also 0, which is the case for an image whose size
	 * was never set.
	 */
	public float getImageRatio(){
		return (float) width/(float) height;
	}

	public List<ContainerType> getContainerTypes() {
		return containerTypes;
	}

	public void setContainerTypes(List<ContainerType> containerTypes) {
		this.containerTypes = containerTypes;
	}


}
