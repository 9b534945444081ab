/*
 * Turns a two-part text dataset, a grid cell format followed by data rows, into bands, table
 * sections and cells on an existing data component of a ReportForm. buildReport splits the text on
 * the record (30) and unit (31) separator characters and maps each cell record's fields onto the
 * fixed ATTRIBUTE_NAMES slots. It then sorts the records into widths, heights, head, body and
 * summary cells, reading each cell into a CellStyle through buildCellStyle, getValue and
 * getValueOrDefault. The widths and heights arrays are instance state: buildReport fills and
 * rescales them before any addCells call, and addCells reads them to place every cell. It then
 * registers one string-typed SQL dataset whose COL_n fields the body cells bind to, adds summary
 * group bands when needed, and stores the data rows in the viewer under the same dataset id;
 * setDatasetText must come first.
 */
package talrifen;

import app.chart.expression.ExprParser;
import app.log.SqlFormatConstants;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ReportGroup;

import app.report.model.ConnectionInfo;
import app.report.model.LineStyle;
import app.report.model.SqlQuery;

import com.quadebex.viewer.report.repository.item.CellItem;

import report.component.DataComponent;
import report.component.ReportComponent;
import report.component.ReportSection;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 넥사크로 데이터셋 문자열로 레포트를 구성하는 빌더이다.
 */
public class TalrifenReportBuilder implements SqlFormatConstants {

    /**
     * 넥사크로 GridCell에 사용되어지는 속성이다.
     */
    final String ATTRIBUTE_NAMES[] = {
        "type", // 0
        "row", // 1
        "col", // 2
        "rowspan", // 3
        "colspan", // 4
        "align", // 5
        "halignexpr", // 6
        "valignexpr", // 7
        "value", // 8
        "valueexpr", // 9
        "background", // 10
        "backgroundexpr", // 11
        "foreground", // 12
        "foregroundexpr", // 13
        "font", // 14
        "fontexpr", // 15
        "merge", // 16
        "autosize", // 17
        "autosizeexpr", // 18
        "autofont", // 19
        "autofontexpr", // 20
        "linespace", // 21
        "suppressing", // 22
        "leftmargin", // 23
        "topmargin", // 24
        "rightmargin", // 25
        "bottommargin", // 26
        "leftborder", // 27
        "leftborderstyle", // 28
        "leftborderthickness", // 29
        "leftbordercolor", // 30
        "leftborderstyleexpr", // 31
        "leftborderthicknessexpr", // 32
        "leftbordercolorexpr", // 33
        "rightborder", // 34
        "rightborderstyle", // 35
        "rightborderthickness", // 36
        "rightbordercolor", // 37
        "rightborderstyleexpr", // 38
        "rightborderthicknessexpr", // 39
        "rightbordercolorexpr", // 40
        "topborder", // 41
        "topborderstyle", // 42
        "topborderthickness", // 43
        "topbordercolor", // 44
        "topborderstyleexpr", // 45
        "topborderthicknessexpr", // 46
        "topbordercolorexpr", // 47
        "bottomborder", // 48
        "bottomborderstyle", // 49
        "bottomborderthickness", // 50
        "bottombordercolor", // 51
        "bottomborderstyleexpr", // 52
        "bottomborderthicknessexpr", // 53
        "bottombordercolorexpr", // 54
        "updiagonalborder", // 55
        "updiagonalborderstyle", // 56
        "updiagonalborderthickness", // 57
        "updiagonalbordercolor", // 58
        "updiagonalborderstyleexpr", // 59
        "updiagonalborderthicknessexpr", // 60
        "updiagonalbordercolorexpr", // 61
        "downdiagonalborder", // 62
        "downdiagonalborderstyle", // 63
        "downdiagonalborderthickness", // 64
        "downdiagonalbordercolor", // 65
        "downdiagonalborderstyleexpr", // 66
        "downdiagonalborderthicknessexpr", // 67
        "downdiagonalbordercolorexpr", // 68
        "topleftpointexpr", // 69
        "widthexpr", // 70
        "heightexpr", // 71
        "visibleexpr", // 72
        "transperentexpr", // 73
        "underlineexpr", // 74
        "formatexpr", // 75
        "maskexpr", // 76
        "htmlconversionexpr", // 77
        "mergeexpr", // 78
        "summarytype", // 79
        "celltype", // 80
        "imagerate" // 81
        };
    /**
     * Must equal the length of ATTRIBUTE_NAMES; it sizes each record row in dGrides and bounds
     * every name lookup, so adding a name to the array means raising this count.
     */
    final int ATTRIBUTE_COUNT = 82;
    /**
     * Positions into ATTRIBUTE_NAMES and into each dGrides row; buildReport reads the type, value
     * and summarytype slots through them, so each must match the name at that position (value is
     * 8, summarytype is 79).
     */
    final int typeIndex         = 0;
    final int rowIndex          = 1;
    final int colIndex          = 2;
    final int rowspanIndex      = 3;
    final int colspanIndex      = 4;
    final int alignIndex        = 5;
    final int valignexprIndex   = 7;
    final int valueIndex        = 8;
    final int summarytypeIndex  = 79;
    
    /**
     * Raw text set by setDatasetText; buildReport expects at least two "Dataset:" markers in it,
     * and the default empty string has none.
     */
    private String datasetText = "";
    /**
     * Row heights from the "heights" record, indexed by absolute grid row across head, body and
     * summary rows; addCells sums slices of it for band sizes and cell positions.
     */
    private int heights[] = null;
    /**
     * Column widths from the "widths" record; buildReport rescales them in place to the component
     * width before addCells reads them, so after a build they hold scaled values.
     */
    private int widths[] = null;

