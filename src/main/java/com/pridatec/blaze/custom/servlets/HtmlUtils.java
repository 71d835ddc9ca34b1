package com.pridatec.blaze.custom.servlets;

/**
 * Builds the HTML fragments of a plain table, for servlets that write a table to the response.
 */
public class HtmlUtils {

	public String getTableHead(String align, int border) {
		return "<table align=\"" + align + "\" border=\"" + border + "\">\n";
	}

	public String getClosedTableHead() {
		return "</table>\n";
	}

	public String getTR() {
		return "<tr>";
	}

	public String getClosedTR() {
		return "</tr>\n";
	}

	public String getTH(String align, String text) {
		return "<th align=\"" + align + "\">" + text + "</th>";
	}

	public String getTD(String align, String text) {
		return "<td align=\"" + align + "\">" + text + "</td>";
	}
}
