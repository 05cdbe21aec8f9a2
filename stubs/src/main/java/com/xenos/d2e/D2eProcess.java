/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e;

import com.xenos.d2e.exceptions.SystemException;
import com.xenos.d2e.types.JobRecord;
import com.xenos.d2e.xdc.common.XdcApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The D2e system of this process: started from a system file (properties; "fonts" lists the font
 * families the callback parser knows), it makes jobs from project files (see XdcApplication).
 */
public class D2eProcess {

	private static final D2eProcess INSTANCE = new D2eProcess();
	private static final JobManager JOB_MANAGER = new JobManager();

	private final AtomicInteger jobCount = new AtomicInteger();
	private String systemConfig;
	private Properties system;

	public static D2eProcess getInstance() {
		return INSTANCE;
	}

	public static JobManager getJobManager() {
		return JOB_MANAGER;
	}

	public void setSystemConfig(String systemConfig) {
		this.systemConfig = systemConfig;
	}

	public synchronized boolean hasSystemBeenStarted() {
		return system != null;
	}

	/**
	 * @throws SystemException when the system file cannot be read
	 */
	public synchronized void startSystem() throws SystemException {
		system = load(systemConfig, "system");
	}

	public synchronized void shutdownSystem() throws SystemException {
		system = null;
	}

	/**
	 * Font families named by the started system's "fonts" list.
	 */
	synchronized Set<String> getFontFamilies() {
		Set<String> fonts = new LinkedHashSet<String>();
		for (String font : system == null ? new String[0] : system.getProperty("fonts", "").split(",")) {
			fonts.add(font.trim());
		}
		return fonts;
	}

	/**
	 * @throws SystemException when the system is not started or the project file cannot be read
	 */
	public JobRecord createJob(String projectPath, String inputName, String outputName) throws SystemException {
		if (!hasSystemBeenStarted()) {
			throw new SystemException("The D2e system is not started", null);
		}
		Properties project = load(projectPath, "project");
		return new JobRecord(new File(projectPath).getName() + "#" + jobCount.incrementAndGet(),
				new XdcApplication(project));
	}

	private static Properties load(String path, String kind) throws SystemException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(String.valueOf(path))) {
			properties.load(in);
		} catch (IOException e) {
			throw new SystemException("Unable to read the D2e " + kind + " file " + path, e);
		}
		return properties;
	}
}
