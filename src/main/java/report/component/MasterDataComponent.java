/*
 * Builds and draws a grouped master-detail table inside a report page. reset() reads the query
 * result into `columns`, a flat list of row vectors whose first element names the band to use:
 * "GH<n>" opens group level n, "DA" carries one data row's values and "GF<n>" closes level n. A
 * new GH/GF pair is emitted whenever a level's sort columns change, and groups can be padded with
 * blank DA rows. In chained mode, startChainedDraw and loadMasterData fill `columns` from another
 * thread while drawPage polls the volatile loadDone flag. drawPage walks the list from currentRow,
 * fitting each band below maxLevel within getHeight2(), moving to the next column when there are
 * several, and stopping when the page is full so the next call resumes there. addTextStyleBands,
 * drawFooters and drawBandBody draw headers, footers and nested components; measureFooters and
 * sumFooterHeights reserve room for footers, and resetDrawing must run before a new print pass.
 */
package report.component;

import com.quadebex.common.util.TypeNames;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import com.quadebex.viewer.report.repository.item.CellItem;
import com.quadebex.viewer.report.repository.item.ReportItem;

import css.HtmlLayout;
import app.log.AppLog;
import app.htmltext.ItemBinder;
import app.report.model.CodeDescription;
import app.report.model.Margins;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ReportPage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 마스터-디테일 데이터 컴포넌트
 */
public class MasterDataComponent extends DataComponent {
  /**
   * CellItem entries collected by ReportSection.drawPage during one drawPage call. After all bands
   * are laid out, drawPage fits each collected cell's font and draws it with no offset. The table
   * is replaced at the start of every drawPage content pass.
   */
  private Hashtable cellTable = new Hashtable();
  /**
   * Y offset inside the component where the next band starts. drawPage resets it to offsetY, each
   * band adds its size, and a move to the next column sets it back to offsetY. It is the value
   * drawPage returns.
   */
  private int maxLevel;
  /**
   * Height reached by the previous column, saved when drawX moves right. getMaxLevel and drawPage
   * return the larger of this and maxLevel when there are several columns, so the caller sees the
   * tallest column.
   */
  private int levelSnapshot;

  /**
   * X of the first column on the current page; multi-column repeat mode sends drawX back here when
   * a band belongs to column 0.
   */
  private int baseX;
  /**
   * X of the column now being filled. Each move to a new column adds getAvailableWidth() /
   * getLevel(); for example, width 600 and level 3 give steps of 200.
   */
  private int drawX;

  /**
   * Absolute y of the component's top on this page, startY + getZ(). Items are drawn at ceilY +
   * maxLevel, and getRowCount returns this value.
   */
  private int ceilY;

  /**
   * currentRow captured at the start of a drawPage call while form.modified is false. When the
   * same page is drawn again with form.modified set, currentRow is restored from it so the page
   * restarts at the same row.
   */
  private int savedDepth;

  /**
   * True when a cross tab drawn in a band body reports overflow. drawPage clears it before each
   * row and resetDrawing clears it per pass; while set, a finished band does not advance its order
   * and the MP band's order is not advanced.
   */
  boolean overflowed = false;
  /** Height the footers of the current page need below the rows. */
  private int measured = 0;
  /** Set once a fixed group has been laid out on the page. */
  private boolean fixedFlag = false;

  /**
   * Number of value columns in each data row; a DA row vector holds the key plus this many
   * strings. reset takes it from the width of the first result row, loadMasterData from
   * countSectionItems.
   */
  private int chainedCount = 0;
  /**
   * form.scale seen by the last drawBandBody call. When it differs and form.modified is false, the
   * row components' max levels are reset to 0 so they start at the top again.
   */
  private int lastFrame = 0;

  /**
   * Start index handed to drawBandBody through drawBandFrom. For a new-page cross tab the body
   * loop compares it with the component's index to decide whether the component was already
   * started.
   */
  private int excelLineIndex = 0;

  /**
   * Set by setHtmlMode. When true, sub-table rowLists are copied into cachedRows during the layout
   * pass and handed back to the sub components during the draw pass.
   */
  private boolean htmlMode = false;
  /**
   * One Hashtable per row index, mapping a sub component's item id to a copy of its rowLists.
   * Created only in the layout pass (draw false) with pageNo 9999 while columns is not empty.
   */
  private Hashtable[] cachedRows = null;

  /**
   * True when an autosize band was cut at the page bottom. On the next band the autosize values
   * are not bound again and repeated page-skip values are blanked, so the remainder continues
   * without reprinting the cut text.
   */
  boolean autofitPending = false;
  /**
   * While true, non-autosize items get the current row's values bound before drawing. drawPage
   * sets it false for a band continued through autofitPending, so the continuation keeps the
   * values already bound.
   */
  boolean autofontEnabled = true;
  /**
   * True when the last drawBandFrom call reported that row components still have rows to print.
   * While set, the layout pass does not record row ranges in rowLists.
   */
  boolean autosizeFlag = false;
  /**
   * Set at the first DA row of a drawPage call and passed to each ReportSection. Once a section
   * reports a bottom margin, the flag moves to edgeWidthFlag and both stay off for the rest of the
   * call.
   */
  boolean bottomMarginFlag = false;
  /**
   * Set once a section on this page has used the bottom margin, which stops bottomMarginFlag from
   * being set again until the next drawPage call.
   */
  boolean edgeWidthFlag = false;

  /**
   * Set true when loadMasterData starts.
   */
  private boolean expandPending = false;

  /**
   * Written by loadMasterData when all rows are in and polled by drawPage's wait loop. Declared
   * volatile so a write made by another thread is seen by the drawing thread without locking.
   */
  private volatile boolean loadDone = false;

  /** 기본 생성자 */
  public MasterDataComponent() {
  }

  /**
   * 마스터-디테일 데이터 컴포넌트를 생성한다.
   */
  public MasterDataComponent(String name, String id,
                             int x, int y, int width, int height,
                             int z, String text, Vector bands,
                             int level, int firstRow, int lastRow,
                             boolean summary, boolean repeat, boolean last,
                             boolean grouped) {
    // Position, size, query text and bands go to DataComponent; the flags below shape grouping and
    // paging.
    super(name, id, x, y, width, height, z, text, bands);

    // level is the number of side-by-side columns (drawPage divides getAvailableWidth() by it).
    // firstRow caps the data rows kept per group and lastRow pads each group with blank rows in
    // reset.
    setLevel(level);
    setFirstRow(firstRow);
    setLastRow(lastRow);
    setRepeat(repeat);
    setLast(last);
    setSummary(summary);
    setGrouped(grouped);
  }

  /**
   * 데이터값을 할당한다.
   * @param data 데이터
   */
  @Override
  public final void setSharedVector(Vector data) {
    // Stores the vector on this component, then hands the same vector to every element of each
    // band and of each band's groups, so nested components read the same data.
    setValues(data);

    // 서브 데이터 컴포넌트에 데이터값 할당한다.

    for (int i=0; i<getBandCount(); i++) {

      ReportBand band = getBand(i);

      // 섹션내 서브 데이터 컴포넌트에 데이터값을 할당한다.
      for (int j=0; j<band.elementCount(); j++) {
        band.getElement(j).setSharedVector(data);
      }

      // 그룹핑된 섹션내 서브 데이터 컴포넌트에 데이터값을 할당한다.
      for (int j=0; j<band.groupCount(); j++) {
        ReportPage page = band.getGroup(j);

        for (int k=0; k<page.elementCount(); k++) {
          page.getElement(k).setSharedVector(data);
        }
      }
    }
  }

  /**
   * 매크로처리용 인자값을 할당한다.
   * @param form - Form객체
   */
  @Override
  public final void bindData(ReportForm form) {
    // 초기화
    reset(form);

    // 각 밴드 초기화
    for (int i=0; i<getBandCount(); i++) {
      // bindData first calls reset, which rebuilds the row list from the query. As soon as
      // form.printing is set the pass returns, leaving later bands and elements unbound.
      if (form.printing) return;

      ReportBand band = getBand(i);

      // 밴드 매크로 처리
      bindBandMetaColumns(form, band);

      // 섹션내 매크로 처리
      for (int j=0; j<band.elementCount(); j++) {
        if (form.printing) return;
        band.getElement(j).bindData(form);
      }

      // 그룹 섹션내 매크로 처리
      for (int j=0; j<band.groupCount(); j++) {
        ReportPage page = band.getGroup(j);

        // Group pages get their own meta-column binding before their elements bind macros.
        bindSubBandMetaColumns(form, page);

        for (int b=0; b<page.elementCount(); b++) {
          page.getElement(b).bindData(form);
        }
      }
    }
  }

  /**
   * 출력 관련 변수를 초기화한다.
   * @param form - Form객체
   */
  @Override
  public final void resetDrawing(ReportForm form) {
    // These two are cleared even when the pass is aborted, so a later drawPage starts with no
    // pending overflow and index 0.
    excelLineIndex = 0;
    overflowed = false;
    if (form.printing) return;

    // 각 밴드및 클래스 변수값 초기화
    prepareBands(form);

    // 각 밴드에 포함된 서브 데이터 컴포넌트에 대해 변수값 초기화
    for (int i=0; i<getBandCount(); i++) {
      if (form.printing) return;

      ReportBand band = getBand(i);

      // 서브 데이터 컴포넌트 초기화
      for (int j=0; j<band.elementCount(); j++) {
        if (form.printing) return;
        band.getElement(j).resetDrawing(form);
      }

      // 그룹핑된 페이지내 서브 데이터 컴포넌트 초기화
      for (int j=0; j<band.groupCount(); j++) {
        ReportPage page = band.getGroup(j);

        for (int k=0; k<page.elementCount(); k++) {
          page.getElement(k).resetDrawing(form);
        }
      }

      // Order 1 selects the band's own elements again (order n above 1 selects group n-2), and the
      // band is marked unavailable until a floating footer sets it again.
      band.setOrder(1);
      band.setAvailable(false);
    }

  }

  /**
   * 데이터를 읽어 그룹 헤더, 데이터, 그룹 푸터 행을 구성한다.
   * @param form Form 객체
   */
  @Override
  public final void reset(ReportForm form) {
    // 상위 reset 호출
    super.reset(form);

    // In chained mode the rows are built by startChainedDraw's thread instead; columns starts
    // empty and grows while drawPage waits for it.
    if (viewer.chainedMode) {
      startChainedDraw(form);
      return;
    }

    // Both lists are rebuilt on every call, so an earlier result never mixes with the new one.
    headers = new Vector();
    columns = new Vector();

    String query = getText();

    // With a null or empty query, headers and columns stay empty and drawPage can only draw the
    // column header.
    if (query != null && !query.equals("")) {
      // 각 컬럼의 header 밴드 이름을 획득한다.
      for (int i=0; i<getBandCount(); i++) {
        if (form.printing) return;

        ReportBand band = getBand(i);

        // Each band named "GH..." becomes one group level, in band order. Rows later use "GH" +
        // (i+1), so the GH bands are expected in the order GH1, GH2 and so on.
        if (band.getName().substring(0, 2).equals("GH")) {
          if (form.printing) return;

          // 헤더 이름을 보관한다.
          SortOrder sort = new SortOrder(this, band.getName());
          headers.addElement(sort);
        }
      }

      if (headers != null && headers.size() > 0) {
        // One rowLists slot per group level, later filled with row ranges by the layout pass.
        rowLists = new ArrayList[headers.size()];
      }

      Vector sortKeys = new Vector();
      Vector sortIndexes = new Vector();

      // 정렬에 사용되는 컬럼들을 저장한다.
      for (int i=0; i<getBandByName("DA").getAutosizeRules().size(); i++) {
        if (form.printing) return;
        CodeDescription cd
            = (CodeDescription) getBandByName("DA").getAutosizeRules().elementAt(i);

        int colIndex = columnIndex(form, cd.getCode());
        if (!sortIndexes.contains(new Integer(colIndex))) {
          sortKeys.addElement(new String[] { colIndex+"", cd.getDescription()});
          sortIndexes.add(new Integer(colIndex));
        }
      }

      try {
        // read runs the query and returns one String array per result row, sorted with sortKeys.
        String[][] viewData = new BlobImageLoader().read(getItemId(), form,
                                                         query, sortKeys);

        // 디자인 관련 행 생성

        for (int i=0; i<headers.size(); i++) {
          if (form.printing) return;


          Vector row = new Vector();

          row.addElement("GH" + (i+1));

          columns.addElement(row);

        }

        // 뷰에 대해 행 생성
        int currentRowNo = 0;
        // currentRowNo counts rows in the current group for padding; groupRowNo counts rows since
        // the group began for the firstRow cap.
        int groupRowNo = 0;

        Vector valueRow = new Vector();
        // A blank DA row with chainedCount empty values; the same instance is added for every
        // padding row.
        valueRow.addElement("DA");

        if (viewData != null && viewData.length >= 1) {
          // All rows are taken to be as wide as the first one.
          chainedCount = viewData[0].length;

          for (int m=0; m<chainedCount; m++) {
            valueRow.addElement("");
          }

          for (int j=0; j<viewData.length; j++) {
            if (form.printing) return;
            groupRowNo++;
            currentRowNo++;

            // 각 행의 데이터를 획득한다.

            String[] values = new String[chainedCount + 1];

            for (int k=0; k<chainedCount; k++) {
              values[k+1] = TypeNames.getString(viewData[j][k]);
            }

            int columnIndex = -1;
            // 이전 행과 비교해서 변화가 일어나는 레벨을 찾는다.

            if (columns.size() > 0) {
              Vector lastRow = (Vector) columns.lastElement();

              // Only a DA row has chainedCount + 1 elements; right after GH or GF marker rows no
              // change is looked for, so the first row of a group never triggers a break.
              if (lastRow.size() == chainedCount + 1) {

                // Levels are checked from the outermost; the first level with a differing sort
                // column becomes columnIndex, and all deeper levels close with it. With keys
                // (region, city), going from (A,X) to (A,Y) gives 1 and from (A,Y) to (B,Y) gives
                // 0.
                for (int m=0; m<headers.size(); m++) {
                  if (form.printing) return;
                  SortOrder order = (SortOrder) headers.elementAt(m);

                  boolean changed = false;

                  for (int n=0; n<order.getSortCount(); n++) {
                    CodeDescription cd = (CodeDescription) order.getSortItems().elementAt(n);
                    String column = cd.getCode();

                    String newValue = values[columnIndex(form, column)];

                    // A null value counts as an empty string, matching how row values are stored
                    // below.
                    if (newValue == null) newValue = "";

                    if (!newValue.equals((String) lastRow.elementAt(columnIndex(form, column)))) {
                      columnIndex = m;
                      changed = true;
                      break;
                    }
                  }

                  if (changed) break;
                }
              }
            }

            // A level changed: pad the finished group, close the changed levels and reopen them.
            if (columnIndex != -1) {

              // 이전 그룹에 채울 빈 행이 남아 있다면
              if (lastRow > 0) {
                // currentRowNo was already incremented for the row that opened the new group, so
                // the previous group holds currentRowNo - 1 rows. Outside summary mode the loop
                // fills up to lastRow: with lastRow 5 and currentRowNo 3, rows 3, 4 and 5 are
                // added, giving the group 5 rows.
                int lastNo = lastRow;

                if (isSummary()) {
                  // In summary mode the previous group is padded up to the next multiple of
                  // lastRow. With lastRow 5 and 7 rows already in the group (currentRowNo 8),
                  // ceil(7/5) is 2, lastNo becomes 10 and rows 8 to 10 are added as blanks. A
                  // group of exactly 5 rows sets lastNo to 0 and gets no padding.
                  if (currentRowNo - 1 == lastNo) lastNo = 0;
                  else lastNo = lastRow *
                                   (int) Math.ceil((double) (currentRowNo - 1)/lastRow);
                }

                for (int k=currentRowNo; k<=lastNo; k++) {
                  columns.addElement(valueRow);
                }

                // The row that caused the break is the first of the new group, so both counters
                // restart at 1.
                currentRowNo = 1;
                groupRowNo = 1;

              }
              // groupRowNo restarts even when no padding is configured, so the firstRow cap
              // applies per group.
              groupRowNo = 1;

              // 조건에 변화가 생긴 레벨까지 푸터를 닫는다.
              for (int m=headers.size(); m>columnIndex; m--) {
                Vector row = new Vector();
                row.addElement("GF" + m);
                columns.addElement(row);
              }

              // 조건에 변화가 생긴 레벨부터 헤더를 새로 출력한다.

              for (int m=columnIndex; m<headers.size(); m++) {
                Vector row = new Vector();
                row.addElement("GH" + (m+1));
                columns.addElement(row);
              }
            }
            else if (headers.size() > 0) {
              // Grouped and past the cap: the row is dropped and currentRowNo pinned to firstRow,
              // so with firstRow 3 each group keeps three rows and later padding counts it as
              // full.
              if (firstRow > 0 && groupRowNo > firstRow) {
                currentRowNo = firstRow;
                continue;
              }
            }
            else if (firstRow > 0 && groupRowNo > firstRow) {
              currentRowNo--;
              break;
            }

            Vector row = new Vector();

            row.addElement("DA");

            // 값을 넣는다.
            for (int k=0; k<chainedCount; k++) {
              String value = values[k+1];

              if (value == null) value = "";
              row.addElement(value);
            }

            // Data rows are only added when the result has at least one column.
            if (chainedCount > 0) {
              columns.addElement(row);
            }
          }


          // 마지막 그룹에 채울 빈 행이 남아 있다면
          if (lastRow > 0) {
            // After the last row no further row is pending, so currentRowNo itself is the size of
            // the final group and the fill loop uses < instead of <=. With lastRow 5 and
            // currentRowNo 3, two blank rows are added.
            int lastNo = lastRow;

            // Same summary rule as in the loop but on currentRowNo itself: with lastRow 5 and
            // currentRowNo 12, lastNo is 15 and rows 12 to 14 add three blanks.
            if (isSummary()) {
              if (currentRowNo == lastNo) lastNo = 0;
              else lastNo = lastRow *
                               (int) Math.ceil((double) currentRowNo/lastRow);
            }

            for (int k=currentRowNo; k<lastNo; k++) {
              columns.addElement(valueRow);
            }
          }

          // Footers for every level end the list, innermost first.
          for (int i=headers.size(); i>0; i--) {
            Vector row = new Vector();
            row.addElement("GF" + i);
            columns.addElement(row);
          }
          // Returns here so the no-data fallback below is skipped.
          return;
        }

        // 데이터가 하나도 없으면 빈 행만 채운다.
        if (lastRow > 0) {
          for (int i=0; i<lastRow; i++) {
            columns.addElement(valueRow);
          }
        }

        for (int i=headers.size(); i>0; i--) {
          Vector row = new Vector();
          row.addElement("GF" + i);
          columns.addElement(row);
        }
        return;
      }
      catch (Exception e) {
        // Any failure is only logged; columns keeps whatever rows were built.
        AppLog.error("MasterDataComponent: " + e.getMessage());
        return;
      }
    }
  }

