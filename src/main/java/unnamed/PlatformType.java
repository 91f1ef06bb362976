package unnamed;

/**
 * The third-party platforms the app signs in to or streams live to.
 */
public enum PlatformType {
    UNKNOW, SINAWEIBO, WECHAT, DOUYIN, FACEBOOK, GOOGLE, TWITTER;

    /**
     * The platform's name as the camera's live address list shows it.
     */
    public static String getLivePlatFormName(PlatformType platform) {
        switch (platform) {
        case GOOGLE:
            return "YouTube";
        case FACEBOOK:
            return "Facebook";
        default:
            return "custom";
        }
    }
}
