/*
 * Runs custom providers on the server through the run_provider action and checks the XML replies.
 * Each call sends name/value field pairs such as instance, element, uid, method and value. Two
 * XPath helpers read the replies: lists flattens every element's items into lines of the form
 * name=v1|v2, and text reads a single node. Some calls save a file, and the checks after them read
 * it back through a new login. The cache test also builds HomeCovers directly to check its value
 * conversion outside the server.
 */
package com.pridatec.icicilombard.customproviders;

import static org.junit.Assert.assertEquals;

import com.blazesoft.template.engine.NdProviderStaticArg;
import com.pridatec.blaze.WebApp;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The custom providers as the template engine runs them (action run_provider of the running web
 * application) on the value holders of the sample repository's /Projects/Providers:
 * lists, strings, conversions, defaults and validation, for arguments that match and that do not.
 */
public class TemplateProvidersTest {
	/**
	 * The trailing slash lets instance names be appended directly.
	 */
	private static final String DIR = "/Projects/Providers/";

	@Test
	public void instanceFileListProviders() throws Exception {
		// In the result, an element whose list is empty appears as "name=" with nothing after the
		// equals sign.
		Document d = run(logIn(), "instance", DIR + "ListProviders");
		// RetailCover: a cover shown by its name is listed once (the list holds display values)
		assertEquals("RetailBenefit=Hospitalisation|Maternity|Day Care\n"
				+ "RetailCover=In-patient Hospitalisation|Maternity Cover|Day Care Procedures\n"
				+ "GovernmentBenefit=\nRetailNorthPlan=Silver|Silver Plus\nCorporateSouthPlan=\n"
				+ "RetailNorthAgencyPlan=Silver\nRetailNorthBrokerPlan=\nPricingPlan=HS01|HG01|HP01|HS02|HB01\n"
				+ "PricingWithoutKey=\nSilverPlanCode=HS01|HS02\nAnyPlanCode=HS01|HG01|HP01|HS02|HB01\nMotorPlanCode=\n"
				+ "Plans2021=Gold|Silver Plus\nPlans2010=\nRetailNorthCode=HS01|HS02\nCorporateEastCode=\n"
				+ "SilverTenure=3|5|2\nNewProductTenure=1|2|3|5\n", lists(d));
		// MotorPlanCode's list is empty and its value fails validation, while SilverTenure's value
		// passes.
		assertEquals("false", text(d, "//element[@name='MotorPlanCode']/validate"));
		assertEquals("true", text(d, "//element[@name='SilverTenure']/validate"));
		assertEquals("false", text(d, "//element[@name='NewProductTenure']/validate"));
	}

	@Test
	public void stringProvidersAndSequenceNumbers() throws Exception {
		WebApp.Client client = logIn();
		Document d = run(client, "instance", DIR + "StringProviders");
		assertEquals("IND-CORP", text(d, "//element[@name='PlatinumIndustry']/content"));
		// A plan that matches nothing yields an empty display; run has already checked that the
		// status is success, so this is not an error.
		assertEquals("", text(d, "//element[@name='UnknownPlanIndustry']/display"));
		assertEquals("IND-CORP", text(d, "//element[@name='CorporateIndustry']/display"));
		// The null attribute marks a display that has no value, while the default still supplies
		// IND-GEN.
		assertEquals("true", text(d, "//element[@name='GovernmentIndustry']/display/@null"));
		assertEquals("IND-GEN", text(d, "//element[@name='GovernmentIndustry']/default"));

		// WRD-1, WRD-3, -, WRD-2, -, WRD-4: each "-" gets the next number after the largest, also of
		// the codes after it, and the file is saved
		assertEquals("WRD-6", text(run(client, "instance", DIR + "Sequence", "element", "NextCode"), "//display"));
		// A different element of the same file answers with a code outside the numbered sequence.
		assertEquals("WRD-100", text(run(client, "instance", DIR + "Sequence", "element", "FixedCode"), "//display"));
		// A second session reads the file after the first session's runs, so the codes it sees
		// must come from the saved file.
		WebApp.Client other = logIn();
		StringBuilder codes = new StringBuilder();
		for (String uid : new String[] { "/3/4/6", "/3/7/9", "/3/10/12", "/3/13/15", "/3/16/18", "/3/19/21" }) {
			codes.append(text(run(other, "instance", DIR + "Sequence", "uid", uid), "//element/@value")).append(' ');
		}
		// The largest existing number is 4, so the first "-" becomes WRD-5 and the second becomes
		// WRD-6, matching the display NextCode gave above.
		assertEquals("WRD-1 WRD-3 WRD-5 WRD-2 WRD-6 WRD-4 ", codes.toString());
	}

