package com.viewpagerindicator;

public final class R
{
    public static final class attr
    {
        public static final int centered = 2130771973;

        public static final int clipPadding = 2130771984;

        public static final int fadeDelay = 2130771995;

        public static final int fadeLength = 2130771996;

        public static final int fades = 2130771994;

        public static final int fillColor = 2130771977;

        public static final int footerColor = 2130771985;

        public static final int footerIndicatorHeight = 2130771988;

        public static final int footerIndicatorStyle = 2130771987;

        public static final int footerIndicatorUnderlinePadding = 2130771989;

        public static final int footerLineHeight = 2130771986;

        public static final int footerPadding = 2130771990;

        public static final int gapWidth = 2130771983;

        public static final int imageIndex = 2130772004;

        public static final int lineWidth = 2130771982;

        public static final int pageColor = 2130771978;

        public static final int ptrAdapterViewBackground = 2130771997;

        public static final int ptrDrawable = 2130772003;

        public static final int ptrHeaderBackground = 2130771998;

        public static final int ptrHeaderSubTextColor = 2130772000;

        public static final int ptrHeaderTextColor = 2130771999;

        public static final int ptrMode = 2130772001;

        public static final int ptrShowIndicator = 2130772002;

        public static final int radius = 2130771979;

        public static final int selectedBold = 2130771991;

        public static final int selectedColor = 2130771974;

        public static final int snap = 2130771980;

        public static final int strokeColor = 2130771981;

        public static final int strokeWidth = 2130771975;

        public static final int titlePadding = 2130771992;

        public static final int topPadding = 2130771993;

        public static final int unselectedColor = 2130771976;

        public static final int vpiCirclePageIndicatorStyle = 2130771968;

        public static final int vpiLinePageIndicatorStyle = 2130771969;

        public static final int vpiTabPageIndicatorStyle = 2130771971;

        public static final int vpiTitlePageIndicatorStyle = 2130771970;

        public static final int vpiUnderlinePageIndicatorStyle = 2130771972;

    }

    public static final class bool
    {
        public static final int default_circle_indicator_centered = 2131427328;

        public static final int default_circle_indicator_snap = 2131427329;

        public static final int default_line_indicator_centered = 2131427330;

        public static final int default_title_indicator_selected_bold = 2131427331;

        public static final int default_underline_indicator_fades = 2131427332;

    }

    public static final class color
    {
        public static final int Color_Beige = 2131230791;

        public static final int Color_Black = 2131230771;

        public static final int Color_Blue = 2131230765;

        public static final int Color_Clear = 2131230776;

        public static final int Color_DarkBlue = 2131230769;

        public static final int Color_DarkBrown = 2131230790;

        public static final int Color_DarkGray = 2131230772;

        public static final int Color_DarkGreen = 2131230788;

        public static final int Color_DarkOrange = 2131230782;

        public static final int Color_DarkOrangeYellow = 2131230781;

        public static final int Color_Dimgray = 2131230775;

        public static final int Color_DodgerBlue = 2131230779;

        public static final int Color_FullyTransparent = 2131230796;

        public static final int Color_Gold = 2131230794;

        public static final int Color_Gray = 2131230774;

        public static final int Color_Green = 2131230770;

        public static final int Color_IndigoBlue = 2131230786;

        public static final int Color_IndigoCyan = 2131230787;

        public static final int Color_LakeBlue = 2131230766;

        public static final int Color_LightBlue = 2131230789;

        public static final int Color_LightGray = 2131230773;

        public static final int Color_LightSkyBlue = 2131230767;

        public static final int Color_MistyRose = 2131230784;

        public static final int Color_Orange = 2131230795;

        public static final int Color_OrangeRed = 2131230783;

        public static final int Color_OrangeYellow = 2131230780;

        public static final int Color_Pink = 2131230778;

        public static final int Color_Red = 2131230762;

        public static final int Color_Rosybrown = 2131230777;

        public static final int Color_Silver = 2131230785;

        public static final int Color_SkyBlue = 2131230768;

        public static final int Color_Translucent = 2131230792;

        public static final int Color_TranslucentBlack = 2131230793;

        public static final int Color_Transparent = 2131230797;

        public static final int Color_Transparent_Black = 2131230798;

        public static final int Color_White = 2131230763;

        public static final int Color_Yellow = 2131230764;

        public static final int contents_text = 2131230720;

        public static final int default_circle_indicator_fill_color = 2131230750;

        public static final int default_circle_indicator_page_color = 2131230751;

        public static final int default_circle_indicator_stroke_color = 2131230752;

        public static final int default_line_indicator_selected_color = 2131230753;

        public static final int default_line_indicator_unselected_color = 2131230754;

        public static final int default_title_indicator_footer_color = 2131230755;

        public static final int default_title_indicator_selected_color = 2131230756;

        public static final int default_title_indicator_text_color = 2131230757;

        public static final int default_underline_indicator_selected_color = 2131230758;

        public static final int encode_view = 2131230721;

        public static final int help_button_view = 2131230722;

        public static final int help_view = 2131230723;

        public static final int possible_result_points = 2131230724;

        public static final int result_image_border = 2131230725;

        public static final int result_minor_text = 2131230726;

        public static final int result_points = 2131230727;

        public static final int result_text = 2131230728;

        public static final int result_view = 2131230729;

        public static final int sbc_header_text = 2131230730;

        public static final int sbc_header_view = 2131230731;

        public static final int sbc_layout_view = 2131230733;

        public static final int sbc_list_item = 2131230732;

        public static final int sbc_page_number_text = 2131230734;

        public static final int sbc_snippet_text = 2131230735;

        public static final int share_text = 2131230736;

        public static final int status_text = 2131230737;

        public static final int tabDark = 2131230760;

        public static final int tabMedium = 2131230759;

        public static final int tabTransparent = 2131230761;

        public static final int transparent = 2131230738;

        public static final int viewfinder_frame = 2131230739;

        public static final int viewfinder_laser = 2131230740;

        public static final int viewfinder_mask = 2131230741;

        public static final int vpi__background_holo_dark = 2131230742;

        public static final int vpi__background_holo_light = 2131230743;

        public static final int vpi__bright_foreground_disabled_holo_dark = 2131230746;

        public static final int vpi__bright_foreground_disabled_holo_light = 2131230747;

        public static final int vpi__bright_foreground_holo_dark = 2131230744;

        public static final int vpi__bright_foreground_holo_light = 2131230745;

        public static final int vpi__bright_foreground_inverse_holo_dark = 2131230748;

        public static final int vpi__bright_foreground_inverse_holo_light = 2131230749;

        public static final int vpi__dark_theme = 2131230799;

        public static final int vpi__light_theme = 2131230800;

    }

    public static final class dimen
    {
        public static final int advertising_height = 2131558434;

        public static final int campaign_description_text_size = 2131558441;

        public static final int close_button_size = 2131558453;

        public static final int corner_radius = 2131558416;

        public static final int coverpage_tab_padding_left_right = 2131558450;

        public static final int coverpage_tab_padding_top = 2131558451;

        public static final int default_circle_indicator_radius = 2131558400;

        public static final int default_circle_indicator_stroke_width = 2131558401;

        public static final int default_line_indicator_gap_width = 2131558403;

        public static final int default_line_indicator_line_width = 2131558402;

        public static final int default_line_indicator_stroke_width = 2131558404;

        public static final int default_title_indicator_clip_padding = 2131558405;

        public static final int default_title_indicator_footer_indicator_height = 2131558407;

        public static final int default_title_indicator_footer_indicator_underline_padding = 2131558408;

        public static final int default_title_indicator_footer_line_height = 2131558406;

        public static final int default_title_indicator_footer_padding = 2131558409;

        public static final int default_title_indicator_text_size = 2131558410;

        public static final int default_title_indicator_title_padding = 2131558411;

        public static final int default_title_indicator_top_padding = 2131558412;

        public static final int dial_button_size = 2131558442;

        public static final int gridview_caption_font_size = 2131558423;

        public static final int gridview_column_width = 2131558422;

        public static final int gridview_price_font_size = 2131558424;

        public static final int indicator_corner_radius = 2131558414;

        public static final int indicator_internal_padding = 2131558415;

        public static final int indicator_right_padding = 2131558413;

        public static final int item_description_height = 2131558436;

        public static final int item_description_text_size = 2131558440;

        public static final int item_image_height = 2131558435;

        public static final int item_list_height = 2131558427;

        public static final int item_list_image_size = 2131558426;

        public static final int item_list_text_size = 2131558428;

        public static final int item_name_text_size = 2131558437;

        public static final int item_price_text_size = 2131558438;

        public static final int item_sales_unit_text_size = 2131558439;

        public static final int like_button_height = 2131558444;

        public static final int like_button_width = 2131558443;

        public static final int linearLayoutCompanyBanner_height = 2131558452;

        public static final int page_header_height = 2131558429;

        public static final int page_header_icon_size = 2131558430;

        public static final int page_header_notice_count_text_size = 2131558432;

        public static final int page_header_notice_icon_size = 2131558433;

        public static final int page_header_text_size = 2131558431;

        public static final int promotion_arrow28_width = 2131558455;

        public static final int promotion_arrow46_width = 2131558454;

        public static final int promotion_text_title_size = 2131558456;

        public static final int stamp_main_page_button_width = 2131558461;

        public static final int stamp_normal_btn_width = 2131558459;

        public static final int stamp_text_size = 2131558457;

        public static final int stamp_text_size_large = 2131558458;

        public static final int stamp_tnc_height = 2131558460;

        public static final int store_location_height = 2131558445;

        public static final int tab_host_height = 2131558425;

        public static final int tab_space = 2131558418;

        public static final int tab_space_bottom_line = 2131558420;

        public static final int tab_space_plus1 = 2131558419;

        public static final int tab_space_top = 2131558417;

        public static final int tab_space_unselected_top = 2131558421;

        public static final int takeaway_button_size = 2131558447;

        public static final int takeaway_button_size_general = 2131558448;

        public static final int takeaway_quantity_text_size = 2131558449;

        public static final int takeaway_quantity_width = 2131558446;

    }

    public static final class drawable
    {
        public static final int about = 2130837504;

