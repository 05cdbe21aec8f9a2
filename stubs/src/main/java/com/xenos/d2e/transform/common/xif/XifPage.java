/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

import java.util.ArrayList;
import java.util.List;

/**
 * A page: its numbers, size (1/72000 inch), plex mode, elements in drawing order and links. A page
 * flagged end of file ends the job's input.
 */
public class XifPage extends XifBinder {

	private final int filePageNumber;
	private int documentPageNumber;
	private String documentName;
	private boolean endOfFile;
	private XifPagePlexMode plexMode = XifPagePlexMode.SIMPLEX;
	private int pageSizeX, pageSizeY;
	private final List<XifGraphicElement> elements = new ArrayList<XifGraphicElement>();
	private final List<XifLink> links = new ArrayList<XifLink>();

	public XifPage() {
		this(0);
	}

	XifPage(int filePageNumber) {
		this.filePageNumber = filePageNumber;
	}

	public int getFilePageNumber() {
		return filePageNumber;
	}

	public int getDocumentPageNumber() {
		return documentPageNumber;
	}

	public void setDocumentPageNumber(int documentPageNumber) {
		this.documentPageNumber = documentPageNumber;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public boolean isEndOfFile() {
		return endOfFile;
	}

	public void setEndOfFile(boolean endOfFile) {
		this.endOfFile = endOfFile;
	}

	public XifPagePlexMode getPlexMode() {
		return plexMode;
	}

	public void setPlexMode(XifPagePlexMode plexMode) {
		this.plexMode = plexMode;
	}

	public int getPageSizeX() {
		return pageSizeX;
	}

	public void setPageSizeX(int pageSizeX) {
		this.pageSizeX = pageSizeX;
	}

	public int getPageSizeY() {
		return pageSizeY;
	}

	public void setPageSizeY(int pageSizeY) {
		this.pageSizeY = pageSizeY;
	}

	public void addLine(XifLineElement line) {
		elements.add(line);
	}

	public void addFormRef(XifFormRefElement formRef) {
		elements.add(formRef);
	}

	public void addText(XifTextElement text) {
		elements.add(text);
	}

	public void addImage(XifImageElement image) {
		elements.add(image);
	}

	public void addLink(XifLink link) {
		links.add(link);
	}

	public List<XifGraphicElement> getElements() {
		return elements;
	}

	public List<XifLink> getLinks() {
		return links;
	}
}
