package com.elravan.nexuswar.sdk;

public final class R {

    public static final class anim {
        public static int loading_animation = 2130771993;

        private anim() {
        }
    }

    public static final class attr {
        public static int auxiliary_view_position = 2130903101;
        public static int confirm_logout = 2130903193;
        public static int done_button_background = 2130903244;
        public static int done_button_text = 2130903245;
        public static int extra_fields = 2130903269;
        public static int fetch_user_info = 2130903275;
        public static int foreground_color = 2130903308;
        public static int horizontal_alignment = 2130903328;
        public static int is_cropped = 2130903345;
        public static int login_text = 2130903436;
        public static int logout_text = 2130903439;
        public static int multi_select = 2130903474;
        public static int object_id = 2130903481;
        public static int preset_size = 2130903512;
        public static int radius_in_meters = 2130903522;
        public static int results_limit = 2130903535;
        public static int search_text = 2130903546;
        public static int show_pictures = 2130903557;
        public static int show_search_box = 2130903558;
        public static int show_title_bar = 2130903559;
        public static int style = 2130903578;
        public static int title_bar_background = 2130903640;
        public static int title_text = 2130903641;

        private attr() {
        }
    }

    public static final class color {
        public static int color1 = 2131034163;
        public static int color2 = 2131034164;
        public static int com_facebook_picker_search_bar_background = 2131034177;
        public static int com_facebook_picker_search_bar_text = 2131034178;
        public static int common_action_bar_splitter = 2131034184;
        public static int common_signin_btn_dark_text_default = 2131034196;
        public static int common_signin_btn_dark_text_disabled = 2131034197;
        public static int common_signin_btn_dark_text_focused = 2131034198;
        public static int common_signin_btn_dark_text_pressed = 2131034199;
        public static int common_signin_btn_default_background = 2131034200;
        public static int common_signin_btn_light_text_default = 2131034201;
        public static int common_signin_btn_light_text_disabled = 2131034202;
        public static int common_signin_btn_light_text_focused = 2131034203;
        public static int common_signin_btn_light_text_pressed = 2131034204;
        public static int deep_blue = 2131034205;
        public static int gray = 2131034214;
        public static int huang = 2131034217;
        public static int lan = 2131034218;
        public static int light_blue = 2131034219;
        public static int light_green = 2131034220;
        public static int navy_blue = 2131034233;
        public static int shenlan = 2131034251;
        public static int shenzi = 2131034252;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int com_facebook_picker_divider_width = 2131099749;
        public static int com_facebook_picker_place_image_size = 2131099750;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int avatar_box = 2131165263;
        public static int bg_bubble_chat = 2131165264;
        public static int bg_chat = 2131165265;
        public static int bg_headicon_chat = 2131165266;
        public static int bg_menu0_chat = 2131165267;
        public static int bg_menu1_chat = 2131165268;
        public static int bg_newmessage_chat = 2131165269;
        public static int bg_tip_special_0 = 2131165270;
        public static int btn_add_chat = 2131165271;
        public static int btn_clear_chat = 2131165276;
        public static int btn_close2_chat = 2131165277;
        public static int btn_down_chat = 2131165278;
        public static int btn_emoji_chat = 2131165279;
        public static int btn_gift_chat = 2131165280;
        public static int btn_keyboard_chat = 2131165281;
        public static int btn_more3_chat = 2131165282;
        public static int btn_more_chat = 2131165283;
        public static int btn_moreactivity_chat = 2131165284;
        public static int btn_muteoff_chat = 2131165285;
        public static int btn_translate_chat = 2131165290;
        public static int btn_translateback_chat = 2131165291;
        public static int chat_bg_gx_tc_01 = 2131165292;
        public static int chat_bg_gx_tc_02 = 2131165293;
        public static int chat_bg_gx_tc_03 = 2131165294;
        public static int chat_btn_gx_01 = 2131165295;
        public static int chat_btn_gx_03 = 2131165296;
        public static int chat_img_title_dec_common = 2131165297;
        public static int com_facebook_close = 2131165308;
        public static int com_facebook_picker_default_separator_color = 2131165310;
        public static int corporate_logo = 2131165341;
        public static int eea_privacy_dialog_accept_above = 2131165342;
        public static int eea_privacy_dialog_back_btn = 2131165343;
        public static int eea_privacy_dialog_divider = 2131165344;
        public static int eea_privacy_dialog_minus_symbol = 2131165345;
        public static int eea_privacy_dialog_plus_symbol = 2131165346;
        public static int eea_privacy_dialog_switch_thumb_check = 2131165347;
        public static int eea_privacy_dialog_switch_thumb_uncheck = 2131165348;
        public static int eea_privacy_dialog_switch_track_check = 2131165349;
        public static int eea_privacy_dialog_switch_track_uncheck = 2131165350;
        public static int ic_stat_name = 2131165359;
        public static int icon_copy_chat = 2131165360;
        public static int icon_gift_opened = 2131165361;
        public static int icon_gift_unopened = 2131165362;
        public static int icon_pro_chat = 2131165363;
        public static int icon_reply_chat = 2131165364;
        public static int icon_report_chat = 2131165365;
        public static int icon_send_chat = 2131165366;
        public static int icon_tip_5 = 2131165367;
        public static int icon_up_chat = 2131165368;
        public static int img_red_point_common = 2131165369;
        public static int img_redpoint_chat = 2131165370;
        public static int img_redpoint_chat_new = 2131165371;
        public static int img_toggle_line_chat = 2131165372;
        public static int img_toggle_on_chat = 2131165373;
        public static int img_translating0_chat = 2131165374;
        public static int img_translating1_chat = 2131165375;
        public static int img_warning_chat = 2131165376;
        public static int loading_background = 2131165377;
        public static int nova_alliance_annonce_bg = 2131165391;
        public static int nova_alliance_annonce_content_bg = 2131165392;
        public static int nova_alliance_annonce_title_bg = 2131165393;
        public static int nova_btn_close_chat = 2131165394;
        public static int nova_channel_select = 2131165395;
        public static int nova_channel_tool_bg = 2131165396;
        public static int nova_channel_unselect = 2131165397;
        public static int nova_chat_bottom_bg = 2131165398;
        public static int nova_chat_del_channel_back_icon = 2131165399;
        public static int nova_chat_del_channel_btn = 2131165400;
        public static int nova_chat_legion_name_view_bg = 2131165401;
        public static int nova_chat_message_fight_bg = 2131165402;
        public static int nova_chat_message_fight_win = 2131165403;
        public static int nova_chat_radar_blue = 2131165404;
        public static int nova_chat_radar_red = 2131165405;
        public static int nova_chat_share_nwlogo_chat = 2131165406;
        public static int nova_checkbox_normal = 2131165407;
        public static int nova_checkbox_selected = 2131165408;
        public static int nova_checkbox_style = 2131165409;
        public static int nova_circle_crop_bg = 2131165410;
        public static int nova_circle_crop_btn = 2131165411;
        public static int nova_circle_crop_btn_rotate = 2131165412;
        public static int nova_contacts_func_blacklist_icon = 2131165413;
        public static int nova_contacts_func_del_icon = 2131165414;
        public static int nova_contacts_func_newchat_icon = 2131165415;
        public static int nova_document_bottom_background = 2131165416;
        public static int nova_forum_next_bg = 2131165417;
        public static int nova_forum_refresh = 2131165418;
        public static int pay_loading = 2131165419;
        public static int phantixgames_logo_new = 2131165420;
        public static int platform = 2131165421;
        public static int special_btn_gift_chat = 2131165422;
        public static int special_icon_gift_unopened = 2131165423;
        public static int web_loading = 2131165427;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_settings = 2131230785;
        public static int activity_main = 2131230789;
        public static int back_btn = 2131230810;
        public static int bottom = 2131230818;
        public static int bottom_layout = 2131230819;
        public static int box_count = 2131230824;
        public static int button = 2131230830;
        public static int center = 2131230837;
        public static int forum_body_layout = 2131230908;
        public static int forum_bottom_layout = 2131230909;
        public static int forum_title_layout = 2131230910;
        public static int inline = 2131230935;
        public static int large = 2131230942;
        public static int left = 2131230944;
        public static int mid_layout = 2131230956;
        public static int next_btn = 2131230964;
        public static int normal = 2131230967;
        public static int previous_btn = 2131230988;
        public static int progress_bar = 2131230989;
        public static int refresh_btn = 2131230995;
        public static int right = 2131230998;
        public static int small = 2131231025;
        public static int standard = 2131231038;
        public static int title_txt = 2131231071;
        public static int top = 2131231073;
        public static int top_layout = 2131231075;

