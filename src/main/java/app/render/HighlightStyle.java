package app.render;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class adds only the two constructors, and both pass straight to ReportBand.
 */
public class HighlightStyle extends ReportBand implements Cloneable {
//변수 ─────────────────────────────────────────────────────────────────────
	//필드참조변수 ──────────────────────────────────────────────────────────
		private final Color green = new Color(0, 150, 0); //초록색
		private final Color gray = new Color(150, 150, 150); //회색

	//──────────────────────────────────────────────────────────── end ──────

//생성자 ───────────────────────────────────────────────────────────────────
		public HighlightStyle(String pId, String pAreaType, int pDepth) {
			super(pId, pAreaType, pDepth);
		} //end constructor

		public HighlightStyle(	String pId, //고유항목식별자
								String pAreaType, //영역 형식
								String pCondition, //조건식
								int pDepth, //설정 깊이
								int pReserved,
								Vector pCellIds, //구성 셀
								Vector pItemIds, //구성 항목
								Vector pStyleIds, //스타일
								boolean pSeperable,
								boolean pEnabled, //사용가능 여부
								boolean pRepeatable,
								boolean pSummarable
								) {

			// A new Hashtable is created for every instance, so no two styles share the table
			// passed as the last argument.
			super(pId, pAreaType, pCondition, pDepth, pReserved, pCellIds, pItemIds, pStyleIds, pSeperable, pEnabled, pRepeatable, pSummarable, new Hashtable());
		} //end constructor

	//──────────────────────────────────────────────────────────── end ──────

//───────────────────────────────────────────────────────────────────────────
	} //end class HighlightStyle
