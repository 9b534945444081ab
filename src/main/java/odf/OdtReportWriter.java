package odf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Builds one ODT package. Each part is written as a file under a temporary work directory of its
 * own. save() then zips those files into the output path and deletes the directory. The style lists
 * also belong to the instance, so writers built while another is open leave it intact.
 */
public class OdtReportWriter {
	/** 필요한 작업용 디렉토리 */
	private String workDir;
	/** ODT 파일을 구성하는 파일 목록, 각 목록은 작업 디렉토리에 대한 상대 경로를 갖는다 */
	private List packageFiles;
	/** 이미지 컨텐츠를 가리키는 목록 */
	private Vector mediaPaths = new Vector();
	/** 문서에서 사용된 독특한 텍스트 스타일 */
	public ArrayList textStyles = null;
	/** 문서에서 사용된 독특한 글꼴 이름 */
	public ArrayList fontNames = null;
	/** 테이블 셀 스타일 목록 */
	public ArrayList cellStyles = null;
	/** 문단 스타일 목록 */
	public ArrayList paragraphStyles = null;
	/** 주요 문서 ODT 파일 */
	private String outputPath;
	private int blockCount = 0;
	private int blockIndex;
	/** 포함된 미디어에 사용된 카운터 */
	private int mediaCounter = 0;
	private Document2 document;
	private double pageWidth, pageHeight;
	private int marginTop, marginLeft, marginBottom, marginRight;
	private boolean landscape;

	public OdtReportWriter(String outFile, double pageWidth, double pageHeight,
			boolean landscape, int marginTop, int marginLeft,
			int marginBottom, int marginRight) {
		packageFiles = new ArrayList();
		// Each writer starts with empty style lists of its own.
		cellStyles = new ArrayList();
		paragraphStyles = new ArrayList();
		textStyles = new ArrayList();
		fontNames = new ArrayList();
		// This default font is always the first font-face declared. It is the same name the
		// default paragraph style "0" in styles.xml uses.
		fontNames.add("맑은 고딕");
		this.outputPath = outFile;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		// The top and bottom margins are reduced by 10 points; the left and right margins are kept
		// as given. For example, marginTop 30 is stored as 20, and marginTop 5 becomes -5.
		this.marginTop = marginTop - 10;
		this.marginLeft = marginLeft;
		this.marginBottom = marginBottom - 10;
		this.marginRight = marginRight;
		this.landscape = landscape;

		this.document = new Document2(this);
		prepareWorkDir();
	}

	public final void startBlock() 
	{
		blockCount++;
		// blockIndex is 1-based. The first call sets it to 1, and it never decreases.
		blockIndex = blockCount;
		document.newParagraph();
	}

	public final void writeElement(int type, CellRange element) 
	{
		document.addTable(element);
	}

	public final void addImage(double x, double y, double w, double h, Image image) 
	{
		String src = saveImage(image);
		document.addImage(src, (int) x, (int) y, (int) w, (int) h);
	}

