package com.zenbefen.android.factory.aliplayer;

public final class R {
	private R() {
	}

	public static final class id {

		private id() {

		}

		public static final int back = 2131821466;
		public static final int big_window_layout = 2131821464;
		public static final int close = 2131821465;
		public static final int cpu_change = 2131821471;
		public static final int current_cpu = 2131821470;
		public static final int current_mem = 2131821472;
		public static final int data_list = 2131821475;
		public static final int diagram_list = 2131821476;
		public static final int log_check = 2131821474;
		public static final int mem_change = 2131821473;
		public static final int opera_button = 2131821469;
		public static final int preview_button = 2131821467;
		public static final int push_button = 2131821468;
		public static final int small_window_layout = 2131821477;
		public static final int text = 2131820614;

		public static final int clear = 2131822615;

		public static final int close_relative = 2131822614;

		public static final int stop = 2131822616;
		public static final int pts = 2131822617;
		public static final int video_fps = 2131822618;
		public static final int audio_fps = 2131822619;
		public static final int video_bitrate = 2131822620;
		public static final int audio_bitrate = 2131822621;
		public static final int push_chart_log = 2131822613;
		public static final int push_status_log = 2131822635;

	}

	public static final class layout {
		public static final int debug_view_big = 2130968734;
		public static final int debug_view_small = 2130968735;
		public static final int push_status_log = 2130969149;
		public static final int push_chart_log = 2130969145;

		private layout() {

		}

	}

	public static final class color {
		private color() {
		}

		public static final int black = 2131492911;
		public static final int light_black = 2131493158;
		public static final int light_green = 2131493159;
		public static final int light_red = 2131493160;

	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131361846;

		public static final int audio_encode_fail_remind = 2131363801;
		public static final int disconnect_remind = 2131363918;
		public static final int net_busy_remind = 2131363977;
		public static final int open_camera_fail_remind = 2131363981;
		public static final int open_mic_fail_remind = 2131363982;
		public static final int video_encode_fail_remind = 2131364163;
		public static final int debug_url = 2131363904;

		public static final int debug_fps = 2131363887;
		public static final int debug_fps_videocapture = 2131363888;
		public static final int debug_fps_videoencode = 2131363889;
		public static final int debug_fps_videorender = 2131363890;
		public static final int debug_fps_videoupload = 2131363891;
		public static final int debug_vspd = 2131363906;
		public static final int debug_aspd = 2131363878;
		public static final int debug_spd = 2131363902;
		public static final int debug_drop_packet = 2131363885;
		public static final int debug_drop_audioupload = 2131363884;
		public static final int debug_drop_videoupload = 2131363886;

		public static final int debug_buffersizelatest = 2131363882;
		public static final int debug_audiouploadlatest = 2131363879;
		public static final int debug_videouploadlatest = 2131363905;
		public static final int debug_sendtimelatest = 2131363901;

		public static final int debug_queue_buffer = 2131363896;
		public static final int debug_queue_audioencode = 2131363894;
		public static final int debug_queue_audioupload = 2131363895;
		public static final int debug_queue_videoupload = 2131363899;
		public static final int debug_queue_videoencode = 2131363897;
		public static final int debug_queue_videorender = 2131363898;

		public static final int debug_bitrate_control = 2131363881;

		public static final int debug_cpu = 2131363883;
		public static final int debug_mem = 2131363893;
		public static final int debug_res = 2131363900;
		public static final int debug_basic_data = 2131363880;
		public static final int debug_system_data = 2131363903;
		public static final int debug_function_text = 2131363892;
		public static final int push_err_unsupported_resolution = 2131364020;
		public static final int push_err_unsupported_samplerate = 2131364021;
		public static final int download_error_curl_init = 2131363574;
		public static final int download_error_curl_opt = 2131363575;
		public static final int download_error_curl_download = 2131363573;
		public static final int download_error_stopped = 2131363580;
		public static final int download_error_disk_full = 2131363577;
		public static final int download_error_source_open_fail = 2131363579;
		public static final int download_error_dest_open_fail = 2131363576;
		public static final int download_error_invalid_secret_image = 2131363578;
		public static final int download_error_url_size = 2131363582;
		public static final int download_error_unkown = 2131363581;

