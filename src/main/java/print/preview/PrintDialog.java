/*
 * Builds and shows a modal print-settings dialog, then lets the caller read back the chosen page
 * range, copy count, print type and colour mode. The constructor creates the controls, sets
 * starting selections from the last page, current page and paper format, lays everything out and
 * calls setVisible, which for a modal dialog blocks until the dialog closes, so the getters are
 * read after construction returns. PageRangeAction toggles the range fields, PrinterChangeAction
 * selects a printer through PrinterLookup and then calls refreshColorOptions, and
 * PrinterCellRenderer draws the combo rows; these reach private state through the static accessors
 * at the end.
 */
package print.preview;

import com.quadebex.viewer.report.preview.UbiViewer;

import app.log.MessageBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.print.attribute.standard.Chromaticity;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * 프린트 다이얼로그
 */
public class PrintDialog extends JDialog {
	
	private JTextField fromField;
	private JTextField toField;
	private JTextField pageField;
	private JTextField copiesField;
	private JRadioButton allPagesRadio;
	private JRadioButton setupBoundRadio;
	private JRadioButton currentPageRadio;
	private JCheckBox oneByOneCheck;
	private JRadioButton defaultSizeRadio;
	private JRadioButton a5Radio;
	private JRadioButton b5Radio;
	private JRadioButton a4Radio;
	private JRadioButton b4Radio;
	private JRadioButton legalRadio;
	private JRadioButton letterRadio;
	private JRadioButton colorRadio;
	private JRadioButton monochromeRadio;	
	private JRadioButton printAllRadio;
	private JRadioButton printFormRadio;
	private JRadioButton printDataRadio;
	
	/**
	 * Rebuilt on every getPageRange call; holds the last result, or null after a parse failure.
	 */
	private int[] pageRange;
	
	/**
	 * Both only seed the text fields; lastPage also ends the range returned for Print All Pages.
	 */
	private int currentPage;
	private int lastPage;
	
	private final Color lightGray = new Color(230, 230, 230);
	/**
	 * Starts false and changes afterwards only through setConfirmed; isConfirmed reads it once the
	 * modal dialog has closed.
	 */
	private boolean confirmed;
	
	private JComboBox printerBox;
		
	private UbiViewer viewer;

