/*
 * Stand-in for the product's licence-file reader, which is not part of this source. It always
 * refuses: no key, file, setting or date makes it valid, so LicenseChecker keeps every request
 * behind the licence (FORM, DATA, GATEWAY, ...) refused with its message.
 */
package license;

import java.io.File;

public class LicenseReader {
	public String product = "";
	public String message = "ER0102#License not verified: this build has no licence reader";

	public LicenseReader(String host, File licenseFile) {
	}

	public void check(String hdSerial) {
	}

	public boolean isValid() {
		return false;
	}

	public String getTrial() {
		return "false";
	}

	public String getUnlimited() {
		return "false";
	}
}