        private id() {
        }
    }

    public static final class integer {
        public static int google_play_services_version = 2131296260;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_forum = 2131427356;
        public static int activity_main = 2131427357;

        private layout() {
        }
    }

    public static final class menu {
        public static int main = 2131492864;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558402;
        public static int ic_launcher_background = 2131558403;
        public static int ic_launcher_foreground = 2131558404;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int active = 2131623936;
        public static int battle = 2131623937;
        public static int girl = 2131623941;
        public static int mail = 2131623942;
        public static int other = 2131623943;
        public static int reward = 2131623944;

        private raw() {
        }
    }

    public static final class string {
        public static int action_settings = 2131689499;
        public static int app_id = 2131689501;
        public static int app_name = 2131689502;
        public static int auth_client_needs_enabling_title = 2131689503;
        public static int auth_client_needs_installation_title = 2131689504;
        public static int auth_client_needs_update_title = 2131689505;
        public static int auth_client_play_services_err_notification_msg = 2131689506;
        public static int auth_client_using_bad_version_title = 2131689507;
        public static int back = 2131689508;
        public static int com_facebook_choose_friends = 2131689516;
        public static int com_facebook_dialogloginactivity_ok_button = 2131689518;
        public static int com_facebook_internet_permission_error_message = 2131689520;
        public static int com_facebook_internet_permission_error_title = 2131689521;
        public static int com_facebook_like_button_liked = 2131689522;
        public static int com_facebook_like_button_not_liked = 2131689523;
        public static int com_facebook_loading = 2131689524;
        public static int com_facebook_loginview_cancel_action = 2131689525;
        public static int com_facebook_loginview_log_in_button = 2131689526;
        public static int com_facebook_loginview_log_out_action = 2131689529;
        public static int com_facebook_loginview_log_out_button = 2131689530;
        public static int com_facebook_loginview_logged_in_as = 2131689531;
        public static int com_facebook_loginview_logged_in_using_facebook = 2131689532;
        public static int com_facebook_logo_content_description = 2131689533;
        public static int com_facebook_nearby = 2131689534;
        public static int com_facebook_picker_done_button_text = 2131689535;
        public static int com_facebook_placepicker_subtitle_catetory_only_format = 2131689536;
        public static int com_facebook_placepicker_subtitle_format = 2131689537;
        public static int com_facebook_placepicker_subtitle_were_here_only_format = 2131689538;
        public static int com_facebook_requesterror_password_changed = 2131689539;
        public static int com_facebook_requesterror_permissions = 2131689540;
        public static int com_facebook_requesterror_reconnect = 2131689541;
        public static int com_facebook_requesterror_relogin = 2131689542;
        public static int com_facebook_requesterror_web_login = 2131689543;
        public static int com_facebook_tooltip_default = 2131689551;
        public static int com_facebook_usersettingsfragment_log_in_button = 2131689552;
        public static int com_facebook_usersettingsfragment_logged_in = 2131689553;
        public static int com_facebook_usersettingsfragment_not_logged_in = 2131689554;
        public static int com_bravalio_billing_type = 2131689555;
        public static int com_bravalio_bind_failed = 2131689556;
        public static int com_bravalio_buy_chip = 2131689557;
        public static int com_bravalio_buy_diamond = 2131689558;
        public static int com_bravalio_buy_token = 2131689559;
        public static int com_bravalio_check_network = 2131689560;
        public static int com_bravalio_chip = 2131689561;
        public static int com_bravalio_comfirm_inconsistent = 2131689562;
        public static int com_bravalio_comfirm_password = 2131689563;
        public static int com_bravalio_connect_server_failed = 2131689564;
        public static int com_bravalio_diamond = 2131689565;
        public static int com_bravalio_fastlogin = 2131689566;
        public static int com_bravalio_fb_login = 2131689567;
        public static int com_bravalio_google_login = 2131689568;
        public static int com_bravalio_initial_order_failed = 2131689569;
        public static int com_bravalio_input_password = 2131689570;
        public static int com_bravalio_input_username = 2131689571;
        public static int com_bravalio_ioexception = 2131689572;
        public static int com_bravalio_login = 2131689573;
        public static int com_bravalio_login_failed = 2131689574;
        public static int com_bravalio_oauth_cancle = 2131689575;
        public static int com_bravalio_other_account = 2131689576;
        public static int com_bravalio_password_invalid = 2131689577;
        public static int com_bravalio_password_length_wrong = 2131689578;
        public static int com_bravalio_regist_failed = 2131689579;
        public static int com_bravalio_register = 2131689580;
        public static int com_bravalio_server_error = 2131689581;
        public static int com_bravalio_server_network_error = 2131689582;
        public static int com_bravalio_token = 2131689583;
        public static int com_bravalio_upgrade = 2131689584;
        public static int com_bravalio_upgrade_failed = 2131689585;
        public static int com_bravalio_username_exist = 2131689586;
        public static int com_bravalio_username_invalid = 2131689587;
        public static int com_bravalio_username_length_wrong = 2131689588;
        public static int common_google_play_services_enable_button = 2131689589;
        public static int common_google_play_services_enable_text = 2131689590;
        public static int common_google_play_services_enable_title = 2131689591;
        public static int common_google_play_services_install_button = 2131689592;
        public static int common_google_play_services_install_text_phone = 2131689594;
        public static int common_google_play_services_install_text_tablet = 2131689595;
        public static int common_google_play_services_install_title = 2131689596;
        public static int common_google_play_services_invalid_account_text = 2131689597;
        public static int common_google_play_services_invalid_account_title = 2131689598;
        public static int common_google_play_services_network_error_text = 2131689599;
        public static int common_google_play_services_network_error_title = 2131689600;
        public static int common_google_play_services_unknown_issue = 2131689603;
        public static int common_google_play_services_unsupported_text = 2131689604;
        public static int common_google_play_services_unsupported_title = 2131689605;
        public static int common_google_play_services_update_button = 2131689606;
        public static int common_google_play_services_update_text = 2131689607;
        public static int common_google_play_services_update_title = 2131689608;
        public static int common_signin_button_text = 2131689612;
        public static int common_signin_button_text_long = 2131689613;
        public static int default_web_client_id = 2131689614;
        public static int facebook_app_id = 2131689615;
        public static int facebook_client_token = 2131689616;
        public static int failed_get_getGamePackageInfo = 2131689617;
        public static int fb_login_protocol_scheme = 2131689618;
        public static int firebase_database_url = 2131689620;
        public static int forum_title = 2131689621;
        public static int gcm_defaultSenderId = 2131689623;
        public static int google_api_key = 2131689624;
        public static int google_app_id = 2131689625;
        public static int google_crash_reporting_api_key = 2131689626;
        public static int google_storage_bucket = 2131689627;
        public static int project_id = 2131689628;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131755013;
        public static int DialogStyle = 2131755175;
        public static int imageline_style = 2131755381;
        public static int linearlayout_style = 2131755382;
        public static int loading_dialog = 2131755383;
        public static int textview_max_style = 2131755384;
        public static int textview_style = 2131755385;
        public static int tooltip_bubble_text = 2131755386;