    //////////////////////////////////////////////////////////////
    // 넥사크로 GridCell에 사용되어지는 속성이다.
    final String TYPE_ATTR = "type";
    final String ROW_ATTR = "row";
    final String COL_ATTR = "col";
    final String ROWSPAN_ATTR = "rowspan";
    final String COLSPAN_ATTR = "colspan";
    final String ALIGN_ATTR = "align";
    /**
     * The header may name a column "text" or "bgcolor"; neither is in ATTRIBUTE_NAMES, so
     * buildReport renames them to "value" and "background" before matching.
     */
    final String TEXT_ATTR = "text";
    final String BGCOLOR_ATTR = "bgcolor";

    
    /**
     * Stores the text without parsing it; each later buildReport call parses the whole string
     * again.
     */
    public final void setDatasetText( String text ) {
        datasetText = text;
    }
    
    
    /**
     * Parses datasetText and adds its layout to a data component in band "MP" of form, returning
     * the same form. Returns null when the format part has fewer than two rows, the component
     * named by band_id is not found, or no data component is found. band_id picks the component by
     * id; null or empty picks the first DataComponent in the band. Head cells normally go to band
     * "DH", body cells to "DA", and summary cells, when present, to new group bands. Precondition:
     * datasetText holds at least two "Dataset:" markers.
     */
    public final ReportForm buildReport( final ReportForm form, final String band_id ) {
        
        int ii;
        // 행 구분자(RS), 열 구분자(US)
        int rowByte = 30;
        int colByte = 31;
        String datHead;
        String datBody;
        int ncols;

        // Text before the first marker lands in datas[0] and is ignored; datas[1] is the cell
        // format part and datas[2] the data rows, and any text after a third marker is dropped.
        String datas[] = datasetText.split( "Dataset:" );

        datHead = datas[1];
        datBody = datas[2];

        // Set before any check, so it stays set even when one of the null returns below is taken.
        form.viewer.isRuntimeReport = true;

        // The part heights count grid rows, not pixels: each becomes the number of entries of
        // heights[] the part spans. totalwidth is the sum of the raw, unscaled widths and drives
        // the scaling below.
        int head_height = 0, body_height = 0, summ_height = 0, totalwidth = 0;
        ArrayList<CellStyle> head_list = new ArrayList<CellStyle>();
        ArrayList<CellStyle> body_list = new ArrayList<CellStyle>();
        ArrayList<CellStyle> summ_list = new ArrayList<CellStyle>();

        // One-character strings used as split patterns; neither separator is a regex
        // metacharacter, so split treats them literally.
        String strRowByte = "" + (char)rowByte;
        String strColByte = "" + (char)colByte;

        // Row 0 of the format part is skipped, row 1 names the columns, and rows 2 onward each
        // hold one cell or size record.
        String strsRow[] = datHead.split( strRowByte );

        int datHRows = strsRow.length;
        if( datHRows < 2 ) return null; //  데이터 오류
        int datBRows = 0;

        String viewValue;
        int[] nx = null;
        // 전체 Row수에서  header 를 제외한 Row수가 실제 데이터 Row수이다. header는 첫번째와 두번째 Row이다.
        datBRows = datHRows - 2;

        // Maps each header column to its slot in ATTRIBUTE_NAMES. Fields look like name:rest; only
        // the text before the first colon is used, matched without regard to case. For fields X,
        // type:…, row:…, text:…, the first field is skipped, ncols is 3 and nx becomes {0, 1, 8};
        // a name not in the table keeps -1.
        if( strsRow[1] != "" ) {
            String attrs[] = (strsRow[1]).split( strColByte );
            ncols = attrs.length - 1;
            String attrcols[] = new String[ncols];
            nx = new int[ncols];

            int k, j;

            // 초기화 해준다.
            for( k = 0; k < ncols; k++ ) {
                // -1 marks a header column with no matching attribute; its values are dropped in
                // the copy below.
                nx[k] = -1;
            }

            /*
             * Position index를 매핑해주는 곳이다.
             */
            for( k = 1; k <= ncols; k++ ) {
                // 0번째 항목은 무시한다.
                attrcols[k - 1] = attrs[k].substring( 0, attrs[k].indexOf( ":" ) );

                // The alias rename runs inside this loop, so the first comparison already uses the
                // renamed name.
                for( j = 0; j < ATTRIBUTE_COUNT; j++ ) {

                    // "text"는 "value"로, "bgcolor"는 "background"로 대체한다.
                    if( attrcols[k - 1].equalsIgnoreCase( TEXT_ATTR ) == true ) {
                        attrcols[k - 1] = "value";
                    } else if( attrcols[k - 1].equalsIgnoreCase( BGCOLOR_ATTR ) == true ) {
                        attrcols[k - 1] = "background";
                    }

                    // property는 대소문자를 구분하지 않는다.
                    if( attrcols[k - 1].equalsIgnoreCase( ATTRIBUTE_NAMES[j] ) == true ) {
                        // nx[k - 1] maps header column k, counting after the skipped first field,
                        // to the slot that receives that column's values.
                        nx[k - 1] = j;
                        break;
                    }

                }
            }
        }

        // One row per record and one slot per known attribute; slots whose attribute is absent
        // from the header stay null, which getValue and getValueOrDefault turn into an empty
        // string or a default.
        String dGrides[][] = new String[datBRows][ATTRIBUTE_COUNT];
        for( ii = 2; ii < datHRows; ii++ ) {

            if( strsRow[ii] == "" ) continue;

            // As in the header, field 0 is skipped, so field j lands in slot nx[j - 1]; a record
            // with fewer fields than the header leaves its remaining slots null.
            String colValue[] = (strsRow[ii]).split( strColByte );
            int len = colValue.length;

            for( int j = 1; j < len; j++ ) {
                if( nx[j - 1] > -1 ) {
                    dGrides[ii - 2][nx[j - 1]] = colValue[j];
                }
            }

        }

        /*
         * 폭, 높이 및 cell 객체를 취득한다.
         */
        String szType = "";
        // summOnTop decides whether summary cells go into a group header or a group footer.
        // body_rows counts body cell records, not grid rows, and sets how many COL_n dataset
        // columns are made.
        boolean summOnTop = false;
        int body_rows = 0;

        // Sorts each record by its type slot, compared without regard to case; records of any
        // other type are ignored.
        for( int gridRow = 0; gridRow < datBRows; gridRow++ ) {

            szType = dGrides[gridRow][typeIndex];

            // The widths value is a comma list such as 100,50,50, and each parsed entry adds to
            // totalwidth. An entry that fails to parse becomes 0 and adds nothing. An empty list
            // breaks out of the whole scan, so records after it are not read.
            if( szType.equalsIgnoreCase( "widths" ) == true ) {
                viewValue = dGrides[gridRow][valueIndex];
                if( viewValue == null || viewValue.equals( "" ) ) break;
                String[] w = viewValue.split( "," );
                int len = w.length;
                widths = new int[len];
                
                for( ii = 0; ii < len; ii++ ) {
                    try {
                        widths[ii] = new Integer( w[ii] );
                        totalwidth += widths[ii];
                    } catch( Exception e ) {
                        widths[ii] = 0;
                    }
                }

                // 요약줄 위치
                String szTopSummary = dGrides[gridRow][summarytypeIndex];
                // Only "top", in any case, puts the summary on top; another non-empty value leaves
                // the flag unchanged, and an empty one clears it.
                if( szTopSummary == null || szTopSummary.equals( "" ) ) {
                    summOnTop = false;
                } else {
                    if( szTopSummary.equalsIgnoreCase( "top" ) == true ) {
                        summOnTop = true;
                    }
                }

            } else if( szType.equalsIgnoreCase( "heights" ) == true ) {
                viewValue = dGrides[gridRow][valueIndex];

                // As with widths, an empty heights list ends the scan of all remaining records.
                if( viewValue == null || viewValue.equals( "" ) ) break;
                String[] h = viewValue.split( "," );
                int len = h.length;

                heights = new int[len];

                // Entries are not checked against the part heights; addCells indexes this array by
                // grid row, so it needs at least as many entries as head, body and summary rows
                // together.
                for( ii = 0; ii < len; ii++ ) {
                    try {
                        heights[ii] = new Integer( h[ii] );
                    } catch( Exception e ) {
                        heights[ii] = 0;
                    }
                }
            } else if( szType.equalsIgnoreCase( "head" ) ) { // HEAD 부
                // head_height is the furthest row any head cell reaches including its span, so a
                // head cell at row 1 with rowspan 2 makes it at least 3.
                CellStyle cre_cell = buildCellStyle( dGrides[gridRow], gridRow );
                head_list.add( cre_cell );
                head_height = Math.max( head_height, cre_cell.row + cre_cell.rowSpan );
            } else if( szType.equalsIgnoreCase( "body" ) ) { // BODY 부
                CellStyle cre_cell = buildCellStyle( dGrides[gridRow], gridRow );
                body_list.add( cre_cell );
                // Body and summary heights use row + 1 and ignore rowspan, so a body cell at row 0
                // with rowspan 2 counts as one row.
                body_height = Math.max( body_height, cre_cell.row + 1 );
                body_rows++;
            } else if( szType.equalsIgnoreCase( "summ" ) ) { // SUMM 부
                CellStyle cre_cell = buildCellStyle( dGrides[gridRow], gridRow );
                summ_list.add( cre_cell );
                summ_height = Math.max( summ_height, cre_cell.row + 1 );
            }
        }

        DataComponent pComp = null;
        
        // Band "MP" is the only band searched for the target data component.
        String bandName = "MP";
        int iBand = form.getRepository().getBandIndex( bandName );
        int componentIndex = 0;
       
        // band_id is looked up as a component id. A negative index prints a message and returns
        // null without touching any band; index 0 is handled the same as no id, which picks the
        // first DataComponent in the band.
        if( band_id != null && !band_id.equals( "" ) ) {
            
            componentIndex = form.getRepository().getComponentIndex( band_id ); // 바인딩할 컴포넌트 아이디를 찾는다.

            if( componentIndex < 0 ) {
                System.out.println( "해당 컴포넌트를 찾을 수 없습니다.\n" + "Master DataComponent에만 컬럼을 추가할 수 있습니다.\n" + "Component ID를 확인하십시오." );
                return null;
            }
        } else {
            componentIndex = 0;
        }

        // Scans the band's components in order and keeps the first DataComponent; pComp stays null
        // if there is none.
        if( componentIndex == 0 ) {
            int componentCount = form.getRepository().getBand( iBand ).elementCount();
            ReportComponent rpComp;

            for( int ir = 0; ir < componentCount; ir++ ) {

                rpComp = form.getRepository().getComponent( iBand, ir );

                if( rpComp instanceof DataComponent ) {
                    pComp = (DataComponent)rpComp;
                    break;
                }
            }
        } else {
            // The found index is used as a position within band MP, and the component there is
            // cast to DataComponent.
            pComp = (DataComponent)form.getRepository().getComponent( iBand, componentIndex );
        }

        // Without a data component nothing is built; only isRuntimeReport has been set on the
        // viewer.
        if( pComp == null ) {
            System.out.println( "[ERROR][TalrifenReport]컴포넌트가 NULL 입니다." );
            return null;
        }

        // Every column is scaled so that the positive widths add up to this value read from the
        // component.
        int screenWidth = pComp.getAvailableHeight();

        // 열 폭을 컴포넌트 폭에 맞게 비율로 조정한다.
        double point = (double)screenWidth / (double)totalwidth;

        // Scales each column by screenWidth / totalwidth with truncation. The last column takes
        // the leftover when positive; otherwise the leftover goes to the last positive column. For
        // widths {2, 1, 0} and screenWidth 10: point is 3.33, the first two become 6 and 3,
        // acc_width is 9, the last stays 0, and oneBitCol_idx 1 gains 1, giving {6, 4, 0}.
        int acc_width = 0;

        // Index of the last column whose raw width is positive; -1 when no column is.
        int oneBitCol_idx = -1;

        for( int wi = 0; wi < widths.length; wi++ ) {

            if( widths[wi] > 0 ) {
                oneBitCol_idx = wi;
            }

            // The last column is not scaled: if positive it takes screenWidth minus acc_width,
            // which absorbs the truncation of every earlier column.
            if( wi == (widths.length - 1) ) { // 최종 Column

                if( widths[wi] > 0 ) {
                    widths[wi] = screenWidth - acc_width;
                } else {
                    widths[wi] = 0;
                }
            } else {
                acc_width += (int)(widths[wi] * point);
                widths[wi] = (int)(widths[wi] * point);
            }
        }

        // Only matters when the last column is zero-width; otherwise the last column has already
        // taken the leftover.
        if( oneBitCol_idx != -1 ) {
            if( oneBitCol_idx != (widths.length - 1) ) {
                widths[oneBitCol_idx] += screenWidth - acc_width;
            }
        }

        // SQL 데이타셋 영역

        // SQL ID
        String sqlId = "nexadataset_01";
        // The dataset id also keys the viewer's data table at the end, so both places use this
        // same sqlId.
        String sqlName = "uds";

        // The dataset has no database, schema, table or parameters; it only declares the column
        // list built below.
        String dataBaseName = "";
        String schemaName = "";
        String tableName = "";
        String rowLimitCount = "";
        String describe = "";
        Vector<String> params = new Vector<String>();
        Vector<ConnectionInfo> columns = new Vector<ConnectionInfo>();
        boolean isFastMode = true;
        boolean isCache = false;
        String query_type = "";
        String sessionCubeName = "";

        // Column names COL_0..COL_(n-1), all typed "string", must match the "COL_" + cellIndex field
        // names that addCells gives to body cells in the same order.
        for( int rowsy = 0; rowsy < body_rows; rowsy++ ) {
            // columnNumber is 1-based while the name is 0-based: the first body cell gives number
            // 1 and name COL_0.
            String columnNumber = "" + (rowsy + 1);
            String columnName = "COL_" + rowsy;
            String columnType = "string";
            columns.add( new ConnectionInfo( columnNumber, columnName, columnType, query_type, sessionCubeName ) );
        }

        SqlQuery query = new SqlQuery( sqlId, sqlName, dataBaseName, schemaName, tableName, rowLimitCount, describe, params, columns, isFastMode, isCache );

        Hashtable<String, SqlQuery> sqlTable = new Hashtable<String, SqlQuery>();
        sqlTable.put( sqlId, query );

        // The form's table of dataset definitions is set to this single entry.
        form.setSections( sqlTable );

        // 연결된 데이터셋 설정
        pComp.setDataSetId( sqlId );

        String rowH = "";
        int startRow = 0;
        // Head cells span grid rows 0 to head_height - 1; with no head cells stopRow is -1 and
        // addCells gives the band size 0.
        int stopRow = head_height - 1;

        rowH = "DH";
        addCells( form, pComp, rowH, startRow, stopRow, head_list, summOnTop );

        // 데이타가 바인딩 되는 부분
        int startRowAGrid = head_height;
        // Body rows follow the head rows in heights[], so the body starts at grid row head_height.
        int stopRowAGrid = head_height + body_height - 1;
        rowH = "DA";
        addCells( form, pComp, rowH, startRowAGrid, stopRowAGrid, body_list, summOnTop );

        // 요약줄이 있으면 넣어주어야한다.
        if( summ_height > 0 ) {
            // Summary bands are added only when at least one summ record exists.
            int needHeight = 0;

            String name = "GROUP_X HEADER";
            String key = "GROUP_X";
            String footerName = "GROUP_X FOOTER";
            String GROUP = "GROUP_X";
            // hg, 20, is only a starting size; addCells resets each band it fills to the sum of
            // its grid row heights.
            int hg = 20;

            boolean RowCnvMode = false;
            boolean grpH = false;
            boolean grpB = false;
            boolean grpF = false;

            Vector<String> Trigger = new Vector<String>();
            Vector<String> Border = new Vector<String>();
            Vector<String> BorderInfo = new Vector<String>();
            Hashtable Fonts_info = new Hashtable();

            // Finds the highest number N among existing bands named GF<N> and uses N + 1 for the
            // new bands so names do not clash: with GF1 and GF3 present the new pair is GH4 and
            // GF4, and with none it is GH1 and GF1.
            int save = 0;
            String d_name;
            for( int r = 0; r < pComp.getBandCount(); r++ ) {
                d_name = pComp.getBand( r ).getName();
                if( d_name.substring( 0, 2 ).equals( "GF" ) == true ) { // 최종 요약행
                    save = Math.max( save, (new Integer( d_name.substring( 2 ) )).intValue() );
                }
            }
            save++;

            String rowHX = "GH" + save;
            String rowFX = "GF" + save;

            // Builds two nested groups: the outer header GH<n> receives the head cells, which
            // addCells keeps out of DH in this mode, and the inner header GH<n+1> receives the
            // summary cells.
            if( summOnTop == true ) { // 요약줄을 상단에 붙여주는 경우
                ReportBand rpBand = new ReportBand( rowHX, name, key, 0, hg, new Vector<String>(), new Vector<String>(), new Vector<String>(), RowCnvMode, true, grpB, grpF, new Hashtable() );
                rpBand.setGroups( new Vector<Object>() );
                pComp.addBand( rpBand );

                // save is raised so the inner group takes the next number, for example GH4 outer
                // and GH5 inner.
                save++;
                String rowHY = "GH" + save;
                String rowFY = "GF" + save;

                ReportBand rpBand2 = new ReportBand( rowHY, "GROUP_Y HEADER", "GROUP_Y", hg, hg, new Vector<String>(), new Vector<String>(), new Vector<String>(), RowCnvMode, grpH, grpB, grpF, new Hashtable() );
                rpBand2.setGroups( new Vector<Object>() );
                pComp.addBand( rpBand2 );

                // The head cells use the same grid rows as in the DH call; the summary rows follow
                // the head and body rows in heights[].
                startRow = 0;
                stopRow = head_height - 1;
                addCells( form, pComp, rowHX, startRow, stopRow, head_list, summOnTop );

                startRowAGrid = head_height + body_height;
                stopRowAGrid = head_height + body_height + summ_height - 1;

                addCells( form, pComp, rowHY, startRowAGrid, stopRowAGrid, summ_list, summOnTop );

                // 현재 밴드 높이의 합
                Vector vec = pComp.getBands();
                // needHeight is the total size of all bands at this point, including the two new
                // headers; both footers are placed at it with size 0.
                needHeight = 0;

                for( int bandIndex = 0; bandIndex < vec.size(); bandIndex++ ) {
                    needHeight += (((ReportBand)vec.get( bandIndex )).getSize());
                }

                // Footers are added inner first, GF<n+1> and then GF<n>, the reverse of the header
                // order.
                ReportBand rpBand3 = new ReportBand( rowFY, "GROUP_Y FOOTER", "GROUP_Y", needHeight, 0, Trigger, Border, BorderInfo, RowCnvMode, grpH, grpB, grpF, Fonts_info );
                rpBand3.setGroups( new Vector<Object>() );
                pComp.addBand( rpBand3 );

                ReportBand rpBand4 = new ReportBand( rowFX, footerName, GROUP, needHeight, 0, Trigger, Border, BorderInfo, RowCnvMode, grpH, grpB, grpF, Fonts_info );
                rpBand4.setGroups( new Vector<Object>() );
                pComp.addBand( rpBand4 );
            } else { // 요약줄을 하단에 붙여주는 경우
                // Here needHeight is summed before the new bands are added, so the footer is
                // placed after the existing bands; the group header stays empty with size 0 and
                // the summary cells go into the footer.
                Vector vec = pComp.getBands();
                needHeight = 0;

                for( int bandIndex = 0; bandIndex < vec.size(); bandIndex++ ) {
                    needHeight += (((ReportBand)vec.get( bandIndex )).getSize());
                }

                ReportBand rpBand = new ReportBand( rowHX, name, key, 0, 0, new Vector<String>(), new Vector<String>(), new Vector<String>(), RowCnvMode, grpH, grpB, grpF, new Hashtable() );
                rpBand.setGroups( new Vector<Object>() );

                ReportBand rpBand2 = new ReportBand( rowFX, footerName, GROUP, needHeight, hg, Trigger, Border, BorderInfo, RowCnvMode, grpH, grpB, grpF, Fonts_info );
                rpBand2.setGroups( new Vector<Object>() );

                pComp.addBand( rpBand );
                pComp.addBand( rpBand2 );

                startRowAGrid = head_height + body_height;
                stopRowAGrid = head_height + body_height + summ_height - 1;
                // In both layouts the summary rows come after the head and body rows in heights[].
                addCells( form, pComp, rowFX, startRowAGrid, stopRowAGrid, summ_list, summOnTop );
            }
        }

        // Layout is recomputed only in fast mode, after all bands and cells are in place.
        if( form.viewer.isFastMode == true ) {
            pComp.computeLayout();
        }
        
        // 데이터 구성하기
        int rowIdx = -1;
        int rowLen = -1;

        // The data part has the same shape as the format part: rows 0 and 1 are not data, and the
        // field count of row 1, less its first field, sets rowLen.
        String strsRo[] = datBody.split( strRowByte );

        int datRows = strsRo.length;
        // rowIdx is the number of data rows, all rows after the first two; it is computed before
        // the check below, which returns the form without data when there are fewer than two rows.
        rowIdx = datRows - 2;

        if( datRows < 2 ) return form; // 데이터 오류

        String strsCo[] = (strsRo[1]).split( strColByte );

        rowLen = strsCo.length - 1;

        // A new table replaces any earlier viewer data, so only this dataset's values remain.
        form.viewer.datasetValues = new Hashtable<>();
        String dDatas[][] = new String[rowIdx][rowLen];

        // Each row drops its first field, so field j + 1 goes to column j and lines up with COL_j;
        // a row with fewer fields leaves its last entries null.
        for( ii = 2; ii < rowIdx + 2; ii++ ) {
            strsCo = (strsRo[ii]).split( strColByte );
            int len = strsCo.length - 1;
            for( int j = 0; j < len; j++ ) {
                dDatas[ii - 2][j] = strsCo[j + 1];
            }
        }

        // Keyed by the same sqlId the component was bound to with setDataSetId.
        form.viewer.datasetValues.put( sqlId, dDatas );

        return form;
    }

