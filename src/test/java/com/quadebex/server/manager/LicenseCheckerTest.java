/*
 * Tests LicenseChecker.checkLicense, which keeps its outcome in the static fields valid and
 * errorMessage, read right after each call. With the shipped settings' licence path the error code
 * is ER0101. A licence file that exists but that the reader refuses gives ER0102.
 */
package com.quadebex.server.manager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseCheckerTest {

	@Test
	void theShippedSettingsHoldNoLicence() {
		ServerConfig config = FakeHttp.shippedConfig();
		LicenseChecker.checkLicense(config.getSettings().getEnvironment().getLicensePath(), "localhost", "localhost");
		assertFalse(LicenseChecker.valid);
		assertTrue(LicenseChecker.errorMessage.startsWith("ER0101#"), LicenseChecker.errorMessage);
	}

	@Test
	void aLicenceFileIsRefusedWithTheReadersMessage(@TempDir Path dir) throws Exception {
		Path file = Files.write(dir.resolve("License.xml"), "<License/>".getBytes());
		LicenseChecker.checkLicense(file.toString(), "localhost", "localhost");
		assertFalse(LicenseChecker.valid);
		assertTrue(LicenseChecker.errorMessage.startsWith("ER0102#"), LicenseChecker.errorMessage);
	}
}
