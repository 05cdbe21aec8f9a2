package com.obvivio.birt.report.engine.emitter.xif;

import com.obvivio.birt.report.engine.emitter.xif.nls.Messages;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.xenos.d2e.D2eProcess;
import com.xenos.d2e.Job;
import com.xenos.d2e.JobManager;
import com.xenos.d2e.api.parser.ICallbackParser;
import com.xenos.d2e.api.xif.XifElementUtil;
import com.xenos.d2e.exceptions.XenosException;
import com.xenos.d2e.transform.common.mfct.MfctColor;
import com.xenos.d2e.transform.common.xif.XifConstantFormRefElement;
import com.xenos.d2e.transform.common.xif.XifForm;
import com.xenos.d2e.transform.common.xif.XifFormRefElement;
import com.xenos.d2e.transform.common.xif.XifLineElement;
import com.xenos.d2e.transform.common.xif.XifPage;
import com.xenos.d2e.transform.common.xif.XifPagePlexMode;
import com.xenos.d2e.transform.common.xif.XifTextElement;
import com.xenos.d2e.transform.common.xif.XifTextPrintDirection;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.layout.emitter.AbstractPage;
import org.eclipse.birt.report.engine.layout.pdf.font.FontInfo;
import org.eclipse.birt.report.engine.nLayout.area.style.AreaConstants;
import org.eclipse.birt.report.engine.nLayout.area.style.TextStyle;

/**
 * XIF emitter page. A page holds, on a form, a flat structure of elements in
 * the report page.
 * 
 */

public class XIFEmPage extends AbstractPage
{
   /**
    * Default logger.
    */
   protected static Logger logger = Logger.getLogger( XIFEmPage.class.getName( ) );

   /**
    * Pointer to current device.
    */
   protected XIFEmPageDevice pageDevice;

   /**
    * Actual XIF page.
    */
   protected XifPage page;

   /**
    * Templated used for caching images/forms based on name and dimensions.
    */
   protected static String IMAGE_KEY_TEMPLATE = "%s - %s x %s";

   /**
    * Page holding background information, kept separate from the document
    * elements and referenced from the actual page as a form.
    */
   protected XifPage backgroundPage;

   /**
    * Constructor.
    * 
    * @param pageWidth
    *           Width of page.
    * @param pageHeight
    *           Height of page.
    * @param pageDevice
    *           Current device via which the XIF page is tied into work queue.
    * @param pageNumber
    *           Page number of the page in the doucment.
    */

   public XIFEmPage( int pageWidth, int pageHeight, XIFEmPageDevice pageDevice,
           int pageNumber )
   {
      // Sizes are kept in the units BIRT passes in, 1/72000 inch; convertToPoint does not rescale
      // them.
      super( pageWidth, pageHeight );
      this.pageDevice = pageDevice;

      // Needs a factory to create a page, which is taken from the job
      // record of the device.

      this.page = this.pageDevice.getJobRecord( )
              .getXifFactory( )
              .createXifPage( pageNumber );
      // The page number goes both to the factory and to the document page number, so both
      // numberings start from the same device counter.
      this.page.setDocumentPageNumber( pageNumber );

      // Extract render option.
      IRenderOption renderOption = this.pageDevice.getReportContext( )
              .getRenderOption( );

      // Gets plex mode from render option. Plex mode choices are
      // SIMPLEX, DUPLEX and TUMBLE.
      String plexModeCode = (String) renderOption
              .getOption( XIFRenderOption.PLEX_MODE );

      // With no plex option, setPlexMode is never called and the page keeps whatever plex mode
      // XifPage starts with.
      if ( plexModeCode != null )
      {
         XifPagePlexMode plexMode = null;

         // Unrecognized codes fall back to simplex.

         if ( plexModeCode.equals( XIFRenderOption.DUPLEX_MODE ) )
         {
            plexMode = XifPagePlexMode.DUPLEX;
         }
         else if ( plexModeCode.equals( XIFRenderOption.TUMBLE_MODE ) )
         {
            plexMode = XifPagePlexMode.TUMBLE;
         }
         else if ( plexModeCode.equals( XIFRenderOption.SIMPLEX_MODE ) )
         {
            plexMode = XifPagePlexMode.SIMPLEX;
         }
         else
         {
            // Matching is case-sensitive, so "duplex" lands here and is treated as simplex.
            this.logger.info( Messages.pdfAccessibility_xif_unknown_plexmode_msg + " " + plexModeCode + " " + Messages.pdfAccessibility_xif_assume_simplex_msg ); //$NON-NLS-1$ //$NON-NLS-2$
            plexMode = XifPagePlexMode.SIMPLEX;
         }

         this.page.setPlexMode( plexMode );
      }

      // The page size is set last, after plex handling; getBackgroundPage copies it later, so it
      // must be set before any drawing.
      this.page.setPageSizeX( pageWidth );
      this.page.setPageSizeY( pageHeight );
   }

