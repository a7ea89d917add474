/*
 * Carries one article's fields for tracking; the constructor lower-cases name, id, byline and
 * source, turns a null byline into an empty string, and keeps date as given.
 */
package com.sylavel.analytics2;

public class ArticleMeta {

	public String name;
	public String id;
	public String byline;
	public String source;
	public String date;
	public boolean premium;

	public ArticleMeta(String name, String id, String byline, String source, String date, boolean premium) {
		this.name = name.toLowerCase();
		this.id = id.toLowerCase();
		if (byline != null) {
			this.byline = byline.toLowerCase();
		} else {
			this.byline = "";
		}
		this.source = source.toLowerCase();
		this.date = date;
		this.premium = premium;
	}
	
}
