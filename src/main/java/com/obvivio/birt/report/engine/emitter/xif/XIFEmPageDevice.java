package com.obvivio.birt.report.engine.emitter.xif;

import com.obvivio.birt.report.engine.emitter.xif.driver.BirtPageProvider;
import com.obvivio.birt.report.engine.emitter.xif.nls.Messages;
import com.xenos.d2e.api.parser.ICallbackParser;
import com.xenos.d2e.transform.common.xif.XifForm;
import com.xenos.d2e.transform.common.xif.XifPage;
import com.xenos.d2e.types.JobRecord;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.layout.emitter.IPage;
import org.eclipse.birt.report.engine.layout.emitter.IPageDevice;

/**
 * XIF emitter page device.
 * 
 */

public class XIFEmPageDevice implements IPageDevice
{

   /**
    * The host of this device and its services.
    */
   protected final IReportContext reportContext;

   /**
    * Page queue for ordered pages.
    */
   protected final BlockingQueue<XifPage> pageQueue;

   /**
    * Page most recently created for this job.
    */
   protected XIFEmPage currentPage;

   /**
    * The total number of pages received for this job.
    */
   protected int currentPageNum = 0;

   /**
    * Call-back reader.
    */
   protected ICallbackParser callbackParser;

   /**
    * Cached forms for images. Form cache ids are keys and forms are the
    * values.
    */
   protected final Map<Object, XifForm> formCache;

   /**
    * Cached images kept in memory. URL names are key and byte data are the
    * value.
    */
   protected final Map<Object, byte[]> imageCache;

   /**
    * Execution job record.
    */
   protected final JobRecord jobRec;

   /**
    * Table of fonts for device.
    */

   protected final Hashtable m_fontHash = new Hashtable( );

   /**
    * Max. width of any given page.
    */
   protected static final int MAX_PAGE_WIDTH = 14400000;

   /**
    * Max. height of any given page.
    */
   protected static final int MAX_PAGE_HEIGHT = 14400000;

   /**
    * Our only logger.
    */
   private static final Logger logger = Logger.getLogger( XIFEmPageDevice.class.getName( ) );

   /**
    * Default constructor.
    * 
    * @param jobRec
    *           Job record for the current job. Its user context slot must be
    *           set to a BirtPageProvider that represents the page producer for
    *           this BIRT execution.
    * @param context
    *           Report context determines and manges environment settings.
    */

   public XIFEmPageDevice( JobRecord jobRec, IReportContext context )
   {
      logger.info( Messages.pdfAccessibility_xif_info_create_xifempagedevice_msg );
      this.jobRec = jobRec;
      this.reportContext = context;

      // The job record's user context must be a BirtPageProvider. Any other type fails the cast,
      // and a null context fails on the next line.
      BirtPageProvider pageProvider = getPageProvider( );

      // The queue for pages that will be accesssed by the driver.
      this.pageQueue = pageProvider.getPageQueue( );

      // The call-back parser for converting fonts etc.
      this.callbackParser = pageProvider.getCallbackParser( );

      // The map used to hold forms and image files and sizes.
      this.formCache = new HashMap<Object, XifForm>( );
      // Both caches live as long as this device and are shared by all of its pages. Plain HashMaps
      // assume pages are drawn from one thread.
      this.imageCache = new HashMap<Object, byte[]>( );
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.birt.report.engine.layout.emitter.IPageDevice#close()
    */

   public void close( ) throws Exception
   {
      // Nothing to do here.
   }

   /*
    * (non-Javadoc)
    * @seeorg.eclipse.birt.report.engine.layout.emitter.IPageDevice#newPage(int,
    * int, java.awt.Color)
    */

   public IPage newPage( int width, int height, Color backgroundColor )
   {
      logger.info( Messages.pdfAccessibility_xif_info_create_newpage_msg );
      // Avoid creating pages too large.

      width = Math.min( width, MAX_PAGE_WIDTH );
      // 14400000 units is 200 inches at 72000 per inch. Larger sizes are capped, and the capped
      // values are also used for the background fill below.
      height = Math.min( height, MAX_PAGE_HEIGHT );

      // Create new page.
      this.currentPage = new XIFEmPage( width, height, this, ++this.currentPageNum );

      // Draws the page background color, if any.
      this.currentPage.drawBackgroundColor( backgroundColor, 0, 0, width, height );

      // The background color is drawn right after construction, so its form reference comes before
      // any other content on the page.
      return this.currentPage;
   }

   /**
    * Gets the page provider kept in the user context of the job record.
    * 
    * @return Page provider for this BIRT execution.
    */

   public final BirtPageProvider getPageProvider( )
   {
      // The cast is repeated on every call. The constructor relies on it first, before any field
      // other than jobRec and reportContext is set.
      return (BirtPageProvider) this.jobRec.getUserContext( );
   }

   /**
    * Gathers job record.
    * 
    * @return The driver's job record being used for the current job.
    */
   public final JobRecord getJobRecord( )
   {
      return jobRec;
   }

   /**
    * Gets report context.
    * 
    * @return Report context in use for the current workload.
    */

   public final IReportContext getReportContext( )
   {
      return this.reportContext;
   }

   /**
    * Gets callback reader.
    * 
    * @return Returns the callback reader to be reused
    */

   public final ICallbackParser getCallbackParser( )
   {
      return this.callbackParser;
   }

   /**
    * Gets the current form cache.
    * 
    * @return The cache map holding forms.
    */
   public final Map<Object, XifForm> getFormCache( )
   {
      return this.formCache;
   }

   /**
    * Gets the current image-as-byte cache.
    * 
    * @return The image map cache whose keys are the image names and the value
    *         is a byte array for the image data.
    */
   public final Map<Object, byte[]> getImageCache( )
   {
      return this.imageCache;
   }

   /**
    * Gets hash table to use for storing font class info.
    * 
    * @return Table in use.
    */

   public final Hashtable getFontCache( )
   {
      return this.m_fontHash;
   }


}