	@Test
	public void metaphorNameValidator() throws Exception {
		WebApp.Client client = logIn();
		// rename returns either the error text or the saved name, so each line tests one rule: an
		// empty name, a name already in use, a leading digit, a space, and then a name that is
		// accepted.
		assertEquals("Decision Table name cannot be a zero length string.", rename(client, ""));
		assertEquals("Decision Table name is already in use.", rename(client, "DiscountTable"));
		assertEquals("Decision Table name is not a valid SRL name.", rename(client, "1Premium"));
		assertEquals("Decision Table name is not a valid SRL name.", rename(client, "Premium Table"));
		assertEquals("HealthPremium", rename(client, "HealthPremium"));
		// the name is written into the table's rulesetName and saved
		assertEquals("HealthPremium", text(run(logIn(), "instance", DIR + "Metaphors", "uid", "/1/2/4/5"), "//element/@value"));

		// The expected text is pinned exactly, including its numeric suffix.
		Document d = run(logIn(), "instance", DIR + "Metaphors", "uid", "/1/6/7");
		assertEquals("Please_Provide_Name_2", text(d, "//default"));
	}

	@Test
	public void masterDataCacheProviders() throws Exception {
		Document d = run(logIn(), "instance", DIR + "CacheProviders");
		// UnknownCoverName's item has no value attribute and so prints as null;
		// StandardPlanCover's items are code#name pairs.
		assertEquals("Cover=C03|C01|C02\nMaternityCoverName=Maternity Cover\nUnknownCoverName=null\n"
				+ "StandardPlanCover=NC01#Fire and Allied Perils|NC02#Burglary and Theft\nUnknownPlanCover=\n", lists(d));
		assertEquals("Maternity Cover", text(d, "//element[@name='Cover']/display"));
		// XPath positions count from 1, so this is the first item, C03, whose display is Day Care
		// Procedures.
		assertEquals("Day Care Procedures", text(d, "//element[@name='Cover']/list/item[1]/@display"));
		assertEquals("true", text(d, "//element[@name='MaternityCoverName']/validate"));
		assertEquals("Burglary and Theft", text(d, "//element[@name='StandardPlanCover']/display"));

		// the host converts each of HomeCovers' Java values back to the value stored
		HomeCovers covers = new HomeCovers();
		// The static argument is set by hand, with null for the context, so the provider can be
		// tested without the server.
		covers.setArgs(null, new NdProviderStaticArg[] { new NdProviderStaticArg("KeyValue", "NHP1") });
		// Index 1 picks the second allowed value, which converts back to the same code#name form
		// that StandardPlanCover lists.
		assertEquals("NC02#Burglary and Theft", covers.convertFromJavaObject(null, covers.getAllowedJavaValues(null)[1]));
	}

	private static String rename(WebApp.Client client, String name) throws Exception {
		// Every rename call targets the same uid with method fromDisplay.
		Document d = run(client, "instance", DIR + "Metaphors", "uid", "/1/2/3", "method", "fromDisplay", "value", name);
		String error = text(d, "//error");
		// A non-empty error is returned as it is; otherwise only a fromDisplay node marked
		// saved='true' supplies the name, so a name that was accepted but not saved would fail the
		// comparison.
		return error.length() > 0 ? error : text(d, "//fromDisplay[@saved='true']");
	}

	private static WebApp.Client logIn() throws Exception {
		WebApp.Client client = new WebApp.Client();
		// Stops the test at once if the login reply's status is not success.
		assertEquals("success", text(client.login("admin", "x"), "//status"));
		return client;
	}

	private static Document run(WebApp.Client client, String... fields) throws Exception {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		// Fields are read in pairs; for example ("uid", "/3/4/6") becomes the entry uid=/3/4/6,
		// and LinkedHashMap keeps the order the fields were sent in.
		for (int i = 0; i < fields.length; i += 2) {
			parameters.put(fields[i], fields[i + 1]);
		}
		Document d = client.action("run_provider", parameters);
		// The server's exceptions text is the assertion message, so a failure shows what went
		// wrong on the server.
		assertEquals(text(d, "//exceptions"), "success", text(d, "//status"));
		return d;
	}

	/** The lists of the elements that have one: name=value|value..., a null value as "null". */
	private static String lists(Document d) throws Exception {
		StringBuilder lists = new StringBuilder();
		// Selects only the elements that have a list child, in document order.
		NodeList elements = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//element[list]", d, XPathConstants.NODESET);
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			lists.append(element.getAttribute("name")).append('=');
			// getElementsByTagName searches every descendant of the element, not only its list
			// child.
			NodeList items = element.getElementsByTagName("item");
			for (int j = 0; j < items.getLength(); j++) {
				Element item = (Element) items.item(j);
				// A missing value attribute prints as "null", while an empty one prints as
				// nothing; a "|" goes before every item except the first.
				lists.append(j > 0 ? "|" : "").append(item.hasAttribute("value") ? item.getAttribute("value") : "null");
			}
			lists.append('\n');
		}
		return lists.toString();
	}

	private static String text(Document d, String xpath) throws Exception {
		return WebApp.xpath(d, xpath);
	}
}
