/*
 * Measures this app's network traffic by uid through TrafficStats, found by reflection; if the
 * lookup fails, all reporting is switched off. Each interval begins at startTraf, and
 * addUnloginTraf or addLoginTraf turns the byte deltas into "$"-separated records that end in "|";
 * login records subtract the bytes the native connection counted itself. Records are buffered in
 * addString and in the LOGINDATA preference. exit puts a whole-session total line with the device
 * id in front of them and sends everything through DeviceAdapter. All state is static and shared
 * by every caller.
 */
package com.tencent.qplus.conn;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TrafAdapter {

    private static long     startTime     = 0;
    private static long     startRxTraf   = 0;
    private static long     startTxTraf   = 0;
    private static boolean  supportTraffic;

    private static Method   getUidRxBytesMethod;
    private static Method   getUidTxBytesMethod;
    private static int      uid;
    private static long     firstStartTime;
    private static long     firtStartTrafficRx;
    private static long     firtStartTrafficTx;
    private static String   deviceId;

    private static final String   PrimaryDivider      = "|";
    private static final String   SecondaryDivider	  = "$";
    private static final int   TOTALTYPE = 0;
    private static final int   LOGOUTTYPE = 1;
    private static final int   LOGINTYPE = 2;
    
	static {
		supportTraffic = false;
		try {
			Class<?> trafficStatsClass = Class.forName("android.net.TrafficStats");
			getUidRxBytesMethod = trafficStatsClass.getMethod("getUidRxBytes", int.class);
			getUidTxBytesMethod = trafficStatsClass.getMethod("getUidTxBytes", int.class);
			supportTraffic = true;
			firstStartTime = System.currentTimeMillis();
			uid = android.os.Process.myUid();
			firtStartTrafficRx = getUidRxBytes(uid);
			firtStartTrafficTx = getUidTxBytes(uid);
			deviceId = ((TelephonyManager) BaseDesktopApplication.instance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
	}

    /**
     * Returns -1 when the reflective call fails, and that value then goes into the deltas
     * unchanged.
     */
    private static long getUidRxBytes(int uid) {
    	long bytes;
    	try{
    		bytes = ((Long) getUidRxBytesMethod.invoke(null, uid)).longValue();
    	}catch(IllegalArgumentException e){
    		bytes = -1;
    	}catch(IllegalAccessException e){
    		bytes = -1;
    	}catch(InvocationTargetException e){
    		bytes = -1;
    	}
		return bytes;
	}
    
    private static long getUidTxBytes(int uid) {
    	long bytes;
    	try{
    		bytes = ((Long) getUidTxBytesMethod.invoke(null, uid)).longValue();
    	}catch(IllegalArgumentException e){
    		bytes = -1;
    	}catch(IllegalAccessException e){
    		bytes = -1;
    	}catch(InvocationTargetException e){
    		bytes = -1;
    	}
		return bytes;
	}

	/**
	 * Sets the baseline for the next interval; both add methods call this at the end, so intervals
	 * follow each other without gaps.
	 */
	public static void startTraf() {
        if (supportTraffic == false)
            return;
        startRxTraf = getUidRxBytes(uid);
        startTxTraf = getUidTxBytes(uid);
        startTime = System.currentTimeMillis();
    }

    /**
     * True until the first unlogged record is kept; that record replaces addString and clears
     * LOGINDATA.
     */
    private static boolean firstTimeTraf = true;
    /**
     * Records buffered since startup, appended after the total line in exit.
     */
    private static String addString = "";

    
    public static void addUnloginTraf() {
        if (supportTraffic == false)
            return;
        long after_rx = getUidRxBytes(uid);
        long after_tx = getUidTxBytes(uid);
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        long traf = (after_rx - startRxTraf) + (after_tx - startTxTraf);
        long after_rx_traf = after_rx - startRxTraf;
        long after_tx_traf = after_tx - startTxTraf;
        // Unlogged records use account "0" and zero native flow, so getRecord leaves out the
        // native fields.
        String account = "0";
        long pcflow = 0;
        long pcsendflow = 0;
        String record = getRecord(LOGOUTTYPE,account, time, traf, after_rx_traf, after_tx_traf,pcflow,pcsendflow);
        if (!record.equals("")) {
            SharedPreferences sp = BaseDesktopApplication.instance.getSharedPreferences("default", Context.MODE_PRIVATE);
            if (firstTimeTraf) {
                addString = record;
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("LOGINDATA", "");
                editor.commit();
                firstTimeTraf = false;
            } else {
                // Later records append any stored login record ahead of their own.
                String loginTraf = sp.getString("LOGINDATA", "");
                if (!loginTraf.equals("")) {
                    addString += loginTraf + record;
                } else {
                    addString += record;
                }
            }
        }
        // Restarts the interval even when no record was kept, so traffic below the threshold is
        // discarded.
        startTraf();
    }

    public static void addLoginTraf(String account) {
        if (supportTraffic == false)
            return;
        long after_rx = getUidRxBytes(uid);
        long after_tx = getUidTxBytes(uid);
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
		// Looks the handle up without creating one; with no handle, -1 goes to the native flow
		// getters.
		int JniInstance = CommonLib.getJNIInstanceNotCreate(account);
		long pc_send_flow = CommonLib.getSendFlow(JniInstance);
		long pc_rcv_flow = CommonLib.getRecvFlow(JniInstance);
		// Takes the native connection's own bytes out of the app total, e.g. 10000 bytes received
		// with 6000 counted natively leaves 4000.
		long after_rx_traf = after_rx - startRxTraf - pc_rcv_flow;
		long after_tx_traf = after_tx - startTxTraf - pc_send_flow;
		long traf = after_rx_traf + after_tx_traf;
        String record = getRecord(LOGINTYPE,account, time, traf, after_rx_traf, after_tx_traf, pc_rcv_flow,pc_send_flow);
        if (!record.equals("")) {
            SharedPreferences sp = BaseDesktopApplication.instance.getSharedPreferences("default", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Overwrites LOGINDATA, so only the most recent login record is kept.
            editor.putString("LOGINDATA", record);
            editor.commit();
        }
        startTraf();
    }

    private static String getRecord(int tag,String uin, long time, long traf, long after_rx, long after_tx,long pc_flow,long pc_send_flow) {
        String record = "";
        // Intervals shorter than 1000 ms or under 512 total bytes give an empty record. Example:
        // tag 2, uin 123, 5000 ms, 1500 rx plus 548 tx, native 700/300 gives
        // 2$123$5000$2048$1500$548$700$300$|.
        if (time >= 1000 && traf >= 512) {
        	StringBuilder recordbuilder = new StringBuilder();
    		recordbuilder.append(tag);
    		recordbuilder.append(SecondaryDivider);
    		recordbuilder.append(uin);
    		recordbuilder.append(SecondaryDivider);
    		recordbuilder.append(time);
    		recordbuilder.append(SecondaryDivider);
    		recordbuilder.append(traf);
    		recordbuilder.append(SecondaryDivider);
    		recordbuilder.append(after_rx);
    		recordbuilder.append(SecondaryDivider);
    		recordbuilder.append(after_tx);
    		recordbuilder.append(SecondaryDivider);
    		// The native fields are written only when received native flow is positive, so readers
    		// must use the field count to tell the two forms apart.
    		if(pc_flow > 0){
    			recordbuilder.append(pc_flow);
    			recordbuilder.append(SecondaryDivider);
    			recordbuilder.append(pc_send_flow);
    			recordbuilder.append(SecondaryDivider);
    		}
    		recordbuilder.append(PrimaryDivider);
    		record = recordbuilder.toString();
        }
        return record;
    }

    public static void exit(boolean login) {
        if (supportTraffic == false)
            return;
        // Totals are measured from the class-load baseline, not from the last interval; the device
        // id takes the account's place.
        long time = System.currentTimeMillis() - firstStartTime;
        long after=0;
        long before=0;

        after = getUidRxBytes(uid);
        before = firtStartTrafficRx;
        long after_rx_traf = after - before;
        after = getUidTxBytes(uid);
        before = firtStartTrafficTx;
        long after_tx_traf = after - before;
        StringBuilder record = new StringBuilder();
        record.append("traffic=");
        record.append(TOTALTYPE);
        record.append(SecondaryDivider);
        record.append(deviceId);
        record.append(SecondaryDivider);
        record.append(time);
        record.append(SecondaryDivider);
        record.append(after_rx_traf);
        record.append(SecondaryDivider);
        record.append(after_tx_traf);
        record.append(SecondaryDivider);
        record.append(PrimaryDivider);
        record.append(addString);
        // When logged in, the latest stored login record goes after the buffered records.
        if (login) {
            SharedPreferences sp = BaseDesktopApplication.instance.getSharedPreferences("default", Context.MODE_PRIVATE);
            String loginTraf = sp.getString("LOGINDATA", "");
            if (!loginTraf.equals("")) {
                record.append(loginTraf);
            }
        }
        DeviceAdapter.getInstance().send(record.toString());
    }

}
