/*
 * Posts workbooks to the fire agent rate, generic product and NATCAT binning upload servlets and
 * reads them back with option Download. book builds the workbook under a fixed header row, and
 * upload posts it under masterName and returns the trimmed reply. download turns the xlsx into one
 * "|"-joined string per data row using DataFormatter, so expected values are written as Excel
 * would show them. count queries the backup tables directly through Hibernate, showing that a
 * later upload moved the earlier rows there. Downloads are compared as whole lists, so each
 * master's download must hold only the latest upload.
 */
package com.pridatec.blaze.custom.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hibernate.Session;
import org.junit.Test;

/**
 * The fire agent rate, generic product and NATCAT binning masters through their servlets: a
 * workbook uploaded, the previous rows kept in the backup table, the download (option Download)
 * giving the same values back, and the readers' rules.
 */
public class MastersServletTest {
	/**
	 * Successful uploads compare this with the whole trimmed reply, so such a reply holds nothing
	 * else.
	 */
	private static final String OK = "[File is uploaded succesfully";
	private final WebApp.Client client = new WebApp.Client();
	/**
	 * The last five digits of the clock; times 10 plus 1 to 7 gives agent ids, for example sfx
	 * 12345 gives 123451 to 123457.
	 */
	private final long sfx = System.currentTimeMillis() % 100000;

	@Test
	public void fireUploadBacksUpTheOldRatesAndDownloadsTheNew() throws Exception {
		// The first upload writes agent ids as numeric xlsx cells.
		String first = upload("/FireDtUploadServlet", "Fire Agent Rate Master", "fire.xlsx", book(true,
				row(sfx * 10 + 1.0, "Shop", 1.5, "500000"), row(sfx * 10 + 2.0, "Godown", 2.0, "100000")));
		assertEquals(OK, first);
		// The second writes agent ids as text in xls, built from a long so they have no ".0".
		String second = upload("/FireDtUploadServlet", "Fire Agent Rate Master", "fire.xls", book(false,
				row("" + (sfx * 10 + 3), "Office", 2.25, "750000"), row("" + (sfx * 10 + 4), "Hotel", 3.0, "250000"),
				row("" + (sfx * 10 + 5), "School", 0.75, "900000")));
		assertEquals(OK, second);

		// One backup row for the first upload's first id shows the second upload moved the old
		// rates there.
		assertEquals(1, count("fire_agent_rate_master_bkp", "AGENT_ID", "" + (sfx * 10 + 1)));
		// DataFormatter shows 3.0 as "3"; the first upload's ids are absent from the download.
		assertEquals(Arrays.asList((sfx * 10 + 3) + "|Office|2.25|750000", (sfx * 10 + 4) + "|Hotel|3|250000",
				(sfx * 10 + 5) + "|School|0.75|900000"), download("/FireDtUploadServlet", "Fire Agent Rate Master"));
	}

	@Test
	public void genericProductUploadDownloadsTheSameValues() throws Exception {
		// The date cells get the dd-mmm-yy style in book, so DataFormatter shows them as 01-Apr-21
		// and 31-Mar-22.
		Date start = new SimpleDateFormat("yyyy-MM-dd").parse("2021-04-01");
		Date end = new SimpleDateFormat("yyyy-MM-dd").parse("2022-03-31");
		assertEquals(OK, upload("/GenericDtUploadServlet", "Generic Product Master", "generic.xlsx", book(true,
				generic(101, "Health" + sfx, start, end, 0.5), generic(102, "Travel" + sfx, start, end, 1.25))));

		// Columns 6 to 20 of generic: 1.0, 18.0 and 65.0 show as whole numbers, and 100000.0
		// without grouping.
		String tail = "|1|SI|Hospital|c1|c2|c3|c4|c5|Base|Y|18|65|100000|500000|Flat|";
		assertEquals(Arrays.asList("101|Health" + sfx + "|5|Gold|01-Apr-21|31-Mar-22" + tail + "0.5|None",
				"102|Travel" + sfx + "|5|Gold|01-Apr-21|31-Mar-22" + tail + "1.25|None"),
				download("/GenericDtUploadServlet", "Generic Product Master"));
	}

