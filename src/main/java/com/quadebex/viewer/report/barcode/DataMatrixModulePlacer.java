/*
 * Assigns every module of a Data Matrix symbol's data region to a codeword bit, following the
 * standard diagonal placement walk. Callers set rows and columns and supply a modules array of
 * rows*columns ints before calling placeAllModules. That method fills the array row-major with 10
 * × codeword + bit (1 to 8), for example 35 for bit 5 of codeword 3, and 0 means a module is still
 * free. Each eight-bit group goes through setModule, either as the regular shape around a point or
 * as one of four corner shapes.
 */
package com.quadebex.viewer.report.barcode;

class DataMatrixModulePlacer
{
	public int rows;
	public int columns;
	public int modules[];

	private void placeUtahBlock(int row, int column, int cw)
	{
		setModule(row - 2, column - 2, cw, 1);
		setModule(row - 2, column - 1, cw, 2);
		setModule(row - 1, column - 2, cw, 3);
		setModule(row - 1, column - 1, cw, 4);
		setModule(row - 1, column, cw, 5);
		setModule(row, column - 2, cw, 6);
		setModule(row, column - 1, cw, 7);
		setModule(row, column, cw, 8);
	}

	private void placeCorner1(int cw)
	{
		setModule(rows - 1, 0, cw, 1);
		setModule(rows - 1, 1, cw, 2);
		setModule(rows - 1, 2, cw, 3);
		setModule(0, columns - 2, cw, 4);
		setModule(0, columns - 1, cw, 5);
		setModule(1, columns - 1, cw, 6);
		setModule(2, columns - 1, cw, 7);
		setModule(3, columns - 1, cw, 8);
	}

	private void placeCorner2(int cw)
	{
		setModule(rows - 3, 0, cw, 1);
		setModule(rows - 2, 0, cw, 2);
		setModule(rows - 1, 0, cw, 3);
		setModule(0, columns - 4, cw, 4);
		setModule(0, columns - 3, cw, 5);
		setModule(0, columns - 2, cw, 6);
		setModule(0, columns - 1, cw, 7);
		setModule(1, columns - 1, cw, 8);
	}

	private void placeCorner3(int cw)
	{
		setModule(rows - 3, 0, cw, 1);
		setModule(rows - 2, 0, cw, 2);
		setModule(rows - 1, 0, cw, 3);
		setModule(0, columns - 2, cw, 4);
		setModule(0, columns - 1, cw, 5);
		setModule(1, columns - 1, cw, 6);
		setModule(2, columns - 1, cw, 7);
		setModule(3, columns - 1, cw, 8);
	}

	private void placeCorner4(int cw)
	{
		setModule(rows - 1, 0, cw, 1);
		setModule(rows - 1, columns - 1, cw, 2);
		setModule(0, columns - 3, cw, 3);
		setModule(0, columns - 2, cw, 4);
		setModule(0, columns - 1, cw, 5);
		setModule(1, columns - 3, cw, 6);
		setModule(1, columns - 2, cw, 7);
		setModule(1, columns - 1, cw, 8);
	}

	public final void placeAllModules()
	{
		int codeword = 1;
		int row = 4;
		int column = 0;
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
				modules[i * columns + j] = 0;

		}

		do
		{
			if (row == rows && column == 0)
				placeCorner1(codeword++);
			if (row == rows - 2 && column == 0 && columns % 4 != 0)
				placeCorner2(codeword++);
			if (row == rows - 2 && column == 0 && columns % 8 == 4)
				placeCorner3(codeword++);
			if (row == rows + 4 && column == 2 && columns % 8 == 0)
				placeCorner4(codeword++);
			// sweep up and to the right
			do
			{
				// The free check stops a diagonal step from overwriting modules a corner shape
				// already took; row < rows and column >= 0 skip points past the edge.
				if (row < rows && column >= 0 && modules[row * columns + column] == 0)
					placeUtahBlock(row, column, codeword++);
				row -= 2;
				column += 2;
			} while (row >= 0 && column < columns);
			// The steps (+1, +3) and then (+3, +1) between sweeps move the start point to the next
			// diagonal.
			row++;
			column += 3;
			// sweep down and to the left
			do
			{
				if (row >= 0 && column < columns && modules[row * columns + column] == 0)
					placeUtahBlock(row, column, codeword++);
				row += 2;
				column -= 2;
			} while (row < rows && column >= 0);
			row += 3;
			column++;
		} while (row < rows || column < columns);
		// If the walk left the bottom-right module free, it and the module at (rows-2, columns-2)
		// are set to 1, a value that no codeword bit produces.
		if (modules[rows * columns - 1] == 0)
		{
			int grid[] = modules;
			int lastIndex = rows * columns - 1;
			modules[rows * columns - columns - 2] = 1;
			grid[lastIndex] = 1;
		}
	}

	private void setModule(int row, int column, int cw, int codeword)
	{
		// Points above the top wrap to the bottom with a column shift; for rows = 10, row -1
		// becomes 9 and the column moves by 4 - 14 % 8 = -2.
		if (row < 0)
		{
			row += rows;
			column += 4 - (rows + 4) % 8;
		}
		if (column < 0)
		{
			column += columns;
			row += 4 - (columns + 4) % 8;
		}
		modules[row * columns + column] = 10 * cw + codeword;
	}

	final DataMatrix matrix;

	DataMatrixModulePlacer(DataMatrix matrix)
	{
		this.matrix = matrix;
	}
}