  /**
   * 출력 관련 변수를 초기화한다.
   * @param form Form 객체
   */
  private void prepareBands(ReportForm form) {
    // The component is no longer printed, and the row cursor and column index go back to 0 so
    // drawing restarts from the first row.
    setPrinted(false);

    currentRow = 0;
    groupIndex = 0;

    autofitPending = false;
    autofontEnabled = true;


    // 각 밴드에 대해 컴포넌트를 초기화한다.
    for (int i = 0; i < getBandCount(); i++) {
      if (form.printing) return;
      ReportBand band = getBand(i);

      for (int j = 0; j < band.elementCount(); j++) {
        if (form.printing) return;

        ReportComponent component = band.getElement(j);

        // Sections in the band and its groups are reset to no pending content and a true layout
        // value before a new pass.
        if ((component instanceof ReportSection)) {
          component.setLayoutFlag(false);
          component.setLayoutValue(true);
        }
      }

      for (int j=0; j<band.groupCount(); j++) {
        if (form.printing) return;
        ReportPage page = band.getGroup(j);

        for (int k=0; k<page.elementCount(); k++) {
          if (form.printing) return;
          ReportComponent element = page.getElement(k);

          if (element instanceof ReportSection) {
            element.setLayoutFlag(false);
            element.setLayoutValue(true);
          }
        }
      }
    }

    // 아직 페이지에 출력된 적이 없다면
    if (form.pageIndex == 0) {
      // rowLists is recreated only before the first page (pageIndex 0), so the row ranges recorded
      // on earlier pages survive later pages.
      if (headers != null && headers.size() > 0) {
        rowLists = new ArrayList[headers.size()];
      }
      else rowLists = null;
    }
  }


  /**
   * 인쇄 중 섹션 컴포넌트의 최대 레벨을 획득한다.
   * @return level 높이
   */
  @Override
  public final int getMaxLevel() {
    // With several columns, returns the taller of the current column and the previous one.
    if (getLevel() > 1) {
      if (levelSnapshot > maxLevel) return levelSnapshot;
      else return maxLevel;
    }

    return maxLevel;
  }

  /**
   * 인쇄 중 섹션 컴포넌트의 최대 레벨을 지정한다.
   * @param level 높이
   */
  @Override
  public final void setMaxLevel(int level) {
    this.maxLevel = level;
    levelSnapshot = maxLevel;
  }

  /**
   * 빈값을 획득한다.
   */
  private  String emptyValue(String columnName) {
    // Returns an empty string whatever the column; drawPage uses it when reading a column value
    // throws.
    return "";
  }


  /**
   * 교차표가 지정된 영역에 다 나오지 않은 상태인지 반환한다.
   */
  public final boolean isOverflowed() { return overflowed; }

