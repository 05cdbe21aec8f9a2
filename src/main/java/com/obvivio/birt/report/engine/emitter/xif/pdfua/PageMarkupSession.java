/*
 * Builds a tagged structure tree for an accessible PDF from the layout areas of a BIRT report,
 * with one PageTemplate per document name taken from the page provider's XifDocument. The caller
 * drives it through callbacks: setPageProvider and initialize first, then for each page startPage,
 * nested startContainer/endContainer pairs for every layout area, and finally endPage.
 * startContainer decides for each area whether to push a tagged container, mark the area and its
 * whole subtree as an artifact, or skip it. endContainer undoes exactly what the matching start
 * did, using identity-keyed maps to remember skipped areas. Table position, language and page
 * header/footer state are carried between calls on stacks, and children are reordered with
 * ContainerOrderComparator when a container or page closes.
 */
package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import com.obvivio.birt.report.engine.emitter.xif.driver.BirtPageProvider;
import com.obvivio.birt.report.engine.emitter.xif.nls.Messages;
import com.xenos.d2e.transform.common.xif.XifDocument;
import com.xenos.d2e.transform.common.xif.XifPage;
import com.xenos.d2e.transform.common.xif.struct.ElementRoleEnum;
import com.xenos.d2e.transform.common.xif.struct.PageTemplate;
import com.xenos.d2e.transform.common.xif.struct.TemplateContainer;
import com.xenos.d2e.util.ModifiableInt;
import com.xenos.d2e.util.StringUtil;
import com.xenos.d2e.util.debug.Debug;
import com.xenos.d2e.util.debug.DebugContext;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.engine.content.ICellContent;
import org.eclipse.birt.report.engine.content.IColumn;
import org.eclipse.birt.report.engine.content.IContent;
import org.eclipse.birt.report.engine.content.IImageContent;
import org.eclipse.birt.report.engine.content.IReportContent;
import org.eclipse.birt.report.engine.content.ITableBandContent;
import org.eclipse.birt.report.engine.content.ITextContent;
import org.eclipse.birt.report.engine.content.impl.RowContent;
import org.eclipse.birt.report.engine.content.impl.TableBandContent;
import org.eclipse.birt.report.engine.content.impl.TableContent;
import org.eclipse.birt.report.engine.ir.CellDesign;
import org.eclipse.birt.report.engine.ir.Expression;
import org.eclipse.birt.report.engine.ir.GridItemDesign;
import org.eclipse.birt.report.engine.ir.ImageItemDesign;
import org.eclipse.birt.report.engine.ir.LabelItemDesign;
import org.eclipse.birt.report.engine.ir.ListItemDesign;
import org.eclipse.birt.report.engine.ir.ReportElementDesign;
import org.eclipse.birt.report.engine.ir.ReportItemDesign;
import org.eclipse.birt.report.engine.ir.RowDesign;
import org.eclipse.birt.report.engine.ir.TableGroupDesign;
import org.eclipse.birt.report.engine.ir.TableItemDesign;
import org.eclipse.birt.report.engine.nLayout.area.IArea;
import org.eclipse.birt.report.engine.nLayout.area.IContainerArea;
import org.eclipse.birt.report.engine.nLayout.area.impl.ContainerArea;
import org.eclipse.birt.report.engine.nLayout.area.impl.TableArea;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;

public class PageMarkupSession {

	/**
	 * Pairs a child container with its position before sorting, so the children list can be
	 * rebuilt in comparator order by endContainer and endPage.
	 */
	class ContainerData {
		TemplateContainer container;
		int id;
	}

	/**
	 * Values pushed on the page state stack by the caller; only the top entry is read, and
	 * PageHeader or PageFooter there makes startContainer treat every area as an artifact.
	 */
	public enum PAGESTATE {
		PageHeader, PageBody, PageFooter
	}

	/**
	 * Debug context whose level-5 messages trace the decisions made in startContainer.
	 */
	private static DebugContext m_dcStartContainer = Debug
			.getDC("com.obvivio.birt.report.engine.emitter.xif.accpdf.PageMarkupSession.startContainer"); //$NON-NLS-1$

	private static Logger logger = Logger.getLogger(PageMarkupSession.class.getName());

	/**
	 * Set by startPage from the document template and cleared by endPage after parking;
	 * startContainer throws if it is null when an area needs a container.
	 */
	PageTemplate m_activeTemplate = null;
	XifPage m_activePage = null;

	/**
	 * Set to true by checkArtifact when an artifact area is reached, and set back to false when
	 * endContainer closes an artifact area.
	 */
	private boolean m_isArtifactContainer = false;

	public static final String HEADING_SCOPE_COL = "Column";

	public static final String HEADING_SCOPE_ROW = "Row";

	public static final String HEADING_SCOPE_BOTH = "Both";

	public static final String BIRT_PROPERTY_LANGUAGE = "language";
	/**
	 * Holds the structure role name for an item, read by getRole; setArtifactFor writes
	 * PROPERTY_ARTIFACT into it for items that have no role.
	 */
	private static final String BIRT_PROPERTY_ROLE = "tagType";
	private static final String BIRT_PROPERTY_ALTTEXT = "altText";
	public static final String BIRT_PROPERTY_ORDER = "order";
	public static final String PROPERTY_ARTIFACT = "artifact";
	public static final String BIRT_PROPERTY_ENABLE_ACCESSIBILITY = "pdfAccessible";

	/* Object names : Content names */
	private String html_item = "HTMLButton";
	private String crosstab_item = "Crosstab";
	private String flashgadgets_item = "FlashGadgets";
	private String generalflash_item = "GeneralFlash";
	private String flashcharts_item = "FlashCharts";

	/**
	 * Name of a JVM system property; when it is absent or "false", containers without a design
	 * name get their title flag turned off in startContainer.
	 */
	private String PDFUAENABLETITLE = "pdfuaEnableTitle";

