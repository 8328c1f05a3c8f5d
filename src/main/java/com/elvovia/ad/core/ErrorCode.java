/*
 * Maps each failure condition to a fixed integer code, a FiveAdError.ErrorKind category and a
 * boolean flag, all set when the constant is declared and never changed after that. The
 * constructor copies these three arguments into public final fields, and other code reads the
 * fields directly. Codes are grouped by hundreds (100, 200 and so on), and a low block from 1 to
 * 34 holds broad conditions. Many fine-grained failures share the INTERNAL_ERROR category.
 * Declaration order is not strictly numeric, so code and ordinal() must not be treated as
 * interchangeable.
 */
package com.elvovia.ad.core;

import com.elvovia.ad.FiveAdError;

/**
 * ordinal(), values() and compareTo() all follow declaration order, not the code field. Constants
 * 1016 and 1017 sit between 1005 and 1006 and between 1007 and 1008. Any comparison or lookup by
 * number should therefore read code, not position.
 */
public enum ErrorCode {
    @Deprecated ASSERTION_ERROR(1, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    BAD_APP_ID(2, FiveAdError.ErrorKind.BAD_APP_ID, false),
    BAD_SLOT_ID(3, FiveAdError.ErrorKind.BAD_SLOT_ID, false),
    CONTENT_UNAVAILABLE(4, FiveAdError.ErrorKind.CONTENT_UNAVAILABLE, false),
    /**
     * EMPTY reports INTERNAL_ERROR, whereas EMPTY_MEDIA_CONFIG on the next line reports
     * NO_CACHED_AD. Category-based handling therefore treats these two similarly named constants
     * differently.
     */
    EMPTY(5, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    EMPTY_MEDIA_CONFIG(6, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    HTML_CONTENT_ERROR(7, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    INITIALIZATION_ERROR_GENERAL(8, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    @Deprecated INITIALIZATION_ERROR_PLAY_SERVICE_VERSION(9, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    @Deprecated INITIALIZATION_ERROR_WEBVIEW(10, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    @Deprecated INVALID_STATE(11, FiveAdError.ErrorKind.INVALID_STATE, false),
    /**
     * Between 1 and 34, the flag is true only for codes 12, 14, 20, 21, 26 and 28.
     * MOVIE_PLAYER_ERROR keeps true even though it is deprecated, while code 13 on the next line
     * carries false.
     */
    @Deprecated MOVIE_PLAYER_ERROR(12, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    /**
     * Code 13 is filed under NETWORK_ERROR, together with 15 and 27, not under PLAYER_ERROR.
     * Anything switching on category handles it like those two.
     */
    MOVIE_PLAYER_ERROR_CONTENT_PLAYER(13, FiveAdError.ErrorKind.NETWORK_ERROR, false),
    /**
     * NETWORK_CLIENT_ERROR, NETWORK_RESPONSE_ERROR and NETWORK_SERVER_ERROR (14, 16, 17) all
     * report INTERNAL_ERROR, and only 14 sets the flag. NETWORK_CONNECTION_ERROR (15) is the only
     * NETWORK_-prefixed low code reporting NETWORK_ERROR.
     */
    NETWORK_CLIENT_ERROR(14, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    @Deprecated NETWORK_CONNECTION_ERROR(15, FiveAdError.ErrorKind.NETWORK_ERROR, false),
    NETWORK_RESPONSE_ERROR(16, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    NETWORK_SERVER_ERROR(17, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    NO_CACHED_AD(18, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    NO_FILL(19, FiveAdError.ErrorKind.NO_FILL, false),
    /**
     * STORAGE_BROKEN_FILE_ERROR sets the flag but reports INTERNAL_ERROR, whereas 21 and 28 report
     * STORAGE_ERROR. The category is chosen per constant and is not derived from the name prefix.
     */
    STORAGE_BROKEN_FILE_ERROR(20, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    STORAGE_ERROR(21, FiveAdError.ErrorKind.STORAGE_ERROR, true),
    SUPPRESSED(22, FiveAdError.ErrorKind.SUPPRESSED, false),
    UNSUPPORTED_OS_VERSION(23, FiveAdError.ErrorKind.UNSUPPORTED_OS_VERSION, false),
    WEBVIEW_INVALID_REQUEST(24, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    WEBVIEW_INVALID_RESPONSE(25, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MOVIE_FILE_PARSE_ERROR(26, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    NETWORK_INTERRUPTED_ERROR(27, FiveAdError.ErrorKind.NETWORK_ERROR, false),
    STORAGE_FILE_NOT_FOUND_ERROR(28, FiveAdError.ErrorKind.STORAGE_ERROR, true),
    /**
     * Codes 29 to 32 are deprecated and all map to NO_CACHED_AD with the flag false. NO_CACHED_AD
     * (18) and EMPTY_MEDIA_CONFIG (6) use the same pair, so code that reads only category and flag
     * cannot tell these six apart.
     */
    @Deprecated NO_SELECTABLE_CACHED_AD(29, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    @Deprecated SELECTED_CACHED_AD_NOT_FOUND(30, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    @Deprecated NO_CACHED_AD_IN_AD_CHECK_TIME(31, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    @Deprecated EMPTY_MEDIA_CONFIG_IN_AD_CHECK_TIME(32, FiveAdError.ErrorKind.NO_CACHED_AD,
            false),
    /**
     * 33 and 34 close the low block. The next number in use is 100, so 35 to 99 are unassigned.
     */
    INITIALIZATION_ERROR_FAIL_TO_FETCH_PLAY_SERVICE_VERSION(33,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    INITIALIZATION_ERROR_UNSUPPORTED_PLAY_SERVICE_VERSION(34,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * The bitmap codes pair up by failure type. The INVALID_IMAGE variants (100, 102) report
     * INTERNAL_ERROR with the flag true, while the OUT_OF_MEMORY variants (101, 103) report
     * PLAYER_ERROR with false. 104 also uses PLAYER_ERROR and false.
     */
    BITMAP_FACTORY_DECODE_FAIL_INVALID_IMAGE(100, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    BITMAP_FACTORY_DECODE_FAIL_OUT_OF_MEMORY_ERROR(101, FiveAdError.ErrorKind.PLAYER_ERROR,
            false),
    BITMAP_FACTORY_DECODE_FAIL_BYTE_ARRAY_INVALID_IMAGE(102, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    BITMAP_FACTORY_DECODE_FAIL_BYTE_ARRAY_OUT_OF_MEMORY_ERROR(103,
            FiveAdError.ErrorKind.PLAYER_ERROR, false),
    BITMAP_DECODER_LOCAL_CACHE_FILE_NOT_FOUND(104, FiveAdError.ErrorKind.PLAYER_ERROR, false),
    /**
     * 200 and 201 share INTERNAL_ERROR but differ in the flag: 200 carries true and 201 carries
     * false.
     */
    RESIZABLE_AD_IMAGE_VIEW_NO_MAIN_IMAGE(200, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    RESIZABLE_AD_IMAGE_VIEW_MAIN_IMAGE_CANNOT_READY(201, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    /**
     * In the 300 block, 300, 302, 303, 315 and 318 report NO_CACHED_AD; 301 reports BAD_SLOT_ID,
     * 306 BAD_APP_ID, 310 NO_FILL and 314 SUPPRESSED. Every other code in the block reports
     * INTERNAL_ERROR, and only 304, 305 and 308 set the flag.
     */
    AD_CHECK_ERROR_MEDIA_CONFIG_NOT_FOUND(300, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    AD_CHECK_ERROR_SLOT_CONFIG_NOT_FOUND(301, FiveAdError.ErrorKind.BAD_SLOT_ID, false),
    AD_CHECK_ERROR_SELECTED_CACHED_AD_NOT_FOUND(302, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    AD_CHECK_ERROR_AD_CHECK_SERVER_RESPONDS_NOT_TO_SHOW_AD(303,
            FiveAdError.ErrorKind.NO_CACHED_AD, false),
    AD_CHECK_ERROR_SELECTED_CACHED_AD_CANNOT_BE_LOADED(304, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    AD_CHECK_ERROR_SELECTED_FRESH_AD_CANNOT_BE_LOADED(305, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    /**
     * Codes 306 to 310 repeat the category and flag of low-block codes. 306 and 2 are
     * BAD_APP_ID/false, 307 and 17 are INTERNAL_ERROR/false, 308 and 14 are INTERNAL_ERROR/true,
     * 309 and 16 are INTERNAL_ERROR/false, and 310 and 19 are NO_FILL/false. Editing one side
     * without the other breaks this parallel.
     */
    AD_CHECK_ERROR_AD_CHECK_RESPONSE_BAD_APP_ID(306, FiveAdError.ErrorKind.BAD_APP_ID, false),
    AD_CHECK_ERROR_AD_CHECK_RESPONSE_NETWORK_SERVER_ERROR(307,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CHECK_ERROR_AD_CHECK_RESPONSE_NETWORK_CLIENT_ERROR(308,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    AD_CHECK_ERROR_AD_CHECK_RESPONSE_NETWORK_RESPONSE_ERROR(309,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CHECK_ERROR_AD_CHECK_RESPONSE_NO_FILL(310, FiveAdError.ErrorKind.NO_FILL, false),
    AD_CHECK_ERROR_AD_CHECK_RESPONSE_JSON_ERROR(311, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CHECK_ERROR_AD_CHECK_RESPONSE_UNKNOWN_ERROR(312, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AD_CHECK_ERROR_FAIL_TO_GET_FRESH_AD_TOKEN(313, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 314 and SUPPRESSED (22) are the only constants reporting the SUPPRESSED category, and both
     * carry false.
     */
    AD_CHECK_ERROR_SUPPRESSED(314, FiveAdError.ErrorKind.SUPPRESSED, false),
    AD_CHECK_ERROR_WIN_AD_LIST_EMPTY(315, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    /**
     * Within the WIN_AD group, 315 and 318 report NO_CACHED_AD while 316 and 317 report
     * INTERNAL_ERROR. All four carry false.
     */
    AD_CHECK_ERROR_LAST_CACHED_WIN_AD_NOT_FOUND(316, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CHECK_ERROR_LAST_FRESH_WIN_AD_NOT_LOADABLE(317, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AD_CHECK_ERROR_LAST_CACHED_WIN_AD_EXCEED_NUM_MAX_LOAD(318, FiveAdError.ErrorKind.NO_CACHED_AD,
            false),
    /**
     * In the 400 block only 400 reports INTERNAL_ERROR, and 401 to 405 report PLAYER_ERROR. Every
     * constant from 400 to 405 carries false.
     */
    FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_DATA_EXCEPTION(400,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_STATE_EXCEPTION(401, FiveAdError.ErrorKind.PLAYER_ERROR,
            false),
    FULL_CACHE_MOVIE_PLAYER_MEDIA_PLAYER_EXCEPTION(402, FiveAdError.ErrorKind.PLAYER_ERROR,
            false),
    FULL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED(403, FiveAdError.ErrorKind.PLAYER_ERROR, false),
    FULL_CACHE_MOVIE_PLAYER_USE_RELEASED_MEDIA_PLAYER(404, FiveAdError.ErrorKind.PLAYER_ERROR,
            false),
    FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_SET_READABLE_FAILED(405,
            FiveAdError.ErrorKind.PLAYER_ERROR, false),
    /**
     * The 500 and 600 blocks share one shape: a create failure at x00 and a deprecated configure
     * failure at x01, all reporting INTERNAL_ERROR with false.
     */
    AUDIO_PLAYER_ERROR_MEDIA_CODEC_CREATE_FAILED(500, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    @Deprecated AUDIO_PLAYER_ERROR_MEDIA_CODEC_CONFIGURE_FAILED(501,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    VIDEO_PLAYER_ERROR_MEDIA_CODEC_CREATE_FAILED(600, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    @Deprecated VIDEO_PLAYER_ERROR_MEDIA_CODEC_CONFIGURE_FAILED(601,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 700 to 706 all report INTERNAL_ERROR with the flag false, and 701 is the one deprecated
     * entry.
     */
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION(700, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    @Deprecated PARTIAL_CACHE_MOVIE_PLAYER_ERROR_DATA_EXTRACTOR_ERROR(701,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED(702, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_RELEASE_FAILED(703, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_VIDEO_PREFILL_FAILED(704,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_VIDEO_PLAYER_UNCAUGHT_EXCEPTION(705,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_AUDIO_PLAYER_UNCAUGHT_EXCEPTION(706,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * The 800 block holds fifty consecutive codes, 800 through 849, and each reports
     * INTERNAL_ERROR with the flag true. 850 is the first unused number after the block.
     */
    ENUM_UNKNOWN_SOUND_ENABLED(800, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_SDK_REDIRECT_TYPE(801, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_SHOW_BUTTON_TYPE(802, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_EFFECT_TYPE(803, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_POSITION(804, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_CLICK_TYPE(805, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_POST_MOVIE_EVENT_TYPE(806, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_POST_MOVIE_LAYOUT_TYPE(807, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_EXIT_SOUND_CONFIG(808, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_ENTER_SOUND_CONFIG(809, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_ORIENTATION_TYPE(810, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_VIDEO_CLICK_TYPE(811, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_MID_TYPE(812, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_BLANK_SPACE_CLICK_TYPE(813, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_ELEMENT_POSITION(814, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_ELEMENT_DISPLAY_TYPE(815, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_ELEMENT_OBJECT_TYPE(816, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_SEEK_BAR_LEFT_ELEMENT_TYPE(817, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_SEEK_BAR_RIGHT_ELEMENT_TYPE(818, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_POST_TYPE(819, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_EXTRA_TRACKING_EVENT_TYPE(820, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_MOAT_TRACKING_START_TIMING(821, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_CTA_BUTTON_TYPE(822, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_PAYMENT_BEACON_TYPE(823, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_MEASUREMENT_STRATEGY(824, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_CREATIVE_TYPE(825, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_MOVIE_PLAYER_TYPE(826, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_CUSTOM_LAYOUT_CLICK_TYPE(827, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_CUSTOM_LAYOUT_OBJECT_TYPE(828, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_CUSTOM_LAYOUT_SOUND_CONDITION(829, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_CUSTOM_LAYOUT_PLAYBACK_CONDITION(830, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_TEXT_GRAVITY(831, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_TIME_RANGE_TYPE(832, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_SCREEN_MODE(833, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_AD_CHECK_RESPONSE_TYPE(834, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_BEACON_TYPE(835, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_WEB_VIEW_SDK_MESSAGE_TYPE(836, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_WEB_VIEW_SDK_SPECIFIED_MESSAGE_TYPE(837, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    ENUM_UNKNOWN_TIME_BEACON_TYPE(838, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_EVENT_CLOCK_TYPE(839, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_LIFETIME_TYPE(840, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_MOVIE_SIZE_TYPE(841, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_OPERATION_TYPE(842, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_OPEN_URL_REDIRECT_TYPE(843, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_AD_FORMAT(844, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_OM_TRACKING_EVENT_TYPE(845, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_OM_IMPRESSION_TYPE(846, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_SHOW_AD_INFORMATION_TYPE(847, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_FRIENDLY_OBSTRUCTION_TYPE(848, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    ENUM_UNKNOWN_VIEWABILITY_CALCULATION_MODE(849, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    /**
     * 900 to 912 all report INTERNAL_ERROR with the flag true. 901 and 904 are deprecated but keep
     * their numbers, so the block has no gaps.
     */
    BYTE_BUFFER_CHAIN_MOVE_POSITION_NO_DATA(900, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    @Deprecated BYTE_BUFFER_CHAIN_MOVE_POSITION_REQUESTED_POSITION_TOO_SMALL(901,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    BYTE_BUFFER_CHAIN_MOVE_POSITION_REQUESTED_POSITION_TOO_LARGE(902,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    BYTE_BUFFER_CHAIN_APPEND_DISCONTINUITY(903, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    @Deprecated BYTE_BUFFER_CHAIN_GET_NO_ENOUGH_DATA(904, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    BYTE_BUFFER_CHAIN_FILL_NO_ENOUGH_DATA(905, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    BYTE_BUFFER_CHAIN_MOVE_POSITION_BACKWARD(906, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    BYTE_BUFFER_CHAIN_GET_PRECONDITION_NOT_SATISFIED_QUEUE_EMPTY(907,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    BYTE_BUFFER_CHAIN_GET_PRECONDITION_NOT_SATISFIED_RANGE_INVALID_POSITION(908,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    BYTE_BUFFER_CHAIN_GET_PRECONDITION_NOT_SATISFIED_RANGE_NO_ENOUGH_DATA(909,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    BYTE_BUFFER_CHAIN_GET_NODE_UNEXPECTED_UNAVAILABLE(910, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    BYTE_BUFFER_CHAIN_GET_CALCULATED_COPY_RANGE_INVALID(911, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    BYTE_BUFFER_CHAIN_APPEND_NON_POSITIVE_SIZE(912, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    /**
     * In the 1000 block only 1001, 1002, 1003 and 1008 report NETWORK_ERROR. 1000, 1004 to 1007
     * and 1009 to 1017 report INTERNAL_ERROR, and every constant in the block sets the flag.
     */
    HTTP_URL_CONNECTION_MALFORMED_URL(1000, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_URL_CONNECTION_OPEN_CONNECTION(1001, FiveAdError.ErrorKind.NETWORK_ERROR, true),
    HTTP_URL_CONNECTION_CONNECT_FAIL(1002, FiveAdError.ErrorKind.NETWORK_ERROR, true),
    HTTP_URL_CONNECTION_CONNECT_TIMEOUT(1003, FiveAdError.ErrorKind.NETWORK_ERROR, true),
    HTTP_URL_CONNECTION_GET_RESPONSE_CODE(1004, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_URL_CONNECTION_GET_INPUT_STREAM_IO_EXCEPTION(1005, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    /**
     * 1016 is declared between 1005 and 1006, so values() yields 1005, 1016, 1006 in that order.
     * ordinal() therefore does not rise with code inside this block.
     */
    HTTP_URL_CONNECTION_GET_INPUT_STREAM_OTHER_EXCEPTION(1016,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_URL_CONNECTION_GET_INPUT_STREAM_TIMEOUT(1006, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    HTTP_URL_CONNECTION_READ_INPUT_STREAM_IO_EXCEPTION(1007,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    /**
     * 1017 likewise sits between 1007 and 1008 in declaration order. Sorting by ordinal places it
     * there, not after 1015 at the end of the block.
     */
    HTTP_URL_CONNECTION_READ_INPUT_STREAM_OTHER_EXCEPTION(1017,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_URL_CONNECTION_CONNECT_FAIL_OTHER_EXCEPTION(1008, FiveAdError.ErrorKind.NETWORK_ERROR,
            true),
    HTTP_URL_CONNECTION_ILLEGAL_STATE_ON_INIT(1009, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_URL_CONNECTION_ILLEGAL_PARAMETER(1010, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_URL_CONNECTION_OUTPUT_STREAM_IO_EXCEPTION(1011, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    HTTP_URL_CONNECTION_PROTOCOL_EXCEPTION(1012, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_URL_CONNECTION_SECURITY_EXCEPTION(1013, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_URL_CONNECTION_NULL_POINTER_EXCEPTION(1014, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_URL_CONNECTION_FAILS_TO_OPEN_WITHOUT_EXCEPTION(1015,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    /**
     * 1100 to 1107 all report INTERNAL_ERROR with the flag true. The numbers 416, 206 and 3XX to
     * 5XX inside the names play no part in the code values, which count up from 1100.
     */
    HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_WHOLE_LENGTH_UNAVAILABLE_FOR_416(1100,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_START_POSITION_UNAVAILABLE_FOR_206(1101,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_END_POSITION_UNAVAILABLE_FOR_206(1102,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_WHOLE_LENGTH_UNAVAILABLE_FOR_206(1103,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE_3XX(1104, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE_4XX(1105, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE_5XX(1106, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE(1107, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    /**
     * In the 1200 block the flag is true for 1200 to 1206 and false for 1207 and 1299.
     * FILE_READER_ALREADY_CLOSED therefore differs from the other reader codes, although all share
     * INTERNAL_ERROR.
     */
    @Deprecated FILE_READER_FILE_INPUT_STREAM_CONSTRUCT_ERROR(1200,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_READER_FILE_INPUT_STREAM_SKIP_ERROR(1201, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_READER_FILE_INPUT_STREAM_SKIP_EXCEED_THRESHOLD(1202,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_READER_FILE_INPUT_STREAM_READ_ERROR(1203, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_READER_READ_CLOSED_OR_BROKEN_READER(1204, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_READER_CLOSE_INPUT_STREAM_ERROR(1205, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_READER_READ_NEGATIVE_LENGTH(1206, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_READER_ALREADY_CLOSED(1207, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 1299 stands apart from the 1200 to 1207 run, leaving 1208 to 1298 unused.
     */
    FILE_READER_READ_ERROR_FOR_TEST(1299, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * The 1300 block follows the reader block's split: 1300 to 1303 set the flag, and
     * FILE_WRITER_ALREADY_CLOSED (1304) does not.
     */
    @Deprecated FILE_WRITER_FILE_OUTPUT_STREAM_CONSTRUCT_ERROR(1300,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_WRITER_FILE_OUTPUT_STREAM_TRUNCATE_ERROR(1301, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FILE_WRITER_FILE_OUTPUT_STREAM_WRITE_ERROR(1302, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_WRITER_WRITE_CLOSED_OR_BROKEN_WRITER(1303, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FILE_WRITER_ALREADY_CLOSED(1304, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 1400 to 1403 and 1500 to 1501 all report INTERNAL_ERROR with the flag true.
     */
    AUXILIARY_RESOURCE_CACHE_DOWNLOADER_START_TWICE(1400, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    AUXILIARY_RESOURCE_CACHE_DISCONTINUOUS_RESPONSE_DATA(1401,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    AUXILIARY_RESOURCE_CACHE_RECEIVE_DATA_UNEXPECTED_WRITER_CLOSE(1402,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    AUXILIARY_RESOURCE_CACHE_RANGE_RESPONSE_ERROR_MISMATCH_DOWNLOADED_FILE_SIZE(1403,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_CACHE_PROGRESSIVE_DOWNLOADER_DISCONTINUOUS_RESPONSE_DATA(1500,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_CACHE_PROGRESSIVE_DOWNLOADER_RANGE_RESPONSE_ERROR_MISMATCH_DOWNLOADED_FILE_SIZE(1501,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    /**
     * The 1600 block runs without gaps from 1600 to 1623, all reporting INTERNAL_ERROR. The flag
     * is true except for 1619, 1622 and 1623.
     */
    FIVE_DIRECTORY_FILE_LIST_FILES_EXCEPTION(1600, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FIVE_DIRECTORY_FILE_EXISTS_EXCEPTION(1601, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FIVE_DIRECTORY_FILE_LENGTH_EXCEPTION(1602, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FIVE_DIRECTORY_FILE_DELETE_FAILED(1603, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FIVE_DIRECTORY_FILE_DELETE_EXCEPTION(1604, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FIVE_DIRECTORY_LOAD_DATA_SECURITY_EXCEPTION(1605, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_LOAD_DATA_IO_EXCEPTION(1606, FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FIVE_DIRECTORY_LOAD_DATA_INPUT_STREAM_READ_EXCEED_THRESHOLD(1607,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    FIVE_DIRECTORY_LOAD_DATA_UNEXPECTED_EOF(1608, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_SAVE_DATA_SECURITY_EXCEPTION(1609, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_SAVE_DATA_IO_EXCEPTION(1610, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_SAVE_DATA_SET_READABLE_FAILED(1611, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_INITIALIZE_MKDIRS_FAILED(1612, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_INITIALIZE_SET_READABLE_FAILED(1613, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_INITIALIZE_SET_WRITABLE_FAILED(1614, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_INITIALIZE_SET_EXECUTABLE_FAILED(1615, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_INITIALIZE_SECURITY_EXCEPTION(1616, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_SET_READABLE_FAILED(1617, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_SET_READABLE_SECURITY_EXCEPTION(1618, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    /**
     * 1619 is the only LOAD_DATA code carrying false. Its LOAD_DATA neighbours 1605 to 1608 all
     * carry true.
     */
    FIVE_DIRECTORY_LOAD_DATA_OUT_OF_MEMORY(1619, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    FIVE_DIRECTORY_GET_ABSOLUTE_PATH_FAILED(1620, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    FIVE_DIRECTORY_SAVE_DATA_RENAME_FAILED(1621, FiveAdError.ErrorKind.INTERNAL_ERROR,
            true),
    /**
     * 1622 and 1623 both carry false, unlike the surrounding FIVE_DIRECTORY file codes.
     */
    FIVE_DIRECTORY_OPEN_INPUT_STREAM_FILE_NOT_FOUND(1622, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    FIVE_DIRECTORY_OPEN_OUTPUT_STREAM_FILE_NOT_FOUND(1623, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    /**
     * 1700 to 1709 all report INTERNAL_ERROR with the flag true. Only 1700 is deprecated, and 1706
     * and 1707 extend its name with FULL_CACHED and NOT_FULL_CACHED suffixes.
     */
    @Deprecated MOVIE_FILE_IO_MEDIATOR_PREPARE_REQUESTED_OFFSET_EXCEED_DOWNLOADED_LENGTH(1700,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_FILE_IO_MEDIATOR_START_LOADING_CURRENT_OFFSET_EXCEED_DOWNLOADED_LENGTH(1701,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_FILE_IO_MEDIATOR_RECEIVE_DATA_FROM_DISK_CURRENT_OFFSET_EXCEED_DOWNLOADED_LENGTH(1702,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_FILE_IO_MEDIATOR_SHOULD_LOAD_FROM_DISK_CURRENT_OFFSET_EXCEED_DOWNLOADED_LENGTH(1703,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_FILE_IO_MEDIATOR_ON_DOWNLOAD_DATA_DOWNLOADED_FILE_LENGTH_MISMATCH(1704,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_FILE_IO_MEDIATOR_ON_DOWNLOAD_DATA_CURRENT_OFFSET_MISMATCH(1705,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_FILE_IO_MEDIATOR_PREPARE_REQUESTED_OFFSET_EXCEED_DOWNLOADED_LENGTH_FULL_CACHED(1706,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_FILE_IO_MEDIATOR_PREPARE_REQUESTED_OFFSET_EXCEED_DOWNLOADED_LENGTH_NOT_FULL_CACHED(1707,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_FILE_IO_MEDIATOR_ON_DOWNLOAD_DATA_DOWNLOADED_FILE_LENGTH_NEGATIVE(1708,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    MOVIE_FILE_IO_MEDIATOR_RECEIVE_DATA_FROM_DISK_NEGATIVE_SIZE(1709,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    /**
     * 1800 to 1802 report INTERNAL_ERROR with false, while the single 1900 constant below them
     * carries true.
     */
    AD_CONFIG_SERIALIZE_EXCEPTION(1800, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONFIG_DESERIALIZE_EXCEPTION(1801, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONFIG_PARSE_TIMESTAMP_EXCEPTION(1802, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_RESPONSE_PARSER_UNKNOWN_CUSTOM_LAYOUT_OBJECT_TYPE(1900,
            FiveAdError.ErrorKind.INTERNAL_ERROR, true),
    /**
     * In the 2000 block only 2002 reports PLAYER_ERROR, the same category as the OUT_OF_MEMORY
     * bitmap codes 101 and 103. All four constants carry false.
     */
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_NO_TEXTURE_VIEW(2000,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE(2001,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY(2002,
            FiveAdError.ErrorKind.PLAYER_ERROR, false),
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION(2003,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 2100 to 2113 and 2200 to 2213 list the same fourteen suffixes in the same order, each pair
     * 100 apart; for example, ON_CLICK is 2113 here and 2213 in the LEGACY_ block. All
     * twenty-eight report INTERNAL_ERROR with false.
     */
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_PLAY_TIME_BEACON(2100,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_DO_REDIRECT(2101, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLOSE(2102, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION(2103, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEWABLE_IMPRESSION(2104,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIDEO_START(2105, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_PAUSE(2106, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_RESUME(2107, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOVIE_TIME_UPDATE(2108,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEW_THROUGH(2109,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_REPLAY(2110,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_ANSWER(2111,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOAT_TIME_BEACON(2112,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLICK(2113,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 2114 to 2116 have no LEGACY_ counterpart, so later matching names are 97 apart, not 100. For
     * example, UNEXPECTED_STATE_LOAD_AD is 2117 here and 2214 in the legacy block.
     */
    AD_CONTROLLER_GET_ACTIVITY_FAILED_WITH_EXCEPTION(2114,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONTROLLER_GET_ACTIVITY_FAILED_WITHOUT_EXCEPTION(2115,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AD_CONTROLLER_FAIL_TO_OPEN_APP_URL(2116,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 2117 to 2120 are the only 2100-block codes reporting INVALID_STATE. Their legacy
     * counterparts 2214 to 2217 do the same, all with false.
     */
    AD_CONTROLLER_UNEXPECTED_STATE_LOAD_AD(2117,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    AD_CONTROLLER_UNEXPECTED_STATE_ON_IMPRESSION(2118,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    AD_CONTROLLER_UNEXPECTED_STATE_ON_LOAD(2119,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    AD_CONTROLLER_UNEXPECTED_STATE_ON_CLOSE(2120,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_PLAY_TIME_BEACON(2200,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_DO_REDIRECT(2201,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLOSE(2202,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION(2203,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEWABLE_IMPRESSION(2204,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIDEO_START(2205,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_PAUSE(2206,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_RESUME(2207,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOVIE_TIME_UPDATE(2208,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEW_THROUGH(2209,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_REPLAY(2210,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_ANSWER(2211,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOAT_TIME_BEACON(2212,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLICK(2213,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    LEGACY_AD_CONTROLLER_UNEXPECTED_STATE_LOAD_AD(2214,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LEGACY_AD_CONTROLLER_UNEXPECTED_STATE_ON_IMPRESSION(2215,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LEGACY_AD_CONTROLLER_UNEXPECTED_STATE_ON_LOAD(2216,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LEGACY_AD_CONTROLLER_UNEXPECTED_STATE_ON_CLOSE(2217,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    /**
     * Each NO_CONFIG constant at 2300, 2400, 2500, 2600 and 2700 reports NO_CACHED_AD with false,
     * matching NO_CACHED_AD (18). CUSTOM_LAYOUT_CONTROLLER_HTML_ERROR (2401) reports
     * INTERNAL_ERROR instead.
     */
    VIDEO_REWARD_CONTROLLER_NO_CONFIG(2300, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    CUSTOM_LAYOUT_CONTROLLER_NO_CONFIG(2400, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    CUSTOM_LAYOUT_CONTROLLER_HTML_ERROR(2401, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    FIVE_AD_INFEED_NO_CONFIG(2500, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    FIVE_AD_BOUNCE_NO_CONFIG(2600, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    FIVE_AD_W320_H180_NO_CONFIG(2700, FiveAdError.ErrorKind.NO_CACHED_AD, false),
    /**
     * 2800 to 2803 all report INTERNAL_ERROR with the flag false.
     */
    FIVE_AD_NATIVE_LOAD_ICON_IMAGE_NOT_YET_AD_LOADED(2800, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    FIVE_AD_NATIVE_LOAD_ICON_IMAGE_NO_ICON_IMAGE(2801, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    FIVE_AD_NATIVE_LOAD_INFORMATION_ICON_IMAGE_NOT_YET_AD_LOADED(2802,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    FIVE_AD_NATIVE_LOAD_INFORMATION_ICON_IMAGE_NO_INFORMATION_ICON_IMAGE(2803,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 2900 carries INTERNAL_ERROR and false, unlike STORAGE_BROKEN_FILE_ERROR (20), which shares
     * the category but sets the flag.
     */
    MEDIA_USER_ATTRIBUTE_BROKEN_FILE(2900, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * In the synchronous codec block, 3000 and 3001 report PLAYER_ERROR and 3002 to 3009 report
     * INTERNAL_ERROR. 3008 is deprecated, and every constant here carries false.
     */
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_CONFIGURE_FAILED(3000,
            FiveAdError.ErrorKind.PLAYER_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_START_FAILED(3001, FiveAdError.ErrorKind.PLAYER_ERROR,
            false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_DEQUEUE_INPUT_BUFFER(3002,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_GET_INPUT_BUFFER(3003,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_QUEUE_INPUT_BUFFER(3004,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_DEQUEUE_OUTPUT_BUFFER(3005,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_GET_OUTPUT_BUFFER(3006,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_RELEASE_OUTPUT_BUFFER(3007,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    @Deprecated MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_STOP_FAILED(3008,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_GET_OUTPUT_FORMAT(3009,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * The 3100 block splits the same way, with 3100 and 3101 under PLAYER_ERROR, and all carry
     * false. Its numbers are not 100 above the synchronous ones: GET_INPUT_BUFFER is 3003 and
     * 3103, but RELEASE_OUTPUT_BUFFER is 3007 and 3106.
     */
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_CONFIGURE_FAILED(3100,
            FiveAdError.ErrorKind.PLAYER_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_START_FAILED(3101, FiveAdError.ErrorKind.PLAYER_ERROR,
            false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_ON_ERROR(3102, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_GET_INPUT_BUFFER(3103,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_QUEUE_INPUT_BUFFER(3104,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_GET_OUTPUT_BUFFER(3105,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_RELEASE_OUTPUT_BUFFER(3106,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    @Deprecated MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_STOP_FAILED(3107,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 3200, 3201 and 3300 to 3309 all report INTERNAL_ERROR with the flag false.
     */
    AUDIO_SAMPLE_BUFFER_RENDERER_ERROR_MEDIA_CODEC_CREATE_FAILED(3200,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AUDIO_SAMPLE_BUFFER_RENDERER_ON_ERROR(3201, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_CREATE_FAILED(3300,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_PLAY_FAILED(3301, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_STOP_FAILED(3302, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    /**
     * 3303 to 3306 are four WRITE_ERROR codes sharing INTERNAL_ERROR and false, so only the code
     * field tells them apart.
     */
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR_INVALID_OPERATION(3303,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR_DEAD_OBJECT(3304,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR_BAD_VALUE(3305,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR(3306, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_GET_MIN_BUFFER_SIZE_ERROR(3307,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_GET_MIN_BUFFER_SIZE_ERROR_BAD_VALUE(3308,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_SET_POSITION_NOTIFICATION_PERIOD_ERROR_INVALID_OPERATION(
            3309, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 3400, 3401, 3500 and 3501 report INTERNAL_ERROR with the flag false.
     */
    PARTIAL_CACHE_MOVIE_PLAYER_DATA_MANAGER_UNCAUGHT_EXCEPTION(3400,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_DATA_MANAGER_RECEIVED_DATA_NON_POSITIVE_SIZE(3401,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    VIDEO_SAMPLE_BUFFER_RENDERER_ON_ERROR(3500, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    VIDEO_SAMPLE_BUFFER_RENDERER_QUEUE_INPUT_BUFFER(3501, FiveAdError.ErrorKind.INTERNAL_ERROR,
            false),
    /**
     * 3600 and 3601 report INTERNAL_ERROR with the flag false.
     */
    NET_UTIL_BYTE_ARRAY_OUTPUT_STREAM_FLUSH_EXCEPTION(3600,
            FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    NET_UTIL_REDIRECT_URL_IS_MALFORMED(3601, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * The 3700 block splits its categories: 3700 to 3703 report INVALID_STATE and 3704 to 3711
     * report INTERNAL_ERROR, all with false.
     */
    OMID_METHOD_NOT_FOUND(3700, FiveAdError.ErrorKind.INVALID_STATE, false),
    OMID_RETURN_TYPE_CLASS_NOT_FOUND(3701, FiveAdError.ErrorKind.INVALID_STATE, false),
    OMID_METHOD_INVOCATION_EXCEPTION(3702, FiveAdError.ErrorKind.INVALID_STATE, false),
    OMID_ENUM_UNKNOWN_VALUE(3703, FiveAdError.ErrorKind.INVALID_STATE, false),
    OMID_JS_LIB_DOWNLOAD_FAILED(3704, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    OMID_VERIFICATION_URL_IS_MALFORMED(3705, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    OMID_SDK_NOT_FOUND(3706, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    OMID_SDK_IS_NOT_ACTIVE(3707, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    OMID_JS_LIB_NOT_FOUND(3708, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    OMID_PARTNER_OBJECT_NOT_FOUND(3709, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    OMID_UNSUPPORTED_IMPRESSION_TYPE(3710, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    OMID_UNSUPPORTED_CREATIVE_TYPE(3711, FiveAdError.ErrorKind.INTERNAL_ERROR, false),
    /**
     * 3800 and 3801 report INVALID_STATE with the flag false.
     */
    LOAD_AD_ERROR_NATIVE_API_IS_NOT_ALLOWED(3800, FiveAdError.ErrorKind.INVALID_STATE, false),
    LOAD_AD_ERROR_FAIL_TO_GET_CONFIG_FROM_AD_TOKEN(3801, FiveAdError.ErrorKind.INVALID_STATE,
            false),
    /**
     * 3900 to 3907 each report INVALID_STATE with false, and 3907 is the highest code in the enum.
     */
    LOCAL_CACHE_FILE_OPEN_FIVE_FILE_READER_ALREADY_DELETED(3900,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LOCAL_CACHE_FILE_OPEN_FIVE_FILE_WRITER_ALREADY_DELETED(3901,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LOCAL_CACHE_FILE_REQUEST_TO_WRITE_SUCCESS_FILE_ALREADY_DELETED(3902,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LOCAL_CACHE_FILE_REQUEST_TO_LOAD_ALL_DATA_ALREADY_DELETED(3903,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LOCAL_CACHE_FILE_REQUEST_TO_LOAD_ALL_DATA_DELETED_FIRST(3904,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LOCAL_CACHE_FILE_GET_IMAGE_RESOURCE_CACHE_ALREADY_DELETED(3905,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    LOCAL_CACHE_FILE_GET_DOWNLOADED_FILE_SIZE_BYTE_ALREADY_DELETED(3906,
            FiveAdError.ErrorKind.INVALID_STATE, false),
    /**
     * The semicolon after the last constant ends the constant list and must stay for the fields
     * and constructor below to compile. A new constant goes here by replacing it with a comma and
     * moving the semicolon to the new entry.
     */
    LOCAL_CACHE_FILE_SET_READABLE_ALREADY_DELETED(3907,
            FiveAdError.ErrorKind.INVALID_STATE, false);

    /**
     * Numeric identifier of the condition. The listed constants use distinct values, but nothing
     * here checks this, and the value differs from ordinal().
     */
    public final int code;
    /**
     * Category reported for the condition. Many constants share each value, so the category alone
     * cannot identify a constant.
     */
    public final FiveAdError.ErrorKind category;
    /**
     * Per-constant flag written directly into the list and never derived from code or category.
     * For example, 20 is INTERNAL_ERROR/true while 25 is INTERNAL_ERROR/false.
     */
    public final boolean recoverable;

    /**
     * Enum constructors are implicitly private, so only the constant list above calls this one.
     * Each call passes code, category and flag in that order.
     */
    ErrorCode(int code, FiveAdError.ErrorKind category, boolean recoverable) {
        // The arguments are stored as given, with no range, duplicate or null check on any of
        // them.
        this.code = code;
        this.category = category;
        this.recoverable = recoverable;
    }
}