   /**
    * Gets a place to store background information for the page.
    * 
    * @return Page elements will be drawn to this page, which is referenced
    *         from the actual page as a form.
    */
   private XifPage getBackgroundPage( )
   {
      // Built lazily and only once per page. The form reference is added on the first call only,
      // so every later background color or image shares the same form.
      if ( this.backgroundPage == null )
      {
         this.backgroundPage = new XifPage( );
         this.backgroundPage.setPageSizeX( this.page.getPageSizeX( ) );
         this.backgroundPage.setPageSizeY( this.page.getPageSizeY( ) );

         // The form is named from the file page number, so background forms on different pages get
         // different names.
         String formName = "Page # " + this.page.getFilePageNumber( );
         formName += " - form";

         XifForm form = new XifForm( formName, this.backgroundPage );

         // The reference covers the whole page from the origin, so background content keeps the
         // same coordinates it would have on the page itself.
         XifConstantFormRefElement formRef = new XifConstantFormRefElement( 0,
                 0,
                 this.page.getPageSizeX( ),
                 this.page.getPageSizeY( ),
                 new MfctColor( Color.WHITE ),
                 form,
                 (short) 0,
                 1 );

         // Add the form reference to the actual page content to make
         // elements on the background page appear by default.
         this.page.addFormRef( formRef );
      }

      return this.backgroundPage;
   }

   /**
    * Gets the XIF page object associated to this IPage instance. This can be
    * used to get the draw stream to be put into an archive.
    * 
    * @return Instance of the page object.
    */

   public final XifPage getPage( )
   {
      return this.page;
   }

   /*
    * (non-Javadoc)
    * @seeorg.eclipse.birt.report.engine.layout.emitter.AbstractPage#clip(float,
    * float, float, float)
    */
   protected void clip( float startX, float startY, float width, float height )
   {
      // No clipping.
   }

   /*
    * (non-Javadoc)
    * @seeorg.eclipse.birt.report.engine.layout.emitter.AbstractPage#
    * drawBackgroundColor(java.awt.Color, float, float, float, float)
    */

   protected void drawBackgroundColor( Color color, float x, float y,
           float width, float height )
   {
      // No background color.
      if ( color == null )
      {
         return;
      }

      XifPage bgPage = getBackgroundPage( );

      // Use a solid line as thick as the area, drawn through its middle.
      float endX = x + width;
      // drawLine centers the pen on the line, so moving y down by half the height makes the stroke
      // cover exactly the area. Example: y=1000, height=400 gives a line at 1200 with pen 400,
      // spanning 1000 to 1400.
      y += height / 2;

      drawLine( x, y, endX, y, height, color, AreaConstants.BORDER_STYLE_SOLID, bgPage );
   }

   /**
    * Draws a background image onto a page.
    * 
    * @param x
    *           X coord. of upper left corner.
    * @param y
    *           Y coord. of upper left corner.
    * @param width
    *           Width of virtual rectangle being filled with images.
    * @param height
    *           Height of virtual rectangle being filled with images.
    * @param imageWidth
    *           Width of image.
    * @param imageHeight
    *           Height of image.
    * @param repeat
    *           Repeat image mode.
    * @param imageUrl
    *           Image path.
    * @param imageData
    *           Byte data for the image.
    * @param absPosX
    *           Absolute X.
    * @param absPosY
    *           Absolute Y.
    * @throws IOException
    *            Indicates that the image could not be loaded.
    */

