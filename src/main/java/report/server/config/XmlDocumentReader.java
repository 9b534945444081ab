package report.server.config;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

import java.io.File;
import report2.ReportConstants;
import lombok.SneakyThrows;

/**
 * Xml 문서를 Document 로 만드는 클래스이다.
 */
public class XmlDocumentReader implements ReportConstants {

	/**
	 * 입력된 경로로부터 문서를 읽는다.
	 * 
	 * @param path
	 *            경로명
	 */
	@SneakyThrows
	public final Document loadDocument(String path) {
		Document document = null;
		SAXBuilder saxBuilder = null;

		try {
			saxBuilder = new SAXBuilder();
			// external entities are not resolved
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = saxBuilder.build(new File(path));
			return document;
		} catch (Exception ex) {
			throw new Exception("E0002#XML Document 생성 오류 : " + ex.getMessage());
		} finally {
			document = null;
			saxBuilder = null;
		}
	}
}
