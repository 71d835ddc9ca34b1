<%-- The CHI decision tables of a master: ChiDtUploadServlet forwards here (option Display) with
	the request attributes masterName, dtName and CHI_DT_LIST (the stored DT names, absent when
	there are none). The form posts back to the servlet. --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.List, org.apache.commons.lang3.StringEscapeUtils" %>
<%
	String masterName = (String) request.getAttribute("masterName");
	String dtName = (String) request.getAttribute("dtName");
	List<?> dtNames = (List<?>) request.getAttribute("CHI_DT_LIST");
%>
<html>
<head><title>CHI decision tables</title></head>
<body>
<h3><%= StringEscapeUtils.escapeHtml4(masterName) %></h3>
<ul id="dtNames">
<% if (dtNames != null) { for (Object name : dtNames) { %>
	<li><%= StringEscapeUtils.escapeHtml4(String.valueOf(name)) %></li>
<% } } %>
</ul>
<form method="post" action="<%= request.getContextPath() %>/ChiDtUploadServlet" enctype="multipart/form-data">
	<input type="hidden" name="masterName" value="<%= StringEscapeUtils.escapeHtml4(masterName) %>"/>
	DT name: <input type="text" name="dtName" value="<%= StringEscapeUtils.escapeHtml4(dtName) %>"/>
	File: <input type="file" name="file"/>
	<select name="option">
		<option value="Upload">Upload</option>
		<option value="Download">Download</option>
		<option value="Display">Display</option>
	</select>
	<input type="submit" value="Go"/>
</form>
</body>
</html>