        public static final int add_offer_basket = 2130837505;

        public static final int add_to_ebasket = 2130837506;

        public static final int add_to_quotation = 2130837507;

        public static final int advertising_image = 2130837508;

        public static final int app_background = 2130837509;

        public static final int arrow = 2130837510;

        public static final int arrow_2 = 2130837511;

        public static final int arrow_4 = 2130837512;

        public static final int arrow_6 = 2130837513;

        public static final int arrow_8 = 2130837514;

        public static final int arrow_black = 2130837515;

        public static final int arrow_down = 2130837516;

        public static final int arrow_up = 2130837517;

        public static final int audio = 2130837518;

        public static final int background = 2130837519;

        public static final int background1 = 2130837520;

        public static final int banner = 2130837521;

        public static final int bg_stamp_coupon = 2130837522;

        public static final int bg_stamp_coupon_text = 2130837523;

        public static final int bottom_bar = 2130837524;

        public static final int bottom_shadow = 2130837525;

        public static final int btn_back = 2130837526;

        public static final int btn_back_dark = 2130837527;

        public static final int btn_back_old = 2130837528;

        public static final int btn_back_purple = 2130837529;

        public static final int btn_envelop = 2130837530;

        public static final int btn_hide_instruction = 2130837531;

        public static final int btn_home = 2130837532;

        public static final int btn_home_dark = 2130837533;

        public static final int btn_home_old = 2130837534;

        public static final int btn_home_purple = 2130837535;

        public static final int btn_main_2 = 2130837536;

        public static final int btn_main_4 = 2130837537;

        public static final int btn_minus = 2130837538;

        public static final int btn_plus = 2130837539;

        public static final int btn_refresh = 2130837540;

        public static final int btn_resize_with_bg = 2130837541;

        public static final int btn_scan_qr = 2130837542;

        public static final int btn_search = 2130837543;

        public static final int btn_share = 2130837544;

        public static final int btn_shopping_basket = 2130837545;

        public static final int btn_stamp_back = 2130837546;

        public static final int btn_stamp_banner_bg = 2130837547;

        public static final int btn_stamp_collect = 2130837548;

        public static final int btn_stamp_collect_onclick = 2130837549;

        public static final int btn_stamp_complete = 2130837550;

        public static final int btn_stamp_confirm = 2130837551;

        public static final int btn_stamp_redeem = 2130837552;

        public static final int btn_stamp_redeem_onclick = 2130837553;

        public static final int btn_stamp_refresh = 2130837554;

        public static final int btn_stamp_return = 2130837555;

        public static final int btn_stamp_share = 2130837556;

        public static final int btn_start_now = 2130837557;

        public static final int button_360_dim = 2130837558;

        public static final int button_360_normal = 2130837559;

        public static final int button_back_blue = 2130837560;

        public static final int button_back_cyan = 2130837561;

        public static final int button_close = 2130837562;

        public static final int button_close_blue = 2130837563;

        public static final int button_close_old = 2130837564;

        public static final int button_close_red = 2130837565;

        public static final int button_comtable_dim = 2130837566;

        public static final int button_comtable_normal = 2130837567;

        public static final int button_detail_normal = 2130837568;

        public static final int button_factsheet_dim = 2130837569;

        public static final int button_factsheet_normal = 2130837570;

        public static final int button_question_submit = 2130837571;

        public static final int button_question_submit_normal = 2130837572;

        public static final int button_question_submit_on = 2130837573;

        public static final int button_spec_dim = 2130837574;

        public static final int button_spec_normal = 2130837575;

        public static final int button_vote_dim = 2130837576;

        public static final int button_vote_normal = 2130837577;

        public static final int cache_360_mode = 2130837578;

        public static final int cache_pdf_mode = 2130837579;

        public static final int cancel_button = 2130837580;

        public static final int close = 2130837581;

        public static final int coming_soon = 2130837582;

        public static final int create = 2130837583;

        public static final int custom_button = 2130837584;

        public static final int db_32 = 2130837585;

        public static final int db_comit_32 = 2130837586;

        public static final int db_status_32 = 2130837587;

        public static final int default_ptr_drawable = 2130837588;

        public static final int divider = 2130837589;

        public static final int double_arrow_down = 2130837590;

        public static final int double_arrow_down_background = 2130837591;

        public static final int double_arrow_left = 2130837592;

        public static final int double_arrow_left_background = 2130837593;

        public static final int double_arrow_right = 2130837594;

        public static final int double_arrow_right_background = 2130837595;

        public static final int double_arrow_up = 2130837596;

        public static final int double_arrow_up_background = 2130837597;

        public static final int ebasket = 2130837598;

        public static final int edit = 2130837599;

        public static final int exit = 2130837600;

        public static final int facebook_icon = 2130837601;

        public static final int fad_btn_refresh = 2130837602;

        public static final int fad_close = 2130837603;

        public static final int fad_pin = 2130837604;

        public static final int favorite_add = 2130837605;

        public static final int favorite_remove = 2130837606;

        public static final int favorite_remove_press = 2130837607;

        public static final int folder = 2130837608;

        public static final int fw_add2basket = 2130837609;

        public static final int fw_button_bg = 2130837610;

        public static final int fw_email = 2130837611;

        public static final int fw_exit = 2130837612;

        public static final int goroot = 2130837613;

        public static final int gradient_bg = 2130837614;

        public static final int gray_index = 2130837615;

        public static final int gridshape = 2130837616;

        public static final int handset_hl = 2130837617;

        public static final int headershape = 2130837618;

        public static final int home = 2130837619;

        public static final int hot_models = 2130837620;

        public static final int hot_pro = 2130837621;

        public static final int ic_launcher = 2130837622;

        public static final int icon = 2130837623;

        public static final int icon_notice = 2130837624;

        public static final int icon_x = 2130837625;

        public static final int image = 2130837626;

        public static final int image_favorite_remove = 2130837627;

        public static final int indicator_bg_bottom = 2130837628;

        public static final int indicator_bg_top = 2130837629;

        public static final int instruction = 2130837630;

        public static final int instruction_page = 2130837631;

        public static final int item_border = 2130837632;

        public static final int launcher_icon = 2130837633;

        public static final int layout_border = 2130837634;

        public static final int like = 2130837635;

        public static final int like_button = 2130837636;

        public static final int like_down = 2130837637;

        public static final int list_highlight = 2130837638;

        public static final int list_normal = 2130837639;

        public static final int list_selector = 2130837640;

        public static final int location = 2130837641;

        public static final int login = 2130837642;

        public static final int login_button = 2130837643;

        public static final int login_down = 2130837644;

        public static final int logo = 2130837645;

        public static final int main_header_selector = 2130837646;

        public static final int menu_upload = 2130837647;

        public static final int offer_details = 2130837648;

        public static final int offline = 2130837649;

        public static final int packed = 2130837650;

        public static final int pdf_icon = 2130837651;

        public static final int phone_btn = 2130837652;

        public static final int pressed_application_background_static = 2130837653;

        public static final int product_image_position = 2130837654;

        public static final int quotation = 2130837655;

        public static final int quotenow_logo = 2130837656;

        public static final int quotenow_logo_bottom = 2130837657;

        public static final int remove_all = 2130837658;

        public static final int remove_from_ebasket = 2130837659;

        public static final int remove_from_quotation = 2130837660;

        public static final int rounded_corners_pop = 2130837661;

        public static final int rounded_edges = 2130837662;

        public static final int search = 2130837663;

        public static final int search_bg = 2130837664;

        public static final int search_border = 2130837665;

        public static final int search_button = 2130837666;

        public static final int search_icon = 2130837667;

        public static final int settings = 2130837668;

        public static final int shape = 2130837669;

        public static final int share = 2130837670;

        public static final int share_via_barcode = 2130837671;

        public static final int shopper_icon = 2130837672;

        public static final int show_product_detail = 2130837673;

        public static final int sort = 2130837674;

        public static final int splash = 2130837675;

        public static final int splash_conzoomer = 2130837676;

        public static final int splash_quotenow = 2130837677;

        public static final int stamp1 = 2130837678;

        public static final int stamp2 = 2130837679;

        public static final int stamp3 = 2130837680;

        public static final int stamp4 = 2130837681;

        public static final int stamp5 = 2130837682;

        public static final int stamp6 = 2130837683;

        public static final int stamp_card = 2130837684;

        public static final int stamp_collect_button = 2130837685;

        public static final int stamp_empty = 2130837686;

        public static final int stamp_explosion = 2130837687;

        public static final int stamp_large_white_box = 2130837688;

        public static final int stamp_pw_bg = 2130837689;

        public static final int stamp_pw_box = 2130837690;

        public static final int stamp_redeem_button = 2130837691;

        public static final int stamp_small_white_box = 2130837692;

        public static final int stamp_star = 2130837693;

        public static final int tab_about_us = 2130837694;

        public static final int tab_charge = 2130837695;

        public static final int tab_focus = 2130837696;

        public static final int tab_indicator = 2130837697;

        public static final int tab_main_menu = 2130837698;

        public static final int tab_press = 2130837699;

        public static final int tab_promotion = 2130837700;

        public static final int tab_reservation = 2130837701;

        public static final int tab_restaurant = 2130837702;

        public static final int tab_selected = 2130837703;

        public static final int tab_takeaway = 2130837704;

        public static final int tab_unselected = 2130837705;

        public static final int tabbar_about_us_normal = 2130837706;

        public static final int tabbar_about_us_selected = 2130837707;

        public static final int tabbar_charge_normal = 2130837708;

        public static final int tabbar_charge_selected = 2130837709;

        public static final int tabbar_daily_normal = 2130837710;

        public static final int tabbar_daily_selected = 2130837711;

        public static final int tabbar_exclamation = 2130837712;

        public static final int tabbar_home_normal = 2130837713;

        public static final int tabbar_home_selected = 2130837714;

        public static final int tabbar_kitchen_normal = 2130837715;

        public static final int tabbar_kitchen_selected = 2130837716;

        public static final int tabbar_main_menu_normal = 2130837717;

        public static final int tabbar_main_menu_selected = 2130837718;

