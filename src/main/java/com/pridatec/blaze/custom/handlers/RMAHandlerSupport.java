/*
 * Reports whether an RMA response document has status "error" at
 * /rma-action/action-response/status; an XPath failure is printed and counted as no error.
 */
package com.pridatec.blaze.custom.handlers;

import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.util.xpath.NdXPathException;

import org.w3c.dom.Document;

public class RMAHandlerSupport {
	
	public static boolean isError(Document doc){
		try{
			String status = NdXPathUtils.getNodeValue(doc, "/rma-action/action-response/status");
			if("error".equalsIgnoreCase(status))
				return true;
			else
				return false;
		}catch (NdXPathException e) {
			e.printStackTrace();
		}
		return false;
	}
}