	/**
	 * 이미지를 내장된 이미지로 ODT 파일에 저장하고 해당 
	 * 이미지를 포함할 때 사용되는 이미지의 이름을 리턴함.
	 * @param image
	 * @return 이미지 이름 (확장자 없음)
	 */
	private String saveImage(Image image) {
		File mediaDir = null;

		// 새 이름을 만들고 선행하는 "/"가 없는 ODT 폴더와 계산된 
		// 이미지 이름 끝에 ".png"이 있는 상대적인 경로를 추가합니다.
		mediaCounter++;
		// Images are named img1, img2, … in call order. The counter is not reset by save(). The
		// returned name has no folder and no ".png" extension.
		String imgName = "img" + mediaCounter;
		String imgPath = "media/" + imgName + ".png";
		mediaPaths.add(mediaPaths.size(), "media/" + imgName + ".png");
		// 이미지를 PNG 형식으로 디스크에 저장
		// 이미지를 디스크에 쓰고 해당 이름을 리턴함.
		BufferedImage bufImg = null;
		if (image instanceof BufferedImage) {
			bufImg = (BufferedImage) image;
		} else {
			// 이미지를 BufferedImage 인스턴스로 변환하고 생성
			bufImg = new BufferedImage(image.getWidth(null), image
					.getHeight(null), BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2d = bufImg.createGraphics();
			g2d.drawImage(image, 0, 0, null);
			g2d.dispose();
		}

		// 이미지가 이미 존재할 가능성 제거
		try {
			mediaDir = new File(workDir + "/" + imgPath);
			mediaDir.delete();
		} catch (Exception ex) {
		}
		// 이미지를 저장하기 위한 부모 폴더 만들기
		try {
			// mediaDir comes from the previous step. mkdirs() returning false because "media"
			// already exists is expected and ignored.
			new File(mediaDir.getParent()).mkdirs();
		} catch (Exception ex) {
		} 
		// ODT 파일에 저장
		try {
			// A write failure is printed and rethrown unchecked, so no name of a missing image is
			// returned.
			ImageIO.write(bufImg, "png", new File(workDir + "/" + imgPath));
		} catch (Exception err) {
			err.printStackTrace();
			throw new RuntimeException(err);
		}
		return imgName;
	}

	/**
	 * 그래프 모양 추가
	 * @param shape
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param filled
	 * @param borderWidth
	 * @param borderStyle
	 * @param backColor
	 * @param forColor
	 * @param elliptic
	 */
	public final void addShape(int shape, double x, double y, double w,
			double h, boolean filled, int borderWidth, int borderStyle,
			Color backColor, Color forColor, boolean elliptic) 
	{
		document.addShape(shape, x, y, w, h, filled, borderWidth, borderStyle, backColor,
				forColor, elliptic);
	}

	/**
	 * 글꼴 이름 스타일 
	 * @param name
	 * @param height
	 * @param style
	 * @param foregroundColor
	 * @param italic
	 * @param lineheight
	 * @param spLatin
	 * @param scale
	 * @return Returns the odt style name that should be used for the span
	 */
	public final String getTextStyle(String name, int height, int style,
			Color foregroundColor, boolean italic, boolean lineheight,
			int spLatin, int scale) 
	{
		String styleName = "";
		TextStyle textStyle;
		int textId = -1;
		// List에 스타일이 있는지 확인
		for (int i = 0; i < textStyles.size(); i++) {
			textStyle = (TextStyle) textStyles.get(i);

			if (textStyle.equals(name, style, height, foregroundColor,
					italic, lineheight, spLatin, scale)) 
			{
				textId = i;
				// A text style's name is "T" plus its 1-based position in textStyles, so entries
				// must never be removed or reordered. For example, the third entry is T3.
				styleName = "T" + (i + 1);
				break;
			}
		}
		// If we haven't found a matching style add a new one
		if (textId == -1) {
			// The new entry goes at index size(), so this name follows the same position rule as a
			// match does.
			styleName = "T" + (textStyles.size() + 1);
			textStyle = new TextStyle(styleName, name, style, height, foregroundColor,
					italic, lineheight, spLatin, scale);
			textStyles.add(textStyle);

			// 스타일이 저장된 색인으로 스타일의 색인 가져 오기
			textId = textStyles.size() - 1;
		}
		// 글꼴 이름 목록에 작성 중인 이름이 있는지 확인
		textId = 0;
		for (int i = 0; i < fontNames.size(); i++) {
			if (((String) fontNames.get(i)).equals(name)) {
				textId = 1;
				break;
			}
		}
		// 저장된 글꼴 이름을 업데이트
		if (textId == 0) {
			// Each distinct font name is added once, so content.xml declares one font face per
			// name.
			fontNames.add(name);
		}
		return styleName;
	}

	/**
	 * 테이블 셀 스타일
	 * @param borderStyle
	 * @param borderColor
	 * @param bgColor
	 * @param padd_top
	 * @param padd_left
	 * @param padd_right
	 * @param padd_bot
	 * @param keys
	 * @return
	 */
	public final String getTableCellStyle(int borderStyle, Color borderColor,
			boolean bgColor, int padd_top, int padd_left, int padd_right,
			int padd_bot, Hashtable keys) {
		int cellId = -1;
		CellStyle cellStyle;
		String cellName = "";

		// 스타일이 이미 사용되었는지 확인
		for (int i = 0; i < cellStyles.size(); i++) {
			cellStyle = (CellStyle) cellStyles.get(i);

			if (cellStyle.equals(borderStyle, borderColor, bgColor, padd_top,
					padd_left, padd_right, padd_bot, keys))
			{
				cellId = i;
				// A cell style's name is "TableCell" plus its 1-based position in cellStyles. The
				// first entry is TableCell1.
				cellName = "TableCell" + (i + 1);
				break;
			}
		}

		// 요청한 스타일이 목록에 없으면 새 스타일을 추가
		if (cellId == -1) {
			cellName = "TableCell" + (cellStyles.size() + 1);
			cellStyle = new CellStyle(cellName, borderStyle, borderColor,
					bgColor, padd_top, padd_left, padd_right, padd_bot, keys);
			cellStyles.add(cellStyle);
		}

		return cellName;
	}

	/**
	 * 문단 스타일 
	 * @param align
	 * @param lineheight
	 * @param indent
	 * @return
	 */
	public final String getParagraphStyle(int align, int lineheight, int indent) {
		int paraId = -1;
		String paraName = "";
		ParagraphStyle pstyle;

		//  요청한 스타일이 목록에 있는지 확인
		for (int i = 0; i < paragraphStyles.size(); i++) {
			pstyle = (ParagraphStyle) paragraphStyles.get(i);

			if (pstyle.equals(align, lineheight, indent))
			{
				paraId = i;
				// Paragraph names start at P3 because P1 and P2 are fixed styles written in
				// contentXml. For example, index 0 is P3 and index 4 is P7.
				paraName = "P" + (i + 3); 
				break;
			}
		}

		// If we haven't found a matching style add a new one
		if (paraId == -1) {
			paraName = "P" + (paragraphStyles.size() + 3);
			pstyle = new ParagraphStyle(paraName, align, lineheight, indent);
			paragraphStyles.add(pstyle);

		}

		// 스타일 이름 리턴
		return paraName;
	}

	/**
	 * @return Returns the blockIndex.
	 */
	public final int getBlockIndex() {
		return blockIndex;
	}

	/**
	 * 작업용 디렉토리 처리
	 */
	public final void prepareWorkDir() {
		// Each instance uses its own directory, and whatever is already there is removed here.
		workDir = System.getProperty("java.io.tmpdir") + "/quadebex_odt_" + java.util.UUID.randomUUID();
		deleteRecursively(workDir);
	}

	/**
	 * 문서를 검색한 다음 ODT 파일을 작성함.
	 */
	public final void save() 
	{
		// 컨텐츠의 모든 미디어 파일을 ODT 패키지에 추가
		collectMediaFiles();

		// 필요한 파일을 작업 디렉터리에 작성하고
		// 다음은 이러한 모든 파일을 수집하고 zip 파일로 집계
		writeParts();
		// Media files must be collected before writeParts(). The manifest is built from
		// packageFiles and needs to list them.
		writeZip(outputPath);

		// 다음 문서를 처리하기 전에 처리 목록
		packageFiles = new ArrayList();
	}

	/**
	 * 작업 디렉토리의 media 폴더에 있는 이미지 파일을
	 * 패키지 파일 목록에 추가함.
	 */
	private void collectMediaFiles() 
	{
		File imgDir = new File(workDir + "/media"); // 작업 디렉터리에서

		// When no image was added, the media folder does not exist and nothing is collected.
		if (!imgDir.exists()) 		// 디렉토리가 없는 경우 검색 할 필요 없음
		{ 
			return; 
		}

		// 디렉토리의 모든 파일을 검색하여
		// 패키지 목록에 추가
		File[] imgFiles = imgDir.listFiles();
		for (int i = 0; i < imgFiles.length; i++) {
			// The indexOf check keeps each image from being listed twice when save() runs again.
			if (imgFiles[i].isFile()
					&& packageFiles
							.indexOf("media/" + imgFiles[i].getName()) == -1) {
				packageFiles.add("media/" + imgFiles[i].getName());
			}
		}

	}

	/**
	 * 필요한 보조 파일 (작업용 디렉토리에)
	 */
	private void writeParts() {
		// The manifest must be written first. Its content is built before writeFile adds
		// "META-INF/manifest.xml" to packageFiles, so every entry listed at that moment is an
		// image. Moving it later would declare the other parts as image/png.
		writeFile("META-INF/manifest.xml", manifestXml());
		writeFile("content.xml", contentXml());
		writeFile("meta.xml", metaXml());
		writeFile("mimetype", mimetype());
		writeFile("settings.xml", settingsXml());
		writeFile("styles.xml", stylesXml());
	}

	/**
	 * Builds the manifest.xml file with all the files inside the packageFiles
	 * list in it.
	 */
	private String manifestXml() {
		String str = "";
		StringBuffer s = new StringBuffer();

		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\" " + "standalone=\"yes\"?>\r\n");
		s.append("<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">");

		// manifest 하위 목차
		s.append("<manifest:file-entry manifest:full-path=\"/\" "
				+ "manifest:media-type=\"application/vnd.oasis.opendocument.text\"/>");
		// 메타 항목
		s.append("<manifest:file-entry manifest:full-path=\"META-INF/manifest.xml\" "
				+ "manifest:media-type=\"text/xml\"/>");

		// 모든 미디어 파일 항목 
		for (int i = 0; i < packageFiles.size(); i++) {
			// Every packageFiles entry present at this point is declared with media type
			// image/png.
			s.append("<manifest:file-entry manifest:full-path=\""
					+ packageFiles.get(i)
					+ "\" manifest:media-type=\"image/png\"/>");
		}

		// 우리의 주요 컨텐츠 파일 항목
		s.append("<manifest:file-entry manifest:full-path=\"content.xml\" "
				+ "manifest:media-type=\"text/xml\"/>");

		// 우리의 메타 문서 항목
		s.append("<manifest:file-entry manifest:full-path=\"meta.xml\" "
				+ "manifest:media-type=\"text/xml\"/>");

		// 우리의 설정 문서 참조
		s.append("<manifest:file-entry manifest:full-path=\"settings.xml\" "
				+ "manifest:media-type=\"text/xml\"/>");

		// 미디어 유형 파일 항목
		s.append("<manifest:file-entry manifest:full-path=\"mimetype\" "
				+ "manifest:media-type=\"text/plain\"/>");

		// 우리의 styles.xml 파일 
		s.append("<manifest:file-entry manifest:full-path=\"styles.xml\" "
				+ "manifest:media-type=\"text/xml\"/>");

		// Close the manifest element
		s.append("</manifest:manifest>");

		str += s;
		return str;
	}

	/**
	 * 
	 * 문서의 모든 요소로 content.xml 파일을 빌드함.
	 */
	private String contentXml() {
		String str = "";
		StringBuffer s = new StringBuffer();

		// 기본 헤더 작성
		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\" "
				+ "standalone=\"yes\"?>\r\n");

		// XML 파일의 루트 요소
		s.append("<office:document-content office:version=\"1.0\" ");

		// 문서에서 사용되는 네임 스페이스 선언
		s.append("xmlns:chart=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:chart:1.0\" ");
		s.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
				+ "xmlns:dr3d=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:dr3d:1.0\" ");
		s.append("xmlns:draw=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:drawing:1.0\" "
				+ "xmlns:fo=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:xsl-fo-compatible:1.0\" ");
		s.append("xmlns:form=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:form:1.0\" "
				+ "xmlns:math=\"http://www.w3.org/1998/Math/MathML\" "
				+ "xmlns:meta=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:meta:1.0\" ");
		s.append("xmlns:number=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:datastyle:1.0\" "
				+ "xmlns:office=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:office:1.0\" ");
		s.append("xmlns:script=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:script:1.0\" "
				+ "xmlns:style=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:style:1.0\" ");
		s.append("xmlns:svg=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:svg-compatible:1.0\" "
				+ "xmlns:table=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:table:1.0\" ");
		s.append("xmlns:text=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:text:1.0\" "
				+ "xmlns:xlink=\"http://www.w3.org/1999/xlink\">");

