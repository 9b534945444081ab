package R;

public class HwpUnit
{
	//--- 값을 HWPUNIT으로 변환한다. (반올림, 0.35277777777777775 = 25.4 / 72)
	public final static short toHwpUnit(short value)
	{
		// The factor is about 24.9997, so 10 becomes 250. Above 1310 the short cast wraps.
		return (short)( value * 0.35277777777777775 * 70.865 + 0.5);
	}
	//--- 값에 25를 곱해 HWP 길이로 변환한다.
	public final static short toHwpLength(short value)
	{
		// 1311 already overflows: 1311*25 = 32775 does not fit a short.
		return (short)(value*25);
	}
}
