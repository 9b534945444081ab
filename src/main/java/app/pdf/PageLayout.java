package app.pdf;

import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.PageSize;

/**
 * 기본 양식을 만들 때 이를 상속 받아 페이지 단위 양식을 만들게 됨.
 */
public class PageLayout extends PageSize {

    /** 열 개수 */
    private int columnCount;
    /** 행 개수 */
    private int rowCount;
    /** 셀의 너비 */
    private float cellWidth;
    /** 셀의 높이 */
    private float cellHeight;
    /** 양식의 왼쪽 여백 */
    private float marginLeft;
    /** 양식의 위쪽 여백 */
    private float marginTop;
    /** 양식 내 X 축으로의 이동 */
    protected float offsetX;
    /** 양식 내 Y 축으로의 이동 */
    protected float offsetY;
    /** X 축으로의 여백 */
    protected float spacingX;
    /** Y 축으로의 여백 */
    protected float spacingY;
    /** 페이지에서의 left 패딩 */
    protected float paddingLeft;
    /** 페이지에서의 top 패딩 */
    protected float paddingTop;
    /** 페이지 패턴 */
    protected PdfTemplate template;
    /** x,y축 비율 */
    private float scale;
    /** 보여야 되는지 여부 */
    private boolean visible;
    /** 테이블 출력 관련 */
    private PdfTable renderer;
    /** 회전 각도 */
    private float rotation;
    /** 페이지 수 */
    private int pageCount;
    /** 줌의 비율 */
    private float zoom;
    /** 페이지 유형 */
    protected int pageType;

    /**
     * All getters are final, so subclasses cannot change how values are read. They can only assign
     * the protected fields directly.
     */
    public final PdfTemplate getTemplate() {
        return template;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final float getCellWidth() {
        return cellWidth;
    }

    public final float getCellHeight() {
        return cellHeight;
    }

    public final float getMarginLeft() {
        return marginLeft;
    }

    public final float getMarginTop() {
        return marginTop;
    }

    /**
     * offsetX, offsetY, spacing, padding, template and pageType are protected fields that
     * subclasses write directly. This getter returns whatever value they last stored.
     */
    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final float getSpacingY() {
        return spacingY;
    }

    public final float getSpacingX() {
        return spacingX;
    }

    public final float getScale() {
        return scale;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Package-private, unlike the other getters, so the table renderer can only be reached from
     * classes in app.pdf.
     */
    final PdfTable getRenderer() {
        return renderer;
    }

    public final float getRotation() {
        return rotation;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final float getPaddingLeft() {
        return paddingLeft;
    }

    public final float getPaddingTop() {
        return paddingTop;
    }

    public final float getZoom() {
        return zoom;
    }

    public final int getPageType() {
        return pageType;
    }
}