   protected void drawBackgroundImage( float x, float y, float width,
           float height, float imageWidth, float imageHeight, int repeat,
           String imageUrl, byte[] imageData, float absPosX, float absPosY )
           throws IOException
   {
      // Dimensions are read from the image data only when the caller gave a zero width or height.
      // If parsing fails they stay zero, and the warning branch below is taken.
      if ( imageWidth == 0 || imageHeight == 0 )
      {
         try
         {
            // Stores receiver data into a com.lowagie Image.
            Image img = Image.getInstance( imageData );

            // Compute dimensions for the image.
            int resolutionX = img.getDpiX( );
            int resolutionY = img.getDpiY( );

            // resolution information is not availabe, so promote with
            // 96 DPI
            if ( resolutionX == 0 || resolutionY == 0 )
            {
               // Both values are replaced together, so an image with only one DPI value still gets
               // a consistent 96 x 96.
               resolutionX = 96;
               resolutionY = 96;
            }

            // Convert pixels to 1/72000 inch units using the iText image
            // parameters and dpis.

            imageWidth = ( img.getPlainWidth( ) / resolutionX ) * 72000;
            // Pixels / DPI gives inches, times 72000 gives page units. Example: 192 px at 96 DPI
            // gives 2 inches, which is 144000.
            imageHeight = ( img.getPlainHeight( ) / resolutionY ) * 72000;
         }
         catch ( BadElementException e )
         {
            // Report the error and go on.
            this.logger.log( Level.WARNING,
                    Messages.pdfAccessibility_xif_unable_parse_imagefile_msg + " "+imageUrl, //$NON-NLS-1$
                    e );
         }
      }

      // Neither dimension can be zero or there will be mass confusion to
      // tiling computations.

      if ( !( imageWidth == 0 || imageHeight == 0 ) )
      {
         // initially points to the left/top
         int curLeft = (int) x;
         int curTop = (int) y;
         // Limits start one tile past the origin. The repeat modes below extend them by the area
         // size, and with no repeat they stay at one tile.
         int maxLeft = (int) ( x + imageWidth );
         int maxTop = (int) ( y + imageHeight );

         // Establish bounding limits beyond which the stacking cycles
         // will stop.
         switch ( repeat )
         {
            case AreaConstants.REPEAT : // repeat in both directions

               maxLeft += width;
               maxTop += height;
               break;

            case AreaConstants.REPEAT_X : // repeat horizontally

               maxLeft += width;
               // Horizontal repeat shifts the row down by absPosY, and vertical repeat shifts the
               // column right by absPosX. The int fields take these through compound assignment,
               // so fractions are dropped.
               curTop += absPosY;
               break;

            case AreaConstants.REPEAT_Y : // repeat vertically

               maxTop += height;
               curLeft += absPosX;
               break;
         }

         // Constructs a unique name for the image using its name, dpi-width and
         // dpi-height.
         // Thus two images with same name but distinct dimensions are created
         // and cached.

         String formCacheId = String.format( IMAGE_KEY_TEMPLATE,
                 imageUrl,
                 imageWidth,
                 imageHeight );

         // Gets cache for images.
         Map<Object, XifForm> formCache = this.pageDevice.getFormCache( );

         // Attempt to retrieve the image to save on space and improve
         // processing time if same image is used multiple times in a
         // doc.
         XifForm form = formCache.get( formCacheId );
         // The form cache belongs to the device, so a form built here is reused on every later
         // page with the same name and size.
         if ( form == null )
         {
            // Create a temporary page as a cache for images.
            XifPage imgPage = new XifPage( );
            XifElementUtil.AddImageParameters imgParams = new XifElementUtil.AddImageParameters( );

            imgParams.imageData = imageData;
            imgParams.imageName = imageUrl;

            JobManager mgr = D2eProcess.getJobManager( );
            String jobName = this.pageDevice.getJobRecord( ).getJobName( );
            Job job = mgr.getRunningJobByName( jobName );
            imgParams.job = job;
            imgParams.page = imgPage;

            // The image lies at the origin of its own form page; the form references below
            // place it at curLeft/curTop.
            imgParams.xPos72kDpi = 0;
            imgParams.yPos72kDpi = 0;

            imgParams.fitToWidth72kDpi = (int) imageWidth;
            imgParams.fitToHeight72kDpi = (int) imageHeight;

            try
            {
               XifElementUtil.addImageToPage( imgParams );
            }
            catch ( XenosException ex )
            {
               // Only the message of the XenosException is carried into the IOException; the cause
               // is not attached.
               throw new IOException( ex.getMessage( ) );
            }

            // Create a form out of the image in the page using a unique
            // id for the image based on name and dimensions.
            form = new XifForm( formCacheId, imgPage );
            // A form is cached only after the image was added without error, so a failed load is
            // retried on the next call.
            formCache.put( formCacheId, form );
         }

         // Get background page that holds the image tiles.
         XifPage backgroundPage = getBackgroundPage( );

         // Stacks rows and columns of images on the same page to form a tile.

         boolean doneRepeating = false;

         // do-while ensures at least one tile is drawn. This is all that is drawn for repeat modes
         // other than REPEAT_X, REPEAT_Y or REPEAT.
         do
         {
            // Define a form references that superimposes the image polygons
            // with the page that holds them.
            //
            XifFormRefElement formRef = new XifFormRefElement( curLeft,
                    curTop,
                    (int) width,
                    (int) height,
                    new MfctColor( Color.WHITE ),
                    form,
                    (short) 0 );

            // Every reference is sized to the whole area (width x height), not to a single tile.
            backgroundPage.addFormRef( formRef );

            // Now, adjust for next position

            switch ( repeat )
            {
               case AreaConstants.REPEAT : // repeat in both directions

                  // Move left first until cycle is used up and then reset it
                  // to point back at start of row.

                  if ( curLeft < maxLeft )
                  {
                     // Move right to add another tile to the same row.
                     curLeft += imageWidth;
                  }
                  else
                  {
                     // Means cycle is used up, go to next row
                     curLeft = (int) x; // pt back at left;
                     // After a row is reset, the loop cannot end in the same step, because curLeft
                     // is back at x. It ends only when curLeft reaches maxLeft on a row whose top
                     // is already at or past maxTop.
                     curTop += imageHeight; // add tile row
                  }

                  // Done when left and top go outside their working
                  // limits.

                  if ( curLeft >= maxLeft && curTop >= maxTop )
                  {
                     doneRepeating = true;
                  }

                  break;

               case AreaConstants.REPEAT_X : // repeat horizontally

                  // Move right along the top row until the end is reached.

                  if ( curLeft < maxLeft )
                  {
                     // Move right to add another tile to the same row.
                     curLeft += imageWidth;
                  }

                  if ( curLeft >= maxLeft )
                  {
                     // Because imageWidth is non-zero, each step moves right, so this mode ends
                     // after about (width / imageWidth) + 1 tiles.
                     doneRepeating = true;
                  }

                  break;

               case AreaConstants.REPEAT_Y : // repeat vertically

                  // Move underneath along the current column until the bottom
                  // is reached

                  if ( curTop < maxTop )
                  {
                     // Move down to add another tile to the same col.
                     curTop += imageHeight;
                  }

                  if ( curTop >= maxTop )
                  {
                     // Same as horizontal: roughly (height / imageHeight) + 1 tiles down the
                     // column.
                     doneRepeating = true;
                  }

                  break;

               default :

                  // No repeat, a single tile is drawn.
                  doneRepeating = true;
                  break;
            }
         }
         while ( !doneRepeating );
      }
      else
      {
         this.logger.warning( Messages.pdfAccessibility_xif_unable_detectimagedimemsion_msg + " "+imageUrl ); //$NON-NLS-1$
      }
   }

