/*
 * Holds what the renderer records for one bookmark: its display name, its box on the page, the
 * page number and the page size; PDFUAEmPageDevice.createTOC reads these to place outline entries.
 */
package com.obvivio.birt.report.engine.emitter.xif.pdfua;

/*************************************************************************************
 * BookmarkData
 
 *************************************************************************************/


class BookmarkData
{
	String displayName;
	int  x;
	int  y;
	int  width;
	int  height;
	
	//page number
	int pageNumber;
	int pageSizeX;
	int pageSizeY;
	
	BookmarkData(String displayName, int x, int y, int width, int height, 
			int pageNumber, int pageSizeX, int pageSizeY)
	{
		this.displayName = displayName;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.pageNumber = pageNumber;
		this.pageSizeX = pageSizeX;
		this.pageSizeY = pageSizeY;
	}
}