	int m_colHeaderRow = 0;
	int m_rowHeaderCol = 0;
	boolean m_hasHeader = false;
	/**
	 * Key used by startPage to look up the template, and the name given to pages that carry none;
	 * setDocumentName replaces it.
	 */
	String m_documentName = "DefaultDoc";

	// Document language
	private String m_Documentlanguage = null;

	/**
	 * Container type passed to pushContainer: startContainer sets 2 for a TABLE and for a TR or
	 * TD/TH under the expected parent, 1 for FIGURE, 0 otherwise; startPage reuses whatever value
	 * the last startContainer left.
	 */
	int m_containerType = 0;
	StringBuffer m_sb = new StringBuffer();
	/**
	 * One TableInfo per open TABLE container. It is pushed in startContainer and popped in
	 * endContainer when the closing container's role is TABLE, and rows and cells read and update
	 * the top entry.
	 */
	private Stack<TableInfo> m_tableInfoStack = new Stack<TableInfo>();
	private int m_tableCount = 0;
	private BirtPageProvider pageProvider;

	/**
	 * Incremented by getPageName, so page containers are named "1", "2" and so on across the whole
	 * session.
	 */
	int pageCount = 0;
	/**
	 * Incremented on every startContainer call, including areas that are later skipped; it serves
	 * as the table ID and in fallback names such as "container 7".
	 */
	int containerCount = 0;

	/**
	 * Both maps are keyed by System.identityHashCode, so they match the same area object, not
	 * equal ones. Ignored areas pushed nothing, so endContainer must not pop for them.
	 */
	private Map<Integer, IContainerArea> ignoredContainerMap = new HashMap<Integer, IContainerArea>();
	private Map<Integer, IContainerArea> artifactContainerMap = new HashMap<Integer, IContainerArea>();

	/**
	 * One entry per open grid, table, list or crosstab, holding "" when that item has no language;
	 * endContainer pops for the same item types so the stack stays balanced.
	 */
	private Stack<String> m_langStack = new Stack<String>();

	private Stack<PAGESTATE> m_pageStateStack = new Stack<PAGESTATE>();

	/**
	 * Stack of PageState objects supplied by the caller; getClippingPath intersects all of their
	 * clipping rectangles.
	 */
	private Stack m_pageStates = null;

	/**
	 * Reads the language and title properties from the report design; a null title becomes
	 * "Untitled" through setDocumentName.
	 */
	public void initialize(IReportContent report) {

		ReportDesignHandle designHandle = report.getDesign().getReportDesign();

		// Language Support

		String language = (String) designHandle.getProperty(BIRT_PROPERTY_LANGUAGE);
		setDocumentLanguage(language);

		String title = designHandle.getTitle();
		setDocumentName(title);

	}

	public void setPageStates(Stack pageStates) {
		this.m_pageStates = pageStates;
	}

	/**
	 * Walks the item handles and writes PROPERTY_ARTIFACT as the role of every item whose role is
	 * null or empty, then descends into grids through getHandleList. A failing write is swallowed
	 * so the remaining items are still processed.
	 */
	private void setArtifactFor(List list) {
		{
			Iterator e = list.iterator();
			while (e.hasNext()) {
				Object o = e.next();
				if (o instanceof ReportItemHandle) {
					ReportItemHandle item = (ReportItemHandle) o;
					String roleProp = (String) item.getProperty(BIRT_PROPERTY_ROLE);
					if (roleProp == null || roleProp.isEmpty()) {
						try {
							item.setProperty(BIRT_PROPERTY_ROLE, PROPERTY_ARTIFACT);
						} catch (SemanticException e1) {
							// ignored
						}
					}
					if (item instanceof GridHandle) {
						List gridList = getHandleList(item);
						setArtifactFor(gridList);
					}
				}
			}
		}
	}

	/**
	 * Flattens a grid's rows, then cells, then cell contents into one list of report item handles.
	 * Nested grids are returned as single entries and are descended by the caller; any non-grid
	 * argument gives an empty list.
	 */
	private List getHandleList(Object e) {

		List list = new ArrayList();

		if (e instanceof GridHandle) {

			GridHandle gr = (GridHandle) e;
			SlotHandle grRows = gr.getRows();
			Iterator grRowsT = grRows.iterator();
			while (grRowsT.hasNext()) {
				Object rowSlotContents = grRowsT.next();
				SlotHandle cellSlot = ((RowHandle) rowSlotContents).getCells();
				Iterator cellIterator = cellSlot.iterator();
				while (cellIterator.hasNext()) {
					Object cellSlotContents = cellIterator.next();
					SlotHandle cellContentSlot = ((CellHandle) cellSlotContents).getContent();
					Iterator cellContentIterator = cellContentSlot.iterator();
					while (cellContentIterator.hasNext()) {
						Object cellContents = cellContentIterator.next();
						if (cellContents != null && cellContents instanceof ReportItemHandle) {
							list.add(cellContents);
						}
					}
				}
			}
		}

		return list;

	}

	public void setDocumentName(String documentName) {
		// Null becomes "Untitled", so startPage always has a non-null template key after this
		// call.
		if (documentName != null) {
			this.m_documentName = documentName;
		} else {
			this.m_documentName = "Untitled";
		}
	}

	public void setDocumentLanguage(String language) {
		this.m_Documentlanguage = language;
	}

	/**
	 * Looks the area up by identity hash in the artifact map; entries are removed when
	 * endContainer closes the area.
	 */
	public boolean isArtifactContainer(IContainerArea container) {
		int hashcode = System.identityHashCode(container);
		return artifactContainerMap.containsKey(hashcode);
	}

