package zendesk.ui.compose.android;

public final class R {

    private R() {
    }

    public static final class color {

        public static final int action_color = 2131099681;

        public static final int default_color = 2131099793;
        public static final int block_input_color = 2131099697;

        public static final int zuia_color_black = 2131101233;
        public static final int zuia_color_transparent = 2131101256;

        public static final int zuia_color_gray = 2131101243;

        public static final int zuia_color_white_medium = 2131101259;
        public static final int zuia_color_black_65p = 2131101238;
        public static final int zuia_color_red = 2131101252;
        public static final int zuia_color_red_65p = 2131101253;
        public static final int zuia_color_on_danger_light = 2131101249;

        public static final int zuia_color_outbound_sending = 2131101250;
        public static final int zuia_color_outbound_sent = 2131101251;

        public static final int zma_color_primary = 2131101227;
        public static final int zma_color_on_primary = 2131101226;
        public static final int zma_color_background = 2131101200;
        public static final int zma_color_on_background = 2131101221;
        public static final int zma_color_action = 2131101197;
        public static final int zma_color_on_action = 2131101219;
        public static final int zma_color_notify = 2131101216;

        public static final int colorOnBackground = 2131099737;
        public static final int colorOnActionBackground = 2131099736;

        private color() {
        }
    }

    public static final class string {

        public static final int zuia_label_add_attachments = 2131889588;
        public static final int zuia_hint_type_message = 2131889585;
        public static final int zuia_load_more_messages_failed_to_load =
            2131889590;
        public static final int zuia_new_messages_banner_new_messages_accessibility_label =
            2131889594;
        public static final int zuia_new_messages_banner_close_button_accessibility_label =
            2131889593;
        public static final int zuia_no_matches_found_label = 2131889597;
        public static final int zuia_label_send_message = 2131889589;
        public static final int zuia_send_button_accessibility_label = 2131889603;
        public static final int zuia_dialog_gallery = 2131889559;
        public static final int zuia_dialog_take_a_photo = 2131889560;
        public static final int zuia_dialog_camera = 2131889558;
        public static final int zuia_dialog_upload_a_file = 2131889561;
        public static final int zuia_back_button_accessibility_label;
        public static final int zuia_new_content_change_accessibility_label = 2131889591;
        public static final int zuia_image_thumbnail_accessibility_label =
            2131889587;
        public static final int zuia_image_thumbnail_accessibility_action_label =
            2131889586;
        public static final int zuia_conversation_list_item_message_author_name_as_end_user_accessibility_label =
            2131889546;
        public static final int zuia_conversation_list_item_one_unread_message_accessibility_label =
            2131889547;
        public static final int zuia_conversation_list_item_unread_messages_accessibility_label =
            2131889549;
        public static final int zuia_conversation_list_item_unread_indicator_maximum;
        public static final int zuia_conversation_list_item_content_accessibility_label =
                2131889545;
        public static final int zuia_conversation_header_logo;

        public static final int zuia_generated_by_ai;

        public static final int zuia_guide_article_view_attachment_carousel_accessibility_label =
            2131889576;
        public static final int zuia_guide_article_view_attachment_carousel_accessibility_action =
            2131889575;
        public static final int zuia_guide_article_view_attachment_carousel_accessibility_value =
            2131889577;
        public static final int zuia_guide_article_view_article_failed_to_load_label =
            2131889574;
        public static final int zuia_guide_article_view_tap_to_retry_label =
            2131889581;
        public static final int zuia_guide_article_view_back_button_content_description =
            2131889578;
        public static final int zuia_guide_article_view_close_button_content_description =
            2131889579;
        public static final int zuia_guide_article_view_share_button_content_description =
            2131889580;

        public static final int zuia_guide_feedback_banner_question =
            2131889584;
        public static final int zuia_guide_feedback_banner_option_yes =
            2131889583;
        public static final int zuia_guide_feedback_banner_option_no =
            2131889582;
        public static final int zuia_connection_banner_label_connected =
            2131889539;
        public static final int zuia_connection_banner_label_reconnecting =
            2131889541;
        public static final int zuia_connection_banner_label_state_reconnected =
            2131889542;
        public static final int zuia_connection_banner_label_disconnected =
            2131889540;

