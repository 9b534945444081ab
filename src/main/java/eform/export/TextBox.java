package eform.export;

/**
 * Text 정보를 저장한다.
 */
class TextBox {

	public float x;
	public float y;
	public float w;
	public float h;
	public String href;
	final SvgHandler owner;

	public TextBox(SvgHandler owner) {
		this.owner  = owner;
		this.x      = 0;
		this.y      = 0;
		this.w      = 0;
		this.h      = 0;
		// href starts as an empty string, not null; coordinates start at zero.
		this.href   = "";
	}

}
