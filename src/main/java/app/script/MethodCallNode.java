/*
 * Runs a script call of the form target.method(args) on the machine's operand stack. The target
 * name is looked up in the machine's variables, and dispatch goes first on the runtime type of
 * that value (SQL query, data-source info, query info, row set, list), then on the fixed target
 * names Statement, StrUtil and Debug. Arguments are evaluated by executing child 1 of the
 * arguments node, which leaves them on the stack with the last argument on top, so each branch
 * pops them in reverse. An args vector of size one means a bare name, whose variable value is
 * pushed unchanged.
 */
package app.script;

import app.log.AppLog;
import app.report.model.DataSourceInfo;
import app.report.model.QueryInfo;
import app.report.model.SqlQuery;
import com.quadebex.common.util.StringUtil;
import com.quadebex.common.util.TokenEnumerator;
import java.util.ArrayList;
import java.util.Vector;
import report.component.BlobImageLoader;

public class MethodCallNode extends Instruction
{
	/**
	 * Name parts of the call: the method name is read from element 1, and a size of 1 means no
	 * method was named.
	 */
	Vector args;
	/**
	 * Variable name looked up in machine.variables, also compared with Statement, StrUtil and
	 * Debug when the value is not a QueryInfo, RowSet or ArrayList.
	 */
	String target;
	
	public MethodCallNode(int id) 
	{
		super(id);
		args = new Vector();
	}

	public MethodCallNode(ScriptProgram machine, int id) 
	{
		super(machine, id);
		args = new Vector();
	}
	
