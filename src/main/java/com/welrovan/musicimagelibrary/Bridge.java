package com.welrovan.musicimagelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * Static state shared between Unity calls and the plugin activities. unityActivity is set by
 * launchAndroidActivity and read later by backToUnity.
 */
public class Bridge {


    public static final String UNITYGAMEOBJECT = "MusicSelectionObj";
    public static final String UNITYGAMEOBJECTFORIMAGE = "ImageSelectionObj";
    public static final String UNITYGAMEOBJECTFORSHARE = "ShareSelectionObj";
    public static final String UNITYMETHODNAMEFORMUSIC = "receiveMusicPathFromAndroid";
    public static final String UNITYMETHODNAMEFORIMAGE = "receiveImagePathFromAndroid";
    public static final String UNITYMETHODNAMEFORSHARE = "receivShareCallbackFromAndroid";
    /**
     * Holds the cameraFlag from the last launchImageDirectoryList call; it keeps that value until
     * the next call.
     */
    public static int flag = 1;

    private byte[] pluginData=null;
    private String selectedPath = null;
    public static Bridge instance = new Bridge();

    public static Context unityActivity;
    public static String unitySharePath = null;

    /**
     * Get data returned by plugin activity
     * @return Byte data returned by plugin
     */
    public byte[] getPluginData()
    {
        return pluginData;
    }

    /**
     * Set data returned by plugin activity
     * @param pluginData Byte data returned by plugin activity
     */
    public void setPluginData(byte[] pluginData) {
        this.pluginData = pluginData;
    }

    /**
     * Get path of the selected item
     * @return Path of selected item
     */
    public  String getPathOfImage()
    {
        return selectedPath;
    }

    public void setPathOfImage(String path)
    {
        this.selectedPath = path;
    }

    /**
     * Clean up method for the plugin
     */
    public void cleanUp(){
        pluginData = null;
        // After this, unityActivity is null, so backToUnity throws inside its try and does nothing
        // until launchAndroidActivity runs again.
        unityActivity = null;
        selectedPath = null;

    }


    /**
     * Launches a new activity
     * @param con Unity Activity to return
     * @param desiredClass Class of the activity to launch
     */
    public static void launchAndroidActivity(Context con,Class<?> desiredClass)
    {
        unityActivity = con;
        Intent i= new Intent(unityActivity, desiredClass);
        unityActivity.startActivity(i);
    }
    /**
     * The con argument is ignored; UnityPlayer.currentActivity is always the one used.
     */
    public static void launchMusicList(Context con) {
        launchAndroidActivity( UnityPlayer.currentActivity,MusicListActivity.class );
    }

    public static void launchImageDirectoryList(Context con,int cameraFlag) {
        flag=cameraFlag;
        launchAndroidActivity( UnityPlayer.currentActivity,DirectoryListActivity.class );
    }


    public void backToUnity(Activity instance) {
        try {
            // Reopens the Unity activity by its class. instance only serves as the Intent's source
            // context.
            Intent intent = new Intent(instance, unityActivity.getClass());
            unityActivity.startActivity(intent);
        }catch (Exception ex){}
    }

    public static void launchShareActivity(Context con,String path) {
        // The path is stored statically before the activity starts.
        unitySharePath = path;
        launchAndroidActivity( UnityPlayer.currentActivity,ShareActivity.class );
    }

    /**
     * Send messages to the corresponding objects in the scene
     *
     * @param methodName Name of the method to be called
     * @param message    message to be send
     */
    public static void sendMessageToToastObject(String methodName, String message) {
        UnityPlayer.UnitySendMessage(UNITYGAMEOBJECT, methodName, message);
    }

    public static void sendMessageToImageSelectionObj(String methodName, String message) {
        UnityPlayer.UnitySendMessage(UNITYGAMEOBJECTFORIMAGE, methodName, message);
    }

    public static void sendMessageToShareSelectionObj(String methodName, String message) {
        UnityPlayer.UnitySendMessage(UNITYGAMEOBJECTFORSHARE, methodName, message);
    }
    public static void deleteFolder(Context con) {
        try {
            // getDir creates the folder if it is absent, so exists() normally holds.
            File dir = con.getDir("userdata", Context.MODE_PRIVATE); //Creating an internal dir;
            if (dir.exists()) {
                // Only files directly inside are deleted. dir.delete() fails if any subfolder
                // remains. A null listFiles throws and is caught below.
                File[] files = dir.listFiles();
                for (File file : files)
                    file.delete();
                dir.delete();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
