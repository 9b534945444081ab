package app.chart;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.htmltext.ValueFormatter;
import app.render.ReportForm;

/**
 * Evaluates expressions and formats of legend item texts.
 */
public class ExpressionFormatter
{
    /**
     * Evaluates the expression of a legend item.
     * 
     * @param report		the object of expression evaluation
     * @param label 		the label of the legend item
     * @param expression	the expression to evaluate
	 * @param dataType		the data type
     * @return the evaluated string				
     */
	public static final String evaluate( ReportForm report, String label, String expression, String dataType )
	{
		// There is no chart here, so only the report is passed to the evaluator.
		return evaluate( report, null, label, expression, dataType );
	}

    /**
     * Evaluates the expression of a legend item.
     * 
     * @param chartData		the object of expression evaluation
     * @param label 		the label of the legend item
     * @param expression	the expression to evaluate
	 * @param dataType		the data type
     * @return the evaluated string				
     */
	public static final String evaluate( ChartComponent chartData, String label, String expression, String dataType )
	{
		// chartData must be non-null because its viewer supplies the report.
		return evaluate( chartData.getViewer().reportForm, chartData, label, expression, dataType );
	}


	public static final String evaluate( ReportForm report, ChartComponent chartData, String label, String expression, String dataType )
	{
		// A null or empty expression returns the label unchanged.
		if( expression != null && !expression.equals( "" ) )
			{
			return ChartFormulaEvaluator.evaluateWithSeries( report, chartData, label, ExprParser.parse( expression ), dataType );	
		}
		return label;
	}

    /**
     * Evaluates a condition expression.
     * @return the evaluated string, "false" when there is no condition				
     */
	public static final String evaluateCondition( ChartComponent chartData, String label, String expression )
	{
		return evaluateCondition( chartData.getViewer().reportForm, chartData, label, expression );
	}

	public static final String evaluateCondition( ReportForm report, ChartComponent chartData, String label, String expression )
	{
		// Here the label text is what gets parsed. A null or empty label yields "false" without
		// any evaluation.
		if( label != null && !label.equals( "" ) )
		{
			return ChartFormulaEvaluator.evaluateWithText( report, chartData, ExprParser.parse( label ), expression );	
		}
		return "false";
	}

    /**
     * Evaluates the format of a legend item text.
     * 
     * @param label 	the label of the legend item
     * @param format	the format to evaluate
     * @return the formatted string				
     */
	public static final String format( String label, String format )
	{
		// An empty string is passed as the third argument for every call.
		return ValueFormatter.formatByType( label, format, "" );
	}
}