        public static final int tabbar_promotion_normal = 2130837719;

        public static final int tabbar_promotion_selected = 2130837720;

        public static final int tabbar_question_mark = 2130837721;

        public static final int tabbar_reservation_normal = 2130837722;

        public static final int tabbar_reservation_selected = 2130837723;

        public static final int tabbar_restaurant_normal = 2130837724;

        public static final int tabbar_restaurant_selected = 2130837725;

        public static final int tabbar_takeaway_normal = 2130837726;

        public static final int tabbar_takeaway_selected = 2130837727;

        public static final int tel = 2130837728;

        public static final int tel_border = 2130837729;

        public static final int text = 2130837730;

        public static final int text_border = 2130837731;

        public static final int title_bg = 2130837732;

        public static final int transparent_shape = 2130837733;

        public static final int unknown_picture = 2130837734;

        public static final int unknown_picture_64 = 2130837735;

        public static final int uponelevel = 2130837736;

        public static final int vertical_divider = 2130837737;

        public static final int video = 2130837738;

        public static final int vote = 2130837739;

        public static final int vpi__tab_indicator = 2130837740;

        public static final int vpi__tab_selected_focused_holo = 2130837741;

        public static final int vpi__tab_selected_holo = 2130837742;

        public static final int vpi__tab_selected_pressed_holo = 2130837743;

        public static final int vpi__tab_unselected_focused_holo = 2130837744;

        public static final int vpi__tab_unselected_holo = 2130837745;

        public static final int vpi__tab_unselected_pressed_holo = 2130837746;

        public static final int wallpaper = 2130837747;

        public static final int webtext = 2130837748;

        public static final int whatineed_2 = 2130837749;

        public static final int white_index = 2130837750;

        public static final int zoom_in = 2130837751;

    }

    public static final class id
    {
        public static final int Button_About = 2131296664;

        public static final int Button_Canclechain_x = 2131296360;

        public static final int Button_ComfirmLock = 2131296351;

        public static final int Button_ComfirmLock_x = 2131296372;

        public static final int Button_EBasket = 2131296662;

        public static final int Button_Exit = 2131296330;

        public static final int Button_Exit_x = 2131296361;

        public static final int Button_GetRC_x = 2131296367;

        public static final int Button_Home = 2131296661;

        public static final int Button_Item360view = 2131296304;

        public static final int Button_ItemFactSheet = 2131296306;

        public static final int Button_ItemSpec = 2131296305;

        public static final int Button_Login_x = 2131296374;

        public static final int Button_PopDone = 2131296568;

        public static final int Button_QtDetail_Remarks = 2131296716;

        public static final int Button_Quotation = 2131296663;

        public static final int Button_RemovePasscode = 2131296329;

        public static final int Button_ResentRC_x = 2131296368;

        public static final int Button_Unchain_x = 2131296359;

        public static final int Button_Unlock = 2131296328;

        public static final int Button_UseRC_x = 2131296366;

        public static final int CheckBox01 = 2131296685;

        public static final int CheckBox_360CacheMode_x = 2131296380;

        public static final int CheckBox_AppMode_x = 2131296376;

        public static final int CheckBox_Bcc_x = 2131296373;

        public static final int CheckBox_CacheMode = 2131296691;

        public static final int CheckBox_QtSummary = 2131296700;

        public static final int CheckBox_ShowProductDetail_x = 2131296384;

        public static final int EditText_Company = 2131296552;

        public static final int EditText_ConfirmLockcode_x = 2131296371;

        public static final int EditText_Customer = 2131296553;

        public static final int EditText_DeviceId = 2131296333;

        public static final int EditText_DeviceId_x = 2131296363;

        public static final int EditText_Email = 2131296554;

        public static final int EditText_Fax = 2131296555;

        public static final int EditText_Lockcode_x = 2131296370;

        public static final int EditText_LoginEmail = 2131296336;

        public static final int EditText_LoginEmail_x = 2131296365;

        public static final int EditText_Passcode = 2131296327;

        public static final int EditText_Passcode1 = 2131296349;

        public static final int EditText_Passcode2 = 2131296350;

        public static final int EditText_Pop_Discount = 2131296567;

        public static final int EditText_Pop_ItemDesc = 2131296565;

        public static final int EditText_Pop_ItemName = 2131296564;

        public static final int EditText_Pop_ItemNo = 2131296563;

        public static final int EditText_Pop_Price = 2131296566;

        public static final int EditText_Product_Filter = 2131296659;

        public static final int EditText_QtDetailCompany = 2131296710;

        public static final int EditText_QtDetailCustomer = 2131296711;

        public static final int EditText_QtDetailEmail = 2131296712;

        public static final int EditText_QtDetailFax = 2131296713;

        public static final int EditText_QtDetailSubject = 2131296714;

        public static final int EditText_SearchPageSearch = 2131296725;

        public static final int EditText_SearchProduct = 2131296723;

        public static final int EditText_Subject = 2131296556;

        public static final int EditText_Unchain_x = 2131296358;

        public static final int EditText_UserId_x = 2131296364;

        public static final int EditText_UserName = 2131296334;

        public static final int Empty_ALL = 2131296494;

        public static final int Empty_Finished = 2131296500;

        public static final int Empty_Unfinished = 2131296497;

        public static final int Gallery_HomeItemList_2 = 2131296472;

        public static final int GridView_1 = 2131296467;

        public static final int GridView_2 = 2131296474;

        public static final int GridView_4 = 2131296487;

        public static final int HorizontalScrollView_3 = 2131296478;

        public static final int ImageButton_Cancel = 2131296724;

        public static final int ImageButton_Item_Filter = 2131296660;

        public static final int ImageButton_SearchActivity = 2131296726;

        public static final int ImageButton_SearchItem = 2131296722;

        public static final int ImageView_360CacheMode_Icon_x = 2131296378;

        public static final int ImageView_CacheMode_Icon = 2131296689;

        public static final int ImageView_Cell = 2131296549;

        public static final int ImageView_Company_Logo = 2131296754;

        public static final int ImageView_FilterBar_CompanyLogo = 2131296658;

        public static final int ImageView_Home_SearchBar_Logo = 2131296721;

        public static final int ImageView_Icon = 2131296651;

        public static final int ImageView_ItemList_BottomAD = 2131296277;

        public static final int ImageView_ItemList_BottomAD_x = 2131296385;

        public static final int ImageView_ListItem = 2131296679;

        public static final int ImageView_MenuCaption1_1 = 2131296462;

        public static final int ImageView_MenuCaption1_3 = 2131296481;

        public static final int ImageView_MenuCaption2_1 = 2131296465;

        public static final int ImageView_NextLevel = 2131296654;

        public static final int ImageView_ShowProductDetail_Icon_x = 2131296382;

        public static final int ItemImage = 2131296551;

        public static final int ItemImage_Layout = 2131296458;

        public static final int ItemImage_Layout_1 = 2131296463;

        public static final int ItemImage_Layout_2 = 2131296471;

        public static final int ItemImage_Layout_3 = 2131296479;

        public static final int ItemImage_Layout_4 = 2131296485;

        public static final int Item_Des_Layout = 2131296307;

        public static final int Item_Detail_Manager = 2131296297;

        public static final int LabelName_Contract = 2131296413;

        public static final int LabelName_Email = 2131296425;

        public static final int LabelName_HandsetPrepayment = 2131296431;

        public static final int LabelName_HandsetPrice = 2131296428;

        public static final int LabelName_HandsetRebateSchedule = 2131296434;

        public static final int LabelName_LocalData = 2131296419;

        public static final int LabelName_Model = 2131296401;

        public static final int LabelName_MonthlyFee = 2131296407;

        public static final int LabelName_PlanCode = 2131296443;

        public static final int LabelName_PlanType = 2131296404;

        public static final int LabelName_Remarks = 2131296440;

        public static final int LabelName_SpecialFee = 2131296410;

        public static final int LabelName_Vas = 2131296437;

        public static final int LabelName_Voice = 2131296416;

        public static final int LabelName_Wifi = 2131296422;

        public static final int LargeMapViewStoreLocation = 2131296386;

        public static final int Layout_StoreLocation = 2131296319;

        public static final int LinearLayout_360Cache_x = 2131296377;

        public static final int LinearLayout_4Buttons = 2131296303;

        public static final int LinearLayout_BottomUI = 2131296531;

        public static final int LinearLayout_Bottom_Shadow = 2131296530;

        public static final int LinearLayout_CampaignList = 2131296313;

        public static final int LinearLayout_CategoryLayout_1 = 2131296466;

        public static final int LinearLayout_CategoryLayout_2 = 2131296473;

        public static final int LinearLayout_CategoryLayout_4 = 2131296486;

        public static final int LinearLayout_Contract = 2131296412;

        public static final int LinearLayout_Email = 2131296424;

        public static final int LinearLayout_HandsetPrepayment = 2131296430;

        public static final int LinearLayout_HandsetPrice = 2131296427;

        public static final int LinearLayout_HandsetRebateSchedule = 2131296433;

        public static final int LinearLayout_ItemAndCategory_3 = 2131296477;

        public static final int LinearLayout_ItemImage = 2131296299;

        public static final int LinearLayout_LocalData = 2131296418;

        public static final int LinearLayout_LockButtonManager_x = 2131296369;

        public static final int LinearLayout_Model = 2131296400;

        public static final int LinearLayout_MonthlyFee = 2131296406;

        public static final int LinearLayout_Offline_x = 2131296375;

        public static final int LinearLayout_ParentLayout = 2131296450;

        public static final int LinearLayout_ParentLayout_1 = 2131296459;

        public static final int LinearLayout_ParentLayout_2 = 2131296468;

        public static final int LinearLayout_ParentLayout_3 = 2131296475;

        public static final int LinearLayout_ParentLayout_4 = 2131296482;

        public static final int LinearLayout_PlanCode = 2131296442;

        public static final int LinearLayout_PlanType = 2131296403;

        public static final int LinearLayout_QtDetailNo = 2131296488;

        public static final int LinearLayout_Remarks = 2131296439;

        public static final int LinearLayout_ScreenLayout = 2131296295;

        public static final int LinearLayout_Search = 2131296655;

