/*
 * Loads the application's GUI images by file name through one shared ImageProcessor and caches
 * them in static fields, handing them out through static getters. Each getter checks its field,
 * loads a single image or a fixed-size array of images on first use, and returns that same object
 * on every later call, so there is no required call order and nothing loads until a screen asks
 * for it. Array sets are indexed by public int constants, or by an int selector passed to
 * getUserAppImageSet or getDataTypeImageSet; selectors with no matching case fall back to a
 * general set. Vendor and product logos are cached per name in Hashtables. Public Dimension
 * constants record the sizes intended for several sets.
 */
package ss.apps.startup;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Hashtable;

import ss.gfx.ImageProcessor;

/**
 * Every member is static and no instance state exists, so callers use the getters directly, and
 * the static fields form one image cache shared by all callers.
 */
public class SSImages{
 /**
  * This single ImageProcessor performs every load in the class; each getter passes it a bare file
  * name such as "file-open.gif", and resolving that name is left to ImageProcessor.
  */
 private static ImageProcessor IPU = new ImageProcessor();
 /**
  * Both fields stay null until their getter first runs; the getter then stores the loaded image
  * and returns that stored object from then on.
  */
 private static Image GENIPOLLParseBackwardImage, GENIPOLLParseForwardImage;
 /**
  * Lazy getter: if loadImage yields null, the field stays null, so the next call tries the load
  * again instead of caching the failure. The same holds for every getter below that caches a
  * single image in a plain field.
  */
 public static Image getGENIPOLLParseBackwardImage()
 {
  if (GENIPOLLParseBackwardImage == null)
   GENIPOLLParseBackwardImage = IPU.loadImage("geni-parsebackward.gif");
  return GENIPOLLParseBackwardImage;
 }
  public static Image getGENIPOLLParseForwardImage()
 {
  if (GENIPOLLParseForwardImage == null)
   GENIPOLLParseForwardImage = IPU.loadImage("geni-parseforward.gif");
  return GENIPOLLParseForwardImage;
 }
  /**
   * These two single images have their own fields and getters and are kept apart from the
   * images_SSCOMBOCOLOUR data-type set further down.
   */
  private static Image SSCOMBOCOLOUROverprintImage, SSCOMBOCOLOURKnockoutImage;
 public static Image getSSCOMBOCOLOUROverprintImage()
 {
  if (SSCOMBOCOLOUROverprintImage == null)
   SSCOMBOCOLOUROverprintImage = IPU.loadImage("sscombocolour-overprint.gif");
  return SSCOMBOCOLOUROverprintImage;
 }
  public static Image getSSCOMBOCOLOURKnockoutImage()
 {
  if (SSCOMBOCOLOURKnockoutImage == null)
   SSCOMBOCOLOURKnockoutImage = IPU.loadImage("sscombocolour-knockout.gif");
  return SSCOMBOCOLOURKnockoutImage;
 }
    /**
     * Fold and unfold each keep their own field, so showing one state loads only that image until
     * the other is first requested.
     */
    private static Image foldPanelFoldImage, foldPanelUnfoldImage;
 public static Image getFoldPanelFoldImage()
 {
  if (foldPanelFoldImage == null)
   foldPanelFoldImage = IPU.loadImage("triangle-right.gif");
  return foldPanelFoldImage;
 }
 public static Image getFoldPanelUnfoldImage()
 {
  if (foldPanelUnfoldImage == null)
   foldPanelUnfoldImage = IPU.loadImage("triangle-down.gif");
  return foldPanelUnfoldImage;
 }
 /**
  * The three gradation images are cached independently; asking for one leaves the other two
  * unloaded.
  */
 private static Image gradationLightTableImage, gradationViewBigImage, gradationViewFourImage;
 public static Image getGradationLightTableImage()
 {
  if (gradationLightTableImage == null)
   gradationLightTableImage = IPU.loadImage("gradation_light_table.gif");
  return gradationLightTableImage;
 }
 public static Image getGradationViewBigImage()
 {
  if (gradationViewBigImage == null)
   gradationViewBigImage = IPU.loadImage("gradation_view_big.gif");
  return gradationViewBigImage;
 }
 public static Image getGradationViewFourImage()
 {
  if (gradationViewFourImage == null)
   gradationViewFourImage = IPU.loadImage("gradation_view_four.gif");
  return gradationViewFourImage;
 }
  /**
   * Thirteen previewer images, each with its own lazy getter below; the getters drop the previewer
   * prefix from their names, so getZoomInImage returns previewerZoomInImage.
   */
  private static Image previewerFitScreenImage;
 private static Image previewerFitHeightImage;
 private static Image previewerFitWidthImage;
 private static Image previewerFlipHorizontalImage;
 private static Image previewerFlipVerticalImage;
 private static Image previewerRotate90Image;
 private static Image previewerRotate180Image;
 private static Image previewerRotate270Image;
 private static Image previewerScrollImage;
 private static Image previewerZoomImage;
 private static Image previewerZoomInImage;
 private static Image previewerZoomOutImage;
 private static Image previewerMirrorImage;
  public static Image getFitScreenImage()
 {
  if (previewerFitScreenImage == null)
   previewerFitScreenImage = IPU.loadImage("previewer-fit-screen.gif");
  return previewerFitScreenImage;
 }
 public static Image getFitHeightImage()
 {
  if (previewerFitHeightImage == null)
   previewerFitHeightImage = IPU.loadImage("previewer-fit-height.gif");
  return previewerFitHeightImage;
 }
 public static Image getFitWidthImage()
 {
  if (previewerFitWidthImage == null)
   previewerFitWidthImage = IPU.loadImage("previewer-fit-width.gif");
  return previewerFitWidthImage;
 }
 public static Image getFlipHorizontalImage()
 {
  if (previewerFlipHorizontalImage == null)
   previewerFlipHorizontalImage = IPU.loadImage("previewer-flip-horizontal.gif");
  return previewerFlipHorizontalImage;
 }
 public static Image getFlipVerticalImage()
 {
  if (previewerFlipVerticalImage == null)
   previewerFlipVerticalImage = IPU.loadImage("previewer-flip-vertical.gif");
  return previewerFlipVerticalImage;
 }
 /**
  * The three rotation getters differ only in file name and field; each angle is cached on its own,
  * so loading the 90 degree image leaves 180 and 270 null until they are asked for.
  */
 public static Image getRotate90Image()
 {
  if (previewerRotate90Image == null)
   previewerRotate90Image = IPU.loadImage("previewer-rot90.gif");
  return previewerRotate90Image;
 }
 public static Image getRotate180Image()
 {
  if (previewerRotate180Image == null)
   previewerRotate180Image = IPU.loadImage("previewer-rot180.gif");
  return previewerRotate180Image;
 }
 public static Image getRotate270Image()
 {
  if (previewerRotate270Image == null)
   previewerRotate270Image = IPU.loadImage("previewer-rot270.gif");
  return previewerRotate270Image;
 }
 public static Image getScrollImage()
 {
  if (previewerScrollImage == null)
   previewerScrollImage = IPU.loadImage("previewer-scroll.gif");
  return previewerScrollImage;
 }
 public static Image getZoomImage()
 {
  if (previewerZoomImage == null)
   previewerZoomImage = IPU.loadImage("previewer-zoom.gif");
  return previewerZoomImage;
 }
 public static Image getZoomInImage()
 {
  if (previewerZoomInImage == null)
   previewerZoomInImage = IPU.loadImage("previewer-zoom-in.gif");
  return previewerZoomInImage;
 }
 public static Image getZoomOutImage()
 {
  if (previewerZoomOutImage == null)
   previewerZoomOutImage = IPU.loadImage("previewer-zoom-out.gif");
  return previewerZoomOutImage;
 }
 public static Image getMirrorImage()
 {
  if (previewerMirrorImage == null)
   previewerMirrorImage = IPU.loadImage("previewer-mirror.gif");
  return previewerMirrorImage;
 }
 //vpress triplets: 0=default, 1=preview, 2=nodrop
 private static Image[] vpressCyanImageTriplet;
 /**
  * Each triplet field stays null until its getter runs, then holds three images in the slot order
  * given in the comment above.
  */
 private static Image[] vpressMagentaImageTriplet;
 private static Image[] vpressYellowImageTriplet;
 private static Image[] vpressBlackImageTriplet;
 private static Image[] vpressSpecialImageTriplet;
 /**
  * On the first call, allocates a length-3 array, loads all three files and caches the array;
  * later calls return that same array object. Because the whole array is cached, a load that
  * yields null leaves a null slot that is never retried. Writing into the returned array changes
  * what every later caller sees.
  */
 public static Image[] getCyanPressImageTriplet()
 {
  if (vpressCyanImageTriplet == null)
  {
   // The array is assigned to the field before any load runs, so if a load throws, the field
   // already holds a partly filled array and later calls return it as it is.
   vpressCyanImageTriplet = new Image[3];
   vpressCyanImageTriplet[0] = IPU.loadImage("vpress-default-cyan.gif");
   vpressCyanImageTriplet[1] = IPU.loadImage("vpress-preview-cyan.gif");
   vpressCyanImageTriplet[2] = IPU.loadImage("vpress-nodrop-cyan.gif");
  }
  return vpressCyanImageTriplet;
 }
 /**
  * Same three-slot build as the cyan triplet, using the magenta file names.
  */
 public static Image[] getMagentaPressImageTriplet()
 {
  if (vpressMagentaImageTriplet == null)
  {
   vpressMagentaImageTriplet = new Image[3];
   vpressMagentaImageTriplet[0] = IPU.loadImage("vpress-default-magenta.gif");
   vpressMagentaImageTriplet[1] = IPU.loadImage("vpress-preview-magenta.gif");
   vpressMagentaImageTriplet[2] = IPU.loadImage("vpress-nodrop-magenta.gif");
  }
  return vpressMagentaImageTriplet;
 }
 /**
  * Same three-slot build as the cyan triplet, using the yellow file names.
  */
 public static Image[] getYellowPressImageTriplet()
 {
  if (vpressYellowImageTriplet == null)
  {
   vpressYellowImageTriplet = new Image[3];
   vpressYellowImageTriplet[0] = IPU.loadImage("vpress-default-yellow.gif");
   vpressYellowImageTriplet[1] = IPU.loadImage("vpress-preview-yellow.gif");
   vpressYellowImageTriplet[2] = IPU.loadImage("vpress-nodrop-yellow.gif");
  }
  return vpressYellowImageTriplet;
 }
 /**
  * Same three-slot build as the cyan triplet, using the black file names.
  */
 public static Image[] getBlackPressImageTriplet()
 {
  if (vpressBlackImageTriplet == null)
  {
   vpressBlackImageTriplet = new Image[3];
   vpressBlackImageTriplet[0] = IPU.loadImage("vpress-default-black.gif");
   vpressBlackImageTriplet[1] = IPU.loadImage("vpress-preview-black.gif");
   vpressBlackImageTriplet[2] = IPU.loadImage("vpress-nodrop-black.gif");
  }
  return vpressBlackImageTriplet;
 }
 /**
  * Same three-slot build as the cyan triplet, using the special file names.
  */
 public static Image[] getSpecialPressImageTriplet()
 {
  if (vpressSpecialImageTriplet == null)
  {
   vpressSpecialImageTriplet = new Image[3];
   vpressSpecialImageTriplet[0] = IPU.loadImage("vpress-default-special.gif");
   vpressSpecialImageTriplet[1] = IPU.loadImage("vpress-preview-special.gif");
   vpressSpecialImageTriplet[2] = IPU.loadImage("vpress-nodrop-special.gif");
  }
  return vpressSpecialImageTriplet;
 }
 /**
  * Uses the same slot order as the vpress triplets: 0 default, 1 preview, 2 nodrop.
  */
 private static Image[] dropAreaTestImageTriplet;
 public static Image[] getDropAreaTestImageTriplet()
 {
  if (dropAreaTestImageTriplet == null)
  {
   dropAreaTestImageTriplet = new Image[3];
   dropAreaTestImageTriplet[0] = IPU.loadImage("droparea-test-default.gif");
   dropAreaTestImageTriplet[1] = IPU.loadImage("droparea-test-preview.gif");
   dropAreaTestImageTriplet[2] = IPU.loadImage("droparea-test-nodrop.gif");
  }
  return dropAreaTestImageTriplet;
 }
 //additional single images
 private static Image fileOpenImage = null;
 private static Image nfrImage;
 public static Image getFileOpenImage()
 {
  if (fileOpenImage == null)
   fileOpenImage = IPU.loadImage("file-open.gif");
  return fileOpenImage;
 }
 public static Image getNFRImage()
 {
  if (nfrImage == null)
   nfrImage = IPU.loadImage("nfr.gif");
  return nfrImage;
 }
//vendor-specific logo images, cached by vendor name
 private static Hashtable vendor_logos = new Hashtable();
 /**
  * Builds the file name as "logo-v-" + vendor + ".gif", so vendor "example" loads
  * logo-v-example.gif. A name not yet in the map makes get return null, which triggers the load
  * and the put. Hashtable accepts neither null keys nor null values, so a null vendor throws
  * NullPointerException at get, and a null result from loadImage would throw at put rather than be
  * cached.
  */
 public static Image getVendorLogo(String vendor)
 {
  Image image = (Image)vendor_logos.get(vendor);
  if (image == null)
  {
   image = IPU.loadImage("logo-v-"+vendor+".gif");
   vendor_logos.put(vendor, image);
  }
  return image;
 }
 /**
  * Kept apart from vendor_logos, so a product and a vendor with the same name still get different
  * entries and different files.
  */
 private static Hashtable product_logos = new Hashtable();
 /**
  * Same lookup-then-load as getVendorLogo with the "logo-p-" prefix: product "example" loads
  * logo-p-example.gif. The same Hashtable null rules apply to the key and to the loaded image.
  */
 public static Image getProductLogo(String product)
 {
  Image image = (Image)product_logos.get(product);
  if (image == null)
  {
   image = IPU.loadImage("logo-p-"+product+".gif");
   product_logos.put(product, image);
  }
  return image;
 }
 /**
  * One cached array per user-application set plus the broadcast switch pair; each stays null until
  * getUserAppImageSet or getBroadcastSwitchImage first asks for it.
  */
 private static Image[] images_broadcastswitch;
 private static Image[] images_launchpad;
 private static Image[] images_queuemanager;
 private static Image[] images_ripmonitor;
 private static Image[] images_controlpanel;
 private static Image[] images_swatcheditor;
 private static Image[] images_replaceeditor;
 private static Image[] images_gradationeditor;
 private static Image[] images_previewer;
 private static Image[] images_thumbnail;
 private static Image[] images_printgallery;
 private static Image[] images_signatureeditor;
 private static Image[] images_status;
 private static Image[] images_genipoll;
 private static Image[] images_dbmanager;
 private static Image[] images_icctweakeditor;
 private static Image[] images_paperprofiler;
 private static Image[] images_lineariser;
 private static Image[] images_densitometer;
 private static Image[] images_mysteryapp;
 /**
  * Slot 0 holds the on image and slot 1 the off image, so on=true returns slot 0 and on=false
  * returns slot 1. Both images load on the first call, whichever value is passed.
  */
 public static Image getBroadcastSwitchImage(boolean on)
 {
  if (images_broadcastswitch == null)
  {
   images_broadcastswitch = new Image[2];
   images_broadcastswitch[0] = IPU.loadImage("uapp-bcasts-on.gif");
   images_broadcastswitch[1] = IPU.loadImage("uapp-bcasts-off.gif");
  }
  if (on)
   return images_broadcastswitch[0];
  else
   return images_broadcastswitch[1];
 }
 //user application image sets: position 0 = list icon (30x25), 1 = desktop icon (90x72), 2 = enlarged picture (300x200), 3 = list icon of a terminated app (30x25)
 public static final Dimension USER_APP_IMAGE_LIST_DIM = new Dimension(30, 25);
 public static final Dimension USER_APP_IMAGE_DESKTOP_DIM = new Dimension(90, 72);
 public static final Dimension USER_APP_IMAGE_PRESENTING_DIM = new Dimension(300, 200);
 /**
  * Maps an application selector to its four-image set, building the set on first request and
  * returning the cached array afterwards. Any value with no case, such as 5, 8, 10, a negative
  * number or anything above 21, falls to the default general set, so an unknown selector never
  * throws and never gets null back.
  */
 public static Image[] getUserAppImageSet(int index)
 {
  switch(index)
  {
   // Selector 0 takes its list, present and listoff files from the bmgeneral names also used by
   // the default set, but loads desktop-launchpad.jpg for slot 1 instead of a uapp-desktop- file.
   case 0:
   {
    if (images_launchpad == null)
    {
     images_launchpad = new Image[4];
     images_launchpad[0] = IPU.loadImage("uapp-list-bmgeneral.gif");
     images_launchpad[1] = IPU.loadImage("desktop-launchpad.jpg");
     images_launchpad[2] = IPU.loadImage("uapp-present-bmgeneral.jpg");
     images_launchpad[3] = IPU.loadImage("uapp-listoff-bmgeneral.gif");
    }
    return images_launchpad;
   }
   case 1:
   {
    if (images_queuemanager == null)
    {
     images_queuemanager = new Image[4];
     images_queuemanager[0] = IPU.loadImage("uapp-list-qman.gif");
     images_queuemanager[1] = IPU.loadImage("uapp-desktop-qman.jpg");
     images_queuemanager[2] = IPU.loadImage("uapp-present-qman.jpg");
     images_queuemanager[3] = IPU.loadImage("uapp-listoff-qman.gif");
    }
    return images_queuemanager;
   }
   case 2:
   {
    if (images_ripmonitor == null)
    {
     images_ripmonitor = new Image[4];
     images_ripmonitor[0] = IPU.loadImage("uapp-list-ripmon.gif");
     images_ripmonitor[1] = IPU.loadImage("uapp-desktop-ripmon.jpg");
     images_ripmonitor[2] = IPU.loadImage("uapp-present-ripmon.jpg");
     images_ripmonitor[3] = IPU.loadImage("uapp-listoff-ripmon.gif");
    }
    return images_ripmonitor;
   }
   case 3:
   {
    if (images_controlpanel == null)
    {
     images_controlpanel = new Image[4];
     images_controlpanel[0] = IPU.loadImage("uapp-list-ctrlp.gif");
     images_controlpanel[1] = IPU.loadImage("uapp-desktop-ctrlp.jpg");
     images_controlpanel[2] = IPU.loadImage("uapp-present-ctrlp.jpg");
     images_controlpanel[3] = IPU.loadImage("uapp-listoff-ctrlp.gif");
    }
    return images_controlpanel;
   }
   case 4:
   {
    if (images_swatcheditor == null)
    {
     images_swatcheditor = new Image[4];
     images_swatcheditor[0] = IPU.loadImage("uapp-list-swatched.gif");
     images_swatcheditor[1] = IPU.loadImage("uapp-desktop-swatched.jpg");
     images_swatcheditor[2] = IPU.loadImage("uapp-present-swatched.jpg");
     images_swatcheditor[3] = IPU.loadImage("uapp-listoff-swatched.gif");
    }
    return images_swatcheditor;
   }
   case 6:
   {
    if (images_gradationeditor == null)
    {
     images_gradationeditor = new Image[4];
     images_gradationeditor[0] = IPU.loadImage("uapp-list-grad.gif");
     images_gradationeditor[1] = IPU.loadImage("uapp-desktop-grad.jpg");
     images_gradationeditor[2] = IPU.loadImage("uapp-present-grad.jpg");
     images_gradationeditor[3] = IPU.loadImage("uapp-listoff-grad.gif");
    }
    return images_gradationeditor;
   }
   case 7:
   {
    if (images_previewer == null)
    {
     images_previewer = new Image[4];
     images_previewer[0] = IPU.loadImage("uapp-list-previewer.gif");
     images_previewer[1] = IPU.loadImage("uapp-desktop-previewer.jpg");
     images_previewer[2] = IPU.loadImage("uapp-present-previewer.jpg");
     images_previewer[3] = IPU.loadImage("uapp-listoff-previewer.gif");
    }
    return images_previewer;
   }
   case 9:
   {
    if (images_thumbnail == null)
    {
     images_thumbnail = new Image[4];
     images_thumbnail[0] = IPU.loadImage("uapp-list-thumbnail.gif");
     images_thumbnail[1] = IPU.loadImage("uapp-desktop-thumbnail.jpg");
     images_thumbnail[2] = IPU.loadImage("uapp-present-thumbnail.jpg");
     images_thumbnail[3] = IPU.loadImage("uapp-listoff-thumbnail.gif");
    }
    return images_thumbnail;
   }
   case 11:
   {
    if (images_replaceeditor == null)
    {
     images_replaceeditor = new Image[4];
     images_replaceeditor[0] = IPU.loadImage("uapp-list-replaceed.gif");
     images_replaceeditor[1] = IPU.loadImage("uapp-desktop-replaceed.jpg");
     images_replaceeditor[2] = IPU.loadImage("uapp-present-replaceed.jpg");
     images_replaceeditor[3] = IPU.loadImage("uapp-listoff-replaceed.gif");
    }
    return images_replaceeditor;
   }
   case 12:
   {
    if (images_printgallery == null)
    {
     images_printgallery = new Image[4];
     images_printgallery[0] = IPU.loadImage("uapp-list-prtgal.gif");
     images_printgallery[1] = IPU.loadImage("uapp-desktop-prtgal.jpg");
     images_printgallery[2] = IPU.loadImage("uapp-present-prtgal.jpg");
     images_printgallery[3] = IPU.loadImage("uapp-listoff-prtgal.gif");
    }
    return images_printgallery;
   }
   // Slot 2 of this set loads uapp-present-bmgeneral.jpg, the same file used by selector 0 and the
   // default set, while its other three slots load status files.
   case 13:
   {
    if (images_status == null)
    {
     images_status = new Image[4];
     images_status[0] = IPU.loadImage("uapp-list-status.gif");
     images_status[1] = IPU.loadImage("uapp-desktop-status.jpg");
     images_status[2] = IPU.loadImage("uapp-present-bmgeneral.jpg");
     images_status[3] = IPU.loadImage("uapp-listoff-status.gif");
    }
    return images_status;
   }
   case 14:
   {
    if (images_signatureeditor == null)
    {
     images_signatureeditor = new Image[4];
     images_signatureeditor[0] = IPU.loadImage("uapp-list-impos.gif");
     images_signatureeditor[1] = IPU.loadImage("uapp-desktop-impos.jpg");
     images_signatureeditor[2] = IPU.loadImage("uapp-present-impos.jpg");
     images_signatureeditor[3] = IPU.loadImage("uapp-listoff-impos.gif");
    }
    return images_signatureeditor;
   }
   case 15:
   {
    if (images_genipoll == null)
    {
     images_genipoll = new Image[4];
     images_genipoll[0] = IPU.loadImage("uapp-list-genie.gif");
     images_genipoll[1] = IPU.loadImage("uapp-desktop-genie.jpg");
     images_genipoll[2] = IPU.loadImage("uapp-present-genie.jpg");
     images_genipoll[3] = IPU.loadImage("uapp-listoff-genie.gif");
    }
    return images_genipoll;
   }
   case 16:
   {
    if (images_dbmanager == null)
    {
     images_dbmanager = new Image[4];
     images_dbmanager[0] = IPU.loadImage("uapp-list-dbmgr.gif");
     images_dbmanager[1] = IPU.loadImage("uapp-desktop-dbmgr.jpg");
     images_dbmanager[2] = IPU.loadImage("uapp-present-dbmgr.jpg");
     images_dbmanager[3] = IPU.loadImage("uapp-listoff-dbmgr.gif");
    }
    return images_dbmanager;
   }
   case 17:
   {
    if (images_icctweakeditor == null)
    {
     images_icctweakeditor = new Image[4];
     images_icctweakeditor[0] = IPU.loadImage("uapp-list-icctw.gif");
     images_icctweakeditor[1] = IPU.loadImage("uapp-desktop-icctw.jpg");
     images_icctweakeditor[2] = IPU.loadImage("uapp-present-icctw.jpg");
     images_icctweakeditor[3] = IPU.loadImage("uapp-listoff-icctw.gif");
    }
    return images_icctweakeditor;
   }
   // Selectors 18 and 20 share one case and one cached field, so both receive the very same
   // Image[] object, and a change made through one is seen through the other.
   case 18:
   case 20:
   {
    if (images_paperprofiler == null)
    {
     images_paperprofiler = new Image[4];
     images_paperprofiler[0] = IPU.loadImage("uapp-list-pprof.gif");
     images_paperprofiler[1] = IPU.loadImage("uapp-desktop-pprof.jpg");
     images_paperprofiler[2] = IPU.loadImage("uapp-present-pprof.jpg");
     images_paperprofiler[3] = IPU.loadImage("uapp-listoff-pprof.gif");
    }
    return images_paperprofiler;
   }
   case 19:
   {
    if (images_lineariser == null)
    {
     images_lineariser = new Image[4];
     images_lineariser[0] = IPU.loadImage("uapp-list-linr.gif");
     images_lineariser[1] = IPU.loadImage("uapp-desktop-linr.jpg");
     images_lineariser[2] = IPU.loadImage("uapp-present-linr.jpg");
     images_lineariser[3] = IPU.loadImage("uapp-listoff-linr.gif");
    }
    return images_lineariser;
   }
   case 21:
   {
    if (images_densitometer == null)
    {
     images_densitometer = new Image[4];
     images_densitometer[0] = IPU.loadImage("uapp-list-densmtr.gif");
     images_densitometer[1] = IPU.loadImage("uapp-desktop-densmtr.jpg");
     images_densitometer[2] = IPU.loadImage("uapp-present-densmtr.jpg");
     images_densitometer[3] = IPU.loadImage("uapp-listoff-densmtr.gif");
    }
    return images_densitometer;
   }
   // Every unmatched selector lands here. Unlike the default of getDataTypeImageSet, this fallback
   // is cached in images_mysteryapp, so all unknown selectors share one array, built once.
   default:
   {
    if (images_mysteryapp == null)
    {
     images_mysteryapp = new Image[4];
     images_mysteryapp[0] = IPU.loadImage("uapp-list-bmgeneral.gif");
     images_mysteryapp[1] = IPU.loadImage("uapp-desktop-bmgeneral.jpg");
     images_mysteryapp[2] = IPU.loadImage("uapp-present-bmgeneral.jpg");
     images_mysteryapp[3] = IPU.loadImage("uapp-listoff-bmgeneral.gif");
    }
    return images_mysteryapp;
   }
  }
 }
 //small checkbox images
 public static final Dimension BCHECKBOX_IMAGE_DIM = new Dimension(16, 16);
 /**
  * Four images built together on the first call: slots 0 and 1 are the positive pair (on, off),
  * and slots 2 and 3 are the negative pair (true, false).
  */
 private static Image[] images_BCHECKBOX;
 /**
  * Turns the two flags into a slot: (true,true) gives 0, (true,false) gives 1, (false,true) gives
  * 2 and (false,false) gives 3. For example, positive=false and on=true return
  * bcheck_neg_true.gif. The final else is reached only by the last combination, because the three
  * tests above take the others.
  */
 public static Image getBCheckboxImage(boolean positive, boolean on)
 {
  if (images_BCHECKBOX == null)
  {
   images_BCHECKBOX = new Image[4];
   images_BCHECKBOX[0] = IPU.loadImage("bcheck_pos_on.gif");
   images_BCHECKBOX[1] = IPU.loadImage("bcheck_pos_off.gif");
   images_BCHECKBOX[2] = IPU.loadImage("bcheck_neg_true.gif");
   images_BCHECKBOX[3] = IPU.loadImage("bcheck_neg_false.gif");
  }
  Image image;
  if (positive&&on)
   image = images_BCHECKBOX[0];
  else
  if (positive&&!on)
   image = images_BCHECKBOX[1];
  else
  if (!positive&&on)
   image = images_BCHECKBOX[2];
  else
   image = images_BCHECKBOX[3];
  return image;
 }
 //datatype class images
 public static final Dimension DATATYPE_IMAGE_LIST_DIM = new Dimension(16, 16);
 public static final Dimension DATATYPE_IMAGE_DESKTOP_DIM = new Dimension(48, 48);
 private static Image[] images_DESTINATION;
 private static Image[] images_OUTPUTDRIVER;
 private static Image[] images_PAGESETUP;
 private static Image[] images_PAGESETUPPOOL;
 private static Image[] images_INPUTFILTER;
 private static Image[] images_RIPJOB;
 private static Image[] images_SSJOB;
 private static Image[] images_IMPOSITIONSIGNATURE;
 private static Image[] images_GENIPOLL;
 private static Image[] images_SSLUTCURVE;
 private static Image[] images_REPLACECOLOUR;
 private static Image[] images_SSCOMBOCOLOUR;
 private static Image[] images_USERGUI;
 private static Image[] images_SYSTEMSETTINGS;
 private static Image[] images_ICCPROFILEDATA;
 private static Image[] images_ICCTWEAKSET;
 private static Image[] images_DENSITYLUT;
 /**
  * Returns the six-image set for a data-type selector, caching each known set in its own field. In
  * every known set except selector 16, slots 0 to 2, 4 and 5 are blank placeholders, and only slot
  * 3, a list image, belongs to the type. The selector values are sparse, so a value with no case,
  * such as 0 or 12, takes the uncached default.
  */
 public static Image[] getDataTypeImageSet(int index)
 {
  switch (index)
  {
   case 11: //page setup
   {
    if (images_PAGESETUP == null)
    {
     images_PAGESETUP = new Image[6];
     images_PAGESETUP[0] = IPU.loadImage("class-blank-desk.gif");
     images_PAGESETUP[1] = IPU.loadImage("class-blank-desk.gif");
     images_PAGESETUP[2] = IPU.loadImage("class-blank-desk.gif");
     images_PAGESETUP[3] = IPU.loadImage("class-pgset-list-ok.gif");
     images_PAGESETUP[4] = IPU.loadImage("class-blank-list.gif");
     images_PAGESETUP[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_PAGESETUP;
   }
   case 15: //output driver
   {
    if (images_OUTPUTDRIVER == null)
    {
     images_OUTPUTDRIVER = new Image[6];
     images_OUTPUTDRIVER[0] = IPU.loadImage("class-blank-desk.gif");
     images_OUTPUTDRIVER[1] = IPU.loadImage("class-blank-desk.gif");
     images_OUTPUTDRIVER[2] = IPU.loadImage("class-blank-desk.gif");
     images_OUTPUTDRIVER[3] = IPU.loadImage("class-outdrv-list-ok.gif");
     images_OUTPUTDRIVER[4] = IPU.loadImage("class-blank-list.gif");
     images_OUTPUTDRIVER[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_OUTPUTDRIVER;
   }
   // Destination is the only set with its own desk images in slots 0 to 2, under ok, broken and
   // off names; slots 4 and 5 load the same broken and off desk files as slots 1 and 2.
   case 16: //destination
   {
    if (images_DESTINATION == null)
    {
     images_DESTINATION = new Image[6];
     images_DESTINATION[0] = IPU.loadImage("class-dest-desk-ok.gif");
     images_DESTINATION[1] = IPU.loadImage("class-dest-desk-broken.gif");
     images_DESTINATION[2] = IPU.loadImage("class-dest-desk-off.gif");
     images_DESTINATION[3] = IPU.loadImage("class-dest-list-ok.gif");
     images_DESTINATION[4] = IPU.loadImage("class-dest-desk-broken.gif");
     images_DESTINATION[5] = IPU.loadImage("class-dest-desk-off.gif");
    }
    return images_DESTINATION;
   }
   case 17: //combo colour
   {
    if (images_SSCOMBOCOLOUR == null)
    {
     images_SSCOMBOCOLOUR = new Image[6];
     images_SSCOMBOCOLOUR[0] = IPU.loadImage("class-blank-desk.gif");
     images_SSCOMBOCOLOUR[1] = IPU.loadImage("class-blank-desk.gif");
     images_SSCOMBOCOLOUR[2] = IPU.loadImage("class-blank-desk.gif");
     images_SSCOMBOCOLOUR[3] = IPU.loadImage("class-combocol-list-ok.gif");
     images_SSCOMBOCOLOUR[4] = IPU.loadImage("class-blank-list.gif");
     images_SSCOMBOCOLOUR[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_SSCOMBOCOLOUR;
   }
   case 19: //input filter
   {
    if (images_INPUTFILTER == null)
    {
     images_INPUTFILTER = new Image[6];
     images_INPUTFILTER[0] = IPU.loadImage("class-blank-desk.gif");
     images_INPUTFILTER[1] = IPU.loadImage("class-blank-desk.gif");
     images_INPUTFILTER[2] = IPU.loadImage("class-blank-desk.gif");
     images_INPUTFILTER[3] = IPU.loadImage("class-inflt-list-ok.gif");
     images_INPUTFILTER[4] = IPU.loadImage("class-blank-list.gif");
     images_INPUTFILTER[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_INPUTFILTER;
   }
   // User gui and system settings both load class-general-list-ok.gif into slot 3 but keep
   // separate fields, and each set calls loadImage for that file on its own.
   case 26: //user gui
   {
    if (images_USERGUI == null)
    {
     images_USERGUI = new Image[6];
     images_USERGUI[0] = IPU.loadImage("class-blank-desk.gif");
     images_USERGUI[1] = IPU.loadImage("class-blank-desk.gif");
     images_USERGUI[2] = IPU.loadImage("class-blank-desk.gif");
     images_USERGUI[3] = IPU.loadImage("class-general-list-ok.gif");
     images_USERGUI[4] = IPU.loadImage("class-blank-list.gif");
     images_USERGUI[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_USERGUI;
   }
   case 29: //system settings
   {
    if (images_SYSTEMSETTINGS == null)
    {
     images_SYSTEMSETTINGS = new Image[6];
     images_SYSTEMSETTINGS[0] = IPU.loadImage("class-blank-desk.gif");
     images_SYSTEMSETTINGS[1] = IPU.loadImage("class-blank-desk.gif");
     images_SYSTEMSETTINGS[2] = IPU.loadImage("class-blank-desk.gif");
     images_SYSTEMSETTINGS[3] = IPU.loadImage("class-general-list-ok.gif");
     images_SYSTEMSETTINGS[4] = IPU.loadImage("class-blank-list.gif");
     images_SYSTEMSETTINGS[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_SYSTEMSETTINGS;
   }
   case 30: //replace colour
   {
    if (images_REPLACECOLOUR == null)
    {
     images_REPLACECOLOUR = new Image[6];
     images_REPLACECOLOUR[0] = IPU.loadImage("class-blank-desk.gif");
     images_REPLACECOLOUR[1] = IPU.loadImage("class-blank-desk.gif");
     images_REPLACECOLOUR[2] = IPU.loadImage("class-blank-desk.gif");
     images_REPLACECOLOUR[3] = IPU.loadImage("class-replace-list-ok.gif");
     images_REPLACECOLOUR[4] = IPU.loadImage("class-blank-list.gif");
     images_REPLACECOLOUR[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_REPLACECOLOUR;
   }
   case 33: //lut curve
   {
    if (images_SSLUTCURVE == null)
    {
     images_SSLUTCURVE = new Image[6];
     images_SSLUTCURVE[0] = IPU.loadImage("class-blank-desk.gif");
     images_SSLUTCURVE[1] = IPU.loadImage("class-blank-desk.gif");
     images_SSLUTCURVE[2] = IPU.loadImage("class-blank-desk.gif");
     images_SSLUTCURVE[3] = IPU.loadImage("class-lut-list-ok.gif");
     images_SSLUTCURVE[4] = IPU.loadImage("class-blank-list.gif");
     images_SSLUTCURVE[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_SSLUTCURVE;
   }
   case 35: //imposition signature
   {
    if (images_IMPOSITIONSIGNATURE == null)
    {
     images_IMPOSITIONSIGNATURE = new Image[6];
     images_IMPOSITIONSIGNATURE[0] = IPU.loadImage("class-blank-desk.gif");
     images_IMPOSITIONSIGNATURE[1] = IPU.loadImage("class-blank-desk.gif");
     images_IMPOSITIONSIGNATURE[2] = IPU.loadImage("class-blank-desk.gif");
     images_IMPOSITIONSIGNATURE[3] = IPU.loadImage("class-impo-list-ok.gif");
     images_IMPOSITIONSIGNATURE[4] = IPU.loadImage("class-blank-list.gif");
     images_IMPOSITIONSIGNATURE[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_IMPOSITIONSIGNATURE;
   }
   case 42: //page setup pool
   {
    if (images_PAGESETUPPOOL == null)
    {
     images_PAGESETUPPOOL = new Image[6];
     images_PAGESETUPPOOL[0] = IPU.loadImage("class-blank-desk.gif");
     images_PAGESETUPPOOL[1] = IPU.loadImage("class-blank-desk.gif");
     images_PAGESETUPPOOL[2] = IPU.loadImage("class-blank-desk.gif");
     images_PAGESETUPPOOL[3] = IPU.loadImage("class-pgpool-list-ok.gif");
     images_PAGESETUPPOOL[4] = IPU.loadImage("class-blank-list.gif");
     images_PAGESETUPPOOL[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_PAGESETUPPOOL;
   }
   case 46: //genipoll
   {
    if (images_GENIPOLL == null)
    {
     images_GENIPOLL = new Image[6];
     images_GENIPOLL[0] = IPU.loadImage("class-blank-desk.gif");
     images_GENIPOLL[1] = IPU.loadImage("class-blank-desk.gif");
     images_GENIPOLL[2] = IPU.loadImage("class-blank-desk.gif");
     images_GENIPOLL[3] = IPU.loadImage("class-genpl-list-ok.gif");
     images_GENIPOLL[4] = IPU.loadImage("class-blank-list.gif");
     images_GENIPOLL[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_GENIPOLL;
   }
   case 48: //icc profile data
   {
    if (images_ICCPROFILEDATA == null)
    {
     images_ICCPROFILEDATA = new Image[6];
     images_ICCPROFILEDATA[0] = IPU.loadImage("class-blank-desk.gif");
     images_ICCPROFILEDATA[1] = IPU.loadImage("class-blank-desk.gif");
     images_ICCPROFILEDATA[2] = IPU.loadImage("class-blank-desk.gif");
     images_ICCPROFILEDATA[3] = IPU.loadImage("class-iccdata-list-ok.gif");
     images_ICCPROFILEDATA[4] = IPU.loadImage("class-blank-list.gif");
     images_ICCPROFILEDATA[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_ICCPROFILEDATA;
   }
   case 50: //icc tweak set
   {
    if (images_ICCTWEAKSET == null)
    {
     images_ICCTWEAKSET = new Image[6];
     images_ICCTWEAKSET[0] = IPU.loadImage("class-blank-desk.gif");
     images_ICCTWEAKSET[1] = IPU.loadImage("class-blank-desk.gif");
     images_ICCTWEAKSET[2] = IPU.loadImage("class-blank-desk.gif");
     images_ICCTWEAKSET[3] = IPU.loadImage("class-icctwkset-list-ok.gif");
     images_ICCTWEAKSET[4] = IPU.loadImage("class-blank-list.gif");
     images_ICCTWEAKSET[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_ICCTWEAKSET;
   }
   case 54: //density lut
   {
    if (images_DENSITYLUT == null)
    {
     images_DENSITYLUT = new Image[6];
     images_DENSITYLUT[0] = IPU.loadImage("class-blank-desk.gif");
     images_DENSITYLUT[1] = IPU.loadImage("class-blank-desk.gif");
     images_DENSITYLUT[2] = IPU.loadImage("class-blank-desk.gif");
     images_DENSITYLUT[3] = IPU.loadImage("class-densitylut-list-ok.gif");
     images_DENSITYLUT[4] = IPU.loadImage("class-blank-list.gif");
     images_DENSITYLUT[5] = IPU.loadImage("class-blank-list.gif");
    }
    return images_DENSITYLUT;
   }
   default:
   {
    //blank set, loaded anew on every call and not cached
    Image[] blank_images = new Image[6];
    blank_images[0] = IPU.loadImage("class-blank-desk.gif");
    blank_images[1] = IPU.loadImage("class-blank-desk.gif");
    blank_images[2] = IPU.loadImage("class-blank-desk.gif");
    blank_images[3] = IPU.loadImage("class-blank-list.gif");
    blank_images[4] = IPU.loadImage("class-blank-list.gif");
    blank_images[5] = IPU.loadImage("class-blank-list.gif");
    return blank_images;
   }
  }
 }
 //icc profile type images: 0=monitor 1=printer 2=scanner 3=match
 private static Image[] icctype_images = null;
 public static final Dimension ICCTYPE_IMAGE_DIM = new Dimension(16, 16);
 public static final int ICCTYPE_TOTAL = 4;
 public static Image[] getICCTypeImageSet()
 {
  if (icctype_images == null)
  {
   icctype_images = new Image[ICCTYPE_TOTAL];
   icctype_images[0] = IPU.loadImage("icc_monitor.gif");
   icctype_images[1] = IPU.loadImage("icc_printer.gif");
   icctype_images[2] = IPU.loadImage("icc_scanner.gif");
   icctype_images[3] = IPU.loadImage("icc_match.gif");
  }
  return icctype_images;
 }
 //danger sign images for dialogs, indexed by the DANGERSIGN_ constants
 private static Image[] dangersign_images = null;
 /**
  * Each DANGERSIGN_ value is the slot its image occupies; for example, DANGERSIGN_WARNING=4
  * selects sign_warn.gif. DANGERSIGNS_TOTAL is one past the last index and sets the array length.
  */
 public static final int DANGERSIGN_STOP=0, DANGERSIGN_INFO=1, DANGERSIGN_NOENTRY=2, DANGERSIGN_WINDOWSSTOP=3, DANGERSIGN_WARNING=4, DANGERSIGNS_TOTAL=5;
 /**
  * Size declared for every danger sign image; the getter loads the files as they are and does not
  * resize them.
  */
 public static final Dimension DANGERSIGN_DIM = new Dimension(41, 41);
 public static Image[] getDangerSignImageSet()
 {
  if (dangersign_images == null)
  {
   dangersign_images = new Image[DANGERSIGNS_TOTAL];
   dangersign_images[0] = IPU.loadImage("sign_danger.gif");
   dangersign_images[1] = IPU.loadImage("sign_info.gif");
   dangersign_images[2] = IPU.loadImage("sign_rounddash.gif");
   dangersign_images[3] = IPU.loadImage("sign_roundx.gif");
   dangersign_images[4] = IPU.loadImage("sign_warn.gif");
  }
  return dangersign_images;
 }
 //status hard disk animation frames
 private static Image[] driveanim_images = null;
 public static final int DRIVEANIM_FRAMECOUNT=3;
 public static final Dimension DRIVEANIM_DIM = new Dimension(70, 60);
 /**
  * Loads DRIVEANIM_FRAMECOUNT frames into slots matching their file index, all in one pass on the
  * first call.
  */
 public static Image[] getStatusHDAnimSequence()
 {
  if (driveanim_images == null)
  {
   driveanim_images = new Image[DRIVEANIM_FRAMECOUNT];
   // The ternary pads indices below 10 with one zero, so i=0 gives status-hd-00.jpg and i=2 gives
   // status-hd-02.jpg; an index of 10 or more would be used as is, as in status-hd-10.jpg.
   for (int i=0; i<DRIVEANIM_FRAMECOUNT; i++)
    driveanim_images[i] = IPU.loadImage("status-hd-"+(i<10?"0":"")+i+".jpg");
  }
  return driveanim_images;
 }
 //cd transport skip back/forward images
 private static Image[] cd_transport_images = null;
 /**
  * CDTRANSPORT_SKIPBACK and CDTRANSPORT_SKIPFW are the array slots; the getter sizes the array
  * with the literal 2, equal to CDTRANSPORT_TOTAL, so both need changing together if a slot is
  * added.
  */
 public static final int CDTRANSPORT_SKIPBACK=0, CDTRANSPORT_SKIPFW=1, CDTRANSPORT_TOTAL=2;
 public static Image[] getCDTransportImageSet()
 {
  if (cd_transport_images == null)
  {
   cd_transport_images = new Image[2];
   cd_transport_images[0] = IPU.loadImage("cd-skip-left.gif");
   cd_transport_images[1] = IPU.loadImage("cd-skip-right.gif");
  }
  return cd_transport_images;
 }
 //next/previous/done images for wizards
 private static Image[] wizard_images = null;
 /**
  * WIZARD_NEXT=0 selects wiz-next.gif, WIZARD_PREVIOUS=1 wiz-prev.gif and WIZARD_DONE=2
  * wiz-done.gif; the array length used by the getter is the literal 3, equal to WIZARD_TOTAL.
  */
 public static final int WIZARD_NEXT=0, WIZARD_PREVIOUS=1, WIZARD_DONE=2, WIZARD_TOTAL=3;
 public static Image[] getWizardImageSet()
 {
  if (wizard_images == null)
  {
   wizard_images = new Image[3];
   wizard_images[0] = IPU.loadImage("wiz-next.gif");
   wizard_images[1] = IPU.loadImage("wiz-prev.gif");
   wizard_images[2] = IPU.loadImage("wiz-done.gif");
  }
  return wizard_images;
 }
 //icc profile tweaker images; only the reset image is loaded
 private static Image[] icctweaker_images = null;
 /**
  * RESET_OFFSET names slot 0. The array has ICCTWEAKER_TOTAL slots, but the getter assigns slot 1
  * nowhere, so reading it returns null.
  */
 public static final int RESET_OFFSET=0, ICCTWEAKER_TOTAL=2;
 public static Image[] getICCTweakerImageSet()
 {
  if (icctweaker_images == null)
  {
   icctweaker_images = new Image[2];
   icctweaker_images[0] = IPU.loadImage("iccted-reset.gif");
  }
  return icctweaker_images;
 }
 //numeric field up/down arrow images
 private static Image[] numeric_field_images = null;
 /**
  * NUMERIC_FIELD_UP=0 and NUMERIC_FIELD_DOWN=1 are the slots of the up and down arrow images; the
  * array length 2 used by the getter equals NUMERIC_FIELD_TOTAL.
  */
 public static final int NUMERIC_FIELD_UP=0, NUMERIC_FIELD_DOWN=1, NUMERIC_FIELD_TOTAL=2;
 public static Image[] getNumericFieldImageSet()
 {
  if (numeric_field_images == null)
  {
   numeric_field_images = new Image[2];
   numeric_field_images[0] = IPU.loadImage("numeric-up-arrow.gif");
   numeric_field_images[1] = IPU.loadImage("numeric-down-arrow.gif");
  }
  return numeric_field_images;
 }
 //alignment positioner images
 private static Image[] alpos_images = null;
 /**
  * The first three constants index the horizontal images and the next three the vertical ones, in
  * the order the getter loads them; for example, ALPOS_V_MIDDLE=4 selects alpos_v_middle.gif.
  * ALIGNMENT_POSITION_TOTAL equals the array length of 6.
  */
 public static final int ALPOS_H_LEFT=0, ALPOS_H_CENTRE=1, ALPOS_H_RIGHT=2, ALPOS_V_TOP=3, ALPOS_V_MIDDLE=4, ALPOS_V_BOTTOM=5, ALIGNMENT_POSITION_TOTAL=6;
 public static Image[] getAlignmentPositionImageSet()
 {
  if (alpos_images == null)
  {
   alpos_images = new Image[6];
   alpos_images[0] = IPU.loadImage("alpos_h_left.gif");
   alpos_images[1] = IPU.loadImage("alpos_h_centre.gif");
   alpos_images[2] = IPU.loadImage("alpos_h_right.gif");
   alpos_images[3] = IPU.loadImage("alpos_v_top.gif");
   alpos_images[4] = IPU.loadImage("alpos_v_middle.gif");
   alpos_images[5] = IPU.loadImage("alpos_v_bottom.gif");
  }
  return alpos_images;
 }
}
