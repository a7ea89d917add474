/*
 * Holds a section and subsection pair, both lower-cased when constructed.
 */
package com.sylavel.analytics2;

public class SectionInfo {

	public String section;
	public String subsection;

	public SectionInfo(String section, String subsection) {
		this.section = section.toLowerCase();
		this.subsection = subsection.toLowerCase();
	}

}