  /**
   * 섹션 컴포넌트를 출력한다.
   * @param form Form 객체
   * @param g 출력, 조작 단위
   * @param startY 출력 시작 좌표
   * @param draw 실제 그리기 여부
   * @return 출력 후 라인 높이
   */
  @Override
  public final int drawPage(ReportForm form, Graphics2D g, int startY, boolean draw, double zoom, int dx, int offsetY) {
    try {
      // rowLists is created lazily when reset built headers but no array yet.
      if (rowLists == null && headers != null && headers.size() > 0) {
        rowLists = new ArrayList[headers.size()];
      }

      // An empty headers vector lets the size checks below work when reset never ran.
      if (headers == null) headers = new Vector();

      // offsetY is where drawing starts inside the component on this page; both height trackers
      // restart there.
      maxLevel = offsetY;
      levelSnapshot = maxLevel;

      ceilY = startY + getZ();

      // 다음 출력할 레벨은 x 좌표의 위치와 관련된다.
      drawX = getOriginX() + dx;

      baseX = drawX;
      groupIndex = 0;

      // Chained mode shares the list because the loader keeps appending to it; otherwise rows
      // holds a shallow copy.
      if (viewer.chainedMode) rows = columns;
      else rows = (Vector) columns.clone();

      // 해당 페이지의 푸터 밴드 크기를 미리 계산한다.
      measured = measureFooters(form);
      // footerSize keeps the page's footer reserve, because measured is lowered for fixed-height
      // footers and restored from it before each row.
      int footerSize = measured;

      boolean footVisible = true;

      // All rows are loaded and the list holds only marker rows, one GH and one GF per level, so
      // there is no data to draw: the component is marked printed and the page band's state is
      // checked.
      if (isDataExhausted() && rows.size() == headers.size() * 2) {
        // 인쇄가 완료되었다는 표시를 해야한다.
        setPrinted(true);

        ReportBand mp = form.getRepository().getBandByName("MP");
        int targetIndex = 0;
        // MP's order picks the element list: order 1 means the band's own elements, order n above
        // 1 means group n-2.
        int order = mp.getOrder();
        int itemCount;
        if (order > 1) {
          itemCount = mp.getGroup(order-2).elementCount();
        }
        else itemCount = mp.elementCount();

        for (int i=0; i<itemCount; i++) {
          ReportComponent component;
          if (order > 1)
            component = mp.getGroup(order-2).getElement(i);
          else component = mp.getElement(i);

          // Any master data, cross tab or default component in that list whose visible flag is
          // false keeps footVisible false.
          if ((component instanceof MasterDataComponent)) {
            if (!((DataComponent) component).isVisibleFlag()) footVisible = false;
          }

          // 만약 교차표가 있다면
          else if ((component instanceof CrossTabComponent)) {
            if (!((CrossTabComponent) component).isVisibleFlag()) footVisible = false;
          }
          else if ((component instanceof DefaultReportComponent)
                   && !((DefaultReportComponent) component).isVisibleFlag()) {
            footVisible = false;
          }
        }

        // A page that will be drawn again or a cross tab that overflowed also prevents advancing
        // the MP order.
        if ((form.modified) || (overflowed)) {
           footVisible = false;
        }

        if (footVisible) {
          // Moves the MP band to its next group order.
          mp.setOrder(form.getRepository().getBandByName("MP").getOrder() + 1);

        }

        return maxLevel;
      }

      // 보고서 작성 중이면, 직전까지 출력된 행번호를 되돌린다.
      if (form.modified) {
        // A redraw of the same page starts from the row where the previous draw of it started;
        // otherwise the current row is remembered for such a redraw.
        currentRow = savedDepth;
      }
      else {
        savedDepth = currentRow;
      }

      // Stays true while the previous band finished on this page; it becomes false after a band is
      // cut, which skips the column-header check and, in layout mode 29, the one-time header
      // allowance.
      boolean testFlag = true;
      // With an empty row list, addTextStyleBands(1) is still called; it draws the column header
      // only when there are no group levels, and returns false if that does not fit.
      if (viewer.chainedMode || columns.size() != 0 || addTextStyleBands(form, g, 1, draw, zoom)) {

        startRow = currentRow;
        rowCount = 0;

        // 그룹이 고정되어 넘침 처리를 건너뛰는지 여부
        boolean fixedGroup = false;
        String prevKey = "";

        // URF exports tag everything drawn next with this component's item id.
        if (g instanceof UrfGraphics) {
          ((UrfGraphics) g).setPrefix(getItemId());
        }

        // 아직 데이터가 나오지 않았으므로 초기화
        bottomMarginFlag = false;
        edgeWidthFlag = false;

        // Tallest column bottom seen in multi-column repeat mode; the next band in column 0 starts
        // no higher than it.
        int floatMargin = 0;

        cellTable = new Hashtable();

        // In the layout passes, headerBand is charged once before the first footer row of a page;
        // this tracks whether that happened.
        boolean newPage = true;

        int firstFlag = 0;
        // firstFlag is 1 only for the listed pageNo values; it disables fixed-position printing,
        // floating-header order stepping and the mode 29 early stop.
        if (form.pageNo == 6 || form.pageNo == 5 || form.pageNo == 8 || form.pageNo == 13 ||
            form.pageNo == 10 || form.pageNo == 11 || form.pageNo == 16 || form.pageNo == 14 ||
            form.pageNo == 21 || form.pageNo == 27 || form.pageNo == 28 || form.pageNo == 31) firstFlag = 1;


        // Component height less the column header and every fixed-height GH and GF band; only
        // generateHtmlDext5 below receives it.
        int margin = getHeight2() - getBandByName("DH").getSize();
        // 고정 높이의 그룹 헤더, 푸터 영역을 뺀다.
        for (int k=0; k<headers.size(); k++) {

          SortOrder sortOrder = (SortOrder) headers.elementAt(k);
          // The level is the third character of the header band name, so only one-digit levels are
          // read.
          String level = sortOrder.getFieldName().substring(2, 3);

          ReportBand band = getBandByName("GH" + level);

          if (band.isFixedHeight()) margin -= band.getSize();

          // 해당 레벨의 푸터밴드 영역도 고려
          band = getBandByName("GF" + level);

          if (band.isFixedHeight()) margin -= band.getSize();
        }

        if (!draw && htmlMode && form.pageNo == 9999 && cachedRows == null && columns.size() > 0) {
          // Cached rows are allocated on the first layout pass in html mode with pageNo 9999, one
          // slot per row.
          cachedRows = new Hashtable[columns.size()];
        }

        int realCount = columns.size();

        if (viewer.chainedMode && !loadDone) {
          // Until loading ends, the loop bound is the total reported by the viewer rather than the
          // rows present so far.
          realCount = viewer.chainedTotal;
        }

        while (currentRow < realCount) {
          if (viewer.chainedMode) {
            // 아직 읽히지 않은 행은 기다린다.
            while (!loadDone && !form.printing && currentRow >= columns.size()) {
              Thread.currentThread().sleep(5);
            }

            // Once loading is done, the bound shrinks to the rows actually read.
            if (loadDone) realCount = columns.size();

            if (loadDone && currentRow == realCount) {
              // 행이 하나도 없으면 헤더만이라도 출력한다.
              if (realCount == 0 && !addTextStyleBands(form, g, 1, draw, zoom)) return 0;

              viewer.chainedDone = true;
              break;
            }
          }

          // Bound form values before this row; loadValues restores them when a row is rolled back
          // to draw footers.
          Hashtable backupTable = ItemBinder.snapshotValues(form);

          // 만약 출력 중간에 문서가 변경되었다면 작업을 중단한다.
          if (form.printing) return 0;

          overflowed = false;

          // The band key is element 0 of the row; its type and level index drive the layout-only
          // branches below.
          String key = (String) ((Vector) columns.elementAt(currentRow)).elementAt(0);

          int direction = ReportBand.getTypeFromName(key);
          int currentOrder = ReportBand.parseIndex(key);
          int floatAdjust = 0;

          // The layout-only pass for chained output measures heights from spacers and header and
          // footer bands, and advances currentRow without drawing. It stops at the first entry
          // that does not fit in getHeight2().
          if (!draw && plainLayout) {

            // In layout mode 1, direction 3 rows add headerBand and every other row adds
            // footerBand. headerBand is also added before the first footerBand of a page.
            if (layoutMode == 1) {
              // Direction 3 rows add headerBand and mark that the page already has it; if
              // headerBand is empty the row falls through to the normal path.
              if (direction == 3) {
                newPage = false;

                if (!headerBand.isEmpty()) {
                  // break leaves currentRow on the row that did not fit, so the next page starts
                  // with it.
                  if (maxLevel + headerBand.getSize() > getHeight2()) break;

                  maxLevel += headerBand.getSize();

                  currentRow++;
                  continue;
                }
              } else if (!footerBand.isEmpty()) {
                // Other rows add footerBand, plus headerBand once when it is the page's first such
                // row; if footerBand is empty the row falls through to the normal path.
                if (maxLevel + footerBand.getSize() > getHeight2()) break;

                if (newPage) {
                  maxLevel += headerBand.getSize();
                  newPage = false;
                }

                // 각 행의 간격을 출력한다
                maxLevel += footerBand.getSize();

                currentRow++;
                continue;
              }
            }

            else if (layoutMode == 2 || layoutMode == 29) {
              // Only in the layout pass with pageNo 9999, rowLists records each level's row span:
              // direction 5 opens a Margins entry with top and left set to the row and bottom and
              // right to form.scale, and direction 6 overwrites left and right with the closing
              // row and scale. A level opened at row 4 on scale 2 and closed at row 9 on scale 3
              // ends as 4, 9, 2, 3.
              if (form.pageNo == 9999 && (direction == 5 || direction == 6)) {
                ArrayList lists = rowLists[currentOrder-1];

                if (direction == 5 && !autosizeFlag) {
                  if (lists == null) {
                    lists = new ArrayList();
                    rowLists[currentOrder-1] = lists;
                  }

                  Margins rowMargins = new Margins();
                  rowMargins.top = currentRow;
                  rowMargins.left = currentRow;
                  rowMargins.bottom = form.scale;
                  rowMargins.right = form.scale;

                  lists.add(rowMargins);
                } else if (direction == 6 && !autosizeFlag) {
                  // A direction 6 row uses the entry opened by the matching direction 5 row on the
                  // same level.
                  Margins rowMargins = (Margins) lists.get(lists.size() - 1);
                  rowMargins.left = currentRow;
                  rowMargins.right = form.scale;
                }
              }

              // In layout mode 29, the first row after a break adds the fixed-height header bands
              // above it plus extraDepth. For a direction 3 or 4 row that is all of detailBands;
              // otherwise it is the levels below currentOrder.
              if (layoutMode == 29) {
                if (testFlag) {
                  if (direction != 4 && direction != 3) {
                    floatAdjust = currentOrder-1;
                  } else {
                    floatAdjust = detailBands.size();
                  }

                  for (int j=0; j<floatAdjust; j++) {
                    if (((ReportBand) detailBands.get(j)).isFixedHeight()) {
                      maxLevel += ((ReportBand) detailBands.get(j)).getSize();
                    }
                  }
                  maxLevel += extraDepth;
                }

                testFlag = false;
              }


              // Height the component would reach if this row's band were added.
              int rowBottom = maxLevel;

              // Direction 4 rows cost footerBand, plus headerBand if nothing was charged yet on
              // this page.
              if (direction == 4) {
                if (newPage) {
                  rowBottom += headerBand.getSize();
                }

                rowBottom += footerBand.getSize();
                newPage = false;

              } else {
                if (direction == 5) {
                  // Direction 5 charges the detail band of its level and binds the next row's
                  // values, or none at the end of the list, so the header's calculations see the
                  // group's first data row.
                  rowBottom += ((ReportBand) detailBands.get(currentOrder - 1)).getSize();

                  if (currentRow + 1 >= columns.size()) {
                    values = null;
                  }
                  else {
                    Vector nextRow;

                    try {
                      nextRow = (Vector) columns.elementAt(currentRow+1);
                    }
                    catch (Exception ignore) {
                      nextRow = new Vector();
                    }

                    values = (Vector) nextRow.clone();
                  }

                  useValues = true;

                } else if (direction == 6) {
                  // Direction 6 charges the footer band of its level only when extraDepth is 0.
                  if (extraDepth == 0)
                    rowBottom += ((ReportBand) groupBands.get(currentOrder - 1)).getSize();

                  // floatAdjust is nonzero only on the first row after a break in mode 29; when it
                  // equals the level count the calculation values are dropped.
                  if (floatAdjust == headers.size()) {
                    useValues = false;
                    values = null;
                  }
                }

                // The next direction 4 row will charge headerBand again.
                newPage = true;
              }

              // 참으로 판정되면 영역을 출력할 수 없다.
              if (rowBottom > getHeight2()) {
                break;
              }

              maxLevel = rowBottom;

              currentRow++;

              // In mode 29 the page also ends after a direction 6 row whose detail band floats,
              // when more rows follow and either it is level 1 or the next row is not direction 6.
              if (layoutMode == 29 && direction == 6
                  && ((ReportBand) detailBands.get(currentOrder-1)).isFloating()
                  && firstFlag == 0 && currentRow < columns.size()
                  && (currentOrder == 1
                      || ReportBand.getTypeFromName(((Vector) columns.elementAt(currentRow)).elementAt(0).toString()) != 6)) {
                break;
              }

              continue;
            }
          }

          // The first data row of the page turns on the bottom-margin check for sections, unless a
          // section already used it.
          if (!bottomMarginFlag && !edgeWidthFlag && key.equals("DA")) {
            bottomMarginFlag = true;
          }


          // k defaults to one past the last level; the loop below sets it to the level number for
          // a GH row. addTextStyleBands(k) draws the headers above it, and k equal to the level
          // count marks the innermost header.
          int k = headers.size()+1;

          // 실제 밴드를 획득한다.
          ReportBand parentBand = getBandByName(key);

          // On the listed pages, fixed-position printing is turned off for this band.
          if (parentBand.isPrintable() && firstFlag != 0) {
            parentBand.setPrintable(false);
          }

          // The reserve is restored per row because the fixed-footer branch below lowers it.
          measured = footerSize;

          int bandHeight;
          // 고정 높이의 푸터인 경우에는 전체 높이를 사용하고,
          // 그 이하 레벨의 푸터 높이만 남겨둔다.
          if (parentBand.isFixedHeight()
              && parentBand.getName().length() > 2
              && parentBand.getName().substring(0, 2).equals("GF")) {
            // A fixed-height footer may use the full height and keeps room only for the outer
            // levels' footers. With fixed footer heights 10, 20 and 30 and a reserve of 60, GF2
            // subtracts 20 and 30, leaving 10 for GF1.
            bandHeight = getHeight2();

            for (int l = new Integer(parentBand.getName().substring(2)).intValue()-1; l<widths.length; l++) {
              measured -= widths[l];
            }

            if (measured < 0) measured = 0;
          }
          else {
            // Other rows must leave room for the footer reserve and, below, for floating footers
            // not yet drawn; in a multi-column layout that room is taken only in the final column
            // when last is set.
            bandHeight = getHeight2() - measured;

            // 푸터밴드의 출력을 위해, 공간을 확보한다.
            if (getLevel() > 1) {
              if (last && groupIndex == getLevel()-1)
                bandHeight -= sumFooterHeights(form);
            }
            else bandHeight -= sumFooterHeights(form);
          }

          // A footer already drawn as floating is not drawn again: the band becomes unavailable
          // and, for a floating header outside the listed pages, the header's group order is
          // stepped.
          if (parentBand.getName().substring(0, 2).equals("GF") && parentBand.isDrawn()) {
            parentBand.setAvailable(false);

            ReportBand header = getBandByName("GH" + parentBand.getName().substring(2, 3));

            // A non-floating header, or one of the listed pages, just skips this footer row.
            if (!header.isFloating() || firstFlag != 0) {
              currentRow++;
              continue;
            }

            // Level 1: the header moves to its next group order if it has one, otherwise back to 1
            // with the row consumed; the loop then reaches the final break, so the page ends here.
            if (Integer.parseInt(key.substring(2, 3)) == 1) {
              if (header.getOrder()-1 < header.groupCount())
                header.setOrder(header.getOrder()+1);
              else {
                header.setOrder(1);

                currentRow++;
              }
            }
            else {
              // Deeper levels skip this footer when the next row is another footer; a following
              // row is expected to exist.
              String nextKey =
                  (String) ( (Vector) columns.elementAt(currentRow + 1)).elementAt(0);
              if (nextKey.length() > 2 && nextKey.substring(0, 2).equals("GF")) {
                currentRow++;
                continue;
              }
              if (header.getOrder()-1 < header.groupCount())
                header.setOrder(header.getOrder()+1);
              else {
                header.setOrder(1);

                currentRow++;
              }
            }
          }
          else {
            // A data row whose minimum height no longer fits is marked and left for the next page.
            if (key.equals("DA")) {
              // 최소 높이만큼의 공간이 없으면 다음 페이지로 넘긴다.
              if (!parentBand.isSuppressed() && parentBand.getSize() > 0
                  && maxLevel + parentBand.getSize() > bandHeight) {
                parentBand.setMarked(true);

                break;
              }

              parentBand.setMarked(false);
            }

            // The clone receives the macros so the real band changes only after its new size is
            // known.
            ReportBand band = (ReportBand) parentBand.clone();

            int originY = maxLevel;

            // 그룹핑된 밴드의 인덱스 값을 가져온다.
            int subOrder = band.getOrder();

            // 그룹 헤더에서는 다음 행의 값을 계산에 사용한다.
            if (band.getName().substring(0, 2).equals("GH")) {
              Vector nextRow;

              try {
                nextRow = (Vector) columns.elementAt(currentRow+1);
              }
              catch (Exception ignore) {
                nextRow = new Vector();
              }

              useValues = true;
              values = (Vector) nextRow.clone();
            }

            // 현재 밴드에 대한 레벨 값을 가져온다.
            for (int j=0; j<headers.size(); j++) {
              if (key.equals(((SortOrder) headers.elementAt(j)).getFieldName())) {
                k = j+1;
              }
            }

            // 밴드에 매크로를 적용한다.
            int orgSize = band.getSize();

            ItemBinder.applyBlock(form, this, band);

            // The size produced by the macros is copied to the real band; a DA band also drops any
            // skip flags left from a cut row.
            if (band.getSize() > 0) {
              // 원래의 밴드 사이즈를 설정한다.
              int size = band.getSize();
              band = getBandByName(key);
              band.setSize(size);

              if (band.getName().equals("DA")) {
                for (int i=0; i<band.itemCount(); i++) {
                  band.getItem(i).setChainedskipflag(false);
                }
              }

            } else {
              // A band with no size, items or elements after macros is skipped: the row is
              // consumed and, for the innermost level, the column header is checked for the next
              // row.
              if (band.getSize() == 0 && orgSize == 0 && band.itemCount() < 1 && band.elementCount() < 1
                  && key.length() > 2 && key.substring(0, 2).equals("DA")) {
                if (key.length() > 2 && key.substring(0, 2).equals("GF")
                    && currentRow < columns.size() - 1) {
                  ReportBand tmpBand = getBandByName("GH" + key.substring(2, 3));

                  if (tmpBand.isFloating()
                      && form.pageNo != 6 && form.pageNo != 5 &&
                      form.pageNo != 8 && form.pageNo != 21 &&
                      form.pageNo != 27 && form.pageNo != 28 &&
                      form.pageNo != 31) {
                    if (Integer.parseInt(key.substring(2, 3)) == 1) {
                      if (tmpBand.getOrder() - 1 < tmpBand.groupCount()) {
                        tmpBand.setOrder(tmpBand.getOrder() + 1);
                        break;
                      }
                      tmpBand.setOrder(1);
                      currentRow++;
                      break;
                    }
                    String tmpKey = (String) ((Vector) columns.elementAt(currentRow + 1)).elementAt(0);
                    if (tmpKey.length() <= 2 || !tmpKey.substring(0, 2).equals("GF")) {
                      if (tmpBand.getOrder() - 1 < tmpBand.groupCount()) {
                        tmpBand.setOrder(tmpBand.getOrder() + 1);
                        break;
                      }
                      tmpBand.setOrder(1);
                      currentRow++;
                      break;
                    }
                  }
                }

                currentRow++;

                // After the innermost header, the column header must also fit.
                if (k == headers.size()) {
                  ReportBand headerBand = getBandByName("DH");

                  if (testFlag) {
                    if (maxLevel + headerBand.getSize() > bandHeight) {
                      // 최대 여백을 고려해서 레벨을 증가해야 하는지를 판단한다.
                      if (!last && canFit(drawX, dx)) {
                        if (maxLevel + measured <= getHeight2()) {
                          autofitPending = false;
                          currentRow--;
                          rowCount--;

                          if (prevKey.length() > 2 && prevKey.substring(0, 2).equals("GF")
                              && key.equals("DA")) {
                            key = prevKey;
                          }
                          drawFooters(form, g, draw, zoom, key);

                          rowCount++;
                          currentRow++;

                          ItemBinder.loadValues(form, backupTable);
                        }
                        // Moves to the next column: previous height saved, y back to offsetY.
                        drawX += getAvailableWidth() / getLevel();
                        levelSnapshot = maxLevel;
                        maxLevel = offsetY;
                        continue;
                      }

                      // No further column: footers are drawn if they fit and the page ends.
                      if (maxLevel + measured <= getHeight2()) {
                        drawFooters(form, g, draw, zoom, key);
                      }
                      break;
                    }

                    // 다음 헤더 밴드가 존재하는가?
                    if (headerBand.getOrder() == 1 && !addTextStyleBands(form, g, -1, draw, zoom)) {
                      break;
                    }
                  }
                }

                continue;
              }

              // 매크로 적용 후 크기가 없어진 밴드는 출력하지 않는다.
              if (orgSize > 0) {
                if (band.getSize() == 0 && orgSize == 0 && band.itemCount() < 1) {
                  currentRow++;
                  continue;
                }

                if (key.length() > 2 && key.substring(0, 2).equals("GF")
                    && currentRow < columns.size() - 1) {
                  ReportBand tmpBand = getBandByName("GH" + key.substring(2, 3));

                  if (tmpBand.isFloating()
                      && form.pageNo != 6 && form.pageNo != 5 &&
                      form.pageNo != 8 && form.pageNo != 21 &&
                      form.pageNo != 27 && form.pageNo != 28 &&
                      form.pageNo != 31) {
                    if (Integer.parseInt(key.substring(2, 3)) == 1) {
                      if (tmpBand.getOrder() - 1 < tmpBand.groupCount()) {
                        tmpBand.setOrder(tmpBand.getOrder() + 1);
                        break;
                      }
                      tmpBand.setOrder(1);
                      currentRow++;
                      break;
                    }
                    String tmpKey = (String) ((Vector) columns.elementAt(currentRow + 1)).elementAt(0);
                    if (tmpKey.length() <= 2 || !tmpKey.substring(0, 2).equals("GF")) {
                      if (tmpBand.getOrder() - 1 < tmpBand.groupCount()) {
                        tmpBand.setOrder(tmpBand.getOrder() + 1);
                        break;
                      }
                      tmpBand.setOrder(1);
                      currentRow++;
                      break;
                    }
                  }
                }

                currentRow++;

                if (k == headers.size()) {
                  ReportBand headerBand = getBandByName("DH");

                  if (testFlag) {
                    if (maxLevel + headerBand.getSize() > bandHeight) {
                      // 최대 여백을 고려해서 레벨을 증가해야 하는지를 판단한다.
                      if (!last && canFit(drawX, dx)) {
                        if (maxLevel + measured <= getHeight2()) {
                          autofitPending = false;
                          currentRow--;
                          rowCount--;

                          if (prevKey.length() > 2 && prevKey.substring(0, 2).equals("GF")
                              && key.equals("DA")) {
                            key = prevKey;
                          }
                          drawFooters(form, g, draw, zoom, key);

                          rowCount++;
                          currentRow++;

                          ItemBinder.loadValues(form, backupTable);
                        }
                        drawX += getAvailableWidth() / getLevel();
                        levelSnapshot = maxLevel;
                        maxLevel = offsetY;
                        continue;
                      }

                      if (maxLevel + measured <= getHeight2()) {
                        drawFooters(form, g, draw, zoom, key);
                      }
                      break;
                    }

                    if (headerBand.getOrder() == 1 && !addTextStyleBands(form, g, -1, draw, zoom)) {
                      break;
                    }
                  }
                }

                continue;
              }
            }

            // rowCount counts the data rows placed on this page.
            if (key.equals("DA")) rowCount++;

            // The band is drawn at once unless it is the first row at the top of the page with a
            // finished previous band; then the headers above it come first through
            // addTextStyleBands(k), and when they do not fit the page ends.
            if (maxLevel != 0 && (currentRow != 0 || band.getOrder() != 1) || !testFlag
                || last && groupIndex > 0 || addTextStyleBands(form, g, k, draw, zoom)) {

              // Keeps the original size and item heights so autosize growth can be undone after
              // drawing.
              ReportBand clone = (ReportBand) band.clone();
              int cloneSize = band.getSize();
              int maxHeight = 0;

              // 자동 사이즈 컬럼의 값을 미리 적용한다.
              if (!autofitPending) {
                int itemCount;
                if ( subOrder > 1 ) {
                  itemCount = band.getGroup(subOrder-2).itemTotal();
                }
                else {
                  itemCount = band.itemCount();
                }

                for (int i=0; i<itemCount; i++) {

                  ReportItem item;

                  if ( subOrder > 1 ) {
                    item = band.getGroup( subOrder-2).getItem(i);
                  }
                  else {
                    item = band.getItem(i);
                  }

                  if (item.getAutosize() &&
                      (item.getType().equals("COLUMN") ||
                       item.getType().equals("USERCOLUMN") ||
                       item.getType().equals("IMAGECOLUMN"))) {
                    // HTML items are flagged to load so their layout is rebuilt below.
                    if (item.getHtmlCodeProc()) {
                      item.setLoad(true);
                    }

                    item.setValue(getValue(form, item.getColumnName()));
                    ItemBinder.applyItemValue(form, this, item, band.getName());
                    item.setOrgValue(item.getValue());
                  }
                }
              }

              // Continuing a cut band: non-autosize items keep their bound values, and data items
              // marked page-skip whose value did not change are flagged so they print blank.
              if (autofitPending) {
                autofontEnabled = false;
                // 이전 페이지에서 이어지는 값은 다시 출력하지 않도록 표시한다.
                if (band.getName().equals("DA")) {
                  for (int i=0; i<band.itemCount(); i++) {
                    ReportItem item = band.getItem(i);

                    if (item.getIsPageSkip() && item.getOrgValue().equals(item.getValue())) {
                      item.setChainedskipflag(true);
                    }
                  }
                }
              }
              else autofontEnabled = true;


              autofitPending = false;

              // fixedHeight is the bottom of the lowest item; maxHeight is the largest growth any
              // autosize item asked for.
              int fixedHeight = 0;
              boolean autosize = false;
              int itemCount;

              if ( subOrder > 1 ) {
                itemCount = band.getGroup(subOrder-2).itemTotal();
              }
              else {
                itemCount = band.itemCount();
              }


              for (int i=0; i<itemCount; i++) {
                ReportItem item;

                if ( subOrder > 1 ) {
                  item = band.getGroup(subOrder-2).getItem(i);
                }
                else {
                  item = band.getItem(i);
                }

                fixedHeight = Math.max(item.getStartYPos() + item.getHeight(), fixedHeight);

                if (item.getAutosize() && item.getVisible()) {
                  // The HTML layout runs once per load: type 2 uses generateHtmlDext5 with the
                  // page margin; otherwise HtmlLayout returns the lines, the table and the
                  // background color in that order.
                  if (item.getLoad() && item.getHtmlCodeProc()) {
                    item.setLoad(false);

                    if (item.getHtmlCodeProcType() == 2) {
                      item.generateHtmlDext5(margin);
                    }
                    else {
                      HtmlLayout htmlLayout = new HtmlLayout();

                      int borderTop = item.getLineThickness("T");
                      int borderBottom = item.getLineThickness("B");
                      int borderLeft = item.getLineThickness("L");
                      int borderRight = item.getLineThickness("R");

                      Vector layoutResult = htmlLayout.layout(g, item.getValue(),
                                               item.getStartPoint().x + drawX,
                                               maxLevel, item.getWidth(),
                                               item.getHeight(), borderTop, borderBottom, borderLeft, borderRight,
                                               item.getTopMargin(), item.getBottomMargin(),
                                               item.getLeftMargin(), item.getRightMargin(),
                                               item.getFontName(), item.getFontStyle(), item.getFontSize(),
                                               zoom);

                      item.setValueHtml((Vector) layoutResult.elementAt(0));
                      item.setValueTable((Vector) layoutResult.elementAt(1));
                      item.setBodybgcolor((Color) layoutResult.elementAt(2));
                    }
                  }

                  if (item.getTextStyleExprInfo() != null &&
                      item.getTextStyleExprInfo().getEntryCount() > 0 ) {
                    item.addTextStyle(this, g);
                  }

                  autosize = true;

                  // 자동 사이즈 조절
                  int expansion = item.getExpandspace(g);

                  // Growth is capped so the band ends at bandHeight, and the rest continues on the
                  // next page through autofitPending. With bandHeight 500, maxLevel 450, cloneSize
                  // 30 and expansion 40, the growth is cut to 20. When maxLevel + cloneSize
                  // already exceeds bandHeight the cap goes negative, and the overflow check below
                  // treats that as not fitting.
                  if (expansion > maxHeight) {
                    maxHeight = expansion;

                    // 남은 영역을 넘으면 남은 만큼만 늘리고 다음 페이지로 이어간다.
                    if (maxLevel + cloneSize + maxHeight > bandHeight) {
                      maxHeight = bandHeight - maxLevel - cloneSize;

                      autofitPending = true;
                    }
                  }

                  // Each item grows by the largest expansion seen so far: expansions 10 then 30
                  // grow the first item by 10 and the second by 30.
                  if (maxHeight > 0) item.setHeight(item.getHeight() + maxHeight);
                }
              }

              // The band's size becomes the lowest item bottom plus the largest growth, replacing
              // the size from the macros.
              if (autosize) {
                band.setSize(fixedHeight + maxHeight);
              }

              // 분할 가능한 단일 섹션은 넘치더라도 현재 페이지에서 출력한다.
              boolean keepFlag = false;

              try {
                if (subOrder > 1) {
                  if (band.getGroup(subOrder-2).elementCount() == 1) {
                    ReportSection section = (ReportSection) band.getGroup(subOrder-2).getElement(0);

                    if (section.isSplittable() && section.isKeepTogether()
                        && maxLevel + band.getSize() > bandHeight && maxLevel < bandHeight) {
                      keepFlag = true;
                    }
                  }
                }
                else if (band.elementCount() == 1) {
                  ReportSection section = (ReportSection) band.getElement(0);

                  if (section.isSplittable() && section.isKeepTogether()
                      && maxLevel + band.getSize() > bandHeight && maxLevel < bandHeight) {
                    keepFlag = true;
                  }
                }
              }
              catch (Exception ignore) {
              }

              // The band does not fit, or the growth cap went negative, and the band is not a
              // fixed-position group.
              if ((maxLevel + band.getSize() > bandHeight && !keepFlag || maxHeight < 0) && !fixedGroup) {

                // With a negative cap the growth is undone from the clone before deciding where
                // the band goes.
                if (maxHeight < 0) {
                  band.setSize(clone.getSize());
                  int restoreCount;

                  if ( subOrder > 1 ) {
                    restoreCount = clone.getGroup(subOrder-2).itemTotal();
                  }
                  else {
                    restoreCount = clone.itemCount();
                  }

                  for (int i=0; i<restoreCount; i++) {
                    ReportItem clonedItem ;

                    if ( subOrder > 1 ) {
                      clonedItem = clone.getGroup(subOrder-2).getItem(i);
                    }
                    else {
                      clonedItem = clone.getItem(i);
                    }

                    if ( subOrder > 1 ) {
                      band.getGroup(subOrder-2).getItem(i).setHeight(clonedItem.getHeight());
                    }
                    else {
                      band.getItem(i).setHeight(clonedItem.getHeight());
                    }
                  }
                }

                if (!keepFlag) {
                  // In last mode with room for the footers: the final column rolls back, draws the
                  // footers and ends the page, and a zero reserve also ends it; otherwise the band
                  // is drawn here.
                  if (last && maxLevel + measured <= getHeight2()) {

                    if (groupIndex == getLevel()-1) {
                      autofitPending = false;
                      currentRow--;
                      rowCount--;

                      if (prevKey.length() > 2 && prevKey.substring(0, 2).equals("GF")
                          && key.equals("DA")) {
                        key = prevKey;
                      }
                      drawFooters(form, g, draw, zoom, key);

                      rowCount++;
                      currentRow++;

                      ItemBinder.loadValues(form, backupTable);
                      break;
                    }

                    if (measured == 0) break;
                  } else {
                    // 최대 여백을 고려해서 레벨을 증가해야 하는지를 판단한다.
                    if (!last && canFit(drawX, dx)) {

                      if (maxLevel + measured <= getHeight2()) {
                        autofitPending = false;
                        currentRow--;
                        rowCount--;

                        if (prevKey.length() > 2 && prevKey.substring(0, 2).equals("GF")
                            && key.equals("DA")) {
                          key = prevKey;
                        }
                        drawFooters(form, g, draw, zoom, key);

                        rowCount++;
                        currentRow++;

                        ItemBinder.loadValues(form, backupTable);

                      } else if (currentRow > 0 && prevKey.startsWith("GF")) {
                        drawFooters(form, g, draw, zoom, prevKey);
                      }
                      drawX += getAvailableWidth() / getLevel();
                      levelSnapshot = maxLevel;
                      maxLevel = offsetY;
                      continue;
                    }

                    // With no column left, a band that overflows the whole component or is not a
                    // footer ends the page, drawing footers when they fit. A footer that still
                    // fits within getHeight2() falls through and uses the footer reserve.
                    if (maxLevel + band.getSize() > getHeight2() || !key.substring(0,2).equals("GF")) {
                      // 최대 여백을 고려해서 현재 페이지에 라인을 하나 더 출력할 여지가 있는가?
                      if (maxLevel + measured <= getHeight2()) {
                        autofitPending = false;
                        currentRow--;
                        rowCount--;

                        if (prevKey.length() > 2 && prevKey.substring(0, 2).equals("GF")
                            && key.equals("DA")) {
                          key = prevKey;
                        }

                        drawFooters(form, g, draw, zoom, key);
                        rowCount++;
                        currentRow++;

                        ItemBinder.loadValues(form, backupTable);
                        break;
                      }

                      if (currentRow > 0 && prevKey.startsWith("GF")) {
                        drawFooters(form, g, draw, zoom, prevKey);
                      }
                      break;
                    }
                  }
                }
              }

              // 고정 위치에 출력되는 밴드라면 위치를 옮긴다.
              if (draw && band.isPrintable()) {
                // A fixed-position band is drawn at its own position; maxLevel is put back after
                // the band.
                maxLevel = band.getPosition();
              }

              // Items are bound when drawing, when continuing a cut band, or for group headers, so
              // header values are bound even in a layout pass.
              if (draw || autofitPending || band.getName().length() > 2 &&
                  band.getName().substring(0, 2).equals("GH")) {
                Vector boundItems = new Vector();

                if ( subOrder > 1 ) {
                  itemCount = band.getGroup(subOrder-2).itemTotal();
                }
                else {
                  itemCount = band.itemCount();
                }

                for (int i=0; i<itemCount; i++) {

                  ReportItem item;

                  if ( subOrder > 1 ) {
                    item = band.getGroup(subOrder-2).getItem(i);
                  }
                  else {
                    item = band.getItem(i);
                  }

                  // Column items read the current row's value; a read failure is logged and the
                  // item gets an empty value. Shared text, image and argument items are not bound
                  // here because they are cloned and bound at draw time.
                  if (autofontEnabled && !item.getAutosize()) {
                    if (item.getType().equals("COLUMN")) {
                      try {
                        item.setValue(getValue(form, item.getColumnName()));
                      }
                      catch (Exception ignore) {
                        AppLog.error("MasterDataComponent: " + ignore.getMessage());
                        item.setValue(emptyValue(item.getColumnName()));
                      }
                    }

                    if (!item.getType().equals("COMMONTEXT")
                        && !item.getType().equals("COMMONIMAGE")
                        && !item.getType().equals("ARGUMENT")) {
                      ItemBinder.applyItemValue(form, this, item, band.getName());
                      item.setOrgValue(item.getValue());
                    }
                  }

                  boundItems.add(item);
                }

                // For each of the DA band's column names, the item with that column is found, or
                // the last item when none matches, and column items get applyItem.
                if (key.equals("DA") && band.itemCount() > 0 && draw) {

                  Vector columnNames = band.getColumnNames();

                  for (int i=0; i<columnNames.size(); i++) {
                    ReportItem item = (ReportItem) boundItems.elementAt(0);

                    int count;
                    if ( subOrder > 1 ) {
                      count = band.getGroup(subOrder-2).itemTotal();
                    }
                    else {
                      count = band.itemCount();
                    }

                    for (int j=0; j<count; j++) {
                      if ( subOrder > 1 ) {
                        item = band.getGroup(subOrder-2).getItem(j);
                      }
                      else {
                        item = band.getItem(j);
                      }

                      if (item.getColumnName().equals((String) columnNames.elementAt(i))) break;
                    }

                    if (item.getType().equals("COLUMN")
                        || item.getType().equals("USERCOLUMN")) {
                      applyItem(item);
                    }
                  }
                }

                if ( subOrder > 1 ) {
                  itemCount = band.getGroup(subOrder-2).itemTotal();
                }
                else {
                  itemCount = band.itemCount();
                }

                for (int i=0; i<itemCount; i++) {

                  ReportItem item;

                  if ( subOrder > 1 ) {
                    item = band.getGroup(subOrder-2).getItem(i);
                  }
                  else {
                    item = band.getItem(i);
                  }

                  // 이전 페이지에서 이어지는 값은 비운다.
                  if(item.isChainedskipflag()) {
                    item.setChainedskipflag(false);

                    item.setValue("");
                  }

                  // 자동 사이즈 처리
                  if (item.getAutosize()){
                    // Autosize items go through drawAtPrintChained with the draw flag, so they are
                    // measured in a layout pass too; other items are drawn only when drawing.
                    item.drawAtPrintChained(g, drawX, ceilY + maxLevel, draw, zoom);
                  }
                  else if (draw) {
                    boolean needUpdate = false;

                    // Shared items are bound on a clone so the band's own item keeps its template
                    // value. Style and font changes also work on a clone, and the needUpdate flag
                    // keeps it to one clone per item.
                    if (item.getType().equals("COMMONTEXT") ||
                        item.getType().equals("COMMONIMAGE") ||
                        item.getType().equals("ARGUMENT")) {
                      needUpdate = true;

                      item = (ReportItem) item.clone();

                      ItemBinder.applyItemValue(form, this, item, band.getName());
                    }

                    if (item.getTextStyleExprInfo() != null &&
                        item.getTextStyleExprInfo().getEntryCount() > 0 ) {
                      // 아직 복제하지 않았다면 복제본에 스타일을 적용한다.
                      if (!needUpdate) {
                        needUpdate = true;

                        item = (ReportItem) item.clone();
                      }

                      item.addTextStyle(this, g);
                    }

                    boolean autoFit = item.getIsAutoFit();

                    if (item.getAutofont() > 0 && !autoFit) {

                      if (!needUpdate) {
                        needUpdate = true;
                        item = (ReportItem) item.clone();
                      }

                      // Autofont shrinks the font to what getAdjustFontSize allows for this value.
                      item.setFontSize(item.getAdjustFontSize(g, item.getAutofont()));

                    }

                    if (autoFit) {
                      if (!needUpdate) {
                        item = (ReportItem) item.clone();
                      }

                      // Autofit narrows the text width from 100 by one down to getMinTextWidth,
                      // then returns to 100 with the font one size smaller, until getAutofit
                      // reports a fit. With minimum 80 and size 10, widths 100 to 80 are tried at
                      // size 10, then again at 9.
                      int cutWidth = 100;
                      int minimumTextWidth = item.getMinTextWidth();
                      int currentBaseFontSize = item.getAutofitFontSize(g, item.getFontSize());

                      item.setFontSize(currentBaseFontSize);

                      //축소시에 자간 남겨두기
                      item.setTextSpace(0);

                      boolean fits = false;

                      // 영역에 맞을 때까지 글자 폭을 줄이고, 최소 폭이면 글자 크기를 줄인다.
                      while (!fits) {
                        fits =
                            item.getAutofit(
                                g, item.getWidth(), item.getHeight(), currentBaseFontSize, true);

                        if (!fits) {
                          if (cutWidth <= minimumTextWidth) {
                            cutWidth = 100;
                            item.setTextWidth(cutWidth);
                            currentBaseFontSize--;
                            continue;
                          }
                          cutWidth--;
                          item.setTextWidth(cutWidth);
                        }
                      }
                      item.setFontSize(currentBaseFontSize);

                    }

                    item.drawAtPrint(g, drawX, ceilY + maxLevel, zoom);
                  }
                }
              }
              // In the draw pass, sub components get back the rowLists cached for this row during
              // layout.
              if (draw && htmlMode) {
                if ( subOrder > 1 ) {
                  itemCount = band.getGroup(subOrder-2).elementCount();
                }
                else {
                  itemCount = band.elementCount();
                }

                // 레이아웃 단계에서 저장해 둔 서브 테이블의 rowLists를 되돌려준다.
                for (int m=0; m < itemCount; m++) {

                  ReportComponent item;

                  if ( subOrder > 1 ) {
                    item = band.getGroup(subOrder-2).getElement(m);
                  }
                  else {
                    item = band.getElement(m);
                  }

                  if (item instanceof SubDataComponent && cachedRows[currentRow] != null) {
                    ArrayList[] lists = (ArrayList[]) cachedRows[currentRow].get(item.getItemId());

                    ( (DataComponent) item).setRowLists(lists);
                  }
                }
              }

              try {
                // drawBandFrom returns false when row components still have rows to print. The row
                // is then not advanced: drawing moves to the next column if one fits, otherwise
                // the band's height is added, footers are drawn if they fit and the page ends.
                autosizeFlag = !drawBandFrom(form, g, band, draw, zoom,
                                             drawX - getOriginX(),0,0);

                if (autosizeFlag) {
                  if (!last && canFit(drawX, dx)) {
                    drawX += getAvailableWidth() / getLevel();
                    levelSnapshot = maxLevel;
                    maxLevel = offsetY;

                    continue;
                  }

                  maxLevel += band.getSize();
                  band.setSize(clone.getSize());
                  if (maxLevel + measured <= getHeight2()) {
                    drawFooters(form, g, draw, zoom, key);
                  }

                  break;
                }

                // Nested components lose their printed state so they can print again for the next
                // row.
                clearPrinted(band);
              }
              catch (Exception e) {
                // Any failure while drawing the band marks the component printed and ends the
                // page.
                setPrinted(true);
                break;
              }

              // Layout pass with pageNo 9999: the same row-span bookkeeping as the layout-only
              // branch, skipped while the band still has rows left.
              if (!draw && form.pageNo == 9999) {
                if (direction == 5 || direction == 6) {
                  ArrayList lists = rowLists[currentOrder-1];

                  if (direction == 5 && !autosizeFlag) {
                    if (lists == null) {
                      lists = new ArrayList();
                      rowLists[currentOrder-1] = lists;
                    }

                    Margins rowMargins = new Margins();
                    rowMargins.top = currentRow;
                    rowMargins.left = currentRow;
                    rowMargins.bottom = form.scale;
                    rowMargins.right = form.scale;

                    lists.add(rowMargins);
                  }
                  else if (direction == 6 && !autosizeFlag && lists != null) {
                    Margins rowMargins = (Margins) lists.get(lists.size() - 1);

                    rowMargins.left = currentRow;
                    rowMargins.right = form.scale;
                  }
                }

                // 서브 테이블의 rowLists를 복사한다.
                if (htmlMode) {
                  if ( subOrder > 1 ) {
                    itemCount = band.getGroup(subOrder-2).elementCount();
                  }
                  else {
                    itemCount = band.elementCount();
                  }

                  for (int m=0; m<itemCount; m++) {

                    ReportComponent item;

                    if ( subOrder > 1 ) {
                      item = band.getGroup(subOrder-2).getElement(m);
                    }
                    else {
                      item = band.getElement(m);
                    }

                    if (item instanceof SubDataComponent) {
                      ArrayList[] lists  = ((DataComponent) item).copyRowLists();

                      if (lists != null) {
                        if (cachedRows[currentRow] == null) {
                          cachedRows[currentRow] = new Hashtable();
                        }
                        cachedRows[currentRow].put(item.getItemId(), lists);
                      }
                    }
                  }
                }
              }

              // 다단 출력인 경우 다음 단의 위치로 이동한다.
              if (last && band.getSize() > 0 && isRepeat()) {
                if (groupIndex == 0) {
                  maxLevel += band.getSize();
                  drawX = baseX;
                  maxLevel = Math.max(maxLevel, floatMargin);

                  floatMargin = 0;
                }
                else {
                  levelSnapshot = maxLevel + band.getSize();
                  floatMargin = Math.max(levelSnapshot, floatMargin);

                  drawX = baseX + groupIndex * (getAvailableWidth() / getLevel());
                }
              }
              else maxLevel += band.getSize();


              // 해당 밴드의 크기를 원래대로
              band.setSize(clone.getSize());

              int restoreCount;

              if ( subOrder > 1 ) {
                restoreCount = clone.getGroup(subOrder-2).itemTotal();
              }
              else {
                restoreCount = clone.itemCount();
              }

              for (int i=0; i<restoreCount; i++) {

                ReportItem clonedItem;

                if ( subOrder > 1 ) {
                  clonedItem = clone.getGroup(subOrder-2).getItem(i);
                }
                else {
                  clonedItem = clone.getItem(i);
                }

                if ( subOrder > 1 ) {
                  band.getGroup(subOrder-2).getItem(i).setHeight(clonedItem.getHeight());
                }
                else {
                  band.getItem(i).setHeight(clonedItem.getHeight());
                }
              }

              // Only a band drawn completely is checked for nested components with content left;
              // such a band keeps the row and continues in the next column or on the next page.
              if (!autofitPending) {
                // 출력이 남은 서브 컴포넌트가 있는지 확인한다.
                boolean remaining = false;

                int elementTotal;

                if ( subOrder > 1 ) {
                  elementTotal = band.getGroup(subOrder-2).elementCount();
                }
                else {
                  elementTotal = band.elementCount();
                }
                for (int i=0; i<elementTotal; i++) {
                  ReportComponent item;

                  if ( subOrder > 1 ) {
                    item = band.getGroup(subOrder-2).getElement(i);
                  }
                  else {
                    item = band.getElement(i);
                  }

                  if (item.hasContent()) {
                    remaining = true;
                    break;
                  }
                }

                if (remaining) {
                  if (!last && canFit(drawX, dx)) {
                    drawX += getAvailableWidth() / getLevel();
                    levelSnapshot = maxLevel;
                    maxLevel = offsetY;

                    continue;
                  }

                  if (maxLevel + measured <= getHeight2())
                    drawFooters(form, g, draw, zoom, key);

                  break;
                }

                // After the innermost header the column header must fit below it.
                if (k == headers.size()) {
                  band = getBandByName("DH");

                  if (testFlag) {
                    if (maxLevel + band.getSize() > bandHeight) {
                      // Not last mode, or footers do not fit: the row is consumed, then drawing
                      // moves right after footers, or the page ends.
                      if (!last || maxLevel + measured > getHeight2()) {
                        // 최대 여백을 고려해서 레벨을 증가해야 하는지를 판단한다.
                        if (!last && canFit(drawX, dx)) {
                          if (maxLevel + measured <= getHeight2()) {
                            autofitPending = false;
                            currentRow--;
                            rowCount--;

                            if (prevKey.length() > 2 && prevKey.substring(0, 2).equals("GF")
                                && key.equals("DA")) {
                              key = prevKey;
                            }
                            drawFooters(form, g, draw, zoom, key);

                            rowCount++;
                            currentRow++;

                            ItemBinder.loadValues(form, backupTable);
                          }
                          drawX += getAvailableWidth() / getLevel();
                          levelSnapshot = maxLevel;
                          maxLevel = offsetY;

                          currentRow++;
                          continue;
                        }

                        // 최대 여백을 고려해서 현재 페이지에 라인을 하나 더 출력할 여지가 있는가?
                        if (maxLevel + measured <= getHeight2()) {
                          drawFooters(form, g, draw, zoom, key);
                        }

                        currentRow++;
                        break;
                      }

                      // Final column in last mode: roll back, draw the footers and end the page.
                      if (groupIndex == getLevel() - 1) {
                        autofitPending = false;
                        currentRow--;
                        rowCount--;

                        if (prevKey.length() > 2 && prevKey.substring(0, 2).equals("GF")
                            && key.equals("DA")) {
                          key = prevKey;
                        }
                        drawFooters(form, g, draw, zoom, key);

                        rowCount++;
                        currentRow++;

                        ItemBinder.loadValues(form, backupTable);
                        break;
                      }

                      // With a zero reserve, or a column header that does not fit, the page ends.
                      if (measured == 0 || !addTextStyleBands(form, g, -1, draw, zoom))
                        break;
                    } else if (band.getOrder() == 1 && !addTextStyleBands(form, g, -1, draw, zoom)) {
                      // 다음 헤더 밴드가 존재하는가?
                      break;
                    }
                  }
                }

                // 플로팅 그룹 헤더라면 다음 그룹 순서로 넘어간다.
                if (key.length() > 2 && key.substring(0, 2).equals("GF")
                    && currentRow < columns.size() - 1) {
                  band = getBandByName("GH" + key.substring(2, 3));

                  if (band.isFloating() && firstFlag == 0) {
                    if (Integer.parseInt(key.substring(2, 3)) == 1) {
                      if (band.getOrder() - 1 < band.groupCount()) {
                        band.setOrder(band.getOrder() + 1);
                        break;
                      }
                      band.setOrder(1);
                      currentRow++;
                      break;
                    }

                    String nextKey = (String) ((Vector) columns.elementAt(currentRow + 1)).elementAt(0);
                    if (nextKey.length() <= 2 || !nextKey.substring(0, 2).equals("GF")) {
                      if (band.getOrder() - 1 < band.groupCount()) {
                        band.setOrder(band.getOrder() + 1);
                        break;
                      }
                      band.setOrder(1);
                      currentRow++;
                      break;
                    }
                  }
                }

                // A finished band steps through its groups: with 2 groups the order goes 1, 2, 3
                // for the same row, then back to 1 with the row advanced, so each group gets its
                // own pass.
                if (!autofitPending && !overflowed) {
                  testFlag = true;

                  // 그룹화된 밴드라면 다음 순서로, 아니면 다음 행으로 넘어간다.
                  band = getBandByName(key);
                  if (band.getOrder()-1 < band.groupCount()) {
                    band.setOrder(band.getOrder()+1);
                  }
                  else {
                    band.setOrder(1);
                    currentRow++;
                  }

                  fixedGroup = false;

                  // The next group is fixed-position and the band is available: its overflow check
                  // is skipped.
                  if (subOrder < band.getOrder()) {
                    try {
                      if (band.getGroup(band.getOrder()-2).isPrintable() && band.isAvailable()) fixedGroup = true;
                    }
                    catch (Exception ignore) {
                    }
                  }
                }
                else testFlag = false;

                // 마지막 레벨의 푸터 이후에는 계산용 값을 해제한다.
                if (band.getName().substring(0, 2).equals("GF") && k == headers.size()) {
                  useValues = false;
                  values = null;
                }

                // 현재 처리된 키값을 저장한다.
                prevKey = key;

                // A fixed-position band returns to the y it started at plus any height added past
                // its position.
                if (draw && band.isPrintable()) {
                  maxLevel = originY + (maxLevel - band.getPosition());
                }

                continue;
              }

              // 최대 여백을 고려해서 레벨을 증가해야 하는지를 판단한다.
              if (!last && canFit(drawX, dx)) {
                drawX += getAvailableWidth() / getLevel();
                levelSnapshot = maxLevel;
                maxLevel = offsetY;

                continue;
              }

              // 최대 여백을 고려해서 현재 페이지에 라인을 하나 더 출력할 여지가 있는가?
              if (maxLevel + measured <= getHeight2()) {
                drawFooters(form, g, draw, zoom, key);
              }
            }
          }

          // Every path that reaches this point ends the page.
          break;
        }

        // 셀에 모아둔 항목을 글자 크기를 조정해 출력한다.
        if (draw && cellTable != null && cellTable.size() > 0) {
          // Collected cells are drawn after all bands with absolute positions, using the same
          // autofont and autofit rules, except that autofit starts from the cell's own text width.
          Enumeration e = cellTable.elements();

          while(e.hasMoreElements()) {
            Object value = e.nextElement();

            if (value != null) {
              CellItem cell = (CellItem) value;

              boolean autoFit = cell.getIsAutoFit();

              if (cell.getAutofont() > 0 && !autoFit) {
                cell.setFontSize(cell.getAdjustFontSize(g, cell.getAutofont()));
              }

              if (autoFit) {
                int currentBaseFontSize = cell.getAutofitFontSize(g, cell.getFontSize());

                cell.setFontSize(currentBaseFontSize);

                int textWidth = cell.getTextWidth();
                int minWidth = cell.getMinTextWidth();

                boolean fits = false;

                while (!fits) {
                  fits =
                      cell.getAutofit(g, cell.getWidth(), cell.getHeight(),
                                         currentBaseFontSize, true);

                  if (!fits) {
                    if (textWidth <= minWidth) {
                      textWidth = 100;
                      cell.setTextWidth(textWidth);
                      currentBaseFontSize--;
                      continue;
                    }
                    textWidth--;
                    cell.setTextWidth(textWidth);
                  }
                }
                cell.setFontSize(currentBaseFontSize);
              }

              cell.drawAtPrint(g, 0, 0, zoom);
            }
          }
        }


        // All rows used and this component's visible flag false: the component is printed and the
        // MP components are checked as in the fast path above.
        if (!(currentRow < columns.size()) && !this.isVisibleFlag()) {
          setPrinted(true);

          ReportBand mp = form.getRepository().getBandByName("MP");
          int targetIndex = 0;
          int order = mp.getOrder();
          int itemCount;
          if (order > 1) {
            itemCount = mp.getGroup(order-2).elementCount();
          }
          else itemCount = mp.elementCount();

          for (int i=0; i<itemCount; i++) {
            ReportComponent component;
            if (order > 1)
              component = mp.getGroup(order-2).getElement(i);
            else component = mp.getElement(i);

            if ((component instanceof MasterDataComponent)) {
              if (!((DataComponent) component).isVisibleFlag()) footVisible = false;
            }

            // 만약 교차표가 있다면
            else if ((component instanceof CrossTabComponent)) {
              if (!((CrossTabComponent) component).isVisibleFlag()) footVisible = false;
            }
            else if ((component instanceof DefaultReportComponent)
                     && !((DefaultReportComponent) component).isVisibleFlag()) {
              footVisible = false;
            }

          }

          // form.modified follows hasAutoFitItems; when set, the next drawPage call restores
          // currentRow from savedDepth.
          form.modified = form.getRepository().hasAutoFitItems();

          if((form.modified) || (overflowed)) {
            footVisible = false;
          }

          if (footVisible) {
            form.getRepository().getBandByName("MP").setOrder(form.getRepository().getBandByName("MP").getOrder() + 1);
          }

        }

        // With several columns the taller column is reported.
        if (getLevel() > 1 && levelSnapshot > maxLevel)
          return levelSnapshot;

        if (viewer.chainedMode && loadDone && currentRow >= realCount) {
          viewer.chainedDone = true;
        }

        return maxLevel;

      }

      // Returned when there was nothing to draw and the header did not fit.
      return 0;
    }
    catch (Throwable thrown) {
      // Rethrows the Throwable unchanged, checked exceptions included.
      throw rethrow(thrown);
    }
  }

