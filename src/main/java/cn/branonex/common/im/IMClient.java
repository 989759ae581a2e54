/*
 * Static Java front end to the native IM engine, whose library is loaded once when the class is
 * first used. init creates the engine and then sets up the string filter with platform type 42;
 * clean destroys the engine and logs. The blacklist helpers turn a string user id into a long
 * before calling the native block methods, and they silently ignore ids that fail to parse.
 * getHisMsg asks for group history with a fixed count of 10000. The native methods return int
 * codes, which the wrappers either return or drop.
 */
package cn.branonex.common.im;

import android.util.Log;

public class IMClient {

	static String IMCLIENT_LOG_TAG="IM_ENGINE";

	public static void init(){
		createimengine();
		initStringFilter(42);

	}

	public static void clean(){
		destroyimengine();
		Log.d(IMCLIENT_LOG_TAG, "clean CreateIMEngine...");

	}

    static {
        // Runs during class initialization, so every native method and wrapper below depends on
        // it. If the library cannot be found, class loading fails with an UnsatisfiedLinkError.
        System.loadLibrary("IMEngine");
    }

    public IMClient()
    {
    }

    protected long uMaxMsgID = 0;

    public static native int createimengine();
    public static native int destroyimengine();
    public static native int setaddressarray(Object[] pdata);
    public static native int setportarray(int[] pdata);
    public static native int updategroupconfig(long obj1, int obj2);
    public static native int setconnectretry(int retry);
	public static native int sendusermessage(Object message);
    public static native int setlogininfo(long userid, String token, long appid);
    public static native int login(Object strToken);
    public static native int initStringFilter(int platformType);
    public native static int loadDirtyStringFilter(String path);
    public native static int ProcessDrityStringFilter(byte[] path);
    public static native int loadWarnStringFilter(String path, int len);
    public native static int ProcessWarnStringFilter(byte[] path);
    public static native int loadDirtyStringFilterEx(byte[] path);
    public static native int loadWarnStringFilterEx(byte[] path, int level);
    public static native int clearDirtyStringFilter();
    public static native int freeStringFilter();
    public native static int addblockuserarray(long[] from);
    public native static int removeblockuser(long from);
	public native static int asyncgetgrouphistorymessagearray(long groupId, long[] maxId,int count);
	public native static int clearWarnStringFilter();
	public native static int closeasyncget();

	/**
	 * Long.valueOf throws on null or non-numeric text, and the catch swallows it, so nothing is
	 * blocked. Unlike removeBlackList, zero and negative ids are passed through as a one-element
	 * array.
	 */
	public static void addToBlackList(String fromUserId){
		try{
			Long from = Long.valueOf(fromUserId);
			addblockuserarray(new long[]{from});
		}catch (Exception e){
		}
	}

	/**
	 * Only ids greater than zero reach the native call, so "0" or "-5" is a quiet no-op, and
	 * unparsable text is dropped by the catch.
	 */
	public static void removeBlackList(String fromUserId){
		try{
			Long from = Long.valueOf(fromUserId);
			if(from>0){
				removeblockuser(from);
			}

		}catch (Exception e){

		}
	}


    /**
     * @param groupId 群id
     * @param maxId   当前最大的msgId
     */
    public static int getHisMsg(long groupId, long[] maxId) {
        // The count is fixed at 10000, and the native return code is handed back to the caller
        // unchanged.
        return asyncgetgrouphistorymessagearray(groupId, maxId, 10000);
    }





}
