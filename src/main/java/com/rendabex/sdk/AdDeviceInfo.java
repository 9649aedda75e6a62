/*
 * Collects device, app, network and location details from the Android platform and keeps them in
 * static fields shared by the whole process, so most values are computed once and then reused.
 * Publisher id, test mode, package name and version code come from initialize, which reads the
 * manifest meta-data and package info once; getters call it lazily while their field is still
 * unset. Device identifiers, config-database values and network type are read on demand, and each
 * ConfDbAdapter cursor is closed after its read. Location flows in through getLastKnownLocation,
 * queryCellLocation and LocationUpdateListener, which pass fresh fixes to updateLocation.
 */
package com.rendabex.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AdDeviceInfo {  	
      /**
       * Set at the start of initialize, before any work, so a failed initialization is not retried
       * in this process.
       */
      private static boolean initialized = false;	
      private static String publisherId;
      private static String deviceId;
      private static String androidId;
      private static String configCid;
      
      private static String packageName;
      private static int appVersionCode;
      /**
       * Null means neither setTestMode nor the manifest has set it; isTestMode then reports true.
       */
      private static Boolean testMode = null;
      /**
       * Defaults to true and keeps its last value when the config database is empty or unreadable.
       */
      private static boolean serverTestFlag = true;
      
      /**
       * Most recent fix from updateLocation; getLastKnownLocation returns it while it is at most
       * ten minutes old.
       */
      private static Location lastLocation;
      /**
       * Codes used: 0 GPS, 1 cell tower, 2 wifi; -1 until a fix is recorded.
       */
      private static int locationSource = -1;
      /**
       * Set by getLastKnownLocation: 0 when no provider is usable, 2 when no fix was obtained; -1
       * until then.
       */
      private static int locationStatus = -1;
      private static boolean locationEnabled = true;

      private static boolean adRequestFlag = false;
      /**
       * -1 marks the display density as not yet read; getCachedDensity fills it on first success.
       */
      private static float mDensity = -1;
      
      public static String getPublisherId(Context context) {
        // Calls initialize only while the id is unset; because initialize runs once, a manifest
        // without an id leaves this null on later calls unless setPublisherId is used.
        if (publisherId == null) {
          initialize(context);
        }
        return publisherId;
      }

      public static boolean isTestMode(Context context) {
        if (testMode == null) {
          initialize(context);
        }
        // Defaults to true when initialize left testMode null, for example with no test-mode
        // meta-data and no setTestMode call.
        return testMode != null ? testMode.booleanValue() : true;
      }

      public static String getReservedKeyA() {
          return null;
      }
 
      protected static String getReservedKeyB() {
          return null;
      }
      
      public static String getReservedKeyC() {
        return null;
      }
      
      public static String getReservedKeyD() {
        return null;
      }
      
      protected static boolean isSdkVersion3() {
        // Build.VERSION.SDK holds the API level as a string; only level 3 yields true.
        if (AdLog.isNotEmpty(Build.VERSION.SDK) && (Integer.parseInt(Build.VERSION.SDK) == 3)) {
        	return true;
        }	      
        
        return false;      
      }
      
      protected static float getResourceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
      }
      
      protected static float getCachedDensity(Context context) {
        try {
            // If the display lookup throws, the -1 sentinel stays, is returned, and the next call
            // tries again.
            if (mDensity == -1) {
                // Reads density from the default display's metrics rather than from resources, so
                // it can differ from getResourceDensity.
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                mDensity = dm.density;
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }              
        return mDensity;
    }
      
      protected static String getNetworkType(Context context) {
          String result = "unknown";

          int networkStatePermission = context
                  .checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
          // Without network-state permission the method returns "unknown" instead of querying
          // ConnectivityManager.
          if (networkStatePermission == PackageManager.PERMISSION_DENIED) {
                  Log.e("DomobSDK", "Cannot access user's network type.  Permissions are not set.");
          } else {
            ConnectivityManager connectivity = (ConnectivityManager) context
                                          .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null) {
                    // Mobile connections report the subtype name, with "gprs" when it is null; any
                    // other type, or no active network, leaves "unknown".
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    //返回a简短的人类可读的字符串常量，它描述了当前这种数据的连接类型 //GPRS(0) or EDGE(2)
                            String subtypeName = networkInfo.getSubtypeName();
                            if (subtypeName == null) {
                                    subtypeName = "gprs";
                            }
                            result = subtypeName;
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            result = "wifi";
                    }
            }
        }

        return result;
    }
      /**
       * Returns null on wifi, since the preferred APN is only read on other connections; a
       * non-null cursor must be closed by the caller, as getApnName does.
       */
      protected static Cursor queryApnCursor(Context context) {
          Cursor cursor = null;
          String networkType = getNetworkType(context);
          if (networkType != null && networkType.equals("wifi")) {
                  AdLog.debug("DomobAdManager",
                                  "network is wifi, don't read apn.");
          } else {
                  Uri uri = Uri
                                  .parse("content://telephony/carriers/preferapn");
                  cursor = context.getContentResolver().query(uri, null, null,
                                  null, null);
          }
          return cursor;
      }
      protected static String getApnName(Context context) {
          Cursor cursor = queryApnCursor(context);
          String apn = "";
          try {
                  // Takes the "apn" column of the first row only; with no cursor or no rows the
                  // result stays the empty string.
                  if (cursor != null && cursor.getCount() > 0) {
                          cursor.moveToFirst();
                          apn = cursor.getString(cursor.getColumnIndexOrThrow("apn"));
                  }
          } finally {
                  if (cursor != null)
                          cursor.close();
          }
        return apn;
        }
      
      protected static String getScreenOrientation(Context context) {
        //横向   h  纵向v
      Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Rotations of 90 or 270 degrees give "h"; 0 and 180 give "v".
      int orientation = display.getOrientation();
      if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270)
        return "h";
      else
        return "v";
      }
      protected static int getScreenWidth(Context context) {
    	  WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    	  Display display = windowManager.getDefaultDisplay();
    	  int width = 0;
      	  if (display != null) {
      		  width = display.getWidth();
      	  }    	 
    	  // Scales the raw pixel width by display-metrics density over resource density; for
    	  // example 480 px with densities 1.5 and 1.0 gives round(480 × 1.5) = 720, while equal
    	  // densities return the width unchanged. A missing display yields 0.
    	  return Math.round(width * (getCachedDensity(context) / getResourceDensity(context)));
      }
      
      protected static int getScreenHeight(Context context) {
    	  WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    	  Display display = windowManager.getDefaultDisplay();
    	  int height = 0;
      	  if (display != null) {
      		  height = display.getHeight();
      	  }    	 
    	  // Same density scaling as getScreenWidth, applied to the height.
    	  return Math.round(height * (getCachedDensity(context) / getResourceDensity(context)));
      }
      
     /*
      * Returns the cached device id, generating it on first use
      * @param context Context
      */
	  protected static String getDeviceId(Context context) {
		// Computed once per process; emulators get the fixed value "-1,-1,emulator" and real
		// devices the generated id.
		if (deviceId == null) {
			AdLog.debug("DomobAdManager", "Device Id is null");
			if (isEmulatorDevice(context)) {
				AdLog.debug("DomobAdManager", "Use emulator id");
				deviceId = "-1,-1,emulator";
			} else {
				AdLog.debug("DomobAdManager", "Generate device id");
				deviceId = generateDeviceId(context);
			}
		}
		return deviceId;
	}
	  private static boolean isDeviceIdEmpty(Context context) {
		  String imei = getImei(context);
		  if (imei == null) {
			  return true;
		      } else {
		          // An IMEI made only of '0' characters counts as empty, because removing every
		          // '0' leaves nothing.
		          return imei.replaceAll("0", "").equals("");
		      }
		  }
	  
	  /*
	   * Generate A device Id
	   * Format [imei|-1],[subscriberId|-1],[uuid|-1]
	   * @param context Context
	   * @return device id string
	   */
	  private static String generateDeviceId(Context context) {
		AdLog.debug("DomobAdManager", "Start to generate device id");
		// Parts are appended in order imei, subscriberId, uuid, separated by commas; for example a
		// device with no subscriber id and no stored uuid yields "<imei>,-1,-1".
		StringBuffer deviceId = new StringBuffer();
		String uuid = null;
		Cursor c = null;
		try {
		
			// Imei
			String imei = getImei(context);
			if (imei != null) {
				deviceId.append(imei);
			} else {
				deviceId.append("-1");
			}
			deviceId.append(",");
			
			// SubscriberId//订阅者ID
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);					
			// getSubscriberId needs READ_PHONE_STATE; a SecurityException here is caught and
			// logged below.
			String subscriberId = telephonyManager.getSubscriberId();
			if (subscriberId != null) {
				deviceId.append(subscriberId);
			} else {
				deviceId.append("-1");
			}
			deviceId.append(",");

			// UUID 
			//从config数据库获取UUID
			 ConfDbAdapter dbHelper = ConfDbAdapter.getInstance(context);
	    	 c = dbHelper.fetchConf();
	             // The uuid comes from the _uuid column of the first config row; an empty or
	             // missing result leaves it null.
	             if ((c == null)||(c.getCount()==0)) {
	            	 if (Log.isLoggable("DomobSDK", Log.DEBUG))  {
	            		 Log.d("DomobSDK", "conf db is empty!");
	            	 }
	             }else {
	    		 c.moveToFirst();  
	    		 uuid =  c.getString(c.getColumnIndexOrThrow("_uuid")); 
	    		  AdLog.debug("DomobAdManager", "Get UUID from conf db:"+uuid);
	             }
		} catch (SecurityException e) {
			Log.e("DomobSDK", "you must set READ_PHONE_STATE permisson in AndroidManifest.xml");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether the read succeeded or threw, so this method does not leave the config
			// cursor open.
			if (c!=null) {
				c.close();
			}
		}
			
		// UUID is missing, use -1 instead
		if (uuid != null) {
			deviceId.append(uuid);
		} else {
			AdLog.debug("DomobAdManager", "UUID is null, use -1 instead");
			deviceId.append("-1");
		}			

		AdLog.debug("DomobAdManager", "Generated device id: "+deviceId.toString());
		return deviceId.toString();
	}
      
      /*
	   * Get Imei number from telephony manager
	   * @param context Context
	   */
      private static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	      
	  /*
	   * Whether this device is emulator or not
	   * @param context Context
	   */
      protected static boolean isEmulator(Context context) {
          // Unlike isEmulatorDevice, this check ignores ANDROID_ID.
          return (isDeviceIdEmpty(context)) && ("sdk".equalsIgnoreCase(Build.MODEL));
      }
      
	  private static boolean isEmulatorDevice(Context context) {// 是否为模拟器
          // The ANDROID_ID lookup is cached once non-null; while it returns null it is repeated on
          // each call.
          if ( androidId == null) {
              androidId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);
          }

          // All three conditions must hold: no ANDROID_ID, an empty IMEI and the "sdk" build
          // model.
          if (( androidId == null ) && (isDeviceIdEmpty(context))
                  && ("sdk".equalsIgnoreCase(Build.MODEL))) {
              return true;
          } else {
              return false;
          }

      }
      
      /*
       * 获取广告请求参数：CID .从配置数据库中获取
       */
      protected static String getCidFromConfig(Context context) {        	  
    		 Cursor c = null;  
	    	 try {  
	    	     ConfDbAdapter dbHelper = ConfDbAdapter.getInstance(context);
		    	 c = dbHelper.fetchConf();
                 // When the table is empty or the read throws, configCid keeps what an earlier
                 // call stored, so the result may be from a previous read or null.
                 if ((c == null) || (c.getCount()==0)) {
                	 AdLog.debug("DomobAdManager","conf db is empty!");
                 }else {
        		 c.moveToFirst();  
        		 configCid =  c.getString(c.getColumnIndexOrThrow("_cid")); 
        		 if(configCid!=null)
        		     AdLog.debug("DomobAdManager", "Get cid from conf db:"+configCid);
                    }
	    	 } catch (Exception e) {
	    		 e.printStackTrace();
	    	 } finally {
	    		 if (c!=null) {
	    		      c.close();
	    		 }
	    	 }
          return configCid;
      }
      
      public static boolean fetchServerTestFlag(Context context) {         
    	  Cursor c = null;  
    	  try {  
    		  ConfDbAdapter dbHelper = ConfDbAdapter.getInstance(context);
    		  c = dbHelper.fetchConf();
              if ((c==null) ||(c.getCount()==0)) {
            	  AdLog.debug("DomobAdManager","conf db is empty!");
              }else {
          		 c.moveToFirst();  
          		 // Any non-zero _test_flag counts as enabled; only 0 turns the flag off.
          		 int testflag =  c.getInt(c.getColumnIndexOrThrow("_test_flag"));
          		 AdLog.debug("DomobAdManager", "get test flag from conf db:"+testflag);
          		 if (testflag == 0) {
          			 Log.i("DomobSDK","Test mode is disabled by server!");
          		     serverTestFlag = false;
          		 }else {
          			 AdLog.info("DomobAdManager","Test mode is enabled by server!");
          			 serverTestFlag = true;
          		 }         		 
                }
	    	 } catch (Exception e) {
	    		 e.printStackTrace();
	    	 } finally {
	    		 if (c!=null) {
	    		      c.close();
	    		 }
	    	 }
    	  return serverTestFlag;
      }
      
      protected static int getLocationSource() {
    	    // Only logs a label for the current code and returns it unchanged.
    	    switch(locationSource) {
    	    case 0:  AdLog.debug("DomobAdManager", "返回location的精度为：GPS"); break;
    	    case 1:	 AdLog.debug("DomobAdManager", "返回location的精度为：基站"); break;
    	    case 2:  AdLog.debug("DomobAdManager", "返回location的精度为：wifi"); break;
    	    default: AdLog.debug("DomobAdManager", "未知精度"); break;  	
    	  }
    	  return locationSource;
      }
      
      protected static int getLocationStatus() {
    	    // Logs the meaning of the code: 0 location off for the user, 1 permission not
    	    // declared, 2 everything available but no fix; other values unknown.
    	    switch(locationStatus) {
    	    case 0:  AdLog.debug("DomobAdManager", "用户未打开定位功能"); break;
    	    case 1:  AdLog.debug("DomobAdManager", "开发者未添加位置权限"); break;
    	    case 2:  AdLog.debug("DomobAdManager", "条件都具备，但没有获取到"); break;
    	    default: AdLog.debug("DomobAdManager", "未知原因"); break;  	
    	  }
    	  return locationStatus;
      }
      
	  protected static Location getLastKnownLocation(Context context) {
		  
		  Location lastKnownLocation = null;
		  try {
			  // Emulators and disabled location skip all lookups and return null.
			  if ((!isEmulatorDevice(context))&&(locationEnabled)) {
				  LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				  if (locationManager != null) {
					  int gpsAccessPermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
					  if (gpsAccessPermission == PackageManager.PERMISSION_GRANTED) {
						  // GPS is read only with fine-location permission; otherwise
						  // lastKnownLocation stays null and the network provider is tried next.
						  lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					  }
					  // 600000 ms is ten minutes; a missing GPS fix or one at least that old falls
					  // through to the network provider.
					  if (lastKnownLocation == null || System.currentTimeMillis() - lastKnownLocation.getTime() >= 600000L) {
							AdLog.debug("DomobAdManager",	"从GPS获取lastKnownLocation失败，尝试从网络获取");
							lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if ((lastKnownLocation != null) && // lastKnownLocation的数据在10分钟内
									(System.currentTimeMillis()- lastKnownLocation.getTime() < 600000L)) {
							  	          // A network-provider fix younger than ten minutes is
							  	          // tagged as source 2 and returned immediately.
							  	          locationSource = 2;  //wifi
							  	    	  AdLog.debug("DomobAdManager",	"从wifi取到的LastKnownLocation为十分钟内数据，有效");
										  return lastKnownLocation;
								  }
						  } else {
								AdLog.debug("DomobAdManager",	"从GPS获取到lastKnownLocation，检验是否有效");						
								// 10分钟内取到的数据
								if (System.currentTimeMillis()
										- lastKnownLocation.getTime() < 600000L) {
									AdLog.debug("DomobAdManager",	"从 GPS取到的LastKnownLocation为十分钟内数据，有效");
									locationSource = 0; //GPS
									return lastKnownLocation;
								}								
					  }
						// 已有10分钟内的位置时直接返回
						if ((!locationEnabled) || (context == null) || ((lastLocation != null) &&
								  ( System.currentTimeMillis() <= lastLocation.getTime() + 600000L))) {
							return lastLocation;
						}
						//主动获取地理位置信息，而不是被动等待
								 synchronized (context)  {
									String locationProvider = null;
									if ( context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED )  {
										  AdLog.debug("DomobAdManager", "Trying to get locations from the network.");
										  Criteria criteria = new Criteria();
										  criteria.setAccuracy(Criteria.ACCURACY_COARSE);
										  criteria.setCostAllowed(false);
										  // Asks for the best enabled provider with coarse
										  // accuracy and no cost; without coarse-location
										  // permission no provider is chosen and status 0 is set.
										  locationProvider = locationManager.getBestProvider(criteria, true);
									}
									  
									if (locationProvider == null) {
										AdLog.debug("DomobAdManager",	"No location providers are available.  Ads will not be geotargeted.");
										locationStatus = LOCATION_STATUS_USER_NO_ENABLED;
										return null;
									}
									  
									// notify others about successful setup
									AdLog.debug("DomobAdManager", "Location provider setup successfully.");
									// Registers with zero time and distance thresholds on the main
									// looper; the listener stores the first fix and unregisters
									// itself.
									locationManager.requestLocationUpdates( locationProvider, 0, 0,	new LocationUpdateListener(locationManager),context.getMainLooper());
								  }  	
							      // Starts LocationTask on its own thread after registration; its
							      // result is not awaited here.
							      Thread locationUpdateThread = new Thread(new LocationTask(context));
							      locationUpdateThread.start();
				  }
				  // Reached when no recent fix was available, so this call returns null with
				  // status 2 and any new fix arrives later through updateLocation.
				  locationStatus = LOCATION_STATUS_NOT_OBTAINED;
				  lastKnownLocation = null;
				} else {
					Log.i("DomobSDK", "Location information is not being used for ad requests.");
					lastKnownLocation = null;
				}
		  } catch (Exception e) {
			  AdLog.error("DomobAdManager", "location 获取异常！");
			  lastKnownLocation = null;
		  }
		  
		  return lastKnownLocation;
	  }

    protected static String locationToString(Location location) {
	    String str = null;
	    
	    if (location != null) {
	      // Formats as "latitude,longitude"; a null location gives null.
	      str = location.getLatitude() + "," + location.getLongitude();
	      AdLog.debug("DomobAdManager", "User coordinates are " + str);
	    }    

	    return str;
	  }

      // 通过基站信息向Google定位服务查询位置
      static void queryCellLocation(int cellId, int locationAreaCode, int mobileNetworkCode, int mobileCountryCode) throws Exception {
    	  // Builds a JSON request holding one cell tower and posts it to a remote location
    	  // service; on success the reply's coordinates become a source-1 fix stamped with the
    	  // current time.
    	  JSONObject request = new JSONObject();
    	  request.put("version", "1.1.0");
    	  request.put("host", "maps.google.com");
    	  request.put("request_address", true);
    	  JSONArray cellTowers = new JSONArray();
    	  JSONObject cellTower = new JSONObject();
    	  cellTower.put("cell_id", cellId);
    	  cellTower.put("location_area_code", locationAreaCode);
    	  cellTower.put("mobile_country_code", mobileCountryCode);
    	  cellTower.put("mobile_network_code", mobileNetworkCode);
    	  cellTowers.put(cellTower);
    	  request.put("cell_towers", cellTowers);
    	  AdLog.info("DomobAdManager", "Location send:" + request.toString());
    	  DefaultHttpClient client = new DefaultHttpClient();
    	  HttpPost post = new HttpPost("http://www.google.com/loc/json");
    	  post.setEntity(new StringEntity(request.toString()));
    	  // Network, JSON or number-parsing failures propagate to the caller through the throws
    	  // clause.
    	  HttpEntity entity = client.execute(post).getEntity();
    	  if (entity != null) {
    		  BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
    		  StringBuffer response = new StringBuffer();
    		  for (String line = reader.readLine(); line != null; line = reader.readLine()) {
    			  response.append(line);
    		  }
    		  JSONObject result = new JSONObject(new JSONTokener(response.toString()));
    		  // A reply without "location" leaves the stored fix unchanged.
    		  if (result.has("location")) {
    			  String longitude = result.optJSONObject("location").optString("longitude");
    			  String latitude = result.optJSONObject("location").optString("latitude");
    			  long currentTimeMillis = System.currentTimeMillis();
    			  Location location = new Location("jizhan");
    			  location.setLongitude(Double.parseDouble(longitude));
    			  location.setLatitude(Double.parseDouble(latitude));
    			  location.setTime(currentTimeMillis);
    			  updateLocation(location, 1);  //基站
    		  }
    	  }
      }

    
    public static void setPublisherId(String id)
      {
        // Null or empty ids are logged and ignored, keeping any previous id.
        if ((id == null) || ((id != null) && (id.length() == 0))) {
          Log.e("DomobSDK", "Incorrect Domob publisher ID.");
          return;
        }

        publisherId = id;
      }

      public static void setTestMode(boolean b) {
        testMode = Boolean.valueOf(b);
      }

      protected static synchronized void initialize(Context context) {
        if (!initialized) {
          // The flag is set before the work and the method is synchronized, so only the first
          // caller reads the manifest and later callers return at once.
          initialized = true;
          
          AdLog.debug("DomobAdManager", "Start init DomobAdManager.");
          try {
            PackageManager pm = context.getPackageManager();   		                
            if (pm != null) {
              ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
              if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                  try {
                    String pubId = applicationInfo.metaData.getString("DOMOB_PID");
                    // Values set earlier through setPublisherId or setTestMode take precedence
                    // over the manifest meta-data.
                    if ((publisherId == null) && (pubId != null)) {
                      Log.i("DomobSDK", "Publisher ID read from AndroidManifest.xml is " + pubId);
                      setPublisherId(pubId);
                    }

                    if ((testMode == null) && (applicationInfo.metaData.containsKey("DOMOB_TEST_MODE"))) {
                      // The key is known to exist, so the default true applies only when its value
                      // is not a boolean.
                      Boolean b = Boolean.valueOf(applicationInfo.metaData.getBoolean("DOMOB_TEST_MODE", true));
                      Log.i("DomobSDK", "DomobAdManager::Test Mode read from AndroidManifest.xml is " + b);
                      testMode = b;
                    }
                  }
                  catch (Exception e)
                  {
                    Log.e("DomobSDK", "DomobAdManager::Failed to initialize DomobAdManager! ");

                    Log.e("DomobSDK", "DomobAdManager::DOMOB_PID is missed in AndroidManifest.xml!");

                    // Returning here skips reading the package name and version code, and because
                    // initialized is already true they are not read later either.
                    return;
                  }

                  locationEnabled = true;
                }

                packageName = applicationInfo.packageName;
                Log.d("DomobSDK", "DomobAdManager::Application's package name is " + packageName);
              }
            }

            if (pm != null) {
              // Read apart from the meta-data block, so the version code is set even when the
              // application has no meta-data.
              PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
              if (packageInfo != null) {
                appVersionCode = packageInfo.versionCode;
                Log.d("DomobSDK", "DomobAdManager::Application's version number is " + appVersionCode);
              }

            }
            
          }
          catch (Exception e) {
            Log.e("DomobSDK", "DomobAdManager::failed to init DomobAdManager!");
            e.printStackTrace();
          }          			
          
        }
      }
      
      protected static int getAppVersionCode(Context context) {
        // Uses packageName as the initialization marker; initialize itself still runs at most
        // once.
        if (packageName == null) {
          initialize(context);
        }
        return appVersionCode;
      }
      
      protected static String getPackageName(Context context) {
        if (packageName == null) {
          initialize(context);
        }
        return packageName;
      }
      
      /**
       * Records a fix by replacing the cached location and its source code together.
       */
      protected static void updateLocation(Location location, int src) {
    	    AdLog.info("DomobAdManager", "地理位置信息变更，经纬度为: "+locationToString(location));
    	    lastLocation = location;
    	    locationSource = src;
      }

      /**
       * Status codes stored in locationStatus and explained in getLocationStatus.
       */
      private static final int LOCATION_STATUS_USER_NO_ENABLED = 0;	
	  private static final int LOCATION_STATUS_NOT_OBTAINED = 2;
}
