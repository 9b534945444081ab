package report.component;

/**
 * A plain report component.
 */
public class DefaultReportComponent extends ReportComponent {}
