/*
 * Video content with a duration, link, external player id, paid status, subtitle and attached
 * images. Images are collected through addImage into a list created on first use, and getImage
 * chooses one of them for display. The caption is the inherited title. NewsStory reads getDuration
 * as milliseconds when this video is its primary video.
 */
package com.sylavel.api.content.model;

import java.util.ArrayList;
import java.util.List;

public class Video extends AbstractContent {

	private String description;
	private int duration;
	private String link;
	private String ooyalaId;
	private PaidStatus paidStatus;
	private String subtitle;
	/**
	 * A plain string here, unlike the ReferenceType enum that Image uses.
	 */
	private String referenceType;
	private List<Image> images;
	

	/**
	 * The list is created on the first add, so getImages returns null until then.
	 */
	public void addImage(Image image) {
		if (images == null) {
			images = new ArrayList<Image>();
		}
		images.add(image);
	}

	public String getOoyalaId() {
		return ooyalaId;
	}

	public void setOoyalaId(String ooyalaId) {
		this.ooyalaId = ooyalaId;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getDuration() {
		return duration;
	}

	public String getDescription() {
		return description;
	}

	public String getCaption() {
		return getTitle();
	}

	public String getLink() {
		return link;
	}

	public PaidStatus getPaidStatus() {
		return paidStatus;
	}

	public void setPaidStatus(PaidStatus paidStatus) {
		this.paidStatus = paidStatus;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * Returns the first HERO image in insertion order, or the first image of any type if none is
	 * HERO. It returns null when the list was never created or is empty. For a non-hero image
	 * followed by two hero images, the hero image at index 1 is returned.
	 */
	public Image getImage() {
		List<Image> images = getImages();
		if (images != null && !images.isEmpty()) {
			for (Image image : images) {
				if (image.getImageType() == ImageType.HERO) {
					return image;
				}
			}
			return images.get(0);
		}
		return null;
	}

	public String getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}	


}
