package app.pdf;

import com.lowagie.text.DocumentException;

/**
 * 기본 양식 만들 때 상속 받은 후 설정 받는 대상.
 */
public class DefaultPageLayout extends DocumentException {


    /**
     * 객체 생성
     */
    DefaultPageLayout() {
        // Both constructors are package-private, so only classes in app.pdf can create this
        // layout.
        super();
    }

    DefaultPageLayout(String copies) {
        super(copies);
    }
}