	public boolean shouldSkipContainer(IContainerArea container) {
		int hashcode = System.identityHashCode(container);
		return ignoredContainerMap.containsKey(hashcode);
	}

	/**
	 * Reflects the flag maintained by checkArtifact and endContainer, not any particular area.
	 */
	public boolean isArtifactContainer() {
		return this.m_isArtifactContainer;
	}

	private XifDocument getXifDocument() {
		return pageProvider.getXifDocument();
	}

	/**
	 * Starts a page: the page gets the document name if it lacks one, and the template is fetched
	 * by that name. If no template exists the method returns without pushing anything. Otherwise
	 * it pushes a PAGE container covering the full page size, unless the active container already
	 * has the PAGE role.
	 */
	public void startPage(XifPage xifPage) {
		try {
			TemplateContainer tc = null;
			String lang = "";
			m_activePage = xifPage;
			if (m_documentName == null || m_activePage == null)
				return;
			if (m_activePage.getDocumentName() == null)
				m_activePage.setDocumentName(m_documentName);
			m_activeTemplate = getXifDocument().getTemplate(m_documentName);
			if (m_activeTemplate == null)
				return;
			tc = m_activeTemplate.getActiveContainer();

			// The document language is set on whatever container is active before any page
			// container is pushed.
			if (m_Documentlanguage != null && tc != null) {
				tc.setLanguage(m_Documentlanguage);
			}

			// Guards against nesting a second PAGE container when the template's active container
			// is already a page.
			if (tc == null || tc.getRole() != ElementRoleEnum.PAGE) {
				String pageName = getPageName();

				Rectangle r = new Rectangle(0, 0, m_activePage.getPageSizeX(), m_activePage.getPageSizeY());
				m_activeTemplate.pushContainer(r, pageName, ElementRoleEnum.PAGE, m_containerType);
				// Alt text is cleared on the new page container, and the document language is
				// applied when there is one.
				m_activeTemplate.getActiveContainer().setAltText(null);
				if (this.m_Documentlanguage != null)
					m_activeTemplate.getActiveContainer().setLanguage(m_Documentlanguage);

			}
		} catch (Exception e) {
			String errorMsg = Messages.pdfAccessibility_accpdf_exception_reason_msg + " " + e.getMessage();
			logger.log(Level.SEVERE, errorMsg);
			throw new RuntimeException(errorMsg);
		}
	}

	/**
	 * Closes the page: the active container's children are reordered, then the template is parked
	 * and released. Without an active page the method throws, and that exception is caught below
	 * and rethrown with the generic prefix message.
	 */
	public void endPage() {

		try {
			if (m_activePage != null) {
				if (m_activeTemplate != null) {
					TemplateContainer activeContainer = m_activeTemplate.getActiveContainer();
					if (activeContainer != null) {
						ArrayList children = activeContainer.getChildren();
						// A single child or an empty list needs no reordering.
						if (children != null && children.size() > 1) {
							ContainerData[] containerDatas = new ContainerData[children.size()];
							int count = 0;
							for (Object obj : children) {
								ContainerData containerData = new ContainerData();
								containerData.container = (TemplateContainer) obj;
								containerData.id = count;
								containerDatas[count++] = containerData;
							}

							// Arrays.sort on objects is a stable sort, so children the comparator
							// ranks equal keep their original order.
							Arrays.sort(containerDatas, 0, containerDatas.length,
									ContainerOrderComparator.getInstance());
							// The same list object is cleared and refilled in sorted order, then
							// set back on the container.
							children.clear();
							for (ContainerData entry : containerDatas)
								children.add(entry.container);
							activeContainer.setChildren(children);
						}
					}

					// Clearing the template forces the next startPage to fetch it again by
					// document name.
					m_activeTemplate.park();
					m_activeTemplate = null;
				}
			}

			else {
				throw new RuntimeException(Messages.pdfAccessibility_accpdf_cannot_end_page_msg);
			}
		} catch (Exception e) {
			String errorMsg = Messages.pdfAccessibility_accpdf_exception_reason_msg + " " + e.getMessage();
			logger.log(Level.SEVERE, errorMsg);
			throw new RuntimeException(errorMsg);
		}
	}

	/**
	 * Intersects every clipping rectangle of every page state, walking the stack from bottom to
	 * top. It returns null when no state has paths, and returns a lone rectangle unchanged without
	 * clamping.
	 */
	public Rectangle2D getClippingPath() {

		Rectangle2D rect = null;
		boolean check = true;

		if (m_pageStates != null && !m_pageStates.isEmpty()) {

			Iterator outItr = m_pageStates.iterator();

			while (check && outItr.hasNext()) {

				PageState state = (PageState) outItr.next();

				List clippingPaths = state.getClippingPaths();

				if (clippingPaths != null) {

					Iterator innerItr = clippingPaths.iterator();

					while (check && innerItr.hasNext()) {

						// The first rectangle found seeds the running intersection.
						if (rect == null) {
							rect = (Rectangle2D) innerItr.next();
							continue;

						}

						Rectangle2D aRect = (Rectangle2D) innerItr.next();

						// Disjoint rectangles give a negative size. For example, (0,0,10,10)
						// intersected with (20,0,10,10) gives x=20 and width -10, so the width is
						// clamped to 0 below. Overlapping ones such as (0,0,100,50) and
						// (80,40,50,50) give (80,40,20,10) unchanged.
						rect = rect.createIntersection(aRect);
						double x = rect.getX();
						double y = rect.getY();
						double newWidth = rect.getWidth();
						double newHeight = rect.getHeight();

						if (x < 0.0) {
							x = 0.0;
						}

						if (y < 0.0) {
							y = 0.0;
						}

						if (newWidth < 0.0) {
							newWidth = 0.0;
						}

						if (newHeight < 0.0) {
							newHeight = 0.0;
						}

						rect.setRect(x, y, newWidth, newHeight);
					}
				}

			}

		}

		return rect;
	}

