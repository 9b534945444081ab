package app.draw;

/** Least-squares fit of (x,y) data pairs to the linear equation Y = A*X + B.

The coefficients are found by solving the normal equations with matrices:
the design matrix holds a column of ones and a column of the X values.
*/

public class LeastSquaresFit {
	
	private double[] x;
	private double[] y;
	private int n;

	/** n is the number of data pairs; the X values are the independent variable
	 * whereas the Y values are the dependent variable.
	 */
	public LeastSquaresFit(int n, double[] x, double[] y) {
		this.n = n;
		// The arrays are stored, not copied, and only their first n entries are read.
		this.x = x;
		this.y = y;
	}

	/** Returns the values B & A in the linear equation y = A*x + B.
	The first element in the array is the intercept B, while the second is the slope A.
	*/
	public final double[] solve() 
	{
		double[] c = new double[2];
		// Holds n rows of [1, x[i]], filled row after row.
		double[] cdata= new double[n*2]; 
		for(int i=0;i<n;i++)
		{
			for(int j=0;j<2;j++)
			{
				if(j==0)
				{
					cdata[i*2+j]=1;
				}
				else
				{
					cdata[i*2+j]=x[i];
				}
			}
		}
		Matrix coeffs = new Matrix(n,2, cdata);

		Matrix obs = new Matrix(n,1, y);
		Matrix coeffs_t = coeffs.transpose();
		// Normal equations: p = (XᵀX)⁻¹ Xᵀ y. XᵀX is singular unless at least two X values differ.
		Matrix coeffs_t_coeffs_inv = Matrix.multiply(coeffs_t, coeffs).inverse();
		Matrix coeffs_t_obs = Matrix.multiply(coeffs_t, obs);
		Matrix p = Matrix.multiply(coeffs_t_coeffs_inv,coeffs_t_obs) ;
		c[0]=p.getValue(0, 0);
		c[1]=p.getValue(1, 0);
		return c;
	} 
}
