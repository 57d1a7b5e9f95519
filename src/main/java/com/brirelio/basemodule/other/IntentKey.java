/*
 * Shared string keys that senders and receivers use for Intent and Bundle extras, so both sides
 * read and write the same names.
 */
package com.brirelio.basemodule.other;

public interface IntentKey {
    String KEY_CATEGORY_ID = "key_category_id";
    /**
     * The value keeps the key_ prefix, although the constant name drops it.
     */
    String INDEX = "key_index";
    String KEY_CATEGORY_BEAN = "key_category_bean";

    String KEY_ID = "key_id";
    String KEY_PROFILE_ID = "key_profile_id";
    String KEY_REPLY_PROFILE_ID = "key_reply_profile_id";
    String KEY_NAME = "key_name";
    String KEY_WRAP_CONTENT = "key_wrap_content";
    String KEY_SEARCH_KEY = "key_search_key";
    String KEY_FROM_MODULE = "key_from_module";

    String KEY_CONVERSATION_ID = "key_conversation_id";

    String KEY_IMAGES = "key_images";
    String KEY_LIST = "key_list";

    String KEY_URL = "key_url";
    String KEY_PROFILE_BEAN = "key_profile_bean";
    String KEY_COMMENT_ID = "key_comment_id";
    String KEY_COMMENT_TOTAL_COUNT = "key_comment_total_count";
    String KEY_MONTH = "key_month";

    String KEY_HEIGHT = "key_height";
    /**
     * The stored key is "key_crop_type", not the name the constant suggests, so use the constant
     * rather than a hand-written literal.
     */
    String KEY_CROP_RATIO = "key_crop_type";
    String KEY_RAW_URL = "key_raw_url";

    String KEY_CARD_BEAN = "key_card_bean";
    String KEY_TOPIC_BEAN = "key_topic_bean";
    String KEY_WORKS_BEAN = "key_works_bean";

    String KEY_FROM = "key_from";
    String KEY_FROM_CONTENT = "key_from_content";

    String KEY_TYPE = "key_type";
    String KEY_WIDTH = "key_width";
    String KEY_TITLE = "key_title";
}
