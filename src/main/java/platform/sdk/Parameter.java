/*
 * Collects device and environment values: OS name and version, connection family and speed class,
 * package name, carrier, a hashed device identifier, and a location with a reverse-geocoded place.
 * Most getters catch their own exceptions and fall back to an empty string, or to zeros for
 * location, so failures show up only as blank values. getLocationFromCell returns an array that a
 * registered listener keeps updating later. Its two values can be passed to getCountryName, which
 * skips geocoding for 0,0. md5 is the static helper used to hash the device id.
 */
package platform.sdk;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * Parameters consist of  areas (country,city...), OS Name, OS Version, 
 * Connection Type e.g. wifi etc,  
 *
 */
public class Parameter {
	
	public String getOSName() {
		return "android";
	}

	/**
	 * Return OS Version of mobile device
	 */
	public String getOSversion() {
		String OSversionRelease = "";

		try {
			// Build.VERSION.RELEASE is a static field holding the user-visible version string, for
			// example "4.4.2".
			OSversionRelease = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return OSversionRelease;
	}

	/**
	 * These local subtype ids are used as case labels next to the TelephonyManager constants in
	 * both switch statements below.
	 */
	public static final int NETWORK_TYPE_IDEN = 11;
	public static final int NETWORK_TYPE_EVDO_B = 12;
	public static final int NETWORK_TYPE_LTE = 13;
	public static final int NETWORK_TYPE_EHRPD = 14;
	public static final int NETWORK_TYPE_HSPAP = 15;
	
	
	/**
	 * Returns 2G, 3G, 4G for mobile networks, empty otherwise
	 */
	public String getConnectionSpeed(Context context) {

		String strNetworkType = "";

		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMan.getActiveNetworkInfo();
			int netType = info.getType();
			int netSubtype = info.getSubtype();

			if (netType == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "";
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				switch (netSubtype) {
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
					strNetworkType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:					
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:				
					strNetworkType = "3G";
					break;
				case NETWORK_TYPE_EVDO_B:
					strNetworkType = "3G";
					break;
				case NETWORK_TYPE_HSPAP:
					strNetworkType = "3G";
					break;
				// Subtype 11 is handled like the default case and maps to an empty speed class.
				case NETWORK_TYPE_IDEN:
					strNetworkType = "";
					break;
				case NETWORK_TYPE_LTE:
					strNetworkType = "4G";
					break;
				case NETWORK_TYPE_EHRPD:
					strNetworkType = "4G";
					break;
				default:
					strNetworkType = "";
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strNetworkType;

	}

	/**
	 * Returns "wifi" for Wi-Fi, "CDMA" or "GSM" for known mobile subtypes, and "" for any other
	 * network type or when there is no active network. For example, subtype 14 gives "GSM" and
	 * subtype 12 gives "CDMA".
	 */
	public String getConnectionType(Context context) {

		String strNetworkType = "";

		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMan.getActiveNetworkInfo();
			int netType = info.getType();
			int netSubtype = info.getSubtype();

			if (netType == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "wifi";
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {

				switch (netSubtype) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					strNetworkType = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					strNetworkType = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					strNetworkType = "GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					strNetworkType = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					strNetworkType = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					strNetworkType = "GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					strNetworkType = "GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					strNetworkType = "GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					strNetworkType = "GSM";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					strNetworkType = "GSM";
					break;
				case NETWORK_TYPE_EVDO_B:
					strNetworkType = "CDMA";
					break;
				case NETWORK_TYPE_LTE:
					strNetworkType = "GSM";
					break;
				case NETWORK_TYPE_EHRPD:
					strNetworkType = "GSM";
					break;
				case NETWORK_TYPE_HSPAP:
					strNetworkType = "GSM";
					break;

				// Subtype 11 has no case here, so it also reaches the default branch and yields
				// "".
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					strNetworkType = "";
					break;
				default:

					strNetworkType = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strNetworkType;
	}

	/**
	 * Return total package name of application  
	 */

	public String getPackageName(Context context) {

		String strApplicationName = "";

		try {
			// Reads the package name from the application context, so every caller in the same app
			// gets the same value.
			strApplicationName = context.getApplicationContext().getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strApplicationName;
	}

	/**
	 * A fixed label naming the hash that getUDIDValue applies.
	 */
	public String getUDIDHashType() {
		return "md5";
	}

	public String getUDIDType() {
		return "android_id";
	}

	/**
	 * Hashes the telephony device id with md5. If the id is null, md5 returns null, so this method
	 * then returns null rather than "". Any exception, such as a missing permission, leaves the
	 * empty string.
	 */
	public String getUDIDValue(Context context) {

		String UDIDHashedValue = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			UDIDHashedValue = md5(telephonyManager.getDeviceId());
		} catch (Exception e) {
		}

		return UDIDHashedValue;
	}

	/**
	 * Return version of Api 
	 */
	public String getApiVersion() {
		return "2.00";
	}


	/**
	 * The ip address is not determined; always returns an empty string
	 */
	public String getIPaddress() {
		String ipAddress = "";
		return ipAddress;
	}

	public String getCarrierName(Context context) {

		String carrierName = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);

			// Returns the operator name reported by the telephony service; it can be empty even
			// without an exception.
			carrierName = telephonyManager.getNetworkOperatorName();
		} catch (Exception e) {
		}

		return carrierName;
	}

	/** The listener that getLocationFromCell registered last. */
	static LocationListener locationListener;

	/**
	 * Starts from {0, 0}, fills the array from the network provider's last known fix if one
	 * exists, then registers a listener. requestLocationUpdates throws when the calling thread has
	 * no Looper; the catch only prints the error, and the array keeps whatever the last-known fix
	 * supplied.
	 */
	public double[] getLocationFromCell(Context context) {

		final double locationCoordinates[] = { 0, 0 };

		try {

			// Obtain the shared Location Manager
			// instance which manages the device location sensors.

			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			// Last location known to the NETWORK_PROVIDER, if any
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();

				locationCoordinates[0] = latitude;
				locationCoordinates[1] = longitude;
			}

			// The listener keeps writing into the same array after it has been returned, so the
			// caller's values can change later. The previous call's listener is removed first, so
			// one listener at most stays registered.
			if (locationListener != null)
				lm.removeUpdates(locationListener);
			locationListener = new LocationListener() {
				public void onLocationChanged(Location location) {
					// Called when a new location is found by the network
					// location provider.
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();

					locationCoordinates[0] = latitude;
					locationCoordinates[1] = longitude;
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}
			};
			// 24 * 3600 * 1000 = 86,400,000 ms, one day, is passed as the minimum time between
			// updates; 10 is the minimum distance in metres.
			int iTime = 24 * 3600 * 1000;
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, iTime, 10, locationListener);
		} catch (Exception e) {

			System.out.println("GET: Build LatLong Exception  = " + e.getLocalizedMessage());
			System.out.println("GET: Build LatLong Exception  = " + e.getMessage());
			e.printStackTrace();

		}

		return locationCoordinates;

	}

	/**
	 * Returns {feature, locality, country}. Geocoding is skipped only when both coordinates are
	 * exactly 0, which matches the default from getLocationFromCell. If the geocoder returns an
	 * empty list, get(0) throws and all three entries are reset to "". Address getters can return
	 * null, so entries may be null on success.
	 */
	public String[] getCountryName(Context context, double lat, double lng) {

		String[] addressArray = { "", "", "" };
		
		if(lat!=0.0 || lng!=0.0){
			Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
	
			try {
				List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
				Address addressObj = addresses.get(0);
	
				 addressObj.getAddressLine(0);
				 String CountryName = addressObj.getCountryName();
				 String Locality = addressObj.getLocality();
				 String feature = addressObj.getFeatureName();
	
				 addressArray[0] = feature;
				 addressArray[1] = Locality;
				 addressArray[2] = CountryName;
	
			} catch (Exception e) {
				System.out.println("GET: Build getCountryName = " + e.getMessage());
	
				addressArray[0] = "";
				addressArray[1] = "";
				addressArray[2] = "";
			}
		}
		return addressArray;
	}

	/**
	 * Returns null for null input and also when MD5 is unavailable. The signum 1 makes the
	 * BigInteger positive, and toString(16) drops leading zeros. For example, a digest whose first
	 * byte is 0x0a gives 31 hex characters instead of 32.
	 */
	public static String md5(String input) {

		String md5 = null;

		if (null == input)
			return null;

		try {

			// Create MessageDigest object for MD5
			MessageDigest digest = MessageDigest.getInstance("MD5");

			// Update input string in message digest
			digest.update(input.getBytes(), 0, input.length());

			// Converts message digest value in base 16 (hex)

			md5 = new BigInteger(1, digest.digest()).toString(16);

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		return md5;
	}
}