        public static final int LinearLayout_SecondPartLayot = 2131296454;

        public static final int LinearLayout_SecondPartLayot_1 = 2131296461;

        public static final int LinearLayout_SecondPartLayot_2 = 2131296470;

        public static final int LinearLayout_ShowProductDetail_x = 2131296381;

        public static final int LinearLayout_SpecialFee = 2131296409;

        public static final int LinearLayout_ThirdPart_Layout1 = 2131296464;

        public static final int LinearLayout_TopUI = 2131296751;

        public static final int LinearLayout_Unchain_x = 2131296357;

        public static final int LinearLayout_Unlock = 2131296326;

        public static final int LinearLayout_Vas = 2131296436;

        public static final int LinearLayout_Voice = 2131296415;

        public static final int LinearLayout_Wifi = 2131296421;

        public static final int ListView_3 = 2131296480;

        public static final int ListView_Category = 2131296279;

        public static final int ListView_EBasket = 2131296286;

        public static final int ListView_QtDetail = 2131296490;

        public static final int ListView_QtSummary_All = 2131296493;

        public static final int ListView_QtSummary_Finished = 2131296499;

        public static final int ListView_QtSummary_Unfinished = 2131296496;

        public static final int ListView_Search = 2131296516;

        public static final int LoadingView_List = 2131296678;

        public static final int Loading_360ShowImage = 2131296737;

        public static final int Loading_FullScreen = 2131296278;

        public static final int Loading_FullScreen_1 = 2131296460;

        public static final int Loading_FullScreen_2 = 2131296469;

        public static final int Loading_FullScreen_3 = 2131296476;

        public static final int Loading_FullScreen_4 = 2131296483;

        public static final int Loading_FullScreen_5 = 2131296283;

        public static final int Loading_Image_layout = 2131296298;

        public static final int Loading_ItemDeail = 2131296294;

        public static final int Loading_OfferDetail = 2131296397;

        public static final int Loading_ShowImage = 2131296741;

        public static final int ProductImageView = 2131296738;

        public static final int RelativeLayout_Homepage = 2131296719;

        public static final int RelativeLayout_Title = 2131296752;

        public static final int ScrollView_4 = 2131296484;

        public static final int ScrollView_ItemDescription = 2131296317;

        public static final int ScrollView_ItemDetail = 2131296296;

        public static final int ScrollView_Login = 2131296331;

        public static final int ScrollView_Login_x = 2131296362;

        public static final int ScrollView_offerDetail = 2131296398;

        public static final int Search_RelativeLayout = 2131296656;

        public static final int TabHost_QtSummary = 2131296491;

        public static final int TabPage_Layout = 2131296282;

        public static final int Tabel_Layout_OfferDetial = 2131296399;

        public static final int TextView_360CacheMode_Title_x = 2131296379;

        public static final int TextView_About = 2131296276;

        public static final int TextView_CacheMode_Title = 2131296690;

        public static final int TextView_Cell = 2131296550;

        public static final int TextView_Contract = 2131296414;

        public static final int TextView_CurrentTitle = 2131296753;

        public static final int TextView_Email = 2131296426;

        public static final int TextView_HandsetPrepayment = 2131296432;

        public static final int TextView_HandsetPrice = 2131296429;

        public static final int TextView_HandsetRebateSchedule = 2131296435;

        public static final int TextView_Homepage_Caption = 2131296720;

        public static final int TextView_ItemDescription = 2131296318;

        public static final int TextView_ItemListCategory = 2131296657;

        public static final int TextView_ItemName = 2131296308;

        public static final int TextView_List_Discount = 2131296683;

        public static final int TextView_List_NO = 2131296681;

        public static final int TextView_List_Name = 2131296680;

        public static final int TextView_List_Price = 2131296682;

        public static final int TextView_List_Qty = 2131296684;

        public static final int TextView_LocalData = 2131296420;

        public static final int TextView_Model = 2131296402;

        public static final int TextView_MonthlyFee = 2131296408;

        public static final int TextView_PlanCode = 2131296444;

        public static final int TextView_PlanType = 2131296405;

        public static final int TextView_QtDate = 2131296705;

        public static final int TextView_QtDetail_Date = 2131296717;

        public static final int TextView_QtDetail_QtNo = 2131296489;

        public static final int TextView_QtDetail_Status = 2131296718;

        public static final int TextView_QtState = 2131296706;

        public static final int TextView_Qt_Company = 2131296702;

        public static final int TextView_Qt_Currency = 2131296708;

        public static final int TextView_Qt_Customer = 2131296703;

        public static final int TextView_Qt_Email = 2131296704;

        public static final int TextView_Qt_ItemsQty = 2131296707;

        public static final int TextView_Qt_QtNo = 2131296701;

        public static final int TextView_Qt_TotalPrice = 2131296709;

        public static final int TextView_Remarks = 2131296441;

        public static final int TextView_SearchNothing = 2131296515;

        public static final int TextView_SellingPrice = 2131296312;

        public static final int TextView_ShowProductDetail_Title_x = 2131296383;

        public static final int TextView_SpecialFee = 2131296411;

        public static final int TextView_SubTitle = 2131296653;

        public static final int TextView_TermsAndConditions = 2131296355;

        public static final int TextView_TermsAndConditions_Link = 2131296356;

        public static final int TextView_Title = 2131296652;

        public static final int TextView_TotalMoney = 2131296285;

        public static final int TextView_Vas = 2131296438;

        public static final int TextView_Voice = 2131296417;

        public static final int TextView_Wifi = 2131296423;

        public static final int TextView_appVersion = 2131296332;

        public static final int auto_focus = 2131296256;

        public static final int back_button = 2131296647;

        public static final int barcode_image_view = 2131296535;

        public static final int base_layout = 2131296577;

        public static final int bookmark_title = 2131296528;

        public static final int bookmark_url = 2131296529;

        public static final int both = 2131296272;

        public static final int bottom_arrow = 2131296457;

        public static final int button1 = 2131296388;

        public static final int button2 = 2131296390;

        public static final int button3 = 2131296389;

        public static final int buttonBack = 2131296667;

        public static final int buttonHome = 2131296666;

        public static final int buttonScan = 2131296672;

        public static final int buttonSearch = 2131296668;

        public static final int button_Promotion = 2131296392;

        public static final int button_Reservation = 2131296393;

        public static final int button_Takeaway = 2131296394;

        public static final int button_birthday = 2131296347;

        public static final int button_cancel = 2131296631;

        public static final int button_clearBirthday = 2131296348;

        public static final int button_dateOfReservationTime = 2131296504;

        public static final int button_submit = 2131296514;

        public static final int button_timeOfReservationTime = 2131296505;

        public static final int button_userRegistration = 2131296353;

        public static final int calender = 2131296739;

        public static final int campaignDesc = 2131296314;

        public static final int campaignVote = 2131296315;

        public static final int checkbox_tnc = 2131296354;

        public static final int content = 2131296696;

        public static final int content_pager = 2131296571;

        public static final int contents_supplement_text_view = 2131296545;

        public static final int contents_text_view = 2131296544;

        public static final int crazy_banner = 2131296321;

        public static final int current_action = 2131296284;

        public static final int decode = 2131296257;

        public static final int decode_failed = 2131296258;

        public static final int decode_succeeded = 2131296259;

        public static final int dialButton = 2131296311;

        public static final int disabled = 2131296269;

        public static final int done = 2131296740;

        public static final int done_button = 2131296648;

        public static final int doubleArrowDown = 2131296583;

        public static final int doubleArrowLeft = 2131296572;

        public static final int doubleArrowRight = 2131296573;

        public static final int doubleArrowUp = 2131296582;

        public static final int editText_branch = 2131296518;

        public static final int editText_contactPerson = 2131296509;

        public static final int editText_contactTelephone = 2131296511;

        public static final int editText_deliveryAddress = 2131296520;

        public static final int editText_peopleCount = 2131296507;

        public static final int editText_remark = 2131296513;

        public static final int encode_view = 2131296569;

        public static final int et_redeem_pw = 2131296607;

        public static final int fbLogin = 2131296335;

        public static final int format_text_view = 2131296537;

        public static final int format_text_view_label = 2131296536;

        public static final int gridLayout = 2131296322;

        public static final int gridView_mixed = 2131296323;

        public static final int gridView_stamp = 2131296588;

        public static final int gridview = 2131296273;

        public static final int help_contents = 2131296646;

        public static final int history_detail = 2131296650;

        public static final int history_title = 2131296649;

        public static final int ib_collect = 2131296590;

        public static final int ib_redeem = 2131296591;

        public static final int icon = 2131296750;

        public static final int imageViewAdvertisingLink = 2131296290;

        public static final int imageViewCompanyBanner = 2131296449;

        public static final int imageViewCompanyMainButton02 = 2131296670;

        public static final int imageViewCompanyMainButton04 = 2131296671;

        public static final int imageViewNotice = 2131296674;

        public static final int imageViewNoticeLayout = 2131296673;

        public static final int imageViewNoticeText = 2131296675;

        public static final int imageViewShare = 2131296677;

        public static final int imageViewShoppingBasket = 2131296676;

        public static final int imageView_Refresh = 2131296395;

        public static final int imageView_add2Calender = 2131296622;

        public static final int imageView_advertising = 2131296445;

        public static final int imageView_buttonClose = 2131296446;

        public static final int imageView_buttonMinus = 2131296642;

        public static final int imageView_buttonPlus = 2131296644;

        public static final int image_view = 2131296570;

        public static final int indicator = 2131296302;

        public static final int iv_AdBannerBottom = 2131296320;

        public static final int iv_confirm = 2131296608;

        public static final int iv_empty_stamp = 2131296747;

        public static final int iv_explosion = 2131296749;

        public static final int iv_finish_back = 2131296598;

        public static final int iv_instruction = 2131296292;

        public static final int iv_qrcode = 2131296595;

        public static final int iv_qrcode_bg = 2131296594;

        public static final int iv_redeem_complete = 2131296603;

        public static final int iv_refresh = 2131296587;

        public static final int iv_return = 2131296609;

        public static final int iv_share_icon = 2131296604;

        public static final int iv_shining_star = 2131296748;

