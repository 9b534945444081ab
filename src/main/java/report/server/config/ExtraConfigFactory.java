/*
 * Fallback used by ConfigElement.create: maps "MarkAny" and "Bcqre" to environment objects and
 * returns null for any other name, so the caller skips that element.
 */
package report.server.config;

import report.environment.BasicEnvironment;
import report.environment.ExtendedEnvironment;

/**
 * config.xml 파일에 정의된 한 요소를 담는 기본 클래스입니다.
 */
public class ExtraConfigFactory extends ConfigElement {
  public static ConfigElement create(String elementName) {
    if(elementName.equals("MarkAny")) {
      return new ExtendedEnvironment();

    } else if(elementName.equals("Bcqre")) {
        return new BasicEnvironment();

    } else {
      return null;
    }
  }
}
