/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.xdc.common;

import com.xenos.d2e.parm.ParmHandler;
import com.xenos.d2e.transform.component.afp.generator.parm.AfpGeneratorParm;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A project's application: its components in the order the project names them ("components = a,
 * b"); a component of type afp ("&lt;name&gt;.type = afp") is an AFP generator, any other a parameter
 * group.
 */
public class XdcApplication implements Cloneable {

	private ArrayList<ParmHandler> components = new ArrayList<ParmHandler>();

	public XdcApplication(Properties project) {
		for (String name : project.getProperty("components", "").split(",")) {
			name = name.trim();
			if (!name.isEmpty()) {
				components.add("afp".equals(project.getProperty(name + ".type")) ? new AfpGeneratorParm(name, project)
						: ParmHandler.fromProject(name, project));
			}
		}
	}

	public ParmHandler getComponent(int index) {
		return components.get(index);
	}

	/**
	 * @return the component of that name, or null
	 */
	public ParmHandler getComponentParmByName(String name) {
		for (ParmHandler component : components) {
			if (component.getName().equals(name)) {
				return component;
			}
		}
		return null;
	}

	public List<ParmHandler> getComponents() {
		return components;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object clone() throws CloneNotSupportedException {
		XdcApplication copy = (XdcApplication) super.clone();
		copy.components = (ArrayList<ParmHandler>) components.clone();
		return copy;
	}
}
