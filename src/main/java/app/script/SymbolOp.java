package app.script;

import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ValueTable;
import app.report.model.DataSourceInfo;
import app.report.model.QueryInfo;
import app.report.model.SqlQuery;
import report.component.BlobImageLoader;

// symbol actions
public class SymbolOp extends Instruction implements Evaluable {

	int opcode;
	int operand;

	public SymbolOp(int opcode) {
		super(opcode);
	}

	public SymbolOp(ScriptProgram machine, int opcode) {
		super(machine, opcode);
	}

	@Override
	public final void execute() {

		ReportForm f = machine.session();

		// The opcode and operand fields here are this class's own; a branch runs only when its
		// opcode and, where tested, operand 43 are set.
		if (opcode == ScriptProgram.SECTION) {

			// Pops a name and pushes the section of that name, falling back to the object of that
			// name; the pushed value may be null.
			if (operand == ScriptProgram.LPAREN) {
				child(0).execute();
				String name = (String) machine.stack[machine.top--];
				SqlQuery section = (SqlQuery) f.getSections().get(name);

				// not a section: look it up among the objects
				if (section == null) section = (SqlQuery) f.getObjects().get(name);
				machine.stack[++machine.top] = section;
			}

		} else
		if (opcode == ScriptProgram.ELEMENT) {

			// Pops a name and pushes the element stored under it, or null when there is none.
			if (operand == ScriptProgram.LPAREN) {
				child(0).execute();
				String name = (String) machine.stack[machine.top--];
				DataSourceInfo element = (DataSourceInfo) f.getElements().get(name);
				machine.stack[++machine.top] = element;

			}

		} else
		if (opcode == ScriptProgram.VALUES) {
			// Pops nothing, so the stack grows by one.
			ValueTable values = f.getValues();
			machine.stack[++machine.top] = values;
		} else
		if (opcode == ScriptProgram.DATASOURCE) {

			// Never pushes null: a missing name gets a new entry built from the name twice and
			// empty text.
			if (operand == ScriptProgram.LPAREN) {
				child(0).execute();
				String name = (String) machine.stack[machine.top--];
				QueryInfo dataSource = (QueryInfo) f.getDataSources().get(name);

				// unknown name: register a new entry for it
				if (dataSource == null) {
					dataSource = new QueryInfo(name, name, "");
					f.getDataSources().put(name, dataSource);
				}

				machine.stack[++machine.top] = dataSource;

			}

		} else
		if (opcode == ScriptProgram.REMOVEGROUP) {

			// the number on top of the stack, less two, selects the "MP" group to remove
			String groupNumber = "";

			// The value is read but not popped, so it stays on the stack.
			child(0).execute();
			try {
				groupNumber = (String) machine.stack[machine.top];
			} catch (Exception e) {
				groupNumber = ((Integer) machine.stack[machine.top]).toString();
			}

			// Throws NumberFormatException when the text is not a whole number.
			int i = Integer.parseInt(groupNumber);

			ReportBand band = f.getRepository().getBandByName("MP");

			// Example: 2 removes group 0 and 5 removes group 3; 1 takes the -1 branch; 0 or less
			// does nothing.
			i -= 2;

			if (i >= 0) {
				if (band.groupCount() > i) {
					band.removeGroup(i);
				}
			} else
			if (i == -1) {
				if (band.groupCount() < 1) {
					band.clearElements();
				} else {
					band.moveGroup(2, 1);
					band.removeGroup(0);
				}
			}
		} else if (opcode == ScriptProgram.UPDATE) {

			// update(name, rows): expects the row set on top and the query name below it; both are
			// popped and nothing is pushed. The rows become that query's rows in the form.
			child(0).execute();
			RowSet rs = (RowSet) machine.stack[machine.top--];
			String queryName = (String) machine.stack[machine.top--];

			f.dataSource.resultTables.put(queryName, rs.getDatum());

		} else if (opcode == ScriptProgram.QUERY) {
			// query(name): pops the query name and pushes its rows (fetched once, as for the bands)
			// as a new RowSet.
			child(0).execute();
			String queryName = (String) machine.stack[machine.top--];

			String[][] rows = new BlobImageLoader().load(f, null, queryName);

			RowSet rs = new RowSet(rows);
			machine.stack[++machine.top] = rs;
		} else
		if (opcode != ScriptProgram.SECTION) {
		}
	}

}