  /**
   * 지정된 레벨 이전의 그룹 헤더 밴드와 컬럼 헤더 밴드를 출력한다.
   * @param form - Form객체
   * @param g - 출력, 조작 단위
   * @param lastGroup 출력할 그룹 레벨의 다음 값, -1이면 컬럼 헤더만
   * @param draw 실제 그리기 여부
   * @return
   */
  private boolean addTextStyleBands(ReportForm form, Graphics2D g,
                                    int lastGroup, boolean draw, double zoom) {
    // Draws fixed-height group headers GH1 to GH(lastGroup - 1), then the column header when
    // lastGroup is -1 or headers.size() + 1. It returns false as soon as one does not fit in
    // getHeight2(), otherwise the result of the last drawBandFrom. Group headers without
    // fixed height add no height.
    boolean grouped = isGrouped();
    boolean normal = true;

    for (int i=1; i<lastGroup; i++) {
      // Each header is tested on a clone; a header that its macros shrank to zero is skipped.
      ReportBand band = (ReportBand) getBandByName("GH" + i).clone();

      int tempSize = band.getSize();

      ItemBinder.applyBlock(form, this, band);

      // 매크로에 의해 밴드의 사이즈가 재계산된 경우를 위해
      if (band.getSize() > 0) {
        // 원래의 밴드 사이즈를 설정한다.
        int size = band.getSize();
        band = getBandByName("GH" + i);
        band.setSize(size);

      } else {
        if (tempSize > 0) continue;
      }

      // A header that does not fit stops everything, and false makes the caller end the page.
      if (maxLevel + band.getSize() > getHeight2())
        return false;

      int subOrder = band.getOrder();

      int itemCount = 0;

      // Only fixed-height headers draw items and take height; others are passed over.
      if (band.isFixedHeight()) {
        if (draw) {
          if ( subOrder > 1 ) {
            itemCount = band.getGroup(subOrder-2).itemTotal();
          }
          else {
            itemCount = band.itemCount();
          }

          for (int j=0; j<itemCount; j++) {
            // 현재 항목을 가져온다.
            ReportItem item ;

            if ( subOrder > 1 ) {
              item = band.getGroup( subOrder-2).getItem(j);
            }
            else {
              item = band.getItem(j);
            }

            // Shared items are cloned so the band's template values stay untouched.
            if (item.getType().equals("COMMONTEXT") ||
                item.getType().equals("COMMONIMAGE") ||
                item.getType().equals("ARGUMENT")) {
              item = (ReportItem) item.clone();
            }

            // 매크로를 적용해 본다
            ItemBinder.applyItemValue(form, this, item, band.getName());

            // 설정된 스타일에 대한 식을 적용하도록 한다.
            if (item.getTextStyleExprInfo() != null &&
                item.getTextStyleExprInfo().getEntryCount() > 0 ) {
              item = (ReportItem) item.clone();
              item.addTextStyle(this, g);
            }

            // 폰트 자동 조정
            boolean autoFit = item.getIsAutoFit();

            if (item.getAutofont() > 0 && !autoFit) {

              item.setFontSize(item.getAdjustFontSize(g, item.getAutofont()));

            }

            // Autofit narrows the width from 100 down to the minimum, then drops the font size by
            // one and starts over, until the text fits.
            if (autoFit) {
              item.setTextSpace(0);
              int currentBaseFontSize =
                  item.getAutofitFontSize(g, item.getFontSize());

              int textWidth = 100;
              int minWidth = item.getMinTextWidth();

              boolean fits = false;

              while (!fits) {
                fits =
                    item.getAutofit(g, item.getWidth(), item.getHeight(),
                                       currentBaseFontSize, true);

                if (!fits) {
                  if (textWidth <= minWidth) {
                    textWidth = 100;
                    item.setTextWidth(textWidth);
                    currentBaseFontSize--;
                    continue;
                  }
                  textWidth--;
                  item.setTextWidth(textWidth);
                }
              }
              item.setFontSize(currentBaseFontSize);
            }

            // 다단 출력 중 첫 단이 아니면 항목을 그리지 않는다.
            boolean drawItem = true;

            // With grouping and several columns, header items are drawn only in the first column
            // unless last is set.
            if (grouped && getLevel() > 1) {
              if (!last && drawX != baseX)
                drawItem = false;
            }
            if (drawItem)

              item.drawAtPrint(g, drawX, ceilY + maxLevel, zoom);

          }
        }

        // The body is drawn when drawing, or when the band is available so row components can
        // measure; the later columns of a grouped layout pass print false.
        if (draw || band.isAvailable()) {
          boolean print = draw;

          if (grouped && getLevel() > 1) {
            if (!last && drawX != baseX)
              print = false;
          }

          normal = drawBandFrom(form, g, band, print, zoom,
                                drawX - getOriginX(),0,0);

          if (normal) {
            // 인쇄된 상태를 삭제한다.
            clearPrinted(band);
          }
        }

        // Repeat mode: column 0 moves down, other columns record their bottom and move drawX to
        // their column.
        if (last && band.getSize() > 0 &&  isRepeat()) {
          if (groupIndex == 0) {
            maxLevel += band.getSize();
            drawX = baseX;
          }
          else {
            levelSnapshot = maxLevel + band.getSize();

            drawX = baseX + groupIndex * (getAvailableWidth() / getLevel());
          }
        }
        else maxLevel += band.getSize();
      }
    }

    // The column header comes after the group headers when only it was asked for, or after all
    // levels.
    if (lastGroup == -1 || lastGroup == headers.size()+1) {
      ReportBand band = (ReportBand) getBandByName("DH").clone();

      // 컬럼 헤더에 대해 매크로를 적용한다.
      ItemBinder.applyBlock(form, this, band);

      // 매크로에 의해 밴드의 사이즈가 재계산된 경우를 위해
      if (band.getSize() > 0) {
        // 원래의 밴드 사이즈를 설정한다.
        int size = band.getSize();
        band = getBandByName("DH");
        band.setSize(size);
      }


      if (maxLevel + band.getSize() > getHeight2())
        return false;

      // 다단 출력 중 첫 단이 아니면 높이만 반영한다.
      if (grouped && getLevel() > 1) {
        if (!last && drawX != baseX) {
          maxLevel += band.getSize();
          return true;
        }
      }

      int subOrder = band.getOrder();

      int itemCount = 0;

      // 이 밴드에 속한 아이템을 출력한다.
      if (draw) {
        if ( subOrder > 1 ) {
          itemCount = band.getGroup(subOrder-2).itemTotal();
        }
        else {
          itemCount = band.itemCount();
        }

        for (int j=0; j<itemCount; j++) {
          ReportItem item ;

          if ( subOrder > 1 ) {
            item = band.getGroup(subOrder-2).getItem(j);
          }
          else {
            item = band.getItem(j);
          }

          if (item.getType().equals("COMMONTEXT") ||
              item.getType().equals("COMMONIMAGE") ||
              item.getType().equals("ARGUMENT"))
            item = (ReportItem) item.clone();

          ItemBinder.applyItemValue(form, this, item, band.getName());
          item.drawAtPrint(g, drawX, ceilY + maxLevel, zoom);
        }
      }

      if (draw || band.isAvailable()) {
        normal = drawBandFrom(form, g, band, draw, zoom,
                              drawX - getOriginX(),0,0);

        if (normal) {
          // 인쇄된 상태를 삭제한다.
          clearPrinted(band);
        }
      }

      if (last && band.getSize() > 0 &&  isRepeat()) {

        if (groupIndex == 0) {
          maxLevel += band.getSize();
          drawX = baseX;
        }
        else {
          // In grouped mode, column 1 is folded back into column 0.
          if (grouped && groupIndex == 1) {
            groupIndex = 0;
            maxLevel += band.getSize();
            drawX = baseX;
          }
          else {
            levelSnapshot = maxLevel + band.getSize();

            drawX = baseX + groupIndex * (getAvailableWidth() / getLevel());
          }
        }
      }
      else maxLevel += band.getSize();
    }

    // Marks that fixed bands have been laid out on this page.
    fixedFlag = true;

    return normal;
  }

