/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif.struct;

/**
 * Structure roles of tagged output.
 */
public enum ElementRoleEnum {
	DOCUMENT("Document"), PAGE("Page"), SECT("Sect"), DIV("Div"), P("P"), H1("H1"), H2("H2"), H3("H3"),
	H4("H4"), H5("H5"), H6("H6"), TABLE("Table"), TR("TR"), TH("TH"), TD("TD"), FIGURE("Figure"),
	ART("artifact");

	private final String role;

	ElementRoleEnum(String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}

	/**
	 * @return the role of that name, ignoring case, or null
	 */
	public static ElementRoleEnum findRole(String role) {
		for (ElementRoleEnum value : values()) {
			if (value.role.equalsIgnoreCase(role)) {
				return value;
			}
		}
		return null;
	}
}
