/*
 * Lists the severity levels. Each tag is both the XML enum value and, through the adapter, the
 * element name of an event. getTypeByTagName maps a tag back, e.g. "warn" to WARNING, and returns
 * empty for any other string.
 */
package de.lanritro.x4processvalidator.model.output;

import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlAccessorType(XmlAccessType.NONE)
@XmlEnum(String.class)
public enum SeverityType {
	
	@XmlEnumValue("error") ERROR("error"), //$NON-NLS-1$//$NON-NLS-2$
	@XmlEnumValue("warn") WARNING("warn"), //$NON-NLS-1$//$NON-NLS-2$
	@XmlEnumValue("info") INFORMATION("info"), //$NON-NLS-1$//$NON-NLS-2$
	/**
	 * The adapter falls back to UNKNOWN when an element name matches no tag.
	 */
	@XmlEnumValue("unknown") UNKNOWN("unknown"); //$NON-NLS-1$//$NON-NLS-2$
	
	private String tagName;
	
	SeverityType(String tag) {
		this.tagName = tag;
	}
	
	public String getTagName() {
		return this.tagName;
	}
	
	public static Optional<SeverityType> getTypeByTagName(String tag) {
		return Stream.of(SeverityType.values())
					.filter(t -> t.getTagName().equals(tag))
					.findFirst();
	}
}
