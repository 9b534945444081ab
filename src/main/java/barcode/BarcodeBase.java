package barcode;

import app.pdf.PdfGraphics;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.File;

// DRM용 Barcode object 생성의 BASE, external program call을 사용할 것이면 상속받아 사용하세요.
public class BarcodeBase {
	protected UbiViewer viewer = null;
	/**
	 * Filled by BarcodeGenerator.createBarcodes, read by drawBarcode and cleared by deleteFiles.
	 */
	protected String[] barcodeFiles; 	// barcode file name
	protected String extraName = null;
	protected String extraValue = null;

	/*
	 * 생성자
	 * 
	 * @pdf : viewer UbiViewer객체
	 */
	public BarcodeBase( UbiViewer viewer) {
		this.viewer = viewer;
	}

	/*
	 * Barcode를 생성합니다.
	 * 
	 * @return boolean : 생성여부 @pdf : pageCount 페이지수
	 */
	public boolean createBarcodes(int pageCount) {
		// The base versions do nothing and report success, so callers see success when no subclass
		// overrides them.
		return true;
	}

	/*
	 * 생성된 임시 Barcode들을 삭제합니다. 파일로 생성된 html, barcode image등을 삭제하세요.
	 * 
	 * @return boolean : 생성여부
	 */
	public final boolean deleteFiles() {
		// Null or empty entries are skipped and deletion errors are ignored. The array is then set
		// to null, so a repeated call does nothing.
		if (barcodeFiles != null) {
			for (int i = 0; i < barcodeFiles.length; i++) {
				if (barcodeFiles[i] == null || "".equals(barcodeFiles[i])) continue;
				try {
					File f1 = new File(barcodeFiles[i]);
					f1.delete();
				} catch (Exception ex) {
					// 삭제 에러는 무시한다.
				}
			}
		}
		barcodeFiles = null;
		return true;
	}

	/*
	 * 복사방지 이미지를 PDF page에 draw합니다.
	 * 
	 * @return boolean : 생성여부 @pdf : g 그래픽객체 @pdf : x 이미지 x좌표
	 *         @pdf : y 이미지 y좌표 @pdf : paperWidth 용지너비 @pdf : paperHeight 용지높이
	 *         @pdf : zoom 확대비율 @pdf : dpi 이미지 dpi
	 */
	public boolean drawCopyProtect(PdfGraphics g, int x, int y, int paperWidth, int paperHeight, int zoom, int dpi) {
		return true;
	}

	/*
	 * Barcode를 PDF page에 draw합니다.
	 * 
	 * @return boolean : 생성여부 @pdf : g 그래픽객체 @pdf : pageIndex page index @pdf :
	 *         x 이미지 x좌표 @pdf : y 이미지 y좌표 @pdf : paperWidth 용지너비
	 *         @pdf : paperHeight 용지높이 @pdf : zoom 확대비율 @pdf : dpi 이미지 dpi
	 */
	public boolean drawBarcode(PdfGraphics g, int pageIndex, int x, int y, int paperWidth, int paperHeight, int zoom, int dpi) {
		return true;
	}

}
