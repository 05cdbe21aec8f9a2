/*
 * Renders to AFP through the same page pipeline as the XIF render, with its own project and output
 * format. Before the job runs, applyJobRenderOptions() copies the page DPI and five permitted
 * image formats from the render options into the job's generator parameters. Each option is
 * applied only when present, and a value the generator rejects is logged as a warning and skipped.
 */
package com.obvivio.birt.report.engine.emitter.xif.afp;

import com.obvivio.birt.report.engine.emitter.xif.XIFEmRender;
import com.xenos.d2e.parm.ParmException;
import com.xenos.d2e.transform.component.afp.generator.parm.AfpGeneratorParm;
import com.xenos.d2e.transform.component.afp.generator.parm.ImageOptionsParm;
import com.xenos.d2e.transform.component.afp.generator.parm.PageDpiEnum;
import com.xenos.d2e.xdc.common.XdcApplication;

import java.util.logging.Level;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.emitter.IEmitterServices;

public class AFPEmRender extends XIFEmRender {

	public AFPEmRender(IEmitterServices services) throws EngineException {
		super(services);
		// Set after super() returns, which is early enough because the project name is read only
		// when start() creates the job.
		projectName = "Callback-afp.d2eproj";
	}

	@Override
	public String getOutputFormat() {
		return "afp";
	}


	/**
	 * Overrides AFP generator options with options specified in the render option.
	 * 
	 */
	@Override
	protected void applyJobRenderOptions() {
		super.applyJobRenderOptions();
		
		XdcApplication app = job.getApplication();
		// The component named Generator is cast to the AFP generator parameters. Its image options
		// are shared by the five format settings below.
		AfpGeneratorParm genParm =(AfpGeneratorParm) app.getComponentParmByName("Generator");
		ImageOptionsParm imgParm = genParm.getImageOptions();

		IRenderOption renderOptions = services.getRenderOption();

		// The option must be an Integer. Any other type fails this cast outside the try; start()
		// then throws, because the provider state is still NONE.
		Integer pageDPI = (Integer) renderOptions.getOption(AFPRenderOption.PAGE_DPI);
		if (pageDPI != null) {
			try {
				// The number is matched by its decimal text, e.g. 300 becomes "300". A null result
				// leaves the generator's DPI unchanged.
				PageDpiEnum pageDPIVal = PageDpiEnum.parseString(pageDPI.toString());
				if (pageDPIVal != null)
					genParm.setPageDpi(pageDPIVal);
			} catch (Exception ex) {
				logger.log(Level.WARNING, "Unable to set the page DPI", ex);
			}
		}
		// This and the options below must be Booleans; null means the option is not set, and the
		// generator keeps its current setting.
		Boolean allowBWImg = (Boolean) renderOptions.getOption(AFPRenderOption.ALLOW_BW_IMG);
		if (allowBWImg != null) {
			try {
				imgParm.getPermittedImageFormats().setBlackAndWhite(allowBWImg);
			} catch (ParmException ex) {
				logger.log(Level.WARNING, "Unable to set allow black and white images", ex);
			}
		}

		Boolean allowSingleColorImg = (Boolean) renderOptions.getOption(AFPRenderOption.ALLOW_SINGLE_COLOR_IMG);
		if (allowSingleColorImg != null) {
			try {
				imgParm.getPermittedImageFormats().setSingleColor(allowSingleColorImg);
			} catch (ParmException ex) {
				logger.log(Level.WARNING, "Unable to set allow single color images", ex);
			}
		}

		Boolean allowGrayscaleImg = (Boolean) renderOptions.getOption(AFPRenderOption.ALLOW_GRAYSCALE_IMG);
		if (allowGrayscaleImg != null) {
			try {
				imgParm.getPermittedImageFormats().setGrayscale(allowGrayscaleImg);
			} catch (ParmException ex) {
				logger.log(Level.WARNING, "Unable to set allow grayscale images", ex);
			}
		}

		Boolean allowFullRGBImg = (Boolean) renderOptions.getOption(AFPRenderOption.ALLOW_FULL_COLOR_RGB_IMG);
		if (allowFullRGBImg != null) {
			try {
				imgParm.getPermittedImageFormats().setFullColorRGB(allowFullRGBImg);
			} catch (ParmException ex) {
				logger.log(Level.WARNING, "Unable to set allow full color RGB images", ex);
			}
		}

		Boolean allowFullCMYKImg = (Boolean) renderOptions.getOption(AFPRenderOption.ALLOW_FULL_COLOR_CMYK_IMG);
		if (allowFullCMYKImg != null) {
			try {
				imgParm.getPermittedImageFormats().setFullColorCMYK(allowFullCMYKImg);
			} catch (ParmException ex) {
				logger.log(Level.WARNING, "Unable to set allow full color CMYK images", ex);
			}
		}

	}

}
