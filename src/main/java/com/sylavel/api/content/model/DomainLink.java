/*
 * Holds a name and its link, both set once by the constructor.
 */
package com.sylavel.api.content.model;

import java.io.Serializable;

public class DomainLink implements Serializable {

	private String name;
	private String link;

	public DomainLink(String name, String link) {
		this.name = name;
		this.link = link;
	}
}
