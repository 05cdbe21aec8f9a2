/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.component.afp.generator.parm;

import java.util.Properties;

import com.xenos.d2e.parm.ParmHandler;

/**
 * The AFP generator component: page resolution and image options, with defaults from the project
 * keys "&lt;name&gt;.PageDpi" and "&lt;name&gt;.&lt;format&gt; = true|false".
 */
public class AfpGeneratorParm extends ParmHandler {

	private PageDpiEnum pageDpi;
	private final ImageOptionsParm imageOptions = new ImageOptionsParm();

	public AfpGeneratorParm(String name, Properties project) {
		super(name);
		pageDpi = PageDpiEnum.parseString(project.getProperty(name + ".PageDpi", "240"));
		ImageOptionsParm.PermittedImageFormats formats = imageOptions.getPermittedImageFormats();
		formats.blackAndWhite = Boolean.parseBoolean(project.getProperty(name + ".BlackAndWhite"));
		formats.singleColor = Boolean.parseBoolean(project.getProperty(name + ".SingleColor"));
		formats.grayscale = Boolean.parseBoolean(project.getProperty(name + ".Grayscale"));
		formats.fullColorRGB = Boolean.parseBoolean(project.getProperty(name + ".FullColorRGB"));
		formats.fullColorCMYK = Boolean.parseBoolean(project.getProperty(name + ".FullColorCMYK"));
	}

	public ImageOptionsParm getImageOptions() {
		return imageOptions;
	}

	public void setPageDpi(PageDpiEnum pageDpi) {
		this.pageDpi = pageDpi;
	}

	@Override
	public void describe(StringBuilder out, String indent) {
		out.append(indent).append(getName()).append(": AFP page DPI ").append(pageDpi).append(", permitted images: ")
				.append(imageOptions.getPermittedImageFormats()).append('\n');
	}
}
