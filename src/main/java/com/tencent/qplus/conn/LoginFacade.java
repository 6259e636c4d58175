/*
 * Static helpers around the per-user native instance ids that CommonLib hands out: log in and out,
 * start a second login on top of an existing one, change status, decode buddy status records and
 * fetch an extended key. Methods that must not create an instance use the NotCreate lookups and
 * treat a negative id as absent, either returning quietly or throwing. loginQplus needs an
 * instance from an earlier login, and both logout methods call LoginLib.logout before releasing
 * the id.
 */
package com.tencent.qplus.conn;

public class LoginFacade {

    private static final String TAG = "LoginFacade";

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    /**
     * toLoginStatus only ever returns 10, 20, 30 or 40; fromLoginStatus has explicit cases for 10
     * through 70, while 180 takes its default path.
     */
    public static final int LOGIN_STATUS_10 = 10;
    public static final int LOGIN_STATUS_20 = 20;
    public static final int LOGIN_STATUS_30 = 30;
    public static final int LOGIN_STATUS_40 = 40;
    public static final int LOGIN_STATUS_50 = 50;
    public static final int LOGIN_STATUS_60 = 60;
    public static final int LOGIN_STATUS_70 = 70;
    public static final int LOGIN_STATUS_180 = 180;
    public static final int KIND_9 = 9;
    public static final int KIND_10 = 10;
    public static final int KIND_11 = 11;
    public static final int KIND_12 = 12;
    public static final int KIND_13 = 13;
    public static final int KIND_14 = 14;
    public static final int KIND_15 = 15;
    public static final int KIND_16 = 16;
    public static final int KIND_17 = 17;
    public static final int KIND_18 = 18;
    public static final int RESULT_1 = 1;
    public static final int RESULT_2 = 2;
    public static final int RESULT_3 = 3;
    public static final int KIND_19 = 19;
    public static final int KIND_20 = 20;
    public static final int KIND_21 = 21;
    public static final int RESULT_10 = 10;
    public static final int RESULT_11 = 11;
    public static final int KIND_30 = 30;

    public LoginFacade() {

    }


    /**
     * Starts from a generic failure text that embeds the code, e.g. result 5 gives 登录失败(5), and
     * overwrites it for known codes; 0 gives the empty string. Codes 2 and 3, 9 to 11, and 18 and
     * 30 each share one message.
     */
    public static String getErrorMessage(int result) {
        String errorMessage = "登录失败(" + result + ")";
        switch (result) {
            case 0:
                errorMessage = "";
                break;
            case 1:
                errorMessage = "帐号不存在";
                break;
            case 8:
                errorMessage = "服务器繁忙，请稍后重试";
                break;
            case 9:
            case 10:
            case 11:
                errorMessage = "登录失败，请稍后重试";
                break;
            case 14:
                errorMessage = "验证码不正确";
                break;
            case 16:
                errorMessage = "此版本已经停用，请更新版本后重试";
                break;
            case 13:
                errorMessage = "帐号异常，暂时无法登录";
                break;
            case 17:
                errorMessage = "登录过于频繁，请稍后重试";
                break;
            case 15:
                errorMessage = "密保验证失败，请重新输入";
                break;
            case -1:
                errorMessage = "网络连接失败，请检查网络后重试";
                break;
            case 2:
            case 3:

                errorMessage = "帐号或密码错误，请重新输入";
                break;
            case 18:
            case 30:
                errorMessage = "帐号暂时无法登录";
                break;
        }
        return errorMessage;
    }

    /*用户登录接口*/
    public static void login(final LoginUser lp) {
        // The id is stored on lp first, so lp already holds it when passed to LoginLib.login.
        lp.JNIInstance = CommonLib.getJNIInstance(lp.userUin);
        LoginLib.login(lp.JNIInstance, lp);
    }

    /*登录Qplus后台*/
    public static int loginQplus(String userUin) {
        // A negative id here means no earlier login, and the call throws instead of creating an
        // instance.
        int qqJNInstance = CommonLib.getJNIInstanceNotCreate(userUin);
        if (qqJNInstance < 0) {
            throw new IllegalStateException("must login qq first.");
        }
        // Both ids go to qplusLogin, and its return code goes straight back to the caller.
        int qplusJNInstance = CommonLib.getQplusJNIInstance(userUin);
        return LoginLib.qplusLogin(qplusJNInstance, qqJNInstance);
    }

    /*注销接口*/
    public static void logout(String userUin) {
        int JNIInstance = CommonLib.getJNIInstanceNotCreate(userUin);
        if (JNIInstance < 0) {
            return;
        }
        // Logout is issued while the id is still held; release comes second.
        LoginLib.logout(JNIInstance);
        CommonLib.releaseJNIInstanceById(JNIInstance);
    }

    /**
     * Releases without calling LoginLib.logout; a negative id is ignored.
     */
    public static void releaseJNIInstance(String userUin) {
        int qqJNInstance = CommonLib.getJNIInstanceNotCreate(userUin);
        if (qqJNInstance >= 0) {
            CommonLib.releaseJNIInstanceById(qqJNInstance);
        }
    }

    /**
     * Same logout-then-release order as logout, applied to the id from
     * getQplusJNIInstanceNotCreate.
     */
    public static void logoutQplus(String userUin) {
        int qplusJNInstance = CommonLib.getQplusJNIInstanceNotCreate(userUin);
        if (qplusJNInstance >= 0) {
            LoginLib.logout(qplusJNInstance);
            CommonLib.releaseJNIInstanceById(qplusJNInstance);
        }
    }