	public final void execute() 
	{
		// A count of 1 selects the bare-variable path below.
		int argCount = args.size();
		
		// May be null when the name is not a variable, as with Statement, StrUtil or Debug; null
		// fails every instanceof test and reaches the name checks.
		Object targetValue = machine.variables.get(target);
		
		// Scratch holder for string results of setSql and several StrUtil methods.
		String ret = "";
		
		// if there are no arguments 
		// We will assert the data as it is.
		if ( argCount == 1 )
		{
			// Keeps the push in range: a top of -3 becomes -1, so ++top writes slot 0.
			if(machine.top < -1) machine.top = -1;
			machine.stack[++machine.top] = targetValue;
			return;
		}
		
		// This chain stands apart from the one starting at QueryInfo, so a matched value is then
		// also tested there.
		if (targetValue instanceof SqlQuery) 
		{
		    String arg = null;
		    String methodName = (String) args.elementAt(1);
		    
		    if (methodName.equals("getSql")) {
				machine.stack[++machine.top] = ((SqlQuery) targetValue).getSql();
		    }
		    
		    else if (methodName.equals("setSql")) {
		    	// Executing the argument expression leaves the new SQL text on top of the stack.
		    	argsNode().child(1).execute();
		    	arg = (String) machine.stack[machine.top];
		    	((SqlQuery) targetValue).setSql(arg);
		    }
		    
			else if (methodName.equals("getDataSource")) {
				String dbid = ((SqlQuery) targetValue).getDbid(); 
				// Resolves the query's dbid through the database's elements map to its
				// DataSourceInfo before asking for the data source.
				DataSourceInfo info = (DataSourceInfo) machine.getDatabase().getElements().get(dbid);
				machine.stack[++machine.top] = info.getDataSource();
			}
			
			else if (methodName.equals("getDbid")) {
				machine.stack[++machine.top] = ((SqlQuery) targetValue).getDbid();
			}
        }

		else if (targetValue instanceof DataSourceInfo) {
		    String methodName = (String) args.elementAt(1);
			if (methodName.equals("getDataSource")) {
				machine.stack[++machine.top] = ((DataSourceInfo) targetValue).getDataSource();
			}
		}
		
		// Second dispatch chain: QueryInfo, RowSet and ArrayList values first, then the fixed
		// target names when the value is none of these.
		if (targetValue instanceof QueryInfo) {
		    String methodName = (String) args.elementAt(1);
		    
		    if (methodName.equals("getSql")) {
				machine.stack[++machine.top] = ((QueryInfo) targetValue).getSql();
			}
		    else if (methodName.equals("setSql")) {
		    	argsNode().child(1).execute();
		    	ret = (String) machine.stack[machine.top];
		    	((QueryInfo) targetValue).setSql(ret);
		    }			
		}
		else if (targetValue instanceof RowSet) {	// Result Set
		    String methodName = (String) args.elementAt(1);
		    
		    if ( methodName.equals("next") ){
				machine.stack[++machine.top] = new Boolean (((RowSet)targetValue).next());
			}
			else if ( methodName.equals("previous") ){
				machine.stack[++machine.top] = new Boolean (((RowSet)targetValue).previous());
			}
			else if ( methodName.equals("getString") ) {
				argsNode().child(1).execute();
				// Pops the index pushed by the argument and puts the cell string in its place,
				// e.g. [.., 2] becomes [.., getString(2)].
				int index = ((Integer)machine.stack[machine.top--]).intValue();
				machine.stack[++machine.top] = 
					((RowSet)targetValue).getString(index);
			}
			else if ( methodName.equals("getRow")) {
				machine.stack[++machine.top] = 
					new Integer (((RowSet)targetValue).getRow());
			}
			else if ( methodName.equals("getSize")) {
				machine.stack[++machine.top] = 
					new Integer (((RowSet)targetValue).getSize());
			}
			else if ( methodName.equals("getDatum")) {
				machine.stack[++machine.top] = ((RowSet)targetValue).getDatum();
			}
			else if ( methodName.equals("beforeFirst")) {
				((RowSet)targetValue).beforeFirst();
				// Pushes an empty string as the call's value so the caller still finds one result
				// on the stack.
				machine.stack[++machine.top] = ""; // void
			}
			else if ( methodName.equals("afterLast")) {
				((RowSet)targetValue).afterLast();
				machine.stack[++machine.top] = ""; // void
			}
			else if ( methodName.equals("moveToRow")) {
				argsNode().child(1).execute();
				int i = ((Integer)machine.stack[machine.top--]).intValue();
				((RowSet)targetValue).moveToRow(i);				
			}
			else if ( methodName.equals("setString") ) {
				argsNode().child(1).execute();
				// Arguments arrive as (index, value) with value on top: value is popped, index is
				// read beneath it.
				String value = (String)machine.stack[machine.top--];
				int index = ((Integer)machine.stack[machine.top]).intValue();
				((RowSet)targetValue).setString(index, value);
			}
			else if ( methodName.equals("addRow") ) {
				((RowSet)targetValue).addRow();
				machine.stack[++machine.top] = "";
			}
			else if ( methodName.equals("deleteRow") ) {
				argsNode().child(1).execute();
				int row = ((Integer)machine.stack[machine.top--]).intValue();		
				((RowSet)targetValue).deleteRow(row);
			}
			else if ( methodName.equals("insertRow") ) {
				argsNode().child(1).execute();
				int row = ((Integer)machine.stack[machine.top--]).intValue();
				((RowSet)targetValue).insertRow(row);
			}
			else if ( methodName.equals("copyDataset") ) {
				argsNode().child(1).execute();
				// Arguments arrive as (row, column): column is popped first, then row is read
				// beneath it.
				int column = ((Integer)machine.stack[machine.top--]).intValue();
				int row = ((Integer)machine.stack[machine.top]).intValue();
				machine.stack[++machine.top] = ((RowSet)targetValue).copyDataset(row, column);
			}
		}	
		
		
		else if(targetValue instanceof ArrayList){
				// Lists such as the ones StrUtil.split pushes; getString takes a zero-based
				// position.
				String methodName = (String)args.elementAt(1);
						
				if( methodName.equals("getString") ) {
					argsNode().child(1).execute();
					int row = ((Integer)machine.stack[machine.top--]).intValue();
					machine.stack[++machine.top] = (String)((ArrayList)targetValue).get(row);
				}
				else if( methodName.equals("getSize") ) {
					machine.stack[++machine.top] = new Integer(((ArrayList)targetValue).size());
				}
		}

	else if (target.equals("Statement")){
		String methodName = (String)args.elementAt(1);
		
		if (methodName.equals("executeQuery")){
			// Executing child 1 pushes every argument left to right, so id, the last one, is on
			// top.
			argsNode().child(1).execute();
			String id = (String)machine.stack[machine.top--]; //args(1)
			String type = (String)machine.stack[machine.top--]; //args(0)
			BlobImageLoader imageLoader = new BlobImageLoader();
			RowSet rowSet = new RowSet(imageLoader.load(machine.getDatabase(),type, id));
			machine.stack[++machine.top] = rowSet;
		}
		else if (methodName.equals("execute")){
			
		}
	}
	
	else if (target.equals("StrUtil")) {
			String methodName = (String)args.elementAt(1);
			
			if (methodName.equals("replace")) {  			//replace(srcStr, matchStr, replaceStr)
				argsNode().child(1).execute(); 
				String replaceStr = (String)machine.stack[machine.top--]; //args(2)
				String matchStr = (String)machine.stack[machine.top--];   //args(1)
				String srcStr = (String)machine.stack[machine.top--];   //args(0)
				try {
					ret = StringUtil.replace(srcStr, matchStr, replaceStr);
					machine.stack[++machine.top] = ret;
				} catch (Exception e) {
					AppLog.error("[STRUTIL:REPLACE ERROR]");
					machine.stack[++machine.top] = "[STRUTIL:REPLACE ERROR]";
				}						
			}
			else if (methodName.equals("substring")) { 	//substring(srcStr, startIndex, endIndex)
				// For substring("report", 1, 3) the pops give end 3, start 1 and source "report",
				// and "ep" is pushed; an out-of-range index pushes the marker instead.
				argsNode().child(1).execute(); 
				int endIndex = ((Integer)machine.stack[machine.top--]).intValue();    //args(2)
				int startIndex = ((Integer)machine.stack[machine.top--]).intValue();  //args(1)
				String srcStr = (String)machine.stack[machine.top--]; //args(0)
				try {
					ret = srcStr.substring(startIndex, endIndex);
					machine.stack[++machine.top] = ret;
				} catch (Exception e) {
					AppLog.error("[STRUTIL:SUBSTRING ERROR]");
					machine.stack[++machine.top] = "[STRUTIL:SUBSTRING ERROR]";
				}	
			}
			else if (methodName.equals("contain")) { 	//contain(srcStr, str)
				argsNode().child(1).execute(); 
				String str = (String)machine.stack[machine.top--];   //args(1)
				String srcStr = (String)machine.stack[machine.top--]; //args(0)
				try {
					boolean ok = false;
					// indexOf returns -1 only when str is absent, so any match sets ok, including
					// an empty str, which matches at 0.
					if (srcStr.indexOf(str) != -1) ok = true;
					machine.stack[++machine.top] = new Boolean(ok);
				} catch (Exception e) {
					AppLog.error("[STRUTIL:CONTAIN ERROR]");
					machine.stack[++machine.top] = new Boolean(false);
				}	
			}
			else if (methodName.equals("trim")) { 	//trim(srcStr)
				argsNode().child(1).execute(); 
				String srcStr = (String)machine.stack[machine.top--]; //args(0)
				try {
					machine.stack[++machine.top] = srcStr.trim();
				} catch (Exception e) {
					AppLog.error("[STRUTIL:TRIM ERROR]");
					machine.stack[++machine.top] = "[STRUTIL:TRIM ERROR]";
				}	
			}
			else if (methodName.equals("rtrim")) { 	//rtrim(srcStr)
				argsNode().child(1).execute(); 
				String srcStr = (String)machine.stack[machine.top--]; //args(0)
				try {
					machine.stack[++machine.top] = StringUtil.rtrim(srcStr); 
				} catch (Exception e) {
					AppLog.error("[STRUTIL:RTRIM ERROR]");
					machine.stack[++machine.top] = "[STRUTIL:RTRIM ERROR]";
				}	
			}
			else if (methodName.equals("ltrim")) { 	//ltrim(srcStr)
				argsNode().child(1).execute(); 
				String srcStr = (String)machine.stack[machine.top--]; //args(0)
				try {
					machine.stack[++machine.top] = StringUtil.ltrim(srcStr); 
				} catch (Exception e) {
					AppLog.error("[STRUTIL:LTRIM ERROR]");
					machine.stack[++machine.top] = "[STRUTIL:LTRIM ERROR]";
				}	
			}
			else if (methodName.equals("nvl")) { 	//nvl(target_str, nvl_str)
				argsNode().child(1).execute(); 
				String nvl_str = (String)machine.stack[machine.top--];    //args(1)
				String target_str = (String)machine.stack[machine.top--]; //args(0)
				try {
					ret = target_str;
					// Both null and empty target strings take the fallback, e.g. nvl("", "N/A")
					// pushes "N/A".
					if (target_str == null || target_str.equals("")) ret = nvl_str;
					machine.stack[++machine.top] = ret;
				} catch (Exception e) {
					AppLog.error("[STRUTIL:NVL ERROR]");
					machine.stack[++machine.top] = "[STRUTIL:NVL ERROR]";
				}	
			}
			else if (methodName.equals("lpad")) { 		//lpad(targetstr, length, paddingstr)
				argsNode().child(1).execute(); 
				String padStr = (String)machine.stack[machine.top--];   //args(2)
				int length = ((Integer)machine.stack[machine.top--]).intValue();    //args(1)
				String target_str = (String)machine.stack[machine.top--]; //args(0)
				try {
					machine.stack[++machine.top] = StringUtil.lpad(target_str, length, padStr);  
				} catch (Exception e) {
					AppLog.error("[STRUTIL:LPAD ERROR]");
					machine.stack[++machine.top] = "[STRUTIL:LPAD ERROR]";
				}
			}
			else if (methodName.equals("rpad")) { 		//rpad(targetstr, length, paddingstr)
				argsNode().child(1).execute(); 
				String padStr = (String)machine.stack[machine.top--];   //args(2)
				int length = ((Integer)machine.stack[machine.top--]).intValue();    //args(1)
				String target_str = (String)machine.stack[machine.top--]; //args(0)
				try {
					machine.stack[++machine.top] = StringUtil.rpad(target_str, length, padStr);
				} catch (Exception e) {
					AppLog.error("[STRUTIL:LPAD ERROR]");
					machine.stack[++machine.top] = "[STRUTIL:LPAD ERROR]";
				}
			}
			else if (methodName.equals("indexOf")) {  //indexOf(target_str, str, fromIndex)
				argsNode().child(1).execute();
				int fromIndex = ((Integer)machine.stack[machine.top--]).intValue();   //args(2)
				String str = (String)machine.stack[machine.top--];   //args(1)
				String target_str = (String)machine.stack[machine.top--]; //args(0)
				try {
					// fromIndex follows String.indexOf: indexOf("a,b,a", "a", 1) skips position 0
					// and pushes 4.
					machine.stack[++machine.top] = new Integer(target_str.indexOf(str, fromIndex));
				} catch (Exception e) {
					AppLog.error("[STRUTIL:INDEXOF ERROR]");
					machine.stack[++machine.top] = new Integer(-1);
				}
			}
			else if (methodName.equals("length")) {  //length(target_str)
				argsNode().child(1).execute();
				String target_str = (String)machine.stack[machine.top--]; //args(0)
				try {
					machine.stack[++machine.top] = new Integer(target_str.length()); 
				} catch (Exception e) {
					AppLog.error("[STRUTIL:LENGTH ERROR]");
					machine.stack[++machine.top] = new Integer(0);
				}
			}
			else if (methodName.equals("concat")) {  //concat(str1, str2)
				argsNode().child(1).execute();
				String str2 = (String)machine.stack[machine.top--];    //args(1)
				String str1 = (String)machine.stack[machine.top--];  	//args(0)
				try {
					machine.stack[++machine.top] = str1 + str2; 
				} catch (Exception e) {
					AppLog.error("[STRUTIL:CONCAT ERROR]");
					machine.stack[++machine.top] = "[STRUTIL:CONCAT ERROR]";
				}
			}
			else if (methodName.equals("split")) {			//split(srcstr, delimiter)
				argsNode().child(1).execute();
				String delimiter = (String)machine.stack[machine.top--]; 
				String target_str = (String)machine.stack[machine.top--];
				// The token count is taken before reading, so the loop calls nextToken exactly
				// that many times.
				TokenEnumerator strTokenizer = new TokenEnumerator(target_str, delimiter);
				ArrayList data = new ArrayList();
				int ntoken = strTokenizer.countTokens();
				for (int i = 0; i < ntoken; i++){
					data.add(strTokenizer.nextToken());
				}
				machine.stack[++machine.top] = data;	//return to ArrayList class
			}
	}
	
	else if (target.equals("Debug")) 
	{
		String arg = null;
		String methodName = (String) args.elementAt(1);
		
		// out pops its single argument and prints it to standard output; nothing is pushed, so the
		// call leaves no value on the stack.
		if (methodName.equals("out")) 
		{
			argsNode().child(1).execute();
			arg = (String) machine.stack[machine.top--];
			System.out.println("TRACE : ["+arg + "]");
		}
	}
	}
}