        public static final int iv_stamp = 2131296746;

        public static final int keyword = 2131296743;

        public static final int label_activation_date = 2131296559;

        public static final int label_collection_date = 2131296557;

        public static final int label_expiration_date = 2131296561;

        public static final int launch_product_query = 2131296260;

        public static final int layout_ItemDescription = 2131296316;

        public static final int layout_birthday = 2131296346;

        public static final int layout_companyWallpaper = 2131296291;

        public static final int layout_image = 2131296612;

        public static final int layout_notice = 2131296613;

        public static final int layout_tickerTextUnderline = 2131296615;

        public static final int layout_tnc = 2131296584;

        public static final int layout_userRegistration = 2131296352;

        public static final int left_arrow = 2131296452;

        public static final int likeButton = 2131296309;

        public static final int linearLayout1 = 2131296715;

        public static final int linearLayoutAdvertisingLink = 2131296289;

        public static final int linearLayoutCompanyBanner = 2131296448;

        public static final int linearLayoutCompanyCoverPage = 2131296281;

        public static final int linearLayoutCompanyWallpaper = 2131296287;

        public static final int linearLayout_takeawayItems = 2131296524;

        public static final int listLayout = 2131296324;

        public static final int listView_Notice = 2131296396;

        public static final int listView_mixed = 2131296325;

        public static final int listView_tabPage = 2131296387;

        public static final int ll1 = 2131296611;

        public static final int ll_base = 2131296592;

        public static final int ll_gender = 2131296342;

        public static final int ll_hotItem = 2131296575;

        public static final int ll_indicator = 2131296301;

        public static final int ll_item_list = 2131296576;

        public static final int ll_manual_redeem = 2131296605;

        public static final int ll_qrcode = 2131296593;

        public static final int ll_region = 2131296337;

        public static final int ll_success_redeem = 2131296599;

        public static final int mainSpinner1 = 2131296692;

        public static final int meta_text_view = 2131296543;

        public static final int meta_text_view_label = 2131296542;

        public static final int none = 2131296266;

        public static final int page_header_background = 2131296665;

        public static final int page_number_view = 2131296730;

        public static final int pager = 2131296300;

        public static final int preview_view = 2131296532;

        public static final int program_pager = 2131296581;

        public static final int progressBar_loading = 2131296447;

        public static final int pullDownFromTop = 2131296270;

        public static final int pullUpFromBottom = 2131296271;

        public static final int pull_to_refresh_image = 2131296699;

        public static final int pull_to_refresh_sub_text = 2131296698;

        public static final int pull_to_refresh_text = 2131296697;

        public static final int query_button = 2131296728;

        public static final int query_text_view = 2131296727;

        public static final int quit = 2131296261;

        public static final int radioGroup_NoticeFilter = 2131296391;

        public static final int radioGroup_gender = 2131296343;

        public static final int radioGroup_region = 2131296338;

        public static final int radio_genderFemale = 2131296345;

        public static final int radio_genderMale = 2131296344;

        public static final int radio_regionHK = 2131296339;

        public static final int radio_regionKL = 2131296340;

        public static final int radio_regionNT = 2131296341;

        public static final int restart_preview = 2131296262;

        public static final int result_button_view = 2131296546;

        public static final int result_list_view = 2131296729;

        public static final int result_view = 2131296534;

        public static final int return_scan_result = 2131296263;

        public static final int right_arrow = 2131296453;

        public static final int rl_stamp = 2131296745;

        public static final int scroll_view = 2131296574;

        public static final int scrollview = 2131296275;

        public static final int search = 2131296744;

        public static final int search_book_contents_failed = 2131296264;

        public static final int search_book_contents_succeeded = 2131296265;

        public static final int shareButton = 2131296310;

        public static final int share_app_button = 2131296732;

        public static final int share_bookmark_button = 2131296733;

        public static final int share_box_gb = 2131296600;

        public static final int share_clipboard_button = 2131296735;

        public static final int share_contact_button = 2131296734;

        public static final int share_text_view = 2131296736;

        public static final int shopper_button = 2131296547;

        public static final int show_again = 2131296293;

        public static final int snippet_view = 2131296731;

        public static final int spinner_branch = 2131296502;

        public static final int splash = 2131296517;

        public static final int status_view = 2131296548;

        public static final int textViewHeader = 2131296669;

        public static final int textViewMenuCaption01 = 2131296451;

        public static final int textViewMenuCaption02 = 2131296455;

        public static final int textView_branch = 2131296501;

        public static final int textView_branch_label = 2131296620;

        public static final int textView_caption = 2131296686;

        public static final int textView_contactPerson = 2131296508;

        public static final int textView_contactPerson_label = 2131296624;

        public static final int textView_contactTelephone = 2131296510;

        public static final int textView_contactTelephone_label = 2131296625;

        public static final int textView_deliveryAddress = 2131296519;

        public static final int textView_deliveryAddress_label = 2131296636;

        public static final int textView_itemName = 2131296640;

        public static final int textView_itemName_label = 2131296521;

        public static final int textView_lineAmount = 2131296645;

        public static final int textView_lineAmount_label = 2131296523;

        public static final int textView_lineNo = 2131296639;

        public static final int textView_peopleCount = 2131296506;

        public static final int textView_peopleCount_label = 2131296623;

        public static final int textView_pressBackToClose = 2131296742;

        public static final int textView_price = 2131296687;

        public static final int textView_quantity = 2131296643;

        public static final int textView_quantity_label = 2131296522;

        public static final int textView_remark = 2131296512;

        public static final int textView_remark_label = 2131296626;

        public static final int textView_reservationNo = 2131296619;

        public static final int textView_reservationNo_label = 2131296618;

        public static final int textView_reservationStatus = 2131296628;

        public static final int textView_reservationStatus_label = 2131296627;

        public static final int textView_reservationTime = 2131296503;

        public static final int textView_reservationTime_label = 2131296621;

        public static final int textView_responseMessage = 2131296630;

        public static final int textView_responseMessage_label = 2131296629;

        public static final int textView_sales_unit = 2131296641;

        public static final int textView_takeawayNo = 2131296633;

        public static final int textView_takeawayNo_label = 2131296632;

        public static final int textView_takeawayStatus = 2131296638;

        public static final int textView_takeawayStatus_label = 2131296637;

        public static final int textView_takeawayTime = 2131296635;

        public static final int textView_takeawayTime_label = 2131296634;

        public static final int textView_totalAmount = 2131296526;

        public static final int textView_totalAmount_label = 2131296525;

        public static final int textview_CommingSoon = 2131296280;

        public static final int textview_contextText = 2131296616;

        public static final int textview_dummyText = 2131296288;

        public static final int textview_sentTime = 2131296617;

        public static final int textview_tickerText = 2131296614;

        public static final int time_text_view = 2131296541;

        public static final int time_text_view_label = 2131296540;

        public static final int title = 2131296695;

        public static final int top_arrow = 2131296456;

        public static final int triangle = 2131296267;

        public static final int tv = 2131296693;

        public static final int tv1 = 2131296694;

        public static final int tv_Promotion = 2131296578;

        public static final int tv_Reservation = 2131296579;

        public static final int tv_Takeaway = 2131296580;

        public static final int tv_activation_date = 2131296560;

        public static final int tv_collect = 2131296596;

        public static final int tv_collection_date = 2131296558;

        public static final int tv_expiration_date = 2131296562;

        public static final int tv_item_name = 2131296602;

        public static final int tv_last_offer_date = 2131296589;

        public static final int tv_redeem_item = 2131296606;

        public static final int tv_redeem_success = 2131296601;

        public static final int tv_request_pw = 2131296610;

        public static final int tv_show_qr = 2131296597;

        public static final int tv_stamp_require = 2131296688;

        public static final int tv_stamps_number = 2131296586;

        public static final int tv_tnc = 2131296585;

        public static final int type_text_view = 2131296539;

        public static final int type_text_view_label = 2131296538;

        public static final int underline = 2131296268;

        public static final int videoView = 2131296527;

        public static final int viewfinder_view = 2131296533;

        public static final int webview = 2131296274;

        public static final int widget_layout_all = 2131296492;

        public static final int widget_layout_finished = 2131296498;

        public static final int widget_layout_unfinished = 2131296495;

    }

    public static final class integer
    {
        public static final int advertising_close_height = 2131492872;

        public static final int campaign_desc_textsize = 2131492868;

        public static final int campaign_vote_size = 2131492869;

        public static final int default_circle_indicator_orientation = 2131492864;

        public static final int default_title_indicator_footer_indicator_style = 2131492865;

        public static final int default_underline_indicator_fade_delay = 2131492866;

        public static final int default_underline_indicator_fade_length = 2131492867;

        public static final int hot_item_caption_size = 2131492871;

        public static final int promotion_index_size = 2131492870;

    }

    public static final class layout
    {
        public static final int about = 2130903040;

        public static final int activity_category = 2130903041;

        public static final int activity_coming_soon = 2130903042;

        public static final int activity_cover_page = 2130903043;

        public static final int activity_dummy = 2130903044;

        public static final int activity_ebasket = 2130903045;

        public static final int activity_filelist = 2130903046;

        public static final int activity_home = 2130903047;

        public static final int activity_instruction = 2130903048;

        public static final int activity_item_detail = 2130903049;

        public static final int activity_item_list = 2130903050;

        public static final int activity_item_list_listview = 2130903051;

        public static final int activity_login = 2130903052;

        public static final int activity_login_o1 = 2130903053;

        public static final int activity_map = 2130903054;

        public static final int activity_more = 2130903055;

        public static final int activity_notice = 2130903056;

        public static final int activity_offerdetail = 2130903057;

        public static final int activity_popup = 2130903058;

        public static final int activity_promotion = 2130903059;

        public static final int activity_promotion_1 = 2130903060;

        public static final int activity_promotion_2 = 2130903061;

        public static final int activity_promotion_3 = 2130903062;

        public static final int activity_promotion_4 = 2130903063;

        public static final int activity_qt_detail = 2130903064;

        public static final int activity_qt_summary = 2130903065;

        public static final int activity_reservation = 2130903066;

        public static final int activity_search = 2130903067;

