/*
 * Fetches pending redeem credits from the server, checks the returned records and hands accepted
 * ones to a listener as RedeemReward objects. refresh runs on a worker thread, loads the
 * already-claimed verification hashes from a private file, then starts the service request, whose
 * reply arrives through responseListener. setContext must come before refresh, because file access
 * and the main-thread Handler both use the stored context. Accepting a first record adds its hash
 * to claimedHashes and schedules a background write, and the saving and pendingSave flags let only
 * one write run at a time.
 */
package redeem;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.signing.HashUtils;
import app.util.Logger;
import app.util.ObjectSerializer;
import app.util.WorkerThread;
import com.alvolor.sharedlibs.core.GameConfig;
import debug.LogSettings;
import net.rentarex.ResponseCallback;
import net.rentarex.ValueHolder;

/**
 * Warnings are suppressed for the unchecked cast of the deserialized list in loadClaimed.
 */
@SuppressWarnings("unchecked")
public class RedeemCreditsChecker {
    
    /**
     * Receives each accepted reward; onReward is called directly on the thread that delivers the
     * service response, not posted to the main thread.
     */
    public interface RewardListener {
        void onReward(RedeemReward reward);
    }
    
    /**
     * Shared by every instance; refresh queues its file read and request start here instead of
     * running them on the caller's thread.
     */
    private static final WorkerThread checkerThread = new WorkerThread("RedeemCreditsCheckerThread");
    private static RedeemCreditsChecker instance;
    
    private Context context;
    private RedeemCreditsService service;
    private RewardListener listener;
    
    /**
     * Verification hashes of records already rewarded; refresh replaces the whole list from file,
     * and each accepted first record appends one hash.
     */
    protected ArrayList<String> claimedHashes = new ArrayList<String>();
    private Handler handler = null;
    
    /**
     * saving is true while a write is in flight, and pendingSave notes that another write was
     * asked for meanwhile; only startSave and onSaveFinished change them.
     */
    protected boolean saving;
    protected boolean pendingSave;
    
    public RedeemCreditsChecker() {
        service = new RedeemCreditsService();
        // Instance field initialisers, including responseListener below, run before this body, so
        // the callback assigned here is non-null.
        service.callback = responseListener;
    }
    
    private Handler getHandler() {
        
        // Created lazily because context is only known after setContext; posts go to the main
        // looper.
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
        
        return handler;
    }
    
    private ArrayList<String> loadClaimed() {
        ArrayList<String> rtnList = (ArrayList<String>) ObjectSerializer.getInstance().read(context, "kaRedeemCredits.sav");
        // When read returns null the save file is deleted and the list starts empty, so no earlier
        // claims are remembered.
        if (rtnList == null) {
            context.deleteFile("kaRedeemCredits.sav");
            rtnList = new ArrayList<String>();
        }
        return rtnList;
    }

    private void startSave() {
        
        // A request made while a write runs only sets pendingSave, so several requests during one
        // write collapse into a single follow-up write.
        if (saving == false) {
            // start saving thread
            saving = true;
            
            Runnable run = new Runnable() {
                public void run() {
                    // The runnable reads claimedHashes when it runs, so it writes whatever list
                    // the field holds at that moment.
                    saveClaimed(claimedHashes);
                }
            };
            
            // Each write gets its own new thread, not checkerThread.
            new Thread(run).start();
            
        } else {
            pendingSave = true;
        }
    }
    
    private void onSaveFinished() {
        
        // Runs on the main looper after the file write has completed.
        saving = false;
        
        if (pendingSave) {
            pendingSave = false;
            startSave();
        }
    }
    
    private void saveClaimed(final ArrayList<String> claimed) {
        
        // save to file
        ObjectSerializer.getInstance().write(context, "kaRedeemCredits.sav", claimed);
        
        // on finished
        Runnable run = new Runnable() {
            public void run() {
                onSaveFinished();
            }
        };
        
        // Completion is posted to the main thread, so onSaveFinished and any follow-up startSave
        // run there.
        getHandler().post(run);
    }
    
