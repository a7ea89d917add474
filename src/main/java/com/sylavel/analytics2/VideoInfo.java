/*
 * Holds a video's name, id and source, each lower-cased when constructed.
 */
package com.sylavel.analytics2;

public class VideoInfo {

	public String name;
	public String id;
	public String source;

	public VideoInfo(String name, String id, String source) {
		this.name = name.toLowerCase();
		this.id = id.toLowerCase();
		this.source = source.toLowerCase();
	}

}