        public static final int activity_splash = 2130903068;

        public static final int activity_takeaway = 2130903069;

        public static final int activity_takeaway_item_list = 2130903070;

        public static final int activity_takeaway_order = 2130903071;

        public static final int activity_videoview = 2130903072;

        public static final int activity_whypccw = 2130903073;

        public static final int bookmark_picker_list_item = 2130903074;

        public static final int bottom_shadow = 2130903075;

        public static final int bottomui = 2130903076;

        public static final int capture = 2130903077;

        public static final int cell = 2130903078;

        public static final int customer_info = 2130903079;

        public static final int dialog_stamp_info = 2130903080;

        public static final int edit_item = 2130903081;

        public static final int encode = 2130903082;

        public static final int fragment_activity = 2130903083;

        public static final int fragment_hot_item = 2130903084;

        public static final int fragment_item_detail = 2130903085;

        public static final int fragment_item_list = 2130903086;

        public static final int fragment_more = 2130903087;

        public static final int fragment_notice = 2130903088;

        public static final int fragment_promotion = 2130903089;

        public static final int fragment_reservation = 2130903090;

        public static final int fragment_stamp_item_list = 2130903091;

        public static final int fragment_stamp_main = 2130903092;

        public static final int fragment_stamp_process = 2130903093;

        public static final int fragment_takeaway_item_list = 2130903094;

        public static final int fragment_takeaway_order = 2130903095;

        public static final int fullscreen_loading = 2130903096;

        public static final int gridcell_notice_promotion = 2130903097;

        public static final int gridcell_reservation = 2130903098;

        public static final int gridcell_takeaway = 2130903099;

        public static final int gridcell_takeaway_item = 2130903100;

        public static final int help = 2130903101;

        public static final int history_list_item = 2130903102;

        public static final int icon_subtitle_item = 2130903103;

        public static final int item_filter = 2130903104;

        public static final int layout_pageheader = 2130903105;

        public static final int list_item = 2130903106;

        public static final int listcell_item_list = 2130903107;

        public static final int listcell_stamp_item_list = 2130903108;

        public static final int listcell_takeaway_item_list = 2130903109;

        public static final int listview_cachemode = 2130903110;

        public static final int loading_indicator = 2130903111;

        public static final int loading_screen = 2130903112;

        public static final int main = 2130903113;

        public static final int middle_content = 2130903114;

        public static final int myfragment_layout = 2130903115;

        public static final int myfragment_layout1 = 2130903116;

        public static final int pdf_grid_view_item = 2130903117;

        public static final int popup_tnc = 2130903118;

        public static final int pull_to_refresh_header = 2130903119;

        public static final int qt_sumarry_item = 2130903120;

        public static final int quotation_detail_header = 2130903121;

        public static final int search = 2130903122;

        public static final int search_bar = 2130903123;

        public static final int search_book_contents = 2130903124;

        public static final int search_book_contents_header = 2130903125;

        public static final int search_book_contents_list_item = 2130903126;

        public static final int share = 2130903127;

        public static final int show_360view = 2130903128;

        public static final int show_calender = 2130903129;

        public static final int show_image = 2130903130;

        public static final int show_search = 2130903131;

        public static final int stamp_view = 2130903132;

        public static final int tab_indicator = 2130903133;

        public static final int topui = 2130903134;

    }

    public static final class xml
    {
        public static final int preferences = 2131034112;

    }

    public static final class string
    {
        public static final int Alert_Accept_TnC = 2131362035;

        public static final int Alert_AddOK = 2131361918;

        public static final int Alert_AddUpdateDeviceID_Failed = 2131361963;

        public static final int Alert_AlreadyVote = 2131362030;

        public static final int Alert_CancelUpdateDeviceID_Failed = 2131361962;

        public static final int Alert_CancellationSentFailed = 2131362008;

        public static final int Alert_CancellationSentSuccessful = 2131362007;

        public static final int Alert_CategoryEmpty = 2131361921;

        public static final int Alert_ChooseBranch = 2131362009;

        public static final int Alert_ConfirmMakeReservation = 2131362002;

        public static final int Alert_ConfirmMakeTakeawayOrder = 2131362021;

        public static final int Alert_ConfirmReservationCancellation = 2131362003;

        public static final int Alert_ConfirmTakeawayCancellation = 2131362004;

        public static final int Alert_ConfirmVote = 2131362005;

        public static final int Alert_ConfirmVoteSuccessful = 2131362006;

        public static final int Alert_Confirm_ClearEBasket = 2131361975;

        public static final int Alert_Confirm_ClearFinishedQt = 2131361977;

        public static final int Alert_Confirm_ClearUnfinishedQt = 2131361976;

        public static final int Alert_ConnectionTimeOut = 2131362033;

        public static final int Alert_CreateOK = 2131361920;

        public static final int Alert_DataLoading = 2131362024;

        public static final int Alert_DataUploading = 2131362025;

        public static final int Alert_DateExpiry = 2131361999;

        public static final int Alert_Downloading = 2131361940;

        public static final int Alert_EBasketEmpty = 2131361922;

        public static final int Alert_EditItem = 2131361984;

        public static final int Alert_EditableRemarksHint = 2131361937;

        public static final int Alert_EmailFactsheet = 2131361989;

        public static final int Alert_EmailInvalid = 2131361932;

        public static final int Alert_Enter_Passcode = 2131361955;

        public static final int Alert_Error = 2131361982;

        public static final int Alert_Exit = 2131361979;

        public static final int Alert_FacebookAuthFail = 2131362031;

        public static final int Alert_FacebookLogin = 2131361964;

        public static final int Alert_FieldEmpty = 2131361929;

        public static final int Alert_FieldNotFound = 2131361930;

        public static final int Alert_FirstItem = 2131361949;

        public static final int Alert_Friendly = 2131361981;

        public static final int Alert_IOException = 2131361931;

        public static final int Alert_InputContactPerson = 2131362013;

        public static final int Alert_InputContactTelephone = 2131362014;

        public static final int Alert_InputDeliveryAddress = 2131362016;

        public static final int Alert_InputKeyword = 2131362017;

        public static final int Alert_InputPeopleCount = 2131362011;

        public static final int Alert_InvalidContactTelephone = 2131362015;

        public static final int Alert_InvalidEmail = 2131362028;

        public static final int Alert_InvalidPeopleCount = 2131362012;

        public static final int Alert_InvalidRegion = 2131362026;

        public static final int Alert_InvalidReservationTime = 2131362010;

        public static final int Alert_InvalidTakeawayTime = 2131362018;

        public static final int Alert_InvalidUser = 2131362027;

        public static final int Alert_Invalid_Passcode = 2131361954;

        public static final int Alert_InvalidePasscode = 2131361952;

        public static final int Alert_ItemListEmpty = 2131361946;

        public static final int Alert_ItemNotFound = 2131362029;

        public static final int Alert_LastItem = 2131361948;

        public static final int Alert_ListEmpty = 2131361991;

        public static final int Alert_Login0 = 2131361967;

        public static final int Alert_Login10 = 2131361966;

        public static final int Alert_Login11 = 2131361968;

        public static final int Alert_Login21 = 2131361969;

        public static final int Alert_Login21_No = 2131361971;

        public static final int Alert_Login21_Yes = 2131361970;

        public static final int Alert_Login22 = 2131361972;

        public static final int Alert_Login22_No = 2131361974;

        public static final int Alert_Login22_Yes = 2131361973;

        public static final int Alert_Login_1 = 2131361965;

        public static final int Alert_MakeReservationFailed = 2131362001;

        public static final int Alert_MakeReservationSuccessful = 2131362000;

        public static final int Alert_MakeTakeawayOrderFailed = 2131362020;

        public static final int Alert_MakeTakeawayOrderSuccessful = 2131362019;

        public static final int Alert_MobileRegistrationCode_FB_Success = 2131361994;

        public static final int Alert_MobileRegistrationCode_Fail = 2131361995;

        public static final int Alert_MobileRegistrationCode_Success = 2131361993;

        public static final int Alert_NetUnusable = 2131361933;

        public static final int Alert_NetUnusableAndQuit = 2131361934;

        public static final int Alert_NewVersion = 2131361926;

        public static final int Alert_NoDeviceId = 2131361925;

        public static final int Alert_NoItems = 2131361924;

        public static final int Alert_NoMarchItem = 2131361988;

        public static final int Alert_NotSupport = 2131362034;

        public static final int Alert_NotVideo = 2131361990;

        public static final int Alert_NothingSelect = 2131361978;

        public static final int Alert_Offline = 2131362036;

        public static final int Alert_Optional = 2131361941;

        public static final int Alert_PasscodeSuccess = 2131361956;

        public static final int Alert_Passcode_MatchWrong = 2131361953;

        public static final int Alert_QtLimitExceed = 2131361983;

        public static final int Alert_QtUploadSuccess = 2131361935;

        public static final int Alert_QtuploadFailed = 2131361936;

        public static final int Alert_QuotationEmpty = 2131361923;

        public static final int Alert_RegistrationCode_Fail = 2131361992;

        public static final int Alert_RegistrationWait = 2131361998;

        public static final int Alert_ResentRC_NORC = 2131361997;

        public static final int Alert_ResentRC_NORecode = 2131361996;

        public static final int Alert_ScannerNotExist = 2131362032;

        public static final int Alert_SearchItem = 2131361942;

        public static final int Alert_SearchQuotation_NoResult = 2131361945;

        public static final int Alert_Search_NoResult = 2131361944;

        public static final int Alert_Searching = 2131361943;

        public static final int Alert_ServerBusy = 2131361986;

        public static final int Alert_ServerBusyAndExit = 2131361985;

        public static final int Alert_UnEditableRemarksHint = 2131361938;

        public static final int Alert_UpdateResult0 = 2131361959;

        public static final int Alert_UpdateResult1 = 2131361960;

        public static final int Alert_UpdateResult2 = 2131361961;

        public static final int Alert_UpdateResult_1 = 2131361958;

        public static final int Alert_UpdateVersion = 2131361927;

        public static final int Alert_UpdatingLoginData = 2131361957;

        public static final int Alert_Uploading = 2131361939;

