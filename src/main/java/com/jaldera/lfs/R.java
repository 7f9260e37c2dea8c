package com.jaldera.lfs;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int guide_enter_animation = 0x7f01001e;
        public static int guide_exit_animation = 0x7f01001f;
        public static int popup_bottom_in = 0x7f010031;
        public static int popup_bottom_out = 0x7f010032;
    }

    public static final class attr {
        private attr() {}

        public static int cropToCircle = 0x7f040149;
        public static int customScaleType = 0x7f040158;
        public static int radius = 0x7f0403b4;
    }

    public static final class color {
        private color() {}

        public static int black = 0x7f060021;
        public static int blue = 0x7f060022;
        public static int blue_dark = 0x7f060023;
        public static int c222 = 0x7f06002e;
        public static int c333 = 0x7f06002f;
        public static int c666 = 0x7f060030;
        public static int c999 = 0x7f060031;
        public static int colorPrimary = 0x7f060039;
        public static int colorPrimaryHalf = 0x7f06003b;
        public static int colorPurpleLight = 0x7f06003c;
        public static int colorPurplePrimary = 0x7f06003d;
        public static int d9d9d9 = 0x7f06003e;
        public static int e7 = 0x7f060069;
        public static int f5 = 0x7f06006c;
        public static int gray = 0x7f06006f;
        public static int gray_dark = 0x7f060070;
        public static int gray_light = 0x7f060071;
        public static int grey_700 = 0x7f060073;
        public static int guide_blue = 0x7f060074;
        public static int guide_blue_light = 0x7f060075;
        public static int guide_border = 0x7f060076;
        public static int guide_gray = 0x7f060077;
        public static int guide_gray_light = 0x7f060078;
        public static int guide_mask = 0x7f060079;
        public static int input_box_stroke_color = 0x7f06007e;
        public static int mask_txt_bg = 0x7f06022f;
        public static int purple_200 = 0x7f06031e;
        public static int purple_500 = 0x7f06031f;
        public static int purple_700 = 0x7f060320;
        public static int red = 0x7f060321;
        public static int selector_radio_button_text_color = 0x7f060329;
        public static int selector_recharge_item_text = 0x7f06032a;
        public static int selector_recharge_tab_text = 0x7f06032b;
        public static int tab_norman_bg = 0x7f060332;
        public static int teal_200 = 0x7f060333;
        public static int teal_700 = 0x7f060334;
        public static int titlebar_bg = 0x7f060335;
        public static int translucent = 0x7f060338;
        public static int translucent_black = 0x7f060339;
        public static int translucent_black_normal = 0x7f06033a;
        public static int translucent_black_pressed = 0x7f06033b;
        public static int transparent = 0x7f06033c;
        public static int transparent_black_50 = 0x7f06033d;
        public static int white = 0x7f06033e;
        public static int yellow = 0x7f06033f;
    }

    public static final class dimen {
        private dimen() {}

        public static int button_corner_radius = 0x7f070055;
        public static int camera_icon_size = 0x7f070056;
        public static int camera_inner_padding = 0x7f070057;
        public static int camera_middle_padding = 0x7f070058;
        public static int camera_middle_stroke = 0x7f070059;
        public static int camera_outer_padding = 0x7f07005a;
        public static int camera_outer_stroke = 0x7f07005b;
        public static int fs10 = 0x7f0700a1;
        public static int fs12 = 0x7f0700a2;
        public static int fs13 = 0x7f0700a3;
        public static int fs14 = 0x7f0700a4;
        public static int fs15 = 0x7f0700a5;
        public static int fs16 = 0x7f0700a6;
        public static int fs18 = 0x7f0700a7;
        public static int fs20 = 0x7f0700a8;
        public static int fs22 = 0x7f0700a9;
        public static int fs24 = 0x7f0700aa;
        public static int fs30 = 0x7f0700ab;
        public static int fs8 = 0x7f0700ac;
        public static int h10 = 0x7f0700ad;
        public static int h12 = 0x7f0700ae;
        public static int h15 = 0x7f0700af;
        public static int h20 = 0x7f0700b0;
        public static int h30 = 0x7f0700b1;
        public static int h35 = 0x7f0700b2;
        public static int h40 = 0x7f0700b3;
        public static int h45 = 0x7f0700b4;
        public static int h50 = 0x7f0700b5;
        public static int h60 = 0x7f0700b6;
        public static int icon_small_size = 0x7f0700be;
        public static int input_border_width = 0x7f0700bf;
        public static int mg10 = 0x7f070290;
        public static int mg100 = 0x7f070291;
        public static int mg12 = 0x7f070292;
        public static int mg15 = 0x7f070293;
        public static int mg16 = 0x7f070294;
        public static int mg2 = 0x7f070295;
        public static int mg20 = 0x7f070296;
        public static int mg24 = 0x7f070297;
        public static int mg30 = 0x7f070298;
        public static int mg4 = 0x7f070299;
        public static int mg40 = 0x7f07029a;
        public static int mg48 = 0x7f07029b;
        public static int mg5 = 0x7f07029c;
        public static int mg50 = 0x7f07029d;
        public static int mg60 = 0x7f07029e;
        public static int mg8 = 0x7f07029f;
        public static int mg80 = 0x7f0702a0;
        public static int r100 = 0x7f070376;
        public static int titleBar = 0x7f07037b;
        public static int w1 = 0x7f070385;
        public static int w100 = 0x7f070386;
        public static int w130 = 0x7f070387;
        public static int w150 = 0x7f070388;
        public static int w200 = 0x7f070389;
        public static int w250 = 0x7f07038a;
        public static int w300 = 0x7f07038b;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_agreement_btn_accept = 0x7f080090;
        public static int bg_agreement_btn_refuse = 0x7f080091;
        public static int bg_agreement_dialog = 0x7f080092;
        public static int bg_bottom_sheet = 0x7f080093;
        public static int bg_bth_blue = 0x7f080094;
        public static int bg_bth_gray = 0x7f080095;
        public static int bg_btn_blue = 0x7f080096;
        public static int bg_btn_edit = 0x7f080097;
        public static int bg_btn_gray = 0x7f080098;
        public static int bg_btn_submit = 0x7f080099;
        public static int bg_btn_tutorial = 0x7f08009a;
        public static int bg_card_white = 0x7f08009b;
        public static int bg_delete_icon = 0x7f08009c;
        public static int bg_feedback_input = 0x7f08009d;
        public static int bg_mine_gradient = 0x7f08009e;
        public static int bg_opencamera_bottom_sheet = 0x7f08009f;
        public static int bg_opencamera_btn_blue = 0x7f0800a0;
        public static int bg_opencamera_btn_gray = 0x7f0800a1;
        public static int bg_opencamera_filter_normal = 0x7f0800a2;
        public static int bg_opencamera_filter_selected = 0x7f0800a3;
        public static int bg_ratio = 0x7f0800a4;
        public static int bg_ratio_sel = 0x7f0800a5;
        public static int bg_tab_badge = 0x7f0800a6;
        public static int bg_upload_image = 0x7f0800a7;
        public static int bg_white_balance_normal = 0x7f0800a8;
        public static int bg_white_balance_selected = 0x7f0800a9;
        public static int btn_cancle = 0x7f0800aa;
        public static int btn_submit = 0x7f0800b3;
        public static int custom_tab_indicator = 0x7f0800b5;
        public static int guide_action_button = 0x7f0800cc;
        public static int guide_next_button = 0x7f0800cd;
        public static int guide_reference_box = 0x7f0800ce;
        public static int guide_speech_bubble = 0x7f0800cf;
        public static int guide_step_button = 0x7f0800d0;
        public static int guide_tab_normal = 0x7f0800d1;
        public static int guide_tab_selected = 0x7f0800d2;
        public static int guide_template_border = 0x7f0800d3;
        public static int ic_camera = 0x7f0800dc;
        public static int ic_check_mark = 0x7f0800dd;
        public static int ic_checkbox_checked = 0x7f0800de;
        public static int ic_empty_state = 0x7f0800e2;
        public static int ic_focus_box = 0x7f0800e8;
        public static int ic_launcher_background = 0x7f0800f0;
        public static int ic_launcher_foreground = 0x7f0800f1;
        public static int icon_arrow_right = 0x7f08010d;
        public static int pop_bg = 0x7f080165;
        public static int pop_line = 0x7f080166;
        public static int selector_checkbox_icon = 0x7f080170;
        public static int selector_master_icon = 0x7f080171;
        public static int selector_radio_button_background = 0x7f080172;
        public static int selector_recharge_item_bg = 0x7f080173;
        public static int selector_recharge_item_text = 0x7f080174;
        public static int selector_recharge_tab_bg = 0x7f080175;
        public static int selector_recharge_tab_text = 0x7f080176;
        public static int selector_vip_icon = 0x7f080177;
        public static int shap_filter = 0x7f080179;
        public static int shap_input = 0x7f08017a;
        public static int shap_item_img_tv = 0x7f08017b;
        public static int shap_mine = 0x7f08017c;
        public static int shap_rectangle = 0x7f08017d;
        public static int shap_rectangle10 = 0x7f08017e;
        public static int shap_translucent_black = 0x7f08017f;
        public static int shap_translucent_black_0 = 0x7f080180;
        public static int shape_avatar_bg = 0x7f080181;
        public static int shape_button_gradient_bg = 0x7f080182;
        public static int shape_buy = 0x7f080183;
        public static int shape_get_code_button = 0x7f080184;
        public static int shape_input_rounded = 0x7f080185;
        public static int shape_login_circle = 0x7f080186;
        public static int shape_recharge_item_unselected_bg = 0x7f080187;
        public static int shape_rounded_card_bg = 0x7f080188;
    }

    public static final class id {
        private id() {}

        public static int bottomBar = 0x7f090061;
        public static int btnAccept = 0x7f090063;
        public static int btnApply = 0x7f090064;
        public static int btnBack = 0x7f090065;
        public static int btnCancel = 0x7f090066;
        public static int btnCapture = 0x7f090067;
        public static int btnComposition = 0x7f090068;
        public static int btnConfirm = 0x7f090069;
        public static int btnEdit = 0x7f09006a;
        public static int btnFilter = 0x7f09006b;
        public static int btnFlash = 0x7f09006c;
        public static int btnGetCode = 0x7f09006d;
        public static int btnGrid = 0x7f09006e;
        public static int btnGroup = 0x7f09006f;
        public static int btnIgnore = 0x7f090070;
        public static int btnLater = 0x7f090071;
        public static int btnLogin = 0x7f090072;
        public static int btnMine = 0x7f090073;
        public static int btnPurchase = 0x7f090074;
        public static int btnReference = 0x7f090075;
        public static int btnRefuse = 0x7f090076;
        public static int btnReset = 0x7f090077;
        public static int btnRight = 0x7f090078;
        public static int btnSave = 0x7f090079;
        public static int btnSubmit = 0x7f09007a;
        public static int btnSwitchCamera = 0x7f09007b;
        public static int btnTutorial = 0x7f09007c;
        public static int btnUndoComposition = 0x7f09007d;
        public static int btnUpgrade = 0x7f09007e;
        public static int btnWeChatLogin = 0x7f09007f;
        public static int btn_confirm_recharge = 0x7f090083;
        public static int btn_empty_action = 0x7f090084;
        public static int btn_logout = 0x7f090088;
        public static int btn_negative = 0x7f090089;
        public static int btn_next_step1 = 0x7f09008a;
        public static int btn_next_step2 = 0x7f09008b;
        public static int btn_next_step3 = 0x7f09008c;
        public static int btn_positive = 0x7f09008d;
        public static int btn_start_experience = 0x7f09008f;
        public static int btn_step1 = 0x7f090090;
        public static int cbAgreement = 0x7f09009c;
        public static int cb_agreement = 0x7f09009d;
        public static int commonRefresh = 0x7f0900af;
        public static int compositionLineView = 0x7f0900b1;
        public static int cons1 = 0x7f0900b4;
        public static int container = 0x7f0900b5;
        public static int etCode = 0x7f0900f2;
        public static int etCon = 0x7f0900f3;
        public static int etFeedback = 0x7f0900f4;
        public static int etNickname = 0x7f0900f5;
        public static int etPhone = 0x7f0900f6;
        public static int etVerifyCode = 0x7f0900f7;
        public static int fabFeedback = 0x7f0900fb;
        public static int fold_btn = 0x7f09010f;
        public static int form = 0x7f090111;
        public static int fragment_container = 0x7f090112;
        public static int img = 0x7f09012b;
        public static int imgAvatar = 0x7f09012c;
        public static int imgOverlay = 0x7f09012d;
        public static int imgPhoto = 0x7f09012e;
        public static int imgPreview = 0x7f09012f;
        public static int imgThumbnail = 0x7f090130;
        public static int imgVip = 0x7f090131;
        public static int img_avatar = 0x7f090132;
        public static int iv1 = 0x7f090139;
        public static int ivAvatar = 0x7f09013a;
        public static int ivDelete = 0x7f09013b;
        public static int ivImage = 0x7f09013c;
        public static int ivYearArrow = 0x7f09013d;
        public static int iv_empty_icon = 0x7f09013e;
        public static int iv_guide_step2 = 0x7f090140;
        public static int iv_guide_step3 = 0x7f090141;
        public static int iv_guide_step4 = 0x7f090142;
        public static int iv_guide_step5 = 0x7f090143;
        public static int layoutAvatar = 0x7f090148;
        public static int layoutNickname = 0x7f090149;
        public static int layout_benefits = 0x7f09014a;
        public static int layout_empty_state = 0x7f09014b;
        public static int line = 0x7f090150;
        public static int line_ll = 0x7f090153;
        public static int llAgreement = 0x7f090158;
        public static int llQuickLogin = 0x7f090159;
        public static int llShareToFriend = 0x7f09015a;
        public static int llShareToTimeline = 0x7f09015b;
        public static int llUploadImage = 0x7f09015c;
        public static int llYear = 0x7f09015d;
        public static int ll_account_setting = 0x7f09015e;
        public static int ll_agreement = 0x7f09015f;
        public static int ll_delete = 0x7f090160;
        public static int ll_edit_profile = 0x7f090161;
        public static int ll_policy_items = 0x7f090162;
        public static int ll_privacy_policy = 0x7f090163;
        public static int ll_setting_items = 0x7f090164;
        public static int ll_user_agreement = 0x7f090165;
        public static int ll_version_update = 0x7f090166;
        public static int logo = 0x7f090167;
        public static int master_pack_groups = 0x7f09016b;
        public static int option = 0x7f0901e7;
        public static int photoContainer = 0x7f0901f6;
        public static int popupRoot = 0x7f0901fe;
        public static int previewContainer = 0x7f090204;
        public static int ratio_3_4 = 0x7f09020a;
        public static int ratio_9_16 = 0x7f09020b;
        public static int ratio_sel = 0x7f09020c;
        public static int ratio_square = 0x7f09020d;
        public static int rb_master_pack = 0x7f09020e;
        public static int rb_vip = 0x7f09020f;
        public static int recharge = 0x7f090210;
        public static int recyclerView = 0x7f090213;
        public static int recyclerViewFilters = 0x7f090214;
        public static int recyclerViewImages = 0x7f090215;
        public static int recyclerViewWhiteBalance = 0x7f090216;
        public static int rg_recharge_type = 0x7f090219;
        public static int rightFunctionBar = 0x7f09021b;
        public static int rvImages = 0x7f090222;
        public static int rvPhotoGroup = 0x7f090223;
        public static int rv_benefits = 0x7f090224;
        public static int rv_master_pack_groups = 0x7f090225;
        public static int rv_photos = 0x7f090226;
        public static int rv_vip_package = 0x7f090227;
        public static int scroll_benefits = 0x7f090231;
        public static int setting = 0x7f090240;
        public static int sliderIntensity = 0x7f090248;
        public static int spacer = 0x7f09024e;
        public static int tabBadge = 0x7f09026b;
        public static int tabLayout = 0x7f09026c;
        public static int tabTitle = 0x7f09026e;
        public static int tagImg = 0x7f09026f;
        public static int thum_close_iv = 0x7f090291;
        public static int thum_cons = 0x7f090292;
        public static int thum_cons_small = 0x7f090293;
        public static int thum_iv = 0x7f090294;
        public static int thum_iv_small = 0x7f090295;
        public static int thum_open_iv = 0x7f090296;
        public static int tips = 0x7f090298;
        public static int title = 0x7f090299;
        public static int titleBar = 0x7f09029a;
        public static int title_bar = 0x7f09029c;
        public static int topBar = 0x7f0902a0;
        public static int tv1 = 0x7f0902ac;
        public static int tvAgreement = 0x7f0902ad;
        public static int tvAgreement1 = 0x7f0902ae;
        public static int tvAgreementMessage = 0x7f0902af;
        public static int tvAgreementTitle = 0x7f0902b0;
        public static int tvAmount = 0x7f0902b1;
        public static int tvCharCount = 0x7f0902b2;
        public static int tvDate = 0x7f0902b3;
        public static int tvFilterDescription = 0x7f0902b4;
        public static int tvFilterName = 0x7f0902b5;
        public static int tvId = 0x7f0902b6;
        public static int tvMore = 0x7f0902b7;
        public static int tvMyPhotos = 0x7f0902b8;
        public static int tvName = 0x7f0902b9;
        public static int tvNickname = 0x7f0902ba;
        public static int tvPhoneUnavailable = 0x7f0902bb;
        public static int tvSendCode = 0x7f0902bc;
        public static int tvShareDescription = 0x7f0902bd;
        public static int tvShareTitle = 0x7f0902be;
        public static int tvSubtitle = 0x7f0902bf;
        public static int tvTime = 0x7f0902c0;
        public static int tvTitle = 0x7f0902c1;
        public static int tvUpgradeDescription = 0x7f0902c2;
        public static int tvUpgradeTitle = 0x7f0902c3;
        public static int tvUpgradeVersion = 0x7f0902c4;
        public static int tvWhiteBalanceName = 0x7f0902c5;
        public static int tvYear = 0x7f0902c6;
        public static int tv_agreement_text = 0x7f0902c7;
        public static int tv_and = 0x7f0902c8;
        public static int tv_auto_renew_agreement = 0x7f0902c9;
        public static int tv_benefit = 0x7f0902ca;
        public static int tv_benefits_title = 0x7f0902cb;
        public static int tv_buy = 0x7f0902cc;
        public static int tv_copyright = 0x7f0902cf;
        public static int tv_description = 0x7f0902d0;
        public static int tv_dialog_message = 0x7f0902d1;
        public static int tv_dialog_title = 0x7f0902d2;
        public static int tv_dot = 0x7f0902d3;
        public static int tv_empty_subtitle = 0x7f0902d4;
        public static int tv_empty_text = 0x7f0902d5;
        public static int tv_id = 0x7f0902d7;
        public static int tv_member_agreement = 0x7f0902d8;
        public static int tv_name = 0x7f0902da;
        public static int tv_original_price = 0x7f0902db;
        public static int tv_package_name = 0x7f0902dc;
        public static int tv_package_original_price = 0x7f0902dd;
        public static int tv_package_price = 0x7f0902de;
        public static int tv_price = 0x7f0902df;
        public static int tv_title = 0x7f0902e2;
        public static int tv_version_name = 0x7f0902e3;
        public static int unfold_btn = 0x7f0902e6;
        public static int unfold_thum = 0x7f0902e7;
        public static int userInfoLayout = 0x7f0902ec;
        public static int viewPager = 0x7f0902ed;
        public static int vip_tips = 0x7f0902f3;
        public static int webView = 0x7f0902f6;
    }

    public static final class layout {
        private layout() {}

        public static int activity_bind_phone = 0x7f0c001c;
        public static int activity_edit_nickname = 0x7f0c0020;
        public static int activity_edit_profile = 0x7f0c0021;
        public static int activity_feedback = 0x7f0c0022;
        public static int activity_login = 0x7f0c0023;
        public static int activity_main = 0x7f0c0024;
        public static int activity_mine = 0x7f0c0025;
        public static int activity_mine_photo = 0x7f0c0026;
        public static int activity_photo_preview = 0x7f0c0027;
        public static int activity_purchase_record = 0x7f0c0028;
        public static int activity_recharge = 0x7f0c0029;
        public static int activity_setting = 0x7f0c002a;
        public static int activity_splash = 0x7f0c002b;
        public static int activity_verify_old_phone = 0x7f0c002c;
        public static int activity_webview = 0x7f0c002d;
        public static int dialog_agreement = 0x7f0c0042;
        public static int dialog_app_upgrade = 0x7f0c0043;
        public static int dialog_generic_prompt = 0x7f0c0044;
        public static int dialog_opencamera_filter = 0x7f0c0045;
        public static int dialog_purchase_prompt = 0x7f0c0046;
        public static int dialog_share = 0x7f0c0047;
        public static int dialog_white_balance = 0x7f0c0048;
        public static int fragment_composition_grid = 0x7f0c0049;
        public static int fragment_master_pack = 0x7f0c004a;
        public static int fragment_vip_recharge = 0x7f0c004b;
        public static int guide_step1 = 0x7f0c004c;
        public static int guide_step2 = 0x7f0c004d;
        public static int guide_step3 = 0x7f0c004e;
        public static int guide_step4 = 0x7f0c004f;
        public static int guide_step5 = 0x7f0c0050;
        public static int item_benefit = 0x7f0c0053;
        public static int item_composition_image = 0x7f0c0054;
        public static int item_feedback_image = 0x7f0c0055;
        public static int item_master_pack_group = 0x7f0c0056;
        public static int item_master_pack_photo = 0x7f0c0057;
        public static int item_mine_image = 0x7f0c0058;
        public static int item_mine_photo_image = 0x7f0c0059;
        public static int item_opencamera_filter = 0x7f0c005a;
        public static int item_photo_group = 0x7f0c005b;
        public static int item_photo_preview = 0x7f0c005c;
        public static int item_purchase_record = 0x7f0c005d;
        public static int item_tab_custom = 0x7f0c005e;
        public static int item_vip_package = 0x7f0c005f;
        public static int item_white_balance = 0x7f0c0060;
        public static int layout_empty_state = 0x7f0c0063;
        public static int layout_member_benefits = 0x7f0c0064;
        public static int layout_titlebar = 0x7f0c0066;
        public static int popup_composition = 0x7f0c00c4;
        public static int view_common_refresh = 0x7f0c00d2;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int arrow_down_float = 0x7f0f0000;
        public static int bg_mine = 0x7f0f0001;
        public static int defult_avatar = 0x7f0f0002;
        public static int defult_img = 0x7f0f0003;
        public static int feedback = 0x7f0f0004;
        public static int guide_step1 = 0x7f0f0005;
        public static int guide_step1_tips = 0x7f0f0006;
        public static int guide_step2 = 0x7f0f0007;
        public static int guide_step3 = 0x7f0f0008;
        public static int guide_step4 = 0x7f0f0009;
        public static int guide_step5 = 0x7f0f000a;
        public static int ic_back = 0x7f0f000b;
        public static int ic_face = 0x7f0f000c;
        public static int ic_grid = 0x7f0f000d;
        public static int ic_launcher = 0x7f0f000e;
        public static int ic_launcher_round = 0x7f0f000f;
        public static int ic_more = 0x7f0f0010;
        public static int ic_order = 0x7f0f0011;
        public static int ic_vip = 0x7f0f0012;
        public static int icon_close = 0x7f0f0013;
        public static int icon_code = 0x7f0f0014;
        public static int icon_filter = 0x7f0f0015;
        public static int icon_flash_auto = 0x7f0f0016;
        public static int icon_flash_off = 0x7f0f0017;
        public static int icon_flash_on = 0x7f0f0018;
        public static int icon_fresh = 0x7f0f0019;
        public static int icon_locked = 0x7f0f001a;
        public static int icon_master = 0x7f0f001b;
        public static int icon_master_normal = 0x7f0f001c;
        public static int icon_master_sel = 0x7f0f001d;
        public static int icon_menu_home = 0x7f0f001e;
        public static int icon_menu_thum = 0x7f0f001f;
        public static int icon_plus = 0x7f0f0020;
        public static int icon_setting = 0x7f0f0021;
        public static int icon_share = 0x7f0f0022;
        public static int icon_thum_close = 0x7f0f0023;
        public static int icon_thum_open = 0x7f0f0024;
        public static int icon_thum_unfloder = 0x7f0f0025;
        public static int icon_vip = 0x7f0f0026;
        public static int icon_vip_normal = 0x7f0f0027;
        public static int icon_vip_sel = 0x7f0f0028;
        public static int icon_vip_yes = 0x7f0f0029;
        public static int logo = 0x7f0f002a;
        public static int mark = 0x7f0f002b;
        public static int wx_friends = 0x7f0f002c;
        public static int wx_logo = 0x7f0f002d;
        public static int wxchat = 0x7f0f002e;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f12002c;
    }

    public static final class style {
        private style() {}

        public static int BottomSheetDialogTheme = 0x7f130121;
        public static int DialogStyle = 0x7f130125;
        public static int ModeText = 0x7f130143;
        public static int PopupBottomAnim = 0x7f130152;
        public static int ShapeAppearanceOverlay_BottomSheetDialog_Corner = 0x7f13018f;
        public static int TextInputOutlinedBox = 0x7f130221;
        public static int Theme_PicPhoto = 0x7f130288;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] RoundImageView = {
            0x7f040149, 0x7f040158, 0x7f0403b4
        };

        public static int RoundImageView_cropToCircle = 0;

        public static int RoundImageView_customScaleType = 1;

        public static int RoundImageView_radius = 2;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;
        public static int network_security_config = 0x7f150002;
    }
}
