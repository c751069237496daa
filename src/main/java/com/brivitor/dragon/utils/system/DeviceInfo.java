package com.brivitor.dragon.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.R;
import com.brivitor.dragon.analytics.AnalyticsManager;
import com.brivitor.dragon.helper.data.DataUtils;
import com.brivitor.dragon.utils.common.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
	/** Singleton instance */
	private static DeviceInfo instance;

	/** Process activity manager */
	private ActivityManager activityManager = null;
	private ConnectivityManager connectivityManager = null;


	/** Design width */
	private float designWidth = 960;

	/** Design height */
	private float designHeight = 640;

	/** Version of os */
	private String osVersion = "";

	/** Device model: brand_model_product */
	private String deviceModel = "";

	/** Max frequence */
	private long cpuMaxFreq;

	/** mac address for wi-fi */
	private String wifiMacAddress = "";

	/** Device ID */
	public static String deviceId = "";

	/** Android ID */
	private String androidId = "";
	
	/** UDID */
	private String udid = "";
	
	/** Total memory */
	private long totalMemory;

	/** Heap size per app in MB */
	private int heapSizeMb;

	/** Available memory of device */
	private long availMemory;

	/** Memory threshold */
	private long memoryThreshold;

	/** Screen size */
	private int screenWidth, screenHeight;

	/** Screen scale factor */
	private float heightScale = 1.0f, widthScale = 1.0f;

	/** Device language **/
	private String language;

	/** Country */
	private String country;

	/** Current time zone id */
	private String timeZoneId;

	/** Application package name */
	private String packageName = "";

	/** Version name */
	private String versionName = "";

	/** Version code */
	private int versionCode;

	/** Application name */
	private String appName = "";

	/** Document path */
	private String docPath;

	/** Application path */
	private String appPath;

	/** Home path */
	private String homePath;

	/** Temporary path */
	private String tempPath;

	/** OBB file path */
	private String obbPath;

	/** Mac address of the first non-loopback IPv4 interface */
	public static String networkMacAddress = "";

	/**
	 * @param activity Activity used to look up system services
	 */
	@SuppressWarnings("deprecation")
	public DeviceInfo(Activity activity) {
		activityManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
		connectivityManager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		initialize();
	}

	/**
	 * Static initialization of device info
	 */
	public static void init() {
		// Must run before any getter is used. Most getters dereference instance without a null
		// check, so they throw before init() or after release().
		instance = new DeviceInfo(GameActivity.instance);
		// These static fields are filled after the instance exists, and they do not depend on it.
		deviceId = getDeviceId();
		networkMacAddress = getNetworkMacAddress();
	}
    
    /**
     * Load application information
     */
    private void loadAppInfo() {
    	// Get application name
    	appName = GameActivity.instance.getString(R.string.app_name);
    	
    	// Get android ID and package name
    	androidId = Settings.Secure.getString(GameActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    	packageName = GameActivity.instance.getPackageName();
    	PackageManager packageManager = GameActivity.instance.getPackageManager();
		try {
			// If the lookup fails, versionName keeps "" and versionCode keeps 0.
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException("DeviceInfo", e);
		}
		Logger.verbose("DeviceInfo", String.format("VersionName: %s, versionCode: %d", versionName, versionCode));
    }
    
    /**
     * Load memory information
     */
    private void loadMemoryInfo() {
    	//Get total memory of device
    	totalMemory = readTotalMemory() * 1024;
    	
    	// Get heap size
    	heapSizeMb = this.activityManager.getMemoryClass();
    	
    	// Get available memory from system
    	ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
    	this.activityManager.getMemoryInfo(outInfo);
    	availMemory = outInfo.availMem;
		memoryThreshold = outInfo.threshold;

		Logger.verbose("DeviceInfo", String.format("Total memory: %s", DataUtils.formatSize(totalMemory)));
		Logger.verbose("DeviceInfo", String.format("Heapsize per app: %dMB", heapSizeMb));
		Logger.verbose("DeviceInfo", String.format("Current available memory: %s", DataUtils.formatSize(availMemory)));
		Logger.verbose("DeviceInfo", String.format("Threshold of available memory: %s", DataUtils.formatSize(memoryThreshold)));
		Logger.verbose("DeviceInfo", "Is current state low memory: " + outInfo.lowMemory);
    }
    
    /**
     * Load path information
     */
    private void loadPathInfo() {
		File files = GameActivity.instance.getFilesDir();
		// appPath and docPath live under the internal files directory. Only docPath, homePath and
		// tempPath are passed to createDirectory.
		appPath = files.getAbsolutePath() + "/AppData";
		docPath = files.getAbsolutePath() + "/Documents";
		homePath = GameActivity.instance.getFilesDir().getAbsolutePath();
		tempPath = GameActivity.instance.getCacheDir().getAbsolutePath();
		// Follows the standard Android OBB location on external storage:
		// <external>/Android/obb/<package>.
		obbPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/obb/" + GameActivity.instance.getPackageName();

		// Create directories if needed
		createDirectory(docPath);
		createDirectory(homePath);
		createDirectory(tempPath);

		// Output the result
		Logger.info("DeviceInfo",
				String.format("appPath: %s\ndocPath: %s\nhomePath: %s\ntempPath: %s\nobbPath: %s", 
						appPath, docPath, homePath, tempPath, obbPath));
    }
    
    /**
     * Load device information
     */
    private void loadDeviceInfo() {
    	// Get version of os
    	osVersion = Build.VERSION.RELEASE;
    	
    	// Get device model
    	deviceModel = String.format("%s_%s_%s", Build.BRAND, Build.MODEL, Build.PRODUCT);
    	
    	// Get max frequence
    	cpuMaxFreq = getCpuMaxFreq();
    	
    	// Get Mac address
    	wifiMacAddress = readWifiMacAddress();
    	
    	// Get UDID
		udid = computeUdid();
		
		Logger.verbose("DeviceInfo", String.format("osVersion: %s", osVersion));
		Logger.verbose("DeviceInfo", String.format("deviceVersion: %s", deviceModel));
		Logger.verbose("DeviceInfo", String.format("CPU max frequence: %d", cpuMaxFreq));
		Logger.verbose("DeviceInfo", String.format("Mac Address: %s", wifiMacAddress));
		Logger.verbose("DeviceInfo", String.format("UDID: %s", udid));
		Logger.verbose("DeviceInfo", String.format("CPU_ABI: %s", Build.CPU_ABI));
		Logger.verbose("DeviceInfo", String.format("CPU_ABI2: %s", Build.CPU_ABI2));
    }    
    
    /**
     * Load screen information
     */
    private void loadScreenInfo() {
		Display display = GameActivity.instance.getWindowManager().getDefaultDisplay();
		// Is landscape?
		boolean isLandscape = display.getWidth() > display.getHeight();
		// Get stored screen width and screen height
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Get screen ratio (long side / short side)
		float screenRatio = (isLandscape ? (float)screenWidth / screenHeight : (float) screenHeight / screenWidth);
		// Ratio thresholds sit halfway between the target shapes: 1.6388888 is the midpoint of 3:2
		// (1.5) and 16:9 (1.7778), and 17/12 (1.4167) is the midpoint of 4:3 (1.3333) and 3:2. For
		// example, 1280x720 gives 1.778, so the design size is 1136x640.
		if (screenRatio > 1.6388888f) // ~16:9 (iPhone 5)
		{
			designWidth = isLandscape ? 1136 : 640;
			designHeight = isLandscape ? 640 : 1136;
		} 
		else if (screenRatio < (17.0f / 12.0f)) // Normal XGA 4:3
		{
			designWidth = isLandscape ? 1024 : 768;
			designHeight = isLandscape ? 768 : 1024;
		} 
		else // Normal VGA ~ 3:2 (iPhone4S)
		{
			designWidth = isLandscape ? 960 : 640;
			designHeight = isLandscape ? 640 : 960;	
		}
		// Each axis is scaled on its own, so the two factors can differ. For example, 1280x720
		// against 1136x640 gives widthScale 1.127 and heightScale 1.125.
		widthScale = screenWidth / designWidth;
		heightScale = screenHeight / designHeight;
		Logger.verbose("DeviceInfo", String.format("Screen size: %d x %d, widthScale: %f, heightScale: %f",
					screenWidth, screenHeight, widthScale, heightScale));

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
    }

    /**
     * Initialized device information
     */
    private void initialize() {
    	// loadDeviceInfo sets androidId through computeUdid, and loadAppInfo reads it again later.
    	// Every other step is independent of order.
    	loadDeviceInfo();
    	loadMemoryInfo();
    	loadScreenInfo();
    	loadLocaleInfo();
    	loadAppInfo();
    	loadPathInfo();
    }
    
    /**
     * Load locale information
     */
    private void loadLocaleInfo() {
    	// Get language
    	language = DataUtils.getDefaultLanguage();
    	
    	// Get country
    	country = Locale.getDefault().getCountry();
    	
    	// Get time zone ID
    	timeZoneId = TimeZone.getDefault().getID();
    	
    	Logger.verbose("DeviceInfo", "Language: " + language);
    	Logger.verbose("DeviceInfo", "Country: " + country);
    	Logger.verbose("DeviceInfo", "TimeZone: " + timeZoneId);
    }

    /**
     * Finalization of device info
     */
    public static void release() {
    	// Only activityManager and instance are cleared. After this, the screen-size getters
    	// return 0 and the other getters throw.
    	if (instance != null) {
    		instance.activityManager = null;
    		instance = null;
    	}
    }
    
    /**
     * Create directory to store files
     * @param path Directory path
     */
    private void createDirectory(String path) {
    	try {
			File file = new File(path);
			// mkdirs reports failure by returning false rather than throwing, and that result is
			// not checked. An existing directory is left as it is.
			file.mkdirs();
		} catch (Exception e) {
			Logger.logException("DeviceInfo", e);
		}
    }
    
    /**
	 * Get android ID
	 * @return Android ID
	 */
    public static String getAndroidId() {
		return instance.androidId;
	}
    
    /**
     * Get application name
     * @return Application name
     */
    public static String getAppName() {
    	return instance.appName;
    }
    
    /**
     * Get application path
     * @return Application path
     */
    public static String getAppPath() {
    	return instance.appPath;
    }

	/**
	 * Get connectivity manager
	 * @return Connectivity manager
	 */
	public static ConnectivityManager getConnectivityManager () {
		return instance.connectivityManager;
	}

    /**
     * Read max frequence of cpu
     * @return Max frequence, 0 if it can't be read
     */
	private long getCpuMaxFreq() {
		String cpu = "";
		Process process = null;
		try {
			String[] args = { "/system/bin/cat",
			"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder builder = new ProcessBuilder(args);
			process = builder.start();
			InputStream inputStream = process.getInputStream();
			byte[] buffer = new byte[24];
			// The file is read in 24-byte chunks and concatenated, then trimmed before parsing.
			while (inputStream.read(buffer) != -1) {
				cpu = cpu + new String(buffer);
			}
			inputStream.close();
		} catch (IOException ex) {
			Logger.logException("DeviceInfo", ex);
			cpu = "";
		} finally {
			// Also closes the child's streams.
			if (process != null)
				process.destroy();
		}

		// Returns 0 when nothing was read or the text is not a number.
		if (cpu.equals(""))
			return 0;

		try {
			return Long.valueOf(cpu.trim());
		} catch (Exception e) {
			Logger.logException("DeviceInfo", e);
		}

		return 0;
	}
    
    /**
     * Get device model
     * @return Device model
     */
    public static String getDeviceModel() {
    	return instance.deviceModel;
    }
    
    /**
     * Get document path
     * @return Document path
     */
    public static String getDocPath() {
    	return instance.docPath;
    }
    
    /**
     * Get height scale factor
     * @return Height scale factor
     */
	public static float getHeightScale() {
		return instance.heightScale;
	}

    /**
     * @return the deviceId
     */
    private static final String getDeviceId() {
    	return AnalyticsManager.getDeviceId(GameActivity.instance);
    }

    /**
     * Get language
     * @return Language
     */
    public static String getLanguage() {
    	return instance.language;
    }

    private static InetAddress getLocalAddress() {
		InetAddress ip = null;
		try {
			Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {
				NetworkInterface ni = en_netInterface.nextElement();
				Enumeration<InetAddress> en_ip = ni.getInetAddresses();

				while (en_ip.hasMoreElements()) {
					ip = en_ip.nextElement();
					// Keeps the first address that is not loopback and contains no ':' (IPv4
					// only). Resetting to null stops a rejected address from being returned.
					if (!ip.isLoopbackAddress()
							&& ip.getHostAddress().indexOf(":") == -1)
						break;
					else
						ip = null;
				}

				// Stops at the first interface that supplied a usable address.
				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}

	private static String getNetworkMacAddress() {
		String macAddress = "";
		try {
			InetAddress ip = getLocalAddress();
			NetworkInterface network;
			// Any failure here, including when no address was found, leaves the result as "".
			network = NetworkInterface.getByInetAddress(ip);
			byte[] mac = network.getHardwareAddress();


			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < mac.length; i++) {
				if(i!=0) {
					sb.append(':');
				}
				// The & 0xFF stops negative bytes from sign-extending. 0 + s prefixes "0" to
				// single digits, so byte 0x0A becomes "0a" and, after upper-casing, "0A".
				String s = Integer.toHexString(mac[i] & 0xFF);
				sb.append(s.length()==1?0+s:s);
			}
			macAddress = sb.toString().toUpperCase();

		} catch (Exception ex) { // Catch exception if any
		}

		return macAddress;
	}

    /**
     * Get mac address for wifi networks
     * @return Mac address
     */
    public static String getWifiMacAddress() {
    	return instance.wifiMacAddress;
    }

	/**
	 * read mac address for wi-fi
	 */
    @SuppressWarnings("deprecation")
	private String readWifiMacAddress() {

		String macAddress = "";

		WifiManager wifiManager = (WifiManager) GameActivity.instance
				.getSystemService(Context.WIFI_SERVICE);
		// Returns "" when there is no connection info or no MAC address.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			macAddress = wifiInfo.getMacAddress();
		} else {
			Logger.debug("DeviceInfo", String.format(
					"wifiInfo == null? %s, wifiInfo.getMacAddress() == null? %s",
					wifiInfo == null, wifiInfo == null || wifiInfo.getMacAddress() == null));
		}

		return macAddress;
	}

    /**
     * Get version of OS
     * @return Version of OS
     */
    public static String getOsVersion() {
    	return instance.osVersion;
    }
    
    /**
     * Get package name
     * @return Package name
     */
    public static String getPackageName() {
    	return instance.packageName;
    }
    
    /**
     * Get screen height
     * @return Screen height
     */
    public static int getScreenHeight() {
    	// Null-checked so layout code can call it before init() or after release(). In that case
    	// it returns 0.
    	if (instance != null) {
    		return instance.screenHeight;
		}

    	return 0;
    }

    /**
     * Get Screen width
     * @return Screen Width
     */
    public static int getScreenWidth() {
		if (instance != null) {
			return instance.screenWidth;
		}

		return 0;
	}

    /**
     * @return the timeZoneId
     */
    public static String getTimeZoneId() {
		return instance.timeZoneId;
	}

	/**
	 * Get total memory of device in kB, this information is got from /proc/meminfo
	 * file
	 * 
	 * @return Total memory of device
	 */
	private long readTotalMemory() {
		long totalKb = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 2048);
			String firstLine = br.readLine();
			// Only the first line is parsed. For example, "MemTotal:  2048000 kB" yields 2048000.
			firstLine = firstLine.substring(firstLine.indexOf(":") + 1).trim();
			totalKb = Long.valueOf(firstLine.substring(0, firstLine.indexOf(" kB")));
			br.close();
		} 
		catch (IOException e) {
			Logger.logException("DeviceInfo", e);
		}

		return totalKb;
	}
	
	/**
	 * Compute unique device identifier
	 */
	private String computeUdid() {
		androidId = Settings.Secure.getString(GameActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
		Logger.debug("DeviceInfo", String.format("AndroidID: %s", androidId));

		int apiVersion = Build.VERSION.SDK_INT;
		String serial = "";
		// SERIAL is looked up by reflection only above API 8. Otherwise serial stays "" and the
		// UDID hashes androidId alone.
		if (apiVersion > Build.VERSION_CODES.FROYO) {
			try {
				serial = Build.class.getField("SERIAL").get(null).toString();
				Logger.debug("DeviceInfo", "Serial: " + serial);
			}
			catch (Exception ex) {
				Logger.logException("DeviceInfo", ex);
			}
		}

		// If androidId is null, string concatenation turns it into "null", so the hash is still
		// computed.
		return CommonUtils.md5(androidId + serial);
	}

	/**
	 * Get unique device identifier
	 * @return Unique device identifier
	 */
	public static String getUdid() {
		return instance.udid;
	}
    
    /**
     * Get version code of application
     * @return Version code
     */
    public static int getVersionCode() {
    	return instance.versionCode;
    }
    
    /**
     * Get version name of application
     * @return Version name
     */
    public static String getVersionName() {
    	return instance.versionName;
    }
    
    /**
     * Get width scale factor
     * @return Width scale factor
     */
    public static float getWidthScale() {
    	return instance.widthScale;
    }

}