    /**
     * @return the singleton instance of this class.
     */
    public static RedeemCreditsChecker getInstance() {
        
        if (instance == null) {
            instance = new RedeemCreditsChecker();
        }
        
        return instance;
    }
    
    /**
     * Loads the claimed hashes and starts the service call.
     */
    public void refresh() {
        
        // Both steps run in order on checkerThread, so claimedHashes is replaced before the
        // request is started.
        checkerThread.post(new Runnable() {
            @Override
            public void run() {
                claimedHashes = loadClaimed();
                service.load();
            }
        });
    }
    
    /**
     * This must be called before anything else, most likely during your app startup.
     * It simply sets the {@link Context} for the checker.
     */
    public void setContext(Context context) {
        this.context = context;
    }
    
    /**
     * This sets the listener for when rewards have been found.
     */
    public void setListener(RewardListener listener) {
        this.listener = listener;
    }
    
    /**
     * Validates the reply and turns accepted records into rewards; any failed check returns from
     * onSuccess, which also skips every later record in the array.
     */
    private ResponseCallback<JSONObject> responseListener = new ResponseCallback<JSONObject>() {
        @Override
        public void onError(Throwable error) {
        }
        
        @Override
        public void onSuccess(ValueHolder<JSONObject> value) {
            // Service call finished successfully
    
            String result = value.value.toString();
            
            // The raw JSON text is first checked for a server error code, and only NoError goes on
            // to record parsing.
            HashUtils.ServerErrorCode errorCode = HashUtils.parseErrorCode(result);
            
            if (errorCode == HashUtils.ServerErrorCode.NoError) {
                // With org.json, getJSONArray, getJSONObject and getString throw JSONException for
                // a missing key, so a missing field ends up in the catch below and stops the loop.
                try {
                    JSONArray array = value.value.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject record = array.getJSONObject(i);
                    
                        if (record == null) {
                            return;
                        }

                        // status is read from the top-level object, not the record, so the same
                        // outcome applies to every record; a non-ok status only logs and moves on
                        // to the next record.
                        if (!value.value.getString("status").equals("ok")) {
                            if(LogSettings.isEnabled()) {
                                Logger.info("RedeemCredits", String.format("%s: Checking for credits failed! Error: %s", getClass().getName(), result));
                            }
                        
                        } else {
                        
                            // The hash, device and already-claimed checks run only for the record
                            // at index 0; later records go straight to the claimed flag.
                            if (i == 0) {
                                String verifyHash = record.getString("verifyRedeemHash");
                                if (verifyHash == null) {
                                    return;
                                }
                            
                                String uid = record.getString("uid");
                                if (uid == null) {
                                    return;
                                }
                            
                                // Both casings are kept because the hash is accepted when built
                                // with either; from here on uid stays lower case.
                                String uido = uid.toUpperCase();
                                uid = uid.toLowerCase();
                            
                                String md5;
                                try {
                                    md5 = HashUtils.md5Hex(uid);
                                    if(md5 == null)
                                        return;
                                } catch (Exception e) {
                                    return;
                                }
                            
                                // The list order is md5 of the lowercased uid, amount, appName,
                                // claimed, time, type, then the uid; the second list below differs
                                // only in using the uppercase uid.
                                ArrayList<String> list = new ArrayList<String>();
                            
                                list.add(md5);
                                list.add(record.getString("amount"));
                                list.add(record.getString("appName"));
                                list.add(record.getString("claimed"));
                                list.add(record.getString("time"));
                                list.add(record.getString("type"));
                                list.add(uid);
                            
                                String verify = HashUtils.md5OfList(list);
                            
                                list = new ArrayList<String>();
                            
                                list.add(md5);
                                list.add(record.getString("amount"));
                                list.add(record.getString("appName"));
                                list.add(record.getString("claimed"));
                                list.add(record.getString("time"));
                                list.add(record.getString("type"));
                                list.add(uido);
                            
                                String verify0 = HashUtils.md5OfList(list);
                            
                                // The record is rejected only when neither variant matches; e.g. a
                                // hash built with the uppercase uid equals verify0 and passes.
                                if (!verifyHash.equals(verify0) && !verifyHash.equals(verify)) {
                                    if(LogSettings.isEnabled()) {
                                        Logger.info("RedeemCredits", "%s: Checking for credits failed! Error: Hash Mismatch!");
                                    }
                                    return;
                                }
                            
                                String udid = GameConfig.getDeviceId();
                            
                                if (udid == null) {
                                    Logger.error("RedeemCredits", "UDID NULL");
                                    return;
                                }
                            
                                // The device id is lowercased to compare against the lowercased
                                // uid, so ids that differ only in case still match.
                                udid = udid.toLowerCase();
                                if (!udid.equals(uid)) {
                                    if(LogSettings.isEnabled()) {
                                        Logger.info("RedeemCredits", "%s: Checking for credits failed! Error: RESULT_UID Mismatch!");
                                    }
                                    return;
                                }
                            
                                // A first record whose hash was saved on an earlier accept is not
                                // paid again, including after a restart, because refresh reloads
                                // the list from file.
                                if (claimedHashes.contains(record.getString("verifyRedeemHash"))) {
                                    if (LogSettings.isEnabled()) {
                                        Logger.info("RedeemCredits", "%s: Checking for credits failed! Error: Credit already claimed (hash)!");
                                    }
                                    return;
                                }
                            }
                        
                            // This flag check runs for every record, and a claimed record also
                            // stops the rest of the array.
                            if (record.getString("claimed").equals("1")) {
                                if (LogSettings.isEnabled()) {
                                    Logger.info("RedeemCredits", "%s: Checking for credits failed! Error: Credit already claimed!");
                                }
                                return;
                            }
                        
                            if (i == 0) {
                                // time is treated as seconds since the epoch to match timeNow
                                // after the division by 1000; a non-numeric value throws
                                // NumberFormatException, which the JSONException catch does not
                                // cover.
                                long timeCreated = Long.parseLong(record.getString("time"));
                                long timeNow = new Date().getTime();
                            
                                // convert milliseconds to seconds
                                timeNow = timeNow / 1000;
                            
                                // get the difference
                                long difference = Math.abs(timeNow - timeCreated);
                            
                                if (difference > 86400 /*seconds in a day*/) {
                                    if (LogSettings.isEnabled()) {
                                        Logger.info("RedeemCredits", String.format("%s: Credits expired (%f hrs)", getClass().getName(), (float) difference / 3600.0f));
                                    }
                                    return;
                                }
                            }
                        
                            // An unrecognised type label becomes UNKNOWN, which gets an empty
                            // message from the factory; amount must parse as an int or
                            // NumberFormatException propagates.
                            RewardType type = RewardType.fromLabel(record.getString("type"));
                            int amount = Integer.parseInt(record.getString("amount"));
                        
                            RedeemReward reward = new RedeemReward();
                            reward.type = type;
                            reward.amount = amount;
                        
                            reward.message = RedeemMessageFactory.buildMessage(type, amount);
                        
                            // The hash is still recorded below when no listener is set, so a
                            // reward found before setListener is not offered again.
                            if (listener != null) {
                                listener.onReward(reward);
                            }
    
                            if (i == 0) {
                                // Only the first record's hash is remembered and saved; it was
                                // already checked against claimedHashes above, so no duplicate
                                // enters the list.
                                String hash = new String(record.getString("verifyRedeemHash"));
                                claimedHashes.add(hash);
                                startSave();
                            }
                        
                            if (LogSettings.isEnabled()) {
                                Logger.info("RedeemCredits", String.format("%s: Checking received(%s : %s)", getClass().getName(), type.toString(), amount));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if(LogSettings.isEnabled()) {
                    Logger.info("RedeemCredits", String.format("Checking for credits failed! Error: %s", result));
                }
            }
        }
    };
}