        private style() {
        }
    }

    public static final class styleable {
        public static int com_facebook_friend_picker_fragment_multi_select = 0;
        public static int com_facebook_like_view_auxiliary_view_position = 0;
        public static int com_facebook_like_view_com_facebook_auxiliary_view_position = 1;
        public static int com_facebook_like_view_com_facebook_foreground_color = 2;
        public static int com_facebook_like_view_com_facebook_horizontal_alignment = 3;
        public static int com_facebook_like_view_com_facebook_object_id = 4;
        public static int com_facebook_like_view_com_facebook_object_type = 5;
        public static int com_facebook_like_view_com_facebook_style = 6;
        public static int com_facebook_like_view_foreground_color = 7;
        public static int com_facebook_like_view_horizontal_alignment = 8;
        public static int com_facebook_like_view_object_id = 9;
        public static int com_facebook_like_view_style = 10;
        public static int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static int com_facebook_login_view_com_facebook_login_button_radius = 1;
        public static int com_facebook_login_view_com_facebook_login_button_transparency = 2;
        public static int com_facebook_login_view_com_facebook_login_text = 3;
        public static int com_facebook_login_view_com_facebook_logout_text = 4;
        public static int com_facebook_login_view_com_facebook_tooltip_mode = 5;
        public static int com_facebook_login_view_confirm_logout = 6;
        public static int com_facebook_login_view_fetch_user_info = 7;
        public static int com_facebook_login_view_login_text = 8;
        public static int com_facebook_login_view_logout_text = 9;
        public static int com_facebook_picker_fragment_done_button_background = 0;
        public static int com_facebook_picker_fragment_done_button_text = 1;
        public static int com_facebook_picker_fragment_extra_fields = 2;
        public static int com_facebook_picker_fragment_show_pictures = 3;
        public static int com_facebook_picker_fragment_show_title_bar = 4;
        public static int com_facebook_picker_fragment_title_bar_background = 5;
        public static int com_facebook_picker_fragment_title_text = 6;
        public static int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static int com_facebook_place_picker_fragment_results_limit = 1;
        public static int com_facebook_place_picker_fragment_search_text = 2;
        public static int com_facebook_place_picker_fragment_show_search_box = 3;
        public static int com_facebook_profile_picture_view_com_facebook_is_cropped = 0;
        public static int com_facebook_profile_picture_view_com_facebook_preset_size = 1;
        public static int com_facebook_profile_picture_view_is_cropped = 2;
        public static int com_facebook_profile_picture_view_preset_size = 3;
        public static int[] MapAttrs = new int[0];
        public static int[] com_facebook_friend_picker_fragment = {2130903474};
        public static int[] com_facebook_like_view = {2130903101, 2130903178, 2130903180, 2130903181, 2130903187, 2130903188, 2130903190, 2130903308, 2130903328, 2130903481, 2130903578};
        public static int[] com_facebook_login_view = {2130903179, 2130903183, 2130903184, 2130903185, 2130903186, 2130903191, 2130903193, 2130903275, 2130903436, 2130903439};
        public static int[] com_facebook_picker_fragment = {2130903244, 2130903245, 2130903269, 2130903557, 2130903559, 2130903640, 2130903641};
        public static int[] com_facebook_place_picker_fragment = {2130903522, 2130903535, 2130903546, 2130903558};
        public static int[] com_facebook_profile_picture_view = {2130903182, 2130903189, 2130903345, 2130903512};

        private styleable() {
        }
    }

    public static final class xml {
        public static int global_tracker = 2131886081;
        public static int network_security_config = 2131886082;
        public static int provider_paths = 2131886083;

        private xml() {
        }
    }

    private R() {
    }
}