    /**
     * Sizes band r_bandID to grid rows start_y..stop_y and fills it with one TABLE section holding
     * a CellItem per style in cellStyles, in list order. Positions come from the scaled widths and
     * from heights counted from start_y, so a cell's row is relative to the band's first grid row.
     * In band "DA" each cell is bound to field COL_<its list index> instead of its text. With
     * summOnTop, a call for "DH" only sets that band's size to 0. Needs widths and heights set by
     * buildReport first.
     */
    private void addCells( ReportForm form,
                           DataComponent parent_Comp,
                           String r_bandID,
                           int start_y,
                           int stop_y,
                           ArrayList<CellStyle> cellStyles,
                           boolean summOnTop ) {

        // Each cell starts with the same plain 9-point font by this name, unless a value
        // expression or the image type removes it below.
        int fontStyle = 0;
        String fontsName = "굴림체";
        int mapId = 9;

        boolean isUseTableLine = true;
        int bandSize = 0;

        ReportBand itm_band = parent_Comp.getBandByName( r_bandID );

        // When the summary goes on top, head cells are placed in a group header band instead, so
        // DH is collapsed to size 0 and left empty; otherwise DH is marked with setNoData(true).
        if( summOnTop == true && r_bandID.equals( "DH" ) == true ) {
            itm_band.setSize( 0 );
            return;
        } else {
            if( r_bandID.equals( "DH" ) == true ) {
                itm_band.setNoData( true );
            }
        }

        // Each call draws a new sequence number, so every section id, COMP<n>, differs within the
        // form.
        int sequence = form.nextSequence();
        String section_ID = "COMP" + sequence;

        // 진짜높이
        for( int v = start_y; v <= stop_y; v++ ) {
            // Inclusive range, rows start_y through stop_y; when stop_y is below start_y, as for a
            // part with no cells, the sum stays 0.
            bandSize += heights[v];
        }

        // 밴드 높이 설정
        itm_band.setSize( bandSize );

        // The section starts at 0, 0 within the band and is as tall as the band.
        ReportSection itm_table = new ReportSection( "TABLE", section_ID, 0, 0, itm_band.getPageNumber(), bandSize, 0 );
        itm_table.setViewer( form.viewer );

        for( int cellIndex = 0; cellIndex < cellStyles.size(); cellIndex++ ) {
            int xpos, ypos;

            CellStyle p_cell = cellStyles.get( cellIndex );

            String cType = "CELL";
            // nextRowId gives each cell its own CELL<n> id.
            String cID = "CELL" + form.nextRowId();

            xpos = 0; // x시작 위치
            ypos = 0; // y시작 위치
            Color cFColor = p_cell.foregroundColor; // Font color

            Hashtable<String, Object> binding = new Hashtable<String, Object>();
            boolean isVisible = true; // visible
            Color cBGColor = p_cell.backgroundColor;
            String viewValue = p_cell.value;
            Font cFont = new Font( fontsName, fontStyle, mapId );
            int alignX = p_cell.alignX;
            int alignY = p_cell.alignY;
            boolean isTransparent = false;
            boolean isHidden = false;
            boolean isAutoSize = p_cell.autosize;
            int btPosX = 0;
            int btPosY = 0;
            int vAlign = 0;
            String field = "";
            String dataType = "";
            String dField = "";
            String dWhere = "";
            int cFontID = 0;
            boolean isSelected = false;
            String name = "";
            Hashtable<String, Object> cellProps = new Hashtable<String, Object>();
            String cCaption = "";
            String orientation = "H";
            // Border lines are keyed L, T, R and B for the sides and DU and DD for the two
            // diagonals.
            Hashtable<String, LineStyle> tableLineHash = new Hashtable<String, LineStyle>(); // 테이블 라인 객체
            int autoFont = p_cell.autofont;
            boolean isMerge = p_cell.merge;
            boolean isSuppressing = p_cell.suppressing;
            int lineSpace = p_cell.lineSpace;
            int left_margin = p_cell.leftMargin; // 좌여백
            int top_margin = p_cell.topMargin; // 위여백
            int right_margin = p_cell.rightMargin; // 우여백
            int bottom_margin = p_cell.bottomMargin; // 아래여백

            // isUseTableLine is set to true above, so the borders here come from the CellStyle
            // border fields.
            if( isUseTableLine ) {
                tableLineHash.put( "L", new LineStyle( p_cell.leftBorderStyle, p_cell.leftBorderThickness, p_cell.leftBorderColor ) );
                tableLineHash.put( "T", new LineStyle( p_cell.topBorderStyle, p_cell.topBorderThickness, p_cell.topBorderColor ) );
                tableLineHash.put( "R", new LineStyle( p_cell.rightBorderStyle, p_cell.rightBorderThickness, p_cell.rightBorderColor ) );
                tableLineHash.put( "B", new LineStyle( p_cell.bottomBorderStyle, p_cell.bottomBorderThickness, p_cell.bottomBorderColor ) );
                tableLineHash.put( "DU", new LineStyle( p_cell.upDiagonalBorderStyle, p_cell.upDiagonalBorderThickness, p_cell.upDiagonalBorderColor ) );
                tableLineHash.put( "DD", new LineStyle( p_cell.downDiagonalBorderStyle, p_cell.downDiagonalBorderThickness, p_cell.downDiagonalBorderColor ) );

            } else {
                tableLineHash.put( "L", new LineStyle( 0, 0, Color.black ) );
                tableLineHash.put( "T", new LineStyle( 0, 0, Color.black ) );
                tableLineHash.put( "R", new LineStyle( 0, 0, Color.black ) );
                tableLineHash.put( "B", new LineStyle( 0, 0, Color.black ) );
                tableLineHash.put( "DU", new LineStyle( -1, 0, Color.black ) );
                tableLineHash.put( "DD", new LineStyle( -1, 0, Color.black ) );
            }
           
            // xpos sums the widths of every column left of the cell, and the end point adds the
            // widths it spans: with widths {6, 4, 0}, a cell at col 1 with colspan 1 runs from x 6
            // to 10.
            for( int k = 0; k < p_cell.col; k++ ) {
                xpos += widths[k];
            }
            // Rows count from start_y: with heights {20, 25, 30}, start_y 1 and a cell at row 1
            // with rowspan 1, ypos is heights[1] = 25 and zentai_Y is 25 + heights[2] = 55.
            for( int z = start_y; z < start_y + p_cell.row; z++ ) {
                ypos += heights[z];
            }

            int zentai_X = xpos;
            int zentai_Y = ypos;

            for( int j = p_cell.col; j < p_cell.col + p_cell.colSpan; j++ ) {
                zentai_X += widths[j];
            }

            for( int o = start_y + p_cell.row; o < start_y + p_cell.row + p_cell.rowSpan; o++ ) {
                zentai_Y += heights[o];
            }

            // Body cells show no fixed text; each is bound to the dataset column at the same
            // position as the cell in the list, COL_0 for the first.
            if( r_bandID.equals( "DA" ) == true ) {
                viewValue = "";
                field = "COL_" + cellIndex;
                dataType = "string";
            }
           
            // True only when the background's RGB value equals white's.
            boolean cFContents_Color = p_cell.backgroundColor.getRGB() == Color.white.getRGB() ? true : false;
            
            // 수식 바인딩
            putExpression( binding, 11, p_cell.halignExpr );
            // Each expression is parsed into a binding keyed by its number as a string; empty ones
            // are skipped inside putExpression.
            putExpression( binding, 12, p_cell.valignExpr );
            // Key 0 is written here and again below, so the later call decides it: a DA image cell
            // binds ":COL_<n>", every other cell binds its value expression.
            putExpression( binding, 0, p_cell.valueExpr );

            // 데이타값
            if( r_bandID.equals( "DA" ) == true && p_cell.cellType.equals( "image" ) ) {
                putExpression( binding, 0, ":" + field );
            } else {
                putExpression( binding, 0, p_cell.valueExpr );
            }

            putExpression( binding, 6, p_cell.backgroundExpr );
            putExpression( binding, 4, p_cell.foregroundExpr );

            // fontExpr is always empty for image cells, since buildCellStyle clears it for them.
            if( p_cell.fontExpr.equals( "" ) == false ) {
                putExpression( binding, 10, p_cell.fontExpr );
            }

            putExpression( binding, 17, p_cell.autosizeExpr );
            putExpression( binding, 46, p_cell.autofontExpr );
            putExpression( binding, 48, p_cell.mergeExpr );
            putExpression( binding, 26, p_cell.leftBorderStyleExpr );
            putExpression( binding, 27, p_cell.leftBorderThicknessExpr );
            putExpression( binding, 28, p_cell.leftBorderColorExpr );
            putExpression( binding, 29, p_cell.rightBorderStyleExpr );
            putExpression( binding, 30, p_cell.rightBorderThicknessExpr );
            putExpression( binding, 31, p_cell.rightBorderColorExpr );
            putExpression( binding, 20, p_cell.topBorderStyleExpr );
            putExpression( binding, 21, p_cell.topBorderThicknessExpr );
            putExpression( binding, 22, p_cell.topBorderColorExpr );
            putExpression( binding, 23, p_cell.bottomBorderStyleExpr );
            putExpression( binding, 24, p_cell.bottomBorderThicknessExpr );
            putExpression( binding, 25, p_cell.bottomBorderColorExpr );
            putExpression( binding, 32, p_cell.upDiagonalBorderStyleExpr );
            putExpression( binding, 33, p_cell.upDiagonalBorderThicknessExpr );
            putExpression( binding, 34, p_cell.upDiagonalBorderColorExpr );
            putExpression( binding, 35, p_cell.downDiagonalBorderStyleExpr );
            putExpression( binding, 36, p_cell.downDiagonalBorderThicknessExpr );
            putExpression( binding, 37, p_cell.downDiagonalBorderColorExpr );

            // A non-empty value expression drops the fixed font and turns autosize off below.
            String valueExpr = p_cell.valueExpr;
            if( valueExpr.equals( "" ) == false ) {
                cFont = null;
            }

            // The first point is the cell's top-left corner and the second is xpos, ypos plus the
            // spanned widths and heights.
            CellItem citm = new CellItem( cType, cID, new Point( xpos, ypos ), new Point( zentai_X, zentai_Y ), cFColor, binding, isVisible, cBGColor, cFContents_Color, 
                                          viewValue, cFont, alignX, alignY, isTransparent, isHidden, btPosX, btPosY, vAlign, field, dataType, dField, 
                                          dWhere, cFontID, isSelected, name, cellProps, cCaption, orientation, tableLineHash, autoFont );
            
            // Margins and line spacing are copied from the style after construction.
            citm.setUbiViewer( form.viewer );
            citm.setLeftMargin( left_margin );
            citm.setRightMargin( right_margin );
            citm.setTopMargin( top_margin );
            citm.setBottomMargin( bottom_margin );
            citm.setLineSpace( lineSpace );
            citm.setStrike( false );

            // Image cells carry no font; imageRate "none" keeps the original size,
            // "fixaspectratio" sets a fixed rate, and any other value, including empty, only turns
            // original size off.
            if( p_cell.cellType.equals( "image" ) ) {          // 이미지확대방법설정
                citm.setFont( null );

                if( p_cell.imageRate.equals( "none" ) ) {
                    citm.setOriginalSize( true );
                } else if( p_cell.imageRate.equals( "fixaspectratio" ) ) {
                    citm.setOriginalSize( false );
                    citm.setFixedRate( true );             // 기존비율유지
                } else {
                    citm.setOriginalSize( false );
                    citm.setOriginalSize( false );
                }
            } else {
                if( valueExpr.equals( "" ) == false ) {
                    citm.setFont( null );
                } else {
                    // autofont is applied only to non-image cells without a value expression.
                    citm.setAutofont( autoFont );
                }

                // Merged cells never autosize; unmerged ones autosize only when there is no value
                // expression and the style's autosize flag is set.
                citm.setIsMerge( isMerge );
                if( isMerge == false ) {
                    if( valueExpr.equals( "" ) == false ) {
                        citm.setAutosize( false );
                    } else {
                        citm.setAutosize( isAutoSize );
                    }
                } else {
                    citm.setAutosize( false );
                }
            }

            itm_table.addItem( citm );
            
            // Suppressing is recorded only for body cells, by adding the cell's field name to the
            // band's name list.
            if( r_bandID.equals( "DA" ) == true && isSuppressing ) {
                itm_band.getNames().add( field );
            }
        }

        int dst_Index = parent_Comp.getBandIndex( r_bandID );
        // The table section is added to the band it was built for.
        parent_Comp.addComponent( dst_Index, itm_table );
    }
    /**
     * Parses a non-blank expression with ExprParser and stores the result under the index as a
     * string, replacing any earlier entry with that key; blank or whitespace-only text adds
     * nothing. strval must not be null; the CellStyle fields passed here come from getValue, which
     * gives "" instead of null.
     */
    private void putExpression( Hashtable<String,Object> binding, int index, String strval ) {

        strval = strval.trim();
        if( strval.equals( "" ) == false ) {
            ReportGroup rg = ExprParser.parse( strval );
            binding.put( String.valueOf( index ), rg );
        }
    }
    /**
     * Reads one cell record into a new CellStyle, filling absent numeric fields with defaults:
     * margins, line space, side border styles and autofont 0, side border thickness 1, diagonal
     * border style -1 and thickness 0, with black passed as the fallback border color. row, col,
     * rowspan and colspan have no default, so new Integer throws NumberFormatException when one is
     * missing. Boolean fields are true only for the text "true" in any case.
     */
    private CellStyle buildCellStyle( String[] values, int gridRow ) {

        CellStyle cre_item = new CellStyle( this );

        cre_item.type = getValue( values, gridRow, TYPE_ATTR );
        cre_item.row = new Integer( getValue( values, gridRow, ROW_ATTR ) );
        cre_item.col = new Integer( getValue( values, gridRow, COL_ATTR ) );
        cre_item.rowSpan = new Integer( getValue( values, gridRow, ROWSPAN_ATTR ) );
        cre_item.colSpan = new Integer( getValue( values, gridRow, COLSPAN_ATTR ) );
        cre_item.align = getValue( values, gridRow, ALIGN_ATTR );
        cre_item.halignExpr = getValue( values, gridRow, "halignexpr" );
        cre_item.valignExpr = getValue( values, gridRow, "valignexpr" );
        cre_item.value = getValue( values, gridRow, "value" );

        cre_item.valueExpr = getValue( values, gridRow, "valueexpr" );
        cre_item.parseAlignment( cre_item.align );
        cre_item.setBackgroundColor( getValue( values, gridRow, "background" ) );

        cre_item.backgroundExpr = getValue( values, gridRow, "backgroundexpr" );
        cre_item.setForegroundColor( getValue( values, gridRow, "foreground" ) );
        cre_item.foregroundExpr = getValue( values, gridRow, "foregroundexpr" );
        // celltype is read early because image cells get an empty font expression whatever the
        // record holds.
        String ntype = getValue( values, gridRow, "celltype" );
        if( ntype.equals( "image" ) ) {
            cre_item.fontExpr = "";
        } else {
            cre_item.fontExpr = getValue( values, gridRow, "fontexpr" );
        }

        cre_item.merge = new Boolean( getValue( values, gridRow, "merge" ) ).booleanValue();
        cre_item.mergeExpr = getValue( values, gridRow, "mergeexpr" );
        // autosize defaults to true only when the field is empty; any text other than "true", in
        // any case, gives false.
        String otm = getValue( values, gridRow, "autosize" );
        if( otm.equals( "" ) == true ) {
            cre_item.autosize = true;
        } else {
            cre_item.autosize = new Boolean( otm ).booleanValue();
        }
        cre_item.autosizeExpr = getValue( values, gridRow, "autosizeexpr" );

        otm = getValueOrDefault( values, gridRow, "autofont", "0" );
        cre_item.autofont = new Integer( otm ).intValue();

        cre_item.autofontExpr = getValue( values, gridRow, "autofontexpr" );

        otm = getValueOrDefault( values, gridRow, "linespace", "0" );
        cre_item.lineSpace = new Integer( otm ).intValue();
       
        cre_item.suppressing = new Boolean( getValue( values, gridRow, "suppressing" ) ).booleanValue();

        otm = getValueOrDefault( values, gridRow, "leftmargin", "0" );
        cre_item.leftMargin = new Integer( otm ).intValue();

        otm = getValueOrDefault( values, gridRow, "topmargin", "0" );
        cre_item.topMargin = new Integer( otm ).intValue();

        otm = getValueOrDefault( values, gridRow, "rightmargin", "0" );
        cre_item.rightMargin = new Integer( otm ).intValue();

        otm = getValueOrDefault( values, gridRow, "bottommargin", "0" );
        cre_item.bottomMargin = new Integer( otm ).intValue();

        otm = getValueOrDefault( values, gridRow, "leftborderstyle", "0" );
        cre_item.leftBorderStyle = new Integer( otm ).intValue();
      
        otm = getValueOrDefault( values, gridRow, "leftborderthickness", "1" );
        cre_item.leftBorderThickness = new Integer( otm ).intValue();

        cre_item.leftBorderColor = cre_item.parseColor( getValue( values, gridRow, "leftbordercolor" ), Color.black );

        otm = getValueOrDefault( values, gridRow, "topborderstyle", "0" );
        cre_item.topBorderStyle = new Integer( otm ).intValue();

        otm = getValueOrDefault( values, gridRow, "topborderthickness", "1" );
        cre_item.topBorderThickness = new Integer( otm ).intValue();

        cre_item.topBorderColor = cre_item.parseColor( getValue( values, gridRow, "topbordercolor" ), Color.black );

        otm = getValueOrDefault( values, gridRow, "rightborderstyle", "0" );
        cre_item.rightBorderStyle = new Integer( otm ).intValue();

        otm = getValueOrDefault( values, gridRow, "rightborderthickness", "1" );
        cre_item.rightBorderThickness = new Integer( otm ).intValue();

        cre_item.rightBorderColor = cre_item.parseColor( getValue( values, gridRow, "rightbordercolor" ), Color.black );

        otm = getValueOrDefault( values, gridRow, "bottomborderstyle", "0" );
        cre_item.bottomBorderStyle = new Integer( otm ).intValue();

        otm = getValueOrDefault( values, gridRow, "bottomborderthickness", "1" );
        cre_item.bottomBorderThickness = new Integer( otm ).intValue();

        cre_item.bottomBorderColor = cre_item.parseColor( getValue( values, gridRow, "bottombordercolor" ), Color.black );

        otm = getValueOrDefault( values, gridRow, "updiagonalborderstyle", "-1" );
        cre_item.upDiagonalBorderStyle = new Integer( otm ).intValue();

        otm = getValueOrDefault( values, gridRow, "updiagonalborderthickness", "0" );
        cre_item.upDiagonalBorderThickness = new Integer( otm ).intValue();

        cre_item.upDiagonalBorderColor = cre_item.parseColor( getValue( values, gridRow, "updiagonalbordercolor" ), Color.black );
        otm = getValueOrDefault( values, gridRow, "downdiagonalborderstyle", "-1" );
        cre_item.downDiagonalBorderStyle = new Integer( otm ).intValue();

        otm = getValueOrDefault( values, gridRow, "downdiagonalborderthickness", "0" );
        cre_item.downDiagonalBorderThickness = new Integer( otm ).intValue();

        cre_item.downDiagonalBorderColor = cre_item.parseColor( getValue( values, gridRow, "downdiagonalbordercolor" ), Color.black );

        cre_item.leftBorderStyleExpr = getValue( values, gridRow, "leftborderstyleexpr" );
        cre_item.leftBorderThicknessExpr = getValue( values, gridRow, "leftborderthicknessexpr" );
        cre_item.leftBorderColorExpr = getValue( values, gridRow, "leftbordercolorexpr" );
        cre_item.rightBorderStyleExpr = getValue( values, gridRow, "rightborderstyleexpr" );
        cre_item.rightBorderThicknessExpr = getValue( values, gridRow, "rightborderthicknessexpr" );
        cre_item.rightBorderColorExpr = getValue( values, gridRow, "rightbordercolorexpr" );
        cre_item.topBorderStyleExpr = getValue( values, gridRow, "topborderstyleexpr" );
        cre_item.topBorderThicknessExpr = getValue( values, gridRow, "topborderthicknessexpr" );
        cre_item.topBorderColorExpr = getValue( values, gridRow, "topbordercolorexpr" );
        cre_item.bottomBorderStyleExpr = getValue( values, gridRow, "bottomborderstyleexpr" );
        cre_item.bottomBorderThicknessExpr = getValue( values, gridRow, "bottomborderthicknessexpr" );
        cre_item.bottomBorderColorExpr = getValue( values, gridRow, "bottombordercolorexpr" );
        cre_item.upDiagonalBorderStyleExpr = getValue( values, gridRow, "updiagonalborderstyleexpr" );
        cre_item.upDiagonalBorderThicknessExpr = getValue( values, gridRow, "updiagonalborderthicknessexpr" );
        cre_item.upDiagonalBorderColorExpr = getValue( values, gridRow, "updiagonalbordercolorexpr" );
        cre_item.downDiagonalBorderStyleExpr = getValue( values, gridRow, "downdiagonalborderstyleexpr" );
        cre_item.downDiagonalBorderThicknessExpr = getValue( values, gridRow, "downdiagonalborderthicknessexpr" );
        cre_item.downDiagonalBorderColorExpr = getValue( values, gridRow, "downdiagonalbordercolorexpr" );
        cre_item.cellType = ntype;
        cre_item.imageRate = getValue( values, gridRow, "imagerate" );

        return cre_item;
    }
    /**
     * Returns the raw text of attrName's slot in one record, or "" when the name is not in
     * ATTRIBUTE_NAMES, the slot is null, or the slot holds only an ETX character; the name must
     * match exactly, including case.
     */
    private String getValue( String[] values, int gridRow, String attrName ) {

        int nPos = -1;
        String ret = null;

        nPos = this.indexOfAttribute( attrName );

        if( nPos < 0 || nPos > (ATTRIBUTE_COUNT - 1) ) {
            return "";
        }

        if( values[nPos] == null ) {
            return "";
        } else if( values[nPos].length() == 1 && values[nPos].charAt( 0 ) == '\003' ) { // ETX
            return "";
        } else {
            ret = values[nPos];
        }

        return ret;
    }
   

 
    /**
     * Like getValue, but also returns defaultValue for an empty slot, so the numeric fields in
     * buildCellStyle can be parsed without a separate empty check.
     */
    private String getValueOrDefault( String[] values, int gridRow, String attrName, String defaultValue ) {

        int nPos = -1;

        nPos = this.indexOfAttribute( attrName );

        if( nPos < 0 || nPos > (ATTRIBUTE_COUNT - 1) ) {
            return defaultValue;
        }

        if( values[nPos] == null || values[nPos].equals( "" ) ) {
            return defaultValue;

        } else if( values[nPos].length() == 1 && values[nPos].charAt( 0 ) == '\003' ) { // ETX
            return defaultValue;
        } else {
            return values[nPos];
        }
    }
     /**
      * Linear, case-sensitive search of ATTRIBUTE_NAMES that returns the first matching position
      * or -1; header names were matched without regard to case in buildReport, while every name
      * passed here is written in lower case as in the table.
      */
     private int indexOfAttribute( String attrName ) {
      
        int pos;
        pos = -1;

        for( int i = 0; i<ATTRIBUTE_COUNT; i++ ) {
            if( ATTRIBUTE_NAMES[i].equals( attrName ) ) {
                pos = i;
                break;
            }
        }
        
        return pos;
    }
}
