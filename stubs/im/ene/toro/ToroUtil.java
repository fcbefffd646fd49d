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
     * The visible fraction (0..1) of the child of {@code parent} that holds the player's view
     * (its list row), so a player view hidden behind a thumbnail still counts by its row.
     */
    public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
        if (!(parent instanceof View)) return 0f;
        View row = player.getPlayerView();
        while (row != null && row.getParent() != parent) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null || row.getHeight() <= 0 || row.getWidth() <= 0) return 0f;
        View container = (View) parent;
        Rect visible = new Rect(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
        if (!visible.intersect(0, 0, container.getWidth(), container.getHeight())) return 0f;
        return (visible.width() * (float) visible.height()) / (row.getWidth() * (float) row.getHeight());
    }
}
