/*
 * Holds process-wide static state that the package's classes read and write directly:
 * configuration values kept as strings, vectors of ad views with their types and URLs, and stacks
 * of header and footer zone ids. It also keeps checkpoint values, banner count limits and request
 * endpoint strings. Nothing is per-instance. removeObjects() unwinds the most recent entries from
 * these collections for a header/footer pair, keeping HandleLayout.strZoneIDArr pointed at the ids
 * now on top.
 */
package platform.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

public class SingleT {
    public static final String TAG ="ST";
    public static final String TAG1 ="R-Obj"; // Remove Objects TAG
    
      public static String strHeaderFooterPlacement;
        
        public static String strPublisherId;
        /**
         * Package-private copies of configuration values, held as text like the columns of
         * RunTimeConfParamsTable; any conversion to numbers happens where they are read.
         */
        static String strAdPlacementLaunchSplash;
        static String strAdPlacementExitSplash;
        static String strSkipToAppearAfter;
        static String strSkipTextLaunchSplash;
        static String strSkipTextExitSplash;
        static String strLaunchSplashNotClick;
        static String strExitSplashNotClick;
        static String strAdToCloseAfter;
        static String strAdText;
        static String strAdTextDelay;
        static String strVideoLandMode;
        static String strBannerExpTime;
        static String strCreativeExpTime;
        static String strMaxNumBannersVideo;
        static String strMaxNumBannersInter;
        static String strMaxNumBannersImage;
        static String strMaxNumBannerstext;
        static String strAutoRefreshRate;
        static String strXmlRetryLimit;
        static String strAdFetchTimeout;

    /**
     * Raw Vectors used as stacks: removeObjects() pops the last entry of vViews, vTypes, vClickURL
     * and vLogURL together, once for each removed layout that has children.
     */
    public static Vector vViews = new Vector();
    public static Vector vTypes = new Vector();
    public static Vector vClickURL=new Vector();
    public static Vector vClickTrackURL=new Vector();
    public static Vector vLogURL=new Vector();
    public static Vector vHandleLayouts = new Vector();
    /**
     * Zone ids are pushed here per header or footer; the last element is the current one, copied
     * into HandleLayout.strZoneIDArr.
     */
    public static Vector vHeaderZoneIds=new Vector();
    public static Vector vFooterZoneIds=new Vector();

    static String strSingleTClickURL="";
    static String strSingleTLogURL="";
    static String strSingleTImagePath="";
    static String strSingleTClickTrackURL="";

    /**
     * Checkpoints ascend in steps of 25 from 0 to 100.
     */
    public static double iStartVideoValue=0;
    public static double iFirstVideoValue=25;
    public static double iSecondVideoValue=50;
    public static double iThirdVideoValue=75;
    public static double iFinalVideoValue=100;

    /**
     * Lower bounds paired with the imax values below, giving 5 and 10 for each of the video,
     * interstitial, image and text banners.
     */
    public static int iminVideoBanners=5;
    public static int iminInterstitialBanners=5;
    public static int iminImageBanners=5;
    public static int iminTextBanners=5;

    public static int imaxVideoBanners=10;
    public static int imaxInterstitialBanners=10;
    public static int imaxImageBanners=10;
    public static int imaxTextBanners=10;

    public static int iCheck=0;
    static long lTimeXml=0;
    static ArrayList<Long> arrListTimeVideo=new ArrayList();
    static ArrayList<Long> arrListTimeInter=new ArrayList();
    static ArrayList<Long> arrListTimeImage=new ArrayList();
    static ArrayList<Long> arrListTimeImpressions=new ArrayList();
    static ArrayList<Long> arrListTimeVidTrack=new ArrayList();

    public static boolean boolDebug=false;


    public static String BaseUrl="http://r.platform.adsdk.example/www/delivery/79spcjs.php?id=118&secretkey=YOUR_SECRET_KEY&out=xml&sourceType=apk_aj&ajv=1.1.01";
    public static String adminBaseUrl="http://admin.adsdk.example/www/delivery/79spcjs.php?id=118&secretkey=YOUR_SECRET_KEY&out=xml&sourceType=apk_aj&ajv=1.1.01";
    /**
     * Ends with '?', so a query string can be appended directly.
     */
    public static String RuntimeConfigURL="http://r.platform.adsdk.example/www/delivery/79apc.php?";
    public static String strOppurtunityUrl="http://m.platform.adsdk.example/www/delivery/79lgo.php?id=143&bl=launch";