        public static final int zuia_accessibility_message_dismiss = 2131889535;
        public static final int zuia_accessibility_loading_label = 2131889534;

        public static final int zuia_form_dropdown_menu_accessibility_label =
            2131889563;
        public static final int zuia_form_field_counter_label =
            2131889564;
        public static final int zuia_form_field_max_character_error =
            2131889566;
        public static final int zuia_form_field_min_character_error =
            2131889567;
        public static final int zuia_form_field_required_label =
            2131889569;
        public static final int zuia_form_field_invalid_email_error =
            2131889565;
        public static final int zuia_form_field_required_accessibility_label =
            2131889568;
        public static final int zuia_form_next_button =
            2131889570;
        public static final int zuia_form_send_button =
            2131889571;
        public static final int zuia_form_submission_error =
            2131889572;
        public static final int zuia_quick_reply_button_accessibility_label =
            2131889601;
        public static final int zuia_postback_error_banner_accessibility_label =
            2131889599;
        public static final int zuia_option_not_supported = 2131889598;
        public static final int zuia_connection_refresh_button_accessibility_label =
            2131889543;

        static {
            zuia_back_button_accessibility_label = 2131889537;
            zuia_conversation_header_logo = 2131889544;
            zuia_conversation_list_item_unread_indicator_maximum = 2131889548;
            zuia_generated_by_ai = 2131889573;
        }

        private string() {
        }
    }

    public static final class dimen {

        public static final int zma_conversations_list_divider_height;
        public static final int zma_conversations_list_divider_padding;

        public static final int zuic_spacing_x_small;
        public static final int zuic_message_toolbar_height;
        public static final int zuic_load_more_indicator_size = 2131166442;
        public static final int zuic_message_composer_radius = 2131166451;
        public static final int zuic_message_composer_border_width = 2131166444;
        public static final int zuic_message_composer_text_padding_end =
                2131166454;
        public static final int zuic_message_composer_text_padding_vertical =
                2131166456;
        public static final int zuic_message_composer_layout_padding_start_with_attachment =
                2131166448;
        public static final int zuic_message_composer_layout_padding_horizontal =
                2131166447;
        public static final int zuic_message_composer_layout_padding_vertical =
                2131166449;
        public static final int zuic_message_composer_icon_size = 2131166445;
        public static final int zuic_message_composer_attach_button_size =
                2131166443;
        public static final int zuic_message_composer_send_button_size =
                2131166452;
        public static final int zuic_message_composer_text_padding_start =
                2131166455;
        public static final int zuic_message_composer_view_size = 2131166457;
        public static final int zuic_message_composer_view_size_padding_vertical =
                2131166458;
        public static final int zuic_message_composer_text_field_size =
                2131166453;
        public static final int zuic_message_composer_layout_height = 2131166446;

        public static final int zuic_spacing_small;
        public static final int zuic_spacing_medium;
        public static final int zuic_spacing_large;
        public static final int zuic_spacing_extra_large = 2131166466;
        public static final int zuic_horizontal_spacing_xxsmall;
        public static final int zuic_spacing_xxsmall = 2131166471;

        public static final int zuic_bubble_view_minimum_width;
        public static final int zuic_bubble_radius_small;
        public static final int zuic_bubble_radius;

        public static final int zuic_message_receipt_icon_start_padding =
            2131166459;
        public static final int zuic_avatar_medium = 2131166425;
        public static final int zuic_avatar_small;
        public static final int zuic_avatar_rounded_corner_size;

        public static final int zuic_ai_disclaimer_message_horizontal_padding;
        public static final int zuic_ai_disclaimer_message_vertical_padding;
        public static final int zuic_ai_disclaimer_border_vertical_height;
        public static final int zuic_ai_disclaimer_border_alpha;
        public static final int zuic_ai_disclaimer_label_alpha;

        public static final int zuic_conversation_list_cell_height = 2131166433;
        public static final int zuic_conversation_list_cell_horizontal_padding;
        public static final int zuic_conversation_list_cell_vertical_padding;
        public static final int zuic_conversation_list_cell_avatar_image_size;
        public static final int zuic_conversation_list_cell_between_participant_message_padding;
        public static final int zuic_conversation_list_cell_timestamp_alpha =
            2131166435;
        public static final int zuic_conversation_list_cell_unread_messages_horizontal_padding;
        public static final int zuic_conversation_list_cell_unread_messages_corner_radius;

