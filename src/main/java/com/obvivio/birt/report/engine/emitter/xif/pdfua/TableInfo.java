package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import com.xenos.d2e.transform.common.xif.struct.TemplateContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.engine.content.impl.TableContent;
import org.eclipse.birt.report.engine.nLayout.area.impl.TableArea;

/**
 * 
 * This class maintains all the information related to a BIRT table being emitted
 * into XIF. This is used mainly for generating PDF UA compliant tagged PDF.
 * 
 * 
 */
public class TableInfo {
	int id;

	/**
	 * -1 means no heading row or column is recorded yet. Ids built from it will then contain -1.
	 */
	int rowForColHeading = -1;

	int colForRowHeading = -1;

	/**
	 * The counters start at -1 so that the first incrementRow or incrementColumn gives index 0.
	 */
	int currentRow = -1;

	int currentCol = -1;

	int colSpan = 1;

	int rowSpan = 1;

	Set<String> headerCells = null;

	Map<Integer, List> columnHash = null;

	Map<Integer, List> rowHash = null;

	TableArea tableArea = null;

	TableContent tableContent = null;

	/**
	 * Stays "None" until a header cell in row 0 or column 0 is added, or setScope is called.
	 */
	private String scope = "None";

	public TableInfo(int id) {
		this.id = id;
	}

	/**
	 * Remembers the current row as the row holding the column headings.
	 */
	public void setRowForColHeading() {
		rowForColHeading = currentRow;
	}

	/**
	 * This is used for memorizing the table column which is used as row header
	 * for most of the rows. The column with row-headers is usually the very
	 * first column.
	 */
	public void setColForRowHeading() {
		colForRowHeading = currentCol;
	}

	/**
	 * Gives the table cell ID for a given cell in the current table. The cell
	 * ID is used for linking TH tag with TD tags in a PDF UA compliant manner.
	 * 
	 * @return
	 */
	public String getHeadingIdForCell() {
		// The format "table,column,row" must match the one built in addheaderCells. For example,
		// table 3, column 2, row 0 gives "3,2,0".
		return id + "," + currentCol + "," + currentRow;
	}

	/**
	 * Associates a TD tag with a column heading TH tag.
	 * 
	 * @return
	 */
	public String getAssociatedColHeading() {
		return id + "," + currentCol + "," + rowForColHeading;
	}

	/**
	 * Associates a TD tag with a row heading TH tag.
	 * 
	 * @return
	 */
	public String getAssociatedRowHeading() {
		return id + "," + colForRowHeading + "," + currentRow;
	}

	public void addAssociatedHeadingIds(
			TemplateContainer.TableElementContainer tContainer, int row, int column) {

		// Row headings are added before column headings. Either map may still be null if no header
		// cell was added.
		if (rowHash != null) {
			ArrayList list = (ArrayList) rowHash.get(row);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					tContainer.addAssociatedHeadingId((String) list.get(i));
				}
			}
		}

		if (columnHash != null) {
			ArrayList list = (ArrayList) columnHash.get(column);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					tContainer.addAssociatedHeadingId((String) list.get(i));
				}
			}
		}
	}

	public void incrementRow() {
		currentRow++;
	}

	public void incrementColumn() {
		currentCol++;
	}

	public void resetColumn() {
		currentCol = -1;
	}

	public void setRow(int row) {
		currentRow = row;
	}

	public void setColumn(int col) {
		currentCol = col;
	}

	public int getColumn() {
		return currentCol;
	}

	public int getRow() {
		return currentRow;
	}

	public TableArea getTableArea() {
		return tableArea;
	}

	public void setTableArea(TableArea tableArea) {
		this.tableArea = tableArea;
	}

	public TableContent getTableContent() {
		return tableContent;
	}

	public void setTableContent(TableContent tableContent) {
		this.tableContent = tableContent;
	}

	public int getID() {
		return id;
	}

	public void addheaderCells(int row, int column, int rowSpan, int colSpan) {
		// The most recently added header decides the scope. A header outside row 0 and column 0
		// leaves it unchanged.
		if (row == 0 && column == 0) {
			scope = "Both";
		} else if (column == 0) {
			scope = "Row";
		} else if (row == 0) {
			scope = "Column";
		}

		if (columnHash == null) {
			columnHash = new HashMap<Integer, List>();
		}

		String headerId = "" + id + "," + column + "," + row;
		// A spanning header is listed under every column it covers. For example, column 1 with
		// colSpan 2 is listed under columns 1 and 2. A span of 0 or less registers nothing.
		for (int i = 0; i < colSpan; i++) {
			if (!columnHash.containsKey(column + i)) {
				ArrayList list = new ArrayList();
				list.add(headerId);
				columnHash.put(column + i, list);
			} else {
				ArrayList list = (ArrayList) columnHash.get(column + i);
				list.add(headerId);
			}

		}

		if (rowHash == null) {
			rowHash = new HashMap<Integer, List>();
		}

		// Rows follow the same rule as columns, so a header is indexed both by its rows and by its
		// columns.
		for (int i = 0; i < rowSpan; i++) {
			if (!rowHash.containsKey(row + i)) {
				ArrayList list = new ArrayList();
				list.add(headerId);
				rowHash.put(row + i, list);
			} else {
				ArrayList list = (ArrayList) rowHash.get(row + i);
				list.add(headerId);

			}
		}
	}

	void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	int getColSpan() {
		return this.colSpan;
	}

	void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	int getRowSpan() {
		return rowSpan;
	}

	public void setScope(String headingScope) {
		scope = headingScope;
	}

	public String getScope() {
		return scope;
	}
}
