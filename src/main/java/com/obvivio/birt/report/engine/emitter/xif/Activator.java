package com.obvivio.birt.report.engine.emitter.xif;

import com.obvivio.birt.report.engine.emitter.xif.nls.Messages;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.core.plugin.BIRTPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * BIRT emitter bundle activator.
 * 
 */

public class Activator extends BIRTPlugin
{
   // Bundle identifier.
   public static final String PLUGIN_ID =
           "com.obvivio.birt.report.engine.emitter.xif"; //$NON-NLS-1$

   // Only instance of this class.
   private static Activator plugin;

   // Our only logger.
   protected Logger logger = Logger.getLogger(Activator.class.getName());

   // Notes absolute working path.
   private String workingPath;

   /*
    * (non-Javadoc)
    * @see
    * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
    */

   public void start(BundleContext context) throws Exception
   {
      // The base class starts first, so the shared instance is published only after the bundle has
      // started.
      super.start(context);

      plugin = this;

      // Stores the working directory for this bundle.
      Bundle bundle = getBundle();
      // The bundle root entry is converted to a local file URL, so the working path is a
      // file-system directory, not a bundle URL.
      URL relativeURL = bundle.getEntry("/"); //$NON-NLS-1$
      try
      {
         URL localURL = FileLocator.toFileURL(relativeURL);
         this.workingPath = localURL.getPath();
      }
      catch (IOException e)
      {
         // If the path cannot be resolved, it stays an empty string rather than null.
         this.workingPath = ""; //$NON-NLS-1$
         this.logger.log(Level.WARNING,
                 Messages.pdfAccessibility_xif_unknown_xifpath_msg, e);
      }
   }

   /*
    * (non-Javadoc)
    * @see
    * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
    */

   public void stop(BundleContext context) throws Exception
   {
      // The shared instance is cleared before the base class stops, so getDefault returns null
      // during and after shutdown.
      plugin = null;

      super.stop(context);
   }

   /**
    * Returns the shared instance
    * 
    * @return Default instance
    */
   public static Activator getDefault( )
   {
      return plugin;
   }

   /**
    * Returns working path of the bundle.
    * 
    * @return Working path of this bundle.
    */
   public String getWorkingPath( )
   {
      return this.workingPath;
   }
}