        public static final int zuic_load_more_height = 2131166440;
        public static final int zuic_load_more_icon_size = 2131166441;

        public static final int zuic_tapped_quick_reply_alpha = 2131166472;
        public static final int zuic_quick_reply_options_minimum_height =
                2131166463;
        public static final int zuic_quick_reply_options_minimum_width =
                2131166464;
        public static final int zuic_quick_reply_options_border_unfocused =
                2131166462;
        public static final int zuic_quick_reply_options_border_focused =
                2131166461;
        public static final int zuic_quick_reply_options_radius = 2131166465;
        public static final int zuic_message_composer_letter_spacing = 2131166450;

        static {
            zma_conversations_list_divider_height = 2131166320;
            zma_conversations_list_divider_padding = 2131166321;
            zuic_ai_disclaimer_border_alpha = 2131166420;
            zuic_ai_disclaimer_border_vertical_height = 2131166421;
            zuic_ai_disclaimer_label_alpha = 2131166422;
            zuic_ai_disclaimer_message_horizontal_padding = 2131166423;
            zuic_ai_disclaimer_message_vertical_padding = 2131166424;
            zuic_avatar_rounded_corner_size = 2131166426;
            zuic_avatar_small = 2131166427;
            zuic_bubble_radius = 2131166428;
            zuic_bubble_radius_small = 2131166429;
            zuic_bubble_view_minimum_width = 2131166430;
            zuic_conversation_list_cell_avatar_image_size = 2131166431;
            zuic_conversation_list_cell_between_participant_message_padding = 2131166432;
            zuic_conversation_list_cell_horizontal_padding = 2131166434;
            zuic_conversation_list_cell_unread_messages_corner_radius = 2131166436;
            zuic_conversation_list_cell_unread_messages_horizontal_padding = 2131166437;
            zuic_conversation_list_cell_vertical_padding = 2131166438;
            zuic_horizontal_spacing_xxsmall = 2131166439;
            zuic_message_toolbar_height = 2131166460;
            zuic_spacing_large = 2131166467;
            zuic_spacing_medium = 2131166468;
            zuic_spacing_small = 2131166469;
            zuic_spacing_x_small = 2131166470;
        }

        private dimen() {
        }
    }

    public static final class integer {

        public static final int zuia_navigation_toolbar_maximum_line;
        public static final int zuic_message_composer_max_line_count_landscape =
                2131361880;
        public static final int zuic_message_composer_max_line_count_portrait =
                2131361881;
        public static final int zuic_conversation_list_cell_date_max_lines;
        public static final int zuic_conversation_list_cell_participants_max_lines;
        public static final int zuic_conversation_list_cell_last_message_max_lines;
        public static final int zuic_conversation_list_cell_unread_messages_min_count;
        public static final int zuic_conversation_list_cell_unread_messages_max_count;

        public static final int zuic_retry_error_text_maximum_line =
                2131361882;

        static {
            zuia_navigation_toolbar_maximum_line = 2131361873;
            zuic_conversation_list_cell_date_max_lines = 2131361875;
            zuic_conversation_list_cell_last_message_max_lines = 2131361876;
            zuic_conversation_list_cell_participants_max_lines = 2131361877;
            zuic_conversation_list_cell_unread_messages_max_count = 2131361878;
            zuic_conversation_list_cell_unread_messages_min_count = 2131361879;
        }

        private integer() {
        }
    }

    public static final class drawable {

        public static final int zuia_message_status_inbound = 2131233372;
        public static final int zuia_message_status_outbound_failed = 2131233373;
        public static final int zuia_message_status_outbound_sending = 2131233374;
        public static final int zuia_message_status_outbound_sent = 2131233375;

        public static final int zuic_ic_ai_sparkles;

        public static final int zuic_ic_attach = 2131233384;
        public static final int zuic_ic_send = 2131233385;
        public static final int zuic_view_default_avatar;
        public static final int zuic_tap_to_refresh = 2131233386;
        public static final int zuic_tap_to_refresh_icon = 2131233387;

        static {
            zuic_ic_ai_sparkles = 2131233383;
            zuic_view_default_avatar = 2131233388;
        }

        private drawable() {
        }
    }

}
