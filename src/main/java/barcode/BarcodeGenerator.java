/*
 * Builds per-page DRM barcode images through classes loaded by reflection and draws them, or a
 * copy-protect image, onto PDF pages. createBarcodes must run first: it fills the inherited
 * barcodeFiles array with one image path per page, which drawBarcode later reads by 1-based page
 * index and deleteFiles in the base class removes. When the viewer's drmVersion is 3, the report
 * is written to a temporary HTML file whose contents go to one external signer that returns its
 * own image paths. Otherwise another external class writes images to the precomputed paths. Every
 * failure stores a message in viewer.templateName, prints it and returns false.
 */
package barcode;

import com.quadebex.common.util.ImageLoader;

import app.log.AppLog;
import app.pdf.PdfGraphics;

import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringTokenizer;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.lang.reflect.Method;

/**
 * Barcode를 생성합니다.
 */
public class BarcodeGenerator extends BarcodeBase {
	public BarcodeGenerator( UbiViewer viewer) {
		super( viewer);
	}

	/**
	 * Barcode를 생성합니다.
	 * 
	 * @return boolean : 생성여부
	 * @pdf : pageCount 페이지수
	 */
	@Override
	public final boolean createBarcodes(int pageCount) {
		String htmlFileName = "";
		// isV4 is true only for drmVersion 3. It decides both whether the HTML export below
		// happens and which external signer is loaded.
		boolean isV4 = (viewer.drmVersion == 3);
		try {
			String serialNo = "";		// 문서번호
			String docName = "";		// 문서이름
			String pageNames = "";		// 페이지 이름, $ 로 구분
			String toBeSigneds = "";	// 서명할 Data, (html or jrf file)
			String resultBar = "";		// barcode filename
			String pageDir = "";		// 확장자를 뺀 jrf 파일명

			// init
			serialNo = viewer.drmDocNumber;
			docName = viewer.drmDocName;
			pageNames = viewer.drmPageNames;

			serialNo = StrUtil.nvl( serialNo, "");
			docName = StrUtil.nvl( docName, "default");
			pageNames = StrUtil.nvl( pageNames, "");

			// A missing document number falls back to the client address followed by the current
			// epoch milliseconds. That value also ends up in every barcode and HTML file name
			// built below.
			if ("".equals( serialNo)) serialNo = viewer.clientAddr + System.currentTimeMillis();
			if ("".equals( docName)) docName = "default";
			if ("".equals( pageNames)) pageNames = "default$";

			//페이지 이름 처리
			StringTokenizer st = new StringTokenizer( pageNames, "$");
			String[] arrPageName = new String[ st.countTokens()];
			// A tokenizer failure is swallowed here, leaving the later slots of arrPageName null.
			try {
				for (int i = 0; i < arrPageName.length; i++) {
					arrPageName[ i] = st.nextToken().toString();
				}
			} catch (Exception ex) {
				// 에러가 나면 continue
			}

			StringBuffer innerPageNames = new StringBuffer();
			String tempJrfName = viewer.jrfFileName;
			// Strips the extension after the last dot. A name without a dot makes lastIndexOf
			// return -1, so substring throws and the outer catch returns false.
			String jrfFileNameNoExt = tempJrfName.substring( 0, tempJrfName.lastIndexOf("."));
			barcodeFiles = new String[pageCount];		// barcode file name
			StringBuffer outBarcodeFiles = new StringBuffer();		// barcode file name

			// Pages past the named list, or with an empty name, reuse the first name: pageNames
			// "A$B$" with pageCount 3 becomes "A$B$A$". Each page also gets a path: for
			// jrfFileName "report.jrf" and serial "123", page 2 is jrfFileDir +
			// "report_123_2.bmp".
			for (int i = 0; i < pageCount; i++) {
				if (i < arrPageName.length && !"".equals( arrPageName[ i])) {
					innerPageNames.append( arrPageName[ i] ).append( "$");
				} else {
					innerPageNames.append( arrPageName[ 0] ).append( "$");	// 첫번째 페이지 정보를 적용한다.
				}

				barcodeFiles[ i] = viewer.jrfFileDir + jrfFileNameNoExt + "_" + serialNo + "_" + ( i + 1) + ".bmp";
				outBarcodeFiles.append( barcodeFiles[ i] + "$");
			}

			pageNames = innerPageNames.toString();

			// The URF form signs the report file itself. drmVersion 3, or a barcode type of HTML
			// in any case, instead exports pages 1..pageCount as UTF-8 HTML and signs that file,
			// which the finally block deletes.
			if (isV4 == false
				&& (viewer.drmBarcodeType == null || !"HTML".equalsIgnoreCase( viewer.drmBarcodeType))) {
				toBeSigneds = "URF%" + viewer.jrfFileDir + viewer.jrfFileName + "$";	// DRM_jrf 파일명
			} else {
				pageDir = viewer.jrfFileName.substring( 0, viewer.jrfFileName.lastIndexOf('.'));
				htmlFileName = viewer.jrfFileDir + pageDir + "_" + serialNo + ".html";
				viewer.document.setEncoding("UTF-8");
				viewer.document.write( htmlFileName, 1, pageCount, false, false);		// html 형식으로 저장, DRM_html 파일명
				toBeSigneds = "HTML%" + htmlFileName + "$";
			}

			// draw 시, 사용될 barcode 이미지 파일 정보
			resultBar = outBarcodeFiles.toString();

			if (viewer.isDebug) {
				if (isV4 == true)
					System.out.println("[Redbc] CreateMatrix_V4z - Start");
				else
					System.out.println("[Redbc] CreateMatrix - Start");
			}

			if (isV4) {
				// class TrustCert_Util Loading
				boolean isVertical = true;
				// Any orientation other than Portrait, compared ignoring case, is passed to the
				// signer as horizontal.
				if (viewer.document.getOrientation().equalsIgnoreCase("Portrait") == false) {
					isVertical = false;
				}

				Class clsObj = Class.forName("com.sgasol.CreateMatrix.TrustCert_Util");
				if (clsObj == null) {
					viewer.templateName = "[Redbc] class not found - com.sgasol.CreateMatrix.TrustCert_Util";
					System.out.println(viewer.templateName);
					return false;
				}

				// 인스턴스 생성
				Object obj = clsObj.newInstance();

				// Method 객체 정의
				// byte[] readFromFile(String strFileName)
				Method method = clsObj.getMethod( "readFromFile", new Class[] { String.class } );
				if (method == null) {
					viewer.templateName = "[Redbc] method not found - readFromFile";
					System.out.println(viewer.templateName);
					return false;
				}

				// Method 실행, html 파일 내용을 byte array 로 읽는다.
				Object[] objArr = new Object[1];
				objArr[0] = htmlFileName;
				if (viewer.isDebug) System.out.println( "htmlFileName : " + objArr[0]);
				// The signer reads the exported HTML back as bytes. A null or empty result skips
				// barcode creation, yet the method still returns true with the precomputed paths
				// left in barcodeFiles.
				Object resultOb = method.invoke( obj, objArr);	// readFromFile();

				if (resultOb != null) {
					byte[] fileContents = (byte[])resultOb;
					String strStr = new String( fileContents);
					if (strStr != null && strStr.length() > 0) {
						int hSign = -1;

						clsObj = Class.forName("com.sgasol.CreateMatrix.SignBind");
						if (clsObj == null) {
							viewer.templateName = "[Redbc] class not found - com.sgasol.CreateMatrix.SignBind";
							System.out.println(viewer.templateName);
							return false;
						}

						// 인스턴스 생성
						obj = clsObj.newInstance();

						// Method 객체 정의
						// int CreateMatrix_V4z(String 내용, String 문서번호, String 문서이름, boolean 세로여부, int 페이지수);	// 에러코드 리턴
						method = clsObj.getMethod( "CreateMatrix_V4z", new Class[] { String.class, String.class, String.class, Boolean.TYPE, Integer.TYPE } );
						if (method == null) {
							viewer.templateName = "[Redbc] method not found - CreateMatrix_V4z";
							System.out.println(viewer.templateName);
							return false;
						}

						// Method 실행
						objArr = new Object[5];
						objArr[0] = strStr; // 파일 내용
						objArr[1] = serialNo;
						objArr[2] = docName;
						objArr[3] = new Boolean(isVertical);
						objArr[4] = new Integer(pageCount);
						if (viewer.isDebug) {
							System.out.println( "strDocSerial : " + serialNo);
							System.out.println( "strDocName : " + docName);
							System.out.println( "isVertical : " + isVertical);
							System.out.println( "totalpage : " + pageCount);
						}

						resultOb = method.invoke( obj, objArr);

						if (resultOb != null) {
							// The signer's result is read as an int error code, where only 0 means
							// success. A non-numeric result throws NumberFormatException, which
							// the outer catch turns into false.
							int iErrorCode = Integer.parseInt( resultOb.toString());
							if (iErrorCode != 0) {
								viewer.templateName = "[Redbc] 3DBarcode create fail";
								System.out.println(viewer.templateName);
								return false;
							}

							// Method 객체 정의
							// String[] get_makeBarPath();
							method = clsObj.getMethod("get_makeBarPath", new Class[] {});
							if (method == null) {
								viewer.templateName = "[Redbc] method not found - get_makeBarPath";
								System.out.println(viewer.templateName);
								return false;
							}

							// Method 실행
							resultOb = method.invoke( obj, new Object[] {});

							if (resultOb != null) {
								// On success the signer's own image paths replace the precomputed
								// ones, so drawBarcode and deleteFiles use whatever it returned.
								barcodeFiles = (String[])resultOb;
							}
						}
					}
				}

			} else {
				// class EzIssuerJava Loading
				Class clsObj = Class.forName("com.bcqre.lib.EzIssuerJava");
				if (clsObj == null) {
					viewer.templateName = "[Redbc] class not found - com.bcqre.lib.EzIssuerJava";
					System.out.println(viewer.templateName);
					return false;
				}

				// 인스턴스 생성
				Object obj = clsObj.newInstance();

				// Method 객체 정의
				// String CreateMatrix1(String serial, String name, String pageNames, String
				// toBeSigneds, String resultBar);
				Method method = clsObj.getMethod( "CreateMatrix1", new Class[] { String.class, String.class, String.class, String.class, String.class } );
				if (method == null) {
					viewer.templateName = "[Redbc] method not found - CreateMatrix1";
					System.out.println(viewer.templateName);
					return false;
				}

				// Method 실행
				Object[] objArr = new Object[5];
				objArr[0] = serialNo;
				objArr[1] = docName;
				objArr[2] = pageNames;
				objArr[3] = toBeSigneds;
				objArr[4] = resultBar;
				Object resultOb = null;
				if (viewer.isDebug) {
					System.out.println( "strDocSerial : " + objArr[0]);
					System.out.println( "strDocName : " + objArr[1]);
					System.out.println( "strPageNames : " + objArr[2]);
					System.out.println( "strToBeSigneds : " + objArr[3]);
					System.out.println( "strResultPaths : " + objArr[4]);
				}

				// This signer writes images to the paths in resultBar. It reports failure by
				// returning a string containing FAIL; a null result counts as success.
				resultOb = method.invoke( obj, objArr);
	
				if (resultOb != null) {
					String errorString = resultOb.toString();
					if (errorString.indexOf("FAIL") != -1) {
						viewer.templateName = "[Redbc] 2DBarcode create fail - " + errorString;
						System.out.println(viewer.templateName);
						return false;
					}
				}
			}
			if (viewer.isDebug) {
				if (isV4 == true)
					System.out.println("[Redbc] CreateMatrix_V4z - End");
				else
					System.out.println("[Redbc] CreateMatrix - End");
			}

		} catch (Exception ex) {
			// Every reflection or IO exception ends here as false, including one thrown inside an
			// invoked method, with its message stored in templateName.
			viewer.templateName = "[Redbc] CreateMatrix Error : " + ex.getMessage();
			System.out.println(viewer.templateName);
			return false;
		} finally {
			try {
				// This runs on success and on every early return after the export, so the
				// temporary HTML file does not outlive this call. Deletion errors are ignored.
				if (htmlFileName != null && !"".equals(htmlFileName)) {
					File f1 = new File( htmlFileName);
					f1.delete();
				}
			} catch (Exception ex) {
				// 삭제 에러는 무시한다.
			}
		}
		return true;
	}

