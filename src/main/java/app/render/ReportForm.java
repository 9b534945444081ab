package app.render;

import app.htmltext.ValueFormatter;
import app.log.AppLog;
import app.log.SqlFormatConstants;
import app.report.model.DataSourceInfo;
import app.report.model.FontSpec;
import app.report.model.KeyValuePair;
import app.report.model.LineStyle;
import app.report.model.PageSetup;
import app.report.model.QueryInfo;
import app.report.model.SqlQuery;
import app.report.model.StyleMap;
import app.report.model.TextHolder;
import app.report.model.UbiConnectionConfig;
import report.component.ReportComponent;
import report.component.ReportContainer;

import org.jdom.Element;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.UnicodeFormatter;
import com.quadebex.common.util.XmlUtil;
import com.quadebex.viewer.report.preview.UbiViewer;
import com.quadebex.viewer.report.repository.item.CellItem;
import com.quadebex.viewer.report.repository.item.ReportItem;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ReportForm implements Cloneable, SqlFormatConstants{

	//순번 상수 ────────────────────────────────────────────────────────────────
		public final int index0= 0;
		public final int index1= 1;
		public final int index2= 2;
		public final int index3= 3;
		public final int index4= 4;
		public final int index5= 5;
		public final int index6= 6;
		public final int index7= 7;
		public final int index8= 8;
		public final int index9= 9;
		public final int index10= 10;
		public final int index11= 11;
		public final int index12= 12;
		public final int index13= 13;
		public final int index14= 14;
		public final int index15= 15;
		public final int index16= 16;
		public final int index17= 17;
		public final int index18= 18;
		public final int index19= 19;
		public final int index20= 20;
		public final int index21= 21;

		//	참조 정보 변수 ────────────────────────────────────────────────────────────
			private String formId; //이 오브젝트를 구분하기 위한 식별자
			private TextHolder size; //크기 정보
			private PageSetup pageSetup; //출력 정보
			private ValueTable values; //변수 정보
			private Hashtable elements; //데이터소스 정보
			private Hashtable variables; //사용자변수 정보
			private Hashtable sections; //섹션 정보
			private Hashtable objects; //오브젝트 정보
			private Hashtable dataSources; //쿼리 정보

	//필드 정보 변수 ───────────────────────────────────────────────────────────
		public Hashtable fields= new Hashtable();  //필드 정보

	//동적 정보 변수 시작 ───────────────────────────────────────────────────────
		private ReportContainer repository; //아이템 레포지토리
		/**
		 * The array has 21 slots, 0 through 20, and equals() compares every one of them.
		 */
		public int[] counters= new int[21]; //순번 카운터
		public int sequence; //순번
		public int kind= 0; //폼 종류

	//일시 정보변수 시작 ────────────────────────────────────────────────────────
		public transient int scale= 1; //크기조절 스케일
		public transient int pageIndex= 0; //출력시 현재 페이지 순서
		public transient int currentPage= 0; //출력중인 페이지 번호 (1부터)
		public transient int exportType= 0; //내보내기 종류 (18: URF)
		public transient int rowIndex= 0; //출력시 현재 행 번호
		public transient int[] pageBreaks= null; //출력시 페이지 구분 정보
		public transient boolean dirty= false; //사양 변경 여부
		public transient boolean printing= false; //출력 중 여부
		public transient String prefix= "";
		public transient String suffix= "";
		public transient int selectedIndex= -1; //현재 선택된 항목
		public transient int depth= 0;
		public transient int pageCount= 0; //총 페이지수
		public transient ReportComponent currentItem; // 항목에 대한 래핑 클래스
		public transient ReportItem selectedItem; // 지정된 항목의 오브젝트
		public transient boolean modified= false; //템플릿 변경여부

	//인쇄 정보 변수 시작 ───────────────────────────────────────────────────────
		public Vector fonts= new Vector(); //기록된 폰트정보
		public Vector borders= new Vector(); //기록된 선 정보
		/**
		 * The reference is final but the array elements are not. Writing into this array changes
		 * the color default used by every later writeBorderInfo call.
		 */
		public final int[] defaultColor= {0,0,0}; //기본선색
		public Hashtable styles= new Hashtable(); //스타일 정보
		public Hashtable cells= new Hashtable(); //셀 정보
		public Hashtable texts= new Hashtable(); //텍스트 정보
		public UbiViewer viewer; //뷰어정보

	//뷰어 정보 변수 ───────────────────────────────────────────────────────────
		public int pageNo= 0; //인쇄시 출력하고자 하는 페이지 정보
		public String pageTarget= "All"; //인쇄시 출력하고자 하는 페이지들의 종류
		public String title= "";
		private boolean printable= false; //출력 가능 여부
		private boolean locked= false; //잠금 여부
		public Hashtable properties= new Hashtable(); //사용자 속성
		public Hashtable images= new Hashtable(); //이미지 정보
		/** The rows of the queries once fetched (BlobImageLoader) and the images of BLOB columns. */
		public FormData dataSource= new FormData();
		public FormData resources= dataSource;
		/** Keys of the images of BLOB cells by cell value, so equal values share one image in the output. */
		public transient Hashtable blobKeys= new Hashtable();
		private int nextId= 0;
		public ArrayList extraRows= null; //추가 rowId정보
		public ArrayList extraColumns= null; //추가 columnId정보
		private String reportName= "";
		private String fileName= "";

		private int rowCount= 0;
		private Vector pendingStyles;
		private Vector pendingBorders;

	//접근자 ─────────────────────────────────────────────────────────────────────

		//───────────────────────────────────────────────────────────────────────
		//  함수설명	:	생성자
		// 	입력항목	:	없음
		//	리턴값	 	: 	폼
		//───────────────────────────────────────────────────────────────────────
		public ReportForm() {
			super();

			//일반변수 객체 생성
			this.size= new TextHolder();
			this.pageSetup= new PageSetup();
			this.values= new ValueTable();
			this.elements= new Hashtable();
			this.variables= new Hashtable();
			this.sections= new Hashtable();
			this.objects= new Hashtable();
			this.dataSources= new Hashtable();
			this.fields= new Hashtable();
			this.repository= new ReportContainer();

			//카운터 초기화
			for(int i = 0 ; i < this.counters.length; i++) {
				this.counters[i]= 0;
			}//end for
			this.sequence= 0;

			this.pendingStyles= new Vector();
			this.pendingBorders= new Vector();

			//폰트, 선 정보 초기화
			this.fonts.removeAllElements();
			this.borders.removeAllElements();

		} //end constructor

		//───────────────────────────────────────────────────────────────────────
		//  함수설명	:	생성자
		// 	입력항목	:	뷰어
		//	리턴값	 	: 	폼
		//───────────────────────────────────────────────────────────────────────
		public ReportForm(UbiViewer pViewer) {
			// this() runs first, so every table and the repository exist before the viewer is
			// attached.
			this();

			this.viewer= pViewer;
		} //end constructor

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setFormId
		// 	함수설명	: 	식별자 설정
		// 	입력항목	:	식별자
		// 	리턴값		:
		//───────────────────────────────────────────────────────────────────────
		public final void setFormId(String pFormId) {
			this.formId= pFormId;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getFormId
		// 	함수설명	: 	식별자 조회
		// 	입력항목	:
		// 	리턴값		:	식별자
		//───────────────────────────────────────────────────────────────────────
		public final String getFormId() {
			return(this.formId);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getSize
		// 	함수설명	:	폼크기 정보 리턴
		// 	입력항목	:
		//	리턴값		:	폼크기
		//───────────────────────────────────────────────────────────────────────
		public final TextHolder getSize() {
			return this.size;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setSize
		// 	함수설명	:	폼크기 정보 등록
		// 	입력항목	:	폼크기
		//	리턴값		:
		//───────────────────────────────────────────────────────────────────────
		public final void setSize(TextHolder pSize) {
			this.size= pSize;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setPageSetup
		// 	함수설명	:	출력사양을 등록한다.
		// 	입력항목	:   출력사양정보 (출력사양)
		// 	리턴값		:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setPageSetup(PageSetup pPageSetup) {
			this.pageSetup= pPageSetup;
		} //end setPageSetup

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getPageSetup
		// 	함수설명	:	출력사양을 리턴한다.
		// 	입력항목	:   없음
		//	리턴값	 	:	출력사양
		//───────────────────────────────────────────────────────────────────────
		public final PageSetup getPageSetup() {
			return(this.pageSetup);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setValues
		// 	함수설명	:   변수정보를 등록
		// 	입력항목	:   변수정보 (ValueTable)
		// 	리턴값	 	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setValues(ValueTable pValues) {
			this.values= pValues;
		} //end setValues

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getValues
		// 	함수설명	:   변수정보를 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   변수정보(ValueTable)
		//───────────────────────────────────────────────────────────────────────
		public final ValueTable getValues() {
			return(this.values);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setElements
		// 	함수설명	:   항목정보(Hashtable)를 등록
		// 	입력항목	:   항목정보(Hashtable)
		// 	리턴값	 	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setElements(Hashtable pElements) {
			this.elements= pElements;
		} //end setElements

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getAllElements
		// 	함수설명	:   변수, 항목의 모든 정보를 name을 키로 하는
		// 				Hashtable 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   항목정보(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getAllElements() {
			Hashtable returnVal= new Hashtable();
			String key;
			Enumeration enumeration;

			enumeration= this.elements.keys();
			while(enumeration.hasMoreElements()) {
				key= enumeration.nextElement().toString();
				returnVal.put(key, this.elements.get(key));
			}
			// Variables are copied after elements, so when a name exists in both tables the
			// variable replaces the element in the result. Only the table is new; the values are
			// the same objects.
			enumeration= this.variables.keys();
			while(enumeration.hasMoreElements()) {
				key= enumeration.nextElement().toString();
				returnVal.put(key, this.variables.get(key));
			}
			return(returnVal);
		}//end getAllElements

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getElements
		// 	함수설명	:   항목정보(Hashtable)를 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   항목정보(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getElements() {
			return(this.elements);
		} //end getElements

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setVariables
		// 	함수설명	:   변수 정보(Hashtable)를 등록
		// 	입력항목	:   변수 정보(Hashtable)
		// 	리턴값	 	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setVariables(Hashtable pVariables) {
			this.variables= pVariables;
		} //end setVariables

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getVariables
		// 	함수설명	:   변수 정보(Hashtable)를 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   변수 정보(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getVariables() {
			return(this.variables);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setSections
		// 	함수설명	:   폼의 섹션 정보를 등록
		// 	입력항목	:   섹션정보(Hashtable)
		// 	리턴값	 	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setSections(Hashtable pSections) {
			this.sections= pSections;
		} //end setSections

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getSections
		// 	함수설명	:   폼의 섹션 정보를 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   섹션정보(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getSections() {
			return(this.sections);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getObjects
		// 	함수설명	:   폼의 모든 오브젝트 정보를 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   오브젝트 정보(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getObjects() {
			return(this.objects);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setObjects
		// 	함수설명	:   폼의 모든 오브젝트 정보를 등록
		// 	입력항목	:   오브젝트 정보(Hashtable)
		//	리턴값	 	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setObjects(Hashtable pObjects) {
			this.objects= pObjects;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setFields
		// 	함수설명	:   폼의 필드 정보를 등록
		// 	입력항목	:   필드 정보(Hashtable)
		//	리턴값	 	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setFields(Hashtable pFields) {
			this.fields= pFields;
		} //end setFields

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getFields
		// 	함수설명	:   폼의 필드 정보를 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   필드정보(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getFields() {
			return(this.fields);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setDataSources
		// 	함수설명	:   쿼리 정보를 Hashtable형태로 등록한다.
		// 	입력항목	:   쿼리 정보(Hashtable)
		//	리턴값	 	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setDataSources(Hashtable pDataSources) {
			this.dataSources= pDataSources;
		} //end setDataSources

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getDataSources
		// 	함수설명	:   보고서에 포함된 쿼리를 리턴.
		// 	입력항목	:   없음
		//	리턴값	 	:   쿼리정보(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getDataSources() {
			return(this.dataSources);
		} //end getDataSources

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getSectionsByDbid
		// 	함수설명	:   데이터베이스별 섹션 목록을 리턴
		// 	입력항목	:   데이터베이스 id
		//	리턴값	 	:   섹션 목록(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getSectionsByDbid(String pDbid) {
			Hashtable returnVal= new Hashtable();
			Enumeration enumeration; //Hashtable의 접근을 위한 Iterator
			SqlQuery section;

			enumeration= this.sections.keys();
			while(enumeration.hasMoreElements()) {
				section= ((SqlQuery) this.sections.get(enumeration.nextElement()));
				// Matching sections are collected under getTitle(), not under their key in
				// sections. Two matches with the same title leave only one, and which one survives
				// depends on Hashtable enumeration order. A section with a null getDbid() throws
				// NullPointerException.
				if(section.getDbid().equals(pDbid)) { //DB 정보가 같은 섹션모음
					returnVal.put(section.getTitle(), section);
				}
			}//end while

			return (returnVal);
		}//end getSectionsByDbid

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getObjectsByDbid
		// 	함수설명	:   데이터베이스별 오브젝트 목록을 리턴
		// 	입력항목	:   데이터베이스 id
		//	리턴값	 	:   오브젝트 목록(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getObjectsByDbid(String pDbid) {
			Hashtable returnVal= new Hashtable();
			Enumeration enumeration; //Hashtable의 접근을 위한 Iterator
			SqlQuery object;

			enumeration= this.objects.keys();
			while(enumeration.hasMoreElements()) {
				object= ((SqlQuery) this.objects.get(enumeration.nextElement()));
				// Same rule as getSectionsByDbid: matching objects are re-keyed by title.
				if(object.getDbid().equals(pDbid)) { //DB 정보가 같은 오브젝트모음
					returnVal.put(object.getTitle(), object);
				}
			}//end while

			return (returnVal);
		}//end getObjectsByDbid

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getDataSourcesByDbid
		// 	함수설명	:   데이터베이스별 쿼리 목록을 리턴
		// 	입력항목	:   데이터베이스 id
		//	리턴값	 	:   쿼리 목록(Hashtable)
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getDataSourcesByDbid(String pDbid) {
			Hashtable returnVal= new Hashtable();
			Enumeration enumeration; //Hashtable의 접근을 위한 Iterator
			QueryInfo dataSource;

			enumeration= this.dataSources.keys();
			while(enumeration.hasMoreElements()) { //각항목별 쿼리찾기
				dataSource= ((QueryInfo) this.dataSources.get(enumeration.nextElement()));
				if(dataSource.getDbid().equals(pDbid)) { //DB 정보가 같은 쿼리모음
					// Matching queries are re-keyed by getName(), so queries sharing a name
					// collapse into one entry.
					returnVal.put(dataSource.getName(), dataSource);
				}
			}//end while

			return (returnVal);
		}//end getDataSourcesByDbid

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	countSectionItems
		// 	함수설명	:   섹션명으로 조회한 섹션의 항목 수
		// 	입력항목	:   섹션명
		//	리턴값	 	:   항목 수
		//───────────────────────────────────────────────────────────────────────
		public final int countSectionItems(String pTitle) {
			int returnVal; //섹션 항목 수
			SqlQuery section; //섹션정보

			// A title that StrUtil.isNull reports as null returns 0 without a lookup. An unknown
			// title also gives 0.
			if(StrUtil.isNull(pTitle)) {
				return(0);
			}
			returnVal= 0;
			section= (SqlQuery) this.sections.get(pTitle);
			if(section != null) {
				returnVal= section.getColumns().size();
			}
			return(returnVal);
		}//end countSectionItems

		//───────────────────────────────────────────────────────────────────────
		// 	함수명		: 	setRepository
		// 	함수설명	: 	레포지토리를 등록
		// 	입력항목	:	ReportContainer
		//	리턴값	 	:
		//───────────────────────────────────────────────────────────────────────
		public final void setRepository(ReportContainer pRepository) {
			this.repository= pRepository;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getRepository
		// 	함수설명	:   레포지토리 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   레포지토리
		//───────────────────────────────────────────────────────────────────────
		public final ReportContainer getRepository() {
			return(this.repository);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	nextRowId
		// 	함수설명	:   신규행의 Id로 사용하기 위한 순번 번호 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   번호
		//───────────────────────────────────────────────────────────────────────
		public final int nextRowId() {
			// The counter is pre-incremented, so ids start at 1 on a new form; after two calls the
			// next row id is 3. Row ids use slot 0 and column ids slot 19 of the same counters
			// array, and equals() compares both.
			this.counters[0]++;
			return counters[0];
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	nextColumnId
		// 	함수설명	:   신규열의 Id로 사용하기 위한 순번 번호 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   번호
		//───────────────────────────────────────────────────────────────────────
		public final int nextColumnId() {
			// Column ids come from slot 19, independent of the row counter in slot 0.
			this.counters[19]++;
			return counters[19];
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	nextSequence
		// 	함수설명	:   요소,항목등의  Id로 사용하기 위한 순번 번호 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   번호
		//───────────────────────────────────────────────────────────────────────
		public final int nextSequence() {
			// sequence is kept apart from counters. It starts at 0, so the first id handed out is
			// 1, and equals() compares it too.
			this.sequence++;
			return(this.sequence);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	findObject
		// 	함수설명	:   오브젝트 항목명으로 찾기
		// 	입력항목	:   항목명
		//	리턴값	 	:   객체
		//───────────────────────────────────────────────────────────────────────
		public final SqlQuery findObject(String pName) {
			SqlQuery returnVal= null;

			try {
				// Sections are searched before objects, so a name present in both resolves to the
				// section. A null name makes Hashtable.get throw NullPointerException, and the
				// catch turns that into null. A value of another type ends the same way.
				if(this.sections.get(pName) != null) {
					returnVal= (SqlQuery) this.sections.get(pName);
				} else if(this.objects.get(pName) != null) {
					returnVal= (SqlQuery) this.objects.get(pName);
				}
			} catch(Exception e) {
				returnVal= null;
			}

			return(returnVal);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	findElement
		// 	함수설명	:   데이터 항목명으로 찾기
		// 	입력항목	:   항목명
		//	리턴값	 	:   객체
		//───────────────────────────────────────────────────────────────────────
		public final DataSourceInfo findElement(String pName) {
			DataSourceInfo returnVal= null;

			try {
				// Elements take priority over variables here. The variable fallback compiles only
				// because UbiConnectionConfig is assignable to DataSourceInfo.
				returnVal= (DataSourceInfo) this.elements.get(pName);
				if(returnVal == null) {
					return(findVariable(pName));
				}

			} catch(Exception e) {
				returnVal= null;
			}

			return(returnVal);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	findVariable
		// 	함수설명	:   변수명으로 찾기
		// 	입력항목	:   항목명
		//	리턴값	 	:   객체
		//───────────────────────────────────────────────────────────────────────
		public final UbiConnectionConfig findVariable(String pName) {
			UbiConnectionConfig returnVal= null;

			try {
				// A null name or a value that is not a UbiConnectionConfig ends in the catch and
				// returns null.
				returnVal= (UbiConnectionConfig) this.variables.get(pName);
			} catch(Exception e) {
				returnVal= null;
			}

			return(returnVal);
		}
		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getProperties
		// 	함수설명	:   사용자 속성을 리턴
		// 	입력항목	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final Hashtable getProperties() {
			return(this.properties);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setProperty
		// 	함수설명	:   사용자 속성 설정
		// 	입력항목	:   키, 값
		//───────────────────────────────────────────────────────────────────────
		public final void setProperty(String pKey, String pValue) {
			// Hashtable rejects null keys and values, so a null argument throws
			// NullPointerException.
			this.properties.put(pKey, pValue);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	clone
		// 	함수설명	:   리포트폼을 복제하여 전달한다.
		// 	입력항목	:
		//	리턴값	 	:   리포트폼
		//───────────────────────────────────────────────────────────────────────
		@Override
		public final Object clone() {
			ReportForm returnVal= null;
			Enumeration enumeration;
			String key;

			try {
				// super.clone() copies every field by reference first, and only the members
				// reassigned below get their own copies. counters, fonts, borders, styles, cells,
				// texts, properties and the pending vectors are not reassigned. The copy and the
				// source therefore keep using the same objects, and nextRowId() on either one
				// advances both.
				returnVal= (ReportForm) super.clone();

				//뷰어는 복제하지 않고 참조를 공유
				returnVal.viewer= this.viewer;

				//일반변수 정보 복제
				if(this.size != null) {
					returnVal.size= (TextHolder) this.size.clone();
				}
				if(this.pageSetup != null) {
					returnVal.pageSetup= (PageSetup) this.pageSetup.clone();
				}
				if(this.values != null) {
					returnVal.values= (ValueTable) this.values.clone();
				}

				// The five spec tables are always rebuilt, so they must be non-null here. Each
				// value is cloned. A value of another type than the cast names throws
				// ClassCastException, and that exception is not caught.
				returnVal.elements= new Hashtable();
				enumeration= this.elements.keys();
				while(enumeration.hasMoreElements()) {
					key= enumeration.nextElement().toString();
					returnVal.elements.put(key, (DataSourceInfo) ((DataSourceInfo) this.elements.get(key)).clone() );
				}
				returnVal.variables= new Hashtable();
				enumeration= this.variables.keys();
				while(enumeration.hasMoreElements()) {
					key= enumeration.nextElement().toString();
					returnVal.variables.put(key, (UbiConnectionConfig) ((UbiConnectionConfig) this.variables.get(key)).clone() );
				}
				returnVal.sections= new Hashtable();
				enumeration= this.sections.keys();
				while(enumeration.hasMoreElements()) {
					key= enumeration.nextElement().toString();
					returnVal.sections.put(key, (SqlQuery) ((SqlQuery) this.sections.get(key)).clone() );
				}
				returnVal.objects= new Hashtable();
				enumeration= this.objects.keys();
				while(enumeration.hasMoreElements()) {
					key= enumeration.nextElement().toString();
					returnVal.objects.put(key, (SqlQuery) ((SqlQuery) this.objects.get(key)).clone() );
				}
				returnVal.dataSources= new Hashtable();
				enumeration= this.dataSources.keys();
				while(enumeration.hasMoreElements()) {
					key= enumeration.nextElement().toString();
					returnVal.dataSources.put(key, (QueryInfo) ((QueryInfo) this.dataSources.get(key)).clone() );
				}

				// An empty or null fields table is left as super.clone() copied it, so both forms
				// then hold the same Hashtable. A non-empty table is rebuilt, and each
				// KeyValuePair in it is cloned.
				if(this.fields != null && this.fields.size() > 0) {
					returnVal.fields= new Hashtable();
					enumeration= this.fields.keys();
					while(enumeration.hasMoreElements()) {
						key= enumeration.nextElement().toString();
						returnVal.fields.put(key, (KeyValuePair) ((KeyValuePair) this.fields.get(key)).clone() );
					}
				}
				// Images go into a new table without being cloned, so both forms keep the same
				// Image objects. An empty table stays shared, as it does for fields.
				if(this.images != null  && this.images.size() > 0 ) {
					returnVal.images= new Hashtable();
					enumeration= this.images.keys();
					while(enumeration.hasMoreElements()) {
						key= enumeration.nextElement().toString();
						returnVal.images.put(key, this.images.get(key) );
					}
				}

				// The extra row and column lists are copied element by element into new lists, but
				// the elements themselves are not cloned. Null or empty lists stay as
				// super.clone() left them.
				if(this.extraRows != null  && this.extraRows.size() > 0 ) {
					returnVal.extraRows= new ArrayList();
					for(int i = 0; i < this.extraRows.size(); i++) {
						returnVal.extraRows.add(this.extraRows.get(i));
					}
				}
				if(this.extraColumns != null  && this.extraColumns.size() > 0 ) {
					returnVal.extraColumns= new ArrayList();
					for(int i = 0; i < this.extraColumns.size(); i++) {
						returnVal.extraColumns.add(this.extraColumns.get(i));
					}
				}

				// A null repository stays null in the copy; otherwise the copy gets the
				// repository's own clone().
				if(this.repository == null) {
					returnVal.repository= null;
				} else {
					returnVal.repository= (ReportContainer) this.repository.clone();
				}


			} catch(CloneNotSupportedException e) {
				// The class implements Cloneable, so this branch is not expected. If it is
				// reached, the error is logged and null is returned.
				AppLog.error(e);
			}

			return(returnVal);
		}//end clone

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	equals
		// 	함수설명	:   두개의 리포트폼을 비교한다.
		// 	입력항목	:   리포트폼
		//	리턴값	 	:   true면 같음, false면 다름.
		//───────────────────────────────────────────────────────────────────────
		public final boolean equals(ReportForm pObject) {
			Enumeration enumeration;
			String key;

			try {
				//사양정보변수 내용에 의한 비교
				if(! this.formId.equals(pObject.formId)) {
					return(false);
				}
				if(this.size == null && pObject.size != null) {
					return(false);
				}
				if(this.size != null && !this.size.equals(pObject.size)) {
					return(false);
				}
				if(this.pageSetup == null && pObject.pageSetup != null) {
					return(false);
				}
				if(this.pageSetup != null && !this.pageSetup.equals(pObject.pageSetup)) {
					return(false);
				}
				if(this.values == null && pObject.values != null) {
					return(false);
				}
				if(this.values != null && !this.values.equals(pObject.values)) {
					return(false);
				}
				if(this.elements == null && pObject.elements != null) {
					return(false);
				}
				if(this.elements != null) {
					// The size check must run before the key walk because the walk only visits
					// this form's keys. With equal sizes, a key missing on the other side shows up
					// as null being passed to equals.
					if(this.elements.size() != pObject.elements.size()) {
						return(false);
					}
					enumeration= this.elements.keys();
					while(enumeration.hasMoreElements()) {
						key= enumeration.nextElement().toString();
						if(!((DataSourceInfo) this.elements.get(key)).equals((DataSourceInfo) pObject.elements.get(key))) {
							return(false);
						}
					}
				}
				if(this.variables == null && pObject.variables != null) {
					return(false);
				}
				if(this.variables != null) {
					if(this.variables.size() != pObject.variables.size()) {
						return(false);
					}
					enumeration= this.variables.keys();
					while(enumeration.hasMoreElements()) {
						key= enumeration.nextElement().toString();
						if(!((UbiConnectionConfig) this.variables.get(key)).equals((UbiConnectionConfig) pObject.variables.get(key))) {
							return(false);
						}
					}
				}
				if(this.sections == null && pObject.sections != null) {
					return(false);
				}
				if(this.sections != null) {
					if(this.sections.size() != pObject.sections.size()) {
						return(false);
					}
					enumeration= this.sections.keys();
					while(enumeration.hasMoreElements()) {
						key= enumeration.nextElement().toString();
						if(!((SqlQuery) this.sections.get(key)).equals((SqlQuery) pObject.sections.get(key))) {
							return(false);
						}
					}
				}
				if(this.objects == null && pObject.objects != null) {
					return(false);
				}
				if(this.objects != null) {
					if(this.objects.size() != pObject.objects.size()) {
						return(false);
					}
					enumeration= this.objects.keys();
					while(enumeration.hasMoreElements()) {
						key= enumeration.nextElement().toString();
						if(!((SqlQuery) this.objects.get(key)).equals((SqlQuery) pObject.objects.get(key))) {
							return(false);
						}
					}
				}
				if(this.fields == null && pObject.fields != null) {
					return(false);
				}
				if(this.fields != null) {
					if(this.fields.size() != pObject.fields.size()) {
						return(false);
					}
					enumeration= this.fields.keys();
					while(enumeration.hasMoreElements()) {
						key= enumeration.nextElement().toString();
						if(!((KeyValuePair) this.fields.get(key)).equals((KeyValuePair) pObject.fields.get(key))) {
							return(false);
						}
					}//end while
				}
				if(this.dataSources == null && pObject.dataSources != null) {
					return(false);
				}
				if(this.dataSources != null) {
					if(this.dataSources.size() != pObject.dataSources.size()) {
						return(false);
					}
					enumeration= this.dataSources.keys();
					while(enumeration.hasMoreElements()) {
						key= enumeration.nextElement().toString();
						if(!((QueryInfo) this.dataSources.get(key)).equals((QueryInfo) pObject.dataSources.get(key))) {
							return(false);
						}
					}
				}
				if(this.repository == null && pObject.repository != null) {
					return(false);
				}
				if(this.repository != null && ! (this.repository.equals(pObject.repository))) {
					return(false);
				}

				//카운터 정보 비교
				for(int i = 0 ; i < 21; i++) {
					if(this.counters[i] != pObject.counters[i]) {
						return(false);
					}
				}
				//카운터 누계 비교
				if(this.sequence != pObject.sequence) {
					return(false);
				}

				return(true);

			} catch(Exception e) {
				AppLog.error("ReportForm : " + e.getMessage());
				return(false);
			}
		}//end equals

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getFormattedValue
		// 	함수설명	:  아이템의 포매팅 된 값
		// 	입력항목	: 아이템 id
		// 	리턴값	: 아이템의 값
		//───────────────────────────────────────────────────────────────────────
			public final String getFormattedValue(String pItemId) {
				ReportItem item;
				String returnVal= "";

				// An id that findItem does not resolve gives an empty string, never null.
				item= this.repository.findItem(pItemId);
				if(item != null) {
					returnVal= ValueFormatter.echo(item.getValue(), item.getFormat(), item.getColumnType());
				}

				return(returnVal);
			}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getItemHandle
		// 	함수설명	:  아이템의 핸들
		// 	입력항목	: 아이템 id
		// 	리턴값	: 아이템의 핸들
		//───────────────────────────────────────────────────────────────────────
		public final ReportComponent getItemHandle(String pItemId) {
			ReportComponent handle= null;

			return this.repository.findComponentById(pItemId);
		}
		//───────────────────────────────────────────────────────────── end ──────

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getDisplayText
		// 	함수설명	:  아이템의 형식에 따라 항목명을 설정한다.
		// 	입력항목	: 아이템 id
		// 	리턴값	: 아이템의 값
		//───────────────────────────────────────────────────────────────────────
		public final String getDisplayText(String pItemId) {
			String returnVal= "";
			ReportItem item;

			item= this.repository.findItem(pItemId);
			if(item != null) {
				// item.getType() must not be null. Arguments get an "[A]" prefix and common texts
				// "[CT]". Plain text and text cells show their value as is, and every other type
				// shows its column name. A CELL item is cast to CellItem, so items of that type
				// must be CellItem instances.
				if(item.getType().equals("ARGUMENT")) {
					//변수는 A로 구분
					returnVal= "[A]" + item.getValue();
				} else if(item.getType().equals("COMMONTEXT")) {
					returnVal= "[CT]" + item.getValue();
				} else if(item.getType().equals("TEXT")) {
					//고정 텍스트는 [type]을 붙이지 않음
					returnVal= item.getValue();
				} else if(item.getType().equals("CELL") && ((CellItem) item).getCellType().equals("TEXT")) {
					//텍스트 셀은 [type]을 붙이지 않음
					returnVal= item.getValue();
				} else {
					//데이터소스 항목
					returnVal= item.getColumnName();
				}
			}

			return(returnVal);
		}
		//───────────────────────────────────────────────────────────── end ──────

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: writeFontInfo
		// 	함수설명	:  사양파일의 폰트 정보기록
		// 	입력항목	: 최상위 요소, 현재문맥의 아이템요소, 폰트명, 폰트크기, 폰트스타일
		// 	리턴값	:
		//───────────────────────────────────────────────────────────────────────
		public final void writeFontInfo(Element pRoot,  Element pFontInfos, String pName, int pSize, int pStyle) {
			Element item= null;
			Element body= null;

			//최상위 요소에 컨테이너 요소 추가
			item= pRoot.getChild("FontInfos");
			if(item == null) {
				item= new Element("FontInfos");
				pRoot.addContent(item);
			}
			body= item;

			//폰트정보객체 생성
			FontSpec specName= new FontSpec(pName, pSize, pStyle);
			item= null;
			for(int i=0;i<this.fonts.size();i++) {
				if(((FontSpec) this.fonts.elementAt(i)).equals(specName)) {
					XmlUtil.setAttribute( pFontInfos,
									  "font",
									  i);
					// A repeated font only gets its existing id, and no second FontInfo is written
					// for it.
					return; //같은 정보 있으면 기존 id지정하고 리턴
				}
			}
			this.fonts.addElement(specName);
			XmlUtil.setAttribute( pFontInfos,
							  "font",
							  this.fonts.size()-1 );

			item= new Element("FontInfo");
			XmlUtil.setAttribute( item,
							  "name",
							  UnicodeFormatter.saveConvert(pName, false));
			XmlUtil.setAttribute( item,
							  "size",
							  pSize);
			XmlUtil.setAttribute( item,
							  "style",
							  pStyle);

			body.addContent(item); //폰트테이블에 추가
		} //end writeFontInfo

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	writeBorderInfo
		// 	함수설명	:  꾸밈선 정보 기록
		// 	입력항목	: 최상위 요소, 현재 문맥상의 아이템 요소, 꾸밈선 정보
		// 	리턴값	:
		//───────────────────────────────────────────────────────────────────────
		public final void writeBorderInfo(Element pRoot,  Element pBorderInfos,  Hashtable pBorder) {
			Element item= null;
			Element body= null; // 선정보의 컨테이너 요소
			Element borderElem; //하나의 선정보

			//최상위 요소에 컨테이너 요소 추가
			item= pRoot.getChild("BorderInfos");
			if(item == null) {
				item= new Element("BorderInfos");
				pRoot.addContent(item);
			}
			body= item;

			//선정보객체 생성
			StyleMap specName= new StyleMap(pBorder);
			item= null;
			for(int i = 0 ; i < this.borders.size(); i++) {
				if(((StyleMap) this.borders.elementAt(i)).equals(specName)) {
					XmlUtil.setAttribute( pBorderInfos,
									  "border",
									  i);
					return; //같은 정보 있으면 기존 id지정하고 리턴
				}//end if
			}//end for
			this.borders.addElement(specName);
			XmlUtil.setAttribute( pBorderInfos,
							  "border",
							  this.borders.size()-1 );

			borderElem = new Element("BorderInfo");
			LineStyle specLine= null;
			String key= "";
			Enumeration enumeration;

			// One Property element is written per key in pBorder, and each value must be a
			// LineStyle or the cast fails. Property order follows Hashtable enumeration, not
			// insertion order.
			enumeration= pBorder.keys();
			while(enumeration.hasMoreElements()) {
				key= enumeration.nextElement().toString();
				specLine= (LineStyle) pBorder.get(key);

				item= new Element("Property"); //선정보 항목

				XmlUtil.setAttribute(item, 			"id",  key);
				XmlUtil.setAttributeWithDefault(item, 			"type", specLine.getType(), -1);
				XmlUtil.setAttributeWithDefault(item, 		"thickness", specLine.getThickness(), 1);
				XmlUtil.setAttributeWithDefault(item, 		"color", specLine.getRgb(), this.defaultColor);

				borderElem.addContent(item); // 항목을 하나의 선으로 추가
			} //end while

			body.addContent(borderElem); //선정보 테이블에 추가
		} //end writeBorderInfo

		//───────────────────────────────────────────────────────────────────────
		// 	함수명		: 	hasElements
		// 	함수설명	: 	요소가 하나라도 있는지 여부 리턴
		// 	입력항목	:
		//	리턴값	 	: 	boolean
		//───────────────────────────────────────────────────────────────────────
		public final boolean hasElements() {
			boolean returnVal= false;
			Vector elements= this.pageSetup.getElements();

			// This is true only when the page setup lists at least one element; a null list counts
			// as none. pageSetup itself must be non-null.
			if(elements != null && elements.size() >= 1) {
				returnVal= true;
			}else {
				returnVal= false;
			}

			return(returnVal);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getPrintable
		// 	함수설명	:   출력 가능 상태 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   출력가능 여부
		//───────────────────────────────────────────────────────────────────────
		public final boolean getPrintable() {
			return(this.printable);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setPrintable
		// 	함수설명	:   출력 가능 상태 설정
		// 	입력항목	:   출력가능 여부
		//	리턴값	 	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setPrintable(boolean pPrintable) {
			this.printable= pPrintable;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getLocked
		// 	함수설명	:   잠금 정보 리턴
		// 	입력항목	:   없음
		//	리턴값	 	:   잠금 여부
		//───────────────────────────────────────────────────────────────────────
		public final boolean getLocked() {
			return(this.locked);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setLocked
		// 	함수설명	:   잠금 상태 설정
		// 	입력항목	:   잠금 여부
		//	리턴값	 	:   없음
		//───────────────────────────────────────────────────────────────────────
		public final void setLocked(boolean pLocked) {
			this.locked= pLocked;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getImage
		// 	함수설명	:   이미지 리턴
		// 	입력항목	:   이미지명
		//	리턴값	 	:   이미지
		//───────────────────────────────────────────────────────────────────────
		public final Image getImage(String pName) {
			// A name not in images returns null, and a null name throws NullPointerException from
			// Hashtable.
			return((Image) this.images.get(pName));
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getReportName
		// 	함수설명	:   보고서명 리턴
		// 	입력항목	:	없음
		//	리턴값 		: 	보고서명
		//───────────────────────────────────────────────────────────────────────
		public final String getReportName() {
			return(this.reportName);
		}//end getReportName

		public final void setReportName(String pValue) {
			this.reportName= pValue;
		}
		public final void setFileName(String pFileName) {
			this.fileName= pFileName;
		}


	//───────────────────────────────────────────────────────────────────────────
	
		// The name the viewer and the exporters read the page setup under.

		/** The page setup (paper, orientation, margins, title). */
		public final PageSetup getToString() {
			return this.pageSetup;
		}
} //end class ReportForm
