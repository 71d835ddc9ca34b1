/*
 * Drives ChiDtUploadServlet over HTTP. Each test builds a workbook from an Object[][] grid, posts
 * it with option Upload, then posts option Download and reads the returned xlsx to compare it with
 * the grid. roundTrip chains the two requests. upload turns the grid into .xls or .xlsx bytes and
 * splits the reply into lines, and send posts the masterName, dtName and option fields through the
 * shared client. value brings numbers and numeric text to Double, so 1000 in a grid equals a
 * 1000.0 cell or "1000" text. Error tests read index 1, the first line after the reply's opening
 * line.
 */
package com.pridatec.blaze.custom.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.custom.dbMasters.ChiDtHdr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * The CHI masters through ChiDtUploadServlet in the running web application (database of
 * schema.sql): a workbook built here is uploaded, downloaded and compared value by value, and
 * workbooks with a mistake get the reader's message. The uploader recorded is the logged-in user.
 */
public class ChiDtUploadServletTest {
	/**
	 * The millisecond clock is appended to DT names so each run uploads under names of its own.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis());
	private final WebApp.Client client = new WebApp.Client();

	@Test
	public void pricingMastersRoundTripAndAreListed() throws Exception {
		// Logging in here lets the test check at the end that admin is recorded as the uploader of
		// dtName.
		client.login("admin", "x");
		String dtName = "PRC" + sfx;
		// Row 0 is the sum-insured band line and row 1 the column labels; roundTrip is told
		// labelRow 1, so that row's cells are not compared. Integers such as 300000 are written as
		// double cells.
		Object[][] pricing = { { "", "", "Sum Insured", 300000, 500000 }, { "Plan Code", "Tenure", "Ageslab", "Premium", "Premium" },
				{ "P1", 1, "18..35", 1000.5, 2000 }, { "P1", 2, "<=45", 1800, 3600 } };
		roundTrip("CHI Pricing Master", dtName, false, 1, pricing);
		Object[][] booster = { { "", "", "", "Sum Insured", 300000, 500000 },
				{ "Plan Code", "Tenure", "Ageslab", "DeductibleSI", "Premium", "Premium" },
				{ "HB1", 1, "18..35", 50000, 700, 900 }, { "HB1", 1, ">45", 50000, 1100, 1300 } };
		// Same dtName under a different master, so two DTs share one name.
		roundTrip("Pricing Master Health Booster", dtName, true, 1, booster);
		// a second health booster upload of the same name replaces its own rows, not the pricing master's
		roundTrip("Pricing Master Health Booster", dtName, true, 1, new Object[][] { booster[0], booster[1], booster[3] });
		// The pricing master still downloads its four rows after the booster replacement, so the
		// two masters' rows stay apart under the same dtName.
		assertEquals(pricing.length, download("CHI Pricing Master", dtName).getPhysicalNumberOfRows());
		roundTrip("CHI Pricing Refilling Master", dtName, false, 1, new Object[][] {
				{ "", "", "", "", "Sum Insured", 300000, 500000 },
				{ "Zone", "Plan Code", "Tenure", "Ageslab", "Deductible_SI", "Premium", "Premium" },
				{ "Z1", "P1", 1, "46..60", 100000, 1500, 2500 } });

		// Display with an empty dtName returns the HTML screen, which must list this DT and post
		// back to the servlet.
		String page = new String(send("CHI Pricing Master", "", "Display", null, null), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("<li>" + dtName + "</li>") && page.contains("action=\"/ChiDtUploadServlet\""));
		// If no PRICING_MASTER header has this name, the loop runs no assertion.
		for (ChiDtHdr hdr : PridatecUtils.loadChiDtStore().getChiDtHdrList("PRICING_MASTER")) {
			if (dtName.equals(hdr.getDtName())) {
				assertEquals("admin", hdr.getUploadedBy());
			}
		}
	}

	@Test
	public void planTableRoundTrips() throws Exception {
		// labelRow 0 skips the one-cell label row. The numeric plan code 4101 and ages 0.25 and
		// 17.5 compare as doubles through value. Lowercase "yes" in the last column is accepted
		// here, unlike "Maybe" in the error test.
		roundTrip("CHI Plan Table", "PLN" + sfx, true, 0, new Object[][] { { "Plan Code" },
				{ "P1", "Yes", "No", 2, 2, 0, 18, 65, "Floater", "Yes", "No" },
				{ 4101, "No", "Yes", 1, 1, 0, 0.25, 17.5, "Individual", "No", "yes" } });
	}

	@Test
	public void subProductMastersRoundTrip() throws Exception {
		// These masters are sent with an empty dtName; the text product code "2001" still compares
		// equal to 2001.0.
		roundTrip("CHI Subproduct Master", "", false, 0, new Object[][] { { "Product Code" },
				{ 1001, "Floater", 1, 2, 1, 500000, 18, 45, 12000.75, "P1" } });
		roundTrip("CHI Renewal Subproduct Master", "", true, 0, new Object[][] { { "Product Code" },
				{ "2001", "Individual", 2, 1, 0, 300000, 46, 60, 9000, "P2", 25000, "Yes" } });
		roundTrip("XOL Renewal Sub Product Master", "", false, 0, new Object[][] { { "Product Code" },
				{ 3001, "Floater", 1, 2, 2, 1000000, 300000, 18, 65, 4500, "X1" },
				{ 3002, "Individual", 3, 1, 0, 500000, 200000, 0.5, 17, 2100, "X2" } });
	}

	@Test
	public void addonPremiumMasterRoundTrips() throws Exception {
		roundTrip("CHI AddonPremium Master", "", true, 1, new Object[][] {
				{ "", "", "Sum Insured", 300000, 500000, 1000000 },
				{ "Cover Name", "Age Slab", "Addon Sum Insured", "Premium", "Premium", "Premium" },
				{ "Maternity", "18..45", 50000, 400, 450, 520 }, { "OPD", ">45", 10000, 90, 95, 99.5 } });
	}

	@Test
	public void refiledDerivationMasterRoundTrips() throws Exception {
		roundTrip("Refiled CHI Derivation Master for Renewals", "", false, 0, new Object[][] { { "Base Sub Product Code" },
				{ 1234, 500000, "Opt1", 5678, "Insured", 100000, "NA", 0, 700000 } });
	}

	@Test
	public void blankRowsAreSkippedAndPlanCodesKeptAsWritten() throws Exception {
		String dtName = "GAP" + sfx;
		// an eight-digit numeric plan code, a blank row, and a text plan code holding ".0"
		assertEquals("[File is uploaded succesfully", upload("CHI Pricing Master", dtName, false, new Object[][] {
				{ "", "", "Sum Insured", 300000 }, { "" }, { 12345678, 1, "18..35", 1000 }, null, { "P1.05", 2, "<=45", 1800 } }).get(0));
		Sheet sheet = download("CHI Pricing Master", dtName);
		// Four rows: the band row, row 1 and the two data rows with the null gap closed, so P1.05
		// comes back at row 3, not 4.
		assertEquals(4, sheet.getPhysicalNumberOfRows());
		// The numeric 12345678 comes back as the text "12345678", with no decimal or exponent
		// form.
		assertEquals("12345678", sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals("P1.05", sheet.getRow(3).getCell(0).getStringCellValue());
	}

	@Test
	public void mistakesGetTheReadersMessagesAndNothingIsSaved() throws Exception {
		// The .csv name is refused by its extension; the bytes are not a workbook at all.
		assertEquals("[Unsupported file extension :csv]",
				upload("CHI Pricing Master", "X" + sfx, "t.csv", "a,b".getBytes(StandardCharsets.UTF_8)).get(1));

		// the age band passes the character check but not the script engine
		String dtName = "BAD" + sfx;
		// "<=>45" is made only of characters an age band may use, yet fails when evaluated; grid
		// index 2 is reported as Row #2.
		assertEquals("[Row #2 Invalid age slab - expression is invalid]", upload("CHI Pricing Master", dtName, false,
				new Object[][] { { "", "", "Sum Insured", 300000 }, { "" }, { "P1", 1, "<=>45", 1000 } }).get(1));
		// Nothing was saved for this name, so Download gets a plain-text message instead of a
		// workbook.
		assertEquals("Could not get ChiPricingTable", text(send("CHI Pricing Master", dtName, "Download", null, null)));

		// the deductible SI is checked on every row
		assertEquals("[Row #3 Invalid Deductiblesi Column #:1]", upload("Pricing Master Health Booster", dtName, true,
				new Object[][] { { "", "", "", "Sum Insured", 300000 }, { "" }, { "HB1", 1, "<=45", 50000, 700 },
						{ "HB1", 1, ">45", "", 1100 } }).get(1));

		// a short row: each missing plan value is reported once; visibility takes Yes or No only
		String plan = String.join("\n", upload("CHI Plan Table", dtName, true, new Object[][] { { "Plan Code" }, { "P9" },
				{ "P1", "Yes", "No", 2, 2, 0, 18, 65, "Floater", "Yes", "Maybe" } }));
		// The split limit -1 keeps trailing empty strings, so pieces minus one counts every
		// occurrence, even one at the end of the text; exactly one is expected for the short P9
		// row.
		assertEquals(plan, 1, plan.split("Row #1 Invalid Plan Applicable for Vip Value", -1).length - 1);
		assertTrue(plan, plan.contains("[Row #2 Please enter Yes/No as IpartnerAgentVisibility Value]"));

		// The sixth column holds 0 while a derived optional cover is named, and 0 is expected to
		// count as missing.
		assertEquals("[Row #1 Derived Optional Addon SI Value is mandatory incase if derived optional cover mentioned]",
				upload("Refiled CHI Derivation Master for Renewals", "", false, new Object[][] { { "Base Sub Product Code" },
						{ 1234, 500000, "Opt1", 5678, "Insured", 0, "NA", 0, 700000 } }).get(1));
	}

	/** Uploads rows as a workbook, expects the success text, and compares the download with rows. */
	private void roundTrip(String masterName, String dtName, boolean xlsx, int labelRow, Object[][] rows) throws Exception {
		List<String> reply = upload(masterName, dtName, xlsx, rows);
		// The assertion message carries the master name and the whole reply, so a failed upload
		// shows the servlet's errors.
		assertEquals(masterName + " " + reply, "[File is uploaded succesfully", reply.get(0));
		Sheet sheet = download(masterName, dtName);
		// Physical rows are compared with the grid length, so grids passed here must have no null
		// rows.
		assertEquals(masterName, rows.length, sheet.getPhysicalNumberOfRows());
		for (int r = 0; r < rows.length; r++) {
			// When r equals labelRow the inner loop runs zero times: that row is counted but its
			// cells are not compared.
			for (int c = 0; r != labelRow && c < rows[r].length; c++) {
				// Only the grid's columns are compared; extra downloaded cells are ignored, and a
				// missing cell reaches value as null.
				assertEquals(masterName + " row " + r + " col " + c, value(rows[r][c]), value(sheet.getRow(r).getCell(c)));
			}
		}
	}