	@Test
	public void natcatUploadBacksUpTheOldBinsAndDownloadsTheNew() throws Exception {
		// NATCAT is uploaded first as xls and then as xlsx, so the A row should land in the backup
		// table.
		assertEquals(OK, upload("/NatcatDtUploadServlet", "NATCAT Binning Master", "natcat.xls",
				book(false, natcat(1.0, "A" + sfx), natcat(2.0, "B" + sfx))));
		assertEquals(OK, upload("/NatcatDtUploadServlet", "NATCAT Binning Master", "natcat.xlsx",
				book(true, natcat(3.0, "C" + sfx), natcat(4.0, "D" + sfx))));

		assertEquals(1, count("NATCAT_BINNING_MASTER_BKP", "PRODUCT_CODE", "A" + sfx));
		String bins = "|Fire|Core|b1|b2|b3|b4|b5|b6|b7|b8|b9|b10|";
		assertEquals(Arrays.asList("3" + bins + "C" + sfx, "4" + bins + "D" + sfx),
				download("/NatcatDtUploadServlet", "NATCAT Binning Master"));
	}

	@Test
	public void readersRejectBadRowsWithTheirMessages() throws Exception {
		// a short row, an empty cell and a non-numeric agent id
		String fire = upload("/FireDtUploadServlet", "Fire Agent Rate Master", "bad.xlsx", book(true,
				row("11", "Shop", 1.0), row("12", "", 1.0, "5"), row("A13", "Shop", 1.0, "5")));
		// Row 3's message has no space before the number, and is matched as written.
		assertTrue(fire, fire.contains("[Invalid value at Row 1]") && fire.contains("[Invalid value at Row 2]")
				&& fire.contains("[Invalid value at Row3]"));
		assertFalse(fire, fire.contains(OK));

		// a rate that is not a number is reported with its row, as an empty cell is
		String rate = upload("/FireDtUploadServlet", "Fire Agent Rate Master", "rate.xls", book(false,
				row("14", "Shop", "high", "5"), row("15", "Shop", 1.0, "5")));
		// The full reply is a div with a break around each error; removing \r lets the comparison
		// hold for either line ending. Only row 1 is reported.
		assertEquals("<div style=overflow:auto>\n<br></br>\n[Invalid value at Row 1]\n<br></br>\n</div>", rate.replace("\r", ""));

		Object[] textCode = generic(101, "Health", new Date(), new Date(), 0.5);
		// A text product code in a column read as numeric gets the data-type message.
		textCode[0] = "P101";
		String generic = upload("/GenericDtUploadServlet", "Generic Product Master", "generic.xls", book(false, textCode));
		assertTrue(generic, generic.contains("[Invalid data type at Row 1]"));
	}

	@Test
	public void blankRowsBetweenDataRowsDoNotHideTheRowsAfterThem() throws Exception {
		// A null row leaves sheet row 2 absent, and the row after it must still be stored.
		assertEquals(OK, upload("/FireDtUploadServlet", "Fire Agent Rate Master", "gap.xlsx", book(true,
				row(sfx * 10 + 6.0, "Shop", 1.5, "500000"), null, row(sfx * 10 + 7.0, "Hotel", 3.0, "250000"))));
		assertEquals(Arrays.asList((sfx * 10 + 6) + "|Shop|1.5|500000", (sfx * 10 + 7) + "|Hotel|3|250000"),
				download("/FireDtUploadServlet", "Fire Agent Rate Master"));

		Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2021-04-01");
		// Two null rows leave sheet rows 2 and 3 absent in an xls book.
		assertEquals(OK, upload("/GenericDtUploadServlet", "Generic Product Master", "gap.xls", book(false,
				generic(201, "Home" + sfx, day, day, 0.5), null, null, generic(202, "Shop" + sfx, day, day, 0.5))));
		List<String> generic = download("/GenericDtUploadServlet", "Generic Product Master");
		assertEquals(generic.toString(), 2, generic.size());
		assertTrue(generic.toString(), generic.get(1).startsWith("202|Shop" + sfx + "|"));

		assertEquals(OK, upload("/NatcatDtUploadServlet", "NATCAT Binning Master", "gap.xlsx",
				book(true, natcat(5.0, "E" + sfx), null, natcat(6.0, "F" + sfx))));
		String bins = "|Fire|Core|b1|b2|b3|b4|b5|b6|b7|b8|b9|b10|";
		assertEquals(Arrays.asList("5" + bins + "E" + sfx, "6" + bins + "F" + sfx),
				download("/NatcatDtUploadServlet", "NATCAT Binning Master"));
	}

