/*
 * Checks login state by following a request's existing HTTP session to the NdRmaSession stored
 * under a fixed attribute and then to its user. A missing link or any exception means not logged
 * in, and no session is ever created. getFileExtension is independent of the other two methods.
 */
package com.pridatec.blaze.utils;

import com.blazesoft.rma.NdRmaSession;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.user.db.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PridatecUtil 
{
public static boolean checkUserLogin(HttpServletRequest request)
{
	HttpSession session = request.getSession(false);
	if ( session == null)
	   return false;
	NdRmaSession rmaSession =
        (NdRmaSession)session.getAttribute("com.blazesoft.rma.rmaSession");
	if ( rmaSession == null)
		return false;
	try
	{
		User userObj = PridatecUtils.getUserFromSession(rmaSession);
		if ( userObj != null)
			return true;
		else
			return false;
	}
	catch( Exception ex)
	{
		return false;
	}
}
public static String getFileExtension(final String fileName)
{
	String docType = "";

	final int lastIndex = fileName.lastIndexOf(".");

	// An index of 0 (a leading dot, as in ".profile") or -1 (no dot) gives ""; "archive.tar.gz"
	// gives "gz", and "file." gives "".
	if ((lastIndex > 0) & (lastIndex < fileName.length()))
		docType = fileName.substring(lastIndex + 1);
        return docType;
}
public static String getUserLogin(HttpServletRequest request)
{
	HttpSession session = request.getSession(false);
	if ( session == null)
	   return "";
	NdRmaSession rmaSession =
        (NdRmaSession)session.getAttribute("com.blazesoft.rma.rmaSession");
	if ( rmaSession == null)
		return "";
	try
	{
		User userObj = PridatecUtils.getUserFromSession(rmaSession);
		if ( userObj == null)
			return "";
		else
			return userObj.getUserName();
	}
	catch( Exception ex)
	{
		return "";
	}	
}
}