	private List<String> upload(String masterName, String dtName, boolean xlsx, Object[][] rows) throws Exception {
		// xlsx picks XSSF and otherwise HSSF; the file name at the end of the method must match
		// this choice.
		Workbook wb = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
		Sheet sheet = wb.createSheet("DT");
		for (int r = 0; r < rows.length; r++) {
			// A null row writes no sheet row, and later rows keep their own indexes.
			if (rows[r] == null) {
				continue;
			}
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				// Any Number becomes a double cell; anything else is cast to String, so a grid may
				// hold only numbers, strings or nulls inside rows.
				if (rows[r][c] instanceof Number) {
					row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
				} else {
					row.createCell(c).setCellValue((String) rows[r][c]);
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		wb.write(bytes);
		return upload(masterName, dtName, xlsx ? "t.xlsx" : "t.xls", bytes.toByteArray());
	}

	/** The reply's lines without the blank ones and the error list's div and breaks. */
	private List<String> upload(String masterName, String dtName, String fileName, byte[] file) throws Exception {
		List<String> lines = new ArrayList<String>();
		// \r?\n splits both line-ending styles; only the exact "<br></br>" and "</div>" lines are
		// dropped, so empty lines stay in the list.
		for (String line : text(send(masterName, dtName, "Upload", fileName, file)).split("\r?\n")) {
			if (!line.equals("<br></br>") && !line.equals("</div>")) {
				lines.add(line);
			}
		}
		return lines;
	}

	private Sheet download(String masterName, String dtName) throws Exception {
		byte[] bytes = send(masterName, dtName, "Download", null, null);
		// Content type is checked first with the reply text as message, so a plain-text error
		// shows instead of a workbook parse failure.
		assertEquals(text(bytes), "application/vnd.ms-excel", client.contentType);
		// Always parsed as XSSF, so the download is expected to be xlsx whichever format was
		// uploaded.
		return new XSSFWorkbook(new ByteArrayInputStream(bytes)).getSheetAt(0);
	}

	private byte[] send(String masterName, String dtName, String option, String fileName, byte[] file) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("masterName", masterName);
		fields.put("dtName", dtName);
		fields.put("option", option);
		// Without a file name no file part is sent, so Display and Download carry only the three
		// fields.
		return client.upload("/ChiDtUploadServlet", fields, fileName == null ? null : "file", fileName, file);
	}

	private static String text(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8).trim();
	}

	/** A number, or text that reads as one, as a Double; other text as it is. */
	private static Object value(Object v) {
		// Numeric cells read as double, any other type through getStringCellValue, so a blank cell
		// gives "".
		if (v instanceof Cell && ((Cell) v).getCellType() == Cell.CELL_TYPE_NUMERIC) {
			v = ((Cell) v).getNumericCellValue();
		} else if (v instanceof Cell) {
			v = ((Cell) v).getStringCellValue();
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		// Text such as "18..35" throws NumberFormatException and is returned as it is; null throws
		// NullPointerException and comes back as null.
		try {
			return Double.valueOf((String) v);
		} catch (RuntimeException e) {
			return v;
		}
	}
}
