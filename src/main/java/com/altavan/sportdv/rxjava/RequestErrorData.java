/*
 * Maps numeric server result codes to localized messages and groups the token-failure codes.
 * getRequestErrorData takes a code, either from a BaseResponse or given directly, and resolves it
 * through one switch to a string resource of the application instance. A code with no case falls
 * back to the server's own message, or to the generic server-error text when that message is
 * empty. isTokenFail lets callers route token problems apart from ordinary errors. HttpObserver
 * reads TOKEN_ERROR, TOKEN_NULL and TOKEN_EXPIRE from here to decide which failures to keep
 * silent.
 */
package com.altavan.sportdv.rxjava;

import com.blankj.utilcode.util.StringUtils;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.BaseResponse;

public class RequestErrorData {


    /**
     * The ERROR_TEXT_n constants are numbered in declaration order, not by value. ERROR_TEXT_17 is
     * 632 and ERROR_TEXT_18 is 641, which fall between ERROR_TEXT_4 and ERROR_TEXT_6, so look a
     * code up by its value. ERROR_TEXT_1 to ERROR_TEXT_16 map to the resources mall_text_135 to
     * mall_text_150 in order.
     */
    public static final int ERROR_TEXT_1 = 544;

    public static final int ERROR_TEXT_2 = 545;

    public static final int ERROR_TEXT_3 = 546;

    public static final int ERROR_TEXT_4 = 631;


    public static final int ERROR_TEXT_5 = 640;


    public static final int ERROR_TEXT_6 = 651;


    public static final int ERROR_TEXT_7 = 652;


    public static final int ERROR_TEXT_8 = 676;


    public static final int ERROR_TEXT_9 = 677;


    public static final int ERROR_TEXT_10 = 678;


    public static final int ERROR_TEXT_11 = 679;


    public static final int ERROR_TEXT_12 = 680;


    /**
     * Lies between ERROR_TEXT_12 and ERROR_TEXT_13 in value, but maps to mall_text_113, outside
     * the run of resources its neighbours use.
     */
    public static final int OUT_OF_STOCK_ERROR = 681;

    public static final int ERROR_TEXT_13 = 682;


    public static final int ERROR_TEXT_14 = 1003;


    public static final int ERROR_TEXT_15 = 1004;


    public static final int ERROR_TEXT_16 = 1021;


    public static final int ERROR_TEXT_17 = 632;

    public static final int ERROR_TEXT_18 = 641;


    /**
     * Has no case in getRequestErrorData. A 200 code therefore returns the given message
     * unchanged, or the server-error text when that message is empty.
     */
    public static final int REQUEST_SUCCESS_STATE = 200;

    public static final int COMMENT_FAIL = 543;


    public static final int LIKE_FAIL = 542;


    /**
     * Shares its message resource with SERVER_ERROR_FROM_PHP (2001) through a fall-through case.
     */
    public static final int SERVER_ERROR = 500;

    /**
     * Maps to the kick_out resource. HttpObserver never shows it through onErrorMsg, because it
     * treats this code as silent.
     */
    public static final int TOKEN_EXPIRE = 501;

    //获取token失败；token验证不通过;
    public static final int TOKEN_FAIL = 502;

    //token验证异常
    public static final int TOKEN_ERROR = 503;

    //非法参数，返回非法参数；
    public static final int ILLEGAL_PARAMETER = 504;


    //注册失败
    public static final int REGISTER_FAIL = 505;

    //用户已存在
    public static final int EMAIL_EXIST = 506;

    public static final int EMAIL_NOT_NULL = 507;


    /**
     * Has no case in the switch, as does EMAIL_NOT_EXIST, so both return the server's message.
     */
    public static final int THIRD_PLATFORM_NOT_REGISTER = 202;

    //用户不存在
    public static final int ACCOUNT_NOT_EXIST = 510;

    public static final int PASSWORD_ERROR = 511;

    public static final int ACCOUNT_PWD_NOTNULL = 512;

    public static final int SAVE_FAIL = 535;

    //USER NOT HAVE
    public static final int USER_NOT_HAVE = 540;

    //WORK DELETE
    public static final int WORK_DELETE = 541;

    /**
     * Counted as a token failure both by isTokenFail and by HttpObserver, which skips it.
     */
    public static final int TOKEN_NULL = 520;


    public static final int THIRTH_ACCOUNT_LOGIN_FAIL = 531;

    //表示第三方账号已经被绑定
    public static final int THIRTH_ACCOUNT_BIND_EXIST = 532;

    //SENSITIVE_WORDS_ERROR
    public static final int SENSITIVE_WORDS_ERROR = 2023;

    public static final int EMAIL_NOT_EXIST = 201;

    /**
     * Mapped to the app's own email-format text, so the server's message for this code is never
     * shown.
     */
    public static final int PHP_EMAIL_FORMAT_ERROR = 9507;

    public static final int SERVER_ERROR_FROM_PHP = 2001;

    /**
     * baseResponse must not be null; its code and message go unchanged to the two-argument
     * overload.
     */
    public static String getRequestErrorData(BaseResponse baseResponse) {
        return getRequestErrorData(baseResponse.getCode(), baseResponse.getMessage());
    }

