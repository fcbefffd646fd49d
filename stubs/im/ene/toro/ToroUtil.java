package im.ene.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/**
 * Stand-in for the toro helper: how much of a player's row is inside its parent.
 */
public final class ToroUtil {

    private ToroUtil() {
    }

    /**
     * The fraction (0..1) of the player's area that shows on screen. The area is the player view,
     * or, while that is hidden (e.g. behind a thumbnail), the nearest shown view holding it below
     * {@code parent}, the list.
     */
    public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
        if (!(parent instanceof View)) return 0f;
        View area = player.getPlayerView();
        while (area.getParent() != parent && area.getParent() instanceof View
                && (!area.isShown() || area.getWidth() <= 0 || area.getHeight() <= 0)) {
            area = (View) area.getParent();
        }
        Rect visible = new Rect();
        if (area.getWidth() <= 0 || area.getHeight() <= 0 || !area.getGlobalVisibleRect(visible)) return 0f;
        return (visible.width() * (float) visible.height()) / (area.getWidth() * (float) area.getHeight());
    }
}
