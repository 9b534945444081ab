/*
 * Tests CleanupTask.run against a ubiservice.xml written into a temporary folder. The Resource's
 * resultDir points at a results folder beside it, and folders are made under results/<resource
 * id>. The first test keeps a fresh folder and removes one whose modification time is older than
 * the one-day delPeriod. The second shows a taskResId list with a space after its comma still
 * reaching the resource ubi.
 */
package com.quadebex.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CleanupTaskTest {

	@Test
	void deletesResultsOlderThanTheSetting(@TempDir Path conf) throws Exception {
		Path results = conf.resolve("results");
		Files.write(conf.resolve("ubiservice.xml"), ("<UbiService port=\"16996\">"
				+ "<TaskInfo taskPeriod=\"1\" taskPeriodType=\"HOUR\" taskResId=\"ubi\" delPeriod=\"1\" delPeriodType=\"DAY\"/>"
				+ "<Resources><Resource id=\"ubi\" resultDir=\"" + results + "\"/></Resources></UbiService>").getBytes());
		ServiceConfig config = new ServiceConfig(conf.toString());
		config.load();

		File old = Files.createDirectories(results.resolve("ubi/old/urf")).toFile();
		Files.write(old.toPath().resolve("page.xml"), new byte[] { 1 });
		File oldTop = old.getParentFile();
		// Set last, after every file and folder inside is made, since adding an entry to a folder
		// changes that folder's modification time. 25 hours is past the one-day delPeriod.
		oldTop.setLastModified(System.currentTimeMillis() - 25L * 60 * 60 * 1000);
		File recent = Files.createDirectories(results.resolve("ubi/recent")).toFile();

		new CleanupTask(config, new ServiceLogger()).run();

		// The old top folder goes with everything in it, urf/page.xml included.
		assertFalse(oldTop.exists());
		assertTrue(recent.exists());
	}

	@Test
	void eachIdOfASpacedListIsCleared(@TempDir Path conf) throws Exception {
		Path results = conf.resolve("results");
		Files.write(conf.resolve("ubiservice.xml"), ("<UbiService port=\"16996\">"
				+ "<TaskInfo taskPeriod=\"1\" taskPeriodType=\"HOUR\" taskResId=\"other, ubi\" delPeriod=\"0\" delPeriodType=\"DAY\"/>"
				+ "<Resources><Resource id=\"ubi\" resultDir=\"" + results + "\"/></Resources></UbiService>").getBytes());
		ServiceConfig config = new ServiceConfig(conf.toString());
		config.load();

		File old = Files.createDirectories(results.resolve("ubi/old")).toFile();

		new CleanupTask(config, new ServiceLogger()).run();

		assertFalse(old.exists());
	}
}