    /**
     * Takes a caller status code and maps it through toLoginStatus first, e.g. 101 becomes 30.
     * With no instance it returns silently; a non-zero native result throws IllegalStateException.
     */
    public static void changeStatus(String userUin, int status) {
        int qqJNInstance = CommonLib.getJNIInstanceNotCreate(userUin);
        if (qqJNInstance < 0) {
            return;
        }

        int loginStatus = toLoginStatus(status);
        int result = LoginLib.changeStatus(qqJNInstance, loginStatus);

        if (result != 0) {
            throw new IllegalStateException("stat changed failed");
        }
    }

    public static String queryInfo(String user, String account) {
        return IMLib.facade.getSignature(user, account);
    }

    /**
     * 0 and 30 both give 20, 101 gives 30, 102 gives 40, and every other code, negatives included,
     * gives 10.
     */
    public static int toLoginStatus(int statusCode) {
        switch (statusCode) {
            case 0:
                return LoginFacade.LOGIN_STATUS_20;
            case 101:
                return LoginFacade.LOGIN_STATUS_30;
            case 102:
                return LoginFacade.LOGIN_STATUS_40;
            case 30:
                return LoginFacade.LOGIN_STATUS_20;
            default:
                return LoginFacade.LOGIN_STATUS_10;
        }
    }

    /**
     * Not a strict inverse of toLoginStatus: 20 maps to 30, so 0 passed through toLoginStatus and
     * then through this method comes back as 30. 30, 50 and 70 all give 101.
     */
    public static int fromLoginStatus(int statusCode) {
        switch (statusCode) {
            case LOGIN_STATUS_10:
                return 100;
            case LOGIN_STATUS_20:
                return 30;
            case LOGIN_STATUS_30:
                return 101;
            case LOGIN_STATUS_40:
                return 102;
            case LOGIN_STATUS_50:
                return 101;
            case LOGIN_STATUS_60:
                return 100;
            case LOGIN_STATUS_70:
                return 101;
        }

        // Unlisted codes above 1000 give -2, e.g. 1001; all others, including 180 and 1000, give
        // 100.
        if (statusCode > 1000) {
            return -2;
        }

        return 100;
    }

    /**
     * Uses getJNIInstance without checking the id. Returns null when the native data is null or
     * its length is not a multiple of 13; empty data gives an empty array.
     */
    public static BuddyStatus[] getBuddyStatuses(String user) {
        int qqJNInstance = CommonLib.getJNIInstance(user);
        byte[] data = LoginLib.getBuddyStatus(qqJNInstance, 2);
        BuddyStatus[] buddyStatuses = null;
        if (data != null) {
            int len = data.length;
            // each buddy record is 13 bytes long
            if (len % 13 == 0) {
                buddyStatuses = new BuddyStatus[len / 13];
                int index = 0;
                int size = 0;
                while (index < len) {
                    buddyStatuses[size] = new BuddyStatus();
                    // Bytes 0 to 3 form a big-endian unsigned 32-bit number, widened to long so a
                    // first byte of 0x80 or more stays positive; e.g. 00 00 01 02 becomes "258".
                    // Byte 4 is skipped.
                    buddyStatuses[size].buddyUin =
                            String.valueOf(
                                    ((long) (data[index] & 0xff) << 24)
                                            | ((long) (data[(index + 1)] & 0xff) << 16)
                                            | ((long) (data[(index + 2)] & 0xff) << 8)
                                            | (data[(index + 3)] & 0xff));
                    // Bytes 5-6 and 7-8 are big-endian 16-bit values, so each is in 0 to 65535.
                    buddyStatuses[size].status =
                            ((data[(index + 5)] & 0xff) << 8)
                                    | (data[(index + 6)] & 0xff);
                    buddyStatuses[size].clientType =
                            ((data[(index + 7)] & 0xff) << 8)
                                    | (data[(index + 8)] & 0xff);

                    buddyStatuses[size].uinLevel =
                            ((long) (data[(index + 9)] & 0xff) << 24)
                                    | ((long) (data[(index + 10)] & 0xff) << 16)
                                    | ((long) (data[(index + 11)] & 0xff) << 8)
                                    | (data[(index + 12)] & 0xff);

                    // index moves by one whole record and size counts records, so size ends at len
                    // / 13 and stays within the array.
                    index += 13;
                    size++;
                }
            }
        }
        return buddyStatuses;
    }

    public static int isLoginFinished(String user) {
        int qqJNInstance = CommonLib.getJNIInstance(user);
        return LoginLib.onLoginFinish(qqJNInstance);
    }

    /**
     * A negative instance id throws a plain RuntimeException, not the declared
     * IllegalStateException.
     */
    public static String getExtendsKey(String user) throws IllegalStateException {
        int qqJNInstance = CommonLib.getJNIInstance(user);
        if (qqJNInstance < 0) {
            throw new RuntimeException("did't not login");
        }

        // "1" means retry, at most 3 attempts
        int c = 0;
        // Three "1" replies in a row fall through to the throw after the loop; "-1", null or
        // "NULL" fail at once, and any other string is returned.
        while (c < 3) {
            String extendsKey = LoginLib.extendskey(qqJNInstance, user);
            if ("1".equals(extendsKey)) {
                c++;
                continue;
            } else if ("-1".equals(extendsKey) || extendsKey == null
                    || "NULL".equals(extendsKey)) {
                throw new IllegalStateException();
            } else {
                return extendsKey;
            }
        }
        throw new IllegalStateException();
    }

}
