/*
 * Collects positioned name/value items, groups them into rectangular regions, and passes them to a
 * native-backed class loaded by reflection, which is then asked to create a file at a given path
 * through VMCreateVoiceCodeFile. The constructor loads that class, resolves its methods for either
 * int or long handles, sets the language and obtains a handle; failed result checks clear the
 * shared available flag, after which addItem and generateCode do nothing. Callers add items with
 * addItem and then call generateCode, which runs buildIndexes, fillGrid, splitRegions and
 * layoutCells in that order, because each step reads the fields the previous one sets. emitItems
 * then turns every region into one table or text entry and creates the file, and items and cells
 * are cleared after each generateCode call.
 */
package app.brivovik;

import export.sheet.UniqueSorter;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

/**
 * <pre>
 *
 * 열 단위로 데이터를 묶어서, 음성합성 항목을 만드는 모듈
 *
 * </pre>
 */
public class BrivovikWriter {

	/**
	 * Loads the class named by the viewer, creates an instance with its no-argument constructor
	 * and prepares the handle that every later native call takes as its first argument; the writer
	 * is usable only if available is still true when this returns.
	 */
	public BrivovikWriter(UbiViewer viewer) {
		this.viewer = viewer;

		// Default result for VMSetVoiceCodeLanguage: if that call returns null, the code stays
		// 10000 and counts as success.
		int code = 10000;

		String className = viewer.brivovikClassName;
		// An empty configured name falls back to the default class name.
		if ("".equals(className)) {
			className = "com.brivovik.VERVMakerJNI";
		}
		if(viewer.isDebug) {
			System.out.println("[Brivovik] className : " + className);
		}
		// Only this exact class name switches handles to long; any other name, including the
		// default, passes handles as int, which changes both the signatures looked up below and
		// the boxing of every handle argument.
		if (className.equals("com.brivovik.VERVMakerJNI64"))
			use64Bit = true;

		try {
			/**
			 * VERVMaker Object 생성
			 */
			if (!"".equals(className)) {
				brivovikClass = Class.forName(className);
				if (brivovikClass != null) {
					brivovikObject = brivovikClass.newInstance();
					// Reads the public loadJNIError field of the new instance; if the field is
					// missing, the exception reaches the outer catch and the writer is left
					// unavailable.
					Boolean loadJNIError = brivovikClass.getField("loadJNIError").getBoolean(brivovikObject);
					if (loadJNIError == true) {
						System.out.println("[Brivovik] Load JNI Library Error!");
						available = false;
					} else {
						// This is the only place available becomes true; every later check can
						// only turn it off.
						available = true;
					}

					// Each method takes the handle first, so its parameter type must match
					// use64Bit, or getMethod throws and the outer catch disables the writer.
					if (use64Bit) {
						addTableMethod = brivovikClass.getMethod("VMAddTable", new Class[] { Long.TYPE, String.class,
								String.class, String.class, String.class });
						addTextMethod = brivovikClass.getMethod("VMAddText", new Class[] { Long.TYPE, String.class,
								String.class });
						releaseMethod = brivovikClass.getMethod("VMReleaseObject", new Class[] { Long.TYPE });
					} else {
						addTableMethod = brivovikClass.getMethod("VMAddTable", new Class[] { Integer.TYPE, String.class,
								String.class, String.class, String.class });
						addTextMethod = brivovikClass.getMethod("VMAddText", new Class[] { Integer.TYPE, String.class,
								String.class });
						releaseMethod = brivovikClass.getMethod("VMReleaseObject", new Class[] { Integer.TYPE });
					}

					/**
					 * VMSetVoiceCodeLanguage(1) - Voice Code 에 삽입될 언어를 선택한다.
					 * 결과가 10000 이 아니면 사용할 수 없다.
					 */
					Method setVoiceLanguageMethod = brivovikClass.getMethod("VMSetVoiceCodeLanguage", Integer.TYPE);
					if (setVoiceLanguageMethod != null) {
						try {
							Integer languageCode = new Integer(1);

							Object result = setVoiceLanguageMethod.invoke(brivovikObject, new Object[] { languageCode });

							if (result != null)
								code = Integer.parseInt(result.toString());

							if (code != 10000) {
								System.out.println("[Brivovik] VMSetVoiceCodeLanguage Error Code: [" + code + "] "
										+ errorMessage(code));
								available = false;
							}

						} catch (Exception e) {
							// An exception here is only printed; available keeps the value set
							// from loadJNIError, and setup goes on to VMCreateObject.
							e.printStackTrace();
						}
					}

					/**
					 * VMCreateObject - 이후 함수들에서 사용할 핸들을 생성한다.
					 * 핸들이 0 이면 시스템 메모리가 부족한 것으로 보고 사용하지 않는다.
					 */
					Method createObjectMethod = brivovikClass.getMethod("VMCreateObject");
					if (createObjectMethod != null) {
						try {
							Object result = createObjectMethod.invoke(brivovikObject, null);
							// The handle is parsed from the result's string form, so it fits the
							// long field for both int and long variants; a null result throws here
							// and is only printed, which leaves handle at 0 without changing
							// available.
							handle = Long.parseLong(result.toString());

							if (handle == 0) {
								System.out.println("[Brivovik] 시스템 메모리 부족");
								available = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		} catch (Exception e) {
			// Any exception from class loading, instantiation, field access or method lookup lands
			// here and clears available along with the reflected references, so generateCode
			// returns false before it reaches them.
			if(this.viewer.isDebug) {
				System.out.println("[Brivovik] Init Error.");			
			}
			available = false;
			
			brivovikClass = null;
			brivovikObject = null;
			addTableMethod = null;
			addTextMethod = null;
			releaseMethod = null;
			e.printStackTrace();
		}
	}

	/**
	 * <pre>
	 * 테이블 또는 텍스트 구분해서 항목 생성
	 * </pre>
	 */
	private int emitItems(int curType, int mode, String filename) {
		// Sends each region group to the native object, then creates the file, and returns 10000
		// on success or the first failing code. The code carries over between groups, so a null
		// result from an add call keeps the previous value. Each failure path releases the handle
		// and clears available, so this writer cannot be used again afterwards.
		int code = 10000;
		ArrayList items;

		items = this.collectCells();
		for (int k = 0; k < items.size(); k++) {
			// Each group holds the items collectCells found inside one region; more than one item
			// makes it a table, and one or none makes it plain text.
			Vector itemGroup = (Vector) items.get(k);

			boolean isTable = false;
			if (itemGroup.size() > 1) {
				isTable = true;
			}

			// The first item's name and x mark the start of a row: whenever a later item repeats
			// both, names stop accumulating and a row separator opens the next row of values. For
			// items (Name at 0, "A"), (Age at 10, "3"), (Name at 0, "B"), (Age at 10, "4") this
			// yields names "Name^tAge" and values "A^t3^nB^t4".
			int initStartCol = 0;
			String fieldNames = "";
			String fieldValues = "";
			// lastFieldName is set only for the first item, so every later item is compared with
			// that first name, not with its predecessor.
			String lastFieldName = "";
			// Once false, addCol stays false for the rest of the group, so fieldNames holds only
			// the header row.
			boolean addCol = true;
			for (int n = 0; n < itemGroup.size(); n++) {
				CellValue item = (CellValue) itemGroup.get(n);
				String fieldName = item.getName();
				String fieldValue = item.getValue();
				if (n == 0) {
					lastFieldName = fieldName;
					initStartCol = item.getX();
				} else {
					if (fieldName.equals(lastFieldName) && initStartCol == item.getX()) {
						addCol = false;
						fieldValues += rowSeparator;
					} else {
						if (addCol) {
							fieldNames += fieldSeparator;
						}
						fieldValues += fieldSeparator;
					}
				}
				if (addCol) {
					fieldNames += fieldName;
				}
				fieldValues += fieldValue;
			}

			try {
				if (isTable) {
					if (addTableMethod != null) {
						Object[] args = new Object[5];

						// The handle is boxed as Long or narrowed to Integer to match the
						// signature looked up in the constructor.
						if (use64Bit)
							args[0] = new Long(handle);
						else
							args[0] = new Integer((int) handle);
						args[1] = fieldNames; // 필드 이름 szField
						args[2] = fieldValues; // 문자열 데이터 szData
						args[3] = fieldSeparator; // 필드구분자 ^t
						args[4] = rowSeparator; // 행구분자 ^n
						Object result = addTableMethod.invoke(brivovikObject, args);

						if (result != null)
							code = Integer.parseInt(result.toString());

						if (code == 10000) {

						} else {
							// A failing code releases the handle, disables the writer and returns
							// at once, so the remaining groups and the file step are skipped.
							System.out.println("[Brivovik] AddTable Error : [" + code + "] " + errorMessage(code));

							if (releaseMethod != null) {
								Object[] releaseArgs = new Object[1];
								if (use64Bit)
									releaseArgs[0] = new Long(handle);
								else
									releaseArgs[0] = new Integer((int) handle);
								releaseMethod.invoke(brivovikObject, releaseArgs);
								available = false;
							}

							return code;
						}
					}
				} else {
					// A group with one item sends its name and value as plain text; an empty group
					// also comes here, with no name or value.
					if (addTextMethod != null) {
						Object[] args = new Object[3];
						if (use64Bit) {
							args[0] = new Long(handle);
						} else {
							args[0] = new Integer((int) handle);
						}
						args[1] = fieldNames;
						args[2] = fieldValues;
						Object result = addTextMethod.invoke(brivovikObject, args);

						if (result != null)
							code = Integer.parseInt(result.toString());

						if (code == 10000) {

						} else {
							System.out.println("[Brivovik] AddText Error : [" + code + "] " + errorMessage(code));

							if (releaseMethod != null) {
								Object[] releaseArgs = new Object[1];
								if (use64Bit)
									releaseArgs[0] = new Long(handle);
								else
									releaseArgs[0] = new Integer((int) handle);
								releaseMethod.invoke(brivovikObject, releaseArgs);
								available = false;
							}

							return code;
						}
					}
				}
			} catch (Exception e) {
				// An exception from invoke is only printed; the loop moves on to the next group
				// and leaves the code unchanged.
				e.printStackTrace();
			}
		}

		try {
			Object result = null;
			Method createVoiceCodeFileMethod = null;
			// The file method is looked up on each call rather than in the constructor; a lookup
			// failure lands in the catch below and yields 10002.
			if (use64Bit)
				createVoiceCodeFileMethod = brivovikClass.getMethod("VMCreateVoiceCodeFile", new Class[] { Long.TYPE, String.class,
						Integer.TYPE, Integer.TYPE, String.class, String.class, Integer.TYPE, Integer.TYPE });
			else
				createVoiceCodeFileMethod = brivovikClass.getMethod("VMCreateVoiceCodeFile", new Class[] { Integer.TYPE, String.class,
						Integer.TYPE, Integer.TYPE, String.class, String.class, Integer.TYPE, Integer.TYPE });

			if (createVoiceCodeFileMethod != null) {
				Object[] args = new Object[8];
				if (use64Bit)
					args[0] = new Long(handle);
				else
					args[0] = new Integer((int) handle);
				// Argument order is handle, the debug string from setDebug, mode, curType, a null,
				// the target path and two fixed integers; mode comes before curType here, the
				// opposite of this method's parameter order.
				args[1] = debug;
				args[2] = new Integer(mode);
				args[3] = new Integer(curType);
				args[4] = null;
				args[5] = filename;
				args[6] = new Integer(0);
				args[7] = new Integer(2);
				result = createVoiceCodeFileMethod.invoke(brivovikObject, args);

				if (result != null)
					code = Integer.parseInt(result.toString());

				if (code == 10000) {

				} else {
					System.out.println("[Brivovik] CreateVoiceCodeFile Error : [" + code + "] " + errorMessage(code));

					if (releaseMethod != null) {
						Object[] releaseArgs = new Object[1];
						if (use64Bit)
							releaseArgs[0] = new Long(handle);
						else
							releaseArgs[0] = new Integer((int) handle);
						releaseMethod.invoke(brivovikObject, releaseArgs);
						available = false;
					}

					return code;
				}
			}

			// On success the handle is released only when curType equals mode. Otherwise it is left open
			// after the file is written.
			if (curType == mode) {
				if (releaseMethod != null) {
					Object[] releaseArgs = new Object[1];
					if (use64Bit)
						releaseArgs[0] = new Long(handle);
					else
						releaseArgs[0] = new Integer((int) handle);
					releaseMethod.invoke(brivovikObject, releaseArgs);
					// Releasing also clears available, so after this the writer ignores new items
					// and generateCode returns false; when the handle is kept open, available
					// stays true and a later call adds to the same handle.
					available = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 10002 is the code errorMessage labels as a JNI exception, so a Java-side failure in
			// the file step is reported like that native error.
			code = 10002;
		}

		return code;
	}

	/**
	 * 항목 데이터를 넣는다
	 */
	public final void addItem(int x, int y, int width, int height, String name, String value) {

		// Items are dropped without notice while the writer is unavailable, so a failed setup
		// shows up later as generateCode returning false.
		if (!available)
			return;

		if (items == null) {
			items = new ArrayList();
		}
		// The grid code later reads the horizontal extent back through getRow() and the vertical
		// one through getColumn().
		CellValue field = new CellValue(x, y, width, height, name, value);
		items.add(field);
	}

	/**
	 * <pre>
	 * 음성 합성 항목의 코드 생성
	 * 
	 * 항목 데이터가 없으면 false 를 반환한다.
	 * </pre>
	 * 
	 * @param curType
	 *            - code 상수값
	 * @param mode
	 *            - code 상수값
	 * @param filename
	 *            - 음성 합성 항목 파일 절대 경로
	 * @return 성공여부<br>
	 * <br>
	 *         true: 성공<br>
	 *         false: 실패<br>
	 */
	public final boolean generateCode(int curType, int mode, String filename) {

		// Returns false without touching the native object when setup failed or a release has
		// already cleared available.
		if (!available)
			return false;

		// 항목이 없다면 실패
		if (items == null || items.size() == 0)
			return false;

		// cells must exist before splitRegions appends to it; it is replaced with a fresh list
		// after every run.
		if (this.cells == null) {
			this.cells = new ArrayList();
		}

		// These four steps must run in this order: each consumes the fields (bounds, grid, cells)
		// written by the one before.
		this.buildIndexes();
		this.fillGrid();
		this.splitRegions();
		this.layoutCells();

		boolean success = false;

		// 전체 음성 합성 항목 만든다
		int code = this.emitItems(curType, mode, filename);
		if (code == 10000) {
			success = true;
		}

		// Both lists are reset whether or not the call succeeded, so the items of a failed run are
		// not sent again; callers must add them anew.
		items = new ArrayList();
		cells = new ArrayList();

		return success;
	}

	/**
	 * <pre>
	 * 축소를 하기 위한 유니크한 X, Y 좌표를 찾아내는 함수
	 * x, y 인덱스 배열을 만든다. (엑셀의 열, 행 위치와 같음)
	 * 
	 *  x|a|b|c|d|.....
	 * -------------------
	 *  y|1|2|3|4|5|6|7......
	 * </pre>
	 */
	private void buildIndexes() {

		// 데이터가 없을 때는, 넘어간다
		if (items.size() < 1) {
			// generateCode returns early on an empty list, so this branch is not reached from
			// there; null bounds make fillGrid return without building a grid.
			this.xBounds = null;
			this.yBounds = null;
			return;
		}

		int[] xIndices = null;
		int k = 0;
		int[] yIndices = null;
		int l = 0;

		for (int i = 0; i < items.size(); i++) {
			CellValue item = (CellValue) items.get(i);

			// Each item adds two entries, its start and its end, so both arrays are regrown by two
			// and copied on every iteration; n items give 2n entries.
			int[] grownX = new int[k + 2];

			int[] grownY = new int[l + 2];

			if (xIndices != null) {
				System.arraycopy(xIndices, 0, grownX, 0, xIndices.length);
			}
			grownX[k] = item.getX();
			// The end edge uses getRow() as the horizontal extent, the same pairing fillGrid uses,
			// so every edge it later looks up is among these values.
			grownX[k + 1] = item.getX() + item.getRow();

			xIndices = grownX;
			k += 2;

			if (yIndices != null) {
				System.arraycopy(yIndices, 0, grownY, 0, yIndices.length);
			}
			grownY[l] = item.getY();
			grownY[l + 1] = item.getY() + item.getColumn();

			yIndices = grownY;
			l += 2;
		}

		// Items spanning x 0 to 10 and 10 to 15 give the edge list 0, 10, 10, 15; as sorted
		// distinct boundaries that is 0, 10, 15, which describes two grid columns.
		Object[] uniqueX = UniqueSorter.uniqueSorted(xIndices).toArray();
		Object[] uniqueY = UniqueSorter.uniqueSorted(yIndices).toArray();
		this.xBounds = new int[uniqueX.length];
		for (int i = 0; i < uniqueX.length; i++) {
			// Elements are converted through their string form, so any boxed numeric type the
			// sorter returns parses back to int.
			this.xBounds[i] = new Integer(uniqueX[i].toString()).intValue();
		}
		this.yBounds = new int[uniqueY.length];
		for (int i = 0; i < uniqueY.length; i++) {
			this.yBounds[i] = new Integer(uniqueY[i].toString()).intValue();
		}

	}

	/**
	 * <pre>
	 * 입력받은 항목은 xBounds 와 yBounds에 기재된 위치에 이름과 데이터를 기재한다. 
	 * 이름과 데이터의 위치가 엑셀과 동일하다. 
	 *	최대로 생성 가능한 항목은, xCount * yCount 이다
	 *	필드가 없는 빈 위치는, null 을 저장한다.
	 * </pre>
	 */

	private void fillGrid() {
		// Returns with grid unchanged when buildIndexes found no items; n boundaries describe n -
		// 1 columns or rows.
		if (this.xBounds == null || this.yBounds == null) {
			return;
		}

		// 격자의 크기 및 for문 처리
		this.xCount = this.xBounds.length - 1;
		this.yCount = this.yBounds.length - 1;
		// The grid is flattened column by column: slot x * yCount + y holds the item covering
		// column x and row y, and every later step uses this indexing.
		this.cellCount = this.xCount * this.yCount;

		this.grid = new CellValue[cellCount];

		for (int x = 0; x < this.xCount; x++) {
			for (int y = 0; y < this.yCount; y++) {
				grid[x * this.yCount + y] = null;
			}
		}

		for (int i = 0; i < items.size(); i++) {

			CellValue item = (CellValue) items.get(i);

			int col = item.getX();
			int row = item.getY();
			int width = item.getRow();
			int height = item.getColumn();

			// 엑셀 x, y 위치를 int[] xBounds, int[] yBounds 배열의 인덱스번호를
			// 가져온다.
			int start_x = this.indexOf(xBounds, col);
			// With bounds 0, 10, 15, an item at x 0 with width 15 gets start_x 0 and last_x 2, so
			// it fills columns 0 and 1.
			int last_x = this.indexOf(xBounds, col + width);
			int start_y = this.indexOf(yBounds, row);
			int last_y = this.indexOf(yBounds, row + height);

			// The same item reference is stored in every slot it covers, so a wide item occupies
			// several slots; where items overlap, the later one in the list wins.
			for (int x = start_x; x < last_x; x++) {
				for (int y = start_y; y < last_y; y++) {
					grid[x * this.yCount + y] = item;
				}
			}
		}
	}

	/**
	 * <pre>
	 * 필드 데이터가 존재하는 범위의 설정
	 * 
	 * 각 필드 데이터가 포함된 셀 위치 정보를 기록하고 있는 2차원 배열은 null값만 없으면 모두 데이터가 있는 것으로
	 * 반복루틴를 실행한다.
	 * </pre>
	 */
	private void splitRegions() {
		// Scans the grid row by row. Each row's runs of non-null slots become new regions; a
		// region from the row above with the same column span is merged downward by giving the new
		// region its start row, and is marked fixed so it is not emitted on its own.
		int rowIndex;
		int size;
		int lastRow;
		boolean onRegion = false;
		CellLayout region = null;
		ArrayList possibles = new ArrayList();
		ArrayList newCells = new ArrayList();
		int lastSize = 0;
		int maxSize = 0;
		rowIndex = 0;
		while (rowIndex < this.yCount) {
			lastRow = rowIndex - 1;
			int nextRow = rowIndex;
			onRegion = false;

			// A null slot ends the current run; the next non-null slot starts a new CellLayout,
			// and each further slot in the run is passed to setRange on that region.
			for (int k = 0; k < this.xCount; k++) {
				if (grid[k * this.yCount + rowIndex] == null) {
					onRegion = false;
				} else if (!onRegion) {
					region = new CellLayout();
					newCells.add(region);
					region.setRange(k, rowIndex);

					onRegion = true;
				} else {
					region.setRange(k, rowIndex);
				}
			}
			// possibles is empty while the first row is scanned, so the row above (rowIndex - 1)
			// is only read from the second row on.
			if (possibles.size() > 0) {
				// size is taken before the loop, so pieces split off and appended to possibles
				// below are not compared again in this row; being unfixed, they are emitted when
				// the row finishes.
				size = possibles.size();
				for (int i = 0; i < size; i++) {
					region = (CellLayout) possibles.get(i);
					int startCol = region.getStartCol();
					int endCol = region.getEndCol();
					int startRow = region.getStartRow();
					int endRow = region.getEndRow();
					for (int j = 0; j < newCells.size(); j++) {
						CellLayout newRegion = (CellLayout) newCells.get(j);
						int newSCol = newRegion.getStartCol();
						int newECol = newRegion.getEndCol();
						int newSRow = newRegion.getStartRow();
						int newERow = newRegion.getEndRow();
						// An identical column span continues the region downward, and break stops
						// at the first such match.
						if (startCol == newSCol && endCol == newECol) {
							newRegion.setStartRow(startRow);
							region.setFixed(true);
							break;
						} else if (startCol > newECol != endCol > newSCol) {
							for (int k = Math.max(newSCol, startCol); k >= startCol && k <= endCol; k++) {
								// A column continues vertically only when its slot holds the same
								// item object as the slot directly above, compared by reference.
								if (grid[k * this.yCount + rowIndex] == grid[k * this.yCount + (rowIndex - 1)]) {
									region.setFixed(true);
									newRegion.setStartRow(startRow);
									// Columns of the previous region left of the match are split
									// off as a region of their own that keeps the previous rows,
									// and the previous region is narrowed to start at k.
									if (k > startCol) {
										CellLayout tmpReg = new CellLayout();

										tmpReg.setStartCol(startCol);
										tmpReg.setEndCol(k - 1);
										tmpReg.setStartRow(startRow);
										tmpReg.setEndRow(endRow);
										possibles.add(tmpReg);

										region.setStartCol(k);
										startCol = region.getStartCol();
									}
									// Likewise the new row's columns left of the match become a
									// separate new region.
									if (k > newSCol) {
										CellLayout tmpReg = new CellLayout();
										tmpReg.setStartCol(newSCol);
										tmpReg.setEndCol(k - 1);
										tmpReg.setStartRow(newSRow);
										tmpReg.setEndRow(newERow);
										newCells.add(tmpReg);
										newRegion.setStartCol(k);
									}

									// Skips ahead over later columns in this row that hold the
									// same item as column k, so a wide item stays whole in one
									// region.
									int tmpCol = k + 1;
									while (tmpCol <= endCol) {
										if (grid[k * this.yCount + rowIndex] == grid[tmpCol * this.yCount + rowIndex]) {
											k = tmpCol;
										}
										tmpCol++;
									}
									// The part of the previous region right of k is reopened as
									// unfixed so the loop can match it again further right.
									if (k < endCol) {
										region.setStartCol(k + 1);
										region.setEndCol(endCol);
										region.setStartRow(startRow);
										region.setEndRow(endRow);
										region.setFixed(false);
										startCol = region.getStartCol();
										endCol = region.getEndCol();
										startRow = region.getStartRow();
										endRow = region.getEndRow();
									}
									// The new region is cut at k, and its right remainder becomes
									// another new region for later rows.
									if (k < newECol) {
										newRegion.setEndCol(k);
										CellLayout tmpReg = new CellLayout();

										tmpReg.setStartCol(k + 1);
										tmpReg.setEndCol(newECol);
										tmpReg.setStartRow(newSRow);
										tmpReg.setEndRow(newERow);

										newCells.add(tmpReg);
									}
								}
							}

						}

					}

				}
			}

			// Previous-row regions that were not merged downward are complete and move to cells;
			// this row's runs become the candidates for the next row.
			lastSize = 0;
			for (int i = 0; i < possibles.size(); i++) {
				region = (CellLayout) possibles.get(i);
				if (!region.isFixed()) {
					this.cells.add(region);
					lastSize++;
				}
			}
			possibles = new ArrayList();
			for (int i = 0; i < newCells.size(); i++) {
				possibles.add(newCells.get(i));
			}

			newCells = new ArrayList();
			rowIndex = nextRow + 1;
		}
		// After the last row nothing below can extend the open regions, so each unfixed one is
		// emitted.
		for (int i = 0; i < possibles.size(); i++) {
			region = (CellLayout) possibles.get(i);
			if (region.isFixed())
				continue;
			this.cells.add(region);
		}
	}

	private void layoutCells() {
		// collectCells then reads each region's position, size and items, which is why
		// generateCode runs this before emitItems.
		for (int k = 0; k < this.cells.size(); k++) {
			((CellLayout) this.cells.get(k)).layout(this.grid, this.xCount, this.yCount, this.xBounds, this.yBounds);
		}
	}

	/**
	 * <pre>
	 * layoutCells() 로 부터 최종적인 음성 합성 UI 리스트를 반환
	 * cell 별로 구분해서 아이템들을 리턴
	 * </pre>
	 */
	private ArrayList collectCells() {
		// Returns one Vector per region in cells order; a region whose items all fall outside it
		// still yields an empty group.
		ArrayList outputs = new ArrayList();
		Vector group;
		for (int i = 0; i < this.cells.size(); i++) {
			CellLayout cell = (CellLayout) this.cells.get(i);
			group = new Vector();
			int startx = cell.getX();
			int starty = cell.getY();
			int sizex = cell.getWidth();
			int sizey = cell.getHeight();
			ArrayList items = cell.getItems();
			for (int j = 0; j < items.size(); j++) {
				CellValue item = (CellValue) items.get(j);
				// Containment is checked on all four edges with getRow() as width and getColumn()
				// as height; an item that extends past the region on any side is left out of its
				// group.
				if (item.getX() >= startx && (item.getX() + item.getRow()) <= (startx + sizex) && item.getY() >= starty
						&& (item.getY() + item.getColumn()) <= (starty + sizey)) {
					group.add(item);
				}
			}
			outputs.add(group);
		}

		return outputs;
	}

	private int indexOf(int[] vector, int x) {
		// Linear search returning the first matching index or -1; fillGrid depends on every item
		// edge being present, which buildIndexes ensures by adding them all.
		int idx = -1;

		for (int i = 0; i < vector.length; i++) {
			if (vector[i] == x) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	private String errorMessage(int code) {
		// Codes not listed here, 10000 among them, give "FAILED".
		String message = "FAILED";

		switch (code) {
		/* VoiceCode Creating Error <10000~> */
		case 10001:
			message = "MEMORY ALLOC FAILED";
			break;
		case 10002:
			message = "JNI EXCEPTION";
			break;
		case 10003:
			message = "OVERFLOW FIELD VALUE";
			break;
		case 10004:
			message = "SHORTAGE FIELD VALUE";
			break;
		case 10005:
			message = "ADDED DATA NOT FOUND";
			break;
		case 10006:
			message = "ADMSG CREATE EXCEPTION";
			break;
		case 10007:
			message = "FILE WRITE FAILED";
			break;
		case 10008:
			message = "ATTACH LOGO FAILED";
			break;
		case 10009:
			message = "INVALID CAPFILEPATH";
			break;
		case 10010:
			message = "INVALID HANDLE";
			break;

		/* LANGUAGE Error <20000~> */
		case 20001:
			message = "UNKNOWN LANGUAGE";
			break;

		/* Matrix Errors <65000~> */
		// Success
		case 65024:
			message = "MATRIXWRITE_OK";
			break;

		// User Error
		case 65025:
			message = "MATRIXWRITE_LICENSE_EXPIRED";
			break;
		case 65028:
			message = "MATRIXWRITE_NOT_ENOUGH_MEMORY";
			break;
		case 65029:
			message = "MATRIXWRITE_DATA_FILE_READ_ERROR";
			break;
		case 65030:
			message = "MATRIXWRITE_COMPRESS_ERROR";
			break;
		case 65031:
			message = "MATRIXWRITE_ENCRYPT_ERROR";
			break;
		case 65032:
			message = "MATRIXWRITE_MATRIXCODE_WRITE_ERROR";
			break;
		case 65033:
			message = "MATRIXWRITE_DATA_ZERO_ERROR";
			break;
		case 65039:
			message = "MATRIXWRITE_COMPRESS_FI LE_WRITE_ERROR";
			break;
		case 65040:
			message = "MATRIXWRITE_REEDSOLOMON_FILE_READ_ERROR";
			break;
		case 65041:
			message = "MATRIXWRITE_REEDSOLOMON_FILE_WRITE_ERROR";
			break;
		case 65042:
			message = "MATRIXWRITE_REEDSOLOMON_SYMBOLSIZE_OVERFLOW_ERROR";
			break;
		case 65043:
			message = "MATRIXWRITE_COMPRESS_FILE_READ_ERROR";
			break;
		case 65044:
			message = "MATRIXWRITE_WIDTH_OR_HEIGHT_PARAMETER_INVALID_ERROR";
			break;
		case 65045:
			message = "MATRIXWRITE_REDUNDANCYCODE_PARAMETER_INVALID_ERROR";
			break;
		case 65046:
			message = "MATRIXWRITE_DENSITY_PARAMETER_INVALID_ERROR";
			break;
		case 65047:
			message = "MATRIXWRITE_MINCODEWORDBLOCK_PARAMETER_INVALID_ERROR";
			break;
		case 65048:
			message = "MATRIXWRITE_CODEWORDBLOCK_PARAMETER_INVALID_ERROR";
			break;
		case 65049:
			message = "MATRIXWRITE_REEDSOLOMON_CONTROL_PARAMETER_INVALID _ERROR";
			break;
		case 65050:
			message = "MATRIXWRITE_VERSION_FORMAT_PARAMETER_INVALID_ERROR";
			break;
		case 65051:
			message = "MATRIXWRITE_INPUT_SIZE_EXCEED_MAX_CAPACITY_ERROR";
			break;
		case 65053:
			message = "MATRIXWRITE_IOTYPE_PARAMETER_INVALID_ERROR";
			break;
		case 65054:
			message = "MATRIXWRITE_HEIGHT_OVERFLOW_ERROR";
			break;
		case 65055:
			message = "MATRIXWRITE_COMPRESS_SIZE_OVERFLOW_ERROR";
			break;
		case 65056:
			message = "MATRIXWRITE_EXTERNAL _BUFFER_OVERFLOW_ERROR";
			break;
		case 65057:
			message = "MATRIXWRITE_NOT_SUPPORT_API_ERROR";
			break;
		case 65059:
			message = "MATRIXWRITE_BITMAP_FILE_WRITE_ERROR";
			break;
		case 65060:
			message = "MATRIXWRITE_MEMORYPOOL_ALLOCATION_ERROR";
			break;
		case 65061:
			message = "MATRIXWRITE_PIXELMAP_INVALID_DATA_EXCEPTION";
			break;

		// Setup Error
		case 65101:
			message = "MATRIX_LICENSE_INI_NOT_FOUND_ERROR";
			break;
		case 65102:
			message = "MATRIX_LICENSE_FILE_NOT_FOUND_ERROR";
			break;
		case 65103:
			message = "MATRIX_INVALID_LICENSE_ERROR";
			break;
		case 65104:
			message = "MATRIX_UNIQUE_ID_NOT_FOUND_ERROR";
			break;
		default:
			message = "FAILED";
			break;
		}

		return message;
	}

	public final void setDebug(String s) {
		// The string is passed unchanged as the second argument of VMCreateVoiceCodeFile on every
		// later generateCode call.
		this.debug = s;
	}

	/**
	 * Raw CellValue items added since the last generateCode; null until the first addItem.
	 */
	private ArrayList items;
	/**
	 * CellLayout regions built by splitRegions and read by layoutCells and collectCells.
	 */
	private ArrayList cells;

	/**
	 * Boundary coordinates from buildIndexes; n entries describe n - 1 grid columns or rows.
	 */
	private int xBounds[] = null;
	private int yBounds[] = null;
	private CellValue grid[] = null;

	/**
	 * Equals xCount * yCount, the length of grid.
	 */
	private int cellCount;

	// 각 셀(문단) 구성할 행과 열 카운트 값
	private int xCount = 0;
	private int yCount = 0;

	/**
	 * Placed between fields and between rows in table strings, and also passed to VMAddTable along
	 * with those strings.
	 */
	private static String fieldSeparator = "^t";
	private static String rowSeparator = "^n";

	private UbiViewer viewer;
	/**
	 * Cleared by a failed setup and by every handle release; while false, addItem ignores input
	 * and generateCode returns false.
	 */
	private boolean available = false;
	private String debug = "";

	private Class brivovikClass = null;
	private Object brivovikObject = null;

	private Method addTableMethod = null;
	private Method addTextMethod = null;
	private Method releaseMethod = null;

	/**
	 * Native handle from VMCreateObject, held as long; on the int path it is cast to int for each
	 * call.
	 */
	private long handle = 0;

	/**
	 * Set only for the JNI64 class name; chooses Long or Integer for the handle in every reflected
	 * call.
	 */
	private boolean use64Bit = false;
}
