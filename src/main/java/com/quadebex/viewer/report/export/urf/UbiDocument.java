package com.quadebex.viewer.report.export.urf;

import java.awt.Image;

public class UbiDocument {
	public UbiDocument(String fileName) {
	}
	public UbiDocument(Image canvas, String fileName, int pageWidth, int pageHeight, int clipWidth, int clipHeight, int offsetX, int offsetY, String title, String name, String version) {
	}
}