   /*
    * (non-Javadoc)
    * @seeorg.eclipse.birt.report.engine.layout.emitter.AbstractPage#drawImage(
    * java.lang.String, byte[], java.lang.String, float, float, float, float,
    * java.lang.String, java.util.Map)
    */

   protected void drawImage( String imageId, byte[] imageData,
           String extension, float imageX, float imageY, float height,
           float width, String helpText, Map params ) throws Exception
   {
      // Gets cache for images.
      Map<Object, XifForm> formCache = this.pageDevice.getFormCache( );

      // Unique key based on the filename and size
      String formCacheId = String.format( IMAGE_KEY_TEMPLATE,
              imageId,
              width,
              height );
      // Parameters come in as (height, width), but the key formats width first, matching
      // drawBackgroundImage and the URI overload so all three share cache entries.
      XifForm form = formCache.get( formCacheId );
      if ( form == null )
      {
         // Create a temporary page as a cache for images.
         XifPage imgPage = new XifPage( );

         XifElementUtil.AddImageParameters imgParams = new XifElementUtil.AddImageParameters( );

         imgParams.imageData = imageData;
         imgParams.imageName = imageId;

         JobManager mgr = D2eProcess.getJobManager( );
         String jobName = this.pageDevice.getJobRecord( ).getJobName( );
         Job job = mgr.getRunningJobByName( jobName );
         imgParams.job = job;
         imgParams.page = imgPage;

         imgParams.fitToWidth72kDpi = (int) width;
         imgParams.fitToHeight72kDpi = (int) height;

         XifElementUtil.AddImageResults results = XifElementUtil.addImageToPage( imgParams );
         // The element is detached from its template container before its page is wrapped in a
         // form.
         results.xifImageElement.setTemplateContainer( null );

         // Create form out of page.
         form = new XifForm( formCacheId, imgPage );
         formCache.put( formCacheId, form );
      }

      // drawFormRef takes (x, y, height, width) in the same order as this method's parameters.
      drawFormRef( imageX, imageY, height, width, form );
   }

