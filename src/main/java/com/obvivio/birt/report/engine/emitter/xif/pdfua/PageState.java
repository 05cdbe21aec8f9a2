package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class PageState {
   private List clippingPaths = null;

   /**
    * Add a new clipping path.
    * 
    * @param startX
    * @param startY
    * @param width
    * @param height
    */
   public void addClipPath(float startX, float startY, float width, float height) {
	   // The list is created on the first add, so getClippingPaths returns null, not an empty
	   // list, while no path exists.
	   if (clippingPaths == null) {
           clippingPaths = new ArrayList();
       }
	   
	   // Rectangles are kept in the order they were added.
	   clippingPaths.add(new Rectangle2D.Double(startX, startY, width, height));
   }

   /**
    * Returns the clipping paths added so far.
    * 
    * @return List of Rectangle2D clipping paths, or null if none was added
    */
   public List getClippingPaths() {
       return clippingPaths;
   }
}
