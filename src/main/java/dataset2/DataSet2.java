package dataset2;

/**
 * 데이터를 로딩하기 위한 인터페이스
 */
public interface DataSet2 {

	/**
	 * 컬럼 이름을 얻는다.
	 */
	String[] getColumnNames();

	/**
	 * 다음 Row 를 지정한다.
	 */
	boolean next();

	/**
	 * 리소스를 release 한다.
	 */
	void release();

	/**
	 * 컬럼명으로 값을 추출한다.
	 */
	String getValue2(String columnName);

	/**
	 * Working Data 를 원본데이터로 되돌린다.
	 */
	void reset();

	/**
	 * 정렬.
	 */
	void sort(String keyString);

	/**
	 * 필터링.
	 */
	void filter(String keyString);
}