   /**
    * Sets up a frame for this image.
    * 
    * @param x
    *           X coord..
    * @param y
    *           Y coord.
    * @param height
    *           Height
    * @param width
    *           Width
    * @param form
    *           Form containing image.
    */

   private void drawFormRef( float x, float y, float height, float width,
           XifForm form )
   {
      // Define a form references that superimposes the image polygons
      // with the page that holds them.
      // ---------------------------------------------------------------------
      XifFormRefElement formRef = new XifFormRefElement( (int) x,
              (int) y,
              (int) width,
              (int) height,
              new MfctColor( Color.WHITE ),
              form,
              (short) 0 );

      this.page.addFormRef( formRef );
   }

   /*
    * (non-Javadoc)
    * @seeorg.eclipse.birt.report.engine.layout.emitter.AbstractPage#drawImage(
    * java.lang.String, java.lang.String, float, float, float, float,
    * java.lang.String, java.util.Map)
    */

   protected void drawImage( String uri, String extension, float imageX,
           float imageY, float height, float width, String helpText, Map params )
           throws Exception
   {
      // Gets cache for images.
      Map<Object, XifForm> formCache = this.pageDevice.getFormCache( );

      // Unique key based on the filename and size
      String formCacheId = String.format( IMAGE_KEY_TEMPLATE,
              uri,
              width,
              height );
      // A hit here skips fetching the URI entirely. On a miss, the byte-array overload rebuilds
      // the same key, misses again and stores the new form.
      XifForm form = formCache.get( formCacheId );

      // Retrieve from cache if detected and draw and return.
      if ( form != null )
      {
         drawFormRef( imageX, imageY, height, width, form );
         return;
      }

      // Attempt to retrieve image from cache or from streaming it across.
      // if not found, then allocate and draw.

      byte[] imgData = getImageFromURI( uri );

      drawImage( uri,
              imgData,
              null,
              imageX,
              imageY,
              height,
              width,
              helpText,
              params );
   }

   /**
    * Gets an image as a byte array.
    * 
    * @param uri
    *           Source name.
    * @return Byte array for image.
    * @throws IOException
    *            Cannot accept new data from the image.
    * @throws MalformedURLException
    *            Cannot use name to identify the image.
    */