  /**
   * 푸터 밴드를 출력한다.
   * @param form Form 객체
   * @param g 출력, 조작 단위
   * @param draw 실제 그리기 여부
   * @param key 직전에 처리된 행의 밴드 이름
   * @return
   */
  private boolean drawFooters(ReportForm form, Graphics2D g, boolean draw,double zoom,
                              String key) {
    boolean normal = true;

    // 출력할 푸터 레벨의 상한을 구한다.
    int expected = headers.size();

    // expected is the deepest footer level to draw. A GF key draws the levels outside it: "GF3"
    // draws GF2 then GF1. A GH key draws from its level minus one, and DA or an empty key draws
    // every level; a floating footer not yet drawn keeps all levels.
    if (key != null && !key.equals("") && !key.equals("DA")) {

      boolean printFooter = true;

      if (key.substring(0, 2).equals("GF")) {

        ReportBand band = getBandByName(key);

        if (band.isFloating() && !band.isDrawn()) printFooter = false;

      }
      if (printFooter) expected = new Integer(key.substring(2)).intValue()-1;
    }


    for (int i=expected; i>0; i--) {


      ReportBand band = (ReportBand) getBandByName("GF" + i).clone();

      int tempSize = band.getSize();

      ItemBinder.applyBlock(form, this, band);

      // 매크로에 의해 밴드의 사이즈가 재계산된 경우를 위해
      if (band.getSize() > 0) {
        // 원래의 밴드 사이즈를 설정한다.
        int size = band.getSize();
        band = getBandByName("GF" + i);
        band.setSize(size);
      }
      else {
        // A footer that its macros shrank to zero is skipped.
        if (tempSize > 0) continue;

      }
      int subOrder = band.getOrder();

      int itemCount = 0;
      boolean drawBand = false;

      // Fixed-height footers are drawn; a floating footer not yet drawn is drawn unless another
      // column can still take rows; other footers are passed over.
      if (band.isFixedHeight()) {
        drawBand = true;
      } else if (band.isFloating() && !band.isDrawn()) {

        if (getLevel() > 1 && !last && canFit(drawX, 0)) drawBand = false;
        else drawBand = true;

      }

      if (drawBand) {
        if (draw) {
          if ( subOrder > 1 ) {
            itemCount = band.getGroup(subOrder-2).itemTotal();
          }
          else {
            itemCount = band.itemCount();
          }

          int baseY = maxLevel;

          // 고정 위치에 출력되는 밴드라면 그 위치를 사용한다.
          if (band.isPrintable()) baseY = band.getPosition();

          for (int j=0; j<itemCount; j++) {
            // 현재 항목을 가져온다.
            ReportItem item ;

            if ( subOrder > 1 ) {
              item = band.getGroup(subOrder-2).getItem(j);
            }
            else {
              item = band.getItem(j);
            }

            if (item.getType().equals("COMMONTEXT") ||
                item.getType().equals("COMMONIMAGE") ||
                item.getType().equals("ARGUMENT"))
              item = (ReportItem) item.clone();

            if (item.getType().equals("COLUMN") ||
                item.getType().equals("USERCOLUMN") ||
                item.getType().equals("IMAGECOLUMN")) {
              // Column items show the current row's value.
              item.setValue(getValue(form, item.getColumnName()));
            }

            // 매크로를 적용해 본다
            ItemBinder.applyItemValue(form, this, item, band.getName());

            // 설정된 스타일에 대한 식을 적용하도록 한다.
            if (item.getTextStyleExprInfo() != null &&
                item.getTextStyleExprInfo().getEntryCount() > 0 ) {
              item = (ReportItem) item.clone();
              item.addTextStyle(this, g);
            }

            // 폰트 자동 조정
            boolean autoFit = item.getIsAutoFit();

            if (item.getAutofont() > 0 && !autoFit) {

              item.setFontSize(item.getAdjustFontSize(g, item.getAutofont()));

            }

            if (autoFit) {
              item.setTextSpace(0);
              int currentBaseFontSize =
                  item.getAutofitFontSize(g, item.getFontSize());

              int textWidth = 100;
              int minWidth = item.getMinTextWidth();

              boolean fits = false;

              while (!fits) {
                fits =
                    item.getAutofit(g, item.getWidth(), item.getHeight(),
                                       currentBaseFontSize, true);

                if (!fits) {
                  if (textWidth <= minWidth) {
                    textWidth = 100;
                    item.setTextWidth(textWidth);
                    currentBaseFontSize--;
                    continue;
                  }
                  textWidth--;
                  item.setTextWidth(textWidth);
                }
              }
              item.setFontSize(currentBaseFontSize);
            }

            // 출력
            item.drawAtPrint(g, drawX, ceilY + baseY, zoom);
          }
        }

        if (draw || band.isAvailable()) {

          int savedLevel = maxLevel;

          // 푸터가 별도의 위치에서 따로 출력되는 경우라면
          if (draw && band.isPrintable()) maxLevel = band.getPosition();

          normal = drawBandFrom(form, g, band, draw, zoom,
                                drawX - getOriginX(),0,0);

          // 원래의 값으로 되돌림
          if (draw && band.isPrintable()) maxLevel = savedLevel;

          if (normal) {
            // 인쇄된 상태를 삭제한다.
            clearPrinted(band);
          }
        }

        if (last && band.getSize() > 0 &&  isRepeat()) {
          if (groupIndex == 0) {
            maxLevel += band.getSize();
            drawX = baseX;
          }
          else {
            levelSnapshot = maxLevel + band.getSize();

            drawX = baseX + groupIndex * (getAvailableWidth() / getLevel());
          }
        }
        else maxLevel += band.getSize();

        // A floating footer drawn here makes its band available.
        if (band.isFloating() && !band.isDrawn()) band.setAvailable(true);
      }
    }

    fixedFlag = true;

    return normal;
  }