	/**
	 * 다이얼로그 초기화
	 *
	 */
	public PrintDialog(UbiViewer viewer, JFrame opener, int lastPage, int currentPage, String format) {
		// Passing true makes the dialog modal, which is what makes the final setVisible call
		// block.
		super(opener, "Print Dialog", true);
		
		// Must be assigned before createPrinterBox runs, because the renderer it installs loads
		// its icon through this viewer.
		this.viewer = viewer; 
		this.lastPage = lastPage;
		this.currentPage = currentPage;
		
		// 다이얼로그 생성
		setSize(400, 435);
		setResizable(true);
		
		// 확인 여부 플래그
		confirmed = false;		
		
		// print bound
		allPagesRadio = createRadioButton("Print All Pages");
		setupBoundRadio = createRadioButton("Setup Bound");
		currentPageRadio = createRadioButton("Print Current Page");
		// Each range radio gets its own action bound to a mode string, and the button group below
		// allows only one of them to be selected at a time.
		allPagesRadio.addActionListener(new PageRangeAction(this, "PAGEALL"));		
		setupBoundRadio.addActionListener(new PageRangeAction(this, "PAGEPART"));
		currentPageRadio.addActionListener(new PageRangeAction(this, "PAGECUR"));
		
		ButtonGroup pageRangeGroup = new ButtonGroup();
		pageRangeGroup.add(allPagesRadio);
		pageRangeGroup.add(setupBoundRadio);
		pageRangeGroup.add(currentPageRadio);		
		
		// setSelected fires no ActionEvent, so PageRangeAction does not run here; the From and To
		// fields are therefore locked by hand just below, leaving only the page field editable,
		// which matches the PAGECUR state.
		currentPageRadio.setSelected(true);	
		
		JLabel fromLabel = createLabel("From");
		fromLabel.setPreferredSize(new Dimension(30, 22));
		JLabel toLabel = createLabel("To");
		toLabel.setPreferredSize(new Dimension(20, 22));
		// Seeds the fields with 1, lastPage and currentPage; for lastPage 12 and currentPage 4
		// they read 1, 12 and 4.
		fromField = createTextField(Integer.toString(1));
		toField = createTextField(Integer.toString(lastPage));
		pageField = createTextField(Integer.toString(currentPage));
		JLabel pageLabel = createLabel("Page");
		toLabel.setPreferredSize(new Dimension(30, 22));
		fromField.setEditable(false);
		toField.setEditable(false);
		
		// print copy
		JLabel copiesLabel = createLabel("Copie(s)");
		copiesField = createTextField(Integer.toString(1));
		// Starts checked and disabled, so the user cannot change it.
		oneByOneCheck = new JCheckBox("Print One by One");		
		oneByOneCheck.setSelected(true);
		oneByOneCheck.setEnabled(false);
		
		// page size
		defaultSizeRadio = createRadioButton("Default Size");
		a5Radio = createRadioButton("A5 Size");
		b5Radio = createRadioButton("B5 Size");
		a4Radio = createRadioButton("A4 Size");
		b4Radio = createRadioButton("B4 Size");
		legalRadio = createRadioButton("Legal Size");
		letterRadio = createRadioButton("Letter Size");
		
		// Grouped before the format string picks one size: an exact, case-sensitive match of A4,
		// A5, B4, B5, Legal or Letter selects that size, and any other string, such as a4, selects
		// Default Size.
		ButtonGroup pageSizeGroup = new ButtonGroup();
		pageSizeGroup.add(defaultSizeRadio);
		pageSizeGroup.add(a5Radio);
		pageSizeGroup.add(b5Radio);
		pageSizeGroup.add(a4Radio);
		pageSizeGroup.add(b4Radio);		
		pageSizeGroup.add(legalRadio);
		pageSizeGroup.add(letterRadio);
		
		// 설정 
		if (format.equals("A4")) a4Radio.setSelected(true);
		else if (format.equals("A5")) a5Radio.setSelected(true);
		else if (format.equals("B4")) b4Radio.setSelected(true);
		else if (format.equals("B5")) b5Radio.setSelected(true);
		else if (format.equals("Legal")) legalRadio.setSelected(true);
		else if (format.equals("Letter")) letterRadio.setSelected(true);
		else defaultSizeRadio.setSelected(true);
		
		// print type
		printAllRadio = createRadioButton("Print All");
		printFormRadio = createRadioButton("Print Form");
		printDataRadio = createRadioButton("Print Data");
		// These mode strings match no branch in PageRangeAction, so these listeners leave the
		// range fields as they are; getPrintType reads the selection directly.
		printAllRadio.addActionListener(new PageRangeAction(this, "All"));
		printFormRadio.addActionListener(new PageRangeAction(this, "Form"));
		printDataRadio.addActionListener(new PageRangeAction(this, "Data"));
		printAllRadio.setSelected(true);
		
		ButtonGroup printTypeGroup = new ButtonGroup();
		printTypeGroup.add(printAllRadio);
		printTypeGroup.add(printFormRadio);
		printTypeGroup.add(printDataRadio);
				
		// Ok, Exit
		JButton printButton = createButton("Print");
		JButton exitButton = createButton("Exit");
		printButton.addActionListener(new DialogButtonAction(this, "Ok"));
		exitButton.addActionListener(new DialogButtonAction(this, "Exit"));
		
		// Pane
		JPanel westPanel = new JPanel();
		
		// printer
		printerBox = createPrinterBox(PrinterLookup.listPrinterNames());
				
		// 기본 프린터가 없으면 다이얼로그를 구성하지 않음
		if (PrinterLookup.getDefaultServiceName() == null) {
			// With no default printer the constructor stops here, before any panel is added and
			// before setVisible, so the dialog is never shown.
			return;
		}
		
		// Set before the listener is attached, so this first selection does not trigger
		// PrinterChangeAction.
		printerBox.setSelectedItem(PrinterLookup.getDefaultServiceName());
		printerBox.addActionListener(new PrinterChangeAction(this));

		JPanel printerPane = new JPanel();
		printerPane.setBorder(new TitledBorder(new EtchedBorder(), " Printer "));
		printerPane.setLayout(new BorderLayout());
				
		JPanel section1Pane = new JPanel();
		section1Pane.setPreferredSize(new Dimension(390, 35));
		section1Pane.add(printerBox, BorderLayout.CENTER);
		printerPane.add(section1Pane, BorderLayout.CENTER);
	
		// print bound
		JPanel printBoundPane = new JPanel();
		printBoundPane.setBorder(new TitledBorder(new EtchedBorder(), " Printing Bound "));
		printBoundPane.setLayout(new BorderLayout());
		JPanel section2Pane = new JPanel();
		// Five rows, top to bottom: the all-pages radio, the setup-bound radio, the From/To row,
		// the current-page radio and the page-field row.
		section2Pane.setLayout(new GridLayout(5, 1));
		printBoundPane.add(section2Pane, BorderLayout.CENTER);
		section2Pane.add(allPagesRadio);
		section2Pane.add(setupBoundRadio);
		JPanel pageRangePane = new JPanel();
		pageRangePane.add(fromLabel);
		pageRangePane.add(fromField);
		pageRangePane.add(toLabel);
		pageRangePane.add(toField);
		section2Pane.add(pageRangePane);
		section2Pane.add(currentPageRadio);
		JPanel currentPagePane = new JPanel();
		currentPagePane.add(pageField);
		currentPagePane.add(pageLabel);
		section2Pane.add(currentPagePane);
		
		// section
		JPanel section3Pane = new JPanel();
		section3Pane.setLayout(new GridLayout(2, 1));
		
		// color or monochrome
		JPanel colorPane = new JPanel();
		colorPane.setBorder(new TitledBorder(new EtchedBorder(), " Color "));
		colorPane.setLayout(new GridLayout(2, 1));
		colorRadio = new JRadioButton("Color");
		monochromeRadio = new JRadioButton("Monochrome");
			
		ButtonGroup colorGroup = new ButtonGroup();
		colorGroup.add(colorRadio);
		colorGroup.add(monochromeRadio);		
		
		colorPane.add(colorRadio);
		colorPane.add(monochromeRadio);
	
		// print copy
		JPanel printCopyPane = new JPanel();
		printCopyPane.setBorder(new TitledBorder(new EtchedBorder(), " Printing Copies "));
		printCopyPane.setLayout(new BorderLayout());
		JPanel section4Pane = new JPanel();
		section4Pane.add(copiesField);
		section4Pane.add(copiesLabel);
		section4Pane.add(oneByOneCheck);
		printCopyPane.add(section4Pane, BorderLayout.CENTER);
	
		section3Pane.add(colorPane);
		section3Pane.add(printCopyPane);
		
		section3Pane.setPreferredSize(new Dimension(170, 185));
		section2Pane.setPreferredSize(new Dimension(205, 185));
			
		westPanel.setLayout(new BorderLayout());
		westPanel.add(printerPane, BorderLayout.NORTH);
		westPanel.add(printBoundPane, BorderLayout.WEST);
		westPanel.add(section3Pane, BorderLayout.EAST);
	
		// Pane
		JPanel eastPanel = new JPanel();		
		
		// page size
		JPanel pageSizePane = new JPanel();
		pageSizePane.setBorder(new TitledBorder(new EtchedBorder(), " Printing Page Size "));		
		JPanel pageSizeTypePane = new JPanel();
		// The two blank labels take cells so that the nine-slot grid reads Default, A5, B5 in the
		// first row, then blank, A4, B4, then blank, Legal, Letter, which puts A4 and Legal under
		// A5.
		pageSizeTypePane.setLayout(new GridLayout(3, 3));
		pageSizeTypePane.add(defaultSizeRadio);
		pageSizeTypePane.add(a5Radio);
		pageSizeTypePane.add(b5Radio);
		pageSizeTypePane.add(new JLabel(""));
		pageSizeTypePane.add(a4Radio);
		pageSizeTypePane.add(b4Radio);
		pageSizeTypePane.add(new JLabel(""));
		pageSizeTypePane.add(legalRadio);
		pageSizeTypePane.add(letterRadio);
		pageSizePane.setLayout(new BorderLayout());
		pageSizePane.add(pageSizeTypePane, BorderLayout.CENTER);
		
		// print type
		JPanel printTypePane = new JPanel();
		printTypePane.setBorder(new TitledBorder(new EtchedBorder(), MessageBundle.getMessage(20362, " Print Type ")));
		printTypePane.setLayout(new GridLayout(1, 3));
		printTypePane.add(printAllRadio);
		printTypePane.add(printFormRadio);
		printTypePane.add(printDataRadio);
		
		eastPanel.setLayout(new BorderLayout());
		eastPanel.add(pageSizePane, BorderLayout.NORTH);
		eastPanel.add(printTypePane, BorderLayout.SOUTH);
		
		// Pane
		JPanel buttonPane = new JPanel();
		buttonPane.add(printButton);
		buttonPane.add(exitButton);
		
		// 크기
		westPanel.setPreferredSize(new Dimension(390, 220));
		// Preferred heights 220, 160 and 30 add up to 410 against the 435-pixel window height;
		// BorderLayout gives the centre panel whatever height is left.
		eastPanel.setPreferredSize(new Dimension(390, 160));
		buttonPane.setPreferredSize(new Dimension(390, 30));
		
		// 배치
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(westPanel, BorderLayout.NORTH);
		getContentPane().add(eastPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		// Runs only after the colour radios exist; setVisible then blocks until the modal dialog
		// is hidden or disposed.
		refreshColorOptions();
			
		// 활성화
		setVisible(true);
	}	
	
	/**
	 * 페이지 범위를 얻음
	 *  
	 * @return pageRange, 입력이 잘못되면 null
	 */
	public final int[] getPageRange() {
		// A new array on each call, filled from the fields as they read now.
		pageRange = new int[2];
		
		try {
			// With lastPage 12, all pages gives {1, 12}; From 3 and To 7 give {3, 7}; page 5 gives
			// {5, 5}. Typed values are not checked, so From 7 and To 3 give {7, 3}.
			if (allPagesRadio.isSelected()) {
				pageRange[0] = 1;
				pageRange[1] = lastPage;
			}
			else if (setupBoundRadio.isSelected()) {
				pageRange[0] = Integer.parseInt(fromField.getText());
				pageRange[1] = Integer.parseInt(toField.getText());
			}
			else if (currentPageRadio.isSelected()) {
				pageRange[0] = Integer.parseInt(pageField.getText());
				pageRange[1] = Integer.parseInt(pageField.getText());
			}			
		} 
		catch (Exception e) {			
			// A blank or non-numeric field, such as "3a", yields null rather than a partly filled
			// array.
			pageRange = null;
		}
		
		return pageRange;
	}
	
	/**
	 * 프린트 카피수 얻음
	 *
	 * @return 프린트 카피수
	 */
	public final int getCopies() {
		// A blank or non-numeric entry returns 0, and a negative number such as -2 is returned
		// unchanged.
		try {
			return Integer.parseInt(copiesField.getText());
		} 
		catch(Exception e) {
			return 0;
		}
	}
	
	/**
	 * 프린트 할 타입 얻음 
	 * 
	 * @return 프린트 타입
	 */
	public final String getPrintType() {
		// Stays null only if no print-type radio is selected; the constructor preselects Print
		// All.
		String printType = null;
		if (printAllRadio.isSelected()) {
			printType = "All";
		}
		else if (printFormRadio.isSelected()) {
			printType = "Form";
		}
		else if (printDataRadio.isSelected()) {
			printType = "Data";
		}
		
		return printType;
	}
	
	/**
	 * 프린트 색상 옵션 갱신
	 *
	 */
	public final void refreshColorOptions() {
		// 기본 컬러 타입을 얻어온다
		try {
			// Looks up the default print service, which PrinterChangeAction passes the chosen name
			// to through selectPrinter just before calling this method.
			if ((Chromaticity) PrinterLookup.getDefaultService().getDefaultAttributeValue(Chromaticity.class) == Chromaticity.COLOR) {
				colorRadio.setSelected(true);
			}
			else {
				monochromeRadio.setSelected(true);
			}
		}
		catch (Exception e) {
			// Any exception while querying the default colour mode selects Monochrome.
			monochromeRadio.setSelected(true);
		}
		
		// 색상 지원 여부를 체크하여 설정한다
		if (isColorSupported()) {
			// Enabling is decided apart from the selection, so on a printer without colour support
			// a radio stays selected but disabled, and getChromaticity still reads it.
			colorRadio.setEnabled(true);
			monochromeRadio.setEnabled(true);
		}
		else {
			colorRadio.setEnabled(false);
			monochromeRadio.setEnabled(false);
		}
	}
	
	/**
	 * 색상을 지원하는지 여부 확인 
	 * 
	 * @return color support
	 */
	public final static boolean isColorSupported() {
		// Static and independent of the dialog's controls; scans every supported Chromaticity
		// value of the default service for COLOR.
		boolean colorSupported = false;
		
		try {
			Chromaticity[] chromaticities = (Chromaticity[]) PrinterLookup.getDefaultService().getSupportedAttributeValues(Chromaticity.class, null, null);
			
			for (int i = 0; i < chromaticities.length; i++) {
				if (chromaticities[i] == Chromaticity.COLOR) {
					colorSupported = true;
				}				
			}			
		}
		catch (Exception e) { }		
		
		// Any exception, including a null or non-array result from the query, leaves the answer
		// false.
		return colorSupported;
	}
	
	/**
	 * 색상 타입을 얻음 
	 * 
	 * @return Chromaticity
	 */
	public final Chromaticity getChromaticity() {
		Chromaticity chromaticity;
		
		// Only the colour radio's state decides; if neither radio is selected the result is
		// MONOCHROME.
		if (colorRadio.isSelected()) {
			chromaticity = Chromaticity.COLOR;
		}
		else {
			chromaticity = Chromaticity.MONOCHROME;
		}
		
		return chromaticity;
	}
	
	/**
	 * 다이얼로그 종료
	 *
	 */
	public final void close() {
		// dispose releases the window, which also ends the wait in the constructor's setVisible
		// call.
		dispose();
	}	
	
	/**
	 * 레이블 생성
	 * 
	 * @param text생성할 레이블 텍스트
	 * @return 생성된 레이블
	 */
	private JLabel createLabel(String text) {
		JLabel label = new JLabel(text);
		// Default width is 50; the constructor overrides it afterwards for some labels.
		label.setPreferredSize(new Dimension(50, 22));
		label.setFont(new Font("Dialog", Font.PLAIN, 12));
		label.setForeground(Color.black);
		label.setHorizontalAlignment(JLabel.CENTER);
		
		return label;
	}
	
	/**
	 * 버튼 생성
	 * 
	 * @param text생성할 버튼 텍스트
	 * @return 생성된 버튼
	 */
	private JButton createButton(String text) {
		JButton button = new JButton(text);
		button.setPreferredSize(new Dimension(100, 24));
		button.setFont(new Font("Dialog", Font.PLAIN, 12));
		button.setForeground(Color.black);
		
		return button;
	}
	
	/**
	 * 라디오버튼 생성
	 * 
	 * @param text생성할 라디오버튼 텍스트
	 * @return 생성된 라디오버튼
	 */
	private JRadioButton createRadioButton(String text) {
		JRadioButton radioButton = new JRadioButton(text);
		radioButton.setPreferredSize(new Dimension(100, 22));
		radioButton.setForeground(Color.black);
		radioButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		return radioButton;
	}
	
	/**
	 * 텍스트필드 생성 
	 * 
	 * @param text
	 * @return 생성된 텍스트필드
	 */
	private JTextField createTextField(String text) {
		JTextField textField = new JTextField(text);
		textField.setPreferredSize(new Dimension(30, 18));
		
		return textField;
	}
	
	/**
	 * 프린터 콤보박스 생성 
	 * 
	 * @param serviceNames 서비스 이름 리스트
	 * @return 생성된 프린터 콤보박스
	 */
	private JComboBox createPrinterBox(String[] serviceNames) {
		Font font = new Font("Dialog", Font.PLAIN, 12);
		JComboBox serviceBox = new JComboBox(serviceNames);
		// One renderer instance paints every row of the combo.
		PrinterCellRenderer renderer = new PrinterCellRenderer(this);
		renderer.setPreferredSize(new Dimension(300, 22));
		serviceBox.setRenderer(renderer);
		serviceBox.setBackground(Color.white);
		serviceBox.setFont(font);
		
		return serviceBox;
	}
	
	public final boolean isConfirmed() {
		return confirmed;
	}
	
	/**
	 * These package-level static accessors let the other classes in print.preview reach private
	 * fields; setConfirmed also returns the value it just stored.
	 */
	static final boolean setConfirmed(PrintDialog dialog, boolean confirmed) {
		return dialog.confirmed = confirmed;
	}
	
	static final JComboBox getPrinterBox(PrintDialog dialog) {
		return dialog.printerBox;
	}
	
	static final JTextField getFromField(PrintDialog dialog) {
		return dialog.fromField;
	}
	
	static final JTextField getToField(PrintDialog dialog) {
		return dialog.toField;
	}
	
	static final JTextField getPageField(PrintDialog dialog) {
		return dialog.pageField;
	}
	
	static final UbiViewer getViewer(PrintDialog dialog) {
		return dialog.viewer;
	}
}