   private byte[] getImageFromURI( String uri ) throws MalformedURLException,
           IOException
   {
      // Retrieves cache having images.
      Map<Object, byte[]> imgCache = this.pageDevice.getImageCache( );

      // Get image if it is there in cache.
      byte[] imgData = imgCache.get( uri );
      // Image bytes are cached per URI for the device's lifetime, independent of the size-specific
      // form cache.
      if ( imgData == null )
      {
         URL url = new URL( uri );
         BufferedInputStream in = new BufferedInputStream( url.openConnection( )
                 .getInputStream( ) );

         // Reads image into a byte buffer that will combine
         // data into a single array.
         byte[] buff = new byte[512];
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream( );
         int bytesRead = 0;
         // Reads in 512-byte chunks until end of stream; the whole image is held in memory.
         try
         {
            while ( ( bytesRead = in.read( buff ) ) != -1 )
            {
               byteStream.write( buff, 0, bytesRead );
            }
         }
         finally
         {
            // Loads image data.
            in.close( );
         }
         imgData = byteStream.toByteArray( );

         // Adds retrieved image to cache
         imgCache.put( uri, imgData );
      }
      return imgData;
   }

   /*
    * (non-Javadoc)
    * @see
    * org.eclipse.birt.report.engine.layout.emitter.AbstractPage#drawLine(float,
    * float, float, float, float, java.awt.Color, int)
    */

   protected void drawLine( float startX, float startY, float endX,
           float endY, float width, Color color, int lineStyle )
   {
      // Add element to the actual page. No macro required.
      drawLine( startX, startY, endX, endY, width, color, lineStyle, this.page );
   }

   /**
    * Draws a line on a page. Lines are drawn using an orthoganal polygon. For
    * dashed and dotted line styles, a pair of operands (drawn and skip) are
    * used as a pattern.
    * 
    * @param startX
    *           X coord. of start point.
    * @param startY
    *           Y coord. of start point.
    * @param endX
    *           X coord. of end point.
    * @param endY
    *           Y coord. of end point.
    * @param width
    *           Width of the line.
    * @param color
    *           Color of the line.
    * @param lineStyle
    *           Line style.
    * @param drawPage
    *           Page on which the drawing will occur.
    */

