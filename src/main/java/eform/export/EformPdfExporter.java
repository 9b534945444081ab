package eform.export;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;

import export.ExportException;

import app.log.GlobalSettings;

import app.pdf.ExportConfig;
import app.pdf.PdfGraphics;
import app.pdf.PdfPage;
import app.pdf.PdfWriter;

import codec.Base64Decoder;

import com.quadebex.common.util.ImageLoader;
import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.export.urf.GraphicsPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EformPdfExporter extends DefaultHandler {

	/**
	 * XML 문자열을 읽어들여 PDF파일로 내보낸다.
	 * @param args
	 */
	public static final void main(String[] args) {
		String xml = ""; //읽어들일 XML 
		String password = "";              //PDF 파일용 패스워드
		String outfile = "D:/eform.pdf";           //PDF 내보낼 경로 + 파일명
		int securitySetting = 2052;   //PDF 파일용 보안 설정 값
		
		try {
			// main expects the XML in URL-encoded form and decodes it before exporting.
			xml = URLDecoder.decode(xml, "UTF-8");
			new EformPdfExporter().export(xml, outfile, securitySetting, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 생성자
	 */
	public EformPdfExporter() {
		textBuffer = new StringBuilder();
	}
	
	/**
	 * XML 문자열을 읽어들여 PDF파일로 내보낸다.
	 * @param xml
	 * @param outfile
	 * @param security
	 * @param password
	 * @throws ExportException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public final void export(String xml, String outfile, int security, String password)
		throws ExportException, IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser             parser             = null;
		// Parsed pages collect in this separate instance, while the bookmark flag (drawBookmarks) is read
		// from the instance whose export was called.
		EformPdfExporter         handler            = new EformPdfExporter();
		InputStream           inputStream        = null;
		PdfDestination topDestination = null;
		PdfOutline rootOutline = null;
		
		//외부 엔티티와 외부 DTD를 읽어들이지 않도록 설정한다.
		try {
			// Each feature is set on its own line so that a parser rejecting one aborts the rest
			// silently and keeps its defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			//지원하지 않는 파서는 기본 설정을 사용한다.
		}
		
		//받아온 XML String을 파싱한다.
		try {
			parser = factory.newSAXParser();
			inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			parser.parse(inputStream, handler);
			inputStream.close();
			
		} catch (Exception e) {
			throw e;
		}
		
		// With no Page element nothing is written, not even an empty file, since the output stream
		// is opened below.
		if(handler.pages != null && handler.pages.size() > 0){
			// A dash of 10 with a gap of 0 leaves no visible gaps, so this is a solid 0.5 stroke.
			float[] dash = {10, 0};
			BasicStroke customStroke = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, dash, 0);
			
			// The export config is static and shared: it is built once and reused by every later
			// export.
			if(GlobalSettings.handler == null){
				GlobalSettings.handler = new ExportConfig();
				GlobalSettings.handler.configure(GlobalSettings.viewerInfo);
			}
			
			//받아온 XML의 정보중 첫번째 Page를 기초로 PDF Document를 생성한다.
			ShapeData page = handler.pages.get(0);
			Document pdf = new Document(new Rectangle(page.width, page.height));
			
			//PdfWriter를 받아온다.
			PdfWriter writer = null;
			
			writer = PdfWriter.getInstance(pdf, new FileOutputStream(outfile));
			
			//Password 입력이 되었거나 보안설정 (option)이 적용된경우 PDF의 Encryption 여부를 지정한다.
			if((password != null && !"".equals(password)) || security > 0){
				writer.setEncryption(true, password, "", security);
			}
			
			//PDF Document를 연다.
			//이 메서드를 호출한 이후로 부터는 데이터를 PDF로 내보내는 작업을 수행할 수 있다.
			pdf.open();

			try {
			for (int pageIndex = 0 ; pageIndex < handler.pages.size(); pageIndex ++) {
				page = handler.pages.get(pageIndex);
				
				//PDF Document의 페이지 크기를 설정한다.
				pdf.setPageSize(new Rectangle(page.width, page.height));
				
				//요기서 다음페이지를 생성해준다.
				//다음페이지가 생성될 때의 크기는 바로 전에 호출된 setPageSize메서드에 의해 결정된다.
				if(pageIndex > 0){
					pdf.newPage();
				}
				
				//nextPage가 호출되어 페이지가 새로 생성된 이후에는
				//getPage 메서드의 호출이 새로 생성된 페이지의 레퍼런스를 리턴한다.
				//이를 이용해 새로 생성된 페이지의 Graphics를 받아올 수 있다.
				PdfPage pdfPage = writer.getDirectContent();

				//북마크 추가
				if(drawBookmarks){
					String bookMarkTitle = "목 차";
					if(pageIndex == 0){
						// An outline entry targets the page being drawn, the view's top (FitH) at
						// the page's top: its height.
						topDestination = new PdfDestination(PdfDestination.FITH, page.height);
						rootOutline = new PdfOutline(pdfPage.getRootOutline(), topDestination, bookMarkTitle);
					}
					String chapterTitle = page.masterTitle;
					PdfDestination chapterDestination = new PdfDestination(PdfDestination.FITH, page.height);
					// Only pages with a non-empty mastertitle get a chapter bookmark; it nests
					// under the root created on page 0.
					if (chapterTitle != null && !chapterTitle.equals("")) {
						if (rootOutline != null) {
							new PdfOutline(rootOutline, chapterDestination, chapterTitle);
						} else {
							new PdfOutline(pdfPage.getRootOutline(), chapterDestination, chapterTitle);
						}
					}
				}
				
				//nextPage를 호출하고, createGraphics를 호출하면 PDFWriter에 의해 새로 생성된 페이지의
				//Graphics를 얻을 수 있다.
				PdfGraphics g = (PdfGraphics)pdfPage.createGraphics(page.width, page.height, GlobalSettings.handler);
				
				g.setStroke(customStroke);
								
				// The background SVG and the items are drawn relative to the page offset; the
				// translation is undone before the edit canvas.
				g.translate(page.x, page.y);
				
				//받아온 XML에 근거해 실제 Graphics를 그려나가는 작업이다.
				String svgContent = page.contents == null ? "" : page.contents.replaceAll("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">", "");
				svgContent = svgContent.replaceAll("xmlns=\"http://www.w3.org/2000/svg\"", "");
				svgContent = svgContent.replaceAll("xmlns:xlink=\"http://www.w3.org/1999/xlink\"", "");
				SvgHandler svgHandler = new SvgHandler();
				svgHandler.attach(g);
				if (page.contents != null) {
				inputStream = new ByteArrayInputStream(svgContent.getBytes("UTF-8"));
				// The parser is reused, which is allowed once the previous parse has finished.
				parser.parse(inputStream, svgHandler);
				inputStream.close();
				}
				
				if(page.children != null){
					for(int i=0;i< page.children.size();i++){
						// Items are drawn after the background, so they paint over it.
						handler.drawItem(g, page.children.get(i));
					}
				}
				
				//편집 캔버스 내용을 그린다.
				if (page.editCanvas != null && !"".equals(page.editCanvas)) {
				g.translate(-page.x, -page.y);
					svgHandler.setFillUnresolved(true);
					// EditCanvas text is URL-encoded and is drawn in untranslated page
					// coordinates.
					String content = URLDecoder.decode(page.editCanvas, "UTF-8");
					content = content.replaceAll("xmlns=\"http://www.w3.org/2000/svg\"", "");
					inputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
					parser.parse(inputStream, svgHandler);
					inputStream.close();
				}
				
			}
			} finally {
			pdf.close();
			}
		}
	}
	
	/**
	 * XML파서가 원소의 시작태그를 읽어들일 때 호출된다.
	 * @param uri
	 * @param localName
	 * @param qName
	 * @param attributes
	 */
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The buffer is cleared at every start tag, so an element keeps only the text after its
		// last child opens. Contents, EditCanvas and Eform must carry their markup as escaped
		// text.
		textBuffer.setLength(0);
		
		if("Page".equalsIgnoreCase(qName)){
			if(pages == null){
				pages = new ArrayList<ShapeData>();
			}
			currentPage = new ShapeData(this);
			currentPage.orientation = attributes.getValue("orientation");
			currentPage.pageSize = attributes.getValue("pagesize");
			currentPage.x = this.parseInt(attributes.getValue("x"));
			currentPage.y = this.parseInt(attributes.getValue("y"));
			currentPage.width = this.parseInt(attributes.getValue("width"));
			currentPage.height = this.parseInt(attributes.getValue("height"));
			currentPage.masterTitle = attributes.getValue("mastertitle");
		}else if("Item".equalsIgnoreCase(qName)){
			currentItem = new FormItem(this);
			currentItem.x = this.parseInt(attributes.getValue("x"));
			currentItem.y = this.parseInt(attributes.getValue("y"));
			currentItem.width = this.parseInt(attributes.getValue("width"));
			currentItem.height = this.parseInt(attributes.getValue("height"));
			currentItem.fontName = attributes.getValue("fontname");
			currentItem.fontSize = this.parseInt(attributes.getValue("fontsize"));
			currentItem.fontStyle = this.parseInt(attributes.getValue("fontstyle"));
			// A missing color keeps the black default. A malformed one makes parseColor return
			// null.
			if(!StrUtil.isNull(attributes.getValue("color"))){
				currentItem.color = this.parseColor(attributes.getValue("color"));
			}
			currentItem.hAlign = this.parseInt(attributes.getValue("halign"));
			currentItem.vAlign = this.parseInt(attributes.getValue("valign"));
			currentItem.marginTop = this.parseInt(attributes.getValue("margintop"));
			currentItem.marginBottom = this.parseInt(attributes.getValue("marginbottom"));
			currentItem.marginLeft = this.parseInt(attributes.getValue("marginleft"));
			currentItem.marginRight = this.parseInt(attributes.getValue("marginright"));
			currentItem.borderTop = this.parseInt(attributes.getValue("bordertop"));
			currentItem.borderBottom = this.parseInt(attributes.getValue("borderbottom"));
			currentItem.borderLeft = this.parseInt(attributes.getValue("borderleft"));
			currentItem.borderRight = this.parseInt(attributes.getValue("borderright"));
		}else if("Eform".equalsIgnoreCase(qName)){
			if(currentItem != null){
				// Eform applies to the most recent Item, because currentItem is never cleared
				// after endElement.
				currentItem.type = this.parseInt(attributes.getValue("type"));
			}
		}
	}

	/**
	 * XML파서가 원소의 종료태그를 읽어들일 때 호출된다.
	 * @param uri
	 * @param localName
	 * @param qName
	 */
	public final void endElement(String uri, String localName, String qName) {
		if("Page".equalsIgnoreCase(qName)){
			// A page is listed only when its end tag arrives, after all of its items and contents.
			pages.add(currentPage);
		}else if("Contents".equalsIgnoreCase(qName)){
			if(currentPage != null){
				currentPage.contents = textBuffer.toString();
			}
		}else if("Item".equalsIgnoreCase(qName)){
			if(currentPage != null){
				if(currentPage.children == null){
					currentPage.children = new ArrayList<FormItem>();
				}
				// Items outside any Page are dropped.
				currentPage.children.add(currentItem);
			}
		}else if("EditCanvas".equalsIgnoreCase(qName)){
			currentPage.editCanvas = textBuffer.toString();
		}else if("Eform".equalsIgnoreCase(qName)){
			if(currentItem != null){
				currentItem.value = textBuffer.toString();
			}
		}
	}

	/**
	 * XML파서가 원소 값을 읽어들일 때 호출된다.
	 * @param ch
	 * @param start
	 * @param length
	 */
	public final void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node in several calls, so the pieces are appended.
		textBuffer.append(ch, start, length);
	}
	
	/**
	 * 정수형 문자열을 실제 정수형으로 변환하는데,
	 * 만일 오류가 발생하면 기본값 (i.e. 0)을 리턴한다.
	 * @param value 정수형의 형태를 갖는 문자열
	 * @return 문자열의 값을 반영해 리턴된 정수형값
	 */
	private int parseInt(String value){
		try{
			// A null or non-integer value gives 0, e.g. "12" gives 12 and "12.5" gives 0.
			return new Integer(value).intValue();
		}catch(Exception e){}
		return 0;
	}
	
	/**
	 * #로 시작하는 색상명 String을 이용해 java.awt.Color타입을 생성해 리턴한다.
	 * @param color #로 시작하는 색상명 String
	 * @return String 색상명에 의해 결정된 컬러 타입
	 */
	private Color parseColor(String color){
		Color parsed = null;
		String r = "";
		String g = "";
		String b = "";
		try{
			// Every '#' is removed, not just a leading one.
			color = color.replaceAll("#", "");
			
			if(color.length() == 6){
				r = color.substring(0, 2);
				g = color.substring(2, 4);
				b = color.substring(4, 6);
			}else if(color.length() == 3){
				// Three-digit colors double each digit, e.g. "#F80" gives (255, 136, 0). Any other
				// length gives null.
				r = color.substring(0, 1) + color.substring(0, 1);
				g = color.substring(1, 2) + color.substring(1, 2);
				b = color.substring(2, 3) + color.substring(2, 3);
			}
			if(!StrUtil.isNull(r)){
				parsed = new Color(Integer.parseInt(r, 16), Integer.parseInt(g, 16), Integer.parseInt(b, 16));
			}
		}catch(Exception e){
			return null;
		}
		return parsed;
	}
	
	/**
	 * XML로부터 파싱된 객체 하나를 Graphics에 그린다.
	 * @param g 객체가 자신을 그려낼 Graphics
	 * @param item 그려져야 할 객체
	 */
	public final void drawItem(Graphics2D g, FormItem item) {
		// Zoom is fixed at 1. y is shifted down by the top border.
		double zoomX = 1;
		double zoomY = 1;
		double x = item.x * zoomX;
		double y = ((double) item.y + item.borderTop) * zoomY;
		double width = item.width * zoomX;
		double height = item.height * zoomY;
		
		// Type 0 is text, 1 a round mark, 2 a checkbox, and 5 and 6 images. Any other type draws
		// nothing.
		switch (item.type) {
		case 0:
			//폰트 생성
			Font font = new Font(item.fontName, item.fontStyle, item.fontSize);
			
			GraphicsPainter.drawText(g, x, y, width, height, item.value,
					item.hAlign, item.vAlign, font, item.fontStyle, item.fontSize, item.color, 
					false, null, false, null, false, 0, 0, 100, 
					true, 0,
					true, null,
					false, false, 0, 0, null, false, null, 1.0);
			break;
		case 1:
			double chkboxwidth = 11 * zoomX;
			double chkboxheight = 11 * zoomY;
			double chkboxx = (x + 1) * zoomX;
			// The 11-unit box is centered vertically, e.g. y=100 and height=20 gives 110 - 5.5 =
			// 104.5.
			double chkboxy = (y + height / 2) * zoomY - chkboxheight / 2;
			double chktextx = x + 2;
			
			BasicStroke customStroke = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10);
			
			GraphicsPainter.drawEllipse(g, chkboxx, chkboxy, chkboxwidth, chkboxheight, Color.BLACK, customStroke, null);
			if ("checked".equalsIgnoreCase(item.value)) {
				// The filled dot is half the box size, inset by a quarter: 2.75 offset and 5.5
				// size.
				GraphicsPainter.drawEllipse(g, chkboxx + chkboxwidth / 4, chkboxy + chkboxheight / 4, chkboxwidth / 2, chkboxheight / 2, Color.BLACK, customStroke, Color.BLACK);		
			}
			break;
		case 2:
			double chkboxwidth2 = 11 * zoomX;
			double chkboxheight2 = 11 * zoomY;
			double chkboxx2 = (x + 1) * zoomX;
			double chkboxy2 = (y + height / 2) * zoomY - chkboxheight2 / 2;
			double chktextx2 = x + 2;
			
			GraphicsPainter.fillRectWithBorder(g, chkboxx2, chkboxy2, chkboxwidth2, chkboxheight2, Color.DARK_GRAY, 0, 1, 0, 0, null);
			if("checked".equalsIgnoreCase(item.value)){
				// Antialiasing is saved and restored so that only the check mark is smoothed.
				Object oldRenderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				//체크 표시
				GeneralPath gp = new GeneralPath();
				 // The check path is in box-local units and is shifted by the box origin plus 1.
				 gp.moveTo((float)(2 * zoomX), (float)(5 * zoomY));
				 gp.lineTo((float)(5 * zoomX), (float)(8 * zoomY));
				 gp.lineTo((float)(8 * zoomX), (float)(2 * zoomY));
				 
			     AffineTransform at = AffineTransform.getTranslateInstance(chkboxx2 + 1 * zoomX, chkboxy2);
			     java.awt.Shape checkMark = at.createTransformedShape(gp);
			     g.setPaint(Color.black);
			     g.draw(checkMark);
			     
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHint);
			}
			break;
		case 5:
			// Only a leading PNG data-URI prefix is stripped; any other value must be bare base64.
			// Type 5 also skips "undefined".
			String prefix = "data:image/png;base64,";
			String imgStr = item.value;
			if (StrUtil.isNull(imgStr) || imgStr.equals("undefined"))
				break;
			imgStr = imgStr.trim();
			
			if (imgStr.indexOf(prefix) == 0) {
				imgStr = imgStr.substring(prefix.length());
			}
			
			try {
				Base64Decoder decoder = new Base64Decoder();
		        byte[] imageBytes = decoder.decode(imgStr);
				java.awt.Image image = ImageLoader.decodeImage(imageBytes);
		        
		        // 이미지 환경에 맞춰 크기 조절. 비율 유지.
		        int imgWidth = image.getWidth(null);
		        int imgHeight = image.getHeight(null);
		        double aspectRatio = (double) imgHeight / (double) imgWidth; 
		        double workW = width;
		        double workH = height;
		        // The image is fit inside the box keeping its ratio and drawn at the top-left,
		        // e.g. a 200x200 image in a 100x50 box becomes 50x50.
		        if (height < (width * aspectRatio)) {
		        	workW = (int)(height * ((double) imgWidth / (double) imgHeight));
		        } else {
		        	workH = (int)(width * aspectRatio);
		        }
				
				g.drawImage(image, (int)x, (int)y, (int)workW, (int)workH, null, null);
			} catch (Exception e) {
				// A decode failure is printed and the item skipped; the export goes on.
				e.printStackTrace();
			}
			break;
		case 6:
			String prefixImg = "data:image/png;base64,";
			String imgStrImg = item.value;
			if (StrUtil.isNull(imgStrImg))
				break;
			imgStrImg = imgStrImg.trim();
			if (imgStrImg.indexOf(prefixImg) == 0) {
				imgStrImg = imgStrImg.substring(prefixImg.length());
			}
			
			try {
				Base64Decoder decoderImg = new Base64Decoder();
		        byte[] imageBytesImg = decoderImg.decode(imgStrImg);
				java.awt.Image imageImg = ImageLoader.decodeImage(imageBytesImg);
		        
		        // 이미지 환경에 맞춰 크기 조절. 비율 유지.
		        int imgWidthImg = imageImg.getWidth(null);
		        int imgHeightImg = imageImg.getHeight(null);
		        double aspectRatioImg = (double) imgHeightImg / (double) imgWidthImg; 
		        double workWImg = width;
		        double workHImg = height;
		        if (height < (width * aspectRatioImg)) {
		        	workWImg = (int)(height * ((double) imgWidthImg / (double) imgHeightImg));
		        } else {
		        	workHImg = (int)(width * aspectRatioImg);
		        }
				
				g.drawImage(imageImg, (int)x, (int)y, (int)workWImg, (int)workHImg, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * drawBookmarks 설정을 한다.
	 * @param drawBookmarks 설정할 drawBookmarks
	 */
	public final void setDrawMarks(boolean drawBookmarks) {
		// Bookmarks are written only when this is set before export.
		this.drawBookmarks = drawBookmarks;
	}
	
	private StringBuilder textBuffer;
	/**
	 * Page 정보를 저장한다.
	 */
	private ShapeData currentPage = null;
	/**
	 * 일반 데이터를 저장한다.
	 */
	private FormItem currentItem = null;
	/**
	 * Pages 정보를 저장한다.
	 */
	private ArrayList<ShapeData> pages = null;
	
	private final int MODE_0 = 0;
	private final int MODE_1 = 1;
	private final int MODE_2 = 2;
	private final int MODE_3 = 3;
	private final int MODE_4 = 4;
	private final int MODE_5 = 5;
	private final int MODE_6 = 6;
	/**
	 * 목차를 사용할 것인지 체크한다. (default : false)
	 */
	private boolean drawBookmarks = false;

}