    /**
     * Needs SportApplication.getInstance() to return the running application, because every case
     * and the fallback read resources from it. Any code with a case ignores msg: 501 gives the
     * kick_out text whatever the server sent. For an unknown code such as 9999, msg "x" is
     * returned as "x", while a null or "" msg gives the server_error text.
     */
    public static String getRequestErrorData(int code, String msg) {
        switch (code) {
            case TOKEN_EXPIRE:
                return SportApplication.getInstance().getString(R.string.kick_out);
            // The two server-error codes fall through to the same message.
            case SERVER_ERROR_FROM_PHP:
            case SERVER_ERROR:
                return SportApplication.getInstance().getString(R.string.server_error);
            case TOKEN_ERROR:
                return SportApplication.getInstance().getString(R.string.token_error);
            case ILLEGAL_PARAMETER:
                return SportApplication.getInstance().getString(R.string.illegal_parameter);
            case REGISTER_FAIL:
                return SportApplication.getInstance().getString(R.string.mall_text_128);
            case EMAIL_EXIST:
                return SportApplication.getInstance().getString(R.string.email_exist);
            case EMAIL_NOT_NULL:
                return SportApplication.getInstance().getString(R.string.mall_text_129);
            case ACCOUNT_NOT_EXIST:
                return SportApplication.getInstance().getString(R.string.account_not_exist);
            case PASSWORD_ERROR:
                return SportApplication.getInstance().getString(R.string.login_password_error);
            case ACCOUNT_PWD_NOTNULL:
                return SportApplication.getInstance().getString(R.string.account_pwd_notnull);
            case TOKEN_NULL:
                return SportApplication.getInstance().getString(R.string.token_null);
            case THIRTH_ACCOUNT_LOGIN_FAIL:
                return SportApplication.getInstance().getString(R.string.mall_text_130);
            case THIRTH_ACCOUNT_BIND_EXIST:
                return SportApplication.getInstance().getString(R.string.thirth_account_bind_exist);
            case SENSITIVE_WORDS_ERROR:
                return SportApplication.getInstance().getString(R.string.sensitive_words);
            case SAVE_FAIL:
                return SportApplication.getInstance().getString(R.string.mall_text_131);
            case USER_NOT_HAVE:
                return SportApplication.getInstance().getString(R.string.mall_text_132);
            case WORK_DELETE:
                return SportApplication.getInstance().getString(R.string.mall_text_133);
            case LIKE_FAIL:
                return SportApplication.getInstance().getString(R.string.s_105);
            case COMMENT_FAIL:
                return SportApplication.getInstance().getString(R.string.mall_text_134);
            case ERROR_TEXT_1:
                return SportApplication.getInstance().getString(R.string.mall_text_135);
            case ERROR_TEXT_2:
                return SportApplication.getInstance().getString(R.string.mall_text_136);
            case ERROR_TEXT_3:
                return SportApplication.getInstance().getString(R.string.mall_text_137);
            case ERROR_TEXT_4:
                return SportApplication.getInstance().getString(R.string.mall_text_138);
            case ERROR_TEXT_5:
                return SportApplication.getInstance().getString(R.string.mall_text_139);
            case ERROR_TEXT_6:
                return SportApplication.getInstance().getString(R.string.mall_text_140);
            case ERROR_TEXT_7:
                return SportApplication.getInstance().getString(R.string.mall_text_141);
            case ERROR_TEXT_8:
                return SportApplication.getInstance().getString(R.string.mall_text_142);
            case ERROR_TEXT_9:
                return SportApplication.getInstance().getString(R.string.mall_text_143);
            case ERROR_TEXT_10:
                return SportApplication.getInstance().getString(R.string.mall_text_144);
            case ERROR_TEXT_11:
                return SportApplication.getInstance().getString(R.string.mall_text_145);
            case ERROR_TEXT_12:
                return SportApplication.getInstance().getString(R.string.mall_text_146);
            case OUT_OF_STOCK_ERROR:
                return SportApplication.getInstance().getString(R.string.mall_text_113);
            case ERROR_TEXT_13:
                return SportApplication.getInstance().getString(R.string.mall_text_147);
            case ERROR_TEXT_14:
                return SportApplication.getInstance().getString(R.string.mall_text_148);
            case ERROR_TEXT_15:
                return SportApplication.getInstance().getString(R.string.mall_text_149);
            case ERROR_TEXT_16:
                return SportApplication.getInstance().getString(R.string.mall_text_150);
            case ERROR_TEXT_17:
                return SportApplication.getInstance().getString(R.string.mall_text_160);
            case ERROR_TEXT_18:
                return SportApplication.getInstance().getString(R.string.failed_to_publish);

            case PHP_EMAIL_FORMAT_ERROR:
                return SportApplication.getInstance().getString(R.string.login_email_format_error);

        }
        // StringUtils.isEmpty treats both null and "" as empty, so the method never returns null
        // or an empty string here.
        if (StringUtils.isEmpty(msg)) {
            msg = SportApplication.getInstance().getString(R.string.server_error);
        }

        return msg;
    }

    /**
     * Also counts TOKEN_FAIL (502), unlike HttpObserver.onError, which only skips 501, 503 and
     * 520. Code 502 has no case in getRequestErrorData, so its message text comes from the server.
     */
    public static boolean isTokenFail(int code) {
        return code == RequestErrorData.TOKEN_FAIL
                || code == RequestErrorData.TOKEN_EXPIRE
                || code == RequestErrorData.TOKEN_ERROR
                || code == RequestErrorData.TOKEN_NULL;
    }
}