   private void drawLine( float startX, float startY, float endX, float endY,
           float width, Color color, int lineStyle, XifPage drawPage )
   {
      // If the color is null then bail out.
      if ( color == null )
      {
         return;
      }

      // Only horizontal and vertical lines are handled. No diagonals.

      if ( startX != endX && startY != endY )
      {
         // Only axis-aligned lines are drawn. A diagonal is logged and dropped. A zero-length line
         // (both ends equal) passes and is treated as vertical.
         this.logger.warning( Messages.pdfAccessibility_xif_unable_draw_line_msg+ String.format( " (%f, %f) -> (%f, %f)", startX, startY,  //$NON-NLS-1$
                 endX,
                 endY ) );
         return;
      }

      // Line dimensions set up so that the start..end is interpreted as a
      // rectangle whose upper left corner is defined.

      int bboxX = (int) Math.min( startX, endX );
      int bboxY = (int) Math.min( startY, endY );

      // Example: (1000, 5000) to (4000, 5000) with width 600 gives bbox x=1000, y=4700, w=3000,
      // h=600 after the adjustment below.
      int bboxWidth = (int) Math.abs( endX - startX );
      int bboxHeight = (int) Math.abs( endY - startY );

      boolean isHorizontal = true;

      // Sort out orientation by noting it, then converting rectangle to penw
      if ( bboxWidth == 0 )
      {
         // Vertical line

         bboxWidth = (int) width; // select width
         // Integer halving: an odd width of 601 shifts by 300, so the extra unit falls on the
         // right or bottom.
         bboxX -= ( (int) width ) / 2; // go left by half
         isHorizontal = false;

      }
      else
      {
         // Horizontal.

         bboxHeight = (int) width; // select width
         bboxY -= ( (int) width ) / 2; // go up by half
      }

      MfctColor xifColor = new MfctColor( color );

      XifLineElement.LinePattern pattern = null;

      switch ( lineStyle )
      {
         case AreaConstants.BORDER_STYLE_DOTTED :
         {
            // dots map onto 1x thickness
            pattern = new XifLineElement.LinePattern( );
            // Dotted: draw and skip both equal the width. Width 600 gives a segment of 1200.
            pattern.setDrawAmount( (int) width );
            pattern.setSkipAmount( (int) width );
            break;
         }

         case AreaConstants.BORDER_STYLE_DASHED :
         {
            // dashes map onto 3x thickness; spaces 2x
            pattern = new XifLineElement.LinePattern( );
            // Dashed: width 600 draws 1800 and skips 1200, giving a segment of 3000. Fractions are
            // truncated by the int cast.
            pattern.setDrawAmount( (int) ( 3.0f * width ) );
            pattern.setSkipAmount( (int) ( 2.0f * width ) );
            break;
         }

         case AreaConstants.BORDER_STYLE_SOLID :
         {
            // Solid line, no patterns
            break;
         }

         default :
            // Unknown styles keep a null pattern and are drawn solid.
            this.logger.warning( Messages.pdfAccessibility_xif_unhandled_line_pattern_msg + " "+lineStyle ); //$NON-NLS-1$
            break;
      }

      if ( pattern != null )
      {
         // Drawing patterns

         int segmentLength = pattern.getDrawAmount( )
                 + pattern.getSkipAmount( );

         if ( isHorizontal )
         {
            // Draw a horizontal dotted/dashed line

            // Only whole segments are drawn with the pattern; the rest at the
            // edge is covered by a filler line.
            int oldBBoxWidth = bboxWidth;

            // Patterned styles need a pen width of at least 1: a zero segment length makes this
            // division throw ArithmeticException.
            int numSegments = bboxWidth / segmentLength;
            // Example: length 3500, segment 1200 gives 2 whole segments (2400 patterned). The rest
            // is 1100, and the filler is min(1100, 600) = 600 at x+2400, so the tail reads as one
            // more dash or dot.
            bboxWidth = segmentLength * numSegments;

            int fillerLength = Math.min( oldBBoxWidth - bboxWidth,
                    pattern.getDrawAmount( ) );

            XifLineElement fillerLine = new XifLineElement( bboxX + bboxWidth,
                    bboxY,
                    fillerLength,
                    bboxHeight,
                    xifColor );

            // Add this one to the page before the real line is added.
            drawPage.addLine( fillerLine );
         }
         else
         {
            // Draw a vertical dotted/dashed line. Line rectangle goes from
            // top-to-bottom

            int oldBBoxHeight = bboxHeight;

            // Same truncation as the horizontal case, measured top to bottom.
            int numSegments = bboxHeight / segmentLength;
            bboxHeight = segmentLength * numSegments;

            int fillerLength = Math.min( oldBBoxHeight - bboxHeight,
                    pattern.getDrawAmount( ) );

            XifLineElement fillerLine = new XifLineElement( bboxX,
                    bboxY + bboxHeight,
                    bboxWidth,
                    fillerLength,
                    xifColor );

            // Add this one to the page before the real line is added.
            drawPage.addLine( fillerLine );
         }
      }

      // For patterned lines the bbox is already shortened to whole segments, so this line and the
      // filler do not overlap.
      XifLineElement xifLine = new XifLineElement( bboxX,
              bboxY,
              bboxWidth,
              bboxHeight,
              xifColor );

      if ( pattern != null )
      {
         xifLine.setLinePattern( pattern );
      }

      drawPage.addLine( xifLine );
   }

   /*
    * (non-Javadoc)
    * @see
    * org.eclipse.birt.report.engine.layout.emitter.AbstractPage#drawText(java
    * .lang.String, float, float, float, float, float,
    * org.eclipse.birt.report.engine.nLayout.area.style.TextStyle)
    */

   protected void drawText( String text, float textX, float textY,
           float baseline, float width, float height, TextStyle textStyle )
   {
      createText( text, textX, textY, baseline, width, height, textStyle );
   }