	/**
	 * 복사방지 이미지를 PDF page에 draw합니다.
	 * 
	 * @return boolean : 생성여부
	 * @pdf : g 그래픽객체
	 * @pdf : x 이미지 x좌표
	 * @pdf : y 이미지 y좌표
	 * @pdf : paperWidth 용지너비
	 * @pdf : paperHeight 용지높이
	 * @pdf : zoom 확대비율
	 * @pdf : dpi 이미지 dpi
	 */
	@Override
	public final boolean drawCopyProtect(PdfGraphics g, int x, int y, int paperWidth, int paperHeight, int zoom, int dpi) {
		// The copy-protect image path comes from the viewer; without it nothing is drawn.
		if (viewer.drmCopyProtectFileName == null || "".equals(viewer.drmCopyProtectFileName)) {
			viewer.templateName = "[Redbc] undefined copyProtect image file name!";
			System.out.println(viewer.templateName);
			return false;
		}

		try {
			int dWidth = 1, dHeight = 1;
			int _dpi = 300;         // 이미지 해상도(dpi)
			double scale = 1.0;

			// image 객체 생성.
			Image img = ImageLoader.loadImage( viewer.drmCopyProtectFileName);
			// MediaTracker blocks until the AWT image is fully loaded so that getWidth and
			// getHeight below see its size. An interruption is logged and drawing continues
			// anyway.
			MediaTracker mt = new MediaTracker( new Canvas());
			mt.addImage( img, 0);
			try {
				mt.waitForAll();
			} catch (InterruptedException ex) {
				AppLog.error( "Error waiting for image !", ex);
			}

			// Pixels are taken as 300 dpi and converted to units of 72.27 per inch. A
			// 600-pixel-wide image gives 600 / 300 * 72.27 = 144.54, truncated to 144.
			dWidth = (int)((double)img.getWidth( null) / _dpi * 72.27 * scale) ;
			dHeight = (int)((double)img.getHeight( null) / _dpi * 72.27 * scale) ;

			g.drawImage( viewer.drmCopyProtectFileName, img, x, y, dWidth, dHeight, Color.white, null);
			return true;
		} catch (Exception ex) {
			viewer.templateName = "[Redbc] drawCopyProtect Error : " + ex.getMessage();
			System.out.println(viewer.templateName);
			return false;
		}
	}

