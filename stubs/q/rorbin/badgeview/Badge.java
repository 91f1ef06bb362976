// Stand-in for QBadgeView's Badge (q.rorbin:badgeview is not served).
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int badgeNum);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeGravity(int gravity);

    Badge bindTarget(android.view.View view);
}
