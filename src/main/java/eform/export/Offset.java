package eform.export;

/**
 * 오프셋에 대한 정보를 저장한다.
 */
class Offset {

	public float x;
	public float y;
	final SvgHandler owner;

	/**
	 * <p>
	 * 생성자
	 * </p>
	 */
	public Offset(SvgHandler owner) {
		// Both coordinates start at zero; owner refers back to the creating SvgHandler.
		this.owner      = owner;
		this.x          = 0;
		this.y          = 0;
	}

}