	/**
	 * Barcode를 PDF page에 draw합니다.
	 * 
	 * @return boolean : 생성여부
	 * @pdf : g
	 * @pdf : pageIndex
	 * @pdf : x
	 * @pdf : y
	 * @pdf : paperWidth
	 * @pdf : paperHeight
	 * @pdf : zoom
	 * @pdf : dpi
	 */
	@Override
	public final boolean drawBarcode(PdfGraphics g, int pageIndex, int x, int y, int paperWidth, int paperHeight, int zoom, int dpi) {
		try {
			// bar code 이미지가 있으면서, page 정보가 있으면 draw 하기
			String tempBarcodeFile = pageIndex <= barcodeFiles.length ? barcodeFiles[pageIndex - 1] : null;
			if (pageIndex > barcodeFiles.length || tempBarcodeFile == null || "".equals(tempBarcodeFile)) {
				viewer.templateName = "[Redbc] 2DBarcode Image not found";
				System.out.println(viewer.templateName);
				return false;
			}

			int dWidth = 1, dHeight = 1;
			// Barcode images are taken as 450 dpi. A 900-pixel image gives 900 / 450 * 72.27 =
			// 144.54, drawn 144 units wide.
			int _dpi = 450;         // 이미지 해상도(dpi)
			double scale = 1.0;

			// image 객체 생성.
			Image img = ImageLoader.loadImage( tempBarcodeFile);
			MediaTracker mt = new MediaTracker( new Canvas());
			mt.addImage( img, 0);
			try {
				mt.waitForAll();
			} catch (InterruptedException ex) {
				AppLog.error("Error waiting for image !", ex);
			}

			dWidth = (int)((double)img.getWidth( null) / _dpi * 72.27 * scale) ;
			dHeight = (int)((double)img.getHeight( null) / _dpi * 72.27 * scale) ;

			g.drawImage( tempBarcodeFile, img, x, y, dWidth, dHeight, Color.white, null);
		} catch (Exception ex) {
			viewer.templateName = "[Redbc] drawBarcode Error : " + ex.getMessage();
			System.out.println(viewer.templateName);
			return false;
		}
		return true;
	}
}
