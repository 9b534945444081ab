/*
 * Holds a dense row-major matrix of doubles and provides transpose, multiplication, minors,
 * determinant and a cofactor-based inverse. Each operation builds a new Matrix and leaves this one
 * unchanged. For sizes above three, determinant and minor call each other recursively, and inverse
 * combines the two.
 */
package app.draw;

public class Matrix {
	private int rows, cols;
	private double data[];
	
	public Matrix(int sizeColsRows, double data[]) {
		this(sizeColsRows, sizeColsRows, data);
	}
	
	public Matrix(int rows, int cols, double data[]) {
		this.rows = rows;
		this.cols = cols;
		this.data = new double[rows * cols];
		// Copies exactly the first rows*cols entries, so a shorter array throws and any extra
		// entries are ignored.
		System.arraycopy(data, 0, this.data, 0, rows * cols);
	}
	
	public final int getRow() {
		return rows;
	}
	
	public final int getCols() {
		return cols;
	}

	public final double getValue(int row, int col) {
		// Entry (row, col) is stored at row*cols+col; in a 2x3 matrix, entry (1,2) is index 5.
		return data[row * cols + col];
	}
	
	public final Matrix transpose() {
		double d[] = new double[cols * rows];
		for(int row = 0; row < cols; row ++) {
			for(int col = 0; col < rows; col ++) {
				// The result has cols rows of length rows, so its entry (row, col) reads entry
				// (col, row) of this matrix.
				d[row * rows + col] = data[col * cols + row];
			}
		}
		
		Matrix result = new Matrix(cols, rows, d);
		return result;
	}
	
	public final Matrix inverse() {
		if(rows != cols || rows < 2)
			return null;
		
		double d[] = new double[rows * rows];
		double det = determinant();
		for(int row = 0; row < rows; row ++) {
			for(int col = 0; col < cols; col ++) {
				Matrix mat = minor(row, col);
				// Entry (row, col) uses the minor without row col and column row, which gives the
				// transposed cofactor an inverse needs; the sign is (-1)^(row+col).
				d[row * rows + col] = (1 / det) * mat.determinant() * Math.pow(-1, (row + 1) + (col + 1));
			}
		}
		
		return new Matrix(rows, d);
	}
	
	// Returns this matrix without column cextracted and row rextracted
	public final Matrix minor(int cextracted, int rextracted) {
		if(rows != cols || rows < 2)
			return null;
		
		double d[] = new double[(rows - 1) * (rows - 1)];
		// rrow and rcol step back on the skipped index so the output stays packed; removing row 1
		// of a 3x3 maps source rows 0 and 2 to rows 0 and 1.
		for(int row = 0, rrow = 0; row < rows; row ++, rrow ++) {
			if(row == rextracted) {
				rrow --;
				continue;
			}
			
			for(int col = 0, rcol = 0; col < cols; col ++, rcol ++) {
				if(col == cextracted) {
					rcol --;
					continue;
				}
				
				d[rrow * (rows - 1) + rcol] = getValue(row, col);
			}
		}
		
		return new Matrix(rows - 1, d);
	}
	
	// For 3x3 sums the wrapped diagonals minus the wrapped anti-diagonals; larger sizes expand along the first row
	public final double determinant() {
		// A non-square matrix gives 0.0 rather than an error.
		if(rows != cols)
			return 0.0;
		
		if(rows == 1)
			return getValue(0, 0);
		
		if(rows == 2)
			return getValue(0, 0) * getValue(1, 1) - getValue(0, 1) * getValue(1, 0);
		
		if(rows > 3) {
			double sum = 0.0;
			for(int col = 0; col < cols; col ++)
				sum += Math.pow(-1, col) * getValue(0, col) * minor(col, 0).determinant();
			return sum;
		}
		
		double dl, dr, det = 0.0;
		// For each r, the product runs over (0,r), (1,r+1), (2,r+2) modulo 3; for example, r=1
		// multiplies (0,1), (1,2), (2,0).
		for(int row = 0; row < rows; row ++) {
			dl = 0.0;
			for(int col = 0; col < rows; col ++) {
				if(col == 0) {
					dl = getValue(0 + col, (row + col) % rows);
				}
				else {
					dl *= getValue(0 + col, (row + col) % rows);
				}
			}
			det += dl;
		}
		// Anti-diagonals run over (0,r), (1,r-1), (2,r-2) modulo 3; for example, r=0 multiplies
		// (0,0), (1,2), (2,1).
		for(int row = 0; row < rows; row ++) {
			dr = 0.0;
			for(int col = 0; col < rows; col ++) {
				if(col == 0) {
					dr = getValue(0 + col, (row + rows - col) % rows);
				}
				else {
					dr *= getValue(0 + col, (row + rows - col) % rows);
				}
			}
			det -= dr;
		}
		
		return det;
	}
	
	@Override
	public final String toString() {
		String s = "";
		for(int row = 0; row < rows; row ++) {
			for(int col = 0; col < cols; col ++) {
				s += getValue(row, col) + "\t";
			}
			s += "\n";
		}
		
		return s;
	}
	
	public static final Matrix multiply(Matrix m1, Matrix m2) {
		// Returns null when m1's column count differs from m2's row count; otherwise the result
		// has m1's rows and m2's columns.
		if(m1.getCols() != m2.getRow())
			return null;

		int n = m1.getRow();
		int m = m2.getCols();
		double d[] = new double[n * m];
		
		for(int row = 0; row < n; row ++) {
			for(int col = 0; col < m; col ++) {
				double dotProduct = 0;
				for(int k = 0; k < m1.getCols(); k ++) {
					dotProduct += m1.getValue(row, k) * m2.getValue(k, col);
				}
				d[row * m + col] = dotProduct;
			}
		}
		
		Matrix result;
		result = new Matrix(n, m, d);
		return result;
	}
}