	/**
	 * This is the method where debugging statements have been added
	 * 
	 * @param container the layout container being started
	 */
	public void startContainer(IContainerArea container) {

		// Decides per area, in order: areas without content are skipped, previously skipped ones
		// return, header/footer areas become artifacts, and then the role resolution below chooses
		// between skip, artifact, or pushing a new tagged container. Every path that pushes
		// nothing records the area, so endContainer knows not to pop.
		try {

			DebugContext dc = m_dcStartContainer;
			if (dc.isEnabled(5)) {
				dc.log(5, "Starting container of type " + container.getClass().getSimpleName());
			}

			ElementRoleEnum role = null;
			int x, y, width, height;
			Rectangle r;

			// Counted before any skip, so the numbers in fallback names and table IDs count every
			// area seen.
			containerCount++;
			IContent content = null;

			// Only ContainerArea exposes content; any other area keeps null content and is skipped
			// just below.
			if (container instanceof ContainerArea) {
				content = ((ContainerArea) container).getContent();
			}

			if (container == null || content == null) {
				dc.log(5, "  Container not supported for markup");
				skipContainer(container);
				return;
			}

			// log flash containers not supported
			ReportItemDesign elemDesign = getReportItemDesign(content);
			if (elemDesign != null) {
				DesignElementHandle elemHandle = elemDesign.getHandle();
				if (elemHandle instanceof ExtendedItemHandle) {
					String extName = ((ExtendedItemHandle) elemHandle).getExtensionName();
					if (extName.equals(flashgadgets_item) || extName.equals(generalflash_item)
							|| extName.equals(flashcharts_item)) {
						String msg = elemDesign.getName();
						if (msg == null || msg.isEmpty()) {
							msg = extName + " " + elemDesign.getID();
						} else {
							msg = extName + " " + msg;
						}
						logger.log(Level.WARNING, Messages.pdfAccessibility_accpdf_flash_not_support_msg + msg + " "
								+ Messages.pdfAccessibility_accpdf_not_generate_output_msg);
					}
				}
			}

			// Containers already marked as skipped
			if (shouldSkipContainer(container))
				return;

			// Page header and footer content is marked as artifact
			if (isPageHeaderFooter()) {
				addArtifactContainer(container);
				return;
			}

			if (content.getInstanceID() != null) {
				InstanceID instanceId = content.getInstanceID();
				if (dc.isEnabled(5)) {
					String parentId = null;
					if (instanceId.getParentID() != null) {
						parentId = instanceId.getParentID().getUniqueID() + "";
					}

					dc.log(5, "  InstanceID: componentId=" + instanceId.getComponentID() + ", dataId="
							+ instanceId.getDataID() + ", uniqueId=" + instanceId.getUniqueID() + ", parentUniqueId="
							+ parentId);
				}
			}
			x = container.getX();
			y = container.getY();
			width = container.getWidth();
			height = container.getHeight();
			r = new Rectangle(x, y, width, height);

			// Null when the item has no role property or is not generated by a report element
			// design.
			role = getRole(container, content);

			if (m_activeTemplate == null) {
				throw new RuntimeException(Messages.pdfAccessibility_accpdf_missing_active_template_msg);
			}

			// Resolution when there is no usable role: a table group with no role is skipped, and
			// a role-less row without a design directly under a TABLE becomes TR. Any other
			// role-less area without a design is skipped. An ART role, or no role on an area that
			// has a design, makes the area and its subtree an artifact; for example, a label with
			// no role set is never tagged.
			if ((role == null) || (role == ElementRoleEnum.ART)) {

				if (elemDesign instanceof TableGroupDesign && role == null) {
					skipContainer(container);
					return;
				}
				if (role != ElementRoleEnum.ART && elemDesign == null) {
					if (content instanceof RowContent && role == null) {
						// a row without role directly inside a table becomes a TR
						if (m_activeTemplate.getActiveContainer().getRole() == ElementRoleEnum.TABLE) {
							role = ElementRoleEnum.TR;
						} else {
							skipContainer(container);
							return;
						}
					} else {
						skipContainer(container);
						return;
					}

				} else {
					// a container is marked artifact if it has a design element
					// or its role is "artifact"
					addArtifactContainer(container);
					return;
				}
			}

			// checkRole only logs mismatches and never changes the role.
			if (elemDesign != null) {
				checkRole(role, elemDesign);
			}

			long elemID = (elemDesign == null) ? 0 : elemDesign.getID();

			m_containerType = 0;

			// A TABLE opens a fresh TableInfo whose ID is the current area count; the area and
			// content are stored only when they have the table types, otherwise null.
			if (role == ElementRoleEnum.TABLE) {
				pushTableInfoStack(containerCount);
				TableArea tableArea = null;
				if (container instanceof TableArea) {
					tableArea = (TableArea) container;
				}
				peekTableInfoStack().setTableArea(tableArea);

				TableContent tableContent = null;
				if (content instanceof TableContent) {
					tableContent = (TableContent) content;
				}
				peekTableInfoStack().setTableContent(tableContent);
				m_containerType = 2;
			} else if (role == ElementRoleEnum.TR) {
				if (m_activeTemplate.getActiveContainer().getRole() == ElementRoleEnum.TABLE) {
					m_containerType = 2;
					peekTableInfoStack().resetColumn();
					peekTableInfoStack().incrementRow();
				}
			} else if (role == ElementRoleEnum.TD || role == ElementRoleEnum.TH) {
				if (m_activeTemplate.getActiveContainer().getRole() == ElementRoleEnum.TR) {
					m_containerType = 2;
					if (content instanceof ICellContent) {
						ICellContent cell = (ICellContent) content;
						peekTableInfoStack().setColumn(cell.getColumn());
						peekTableInfoStack().setColSpan(cell.getColSpan());
						peekTableInfoStack().setRowSpan(cell.getRowSpan());
						if (role == ElementRoleEnum.TD) {
							IColumn columnInst = cell.getColumnInstance();
							if (columnInst.isColumnHeader()) {
								role = ElementRoleEnum.TH;
							}
						}
					} else {
						// Non-cell content under a TR has no column of its own, so the column
						// counter is simply advanced.
						peekTableInfoStack().incrementColumn();
					}
					if (role == ElementRoleEnum.TD) {
						TableInfo tableInfo = peekTableInfoStack();
						if (tableInfo != null) {
							TableContent tableContent = tableInfo.getTableContent();
							ITableBandContent tableHeader = (tableContent == null) ? null : tableContent.getHeader();
							if (tableHeader != null) {
								Object tableBand = content.getParent().getParent();
								if (tableBand == tableHeader) {
									role = ElementRoleEnum.TH;
								}
							}
						}
					}
					if (role == ElementRoleEnum.TH) {
						peekTableInfoStack().addheaderCells(peekTableInfoStack().getRow(),
								peekTableInfoStack().getColumn(), peekTableInfoStack().getRowSpan(),
								peekTableInfoStack().getColSpan());
					}
				}
			} else if (role == ElementRoleEnum.FIGURE) {
				m_containerType = 1;
			} else {
				m_containerType = 0;
			}
			// Rows outside a TABLE and cells outside a TR are skipped, so the tagged tree never
			// holds a misplaced table part.
			if (m_activeTemplate.getActiveContainer().getRole() != ElementRoleEnum.TABLE
					&& role == ElementRoleEnum.TR) {
				skipContainer(container);
				return;
			}

			if (m_activeTemplate.getActiveContainer().getRole() != ElementRoleEnum.TR
					&& (role == ElementRoleEnum.TH || role == ElementRoleEnum.TD)) {
				skipContainer(container);
				return;
			}

			// Falls back to the area count when the design has no name; for example, the seventh
			// area seen becomes "container 7".
			String name = (elemDesign == null) ? null : elemDesign.getName();

			if ((name == null) || (name.isEmpty()))
				name = "container " + containerCount;

			// Outside table parts, a name already in the template is replaced by the counter name
			// so sibling names stay distinct; the check is not made when the parent is a table,
			// row or cell.
			if ((m_activeTemplate.getActiveContainer().getRole() != ElementRoleEnum.TABLE
			        && m_activeTemplate.getActiveContainer().getRole() != ElementRoleEnum.TR
			        && m_activeTemplate.getActiveContainer().getRole() != ElementRoleEnum.TD
			        && m_activeTemplate.getActiveContainer().getRole() != ElementRoleEnum.TH)
			        && m_activeTemplate.hasContainer(name)) {
			    name = "container " + containerCount;
			}

			m_activeTemplate.pushContainer(r, name, role, m_containerType);
			TemplateContainer activeContainer = m_activeTemplate.getActiveContainer();

			// The title flag is turned off only for unnamed items, and only when the system
			// property is absent or "false".
			if (elemDesign == null || ((elemDesign.getName() == null) || (elemDesign.getName().length() == 0))) {
				String value = System.getProperty(PDFUAENABLETITLE, "false");
				if (value.equalsIgnoreCase("false")) {
					activeContainer.setTttle(false);
				}
			}

			// The clipping path is computed at push time from the page states current at that
			// moment.
			activeContainer.setClippingPath(getClippingPath());

			if (m_activeTemplate.getActiveContainer().getRole() == ElementRoleEnum.TABLE
					|| m_activeTemplate.getActiveContainer().getRole() == ElementRoleEnum.TR
					|| m_activeTemplate.getActiveContainer().getRole() == ElementRoleEnum.TD
					|| m_activeTemplate.getActiveContainer().getRole() == ElementRoleEnum.TH) {
				// The cast expects the container pushed for a table role to be a
				// TableElementContainer; a different type raises ClassCastException, which the
				// catch below rethrows.
				TemplateContainer.TableElementContainer tec = (TemplateContainer.TableElementContainer) activeContainer;
				// A heading takes its scope and heading ID from TableInfo, and the heading ID
				// doubles as its name. Spans are written only when they differ from 1.
				if (role == ElementRoleEnum.TH) {
					tec.setIsHeading(true);
					tec.setScope(peekTableInfoStack().getScope());
					tec.setHeadingId(peekTableInfoStack().getHeadingIdForCell());
					tec.setName(tec.getHeadingId());
					if (peekTableInfoStack().getColSpan() != 1) {
						tec.setColSpan(peekTableInfoStack().getColSpan());
					}
					if (peekTableInfoStack().getRowSpan() != 1) {
						tec.setRowSpan(peekTableInfoStack().getRowSpan());
					}

				} else if (role == ElementRoleEnum.TR) {
					// Rows are named "tableID-row"; for example, row 2 of the table whose ID is 3
					// becomes "3-2".
					name = peekTableInfoStack().getID() + "-" + peekTableInfoStack().getRow();
					tec.setName(name);

				} else if (role == ElementRoleEnum.TD) {
					// A data cell is linked to the heading cells covering its row and column, and
					// is named "tableID,column,row", such as "3,1,2".
					peekTableInfoStack().addAssociatedHeadingIds(tec, peekTableInfoStack().getRow(),
							peekTableInfoStack().getColumn());
					name = peekTableInfoStack().getID() + "," + peekTableInfoStack().getColumn() + ","
							+ peekTableInfoStack().getRow();
					tec.setName(name);
					if (peekTableInfoStack().getColSpan() != 1) {
						tec.setColSpan(peekTableInfoStack().getColSpan());
					}
					if (peekTableInfoStack().getRowSpan() != 1) {
						tec.setRowSpan(peekTableInfoStack().getRowSpan());
					}
				} else if (role == ElementRoleEnum.TABLE && elemDesign instanceof TableItemDesign) {
					// The summary is read from the content's generating design, which the
					// instanceof test above has shown to be a table item.
					TableItemDesign tableItem = (TableItemDesign) content.getGenerateBy();
					tec.setTableSummary(tableItem.getSummary());
				}
			}

			// Only image content yields alt text through getProperties; every other content gives
			// null and keeps the container's existing alt text.
			String altText = (String) getProperties(content, BIRT_PROPERTY_ALTTEXT);
			if (altText != null) {
				activeContainer.setAltText(altText);
			}
			// Grouping items push their own language, or "" when they have none. endContainer pops
			// for the same item types, so the stack stays balanced.
			if ((elemDesign instanceof GridItemDesign) || (elemDesign instanceof TableItemDesign)
					|| (elemDesign instanceof ListItemDesign) || isCrosstabItem(elemDesign)) {
				String containerLang = (String) getProperties(content, BIRT_PROPERTY_LANGUAGE);
				if (containerLang == null) {
					m_langStack.push("");
				} else {
					m_langStack.push(containerLang);
				}
			}

			// Language precedence is the item's own language, then the top of the language stack,
			// then the document language. Only the top entry is consulted: a list with no language
			// inside a French table pushes "", so its contents fall through to the document
			// language.
			String fieldlang = (String) getProperties(content, BIRT_PROPERTY_LANGUAGE);
			if (fieldlang != null && !fieldlang.isEmpty()) {
				activeContainer.setLanguage(fieldlang);
			} else if (!m_langStack.isEmpty() && !m_langStack.peek().isEmpty()) {
				activeContainer.setLanguage(m_langStack.peek());
			} else if (m_Documentlanguage != null) {
				activeContainer.setLanguage(m_Documentlanguage);
			}

			// The order property is expected to hold an Integer; any other type fails the cast and
			// is rethrown by the catch.
			Object orderObj = getProperties(content, BIRT_PROPERTY_ORDER);
			if (orderObj != null) {
				activeContainer.setOrder((Integer) orderObj);
			}
		} catch (Exception e) {
			String errorMsg = Messages.pdfAccessibility_accpdf_exception_reason_msg + " " + e.getMessage();
			logger.log(Level.SEVERE, errorMsg);
			throw new RuntimeException(errorMsg);
		}
	}

