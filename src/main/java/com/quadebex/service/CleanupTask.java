/*
 * Periodically deletes aged report results for the resource ids listed in the service
 * configuration. The constructor logs the schedule settings once. Each run splits taskResId into
 * ids and, when S3 is enabled, reflectively calls deleteFileTask on the configured target for each
 * "results/<id>" prefix. It then scans each resource's local result directory and removes
 * subdirectories older than the retention window, or all of them when the window is zero. One
 * StringBuffer collects every log message and is cleared after each logger.info call.
 */
package com.quadebex.service;

import report2.ReportConstants;

import java.io.File;
import java.lang.reflect.Method;
import java.util.TimerTask;

public class CleanupTask extends TimerTask {

	ServiceConfig config = null;
	ServiceLogger logger = null;
	/**
	 * Shared by the constructor and every run. Text that is not cleared with setLength(0) after
	 * logging would be prefixed to the next message.
	 */
	StringBuffer buffer = new StringBuffer();

	public CleanupTask(ServiceConfig config, ServiceLogger logger) {
		this.config = config;
		this.logger = logger;

		buffer.append(logger.format("UBISERVICE")).append("[UBISERVICE TASK INFO]").append(ReportConstants.LINE_SEPARATOR);
		buffer.append(logger.format("UBISERVICE")).append("> TASK PERIOD : "+config.taskPeriod).append(ReportConstants.LINE_SEPARATOR);
		buffer.append(logger.format("UBISERVICE")).append("> TASK PERIOD TYPE : "+config.taskPeriodType).append(ReportConstants.LINE_SEPARATOR);
		// MINUTE and HOUR deletion types never print a fixed time, and neither does an empty
		// delPertime.
		if((config.delPeriodType.equals("DAY") || config.delPeriodType.equals("WEEK") || config.delPeriodType.equals("MONTH") || config.delPeriodType.equals("YEAR")) && !"".equals(config.delPertime)) {
			buffer.append(logger.format("UBISERVICE")).append("> TASK FIXED TIME : "+config.delPertime);
		}
		logger.info(buffer);
		buffer.setLength(0);
	}

