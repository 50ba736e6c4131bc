package com.quadeno.tempg;

public final class R {

    private R() {}

    public static final class drawable {
        public static int bg = 2131165273;
        public static int crown = 2131165301;
        public static int homeemailicon = 2131165304;
        public static int ic_launcher_background = 2131165311;
        public static int ic_launcher_foreground = 2131165312;
        public static int paperclip = 2131165333;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
        private mipmap() {}
    }

    public static final class raw {
        public static int loadingspinner = 2131558405;
        public static int loadingspinnerwhite = 2131558406;
        private raw() {}
    }

    public static final class string {
        public static int _3_months_plan = 2131623937;
        public static int app_name = 2131623968;
        public static int attachments = 2131623969;
        public static int best = 2131623971;
        public static int best_value_save_50 = 2131623972;
        public static int change_language = 2131623980;
        public static int close = 2131623981;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131623984;
        public static int com_google_firebase_crashlytics_version_control_info = 2131623985;
        public static int couldn_t_load_the_privacy_policy = 2131624005;
        public static int dark_mode = 2131624006;
        public static int do_emails_stay_private = 2131624009;
        public static int download_failed = 2131624010;
        public static int downloaded = 2131624011;
        public static int email_copied_to_clipboard = 2131624013;
        public static int email_not_found = 2131624014;
        public static int emails_stay_available_as_long_as_you_keep_using_your_temporary_gmail_address_if_you_stop_using_it_it_may_be_removed = 2131624015;
        public static int every_3_months = 2131624016;
        public static int failed_to_restore_purchases = 2131624017;
        public static int faq = 2131624021;
        public static int free_email_generations_1 = 2131624022;
        public static int free_users_can_change_their_temporary_gmail_address_only_one_time_premium_subscribers_can_change_it_as_often_as_they_like = 2131624023;
        public static int gcm_defaultSenderId = 2131624024;
        public static int generate_new_email = 2131624025;
        public static int generate_unlimited_gmail_addresses = 2131624026;
        public static int google_api_key = 2131624027;
        public static int google_app_id = 2131624028;
        public static int google_crash_reporting_api_key = 2131624029;
        public static int google_storage_bucket = 2131624030;
        public static int home = 2131624031;
        public static int how_do_i_change_the_email_address = 2131624032;
        public static int how_long_are_emails_kept = 2131624033;
        public static int inbox = 2131624035;
        public static int it_keeps_your_personal_inbox_clean_safe_and_spam_free_you_can_sign_up_for_services_receive_verifications_or_test_things_without_giving_away_your_real_email = 2131624037;
        public static int it_s_a_disposable_gmail_account_provided_by_temp_g_it_s_designed_for_short_term_use_and_privacy_protection_without_exposing_your_personal_email = 2131624038;
        public static int monthly_plan = 2131624096;
        public static int most_flexible = 2131624097;
        public static int no_ads_ever = 2131624102;
        public static int no_emails_yet = 2131624103;
        public static int no_subject = 2131624104;
        public static int per_month = 2131624117;
        public static int per_week = 2131624118;
        public static int please_try_again_later = 2131624119;
        public static int premium_access = 2131624120;
        public static int premium_features_currently_unavailable = 2131624121;
        public static int priority_inbox_speed = 2131624122;
        public static int privacy_policy = 2131624123;
        public static int product_not_available = 2131624124;
        public static int project_id = 2131624125;
        public static int purchases_restored_successfully = 2131624126;
        public static int refresh_your_inbox_without_waiting = 2131624129;
        public static int restore_purchases = 2131624130;
        public static int retry = 2131624131;
        public static int return_to_app = 2131624132;
        public static int save_25 = 2131624140;
        public static int search_in_mail = 2131624141;
        public static int select_language = 2131624143;
        public static int settings = 2131624145;
        public static int share_app = 2131624146;
        public static int share_email = 2131624147;
        public static int subscribe_now = 2131624153;
        public static int terms_privacy = 2131624157;
        public static int tip_tap_the_refresh_button_to_check_for_new_messages = 2131624158;
        public static int weekly_plan = 2131624162;
        public static int what_is_a_temporary_email = 2131624163;
        public static int where_do_i_see_if_i_ve_received_an_email = 2131624164;
        public static int why_use_a_temporary_email = 2131624165;
        public static int yes_no_one_else_has_access_to_your_temporary_gmail_inbox_we_don_t_store_your_personal_data_or_keep_your_received_emails_after_deletion = 2131624166;
        public static int you_re_already_a_premium_member = 2131624167;
        public static int your_temporary_gmail_inbox_is_displayed_inside_the_app_any_incoming_mail_will_show_there_in_real_time = 2131624168;
        public static int your_temporary_inbox_is_empty = 2131624169;
        private string() {}
    }

    public static final class style {
        public static int Theme_TempG = 2131689746;
        public static int TransparentActivity = 2131689756;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820546;
        private xml() {}
    }
    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034181;
        public static int purple_200 = 2131034204;
        public static int purple_500 = 2131034205;
        public static int purple_700 = 2131034206;
        public static int teal_200 = 2131034219;
        public static int teal_700 = 2131034220;
        public static int white = 2131034225;
        private color() {}
    }
}