	/**
	 * True only when the top of the page state stack is a header or footer; an empty stack counts
	 * as page body.
	 */
	private boolean isPageHeaderFooter() {
		PAGESTATE state = null;
		if (!m_pageStateStack.isEmpty()) {
			state = peekPageStateStack();
		}

		if (state != null && (state == PAGESTATE.PageHeader || state == PAGESTATE.PageFooter)) {
			return true;
		}

		return false;
	}

	/**
	 * Null designs and non-extended items are not crosstabs; only the extension name decides.
	 */
	private boolean isCrosstabItem(ReportItemDesign elemDesign) {
		if (elemDesign != null) {
			DesignElementHandle elemHandle = elemDesign.getHandle();
			if (elemHandle instanceof ExtendedItemHandle) {
				String extName = ((ExtendedItemHandle) elemHandle).getExtensionName();
				if (extName.equals(crosstab_item)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only logs at SEVERE. A TR role must come from a row design, and a TABLE role from a table,
	 * grid or crosstab; the role itself is left unchanged.
	 */
	private void checkRole(ElementRoleEnum role, ReportItemDesign elemDesign) {
		if (role == ElementRoleEnum.TR && !(elemDesign instanceof RowDesign)) {
			String name = elemDesign.getName();
			if (name == null || name.isEmpty()) {
				name = "Report item " + elemDesign.getID();
			}
			logger.log(Level.SEVERE, name + " " + Messages.pdfAccessibility_accpdf_cannot_set_tr_msg);
		}

		if (role == ElementRoleEnum.TABLE && !(elemDesign instanceof TableItemDesign)
				&& !(elemDesign instanceof GridItemDesign)) {
			DesignElementHandle elemHandle = elemDesign.getHandle();
			if (elemHandle instanceof ExtendedItemHandle) {
				String extName = ((ExtendedItemHandle) elemHandle).getExtensionName();
				if (extName.equals(crosstab_item)) {
					return;
				}
			}
			String name = elemDesign.getName();
			if (name == null || name.isEmpty()) {
				name = "Report item " + elemDesign.getID();
			}
			logger.log(Level.SEVERE, name + " " + Messages.pdfAccessibility_accpdf_cannot_set_table_msg);
		}

	}

	/**
	 * Returns the generating design only when it is a ReportItemDesign; any other generator gives
	 * null.
	 */
	private static ReportItemDesign getReportItemDesign(IContent content) {

		if (content == null)
			return null;

		Object o = content.getGenerateBy();

		if (o != null && o instanceof ReportItemDesign) {
			return (ReportItemDesign) o;

		}
		return null;
	}

	/**
	 * Used by endContainer to leave the children of these items in their original order; a table
	 * counts only when it is tagged TABLE.
	 */
	public static boolean isMarkupBaseItem(ReportItemDesign elemDesign, ElementRoleEnum role) {
		if ((elemDesign instanceof ListItemDesign) || (elemDesign instanceof ImageItemDesign)
				|| (elemDesign instanceof LabelItemDesign) || (elemDesign instanceof RowDesign)
				|| (elemDesign instanceof CellDesign)) {
			return true;
		} else if ((elemDesign instanceof TableItemDesign) && role == ElementRoleEnum.TABLE) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the property of a report item.
	 * 
	 * @param content the content generated by the report item
	 * @param propertyName the name of the property
	 * @return the property value, or null if there is none
	 */
	public static Object getProperties(IContent content, String propertyName) {
		// Alt text comes from the content, not the design; BIRT 4.4 gives it for images only. For a ReportElementHandle the handle
		// property is returned when non-null; otherwise the element's raw property is read. The
		// cast throws when getGenerateBy is not a ReportElementDesign.
		Object o = content.getGenerateBy();

		if (o == null)
			return null;

		ReportElementDesign elemDesign = (ReportElementDesign) o;

		DesignElementHandle elemHandle = elemDesign.getHandle();

		if (elemHandle instanceof ReportElementHandle) {
			if (propertyName.equals(BIRT_PROPERTY_ALTTEXT)) {
				return (content instanceof IImageContent) ? ((IImageContent) content).getAltText() : null;
			} else {
				ReportElementHandle handle = (ReportElementHandle) elemHandle;
				Object obj = handle.getProperty(propertyName);
				if (obj != null) {
					return obj;
				}
			}
		}

		DesignElement elem = elemHandle.getElement();

		return elem.getProperty(elemHandle.getModule(), propertyName);
	}

	/**
	 * Maps the role property string through ElementRoleEnum.findRole; a null or empty string gives
	 * a null role.
	 */
	private static ElementRoleEnum getRole(IContainerArea container, IContent content) {
		if (container != null && content != null) {
			Object o = content.getGenerateBy();
			if (o != null && o instanceof ReportElementDesign) {
				String roleStr = (String) getProperties(content, BIRT_PROPERTY_ROLE);
				ElementRoleEnum role = null;
				if (StringUtil.isNotEmptyOrNull(roleStr)) {
					role = ElementRoleEnum.findRole(roleStr);
				}
				return role;
			}
		}
		return null;

	}

	/**
	 * Counts, per formatted description of user role, resolved role and class names, how often
	 * getRoleFor produced that combination.
	 */
	private Map<String, ModifiableInt> roleTypeMap = new HashMap<String, ModifiableInt>();

	/**
	 * The area is recorded so endContainer returns without popping, because no container was
	 * pushed for it.
	 */
	private void skipContainer(IContainerArea container) {
		int hashcode = System.identityHashCode(container);
		ignoredContainerMap.put(hashcode, container);

	}

	/**
	 * The artifact root goes in both maps, while its descendants go only in the ignored map,
	 * through skipContainerRecursive.
	 */
	private void addArtifactContainer(IContainerArea container) {
		int hashcode = System.identityHashCode(container);
		artifactContainerMap.put(hashcode, container);
		skipContainerRecursive(container);
	}

	@SuppressWarnings("rawtypes")
	private void skipContainerRecursive(IContainerArea container) {
		Iterator iter = container.getChildren();
		while (iter.hasNext()) {
			IArea child = (IArea) iter.next();
			if (child instanceof IContainerArea) {
				skipContainerRecursive((IContainerArea) child);
			}
		}
		skipContainer(container);
	}

	/**
	 * Mirrors startContainer. An artifact area clears the artifact flag, and any recorded area is
	 * removed from the ignored map and returns without popping. Otherwise table and language state
	 * are popped, the children are reordered, and the active container is popped.
	 */
	public void endContainer(IContainerArea container) {
		try {
			int hashcode = System.identityHashCode(container);
			if (isArtifactContainer(container)) {
				m_isArtifactContainer = false;
				artifactContainerMap.remove(hashcode);
			}

			// Removing the entry both tests for it and keeps the map from growing across pages;
			// artifact roots are in this map too, so they also stop here.
			if ((ignoredContainerMap.remove(hashcode)) != null) {
				return;
			}

			// The role is read from the active container, which is the one pushed by the matching
			// startContainer.
			ElementRoleEnum role = m_activeTemplate.getActiveContainer().getRole();

			ReportItemDesign item = null;
			IContent content = null;

			if (container instanceof ContainerArea) {
				content = ((ContainerArea) container).getContent();
				if (content != null) {
					item = getReportItemDesign(content);
					// TableInfo is popped only when the container being closed is a TABLE,
					// matching the push made when it started.
					if (role == ElementRoleEnum.TABLE) {
						popTableInfoStack(); // popped off the table info
					}
				}
			}

			if ((item instanceof GridItemDesign) || (item instanceof TableItemDesign)
					|| (item instanceof ListItemDesign) || isCrosstabItem(item)) {
				m_langStack.pop();
			}

			TemplateContainer activeContainer = m_activeTemplate.getActiveContainer();
			ArrayList children = activeContainer.getChildren();

			// Children of base items such as lists, images, labels, rows, cells and TABLE-tagged
			// tables keep their original order; other containers with two or more children are
			// sorted.
			if (!isMarkupBaseItem(item, role) && children != null && children.size() > 1) {
				ContainerData[] containerDatas = new ContainerData[children.size()];
				int count = 0;
				for (Object obj : children) {
					ContainerData containerData = new ContainerData();
					containerData.container = (TemplateContainer) obj;
					containerData.id = count;
					containerDatas[count++] = containerData;
				}

				Arrays.sort(containerDatas, 0, containerDatas.length, ContainerOrderComparator.getInstance());
				children.clear();
				for (ContainerData entry : containerDatas)
					children.add(entry.container);
				activeContainer.setChildren(children);
			}
			if (m_activeTemplate != null)
				m_activeTemplate.popContainer();
		} catch (Exception e) {
			String errorMsg = Messages.pdfAccessibility_accpdf_exception_reason_msg + " " + e.getMessage();
			logger.log(Level.SEVERE, errorMsg);
			throw new RuntimeException(errorMsg);
		}
	}

	public BirtPageProvider getPageProvider() {
		return pageProvider;
	}

	public void setPageProvider(BirtPageProvider pageProvider) {
		this.pageProvider = pageProvider;
	}

	/**
	 * Each call advances the page counter, so the first call returns "1".
	 */
	public String getPageName() {
		pageCount++;
		return pageCount + "";
	}

	public PageTemplate getActiveTemplate() {
		return this.m_activeTemplate;
	}

	public TemplateContainer getActiveContainer() {
		TemplateContainer container = null;
		if (m_activeTemplate != null) {
			container = m_activeTemplate.getActiveContainer();
		}
		return container;
	}

	public void pushTableInfoStack(int id) {
		m_tableInfoStack.push(new TableInfo(id));

	}

	public void popTableInfoStack() {
		m_tableInfoStack.pop();

	}

	/**
	 * Stack.peek throws EmptyStackException when no table is open, so callers must be inside a
	 * TABLE container.
	 */
	public TableInfo peekTableInfoStack() {
		return m_tableInfoStack.peek();

	}

	public void pushPageStateStack(PAGESTATE state) {
		m_pageStateStack.push(state);

	}

	public void popPageStateStack() {
		m_pageStateStack.pop();

	}

	/**
	 * Throws EmptyStackException on an empty stack; isPageHeaderFooter tests isEmpty before
	 * calling it.
	 */
	public PAGESTATE peekPageStateStack() {
		return m_pageStateStack.peek();

	}

	@SuppressWarnings("unused")
	private ElementRoleEnum getRoleFor(IContainerArea container, IContent content) {
		ReportElementDesign reportElement = null;
		String userRole = null;
		if (content != null) {
			Object o = content.getGenerateBy();
			if (o instanceof ReportElementDesign) {
				reportElement = (ReportElementDesign) o;
				Map<String, Expression> userProps = reportElement.getUserProperties();
				if (userProps != null) {
					Expression roleExp = userProps.get("_role");
					if (roleExp != null)
						userRole = roleExp.getScriptText();
				}
			}
		}

		ElementRoleEnum role = resolveDefaultRoleFor(container, content, userRole);

		if (StringUtil.isEmptyOrNull(userRole)) {
			userRole = "none";
		}

		if (role == null) {
			role = ElementRoleEnum.SECT;
		}

		String contentName = null;
		if (content != null) {
			contentName = content.getClass().getName();
		}
		String containerName = container.getClass().getName();

		// Pads the user role and role to 12 characters and the container class name to 70, so
		// counted keys line up column by column.
		String key = StringUtil.rightPad(userRole, 12) + " = " + StringUtil.rightPad(role.getRole(), 12) + ", containerName = " + StringUtil
				.rightPad(containerName, 70) + ", contentName = " + contentName;

		if (this.roleTypeMap.get(key) == null) {
			this.roleTypeMap.put(key, new ModifiableInt(1));
		} else {
			ModifiableInt i = this.roleTypeMap.get(key);
			i.m_i++;
		}

		return role;
	}

	/**
	 * Chooses a role from the area's class name. Text blocks containing "<H1>" through "<H6>"
	 * become that heading, checked from H1 down, so text holding both "<H3>" and "<H1>" becomes
	 * H1; other text blocks become DIV. Image, table, row and cell areas map to FIGURE, TABLE, TR
	 * and TD.
	 */
	private ElementRoleEnum resolveDefaultRoleFor(IContainerArea container, IContent content, String userRole) {
		ElementRoleEnum role = null;
		String containerName = container.getClass().getName();

		String contentName = ((content == null) ? null : content.getClass().getName());

		if (containerName.equals("org.eclipse.birt.report.engine.nLayout.area.impl.BlockTextArea")) {
			if (content != null) {
				String designText = "";
				if (content instanceof ITextContent) {
					designText = ((ITextContent) content).getText();
				}
				if (designText.contains("<H1>"))
					role = ElementRoleEnum.findRole("H1");
				else if (designText.contains("<H2>"))
					role = ElementRoleEnum.findRole("H2");
				else if (designText.contains("<H3>"))
					role = ElementRoleEnum.findRole("H3");
				else if (designText.contains("<H4>"))
					role = ElementRoleEnum.findRole("H4");
				else if (designText.contains("<H5>"))
					role = ElementRoleEnum.findRole("H5");
				else if (designText.contains("<H6>"))
					role = ElementRoleEnum.findRole("H6");
			}

			if (role == null)
				role = ElementRoleEnum.DIV;
		} else if (containerName.equals("org.eclipse.birt.report.engine.nLayout.area.impl.ImageBlockContainer")) {
			role = ElementRoleEnum.FIGURE;
		} else if (containerName.equals("org.eclipse.birt.report.engine.nLayout.area.impl.TableArea")) {
			role = ElementRoleEnum.TABLE;
		} else if (containerName.equals("org.eclipse.birt.report.engine.nLayout.area.impl.RowArea")) {
			role = ElementRoleEnum.TR;
		} else if (containerName.equals("org.eclipse.birt.report.engine.nLayout.area.impl.CellArea")) {
			role = ElementRoleEnum.TD;
			// A cell becomes TH when its grandparent band is the open table's header band, the
			// same rule startContainer applies.
			TableInfo tableInfo = peekTableInfoStack();
			if (tableInfo != null) {
				TableContent tableContent = tableInfo.getTableContent();
				if (tableContent != null && tableContent.getHeader() != null) {
					ITableBandContent tableHeader = tableContent.getHeader();
					TableBandContent tableBand = (TableBandContent)content.getParent().getParent();
					if (tableBand == tableHeader) {
						role = ElementRoleEnum.TH;
					}
				}
			}
		}

		return role;
	}

	/**
	 * Only ever sets the flag; it is cleared by endContainer when the artifact area closes.
	 */
	public void checkArtifact(IContainerArea container) {
		if (isArtifactContainer(container)) {
			m_isArtifactContainer = true;
		}
	}


}