	@Override
	public final void run() {
		// GC is only requested before the scan; the JVM may ignore the request.
		buffer.append(logger.format("UBISERVICE")).append("[UBISERVICE TASK START]");
		logger.info(buffer);
		buffer.setLength(0);
		Runtime.getRuntime().gc();

		String[] resIds = null;
		java.io.File dir = null;
		long now = System.currentTimeMillis();

		try {
			// taskResId is null when the TaskInfo attribute is absent. An empty string still
			// splits into one empty id rather than an empty array, so "RESID NOT EXISTS" is logged
			// only in the null case.
			if(config.taskResId != null) {
				// Comma-separated ids are trimmed, so "a, b" looks up "b".
				resIds = config.taskResId.trim().split("\\s*,\\s*");
			}
		} catch(Exception e) {
		}

		if(config.useS3) {
			if(resIds != null && resIds.length > 0) {
				for(int ii = 0; ii < resIds.length; ii++) {
					String resId = resIds[ii];
					// The S3 prefix is always "results/<id>" and does not depend on the resource's
					// local resultDir.
					String directory = "results"+"/"+resId;
					buffer.append(logger.format("UBISERVICE")).append("> [S3] RESID : "+resId).append(ReportConstants.LINE_SEPARATOR);
					buffer.append(logger.format("UBISERVICE")).append("> [S3] DIRECTORY : "+directory).append(ReportConstants.LINE_SEPARATOR);
					buffer.append(logger.format("UBISERVICE")).append("> [S3] CONDITION : "+config.delPeriodType);
					try {
						// getMethod throws NoSuchMethodException when no public match exists, and
						// a null taskClass throws NullPointerException. Both end up in the
						// EXCEPTION log line.
						Method method = config.taskClass.getMethod("deleteFileTask", String.class, String.class, long.class, long.class);
						if(method != null) {
							// Arguments are bucket, prefix, the scan time and the retention in ms.
							// invoke unboxes the Long values to match the long parameters.
							Object[] args = new Object[] {config.bucketName, directory, new Long(now), new Long(config.delPeriodMillis)};
							method.invoke(config.taskTarget, args);

							buffer.append(ReportConstants.LINE_SEPARATOR);
							buffer.append(logger.format("UBISERVICE")).append("> [S3] DELETE JOB : SUCCESS.");
						} else {
							buffer.append(ReportConstants.LINE_SEPARATOR);
							buffer.append(logger.format("UBISERVICE")).append("> [S3] RESID : "+resId+" - DIRECTORY NOT EXISTS.");
						}
					} catch(Exception e) {
						buffer.append(ReportConstants.LINE_SEPARATOR);
						buffer.append(logger.format("UBISERVICE")).append("> [S3] DELETE JOB : EXCEPTION ["+e.getMessage()+"]");
					}
					logger.info(buffer);
					buffer.setLength(0);
				}
			} else {
				buffer.append(logger.format("UBISERVICE")).append("> [S3] RESID NOT EXISTS.");
				logger.info(buffer);
				buffer.setLength(0);
			}
		}

		// Local cleanup runs for every id whether or not S3 is enabled.
		if(resIds != null && resIds.length > 0) {
			for(int ii = 0; ii < resIds.length; ii++) {
				String resId = resIds[ii];

				String directory = null;
				// Ids without a configured resource are skipped without any log line.
				ReportConfig resInfo = config.getResource(resId);
				if(resInfo != null) {
					directory = resInfo.fileDir;

					if(directory != null) {
						// Trailing slashes are stripped first so exactly one separator is added,
						// e.g. "/data/results/" with id "A" gives "/data/results/A".
						directory = PathUtil.normalizePath(directory);

						directory += "/" + resId;
						dir = new File(directory);
						buffer.append(logger.format("UBISERVICE")).append("> [LOCAL] RESID : "+resId).append(ReportConstants.LINE_SEPARATOR);
						buffer.append(logger.format("UBISERVICE")).append("> [LOCAL] DIRECTORY : "+directory).append(ReportConstants.LINE_SEPARATOR);
						buffer.append(logger.format("UBISERVICE")).append("> [LOCAL] CONDITION : "+config.delPeriod+" "+config.delPeriodType);
						if(dir != null && dir.exists()) {
							File[] fileList = dir.listFiles();
							if(fileList != null && fileList.length > 0) {
								for(int jj = 0; jj < fileList.length; jj++) {
									File childFile = fileList[jj];
									// Only subdirectories are candidates; plain files sitting
									// directly in the resource directory are never removed.
									if(childFile.isDirectory()) {
										// Age is measured from the directory's own lastModified.
										// Example: delPeriod 3 DAY gives 259200000 ms, and a
										// folder modified 4 days ago (345600000 ms) is deleted.
										if((config.delPeriodMillis == 0) || (now - childFile.lastModified() > config.delPeriodMillis)) {// config.delPeriodMillis로 저장 정책 결정
											delete(childFile);
											buffer.append(ReportConstants.LINE_SEPARATOR);
											// Reported as success whatever delete achieved,
											// because delete returns no status.
											buffer.append(logger.format("UBISERVICE")).append("> DELETE JOB ["+childFile.getName()+"] : SUCCESS.");
										} else {
											// A "runtime" folder too young to remove is kept, but
											// its direct entries are pruned by the same age rule.
											// File.delete cannot remove a non-empty subdirectory
											// there, so such entries stay.
											if(childFile.getName().equalsIgnoreCase("runtime")) {
												if(childFile.exists()) {
													File[] runtimeFileList = childFile.listFiles();
													if(runtimeFileList != null && runtimeFileList.length > 0) {
														for(int kk = 0; kk < runtimeFileList.length; kk++) {
															File runtimeFile = runtimeFileList[kk];
															if((config.delPeriodMillis == 0) || (now - runtimeFile.lastModified() > config.delPeriodMillis)) {
																runtimeFile.delete();
															}
														}
													}
												}
											}
										}
									}
								}
							}
						} else {
							buffer.append(ReportConstants.LINE_SEPARATOR);						
							buffer.append(logger.format("UBISERVICE")).append("> RESID : "+resId+" - DIRECTORY NOT EXISTS.");
						}
						logger.info(buffer);
						buffer.setLength(0);
					}
				}
			}
		} else {
			buffer.append(logger.format("UBISERVICE")).append("> RESID NOT EXISTS.");
			logger.info(buffer);
			buffer.setLength(0);
		}
		buffer.append(logger.format("UBISERVICE")).append("[UBISERVICE TASK END]");
		logger.info(buffer);
		buffer.setLength(0);
	}

	/**
	 * Makes one pass: empties the directory, then deletes it. Entries that cannot be deleted
	 * are left in place.
	 */
	private void delete(File file) {
		if (file.exists()) {
			// listFiles returns null for a plain file or an I/O error, so that case goes straight
			// to file.delete().
			File[] foFiles = file.listFiles();

			if (foFiles != null) {
				if (foFiles.length > 0) {
					for (int jj = 0; jj < foFiles.length; jj++) {
						File f = foFiles[jj];
						if (f.isDirectory()) {
							delete(f);
						} else {
							f.delete();
						}
					}
				}
			}
			// This succeeds only if every entry above was removed; otherwise the directory stays.
			file.delete();
		}
	}
}
