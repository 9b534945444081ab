package app.render;

import app.log.AppLog;

import java.util.Vector;

/**
 * Keys, default values and values are parallel vectors read by the same index, so entry i of each
 * belongs to the same variable. The setters replace a whole vector without checking that the
 * lengths still match.
 */
public class ValueTable implements Cloneable {
	//변수 정보 변수 ───────────────────────────────────────────────────────────
		private Vector keys; //변수 key
		private Vector defaultValues; //변수 key별 기본값
		private Vector values; //변수 값
		private Vector savedValues; //백업 값
		private boolean modified = false;
		private Vector items;
		private Vector names;
		private Vector tags;
		private Vector notes;

	//접근자 ─────────────────────────────────────────────────────────────────────
		public ValueTable() {
			super();
			//벡터 생성
			this.keys= new Vector(); //변수 key
			this.defaultValues= new Vector(); //변수 기본값
			this.values= new Vector(); //변수 value

			//백업정보 초기화
			this.savedValues= new Vector();

			//일반 참조 변수 초기화
			this.items= new Vector();
			this.names= new Vector();
			this.tags= new Vector();
			this.notes= new Vector();
		} //end constructor

		//───────────────────────────────────────────────────────────────────────
		// 	함수명		: 	setKeys
		// 	함수설명	:  변수명 벡터를 등록
		// 	입력항목	: 변수명 벡터
		//	리턴값	 	:
		//───────────────────────────────────────────────────────────────────────
		public final void setKeys(Vector pKeys) {
			this.keys= pKeys;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명		: 	getKeys
		// 	함수설명	:   변수명 벡터를 리턴
		// 	입력항목	:
		//	리턴값	 	: 	변수명 벡터
		//───────────────────────────────────────────────────────────────────────
		public final Vector getKeys() {
			return(this.keys);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명		: 	setDefaultValues
		// 	함수설명	:  변수 기본값 벡터를 등록
		// 	입력항목	: 변수 기본값 벡터
		//	리턴값	 	:
		//───────────────────────────────────────────────────────────────────────
		public final void setDefaultValues(Vector pValues) {
			this.defaultValues= pValues;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명		: 	setValues
		// 	함수설명	:  변수값 벡터를 등록
		// 	입력항목	: 변수값 벡터
		//	리턴값	 	:
		//───────────────────────────────────────────────────────────────────────
		public final void setValues(Vector pValues) {
			this.values= pValues;
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명		: 	getValues
		// 	함수설명	:   변수값 벡터를 리턴
		// 	입력항목	:
		//	리턴값	 	: 	변수값 벡터
		//───────────────────────────────────────────────────────────────────────
		public final Vector getValues() {
			return(this.values);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getKeyAt
		// 	함수설명	:  순번에 의한 변수명 조회
		// 	입력항목	: 순번
		//	리턴값	 	: 	조회한 변수명
		//───────────────────────────────────────────────────────────────────────
			public final String getKeyAt(int pOrder) {
				String returnVal; //결과값

				try {
					// An index out of range or a non-String element is caught and, like a null
					// element, gives "".
					returnVal = (String) this.keys.elementAt(pOrder);
					if(returnVal == null) {
						returnVal= "";
					}
				} catch(Exception e) {
					returnVal= "";
				}

				return(returnVal);
			}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getDefaultValueAt
		// 	함수설명	:  인덱스에 의한 변수 기본값 조회
		// 	입력항목	: 인덱스
		//	리턴값	 	: 	변수 기본값
		//───────────────────────────────────────────────────────────────────────
		public final String getDefaultValueAt(int pIndex) {
			String returnVal; //결과값

			try {
				returnVal = (String) this.defaultValues.elementAt(pIndex);
				if(returnVal == null) {
					returnVal= "";
				}
			} catch(Exception e) {
				returnVal= "";
			}

			return(returnVal);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getValueByKey
		// 	함수설명	:  변수명에 의한 변수 기본값 조회
		// 	입력항목	: 변수명
		//	리턴값	 	: 	변수 기본값
		//───────────────────────────────────────────────────────────────────────
		public final String getValueByKey(String pName) {
			String returnVal; //결과값

			// This returns the default value stored at the key's index, not the current value;
			// getValue(String) reads the current one. An unknown key gives index -1, which
			// getDefaultValueAt turns into "".
			returnVal= getDefaultValueAt(indexOfKey(pName));

			return(returnVal);
		}

		//──────────────────────────────────────────────────────────── end ──────

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getValue
		// 	함수설명	:   순번에 의한 변수값 조회
		// 	입력항목	: 순번
		//	리턴값	 	: 	변수값
		//───────────────────────────────────────────────────────────────────────
		public final String getValue(int pOrder) {
			String returnVal; //결과값

			try {
				returnVal = (String) this.values.elementAt(pOrder);
				if(returnVal == null) {
					returnVal= "";
				}
			} catch(Exception e) {
				returnVal= "";
			}

			return(returnVal);
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	getValue
		// 	함수설명	:   변수명에 의한 변수값 조회
		// 	입력항목	: 변수명
		//	리턴값	 	: 	변수값
		//───────────────────────────────────────────────────────────────────────
		public final String getValue(String pName) {
			return(getValue(indexOfKey(pName)));
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	indexOfKey
		// 	함수설명	:   변수명의 순번 조회
		// 	입력항목	: 변수명
		//	리턴값	 	: 	순번
		//───────────────────────────────────────────────────────────────────────
		public final int indexOfKey(String pName) {
			// Vector.indexOf matches with equals and returns -1 when the name is absent.
			return(this.keys.indexOf(pName));
		}

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	countEntries
		// 	함수설명		: 	변수 개수 제공
		// 	입력항목	:
		//	리턴값	 	: 	변수 개수
		//───────────────────────────────────────────────────────────────────────
		public final int countEntries() {
			// A null keys vector, possible after setKeys(null), counts as zero entries.
			if(this.keys == null) {
				return(0);
			}//end if
			return(this.keys.size());
		}//end countEntries

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	setValueByKey
		// 	함수설명		: 	변수명에 해당하는 변수값 설정
		// 	입력항목	:	변수명, 변수값
		//	리턴값	 	:
		//───────────────────────────────────────────────────────────────────────
		public final void setValueByKey(String pKey, String pValue) {
			// An unknown key makes indexOf return -1, and setElementAt then throws
			// ArrayIndexOutOfBoundsException, which is not caught here. The values vector must
			// already hold an element at the key's index.
			this.values.setElementAt(pValue, this.keys.indexOf(pKey));
		}//end setValueByKey

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	clone
		// 	함수설명		:	변수저장 class을 복제
		// 	입력항목	:
		//	리턴값	 	: 	복제변수저장클래스
		//───────────────────────────────────────────────────────────────────────
		@Override
		public final Object clone() {
			ValueTable returnVal= null;

			try {
				// Only the four vectors below are copied, and Vector.clone copies element
				// references. items, names, tags and notes stay shared with the source, and
				// modified is copied as is.
				returnVal= (ValueTable) super.clone();

				//벡터 복제
				returnVal.keys= (Vector) this.keys.clone();
				returnVal.defaultValues= (Vector) this.defaultValues.clone();
				returnVal.values= (Vector) this.values.clone();

				//백업정보 복제
				returnVal.savedValues= (Vector) this.savedValues.clone();

			} catch(CloneNotSupportedException e) {
				AppLog.error(e);
			}

			return(returnVal);
		}//end clone

		//───────────────────────────────────────────────────────────────────────
		// 	함수명	: 	equals
		// 	함수설명	:   변수명과 기본값을 기준하여 같음 여부
		// 	입력항목	:   변수 테이블
		//	리턴값	 	:   true면 같음, false면 다름
		//───────────────────────────────────────────────────────────────────────
		public final boolean equals(ValueTable pObject) {
			boolean returnVal; //결과값

			//변수 key 정보 비교
			if(! this.keys.equals(pObject.keys)) {
				 returnVal= false;
			} else if( ! this.defaultValues.equals(pObject.defaultValues)) {
				 returnVal= false;
			} else {
				returnVal= true;
			}

			return(returnVal);
		}//end equals

	//───────────────────────────────────────────────────────────────────────────
	} //end class ValueTable