  /**
   * 시작 인덱스를 지정하여 밴드 본체를 출력한다.
   * @param form Form 객체
   * @param g 출력, 조작 단위
   * @param band 밴드 객체
   * @param draw 실제 그리기 여부
   * @param dHeight 다시 출력을 시작할 행 컴포넌트의 인덱스
   * @return
   */
  private boolean drawBandFrom(ReportForm form, Graphics2D g,
                               ReportBand band, boolean draw, double zoom,int dx,int dy,int dHeight) {
    // dHeight is the component index to restart from; drawBandBody reads it through
    // excelLineIndex.
    excelLineIndex=dHeight;

    return drawBandBody(form, g, band, draw, zoom,dx,dy);
  }

  /**
   * 밴드 안의 섹션, 서브 데이터 컴포넌트, 교차표를 출력하고 밴드 높이를 조정한다.
   * @param form Form 객체
   * @param g 출력, 조작 단위
   * @param band 밴드 객체
   * @param draw 실제 그리기 여부
   * @return 행 컴포넌트가 모두 출력되었는지 여부
   */
  private boolean drawBandBody(ReportForm form, Graphics2D g, ReportBand band,
                               boolean draw, double zoom,int dx,int dy) {
    int bodyHeight = 0;

    // Space given to row components: a fixed-height footer gets the full height; other bands
    // exclude the footer reserve and undrawn floating footers.
    if (band.isFixedHeight()
        && band.getName().length() > 2
        && band.getName().substring(0, 2).equals("GF")) {

      bodyHeight = getHeight2();

    }
    else {

      bodyHeight = getHeight2() - measured - sumFooterHeights(form);
    }

    int bodySize = 0;

    boolean crossTabsDone = true;

    int ordered = band.getOrder();

    int itemCount = 0;
    if ( ordered > 1 ) {
      itemCount = band.getGroup(ordered-2).elementCount();
    }
    else {
      itemCount = band.elementCount();
    }

    // crossTabsDone stays true only when every cross tab's visible flag is set (and also when
    // there are none); they are then unstopped so they can start again.
    for (int i=0; i<itemCount; i++) {
      ReportComponent element ;

      if ( ordered > 1 ) {
        element = band.getGroup(ordered-2).getElement(i);
      }
      else {
        element = band.getElement(i);
      }

      if ((element instanceof CrossTabComponent)) {
        CrossTabComponent xtab = (CrossTabComponent) element;
        crossTabsDone = crossTabsDone && xtab.isVisibleFlag();
      }
    }

    // 교차표를 출력하기 위해 교차표 관련 상태 값을 초기화한다.
    if (crossTabsDone) {
      if ( ordered > 1 ) {
        itemCount = band.getGroup(ordered-2).elementCount();
      }
      else {
        itemCount = band.elementCount();
      }

      for (int i=0; i<itemCount; i++) {
        ReportComponent element ;

        if ( ordered > 1 ) {
          element = band.getGroup(ordered-2).getElement(i);
        }
        else {
          element = band.getElement(i);
        }

        if ((element instanceof CrossTabComponent)) {
          CrossTabComponent xtab = (CrossTabComponent) element;
          xtab.setStopped(false);
        }
      }
    }

    boolean modified = true;

    if ( ordered > 1 ) {
      itemCount = band.getGroup(ordered-2).elementCount();
    }
    else {
      itemCount = band.elementCount();
    }

    // First pass: sections and plain components draw; sub data, cross tab and default components
    // wait for the row pass below.
    for (int i=0; i<itemCount; i++) {
      ReportComponent element ;

      if ( ordered > 1 ) {
        element = band.getGroup(ordered-2).getElement(i);
      }
      else {
        element = band.getElement(i);
      }

      if (element instanceof PageSection) {
        PageSection bound = (PageSection) element;

        bound.drawPage(form, g, ceilY + maxLevel, draw,
                       captureValues(form, bound), zoom,dx,dy);
      }
      else if (element instanceof ReportSection) {
        ReportSection section = (ReportSection) element;

        // Report sections get the bottom-margin flag and the cell table, and their content and
        // layout state are copied back to the element.
        section.drawPage(form, g, ceilY + maxLevel, draw, this, zoom,dx,dy,bottomMarginFlag,cellTable);

        element.setLayoutFlag(section.hasContent());
        element.setLayoutValue(section.isLayoutValue());

        // A section that used the bottom margin ends the margin check for the page.
        if (bottomMarginFlag && section.hasBottomMargin()) {
          edgeWidthFlag = true;
          bottomMarginFlag = false;
        }
      }
      else if (!(element instanceof SubDataComponent) &&
               !(element instanceof CrossTabComponent) &&
               !(element instanceof DefaultReportComponent)
               ) {
        element.drawPage(form, g, ceilY+maxLevel, draw, zoom,0,0);
      }
    }

    // An available band lays out its row components; components with equal getHeightValue() form
    // one line.
    if (band.isAvailable()) {
      ReportComponent element = null;
      ReportComponent lastComponent = null;
      boolean restart = false;
      int restartIndex = 0;
      int componentCount = (ordered > 1)?band.getGroup(ordered-2).elementCount():band.elementCount();

      // 새 출력 단위에서는 행 컴포넌트의 레벨을 초기화한다.
      if (!form.modified && lastFrame != form.scale) {
        for (int i=0; i<componentCount; i++) {
          element = (ordered > 1)?band.getGroup(ordered-2).getElement(i):band.getElement(i);
          element.setMaxLevel(0);
        }
      }

      lastFrame = form.scale;

      int lineMaxLevel = 0;

      for (int i=0; i<componentCount; i++) {
        element = (ordered > 1)?band.getGroup(ordered-2).getElement(i):band.getElement(i);

        // On a redraw, a component whose visible flag is set starts from its stored max level.
        if (element.isVisibleFlag()) {
          if (form.modified)
            dy = element.getMaxLevel();
        }
        else if ((element instanceof CrossTabComponent) &&
                 ((CrossTabComponent) element).isNewPage() && excelLineIndex > i) {
          if (form.modified)
            dy = element.getMaxLevel();
        }
        else {
          // Rows with equal getHeightValue() share a line, and reaching a new line stops the loop.
          // If every earlier row has its visible flag set or is a new-page cross tab, drawing
          // restarts from that row, with dy the larger of the previous row's max level and lineMaxLevel.
          if (!element.isVisibleFlag() || form.modified) {
            // 다음 행으로 넘어가면 이전 행들이 모두 끝났는지 확인하고 중단한다.
            if (lastComponent != null &&
                element.getHeightValue() != lastComponent.getHeightValue()) {

              boolean allDone = true;

              for (int j=0; j<i; j++) {
                ReportComponent prior =
                    (ordered > 1)?band.getGroup(ordered-2).getElement(j):band.getElement(j);

                if (!prior.isVisibleFlag() &&
                    (!(prior instanceof CrossTabComponent) || !((CrossTabComponent) prior).isNewPage())) {
                  allDone = false;
                }
              }

              if (allDone) {
                restart = true;
                restartIndex = i;
              }

              break;
            }

            // lineMaxLevel tracks the largest max level among earlier components on the same line.
            if (lastComponent != null &&
                element.getHeightValue() == lastComponent.getHeightValue()) {
              // lineMaxLevel tracks the largest max level on the current line.
              lineMaxLevel = (lineMaxLevel < lastComponent.getMaxLevel())?lastComponent.getMaxLevel():lineMaxLevel;
            }
            else lineMaxLevel = 0;
          }

          // 일단 처음 열의 위치값으로 설정한다.
          element.setOffsetY(
              (ordered > 1)?band.getGroup(ordered-2).getElement(0).getZ():band.getElement(0).getZ());

          if (element instanceof SubDataComponent) {
            SubDataComponent subData = (SubDataComponent) element;

            bodySize = subData.drawPage(form, g, ceilY + maxLevel, draw,
                captureValues(form, subData), zoom,dx,dy,band.isAvailable(),bodyHeight);
          }
          else if (element instanceof DefaultReportComponent) {
            DefaultReportComponent defaultComponent = (DefaultReportComponent) element;
            // A default component takes its height from the space left for later components.
            bodyHeight -= element.getHeightValue();
          }
          else if (element instanceof CrossTabComponent) {
            CrossTabComponent xtab = (CrossTabComponent) element;

            bodySize = xtab.drawPage(form, g, ceilY + maxLevel, draw,
                 captureValues(form, xtab), zoom,dx,dy,band.isAvailable(),bodyHeight);
            // overflowed stays set once any cross tab in the band overflows.
            overflowed = (overflowed || xtab.isOverflow());
          }

          lastComponent =
            (ordered > 1)?band.getGroup(ordered-2).getElement(i):band.getElement(i);
        }
      }

      // 이전 행이 모두 끝났다면 다음 행부터 이어서 출력한다.
      if (restart) {
        // Restarts from the first component of the next line, with dy the larger of the previous
        // component's and the line's max level.
        drawBandFrom(form, g, band, draw, zoom, dx,
                     lastComponent.getMaxLevel() > lineMaxLevel ? lastComponent.getMaxLevel() : lineMaxLevel, restartIndex);
      }

      // The result is false when any row component's visible flag is false; drawPage treats that
      // as rows left to print.
      for (int i=0; i<componentCount; i++) {
        element = (ordered > 1)?band.getGroup(ordered-2).getElement(i):band.getElement(i);

        if (!element.isVisibleFlag()) {
          modified = false;
          break;
        }
      }

      // The band height follows the row components: z of the first element plus the bottom of the
      // last plus bodySize, never below the base size. With base 5, bottom 40 and bodySize 0 the
      // band needs 45: a base size of 60 sets 60, a current size of 30 grows to 45.
      if (!restart) {
        // 출력된 행 컴포넌트에 맞춰 밴드 높이를 재계산한다.
        try {
          int base, bottom;

          if (ordered > 1) {
            base = band.getGroup(ordered-2).getElement(0).getZ();
            bottom = band.getGroup(ordered-2).getElement(band.getGroup(ordered-2).elementCount() - 1).getHeight2();

            // When the next group is fixed-position and the band is available, the last element's
            // max level is the bottom; without a next group the exception path checks the current
            // group instead.
            try {
              if (band.getGroup(ordered-1).isPrintable() && band.isAvailable()) {
                bottom = band.getGroup(ordered-2).getElement(band.getGroup(ordered-2).elementCount() - 1).getMaxLevel();
                bodySize = 0;
              }
            }
            catch (Exception e) {
              if (band.groupCount() == ordered - 1 && band.getGroup(ordered-2).isPrintable() && band.isAvailable()) {
                bottom = band.getGroup(ordered-2).getElement(band.getGroup(ordered-2).elementCount() - 1).getMaxLevel();
                bodySize = 0;
              }
            }
          }
          else {
            base = band.getElement(0).getZ();
            bottom = band.getElement(band.elementCount() - 1).getHeight2();

            // For the band's own elements, the max level of the last element examined becomes the
            // bottom.
            if (element != null) {
              bottom = element.getMaxLevel();
              bodySize = 0;
            }

            try {
              if (band.getGroup(ordered-1).isPrintable() && band.isAvailable()) {
                bottom = band.getElement(band.elementCount() - 1).getMaxLevel();
                bodySize = 0;
              }
            }
            catch (Exception e) {
            }
          }

          if (band.getBaseSize() > base + bottom + bodySize) {
            band.setSize(band.getBaseSize());
            return modified;
          }

          if ( band.getSize() < base + bottom + bodySize) {
            band.setSize(base + bottom + bodySize);
          }

          return modified;
        }
        catch (Exception e) {
          // Any failure leaves the band size unchanged.
          return modified;
        }
      }

      return modified;
    }

    // An unavailable band still runs its row components with the band's available flag, so they
    // can measure.
    int componentCount = 0;

    if ( ordered > 1 ) {
      componentCount = band.getGroup(ordered-2).elementCount();
    }
    else {
      componentCount = band.elementCount();
    }

    for (int i=0; i<componentCount; i++) {
      ReportComponent element ;

      if ( ordered > 1 ) {
        element = band.getGroup(ordered-2).getElement(i);
      }
      else {
        element = band.getElement(i);
      }

      if (element instanceof SubDataComponent) {
        SubDataComponent subData = (SubDataComponent) element;

        subData.drawPage(form, g, ceilY + maxLevel, draw,
                         captureValues(form, subData), zoom,dx,dy,band.isAvailable(),bodyHeight);
      }
      else if (element instanceof DefaultReportComponent) {
        DefaultReportComponent defaultComponent = (DefaultReportComponent) element;

        // The space left becomes the default component's height.
        bodyHeight = element.getHeight2();

      }
      else if (element instanceof CrossTabComponent) {
        CrossTabComponent xtab = (CrossTabComponent) element;

        xtab.drawPage(form, g, ceilY + maxLevel, draw,
                      captureValues(form, xtab), zoom,dx,dy,band.isAvailable(),bodyHeight);

        overflowed = (overflowed || xtab.isOverflow());
      }
    }

    return modified;
  }

