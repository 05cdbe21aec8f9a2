/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e;

import com.xenos.d2e.types.JobRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs jobs and knows the running ones by name.
 */
public class JobManager {

	private final Map<String, Job> runningJobs = new ConcurrentHashMap<String, Job>();

	/**
	 * Runs the job on the calling thread and records how it ended; this stand-in always waits.
	 */
	public void submitJob(JobRecord record, boolean waitForCompletion) {
		Job job = new Job(record);
		runningJobs.put(record.getJobName(), job);
		record.setRunning();
		Throwable failure = null;
		try {
			job.run();
		} catch (Throwable t) {
			failure = t;
		} finally {
			runningJobs.remove(record.getJobName());
		}
		record.end(failure);
	}

	/**
	 * @return the running job of that name, or null
	 */
	public Job getRunningJobByName(String jobName) {
		return jobName == null ? null : runningJobs.get(jobName);
	}

	/**
	 * Waits for the running jobs to end.
	 */
	public void flushSystem() {
		for (Job job : runningJobs.values()) {
			job.getRecord().waitForJobToComplete();
		}
	}
}