	@Test
	public void sheetsThatCannotBeReadAreReportedNotStored() throws Exception {
		// Bytes that are no workbook make the reply start with the general upload error, not a row
		// message.
		byte[] notABook = "not a workbook".getBytes(StandardCharsets.UTF_8);
		String fire = upload("/FireDtUploadServlet", "Fire Agent Rate Master", "fire.xlsx", notABook);
		assertTrue(fire, fire.startsWith("Error in uploading file "));
		String natcat = upload("/NatcatDtUploadServlet", "NATCAT Binning Master", "natcat.xlsx", notABook);
		assertTrue(natcat, natcat.startsWith("Error in uploading file "));

		// text in a date column
		Object[] textDate = generic(101, "Health", new Date(), new Date(), 0.5);
		// Text in the start-date column is expected to fail the whole read, not to be reported by
		// row.
		textDate[4] = "01-Apr-21";
		String generic = upload("/GenericDtUploadServlet", "Generic Product Master", "generic.xlsx", book(true, textDate));
		assertTrue(generic, generic.startsWith("Error in uploading file "));
	}

	private static Object[] row(Object... cells) {
		return cells;
	}

	/**
	 * 23 cells in column order; only the product code, name, dates and rate vary.
	 */
	private static Object[] generic(double productCode, String name, Date start, Date end, double rate) {
		return row(productCode, name, 5.0, "Gold", start, end, 1.0, "SI", "Hospital", "c1", "c2", "c3", "c4", "c5",
				"Base", "Y", 18.0, 65.0, 100000.0, 500000.0, "Flat", rate, "None");
	}

	/**
	 * 14 cells: score type, two names, ten bins and the product code.
	 */
	private static Object[] natcat(double scoreType, String productCode) {
		return row(scoreType, "Fire", "Core", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9", "b10", productCode);
	}

	/** A workbook whose first sheet has a header row and then the given rows; "" makes a blank cell, null no row. */
	private static byte[] book(boolean xlsx, Object[]... rows) throws Exception {
		// Row 0 is always a header, so data row r goes to sheet row r+1 and a null leaves that
		// sheet row absent.
		Workbook wb = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
		Sheet sheet = wb.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("header");
		// One date style is created per workbook and shared by every date cell.
		CellStyle date = wb.createCellStyle();
		date.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("dd-mmm-yy"));
		for (int r = 0; r < rows.length; r++) {
			if (rows[r] == null) {
				continue;
			}
			Row row = sheet.createRow(r + 1);
			for (int c = 0; c < rows[r].length; c++) {
				Object value = rows[r][c];
				Cell cell = row.createCell(c);
				if (value instanceof Number) {
					cell.setCellValue(((Number) value).doubleValue());
				} else if (value instanceof Date) {
					cell.setCellValue((Date) value);
					cell.setCellStyle(date);
				} else if (!"".equals(value)) {
					cell.setCellValue((String) value);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	private String upload(String path, String masterName, String fileName, byte[] book) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("masterName", masterName);
		// The reply is trimmed before comparison, so surrounding newlines do not matter.
		return new String(client.upload(path, fields, "file", fileName, book), StandardCharsets.UTF_8).trim();
	}

	/** The downloaded sheet's data rows, each as its cells' shown values joined by "|". */
	private List<String> download(String path, String masterName) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("masterName", masterName);
		fields.put("option", "Download");
		// No file part is sent; the reply is always parsed as XSSF.
		Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(client.upload(path, fields, null, null, null))).getSheetAt(0);
		List<String> rows = new ArrayList<String>();
		DataFormatter shown = new DataFormatter();
		// The iterators skip absent rows and cells, so the joined text has no gaps for them.
		for (Row row : sheet) {
			StringBuilder text = new StringBuilder();
			for (Cell cell : row) {
				text.append(text.length() == 0 ? "" : "|").append(shown.formatCellValue(cell));
			}
			rows.add(text.toString());
		}
		// Drops the header row; needs at least one row, since subList(1, 0) throws.
		return rows.subList(1, rows.size());
	}

	private static int count(String table, String column, String value) {
		Session session = HibernateUtil.currentSession();
		try {
			// Table and column go into the SQL text and only the value is bound, so both must be
			// names written in this test; COUNT's type differs by database, hence Number.
			return ((Number) session.createSQLQuery("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?")
					.setParameter(0, value).uniqueResult()).intValue();
		} finally {
			// Closed in finally, so a failed query still releases the session.
			session.close();
		}
	}
}