		// 글꼴 이름에 요소 만듬.
		s.append("<office:font-face-decls>");
		String font = "";
		for (int i = 0; i < fontNames.size(); i++) {
			font = (String) fontNames.get(i);
			s.append("<style:font-face style:font-family-generic=\"system\" "
					+ "style:font-pitch=\"variable\" " + "style:name=\"" + font
					+ "\" " + "svg:font-family=\"" + font + "\"/>");
		}
		s.append("</office:font-face-decls>");

		// 자동 스타일
		s.append("<office:automatic-styles>");

		// 기본 문단 스타일 P1, P2 (P2는 페이지 나누기)
		s.append("<style:style style:family=\"paragraph\" "
				+ "style:name=\"P1\" "
				+ "style:parent-style-name=\"0\">"
				+ "<style:paragraph-properties "
				+ "style:snap-to-layout-grid=\"false\"/>"
				+ "</style:style>");
		// P2 differs from P1 only by the page break before the paragraph.
		s.append("<style:style style:family=\"paragraph\" "
				+ "style:name=\"P2\" "
				+ "style:parent-style-name=\"0\">"
				+ "<style:paragraph-properties fo:break-before=\"page\" "
				+ "style:snap-to-layout-grid=\"false\"/>"
				+ "</style:style>");
		/* Paragraph block styles for each unique combination */
		for (int i = 0; i < paragraphStyles.size(); i++) 
		{
			// Each style list is emitted in list order. The names given out by the lookup methods
			// depend on that order.
			s.append(((ParagraphStyle) paragraphStyles.get(i)).toXml());
		}
		/* cell styles for each unique combination */
		for (int i = 0; i < cellStyles.size(); i++) 
		{
			s.append(((CellStyle) cellStyles.get(i)).buildStyle());
		}

