/*
 * Covers the three motor tariff masters, logging in before each test through /rmaserver
 * init_repository. upload posts a workbook built from a grid to MotorTariffUploadServlet, and
 * screen fetches the Display page that lists DTs. send posts to MotorTariffDownloadServlet for
 * html or text replies, and download opens its own connection to read the xlsx and check its file
 * name. Grids are compared with downloads through join, so each Double must read back through
 * Cell.toString as the same text, 1.0 as "1.0". The tariff test also looks up stored rates through
 * MotorTariffRateProvider by DT, RTO cluster and model cluster.
 */
package com.pridatec.blaze.custom.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridatec.blaze.WebApp;
import com.pridatec.icicilombard.caching.test.MotorTariffRateProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
import org.junit.Before;
import org.junit.Test;

/**
 * The three motor tariff masters through MotorTariffUploadServlet and MotorTariffDownloadServlet:
 * a workbook in the download's own layout uploaded, its DT listed in the choose-DT screen, and
 * the download giving the same sheet back; the tariff rate lookup; the readers' rules.
 */
public class MotorTariffServletsTest {
	private static final String OK = "[File is uploaded succesfully";
	private final WebApp.Client client = new WebApp.Client();
	/**
	 * The last eight digits of the clock, so DT names such as MT12345678 differ between runs.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis() % 100000000);

	@Before
	public void login() throws Exception {
		Map<String, String> login = new LinkedHashMap<String, String>();
		login.put("action", "init_repository");
		login.put("user", "admin");
		login.put("password", "x");
		client.send("POST", "/rmaserver", login);
	}

	@Test
	public void motorTariffRoundTripAndRate() throws Exception {
		String dt = "MT" + sfx;
		// Rows 0 and 1 are the cluster header and label rows; "3.5" is written as text and still
		// reads back and looks up as 3.5.
		Object[][] sheet = { { "Vehicle RTO Cluster", "North", "South" }, { "Vehicle Model Cluster", "tariffODRate", "tariffODRate" },
				{ "Sedan", 1.5, 2.5 }, { "SUV", "3.5", 4.75 } };
		assertEquals(OK, upload("Motor Tariff Master", dt, "tariff.xls", sheet));
		// The Display screen lists each stored DT as an option.
		assertTrue(screen("Motor Tariff Master").contains("<option value=\"" + dt + "\">" + dt + "</option>"));
		assertEquals(text(sheet), download("Motor Tariff Master", dt));
		// The html option renders the first two rows as th cells and the rest as td cells, one
		// line per row.
		assertEquals("<table align=\"center\" border=\"1\">\n<tr><th align=\"center\">Vehicle RTO Cluster</th>"
				+ "<th align=\"center\">North</th><th align=\"center\">South</th></tr>\n<tr><th align=\"center\">Vehicle Model Cluster</th>"
				+ "<th align=\"center\">tariffODRate</th><th align=\"center\">tariffODRate</th></tr>\n"
				+ "<tr><td align=\"center\">Sedan</td><td align=\"center\">1.5</td><td align=\"center\">2.5</td></tr>\n"
				+ "<tr><td align=\"center\">SUV</td><td align=\"center\">3.5</td><td align=\"center\">4.75</td></tr>\n</table>\n",
				send("Motor Tariff Master", dt, "html"));

		// North column and SUV row give 3.5; an RTO cluster not in the sheet gives null.
		assertEquals(Double.valueOf(3.5), MotorTariffRateProvider.getMotorTariffRate(dt, "North", "SUV"));
		assertEquals(null, MotorTariffRateProvider.getMotorTariffRate(dt, "East", "SUV"));
	}

	@Test
	public void genericTenureRoundTrip() throws Exception {
		String dt = "GT" + sfx;
		Object[][] sheet = { { "", "parameterName", "RTO_Clusters", "RTO_Clusters" }, { "", "parameterValue", "North", "South" },
				{ "paramterName", "parameterValue", "Primary Tenure", "Primary Tenure" },
				{ "Model Cluster", "Sedan", 1.0, 3.0 }, { "Model Cluster", "SUV", 2.0, "5.0" } };
		assertEquals(OK, upload("Generic Tenure Master", dt, "tenure.xlsx", sheet));
		assertTrue(screen("Generic Tenure Master").contains("<option value=\"" + dt + "\">"));
		assertEquals(text(sheet), download("Generic Tenure Master", dt));
	}

	@Test
	public void realTimeRoundTripAndDuplicateInDatabase() throws Exception {
		String dt = "RT" + sfx;
		Object[][] sheet = { { "Row ID", "Module Name", "Module Code", "Cover Name", "Cover Code", "Default Plan Name",
				"Default Plan Code", "Policy Tenure", "Product Code" }, { 1.0, "OD", 11.0, "Zero Dep", 21.0, "Gold", 31.0, 1.0, 2311.0 },
				{ 2.0, "OD", 11.0, "Engine", 22.0, "Gold", 31.0, 3.0, 2311.0 } };
		assertEquals(OK, upload("Motor Tariff RealTime Master", dt, "realtime.xlsx", sheet));
		assertTrue(screen("Motor Tariff RealTime Master").contains("<option value=\"" + dt + "\">"));
		assertEquals(text(sheet), download("Motor Tariff RealTime Master", dt));

		// The same rows under the same DT are expected to be refused as duplicates already in the
		// database.
		String reply = upload("Motor Tariff RealTime Master", dt, "realtime.xls", sheet);
		assertTrue(reply, reply.startsWith("<div style=overflow:auto>") && reply.contains("[Duplicate Records Exists in Database.....]"));
		// The refused upload must leave the stored rows unchanged.
		assertEquals(text(sheet), download("Motor Tariff RealTime Master", dt));
	}

	@Test
	public void invalidSheetsAreReportedAndNotStored() throws Exception {
		// an error in any row, not only the last, keeps the whole sheet out
		String dt = "MTBAD" + sfx;
		// The error sits on grid row 2 with a valid row after it, yet the whole sheet must be kept
		// out.
		String reply = upload("Motor Tariff Master", dt, "tariff.xlsx", new Object[][] { { "Vehicle RTO Cluster", "North" },
				{ "Vehicle Model Cluster", "tariffODRate" }, { "Sedan", "abc" }, { "SUV", 2.0 } });
		assertTrue(reply, reply.contains("[Row #2 Invalid Tariff Value in column# 1]"));
		// Nothing was stored, so the xls option gets a text message instead of a workbook.
		assertEquals("Could not get Motor Tariff for DT " + dt, send("Motor Tariff Master", dt, "xls").trim());

		// Row 2 is blank and row 3 has "x" in column 3; the message uses those grid indexes.
		reply = upload("Generic Tenure Master", "GTBAD" + sfx, "tenure.xls", new Object[][] { { "", "parameterName", "RTO_Clusters", "RTO_Clusters" },
				{ "", "parameterValue", "North", "South" }, { "", "", "", "" }, { "Model Cluster", "Sedan", 1.0, "x" },
				{ "Model Cluster", "SUV", 2.0, 4.0 } });
		assertTrue(reply, reply.contains("[Row #3 Invalid Tenure Value in column# 3]"));
		assertEquals("Could not get Generic Tenure for DT GTBAD" + sfx, send("Generic Tenure Master", "GTBAD" + sfx, "xls").trim());

		Object[] head = { "Row ID", "Module Name", "Module Code", "Cover Name", "Cover Code", "Default Plan Name", "Default Plan Code",
				"Policy Tenure", "Product Code" };
		// Row 1 has module code 0; the two rows differ only in Row ID and module code, and are
		// expected to count as duplicates within the sheet.
		reply = upload("Motor Tariff RealTime Master", "RTBAD" + sfx, "realtime.xlsx", new Object[][] { head,
				{ 1.0, "OD", 0.0, "Zero Dep", 21.0, "Gold", 31.0, 1.0, 2311.0 }, { 2.0, "OD", 11.0, "Zero Dep", 21.0, "Gold", 31.0, 1.0, 2311.0 } });
		assertTrue(reply, reply.contains("[Row #1 Invalid Module Code ]"));
		assertTrue(reply, reply.contains("[Duplicate Records Exists in Upload Sheet.....]"));

		// A name not ending in ".xls" gives xlsx bytes, but the .csv extension is refused.
		assertTrue(upload("Motor Tariff Master", dt, "tariff.csv", new Object[][] { { "x" } }).contains("[Unsupported file extension :csv]"));
	}

	private String upload(String master, String dtName, String fileName, Object[][] cells) throws Exception {
		// Only ".xls" picks HSSF; any other name, .csv included, gets XSSF.
		Workbook wb = fileName.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
		Sheet sheet = wb.createSheet();
		for (int r = 0; r < cells.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < cells[r].length; c++) {
				// Only Double becomes numeric and everything else is cast to String, so grids
				// write 1.0, not 1.
				if (cells[r][c] instanceof Double) {
					row.createCell(c).setCellValue((Double) cells[r][c]);
				} else {
					row.createCell(c).setCellValue((String) cells[r][c]);
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		wb.write(bytes);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("masterName", master);
		fields.put("dtName", dtName);
		return new String(client.upload("/MotorTariffUploadServlet", fields, "file", fileName, bytes.toByteArray()),
				StandardCharsets.UTF_8).trim();
	}

	private String screen(String master) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// The Display request goes in the cmd field here, not option.
		fields.put("cmd", "Display");
		fields.put("masterName", master);
		return new String(client.upload("/MotorTariffUploadServlet", fields, null, null, null), StandardCharsets.UTF_8);
	}

	private String send(String master, String dtName, String option) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// The download servlet takes the master in masterType, not masterName.
		fields.put("masterType", master);
		fields.put("dtName", dtName);
		fields.put("option", option);
		return client.send("POST", "/MotorTariffDownloadServlet", fields);
	}

	/** The xlsx download, each sheet row as its cells' text joined by "|". */
	private List<String> download(String master, String dtName) throws Exception {
		// A direct connection lets the test read the Content-Disposition header and the binary
		// body.
		HttpURLConnection conn = (HttpURLConnection) new URL(WebApp.url() + "/MotorTariffDownloadServlet").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			// The master name holds spaces and is URL-encoded; dtName is letters and digits and
			// sent as is.
			out.write(("masterType=" + URLEncoder.encode(master, "UTF-8") + "&dtName=" + dtName + "&option=xls").getBytes(StandardCharsets.UTF_8));
		}
		// The expected file name follows the master: Generic gives exportGenericTenure, RealTime
		// gives exportMotorTariffRealTime, any other exportMotorTariff, each with a trailing
		// semicolon.
		assertEquals("attachment; filename=" + (master.startsWith("Generic") ? "exportGenericTenure.xlsx;"
				: master.contains("RealTime") ? "exportMotorTariffRealTime.xlsx;" : "exportMotorTariff.xlsx;"),
				conn.getHeaderField("Content-Disposition"));
		List<String> rows = new ArrayList<String>();
		try (InputStream in = conn.getInputStream()) {
			for (Row row : new XSSFWorkbook(in).getSheetAt(0)) {
				List<Object> cells = new ArrayList<Object>();
				for (Cell cell : row) {
					// Cell.toString gives numeric cells as Java doubles, 2311.0 as "2311.0", and
					// text as it is.
					cells.add(cell.toString());
				}
				rows.add(join(cells.toArray()));
			}
		}
		return rows;
	}

	private static List<String> text(Object[][] cells) {
		List<String> rows = new ArrayList<String>();
		for (Object[] row : cells) {
			rows.add(join(row));
		}
		return rows;
	}

	private static String join(Object[] cells) {
		StringBuilder text = new StringBuilder();
		for (Object cell : cells) {
			// append(Object) writes String.valueOf, so a grid Double 2311.0 becomes "2311.0",
			// matching the downloaded cell's toString.
			text.append(text.length() == 0 ? "" : "|").append(cell);
		}
		return text.toString();
	}
}
