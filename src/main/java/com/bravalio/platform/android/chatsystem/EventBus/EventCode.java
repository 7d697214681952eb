/*
 * Holds the int codes that callers pass as msgCode to EventBus.registerListener and postMessage,
 * so a sender and its receivers agree on one shared value. The constants are not in numeric order
 * and leave gaps, such as 5, 6, 97 and 102, and 200 stands well apart from the rest. Each value is
 * distinct, so a post reaches only the listeners registered under that one constant.
 */
package com.bravalio.platform.android.chatsystem.EventBus;

/**
 * A new code needs a value not used here. Two constants with the same number would share one
 * listener list in EventBus, so a post meant for one would also run the other's listeners, with no
 * error raised.
 */
public class EventCode {
    //追加emoji
    public static final int ADD_EMOJI = 1;
    //刷新活动频道Msg
    public static final int REFRESH_ACTIVITY_CHANNELS = 3;
    //刷新活动频道Msg列表
    public static final int REFRESH_ACT_CHANNEL_MESSAGES = 4;
    //新增菜单按钮
    public static final int ADD_TOOLS = 7;
    //切换房间
    public static final int CHANGE_CURRENT_CHANNEL = 8;
    //新增tab页签
    public static final int ADD_TABS = 9;
    //显示/隐藏活动列表
    public static final int SHOW_OR_HIDE_ACTIVITY_LIST = 2;
    //删除活动频道
    public static final int DELETE_ACTIVITY_CHANNELS = 200;
    //显示/隐藏未读图标
    public static final int SHOW_OR_HIDE_UNREAD_ICON = 90;
    //滚动活动列表到顶部
    public static final int SCROLL_ACTIVITY_LIST_TO_TOP = 91;
    //滚动私有频道列表到顶部
    public static final int SCROLL_PRIVATE_LIST_TO_TOP = 92;
    //关注频道置顶
    public static final int TOP_ATTENTION_CHANNELS = 93;
    //删除关注频道
    public static final int DELETE_ATTENTION_CHANNELS = 94;
    //隐藏编辑菜单
    public static final int HIDE_DEL_PRIVATE_CHANNEL_FUNC = 95;
    //显示编辑菜单
    public static final int SHOW_DEL_PRIVATE_CHANNEL_FUNC = 96;
    //选中当前活动频道
    public static final int UPDATE_ACTIVITY_SELECTED = 98;
    //刷新全部关注频道
    public static final int REFRESH_ALL_ATTENTION_CHANNELS = 99;
    //刷新单个关注频道
    public static final int UPDATE_ONE_ATTN_CHANNEL = 100;
    //添加内容到输入框
    public static final int ADD_INPUT_TEXT = 101;
    //隐藏表情面板
    public static final int HIDE_EMOTICON_PANEL = 105;
    //滚动到底部
    public static final int SCROLL_TO_BOTTOM = 104;
    //push消息
    public static final int PUSH_MSG = 109;
    //滚动消息列表到指定位置
    public static final int SCROLL_MSG_LIST_TO_POSITION = 108;
    //刷新单个消息
    public static final int UPDATE_ONE_MESSAGE = 106;
    //上拉加载完成
    public static final int REFRESH_COMPLETE = 113;
    //设置默认Emoji
    public static final int SET_DEFAULT_EMOJIS = 115;
    //清除引用消息
    public static final int CLEAR_REF_MESSAGE = 114;
    //切换按钮
    public static final int CHANGE_TAB = 118;
    //更新礼物按钮
    public static final int UPDATE_GIFT_ICON = 119;
    //显示吐司框
    public static final int SHOW_TOAST_VIEW = 120;
    //显示通讯录
    public static final int SHOW_CONTACTS = 121;
    //更新未读按钮
    public static final int UPDATE_UNREAD_BTN = 122;
    //刷新消息列表
    public static final int UPDATE_MESSAGE = 123;
    //显示跑马灯
    public static final int SHOW_MARQUEE_VIEW = 124;
    //隐藏跑马灯
    public static final int HIDE_MARQUEE_TIP = 125;
    //跳转引用消息对话流
    public static final int JUMP_TO_REF_CHAT = 126;
    //加入联盟按钮状态
    public static final int JOIN_ALLIANCE_BTN_STATUS = 130;
    //新表情红点状态
    public static final int NEW_EMOJI_POINT_STATUS = 131;
    //回复消息
    public static final int EVENT_REPLY_MESSAGE = 132;
    //显示公告窗口
    public static final int SHOW_ALLIANCE_ANNONCE = 133;
    //更新页签Tag
    public static final int UPDATE_TAB_UNREAD_TAG = 112;
}