  /**
   * 데이터 컴포넌트가 참조하는 컬럼의 현재 값을 얻어낸다.
   * @param form Form 객체
   * @param component 컴포넌트 객체
   * @return
   */
  private Vector captureValues(ReportForm form, ReportComponent component) {
    Vector values = null;

    // Values come from the current row for each column the component names; a component with no
    // rows gets null.
    if (component.getRows().size() > 0) {

      values = new Vector();

      for (int j=0; j<component.getValues().size(); j++) {
        values.addElement(
            getValue(form, (String) component.getValues().elementAt(j)));
      }

    }

    return values;
  }

  /**
   * 주어진 객체가 본 객체와 동등한지 검토하고, 값을 반환한다.
   * @param component 비교할 객체
   * @return true 두 객체가 일치
   */
  @Override
  public final boolean equals(ReportComponent component) {
    // Equality is exactly DataComponent's.
    boolean result = super.equals(component);

    if (!result) return result;

    return true;
  }

  /**
   * 출력 시작 y 좌표를 반환한다.
   * @return
   */
  @Override
  public final int getRowCount() { return ceilY; }

  /**
   * 푸터밴드의 영역을 출력될 형태대로 계산한다.
   * @param form - Form객체
   * @return 각 밴드의 높이
   */
  public final int measureFooters(ReportForm form) {
    // widths gets each fixed footer's height after macros (0 for others and for footers emptied by
    // them); the new size is also written to the real band.
    int count = 0;
    int reserve = 0;
    int total = 0;

    widths = new int[headers.size()];

    for (int i=1; i<headers.size()+1; i++) {
      ReportBand band = getBandByName("GF" + i);

      if (band.isFixedHeight()) {
        count++;
        ReportBand clone = (ReportBand) band.clone();

        ItemBinder.applyBlock(form, this, clone);

        // 매크로에 의해 밴드의 사이즈가 재계산된 경우를 위해
        if (clone.getSize() > 0) {
          // 원래의 밴드 사이즈를 설정한다.
          int size = clone.getSize();
          band = getBandByName("GF" + i);
          band.setSize(size);

          widths[i-1] = size;

          total += band.getSize();
        }
        else {
          widths[i-1] = 0;

          continue;
        }
      }
      else widths[i-1] = 0;

      reserve = Math.max(reserve, widths[i-1]);
    }

    // 다단 출력이라면 단 수로 나누어 푸터밴드를 배치한다.
    int level = getLevel();
    // Final column of a multi-column layout: footers stack per column, so the reserve is the
    // tallest footer times the rows of footers. Five fixed footers on 2 columns with tallest 20
    // give 3 times 20, 60; up to 2 footers need only 20. Otherwise the reserve is the sum.
    if (count > 0 && level > 1 && last) {
      int margin = 0;

      if (count <= level) reserve = reserve;
      else {
        if (count % level == 0) reserve = count / level * reserve;
        else reserve = (count / level + 1) * reserve;
      }
    }
    else reserve = total;

    return reserve;
  }

