/*
 * Client calls for an experiment-group service. Each call starts a new background thread that runs
 * one blocking request, so callers return at once. Requests are string maps sent through
 * XinydNetwork: the first two calls and the log upload use makeApiRequestCurrThread. The three
 * getExperimentalGroupsBy methods post to Constant.platformURL with makeRequest and parse
 * error_code and error_msg themselves. These three differ only in the identity dimension they send
 * (device, user or player), and they answer a listener on the worker thread. Exceptions go to
 * SDKLog; where a listener exists, they are also reported to it as error code -1.
 */
package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydExperiment {
    public static final String GROUP_A = "A";
    public static final String GROUP_B = "B";
    public static final String GROUP_C = "C";
    public static final String GROUP_D = "D";
    public static final String GROUP_E = "E";

    public static final String ACTION_CONVERSION = "conversion";
    public static final String ACTION_PARTICIPATION = "participation";

    public static final String PRIVACY_EXPERIMENT = "3dkn2";

    /**
     * Fetches the group list on a background thread. A non-success result or an exception ends the
     * thread with at most a log entry.
     */
    public static void getExperimentalGroups(){
         new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestInfo = new HashMap<String, String>();
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(requestInfo, "experimental/get_groups");
                    if (result.isSuccess()){
                        String response = result.getOriginalString();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                    }
                } catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    /**
     * Requests the target group on a background thread; failures are only logged through SDKLog.
     */
    public static void getTargetExpeerimentalGroup(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestInfo = new HashMap<String, String>();
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(requestInfo, "experimental/get_target_group");
                    if (result.isSuccess()){
                        result.getData();
                    }
                } catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    /**
     * Uploads one experiment event. The event id is built from BigDataTrack's increasing
     * experiment request counter, and front_timestamp comes from BigDataTrack.calibrateLocalTime.
     * The result is written only to the debug log, so callers get no outcome.
     */
    public static void uploadTargetExperimentalLog(final String exp_id, final String player_id,
                                                   final String event_name, final String event_value, final String tracking_group){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String eventId = BigDataTrack.generateEventId(BigDataTrack.getAnIncreaseExperimentReqId(), 0);
                    HashMap<String, String> requestInfo = new HashMap<String, String>();
                    requestInfo.put("player_id",player_id);
                    // Read when the worker thread runs, so this is the current user at send time,
                    // not at call time. A null currentUser throws into the catch below, and the
                    // upload is only logged.
                    requestInfo.put("uid", Constant.currentUser.getUserID());
                    requestInfo.put("exp_id",exp_id);
                    requestInfo.put("event_id",eventId);
                    requestInfo.put("event_name",event_name);
                    requestInfo.put("event_value",event_value);
                    requestInfo.put("tracking_group",tracking_group);
                    requestInfo.put("front_timestamp", String.valueOf(BigDataTrack.calibrateLocalTime()));

                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(requestInfo, "experimental/upload_target_log");
                    XinydUtils.logD(result.toString());
                } catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    /**
     * Short form. currentPlayerID is read at call time, and event_value and tracking_group are
     * sent as empty strings.
     */
    public static void uploadTargetExperimentalLog(final String exp_id, final String event_name){
        uploadTargetExperimentalLog(exp_id, Constant.currentPlayerID, event_name, "", "");
    }

    /**
     * Device lookup: player_id is sent empty, dimension is device_id, and the device creation time
     * is sent instead of a user or player time.
     */
    public static void getExperimentalGroupsByDeviceId(final String scene, final XinydInterface.onGetExperimentGroupListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestInfo = new HashMap<String, String>();
                    requestInfo.put("player_id", "");
                    requestInfo.put("app_version",Constant.appVersion);
                    requestInfo.put("device_create_time", Constant.deviceCreateTime);
                    requestInfo.put("scene", scene);
                    requestInfo.put("dimension", "device_id");
                    String response = XinydNetwork.makeRequest(
                            Constant.platformURL, requestInfo, "experimental/get_groups");
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing error_code defaults to -1, so only an explicit 0 counts as
                    // success. A missing data field gives a null array, which is passed to
                    // onSuccessed as it is.
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", "");
                    if (errorCode == 0){
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Listener callbacks run on this worker thread, not on the thread that
                        // started the lookup.
                        listener.onSuccessed(jsonArray, errorMsg);
                    } else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e){
                    // Network errors and unparsable responses both land here. They reach the
                    // listener as -1 with the exception message, which may be null.
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed(-1, e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * User lookup: sends uid and the user creation time from Constant.currentUser, with dimension
     * uid. A null currentUser makes the lookup fail with -1 through the catch.
     */
    public static void getExperimentalGroupsByUserId(final String scene, final XinydInterface.onGetExperimentGroupListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestInfo = new HashMap<String, String>();
                    requestInfo.put("player_id", "");
                    requestInfo.put("app_version",Constant.appVersion);
                    requestInfo.put("user_create_time", Constant.currentUser.getUserCreateTime());
                    requestInfo.put("uid", Constant.currentUser.getUserID());
                    requestInfo.put("scene", scene);
                    requestInfo.put("dimension", "uid");
                    String response = XinydNetwork.makeRequest(
                            Constant.platformURL, requestInfo, "experimental/get_groups");
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", "");
                    if (errorCode == 0){
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        listener.onSuccessed(jsonArray, errorMsg);
                    } else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed(-1, e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Player lookup: the caller supplies the player, server and creation time, and game_id comes
     * from Constant.gameID. Unlike the other two lookups, player_id is filled.
     */
    public static void getExperimentalGroupsByPlayerId(final String scene,
                                                       final String playerID,
                                                       final String serverID,
                                                       final String createTime,
                                                       final XinydInterface.onGetExperimentGroupListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestInfo = new HashMap<String, String>();
                    requestInfo.put("game_id", String.valueOf(Constant.gameID));
                    requestInfo.put("player_id",playerID);
                    requestInfo.put("server_id",serverID);
                    requestInfo.put("create_time",createTime);
                    requestInfo.put("app_version",Constant.appVersion);
                    requestInfo.put("scene", scene);
                    requestInfo.put("dimension", "player_id");
                    String response = XinydNetwork.makeRequest(
                            Constant.platformURL, requestInfo, "experimental/get_groups");
                    JSONObject jsonObject = new JSONObject(response);
                    // Same handling as the device lookup. For example,
                    // {"error_code":3,"error_msg":"x"} leads to onFailed(3, "x").
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", "");
                    if (errorCode == 0){
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        listener.onSuccessed(jsonArray, errorMsg);
                    } else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed(-1, e.getLocalizedMessage());
                }
            }
        }).start();
    }
}
