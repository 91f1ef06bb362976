package unnamed;

/**
 * The platform a login option or a live stream belongs to.
 */
public enum PlatformType {
    UNKNOW, SINAWEIBO, WECHAT, DOUYIN, FACEBOOK, GOOGLE, TWITTER
}