   /**
    * Creates a collection of text elements from a source string and the style
    * information and adds them to the page at the given position.
    * 
    * @param text
    *           Text to be rendered.
    * @param textX
    *           X coord. of upper left corner.
    * @param textY
    *           Y coord. of upper left corner
    * @param baseline
    *           Base line that is also the start of text.
    * @param width
    *           Width of container
    * @param height
    *           Height of container
    * @param textStyle
    *           Style of text.
    * @return Array of text elements to be rendered.
    */
   protected XifTextElement[] createText( String text, float textX, float textY,
           float baseline, float width, float height, TextStyle textStyle )
   {
      XifTextElement[] textElements = null;

      FontInfo fontInfo = textStyle.getFontInfo( );

      String fontName = fontInfo.getFontName( );
      float fontSize = fontInfo.getFontSize( );

      // Append bold/italic to the font name
      switch ( fontInfo.getFontStyle( ) )
      {
         // Bold and italic styles select a suffixed face name; any other value keeps the base
         // name. The result must match a font the callback parser knows.
         case Font.BOLD :
            fontName += " Bold";
            break;

         case Font.ITALIC :
            fontName += " Italic";
            break;

         case Font.BOLDITALIC :
            fontName += " Bold Italic";
            break;
      }

      // Extracts callback reader and print text in the correct direction
      ICallbackParser callbackParser = this.pageDevice.getCallbackParser( );
      XifTextPrintDirection direction = ( textStyle.isRtl( ) ? XifTextPrintDirection.RIGHT_TO_LEFT
              : XifTextPrintDirection.LEFT_TO_RIGHT );

      // Page units are converted to inches (1/72000). The y value is the baseline, not the top.
      // Example: textY=720000, baseline=9000 gives 10.125.
      Point2D pt = new Point2D.Float( textX / 72000f, ( textY + baseline ) / 72000f );

      try
      {
         MfctColor mfctColor = new MfctColor( textStyle.getColor( ) );

         // Text always goes onto the main page, never the background form.
         textElements = callbackParser.createTextForXifPage( page,
                 fontName,
                 text,
                 fontSize,
                 pt,
                 mfctColor,
                 direction );
      }
      catch ( Exception e )
      {
         this.logger.log( Level.WARNING,
                 Messages.pdfAccessibility_xif_unable_load_font_msg + " " +fontName, //$NON-NLS-1$
                 e );

         // The failure is both logged and printed to stderr before the fallback is tried.
         e.printStackTrace( System.err );

         // Fall back to Verdana
         try
         {
            // The fallback keeps the same size, color and direction; only the face is replaced.
            textElements = callbackParser.createTextForXifPage( page,
                    "Verdana",
                    text,
                    fontSize,
                    pt,
                    new MfctColor( textStyle.getColor( ) ),
                    direction );

         }
         catch ( Exception e1 )
         {
            this.logger.log( Level.SEVERE,
                    Messages.pdfAccessibility_xif_unable_create_font_msg,
                    e1 );
            // null is returned when both fonts fail; drawText ignores the result, so the text is
            // simply missing.
            return null;
         }
      }

      return textElements;
   }

   /**
    * Transforms a Y coordinate to the Xif orientation.
    */

   public int transformY( int y )
   {
      // The base class result is truncated to int.
      return (int) super.transformY( y );
   }

   /**
    * Page units are kept as they are.
    * 
    * @param value
    *           BIRT unit (millipoint)
    * @return Same value as float
    */

   protected float convertToPoint( int value )
   {
      // BIRT millipoints are 1/72000 inch, the same unit XIF positions use here, so no scaling is
      // needed.
      return value;
   }

   /*
    * (non-Javadoc)
    * @seeorg.eclipse.birt.report.engine.layout.emitter.AbstractPage#restoreState
    * ()
    */
   protected void restoreState( )
   {
      // No save/restore of state - do not need that.
   }

   /*
    * (non-Javadoc)
    * @seeorg.eclipse.birt.report.engine.layout.emitter.AbstractPage#saveState()
    */

   protected void saveState( )
   {
      // No save/restore of state - do not need that.
   }

}
