/*
 * Shared builder that collects key/value pairs in one map and sends them as a single SLS log
 * record on top of AliSlsHelper's common fields. Callers chain put methods and then call report.
 * report copies every pair collected so far into the record and then clears the map. Pairs
 * therefore build up across calls until the next report. If AliSlsHelper has no client yet, the
 * record is dropped and nothing signals it.
 */
package com.brirelio.basemodule.event;

import android.util.ArrayMap;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.orhanobut.logger.Logger;

public enum MoeReporter {
    INSTANCE;

    /**
     * Putting the same key twice keeps only the last value, because the map holds one entry per
     * key.
     */
    private final ArrayMap<String, String> mParams = new ArrayMap<>();

    /**
     * Field names written into the record. The interface is package-private, so code in other
     * packages sets them through the typed put methods or through raw put.
     */
    interface Key {
        String FROM_MODULE = "fromModule";
        String TO_MODULE = "toModule";
        String SUB_MODULE = "subModule";
        String OP_TYPE = "opType";
        String STATE = "state";
        String CONTENT = "content";
        String EXTRA = "extra";
        String TIME = "time";
        String POST_ID = "postId";
        String TAG_IDS = "tagIds";
    }

    /**
     * The groups below hold values that are passed to the put methods. They are not keys.
     */
    public interface Module {
        String INDEX_ME = "me_index";
        String INDEX_CALENDAR = "calendar_index";
        String INDEX_MESSAGE = "message_index";
        String INDEX_POST = "post_index";
        String INDEX_PUBLISH = "publish_index";
        String INDEX_SIGN = "sign_index";
        String INDEX_REWARD = "reward_index";
        String INDEX_VIRTUAL = "virtual_index";
        String SIGN_MOBILE = "sign_mobile";
        String SIGN_VERIFICATION = "sign_verification";
        String SEARCH = "search";
        String CONSULT_INDEX = "consult_index";
        String LIKE_INFO = "like_info";
        String GAIWA_CONTACT_FROM = "gaiwa_contact_form";
        String STATISTICS_TIME = "statistics_time";
        String VIRTUAL_DRESS_UP = "virtual_dressup";
        String VIRTUAL_HABIT = "virtual_habit";
    }

    public interface ModuleNum {
        String CALENDAR = "calendar";
        String ME = "me";
        String MESSAGE = "message";
        String POST = "post";
        String SEARCH = "search";
        String BUY_BUTTON = "buy_button";
        String SURE_BUTTON = "sure_button";
        String CATEGORY_TAB = "category_tab";
        String BINDING_BUTTON = "binding_button";
        String GET_VERIFICATION_BUTTON = "get_verification_button";
        String VERIFICATION_COMPLETE = "verification_complete";
        String PAGE = "page";
        String METHOD = "method";
        String CONSULT_BUTTON = "consult_button";
        String WANT_BUTTON = "want_button";
        String LIKE_BUTTON = "like_button";
        String TAB = "tab";
        String PUBLISH = "publish";
        String POST_IMAGE = "post_image";
        String POST_VIDEO = "post_video";
        String POST_VIDEO_COMPLETE = "post_video_complete";
    }

    public interface Opt {
        String TIME = "time";
        String CLICK = "click";
        String SHOW = "show";
    }

    public interface BUTTON {
        String COMMENT_INPUT = "comment_input";
        String PUNCHING = "punching_button";
        String SAVE = "save_button";
        String POST_LIKE_BUTTON = "post_like_button";
        String POST_STAR_BUTTON = "post_star_button";
        String DRESS_UP = "select_dressup";
        String CLOSE = "close_button";
        String PUBLISH = "publish_button";
        String FOLLOW_BUTTON = "follow_button";
    }

    public interface Entrance {
        String HABIT = "habit_entrance";
        String DRESS_UP = "dressup_entrance";
        String SHOW = "show_entrance";
        String CALENDAR = "calendar_entrance";
    }

    public MoeReporter putFromModule(String module) {
        return put(Key.FROM_MODULE, module);
    }

    public MoeReporter putToModule(String module) {
        return put(Key.TO_MODULE, module);
    }

    public MoeReporter putSubModule(String module) {
        return put(Key.SUB_MODULE, module);
    }

    public MoeReporter putOpType(String type) {
        return put(Key.OP_TYPE, type);
    }

    public MoeReporter putState(String state) {
        return put(Key.STATE, state);
    }

    public MoeReporter putContent(String content) {
        return put(Key.CONTENT, content);
    }

    public MoeReporter putExtra(String extra) {
        return put(Key.EXTRA, extra);
    }

    /**
     * Stored as decimal text, for example 1500 becomes "1500". The String overload writes the same
     * key, so the later call wins.
     */
    public MoeReporter putTime(long time) {
        return put(Key.TIME, String.valueOf(time));
    }

    public MoeReporter putTime(String time) {
        return put(Key.TIME, time);
    }

    public MoeReporter putPostId(String postId) {
        return put(Key.POST_ID, postId);
    }

    public MoeReporter putTagIds(String tagIds) {
        return put(Key.TAG_IDS, tagIds);
    }

    /**
     * Returns this same instance so calls can be chained.
     */
    public MoeReporter put(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * Always flushes.
     */
    public synchronized void report() {
        report(true);
    }

    public synchronized void report(boolean flush) {
        // Common fields are added first and the collected pairs after them, so pairs are written
        // into the record last.
        Log log = AliSlsHelper.INSTANCE.generateCommonLog();
        for (String key : mParams.keySet()) {
            log.putContent(key, mParams.get(key));
        }
        // Cleared before addLog, so the pairs are discarded even when addLog returns null or
        // fails.
        mParams.clear();
        // The boolean is mapped to the SDK's int flag: true becomes 1 and false becomes 0.
        LogProducerResult result = AliSlsHelper.INSTANCE.addLog(log, flush ? 1 : 0);
        // Only success is logged. A null or failed result is silently ignored.
        if (result != null && result.isLogProducerResultOk()) {
            Logger.i("上报成功");
        }
    }
}
