/*
 * Holds one resource's report settings as package-private fields, which the request handlers read
 * directly.
 */
package com.quadebex.service;

class ReportConfig {
  /**
   * These directories start as null; the e-form handler upper-cases jrfDir, so it must be assigned
   * first.
   */
  String jrfDir = null;
  String masterDir = null;
  String fileDir = null;

  String resource = "";
  String fileURL = "";
  String extra = "";
  String ubiServerURL = "";
  String dataSource = "";
  boolean isLocalFile = true;

  String columnSeparator = "^t";
  String rowSeparator = "^n";

	String brivovikClassName = "";

	String httpConnectionClassName = "";

  String clientInfo = "";

  String ubiTag = "";

  boolean enabledOption = false;
	int bufferSize = 0;
  boolean logEnabled = false;
  boolean isDebug = false;
  boolean isWatermarked = false;
  boolean useFont2 = false;
}
