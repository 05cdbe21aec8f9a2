/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.parm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * A named group of parameters: values and nested groups, in the order they were set.
 */
public class ParmHandler {

	private final String name;
	private final Map<String, Object> parms = new LinkedHashMap<String, Object>();

	public ParmHandler(String name) {
		this.name = name;
	}

	/**
	 * Makes a group from the project keys "&lt;prefix&gt;a.b.c = value", nesting groups a and b.
	 */
	public static ParmHandler fromProject(String name, Properties project) {
		ParmHandler handler = new ParmHandler(name);
		String prefix = name + ".";
		for (String key : new TreeSet<String>(project.stringPropertyNames())) {
			if (key.startsWith(prefix) && !key.equals(prefix + "type")) {
				ParmHandler group = handler;
				String[] path = key.substring(prefix.length()).split("\\.");
				for (int i = 0; i < path.length - 1; i++) {
					Object sub = group.parms.get(path[i]);
					if (!(sub instanceof ParmHandler)) {
						sub = new ParmHandler(path[i]);
						group.parms.put(path[i], sub);
					}
					group = (ParmHandler) sub;
				}
				group.setParmByName(path[path.length - 1], project.getProperty(key));
			}
		}
		return handler;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the value or nested group of that name, or null
	 */
	public Object getParmByName(String parmName) {
		return parms.get(parmName);
	}

	public void setParmByName(String parmName, Object value) {
		parms.put(parmName, value);
	}

	/**
	 * Appends the group and its parameters, one per line, indented by depth.
	 */
	public void describe(StringBuilder out, String indent) {
		out.append(indent).append(name).append('\n');
		for (Map.Entry<String, Object> parm : parms.entrySet()) {
			if (parm.getValue() instanceof ParmHandler) {
				((ParmHandler) parm.getValue()).describe(out, indent + "  ");
			} else {
				out.append(indent).append("  ").append(parm.getKey()).append(" = ").append(parm.getValue()).append('\n');
			}
		}
	}
}