		/* Text styles for each unique combination */
		for (int i = 0; i < textStyles.size(); i++) 
		{
			s.append(((TextStyle) textStyles.get(i)).toXml());
		}

		// Add the optional styles added element for each element
		// (automatic styles)
		s.append(document.stylesXml());

		// 그런 다음 자동 스타일 닫기
		s.append("</office:automatic-styles>");

		// 구성된 document 본문을 전달
		s.append(document.toXml());

		// Close the root element
		s.append("</office:document-content>");

		str += s;

		return str;

	}

	/**
	 *  meta.xml을 빌드함. 이 경우 meta 정보없이 빌드 
	 */
	private String metaXml() {
		String str = "";
		StringBuffer s = new StringBuffer();

		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\" "
				+ "standalone=\"yes\"?>\r\n");

		// 최상위 문서 태그 
		s.append("<office:document-meta "
				+ "xmlns:office=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:office:1.0\" ");
		s.append("xmlns:meta=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:meta:1.0\" "
				+ "xmlns:xlink=\"http://www.w3.org/1999/xlink\" "
				+ "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
				+ "office:version=\"1.0\">");

		s.append("</office:document-meta>");

		str += s;
		return str;
	}

	/**
	 * mime 형식을 리턴함.
	 */
	private String mimetype() {
		String str = "";
		StringBuffer s = new StringBuffer();

		// ODT 텍스트 문서의 mimetype
		s.append("application/vnd.oasis.opendocument.text");

		str += s;
		return str;
	}

	/**
	 * settings.xml 파일 내용을 리턴함.
	 * @return
	 */
	private String settingsXml() {
		String str = "";
		StringBuffer s = new StringBuffer();

		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\" " + "standalone=\"yes\"?>\r\n");

		// 최상위 문서 settings 태그
		s.append("<office:document-settings office:version=\"1.0\" ");

		// 네임 스페이스 선언 후 빈 요소로 닫음
		s.append("xmlns:office=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:office:1.0\" "
				+ "xmlns:config=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:config:1.0\" ");
		s.append("xmlns:xlink=\"http://www.w3.org/1999/xlink\"/>");

		str += s;
		return str;
	}

	/**
	 * styles.xml 파일을 리턴 
	 * @return styles.xml
	 */
	private String stylesXml() {
		String str = "";
		StringBuffer s = new StringBuffer();

		// 기본 헤더 빌드
		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\" " + "standalone=\"yes\"?>\r\n");

		// XML 루트 문서 요소 --
		s.append("<office:document-styles ");

		String xmlProlog = "xmlns:chart=\"urn:oasis:names:tc:opendocument:" + "xmlns:chart:1.0\" "
				+ "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
				+ "xmlns:dr3d=\"urn:oasis:names:tc:opendocument:" + "xmlns:dr3d:1.0\" "
				+ "xmlns:draw=\"urn:oasis:names:tc:opendocument:" + "xmlns:drawing:1.0\" "
				+ "xmlns:fo=\"urn:oasis:names:tc:opendocument:"
				+ "xmlns:xsl-fo-compatible:1.0\" "
				+ "xmlns:form=\"urn:oasis:names:tc:opendocument:" + "xmlns:form:1.0\" "
				+ "xmlns:math=\"http://www.w3.org/1998/Math/MathML\" "
				+ "xmlns:meta=\"urn:oasis:names:tc:opendocument:" + "xmlns:meta:1.0\" ";
		xmlProlog += "xmlns:number=\"urn:oasis:names:tc:opendocument:" + "xmlns:datastyle:1.0\" "
				+ "xmlns:office=\"urn:oasis:names:tc:opendocument:" + "xmlns:office:1.0\" "
				+ "xmlns:script=\"urn:oasis:names:tc:opendocument:" + "xmlns:script:1.0\" "
				+ "xmlns:style=\"urn:oasis:names:tc:opendocument:" + "xmlns:style:1.0\" "
				+ "xmlns:svg=\"urn:oasis:names:tc:opendocument:" + "xmlns:svg-compatible:1.0\" "
				+ "xmlns:table=\"urn:oasis:names:tc:opendocument:" + "xmlns:table:1.0\" "
				+ "xmlns:text=\"urn:oasis:names:tc:opendocument:" + "xmlns:text:1.0\" "
				+ "xmlns:xlink=\"http://www.w3.org/1999/xlink\">";
		s.append(xmlProlog);

		// 자동 스타일 옵션 정의된 페이지 측정값, 여백 등 
		// 페이지 정의에 대한 자동 스타일 시작
		s.append("<office:automatic-styles>");

		// 페이지 레이아웃 스타일
		s.append("<style:page-layout style:name=\"pm1\">");

		// 페이지 레이아웃 속성
		s.append("<style:page-layout-properties " + "fo:margin-bottom=\""
				+ Units.pointsToMm(marginBottom) +  "mm\" " + "fo:margin-left=\""
				+ Units.pointsToMm(marginLeft)
				+  "mm\" " + "fo:margin-right=\"" + Units.pointsToMm(marginRight)
				+ "mm\" " + "fo:margin-top=\"" + Units.pointsToMm(marginTop) +  "mm\" "
				+ "fo:page-height=\"" +  Units.pointsToMm(pageHeight)
				+  "mm\" " + "fo:page-width=\""
				+ Units.pointsToMm(pageWidth) +  "mm\" " 
				+ "style:print-orientation=\"" + (landscape ? "landscape" : "portrait")
				+ "\"/>");

		// 기본 머리글 레이아웃 스타일
		s.append("<style:header-style>"
				+ "<style:header-footer-properties fo:margin-bottom=\"0cm\" "
				+ "fo:margin-left=\"0cm\" fo:margin-right=\"0cm\" "
				+ "fo:margin-top=\"0cm\" fo:min-height=\"0cm\"/>"
				+ "</style:header-style>" + "");

		// 기본 바닥글 레이아웃 스타일
		s.append("<style:footer-style>"
				+ "<style:header-footer-properties fo:margin-bottom=\"0cm\" "
				+ "fo:margin-left=\"0cm\" "
				+ "fo:margin-right=\"0cm\" fo:margin-top=\"0cm\" "
				+ "fo:min-height=\"0cm\"/>"
				+ "</style:footer-style>" + "");

		/*
		 * 페이지 레이아웃 및 자동 스타일 요소
		 */
		s.append("</style:page-layout>");
		/* 전체 문서 자동 스타일 옵션 */
		s.append("</office:automatic-styles>");

		//  생성될 페이지에 대한 스타일을 지정
		s.append("<office:master-styles>");

		// 표준 특정 페이지에 대한 특정 스타일 속성
		s.append("<style:master-page style:name=\"Standard\" "
				+ "style:page-layout-name=\"pm1\">");

		/*
		 * master-page 요소 닫기
		 */
		s.append("</style:master-page>");

		/* 마스터 스타일을 요소를 닫기. */
		s.append("</office:master-styles>");

		/* 사용자 스타일 : 전역 스타일 정의를 생성하는 과정 */
		s.append("<office:styles>");

		/* 테이블에 대한 기본 스타일 */
		s.append("<style:default-style style:family=\"table\">"
				+ "<style:table-properties "
				+ "fo:margin-left=\"0in\" "
				+ "table:border-model=\"collapsing\" "
				+ "style:writing-mode=\"lr-tb\" table:align=\"left\"/>"
				+ "</style:default-style>" + "");

		/* 기본 열 스타일 */
		s.append("<style:default-style "
				+ "style:family=\"table-column\">"
				+ "<style:table-column-properties "
				+ "style:use-optimal-column-width=\"true\"/>"
				+ "</style:default-style>" + "");

		/* 기본 행 스타일 */
		s.append("<style:default-style "
				+ "style:family=\"table-row\">"
				+ "<style:table-row-properties style:min-row-height=\"0in\" "
				+ "style:use-optimal-row-height=\"true\" "
				+ "fo:keep-together=\"auto\"/>"
				+ "</style:default-style>" + "");

		/* 기본 스타일의 테이블 셀 W/ 일부 여백 정렬 속성 */
		s.append("<style:default-style "
				+ "style:family=\"table-cell\">"
				+ "<style:table-cell-properties "
				+ "fo:background-color=\"transparent\" "
				+ "style:glyph-orientation-vertical=\"auto\" "
				+ "style:vertical-align=\"top\" "
				+ "fo:wrap-option=\"wrap\"/>"
				+ "</style:default-style>" + "");

		/*
		 * 베이스 컨텐츠에 대한 기본 단락 스타일입니다.
		 */
		s.append("<style:style style:class=\"text\" "
				+ "style:family=\"paragraph\" " + "style:name=\"0\" "
				+ "style:parent-style-name=\"Standard\">");

		// 이 문단 스타일에 필요한 모든 특징을 정의
		s.append("<style:paragraph-properties fo:line-height=\"100%\" "
				+ "style:line-break=\"normal\" "
				+ "fo:padding-bottom=\"0.000cm\" "
				+ "fo:padding-left=\"0.000cm\" "
				+ "fo:padding-right=\"0.000cm\" "
				+ "fo:padding-top=\"0.000cm\" "
				+ "fo:text-align=\"left\" "
				+ "style:snap-to-layout-grid=\"true\" "
				+ "style:vertical-align=\"baseline\"/>");
		s.append("<style:text-properties "
				+ "fo:color=\"#000000\" "
				+ "fo:font-size=\"1.0pt\" "
				+ "style:font-name=\"맑은 고딕\" "
				+ "style:font-name-asian=\"맑은 고딕\" "
				+ "style:font-size-asian=\"1.0pt\"/>");

		/*
		 * style 요소의 끝을 정의한다.
		 */
		s.append("</style:style>" + "");

		/*
		 * office:styles 요소를 닫는다.
		 */
		s.append("</office:styles>");

		/*
		 * office:document-styles 요소를 닫는다.
		 */
		s.append("</office:document-styles>");

		str += s;
		return str;
	}

	/**
	 *  명명된 파일에 모든 데이터를 기록함.
	 */
	private void writeFile(String dst, String data) {
		File mediaDir = null;
		FileOutputStream fileOut = null;
		OutputStream out = null;
		OutputStreamWriter writer = null;

		// 패키지 파일 목록에 명명된 파일을 추가
		packageFiles.add(dst);

		// 기존 파일 삭제
		try {
			// Any file left from an earlier run is removed before the part is rewritten.
			mediaDir = new File(workDir + "/" + dst);
			mediaDir.delete();
		} catch (Exception ex) {
		}

		// 파일의 부모 디렉토리가 없는지 확인합니다. 
		// 디렉토리들이 없으면 만듭니다.
		try {
			mediaDir = new File(mediaDir.getParent());
			// The result is ignored. mkdirs() also returns false when the folder already exists.
			boolean success = mediaDir.mkdirs();
		} catch (Exception ex) {
		}

		// 작성자 초기화
		try {

			/*
			 * 먼저 출력 스트림을 설정하고, 버퍼 출력 스트림으로 감싼 뒤
			 * UTF-8 OutputStreamWriter로 작성자를 만듭니다.
			 */
			fileOut = new FileOutputStream(workDir + "/" + dst);

			// 출력 스트림의 버퍼링
			out = new BufferedOutputStream(fileOut);

			// 이 텍스트 파일을 쓰기위한 최종 작성자
			writer = new OutputStreamWriter(out, "UTF-8");

			// The text is encoded as UTF-8 whatever the platform default is, which matches the
			// encoding stated in each XML header.
			char[] charData = data.toCharArray();
			writer.write(charData, 0, charData.length);

			// An IOException below is rethrown unchecked, so a part missing on disk is reported.
			writer.flush();

			// 작성자와 스트림을 모두 닫습니다.
			writer.close();
			out.close();
			fileOut.close();

		} catch (IOException ioex) {
			throw new RuntimeException(ioex);
		} finally {
			closeQuietly(writer);
			closeQuietly(fileOut);
		}

	}

	/*
	 * Removes a directory and all its content recursively. This method does the
	 * same job as the File.delete method does but for non empty directories.
	 */
	private boolean deleteRecursively(String dir) {
		// Returns false when the path does not exist. Otherwise it returns whether the top
		// directory itself was deleted.
		File dirFile = new File(dir);
		boolean retVal = false;
		if (!dirFile.exists()) {
			return retVal;
		}
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteRecursively(files[i].getAbsolutePath());
			} else {
				files[i].delete();
			}
		}
		return dirFile.delete();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 
	 * ZIP 파일을 빌드한다.
	 * 
	 * @param zipFile
	 */
	private void writeZip(String zipFile) {
		// These are the streams used for the ZIP creation
		FileOutputStream fout = null;
		BufferedOutputStream bout = null;
		ZipOutputStream zout = null;
		// Any IOException aborts the rest of the archive and is rethrown unchecked. The work
		// directory is deleted afterwards in either case.
		try {
			// 데이터를 원본 파일에서 zip 파일로 복사하는 데 사용되는 버퍼
			byte[] buffer = new byte[8192];
			int count;

			// zip 파일을 만들 FileOutputStream 만듬.
			fout = new FileOutputStream(zipFile);

			// BufferedOutputStream으로 FileOutputStream 래핑
			bout = new BufferedOutputStream(fout);

			// BufferedOutputStream 을 ZipOutputStream으로 전환
			zout = new ZipOutputStream(bout);

			// 파일 목록을 순회한다.  ZIP 파일에 추가한다.
			for (int i = 0; i < packageFiles.size(); i++) {
				// 파일이 존재하는지 확인
				boolean fileExists = false;
				try {
					// A listed file that is absent on disk is left out of the archive. Its
					// manifest entry stays.
					File f = new File(workDir + "/" + packageFiles.get(i));
					if (f.exists()) {
						fileExists = true;
					}
				} catch (Exception ex) {
				}

				if (fileExists) {
					// Zip entry names are the relative paths from packageFiles, such as
					// "media/img1.png".
					FileInputStream fin = new FileInputStream(workDir + "/"
							+ packageFiles.get(i));
					try {

					// 패키지 목록 경로로 zip 항목을 만든다
					zout.putNextEntry(new ZipEntry((String) packageFiles
							.get(i)));

					// 파일로부터 zip 파일로 데이터 전송
					while ((count = fin.read(buffer)) > 0) {
						// read() returns -1 at end of file, which ends the loop.
						zout.write(buffer, 0, count);
					}
					// 항목 끝
					zout.closeEntry();
					} finally {
					// 파일 입력 스트림 닫기
					fin.close();
					}
				}
			}
			// 압축 스트림 및 기타 스트림 폐쇄
			zout.close();
			bout.close();
			fout.close();

		} catch (IOException ioex) {
			deleteRecursively(workDir);
			throw new RuntimeException(ioex);
		} finally {
			closeQuietly(zout);
			closeQuietly(fout);
		}

		// 작업 디렉토리와 모든 해당 내용을 Zip의 후 삭제
		deleteRecursively(workDir);
	}
}
