/*
 * Keeps the chat interface text in one static table that maps each key constant below to its
 * display string, seeded with default text when the class loads. setChatTranslation then
 * overwrites entries from a JSON object, and getMessage reads them, so text requested before the
 * JSON is applied is the default. Only keys already in the table can be changed by the JSON, and
 * the table is public static state that every caller shares and can also edit directly.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class ChatTranslation {
    /**
     * Each constant's value is both its table key and the JSON field name setChatTranslation looks
     * up, so changing a constant's string changes which JSON field overrides it.
     */
    public static HashMap<String, String> map = new HashMap<>();

    /*
    * TIPS：
    * 文字大小写
    * 标点（，：）
    * */

    public static final String PLACEHOLDER = "PLACEHOLDER";// 想说点什么呢
    public static final String RECENT_USE = "RECENT_USE";// 最近使用
    public static final String ALL_FACES = "ALL_FACES";// 所有表情
    public static final String MORE = "MORE";// 更多
    public static final String ACTIVITY_LIST = "ACTIVITY_LIST";// 活动列表
    public static final String CLEAR_UNREAD = "CLEAR_UNREAD";// 全部标为已读
    public static final String CONTACTS = "CONTACTS";// 联系人
    public static final String NEW_CHAT = "NEW_CHAT";// 新建聊天
    public static final String DELETE_CHAT = "DELETE_CHAT";// 删除聊天
    public static final String BLACKLIST = "BLACKLIST";// 黑名单
    public static final String STICKY_ON_TOP = "STICKY_ON_TOP";// 置顶
    public static final String UNPIN = "UNPIN";// 取消置顶
    public static final String DELETE = "DELETE";// 删除
    public static final String COPY = "COPY";// 复制
    public static final String REPLY = "REPLY";// 回复
    public static final String REPORT = "REPORT";// 举报
    public static final String EMOTICON_MESSAGE = "EMOTICON_MESSAGE";// 表情消息
    public static final String NEW_MESSAGES = "NEW_MESSAGES";// 条新消息
    public static final String CANCEL = "CANCEL";// 取消
    public static final String CONFIRM = "CONFIRM";// 确认
    public static final String SEND_TIME_LIMIT = "SEND_TIME_LIMIT";// 发送速度过快！
    public static final String CHAT_REPORT_MESSAGE_CONFIRM_REMIND = "CHAT_REPORT_MESSAGE_CONFIRM_REMIND";// 您是否要举报这条消息？
    public static final String CHAT_DELETE_SINGLE_REMIND = "CHAT_DELETE_SINGLE_REMIND";// 您是否要删除该聊天？
    public static final String CHAT_DELETE_MULTIPLE_REMIND = "CHAT_DELETE_MULTIPLE_REMIND";// 您是否要删除这些聊天？
    public static final String NO_MESSAGE = "NO_MESSAGE";// 当前未收到任何消息
    public static final String JOIN_ALLIANCE = "JOIN_ALLIANCE";// 加入联盟
    public static final String NO_ALLIANCE = "NO_ALLIANCE";// 当前未加入联盟
    public static final String ALLIANCE = "ALLIANCE";// 联盟
    public static final String EMPTY_MESSAGE = "EMPTY_MESSAGE";// 不能发送空白消息!
    public static final String MUTED_REMAIN_TIME = "MUTED_REMAIN_TIME";// 您已被禁言，剩余时间：
    public static final String MUTED_TIP = "MUTED_TIP";// 您在该频道已被禁言，无法发送消息
    public static final String BUILDING_REMIND_WINDOW_TITLE = "BUILDING_REMIND_WINDOW_TITLE";// 请确认
    public static final String URL_JUMP_REMIND_TITLE = "URL_JUMP_REMIND_TITLE";// 确认
    public static final String URL_JUMP_REMIND = "URL_JUMP_REMIND";// 是否要跳转到该网址
    public static final String SOMEONE_AT_YOU = "SOMEONE_AT_YOU";// 有人@你
    public static final String IMAGE_MESSAGE = "IMAGE_MESSAGE";// 图片
    public static final String REPLY_EXPIRE = "REPLY_EXPIRE";// 过期
    public static final String DRAFT = "DRAFT";//草稿


    static {
        // Every key constant needs an entry here: setChatTranslation walks only existing keys, so
        // a constant left out could never be translated and getMessage would give an empty string
        // for it.
        map.put(PLACEHOLDER, "想说点什么呢…");
        map.put(RECENT_USE, "最近使用");
        map.put(ALL_FACES, "所有表情");
        map.put(MORE, "更多");
        map.put(ACTIVITY_LIST, "活动列表");
        map.put(CLEAR_UNREAD, "全部标为已读");
        map.put(CONTACTS, "联系人");
        map.put(NEW_CHAT, "新建聊天");
        map.put(DELETE_CHAT, "删除聊天");
        map.put(BLACKLIST, "黑名单");
        map.put(STICKY_ON_TOP, "置顶");
        map.put(UNPIN, "取消置顶");
        map.put(DELETE, "删除");
        map.put(COPY, "复制");
        map.put(REPLY, "回复");
        map.put(REPORT, "举报");
        map.put(EMOTICON_MESSAGE, "表情消息");
        map.put(NEW_MESSAGES, "条新消息");
        map.put(CANCEL, "取消");
        map.put(CONFIRM, "确认");
        map.put(SEND_TIME_LIMIT, "发送速度过快！");
        map.put(CHAT_REPORT_MESSAGE_CONFIRM_REMIND, "您是否要举报这条消息？");
        map.put(CHAT_DELETE_SINGLE_REMIND, "您是否要删除该聊天？");
        map.put(CHAT_DELETE_MULTIPLE_REMIND, "您是否要删除这些聊天？");
        map.put(NO_MESSAGE, "当前未收到任何消息");
        map.put(JOIN_ALLIANCE, "加入联盟");
        map.put(NO_ALLIANCE, "当前未加入联盟");
        map.put(ALLIANCE, "联盟");
        map.put(EMPTY_MESSAGE, "不能发送空白消息!");
        map.put(MUTED_REMAIN_TIME, "您已被禁言，剩余时间：");
        map.put(MUTED_TIP, "您在该频道已被禁言，无法发送消息");
        map.put(BUILDING_REMIND_WINDOW_TITLE, "请确认");
        map.put(URL_JUMP_REMIND_TITLE, "确认");
        map.put(URL_JUMP_REMIND, "是否要跳转到该网址");
        map.put(SOMEONE_AT_YOU, "有人@你");
        map.put(IMAGE_MESSAGE, "图片");
        map.put(REPLY_EXPIRE, "Expired");
        map.put(DRAFT, "草稿");
    }

    /**
     * Replaces each table entry with the JSON field of the same name and keeps the current text
     * where the field is absent; fields with no matching key are ignored, so
     * {"COPY":"Copy","EXTRA":"x"} changes only COPY. A null json throws on the first key.
     */
    public static void setChatTranslation(JSONObject json) {
        // Putting back a key that already exists does not change the map's structure, so updating
        // values during this iteration does not trip the iterator's concurrent-modification check.
        Set set = map.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String str = map.get(key);
            // An entry can only be null if someone stored null through the public map; the
            // fallback then becomes empty text.
            if (str == null) {
                str = "";
            }
            String value = json.optString(key, str);
            map.put(key, value);
        }
    }

    /**
     * Unknown or null keys give an empty string instead of null, so the result can be set on a
     * view or joined to other text directly.
     */
    public static String getMessage(String key) {
        return (map.get(key) == null ? "" : map.get(key));
    }
}