    /**
     * SingleT declares no constructor and no instance fields, so this creates and discards an
     * empty object; all state lives in static fields.
     */
    public static void callOnce()
     {
        new SingleT();
     }

    public static void setValue(int ii)
    {
        iCheck=ii;
    }

  // Drops the latest zone ids and the ad objects kept for the given header/footer layouts
  public static void removeObjects(HandleLayout hlHeader, HandleLayout hlFooter)
      {
          try
          {
              // Sets the wait time held by ExploringDBForBanners to zero before any removal.
              ExploringDBForBanners.iThreadWaitingTime=0;

              // Every pop is guarded by a size check, so an empty collection is skipped instead of
              // throwing.
              if(HandleLayout.vContexts.size()>0) {HandleLayout.vContexts.remove(HandleLayout.vContexts.size()-1);}
              if(vHeaderZoneIds.size()>0) {vHeaderZoneIds.remove(vHeaderZoneIds.size()-1);}
              if(vFooterZoneIds.size()>0) {vFooterZoneIds.remove(vFooterZoneIds.size()-1);}
              // After popping, the new last id becomes current, or "" when none remain. For
              // example, vHeaderZoneIds [7, 12] loses 12 and strZoneIDArr[0] becomes "7", while
              // [12] leaves the vector empty and sets "". Index 0 holds the header id and index 1
              // the footer id.
              if(vHeaderZoneIds.size()>0) { HandleLayout.strZoneIDArr[0]=""+vHeaderZoneIds.get(vHeaderZoneIds.size()-1);}
                else { HandleLayout.strZoneIDArr[0]="";}
              if(vFooterZoneIds.size()>0) { HandleLayout.strZoneIDArr[1]=""+vFooterZoneIds.get(vFooterZoneIds.size()-1);}
                else { HandleLayout.strZoneIDArr[1]="";}

              try
              {
                      // Layouts are matched by reference (==), not by equals(), and the footer is
                      // handled before the header.
                      if (hlFooter!=null)
                      {

          for(int i=0;i<vHandleLayouts.size();i++)
                      {
                          if(hlFooter==vHandleLayouts.get(i))
                  {
                      // The child count is read before removal. A layout with no children removes
                      // nothing else; otherwise the last entry of each of the four ad vectors is
                      // popped, not an entry tied to this layout.
                      int iChildCount = ((HandleLayout) vHandleLayouts.get(i)).getChildCount();
              vHandleLayouts.remove(i);
              if(iChildCount>0)
              {
                  if(vClickURL.size()>0){vClickURL.remove(vClickURL.size()-1);}
                  if(vLogURL.size()>0){vLogURL.remove(vLogURL.size()-1);}
                  if(vViews.size()>0){vViews.remove(vViews.size()-1);}
                  if(vTypes.size()>0){vTypes.remove(vTypes.size()-1);}
              }
                  }
                      }
                      }

                      if (hlHeader!=null)
              {
                  for(int i=0;i<vHandleLayouts.size();i++)
                  {
                      if(hlHeader==vHandleLayouts.get(i))
                      {
                          int iChildCount = ((HandleLayout) vHandleLayouts.get(i)).getChildCount();
                          vHandleLayouts.remove(i);
                          if(iChildCount>0)
                          {
                              if(vClickURL.size()>0){vClickURL.remove(vClickURL.size()-1);}
                              if(vLogURL.size()>0){vLogURL.remove(vLogURL.size()-1);}
                              if(vViews.size()>0){vViews.remove(vViews.size()-1);}
                              if(vTypes.size()>0){vTypes.remove(vTypes.size()-1);}
                          }
                      }
                  }
              }
              }
              catch (Exception e)
              {
                  // Errors in the layout removal, such as an element of vHandleLayouts failing the
                  // HandleLayout cast, are logged here and do not undo the zone-id changes above.
                  Log.i(TAG, "R-Obj Error is = "+e.toString());
              }
          }
          catch (Exception e)
          {
              // Catches failures in the zone-id section; when that part throws, the layout removal
              // is skipped entirely.
              Log.i(TAG, "R-Obj Error(outer catch) is = "+e.toString());
          }
      }
}