  /**
   * 하단에 공간을 확보해야 하는 푸터 밴드의 전체 크기를 반환한다.
   * @param form - Form객체
   *
   * @return
   */
  public final int sumFooterHeights(ReportForm form) {
    int size = 0;

    // starts records per level the height of a floating footer not yet drawn; the result is their
    // sum.
    starts = new int[headers.size()];

    for (int i=1; i<headers.size()+1; i++) {

      ReportBand band = getBandByName("GF" + i);

      if (band.isFloating() && !band.isDrawn()) {
        starts[i-1] = band.getSize();
        size += band.getSize();
      }
      else starts[i-1] = 0;
    }

    return size;
  }

  /**
   * 해당 밴드내 컴포넌트들의 인쇄 상태를 지운다.
   * @param band 밴드 객체
   */
  public final void clearPrinted(ReportBand band) {
    // Only the components of the band's current order are cleared.
    int subOrder = band.getOrder();
    int itemCount = 0;

    if ( subOrder > 1 ) {
      itemCount = band.getGroup(subOrder-2).elementCount();

    }
    else {
      itemCount = band.elementCount();
    }

    for (int i=0; i<itemCount; i++) {
      ReportComponent component =  null;
      if ( subOrder > 1) {
        component = band.getGroup(subOrder-2).getElement(i);
      }
      else {
        component = band.getElement(i);
      }

      component.setPrinted(false);
    }
  }

  /**
   * html표현 모드 설정
   * @param htmlMode
   */
  public final void setHtmlMode(boolean htmlMode) {
    this.htmlMode = htmlMode;
  }

  /**
   * 출력 항목들의 가로 위치값들을 구한다
   * @param form Form 객체
   * @param startY 출력 시작 좌표
   * @param dx x 좌표 이동값
   * @param xpos 위치값들을 담는 배열
   * @return
   */
  @Override
  public final int[] collectXPositions(ReportForm form, int startY, int dx, int[] xpos) {
    // Collects the x boundaries of every item for export, appending to xpos and returning the
    // grown array.
    int x = getOriginX() + dx;

    for (int i=0; i<getBandCount(); i++) {
      int columnX = x;

      ReportBand band = getBand(i);

      int lastGroup = band.groupCount();

      // 다단 출력인 경우 단마다 위치를 구한다.
      if (getLevel() > 1) {
        // With several columns the band is walked once per column, and nested components receive
        // the column's offset.
        for (int k=0; k<getLevel(); k++) {
          if (k > 0) columnX = columnX + getAvailableWidth()/getLevel();

          for (int j=0; j<=lastGroup; j++) {

            ReportItem item;

            if (j == 0) {
              for (int l=0; l<band.itemCount(); l++) {
                item = band.getItem(l);

                // Lines are skipped unless the viewer exports line items.
                boolean skip = item.getType().equals("LINE") && !viewer.excelExportLineItem;

                if (!skip) {
                  // Most items add their start and end x, a zero width counting as 1: x 10 with
                  // width 0 adds 10 and 11. Rectangles and circles take the path below, except on
                  // page 26.
                  if (form.pageNo == 26 || !item.getType().equals("RECTANGLE")) {
                    if (form.pageNo == 26 || !item.getType().equals("CIRCLE")) {
                      int grown[] = new int[xpos.length+2];

                      System.arraycopy(xpos, 0, grown, 0, xpos.length);

                      grown[xpos.length] = item.getStartPoint().x;
                      grown[xpos.length+1] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                      xpos = grown;
                    }

                  } else {
                    // A rectangle or circle with edge type 1 and a positive edge width adds start
                    // and end only.
                    if (item.getEdgeType() == 1 && item.getEdgeWidth() > 0) {
                      int grown[] = new int[xpos.length+2];

                      System.arraycopy(xpos, 0, grown, 0, xpos.length);

                      grown[xpos.length] = item.getStartPoint().x;
                      grown[xpos.length+1] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                      xpos = grown;
                    }
                    else {
                      // Otherwise eight values are added around both edges: x 10 with width 20
                      // adds 11, 31, 10, 30, 30, 30, 11, 31.
                      int grown[] = new int[xpos.length+8];

                      System.arraycopy(xpos, 0, grown, 0, xpos.length);

                      grown[xpos.length] = item.getStartPoint().x + 1;
                      grown[xpos.length+1] = item.getStartPoint().x + 1 + (item.getWidth()==0?1:item.getWidth());

                      grown[xpos.length+2] = item.getStartPoint().x;
                      grown[xpos.length+3] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                      grown[xpos.length+4] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());
                      grown[xpos.length+5] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                      grown[xpos.length+6] = item.getStartPoint().x + 1;
                      grown[xpos.length+7] = item.getStartPoint().x + 1 + (item.getWidth()==0?1:item.getWidth());

                      xpos = grown;
                    }
                  }
                }
              }

              // 서브 섹션의 아이템 위치를 구한다.
              for (int l=0; l<band.elementCount(); l++) {
                // Nested components append their own positions.
                xpos = band.getElement(l).collectXPositions(form, startY, columnX-getOriginX(), xpos);
              }

            }
            else {
              ReportPage group = band.getGroup(j-1);

              for (int l=0; l<group.itemCount(); l++) {
                item = group.getItem(l);

                boolean skip = item.getType().equals("LINE") && !viewer.excelExportLineItem;

                if (!skip) {
                  if (form.pageNo == 26 || !item.getType().equals("RECTANGLE")) {
                    if (form.pageNo == 26 || !item.getType().equals("CIRCLE")) {
                      int grown[] = new int[xpos.length+2];

                      System.arraycopy(xpos, 0, grown, 0, xpos.length);

                      grown[xpos.length] = item.getStartPoint().x;
                      grown[xpos.length+1] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                      xpos = grown;
                    }

                  } else {
                    if (item.getEdgeType() == 1 && item.getEdgeWidth() > 0) {
                      int grown[] = new int[xpos.length+2];

                      System.arraycopy(xpos, 0, grown, 0, xpos.length);

                      grown[xpos.length] = item.getStartPoint().x;
                      grown[xpos.length+1] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                      xpos = grown;
                    }
                    else {
                      int grown[] = new int[xpos.length+8];

                      System.arraycopy(xpos, 0, grown, 0, xpos.length);

                      grown[xpos.length] = item.getStartPoint().x + 1;
                      grown[xpos.length+1] = item.getStartPoint().x + 1 + (item.getWidth()==0?1:item.getWidth());

                      grown[xpos.length+2] = item.getStartPoint().x;
                      grown[xpos.length+3] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                      grown[xpos.length+4] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());
                      grown[xpos.length+5] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                      grown[xpos.length+6] = item.getStartPoint().x + 1;
                      grown[xpos.length+7] = item.getStartPoint().x + 1 + (item.getWidth()==0?1:item.getWidth());

                      xpos = grown;
                    }
                  }
                }
              }

              // 서브 섹션의 아이템 위치를 구한다.
              for (int l=0; l<group.elementCount(); l++) {
                xpos = group.getElement(l).collectXPositions(form, startY, columnX-getOriginX(), xpos);
              }
            }
          }
        }
      }
      else {
        // A single column walks the band and its groups once, with dx passed through to nested
        // components.
        for (int j=0; j<=lastGroup; j++) {

          ReportItem item;

          if (j == 0) {
            for (int l=0; l<band.itemCount(); l++) {
              item = band.getItem(l);

              boolean skip = item.getType().equals("LINE") && !viewer.excelExportLineItem;

              if (!skip) {
                if (form.pageNo == 26 || !item.getType().equals("RECTANGLE")) {
                  if (form.pageNo == 26 || !item.getType().equals("CIRCLE")) {
                    int grown[] = new int[xpos.length+2];

                    System.arraycopy(xpos, 0, grown, 0, xpos.length);

                    grown[xpos.length] = item.getStartPoint().x;
                    grown[xpos.length+1] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                    xpos = grown;
                  }

                } else {
                  if (item.getEdgeType() == 1 && item.getEdgeWidth() > 0) {
                    int grown[] = new int[xpos.length+2];

                    System.arraycopy(xpos, 0, grown, 0, xpos.length);

                    grown[xpos.length] = item.getStartPoint().x;
                    grown[xpos.length+1] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                    xpos = grown;
                  }
                  else {
                    int grown[] = new int[xpos.length+8];

                    System.arraycopy(xpos, 0, grown, 0, xpos.length);

                    grown[xpos.length] = item.getStartPoint().x + 1;
                    grown[xpos.length+1] = item.getStartPoint().x + 1 + (item.getWidth()==0?1:item.getWidth());

                    grown[xpos.length+2] = item.getStartPoint().x;
                    grown[xpos.length+3] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                    grown[xpos.length+4] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());
                    grown[xpos.length+5] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                    grown[xpos.length+6] = item.getStartPoint().x + 1;
                    grown[xpos.length+7] = item.getStartPoint().x + 1 + (item.getWidth()==0?1:item.getWidth());

                    xpos = grown;
                  }
                }
              }
            }

            // 서브 섹션의 아이템 위치를 구한다.
            for (int l=0; l<band.elementCount(); l++) {
              xpos = band.getElement(l).collectXPositions(form, startY, dx, xpos);
            }

          } else {
            ReportPage group = band.getGroup(j-1);

            for (int l=0; l<group.itemCount(); l++) {
              item = group.getItem(l);

              boolean skip = item.getType().equals("LINE") && !viewer.excelExportLineItem;

              if (!skip) {
                if (form.pageNo == 26 || !item.getType().equals("RECTANGLE")) {
                  if (form.pageNo == 26 || !item.getType().equals("CIRCLE")) {
                    int grown[] = new int[xpos.length+2];

                    System.arraycopy(xpos, 0, grown, 0, xpos.length);

                    grown[xpos.length] = item.getStartPoint().x;
                    grown[xpos.length+1] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                    xpos = grown;
                  }

                } else {
                  if (item.getEdgeType() == 1 && item.getEdgeWidth() > 0) {
                    int grown[] = new int[xpos.length+2];

                    System.arraycopy(xpos, 0, grown, 0, xpos.length);

                    grown[xpos.length] = item.getStartPoint().x;
                    grown[xpos.length+1] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                    xpos = grown;
                  }
                  else {
                    int grown[] = new int[xpos.length+8];

                    System.arraycopy(xpos, 0, grown, 0, xpos.length);

                    grown[xpos.length] = item.getStartPoint().x + 1;
                    grown[xpos.length+1] = item.getStartPoint().x + 1 + (item.getWidth()==0?1:item.getWidth());

                    grown[xpos.length+2] = item.getStartPoint().x;
                    grown[xpos.length+3] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                    grown[xpos.length+4] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());
                    grown[xpos.length+5] = item.getStartPoint().x + (item.getWidth()==0?1:item.getWidth());

                    grown[xpos.length+6] = item.getStartPoint().x + 1;
                    grown[xpos.length+7] = item.getStartPoint().x + 1 + (item.getWidth()==0?1:item.getWidth());

                    xpos = grown;
                  }
                }
              }
            }

            // 서브 섹션의 아이템 위치를 구한다.
            for (int l=0; l<group.elementCount(); l++) {
              xpos = group.getElement(l).collectXPositions(form, startY, dx, xpos);
            }
          }

        }
      }
    }

    return xpos;
  }

  /**
   * 행 벡터를 추가한다.
   * @param value 행 벡터
   */
  public final void addRow(Vector value) {
    // Appends one row and ignores null; drawPage's chained wait loop watches columns.size(), so
    // each appended row becomes drawable.
    if (value != null) {
      columns.add(value);
    }
  }

  /**
   * 내부행 데이터를 채우기 위한 filler 스레드를 구동시킨다.
   * @param form Form 객체
   */
  /** Whether every row has been read: always outside chained mode, else once the loader is done. */
  private boolean isDataExhausted() {
    return !viewer.chainedMode || loadDone;
  }

  /** Whether the last page drawn left rows for the next one. */
  public final boolean isOverflow() {
    return overflowed;
  }

  /**
   * loadDone is cleared before the thread starts, so drawPage waits for rows instead of seeing an
   * empty, finished list.
   */
  public final void startChainedDraw(ReportForm form) {
    loadDone = false;
    columns = new Vector();
    new PageDrawThread(this, form).start();
  }

  /**
   * 그룹 헤더, 푸터 행을 만들고 데이터 행은 별도로 읽어 채운다.
   * @param form Form 객체
   */
  public final void loadMasterData(ReportForm form) {
    // Builds the GH rows, lets the loader append data rows, then adds the GF rows. loadDone is set
    // at the end even after an exception or an empty query, which lets drawPage's wait loop
    // finish.
    expandPending = true;
    headers = new Vector();
    columns = new Vector();

    String query = getText();

    if (query != null && !query.equals("")) {
      // 각 컬럼의 header 밴드 이름을 획득한다.
      for (int i=0; i<getBandCount(); i++) {
        // An abort returns before loadDone is set; drawPage's wait loop also stops on
        // form.printing.
        if (form.printing) return;

        ReportBand band = getBand(i);

        // Header levels and sort keys are gathered exactly as in reset.
        if (band.getName().substring(0, 2).equals("GH")) {
          if (form.printing) return;

          // 헤더 이름을 보관한다.
          SortOrder sort = new SortOrder(this, band.getName());
          headers.addElement(sort);
        }
      }

      if (headers != null && headers.size() > 0) {
        rowLists = new ArrayList[headers.size()];
      }

      Vector sortKeys = new Vector();
      Vector sortIndexes = new Vector();

      // 정렬에 사용되는 컬럼들을 저장한다.
      for (int i=0; i<getBandByName("DA").getAutosizeRules().size(); i++) {
        if (form.printing) return;
        CodeDescription cd
            = (CodeDescription) getBandByName("DA").getAutosizeRules().elementAt(i);

        int colIndex = columnIndex(form, cd.getCode());
        if (!sortIndexes.contains(new Integer(colIndex))) {
          sortKeys.addElement(new String[] { colIndex+"", cd.getDescription()});
          sortIndexes.add(new Integer(colIndex));
        }
      }

      try {

        for (int i=0; i<headers.size(); i++) {
          if (form.printing) return;

          Vector row = new Vector();

          row.addElement("GH" + (i+1));

          columns.addElement(row);

        }

        // The column count comes from the query's section items because no row has been read yet.
        chainedCount = form.countSectionItems(query);

        Vector valueRow = new Vector();
        valueRow.addElement("DA");

        for (int k=0; k<chainedCount; k++) {
          valueRow.addElement("");
        }

        // 데이터 행을 읽어 채운다.
        new BlobImageLoader().readChained(viewer, this);

        // The footers are appended after readChained returns, so they follow every data row.
        for (int i=headers.size(); i>0; i--) {
          Vector row = new Vector();
          row.addElement("GF" + i);
          columns.addElement(row);
        }


      }
      catch (Exception e) {
        AppLog.error("MasterDataComponent: " + e.getMessage());
      }
    }

    loadDone = true;
  }

  // 검사 예외를 감싸지 않고 그대로 다시 던진다.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked and erased at run time, so the original Throwable is thrown as it is,
    // and the return type lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
