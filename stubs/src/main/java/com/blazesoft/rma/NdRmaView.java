/* Stand-in for the host API: a view of a session on one entry, or on a node of an instance (stubs/, see README). */
package com.blazesoft.rma;

public class NdRmaView {

	private final NdRmaSession session;
	private final String viewId;
	private final NdRmaViewProperties viewProperties = new NdRmaViewProperties();
	private NdRmaEntry viewEntry;
	private String viewNodePath;
	private String viewInstanceSectionName;

	NdRmaView(NdRmaSession session, String viewId) {
		this.session = session;
		this.viewId = viewId;
	}

	public String getViewId() {
		return viewId;
	}

	public NdRmaEntry getViewEntry() {
		return viewEntry;
	}

	public void setViewEntry(NdRmaEntry viewEntry) {
		this.viewEntry = viewEntry;
	}

	public String getViewNodePath() {
		return viewNodePath;
	}

	public void setViewNodePath(String viewNodePath) {
		this.viewNodePath = viewNodePath;
	}

	public String getViewInstanceSectionName() {
		return viewInstanceSectionName;
	}

	public void setViewInstanceSectionName(String viewInstanceSectionName) {
		this.viewInstanceSectionName = viewInstanceSectionName;
	}

	public NdRmaViewProperties getViewProperties() {
		return viewProperties;
	}

	/**
	 * @return a new view (not yet opened) on the same entry and node as this one
	 */
	public NdRmaView cloneChildView() {
		NdRmaView child = new NdRmaView(session, session.nextViewId());
		child.viewEntry = viewEntry;
		child.viewNodePath = viewNodePath;
		child.viewInstanceSectionName = viewInstanceSectionName;
		child.viewProperties.setReadOnly(viewProperties.isReadOnly());
		return child;
	}
}
