/*
 * Builds the XML grid for the governance change-request list. execute loads the change manager
 * store, fetches the requests visible to the session user's role, optionally filters them by
 * status, sorts them descending and passes them to _constructElement. The cmStore, changeUser and
 * canCreate fields carry state between these calls within one execute, so the store must be loaded
 * and the user set before _checkForAuthActions and element construction run. Each request becomes
 * one row, or one row per non-null change, with permission flags as userdata elements followed by
 * display cells. Store, XPath, RMA and status-parsing failures are logged and attached to the
 * response rather than thrown.
 */
package com.pridatec.blaze.custom.handlers;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdActionConfigurationConstants;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.blazesoft.util.xpath.NdXPathException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.domain.CRStatus;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeRole;
import com.pridatec.blaze.change.domain.ChangeStatus;
import com.pridatec.blaze.change.domain.ChangeUser;
import com.pridatec.blaze.utils.FastQSortAlgorithm;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Handler that handles actions related to the governance
 * Manage Change Requests module.
 */
public class GovManagementHandler extends NdAbstractActionHandler
        implements NdActionConfigurationConstants {

    private static Logger LOG = Logger.getLogger(GovManagementHandler.class);

    /**
     * Assigned by _loadDataStore at the start of every execute, before any query uses it.
     */
    ChangeManagerDataStore cmStore;
    /**
     * User of the current execute call; _checkForAuthActions and both element builders dereference
     * it, so it must be set before they run.
     */
    ChangeUser changeUser = null;
    /**
     * Overwritten by _checkForAuthActions on each call and emitted as the top-level canCreate
     * userdata of the response.
     */
    String canCreate = "true";

    /**
     * Return the XML Document with the result of the governance
     * Manage Change Requests module Action.
     *
     * @param request action request
     * @return response document
     * @throws NdRmaServerException
     */
    @Override
    public Document execute(NdActionRequest request) throws NdRmaServerException {

        LOG.info("Enter execute");

        NdRmaSession session = NdAbstractActionHandler.getRmaSession(request);
        NdAction action = request.getAction();

        // An invalid session returns the response document without response data or a success
        // status.
        if (!isSessionValid(request, session)) {
            return action.getDocumentForResponse();
        }

        try {

            _loadDataStore();

            String projectPath = session.getSessionProperties().getProjectLocationAsString();
            changeUser = PridatecUtils.getChangeUserFromSession(session);

            ChangeRequest[] crList = cmStore.getReqsByUserRole(projectPath, changeUser);

            // Must follow the assignment of changeUser, which it reads.
            _checkForAuthActions();

            /** Filter and get relevant request, if Op such as Filter by status is selected **/
            if ("gov-mgmt-filter-list".equalsIgnoreCase(action.getId())) {
                String status = action.getRequestParameter("crStatus");
                // Filtering runs only when there are requests, so a bad crStatus on an empty or
                // null list is not reported as an error.
                if (crList != null && crList.length > 0) {
                    // The crStatus parameter must exactly match a CRStatus constant name, since
                    // Enum.valueOf is case-sensitive. A missing or unknown value makes it throw
                    // IllegalArgumentException, answered as an error below.
                    crList = _filterCRList(crList, Enum.valueOf(CRStatus.class, String.valueOf(status)));
                }
            }

            // Sort Change requests in descending order.
            FastQSortAlgorithm.sortDescending(crList);

            // The response data is the rows element, whose first child is always the canCreate
            // userdata.
            action.setResponseData(_constructElement(crList));
            action.setResponseStatus("success");

        } catch (ChangeManagerException cmException) {

            // Each handled failure leaves the response status unset and attaches the exception;
            // control then reaches the common return below.
            LOG.error(cmException);
            action.setResponseExceptions(new Exception[]{cmException});

        } catch (NdXPathException xpException) {

            LOG.error(xpException);
            action.setResponseExceptions(new Exception[]{xpException});

        } catch (NdRMAException ndException) {

            LOG.error(ndException);
            action.setResponseExceptions(new Exception[]{ndException});

        } catch (IllegalArgumentException statusException) {

            LOG.error(statusException);
            action.setResponseExceptions(new Exception[]{statusException});
        }

        LOG.info("Exit execute");
        // Return the result
        return action.getDocumentForResponse();
    }

    private void _checkForAuthActions() {

        LOG.info("Enter _checkForAuthActions");

        // Every role other than DEVELOPER may create requests.
        if (changeUser.getCmRole() == ChangeRole.DEVELOPER) {
            canCreate = "false";
        } else {
            canCreate = "true";
        }

        LOG.info("Exit _checkForAuthActions");
    }

    /**
     * Constructs the response Element object
     *
     * @param reqs ChangeRequests []
     * @return Element
     * @throws NdXPathException
     */
    private Element _constructElement(ChangeRequest[] reqs) throws NdXPathException, NdRMAException {

        LOG.info("Enter _constructElement");

        // A new DOM document per call; rows is its root, and canCreate is added before any row so
        // it stays the first child.
        Document doc = NdXMLParserFactory.getNewInstanceDOMDocument();
        Element rows_elem = doc.createElement("rows");
        Element udElement = doc.createElement("userdata");
        udElement.setAttribute("name", "canCreate");
        NdXPathUtils.setNodeValue(udElement, canCreate);
        rows_elem.appendChild(udElement);
        doc.appendChild(rows_elem);

        // With no requests the grid has only the canCreate userdata and no rows.
        if (reqs == null || reqs.length == 0) {
            return doc.getDocumentElement();
        }

        for (ChangeRequest req : reqs) {

            String canRequest = "false";
            String canApprove = "false";
            String canReject = "false";
            String canReturn = "false";
            String canModify = "true";

            CRStatus status = req.getStatus();

            // Status sets the initial flags and the role check below can only turn them off.
            // Example: a READYFORAPPROVAL request created by an APPROVER gives canApprove,
            // canReject, canReturn and canModify true and canRequest false; for a DEVELOPER only
            // canRequest stays as status set it.
            if (status == CRStatus.INPROGRESS || status == CRStatus.RETURNED) {
                canRequest = "true";
            } else if (status == CRStatus.READYFORAPPROVAL) {
                canApprove = "true";
                canReject = "true";
                canReturn = "true";
            } else if (status == CRStatus.APPROVED) {
                canModify = "false";
            }

            if (changeUser.getCmRole() == ChangeRole.APPROVER) {
                canRequest = "false";
            } else if (changeUser.getCmRole() == ChangeRole.DEVELOPER) {
                canApprove = "false";
                canReject = "false";
                canReturn = "false";
                canModify = "false";
            }

            // If the change request is not created by the currently logged-in user,
            // then modify should be disabled irrespectively.
            if (!changeUser.getInternalUser().getUserName().equalsIgnoreCase(req.getCreatedBy().getUserName())) {
                canModify = "false";
            }

            List<Change> changes = req.getChangeList();
            // Null changes are dropped so the size and index passed on count only emitted rows,
            // keeping each rowspan equal to the number of rows in the group.
            List<Change> nullFilteredChangesList = new ArrayList<Change>();

            if (changes != null && changes.size() > 0) {
                for (Change change : changes) {
                    if (change != null) {
                        nullFilteredChangesList.add(change);
                    }
                }
            }

            // A request without changes yields a single row keyed by its CR number, with empty
            // change cells.
            if (nullFilteredChangesList == null || nullFilteredChangesList.size() == 0) {
                Element row_elem = doc.createElement("row");
                row_elem.setAttribute("id", req.getCrNumber());
                _constructRowDetails(req, row_elem, doc, canRequest, canApprove, canReject, canReturn, canModify);
                rows_elem.appendChild(row_elem);
            } else {
                // Example: three changes give row ids "CR|path1", "CR|path2", "CR|path3"; only the
                // first (index 0) fills the request cells, each with rowspan 3, and the other two
                // leave them empty.
                int size = nullFilteredChangesList.size();
                int i = 0;
                for (Change currChange : nullFilteredChangesList) {
                    if (currChange != null) {
                        Element row_elem = doc.createElement("row");
                        row_elem.setAttribute("id", req.getCrNumber() + "|" + currChange.getInstancePath());
                        _constructRowDetails(req, currChange, size, i, row_elem, doc, canRequest, canApprove, canReject, canReturn, canModify);
                        rows_elem.appendChild(row_elem);
                        i++;
                    }
                }
            }

        }

        LOG.info("Exit _constructElement");
        return doc.getDocumentElement();
    }

    private void _constructRowDetails(ChangeRequest req, Element row_elem, Document doc,
                                      String canRequest, String canApprove, String canReject, String canReturn, String canModify) {

        LOG.info("Enter _constructRowDetails");

        // Null change, size 0 and index 0 make the shared builder fill the request cells without a
        // rowspan and leave the three change cells empty.
        _constructRowDetails(req, null, 0, 0, row_elem, doc, canRequest, canApprove, canReject, canReturn, canModify);

        LOG.info("Exit _constructRowDetails");
    }

    private void _constructRowDetails(ChangeRequest req, Change change, int changesSize, int changeIndex, Element row_elem, Document doc,
                                      String canRequest, String canApprove, String canReject, String canReturn, String canModify) {

        LOG.info("Enter _constructRowDetails");

        // Per-row action flags as userdata elements.
        Element canRequestElement = doc.createElement("userdata");
        // The five flags are always written as userdata in this order, ahead of the cells.
        canRequestElement.setAttribute("name", "canRequest");
        NdXPathUtils.setNodeValue(canRequestElement, canRequest);
        row_elem.appendChild(canRequestElement);

        Element canApproveElement = doc.createElement("userdata");
        canApproveElement.setAttribute("name", "canApprove");
        NdXPathUtils.setNodeValue(canApproveElement, canApprove);
        row_elem.appendChild(canApproveElement);

        Element canRejectElement = doc.createElement("userdata");
        canRejectElement.setAttribute("name", "canReject");
        NdXPathUtils.setNodeValue(canRejectElement, canReject);
        row_elem.appendChild(canRejectElement);

        Element canReturnElement = doc.createElement("userdata");
        canReturnElement.setAttribute("name", "canReturn");
        NdXPathUtils.setNodeValue(canReturnElement, canReturn);
        row_elem.appendChild(canReturnElement);

        Element canModifyElement = doc.createElement("userdata");
        canModifyElement.setAttribute("name", "canModify");
        NdXPathUtils.setNodeValue(canModifyElement, canModify);
        row_elem.appendChild(canModifyElement);

        String crStatusValue;

        // Seven cells follow in fixed order: CR number, status, description, create date, instance
        // name, change status and actions. Each is appended even when empty, so every row has the
        // same cell count.
        Element crNoElem = doc.createElement("cell");
        if (changeIndex == 0) {
            NdXPathUtils.setNodeValue(crNoElem, req.getCrNumber());
            // A rowspan appears only on the per-change path, where changesSize is at least 1.
            if (changesSize > 0)
                crNoElem.setAttribute("rowspan", String.valueOf(changesSize));
        }
        row_elem.appendChild(crNoElem);

        Element crStatus = doc.createElement("cell");

        if (changeIndex == 0) {
            crStatusValue = req.getStatus().getDisplayValue();
            NdXPathUtils.setNodeValue(crStatus, crStatusValue);
            if (changesSize > 0)
                crStatus.setAttribute("rowspan", String.valueOf(changesSize));
        }
        row_elem.appendChild(crStatus);

        Element crDesc = doc.createElement("cell");
        if (changeIndex == 0) {
            NdXPathUtils.setNodeValue(crDesc, req.getDescription());
            if (changesSize > 0)
                crDesc.setAttribute("rowspan", String.valueOf(changesSize));
        }
        row_elem.appendChild(crDesc);

        Element crDate = doc.createElement("cell");
        if (changeIndex == 0) {
            // The date text is whatever toString of the create-date value produces.
            NdXPathUtils.setNodeValue(crDate, req.getCreateDate().toString());
            if (changesSize > 0)
                crDate.setAttribute("rowspan", String.valueOf(changesSize));
        }
        row_elem.appendChild(crDate);

        Element changeInstance = doc.createElement("cell");
        if (change != null) {
            NdXPathUtils.setNodeValue(changeInstance, change.getInstanceName());
        }
        row_elem.appendChild(changeInstance);

        Element changeStatus = doc.createElement("cell");
        if (change != null) {
            NdXPathUtils.setNodeValue(changeStatus, change.getCurrentStatus().getDisplayValue());
        }
        row_elem.appendChild(changeStatus);

        Element changeActions = doc.createElement("cell");
        if (change != null) {
            // The id joins CR number, instance path and change creation date with "|"; it is
            // encoded because it sits inside a single-quoted JavaScript string within a
            // double-quoted onclick attribute.
            String id = _jsString(req.getCrNumber() + "|" + change.getInstancePath() + "|" + change.getCreatedDate());
            StringBuffer changeCommands = new StringBuffer("");
            String imagePath = "framework/pridatec/admin/module/governance/styles/images/";

            // Released changes get no Review icon; the Log icon below is added for every change.
            if (change.getCurrentStatus() != ChangeStatus.RELEASED) {
                changeCommands.append("<img src='" + imagePath + "compare.gif' height='16' width='16' " +
                        "onclick=\"PRIDATEC.admin.module.governance.GovManagementUtils.getInstance().invokeChangeActions('review','" + id + "')\" " +
                        "title=\"Review Changes\" style='cursor:pointer'/>");
            }

            changeCommands.append("<img src='" + imagePath + "log.gif' " +
                    "onclick=\"PRIDATEC.admin.module.governance.GovManagementUtils.getInstance().invokeChangeActions('changelog','" + id + "')\" " +
                    "title=\"Log\" height='16' width='16' style='cursor:pointer'/>");

            // Reject and Return icons depend only on the change being COMMITED and the user being
            // APPROVER, BOTH or SUPERADMIN, not on the row flags computed earlier.
            if (change.getCurrentStatus() == ChangeStatus.COMMITED &&
                    (changeUser.getCmRole() == ChangeRole.APPROVER || changeUser.getCmRole() == ChangeRole.BOTH ||
                            changeUser.getCmRole() == ChangeRole.SUPERADMIN)) {
                changeCommands.append("<img src='" + imagePath + "rejectChange.gif' height='14' width='14' " +
                        "onclick=\"PRIDATEC.admin.module.governance.GovManagementUtils.getInstance().invokeChangeActions('reject','" + id + "')\" " +
                        "title=\"Reject Change\" style='cursor:pointer'/>" +
                        "<img src=\"" + imagePath + "returnChange.gif\" " +
                        "onclick=\"PRIDATEC.admin.module.governance.GovManagementUtils.getInstance().invokeChangeActions('return','" + id + "')\" " +
                        "title=\"Return Change\" height='14' width='14' style='cursor:pointer'/>");

            }

            // The icon markup is stored as the cell's text value.
            NdXPathUtils.setNodeValue(changeActions, changeCommands.toString());
        }
        row_elem.appendChild(changeActions);

        LOG.info("Exit _constructRowDetails");
    }

    private void _loadDataStore() throws NdRMAException {

        LOG.info("Enter _loadDataStore");

        cmStore = PridatecUtils.loadGovDataStore();

        LOG.info("Exit _loadDataStore");
    }

    /**
     * Encodes a value for use inside a quoted JavaScript string literal
     * that is itself placed in an HTML attribute.
     */
    private static String _jsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // The c < 128 test is needed because Character.isLetterOrDigit also accepts non-ASCII
            // letters, which would otherwise pass through unescaped.
            if ((c < 128 && Character.isLetterOrDigit(c)) || " /|.:-_,".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                // Characters outside the Basic Multilingual Plane arrive as two surrogate chars,
                // and each gets its own escape.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private ChangeRequest[] _filterCRList(ChangeRequest[] requests, CRStatus status) {

        LOG.info("Enter _filterCRList");

        List<ChangeRequest> filteredList = new ArrayList<ChangeRequest>();

        for (ChangeRequest req : requests) {
            // Matching is by enum identity. A null status keeps nothing and yields an empty array,
            // and input order is preserved.
            if (status != null) {
                if (req.getStatus() == status)
                    filteredList.add(req);
            }
        }

        LOG.info("Exit _filterCRList");

        return filteredList.toArray(new ChangeRequest[filteredList.size()]);
    }
}