        public static final int Alert_Wait = 2131361980;

        public static final int Alert_clearTakeawayOrder = 2131362022;

        public static final int Alert_emptyList = 2131361947;

        public static final int Alert_emptyTakeawayItem = 2131362023;

        public static final int Alert_forceUpdateVersion = 2131361928;

        public static final int Alert_largestImage = 2131361950;

        public static final int Alert_removeItem = 2131361987;

        public static final int Alert_removeOK = 2131361919;

        public static final int Alert_smallestImage = 2131361951;

        public static final int Collect = 2131362073;

        public static final int Collect_Notice_Fail = 2131362090;

        public static final int Collect_Redeem_Fail = 2131362084;

        public static final int Collect_Stamp = 2131362074;

        public static final int Collect_Stamp_Fail = 2131362083;

        public static final int Collect_Stamp_Success = 2131362082;

        public static final int Invalid_Offer_Code = 2131362085;

        public static final int Invalid_Pass_Code = 2131362087;

        public static final int Invalid_QR_Code = 2131362089;

        public static final int Lack_Of_Stamp = 2131362086;

        public static final int MOQ = 2131362102;

        public static final int Menu_AddItem = 2131362053;

        public static final int Menu_AddItem2EBasket = 2131362051;

        public static final int Menu_AddItem2Quotation = 2131362052;

        public static final int Menu_Cancel = 2131362042;

        public static final int Menu_Continue = 2131362040;

        public static final int Menu_CreateQuotation = 2131362054;

        public static final int Menu_Done = 2131362061;

        public static final int Menu_DownLoad = 2131362039;

        public static final int Menu_Edit = 2131362056;

        public static final int Menu_EditItem = 2131362060;

        public static final int Menu_Exit = 2131362041;

        public static final int Menu_GetRC = 2131362063;

        public static final int Menu_LoginSetup = 2131362057;

        public static final int Menu_No = 2131362059;

        public static final int Menu_OK = 2131362038;

        public static final int Menu_RSRC = 2131362064;

        public static final int Menu_Remove = 2131362043;

        public static final int Menu_RemoveAll = 2131362044;

        public static final int Menu_RemoveSelected = 2131362045;

        public static final int Menu_Sort = 2131362055;

        public static final int Menu_UploadQt = 2131362046;

        public static final int Menu_UserRegistration = 2131362062;

        public static final int Menu_Yes = 2131362058;

        public static final int Offer_End = 2131362092;

        public static final int Redeem = 2131362072;

        public static final int Redeem_Notice_Fail = 2131362088;

        public static final int Redeem_PW = 2131362071;

        public static final int Redeem_Success = 2131362069;

        public static final int Require_Stamp = 2131362076;

        public static final int Share_Friends = 2131362070;

        public static final int Show_QR = 2131362075;

        public static final int Still_Need = 2131362077;

        public static final int Stamp = 2131362068;

        public static final int Stamp_Activation_Date = 2131362079;

        public static final int Stamp_Collection_Date = 2131362078;

        public static final int Stamp_Expiration_Date = 2131362080;

        public static final int Stamp_Info = 2131362081;

        public static final int Stamp_Summary = 2131362066;

        public static final int Stamp_Valid_Date = 2131362091;

        public static final int You_Have = 2131362067;

        public static final int about = 2131362151;

        public static final int aboutContent = 2131362154;

        public static final int about_us = 2131362180;

        public static final int accepted = 2131362214;

        public static final int addFavourite = 2131362150;

        public static final int app_name = 2131361792;

        public static final int app_picker_name = 2131361793;

        public static final int back = 2131362209;

        public static final int baseprice = 2131362098;

        public static final int birthday_optional = 2131362169;

        public static final int bookmark_picker_name = 2131361794;

        public static final int build = 2131362153;

        public static final int button_add_calendar = 2131361795;

        public static final int button_add_contact = 2131361796;

        public static final int button_back = 2131361797;

        public static final int button_book_search = 2131361798;

        public static final int button_cancel = 2131361799;

        public static final int button_clipboard_empty = 2131361800;

        public static final int button_custom_product_search = 2131361801;

        public static final int button_dial = 2131361802;

        public static final int button_done = 2131361803;

        public static final int button_email = 2131361804;

        public static final int button_get_directions = 2131361805;

        public static final int button_google_shopper = 2131361806;

        public static final int button_mms = 2131361807;

        public static final int button_ok = 2131361808;

        public static final int button_open_browser = 2131361809;

        public static final int button_product_search = 2131361810;

        public static final int button_search_book_contents = 2131361811;

        public static final int button_share_app = 2131361812;

        public static final int button_share_bookmark = 2131361813;

        public static final int button_share_by_email = 2131361814;

        public static final int button_share_by_sms = 2131361815;

        public static final int button_share_clipboard = 2131361816;

        public static final int button_share_contact = 2131361817;

        public static final int button_show_map = 2131361818;

        public static final int button_sms = 2131361819;

        public static final int button_web_search = 2131361820;

        public static final int button_wifi = 2131361821;

        public static final int cache_360_mode = 2131362155;

        public static final int cache_pdf_mode = 2131362156;

        public static final int cancel = 2131362212;

        public static final int cancelled = 2131362216;

        public static final int category = 2131362094;

        public static final int charge = 2131362178;

        public static final int checkLogin = 2131362148;

        public static final int choose_branch = 2131362211;

        public static final int coming_soon = 2131362188;

        public static final int coming_soon_long = 2131362187;

        public static final int companyName = 2131362111;

        public static final int confirm_passcode = 2131362140;

        public static final int contains = 2131362130;

        public static final int contents_contact = 2131361822;

        public static final int contents_email = 2131361823;

        public static final int contents_location = 2131361824;

        public static final int contents_phone = 2131361825;

        public static final int contents_sms = 2131361826;

        public static final int contents_text = 2131361827;

        public static final int currency = 2131362106;

        public static final int current_dir = 2131362119;

        public static final int customer = 2131362112;

        public static final int daily = 2131362181;

        public static final int device_id = 2131362161;

        public static final int deviceid = 2131362141;

        public static final int dimension = 2131362103;

        public static final int discount = 2131362100;

        public static final int ebasket = 2131362048;

        public static final int email = 2131362113;

        public static final int empty_string = 2131362166;

        public static final int exit = 2131362146;

        public static final int fax = 2131362114;

        public static final int finished = 2131362132;

        public static final int forget = 2131362147;

        public static final int gender = 2131362168;

        public static final int gender_female = 2131362175;

        public static final int gender_male = 2131362174;

        public static final int gender_unknown = 2131362173;

        public static final int hello = 2131362224;

        public static final int history_clear_one_history_text = 2131361828;

        public static final int history_clear_text = 2131361829;

        public static final int history_email_title = 2131361830;

        public static final int history_empty = 2131361831;

        public static final int history_empty_detail = 2131361832;

        public static final int history_send = 2131361833;

        public static final int history_title = 2131361834;

        public static final int home = 2131362047;

        public static final int home_region = 2131362167;

        public static final int image_position = 2131362163;

        public static final int inner_box = 2131362104;

        public static final int item = 2131362190;

        public static final int item_Remark = 2131362107;

        public static final int item_desc = 2131362097;

        public static final int item_filter = 2131362157;

        public static final int item_name = 2131362096;

        public static final int item_no = 2131362095;

        public static final int items_list = 2131362120;

        public static final int items_total_price = 2131362131;

        public static final int keyword = 2131362218;

        public static final int keyword_search = 2131362219;

        public static final int kitchen = 2131362182;

        public static final int label_branch = 2131362194;

        public static final int label_contact_person = 2131362197;

        public static final int label_contact_telelphone = 2131362198;

        public static final int label_delivery_address = 2131362204;

        public static final int label_item_name = 2131362206;

        public static final int label_line_amount = 2131362208;

        public static final int label_people_count = 2131362196;

        public static final int label_quantity = 2131362207;

        public static final int label_remark = 2131362199;

        public static final int label_reservation_no = 2131362193;

        public static final int label_reservation_time = 2131362195;

        public static final int label_response_message = 2131362201;

        public static final int label_status = 2131362200;

        public static final int label_takeaway_no = 2131362202;

        public static final int label_takeaway_time = 2131362203;

        public static final int label_total_amount = 2131362205;

        public static final int loading = 2131362093;

        public static final int login = 2131362142;

        public static final int login_email = 2131362136;

        public static final int long_click = 2131362165;

        public static final int lotsize = 2131362101;

        public static final int menu = 2131362177;

        public static final int menu_about = 2131361835;

        public static final int menu_encode_mecard = 2131361836;

        public static final int menu_encode_vcard = 2131361837;

        public static final int menu_help = 2131361838;

        public static final int menu_history = 2131361839;

        public static final int menu_run = 2131362037;

        public static final int menu_settings = 2131361840;

        public static final int menu_share = 2131361841;

        public static final int msg_about = 2131361842;

        public static final int msg_bulk_mode_scanned = 2131361843;

        public static final int msg_camera_framework_bug = 2131361844;

        public static final int msg_default_format = 2131361845;

        public static final int msg_default_meta = 2131361846;

        public static final int msg_default_mms_subject = 2131361847;

        public static final int msg_default_status = 2131361848;

        public static final int msg_default_time = 2131361849;

        public static final int msg_default_type = 2131361850;

        public static final int msg_encode_contents_failed = 2131361851;

        public static final int msg_google_books = 2131361852;

        public static final int msg_google_product = 2131361853;

        public static final int msg_google_shopper_missing = 2131361854;

        public static final int msg_install_google_shopper = 2131361855;

        public static final int msg_intent_failed = 2131361856;

        public static final int msg_redirect = 2131361857;

        public static final int msg_sbc_book_not_searchable = 2131361858;

        public static final int msg_sbc_failed = 2131361859;

        public static final int msg_sbc_no_page_returned = 2131361860;

        public static final int msg_sbc_page = 2131361861;

        public static final int msg_sbc_searching_book = 2131361862;

        public static final int msg_sbc_snippet_unavailable = 2131361863;

        public static final int msg_sbc_unknown_page = 2131361864;

        public static final int msg_share_explanation = 2131361865;