		public static final int alivc_err_download_no_match = 2131363523;
		public static final int aliv_err_download_invalid_save_path = 2131363508;
		public static final int alivc_err_download_no_permission = 2131363525;
		public static final int alivc_err_download_no_space = 2131363526;
		public static final int alivc_err_download_no_network = 2131363524;
		public static final int alivc_err_download_network_timeout = 2131363521;
		public static final int alivc_err_download_no_encrypt_file = 2131363522;
		public static final int alivc_err_download_invalid_inputfile = 2131363518;
		public static final int alivc_err_download_get_key = 2131363517;
		public static final int alivc_err_download_invalid_url = 2131363519;
		public static final int alivc_err_download_server_invalid_param = 2131363529;
		public static final int alivc_err_download_request_saas_server_error = 2131363528;
		public static final int alivc_err_download_already_added = 2131363514;
		public static final int alivc_err_download_config_not_set = 2131363515;
		public static final int alivc_err_download_item_not_add = 2131363520;
		public static final int alivc_err_download_config_param_not_right = 2131363516;
		public static final int alivc_err_download_request_mts_serveer_error = 2131363527;
		public static final int alivc_err_function_denied = 2131363530;
		public static final int alivc_err_illegalstatus = 2131363531;
		public static final int alivc_err_no_storage_permission = 2131363541;
		public static final int alivc_err_unkown = 2131363553;
		public static final int alivc_err_play_failed = 2131363544;
		public static final int alivc_err_no_memory = 2131363539;
		public static final int alivc_err_no_support_codec = 2131363542;
		public static final int alivc_err_vencrypted_video_unsuported = 2131363554;
		public static final int alivc_err_video_format_unsupported = 2131363555;
		public static final int alivc_err_data_error = 2131363512;
		public static final int alivc_err_invalid_param = 2131363533;
		public static final int alivc_err_read_metadata_failed = 2131363547;
		public static final int alivc_err_loading_failed = 2131363534;
		public static final int alivc_err_loading_timeout = 2131363535;
		public static final int alivc_err_read_data_failed = 2131363546;
		public static final int alivc_err_decode_failed = 2131363513;
		public static final int alivc_err_no_network = 2131363540;
		public static final int alivc_err_request_data_error = 2131363548;
		public static final int alivc_err_request_error = 2131363549;
		public static final int alivc_err_media_unsopproted = 2131363537;
		public static final int alivc_err_media_abort = 2131363536;
		public static final int alivc_err_no_inputfile = 2131363538;
		public static final int alivc_err_invalid_inutfile = 2131363532;
		public static final int alivc_err_auth_expried = 2131363511;
		public static final int alivc_err_request_mts_server_error = 2131363550;
		public static final int alivc_err_request_saas_server_error = 2131363551;
		public static final int alivc_err_server_invalid_param = 2131363552;
		public static final int alivc_err_no_view = 2131363543;
		public static final int alivc_err_playauth_parse_failed = 2131363545;
		public static final int alivc_success = 2131363572;
		public static final int alivc_no_mediaplayer = 2131363567;

		public static final int alivc_fd_definition = 2131363556;

		public static final int alivc_sd_definition = 2131363570;

		public static final int alivc_hd_definition = 2131363557;

		public static final int alivc_od_definition = 2131363568;

		public static final int alivc_k2_definition = 2131363559;

		public static final int alivc_k4_definition = 2131363560;

		public static final int alivc_sq_definition = 2131363571;
		public static final int alivc_ld_definition = 2131363561;

		public static final int alivc_hq_definition = 2131363558;

		public static final int alivc_mts_hd_definition = 2131363563;
		public static final int alivc_mts_sd_definition = 2131363565;
		public static final int alivc_mts_ld_definition = 2131363564;
		public static final int alivc_mts_fhd_definition = 2131363562;
		public static final int alivc_mts_xld_definition = 2131363566;

		public static final int alivc_quality_same = 2131363569;
		public static final int alivc_download_mode_changed = 2131363510;
		public static final int alivc_cannot_change_quality = 2131363509;

		public static final int on_flash_light_remind = 2131363980;
	}

	public static final class drawable {
		public static final int background_oval = 2130837657;
		public static final int background_rect = 2130837658;
		public static final int shape_rect_black = 2130839412;
		public static final int shape_oval_black = 2130839409;

		private drawable() {
		}
	}
}