        public static final int msg_share_subject_line = 2131361866;

        public static final int msg_share_text = 2131361867;

        public static final int msg_sure = 2131361868;

        public static final int msg_unmount_usb = 2131361869;

        public static final int navigation_category = 2131362125;

        public static final int navigation_ebasket = 2131362123;

        public static final int navigation_home = 2131362122;

        public static final int navigation_itemdetail = 2131362127;

        public static final int navigation_itemlist = 2131362126;

        public static final int navigation_qtdetail = 2131362128;

        public static final int navigation_quotation = 2131362124;

        public static final int navigation_search = 2131362129;

        public static final int need_bcc = 2131362138;

        public static final int no = 2131362160;

        public static final int notice = 2131362185;

        public static final int offline_Mode = 2131362162;

        public static final int order_qty = 2131362108;

        public static final int outter_box = 2131362105;

        public static final int passcode = 2131362139;

        public static final int pending = 2131362213;

        public static final int preferences_actions_title = 2131361870;

        public static final int preferences_bulk_mode_summary = 2131361871;

        public static final int preferences_bulk_mode_title = 2131361872;

        public static final int preferences_copy_to_clipboard_title = 2131361873;

        public static final int preferences_custom_product_search_summary = 2131361874;

        public static final int preferences_custom_product_search_title = 2131361875;

        public static final int preferences_decode_1D_title = 2131361876;

        public static final int preferences_decode_Data_Matrix_title = 2131361877;

        public static final int preferences_decode_QR_title = 2131361878;

        public static final int preferences_front_light_summary = 2131361879;

        public static final int preferences_front_light_title = 2131361880;

        public static final int preferences_general_title = 2131361881;

        public static final int preferences_name = 2131361882;

        public static final int preferences_play_beep_title = 2131361883;

        public static final int preferences_remember_duplicates_summary = 2131361884;

        public static final int preferences_remember_duplicates_title = 2131361885;

        public static final int preferences_result_title = 2131361886;

        public static final int preferences_reverse_image_summary = 2131361887;

        public static final int preferences_reverse_image_title = 2131361888;

        public static final int preferences_scanning_title = 2131361889;

        public static final int preferences_search_country = 2131361890;

        public static final int preferences_supplemental_summary = 2131361891;

        public static final int preferences_supplemental_title = 2131361892;

        public static final int preferences_vibrate_title = 2131361893;

        public static final int press_back_to_close = 2131362210;

        public static final int previewRemark = 2131362109;

        public static final int promotion = 2131362176;

        public static final int promotion_only = 2131362192;

        public static final int publisher_name = 2131362225;

        public static final int pull_to_refresh_from_bottom_pull_label = 2131361915;

        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131361917;

        public static final int pull_to_refresh_from_bottom_release_label = 2131361916;

        public static final int pull_to_refresh_pull_label = 2131361912;

        public static final int pull_to_refresh_refreshing_label = 2131361914;

        public static final int pull_to_refresh_release_label = 2131361913;

        public static final int qtCenter = 2131362049;

        public static final int qty = 2131362134;

        public static final int quotation_no = 2131362116;

        public static final int region_HK = 2131362170;

        public static final int region_KL = 2131362171;

        public static final int region_NT = 2131362172;

        public static final int registration_code = 2131362137;

        public static final int rejected = 2131362215;

        public static final int remarks = 2131362110;

        public static final int removeFavourite = 2131362149;

        public static final int remove_passcode = 2131362145;

        public static final int reservation = 2131362183;

        public static final int restaurant = 2131362179;

        public static final int result_address_book = 2131361894;

        public static final int result_calendar = 2131361895;

        public static final int result_email_address = 2131361896;

        public static final int result_geo = 2131361897;

        public static final int result_isbn = 2131361898;

        public static final int result_product = 2131361899;

        public static final int result_sms = 2131361900;

        public static final int result_tel = 2131361901;

        public static final int result_text = 2131361902;

        public static final int result_uri = 2131361903;

        public static final int result_wifi = 2131361904;

        public static final int sales_unit = 2131362099;

        public static final int sbc_name = 2131361905;

        public static final int search = 2131362050;

        public static final int searchResut = 2131362117;

        public static final int search_product = 2131362158;

        public static final int share_name = 2131361906;

        public static final int show_again = 2131362220;

        public static final int show_product_detail = 2131362164;

        public static final int stamp = 2131362065;

        public static final int subject = 2131362115;

        public static final int submit = 2131362191;

        public static final int takeaway = 2131362184;

        public static final int takeaway_order = 2131362186;

        public static final int terms_n_conditiions = 2131362221;

        public static final int terms_n_conditiions_full = 2131362223;

        public static final int terms_n_conditiions_link = 2131362222;

        public static final int title_about = 2131361907;

        public static final int totalMoney = 2131362121;

        public static final int unfinished = 2131362133;

        public static final int unlock = 2131362144;

        public static final int up_one_level = 2131362118;

        public static final int update_loginData = 2131362143;

        public static final int user_id = 2131362135;

        public static final int version = 2131362152;

        public static final int vote_count = 2131362217;

        public static final int welcome = 2131362189;

        public static final int wifi_changing_network = 2131361908;

        public static final int wifi_ssid_label = 2131361909;

        public static final int wifi_type_label = 2131361910;

        public static final int yes = 2131362159;

        public static final int zxing_url = 2131361911;

    }

    public static final class style
    {
        public static final int AlertText = 2131623946;

        public static final int CurrentTitle = 2131623944;

        public static final int HistoryTitle = 2131623943;

        public static final int LoginText = 2131623945;

        public static final int SubtitleText = 2131623941;

        public static final int TextAppearance_TabPageIndicator = 2131623939;

        public static final int Theme_PageIndicatorDefaults = 2131623936;

        public static final int Theme_Transparent = 2131623948;

        public static final int ThirdLevelText = 2131623942;

        public static final int TitleText = 2131623940;

        public static final int Widget = 2131623937;

        public static final int Widget_TabPageIndicator = 2131623938;

        public static final int app_theme = 2131623947;

    }

    public static final class styleable
    {
        public static final int[] CirclePageIndicator = {16842948, 2130771973, 2130771975, 2130771977, 2130771978,
                2130771979, 2130771980, 2130771981};

        public static final int[] CompanyMainButtonImageView = {2130772004};

        public static final int CirclePageIndicator_android_orientation = 0;

        public static final int CirclePageIndicator_centered = 1;

        public static final int CirclePageIndicator_fillColor = 3;

        public static final int CirclePageIndicator_pageColor = 4;

        public static final int CirclePageIndicator_radius = 5;

        public static final int CirclePageIndicator_snap = 6;

        public static final int CirclePageIndicator_strokeColor = 7;

        public static final int CirclePageIndicator_strokeWidth = 2;

        public static final int CompanyMainButtonImageView_imageIndex = 0;

        public static final int[] LinePageIndicator = {2130771973, 2130771974, 2130771975, 2130771976, 2130771982,
                2130771983};

        public static final int LinePageIndicator_centered = 0;

        public static final int LinePageIndicator_gapWidth = 5;

        public static final int LinePageIndicator_lineWidth = 4;

        public static final int LinePageIndicator_selectedColor = 1;

        public static final int LinePageIndicator_strokeWidth = 2;

        public static final int LinePageIndicator_unselectedColor = 3;

        public static final int[] PullToRefresh = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
                2130772002, 2130772003};

        public static final int PullToRefresh_ptrAdapterViewBackground = 0;

        public static final int PullToRefresh_ptrDrawable = 6;

        public static final int PullToRefresh_ptrHeaderBackground = 1;

        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

        public static final int PullToRefresh_ptrHeaderTextColor = 2;

        public static final int PullToRefresh_ptrMode = 4;

        public static final int PullToRefresh_ptrShowIndicator = 5;

        public static final int[] TitlePageIndicator = {16842901, 16842904, 2130771974, 2130771984, 2130771985,
                2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993};

        public static final int TitlePageIndicator_android_textColor = 1;

        public static final int TitlePageIndicator_android_textSize = 0;

        public static final int TitlePageIndicator_clipPadding = 3;

        public static final int TitlePageIndicator_footerColor = 4;

        public static final int TitlePageIndicator_footerIndicatorHeight = 7;

        public static final int TitlePageIndicator_footerIndicatorStyle = 6;

        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;

        public static final int TitlePageIndicator_footerLineHeight = 5;

        public static final int TitlePageIndicator_footerPadding = 9;

        public static final int TitlePageIndicator_selectedBold = 10;

        public static final int TitlePageIndicator_selectedColor = 2;

        public static final int TitlePageIndicator_titlePadding = 11;

        public static final int TitlePageIndicator_topPadding = 12;

        public static final int[] UnderlinePageIndicator = {2130771974, 2130771994, 2130771995, 2130771996};

        public static final int UnderlinePageIndicator_fadeDelay = 2;

        public static final int UnderlinePageIndicator_fadeLength = 3;

        public static final int UnderlinePageIndicator_fades = 1;

        public static final int UnderlinePageIndicator_selectedColor = 0;

        public static final int[] ViewPagerIndicator = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972};

        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;

        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;

        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;

        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;

    }

    public static final class anim
    {
        public static final int fade_and_rotate = 2130968576;

        public static final int fade_in_and_out = 2130968577;

        public static final int push_left_in = 2130968578;

        public static final int push_left_out = 2130968579;

        public static final int push_right_in = 2130968580;

        public static final int push_right_out = 2130968581;

        public static final int slide_in_from_bottom = 2130968582;

        public static final int slide_in_from_top = 2130968583;

        public static final int slide_out_to_bottom = 2130968584;

        public static final int slide_out_to_top = 2130968585;

        public static final int small_to_large = 2130968586;

    }

    public static final class array
    {
        public static final int country_codes = 2131165184;

        public static final int fileEndingAudio = 2131165186;

        public static final int fileEndingImage = 2131165185;

        public static final int fileEndingPackage = 2131165187;

        public static final int fileEndingVideo = 2131165189;

        public static final int fileEndingWebText = 2131165188;

    }

    public static final class raw
    {
        public static final int beep = 2131099648;

    }

}
